/*
 * Pairs an agent file with its options string, null when absent; VmAttachManager passes both to
 * loadAgent.
 */
package ca.quarilor.common.vm;

import java.io.File;

public class AgentDescriptor {
    public final File agentFile;
    public final String options;

    public AgentDescriptor(File agentFile) {
        this(agentFile, null);
    }

    public AgentDescriptor(File agentFile, String options) {
        this.agentFile = agentFile;
        this.options = options;
    }
}
