package ca.quarilor.common.lang.instrumentation;

import ca.quarilor.common.io.IOUtil;

import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.VirtualMachine;

import java.io.File;
import java.io.IOException;

public class UniversalAgentClient {

    /**
     * Attaches the universal instrumentation agent to the VirtualMachine,
     * passing the path of the agent's configuration file as the agent argument.
     *
     * @param vm the VirtualMachine to attach the agent to.
     */
    public static void connect(VirtualMachine vm, File universalAgentConfigurationFile) throws InvalidConfigurationException,
                                                                                               AgentLoadException, AgentInitializationException,
                                                                                               IOException {
        // A null result and a path that does not exist are reported as the same configuration
        // error.
        File agentJarFile = IOUtil.getJarForClass(UniversalAgent.class);
        if (agentJarFile == null || !agentJarFile.exists()) {
            throw new InvalidConfigurationException("Agent jar " + (agentJarFile == null ? null : agentJarFile.getAbsolutePath()) + " does not exist.");
        } else if (!agentJarFile.isFile()) {
            throw new InvalidConfigurationException("Agent jar " + agentJarFile.getAbsolutePath() + " is not a file.");
        }

        // The target VM loads the jar from this absolute path, so the path must be reachable from
        // that VM. The configuration file's absolute path is passed as the agent argument string.
        vm.loadAgent(agentJarFile.getAbsolutePath(), universalAgentConfigurationFile.getAbsolutePath());
    }
}
