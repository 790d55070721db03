package ca.quarilor.common.lang.instrumentation;

import ca.quarilor.common.AbstractController;
import ca.quarilor.common.net.ObjectHandlerFactory;
import ca.quarilor.common.net.ObjectServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.instrument.Instrumentation;
import java.util.Properties;

/**
 * The agent that UniversalAgentClient loads. Its argument is the path of a properties file whose
 * "port" key gives the ObjectServer's port and whose "object-handler-class" key names the
 * ObjectHandler class, built with the Instrumentation instance.
 */
public class UniversalAgent {

    public static final String PROPERTY_PORT = "port";
    public static final String PROPERTY_OBJECT_HANDLER_CLASS = "object-handler-class";

    public static void premain(String agentArgs, Instrumentation instrumentation) throws Exception {
        start(AbstractController.AGENT_TYPE_PREMAIN, agentArgs, instrumentation);
    }

    public static void agentmain(String agentArgs, Instrumentation instrumentation) throws Exception {
        start(AbstractController.AGENT_TYPE_AGENTMAIN, agentArgs, instrumentation);
    }

    static void start(boolean agentType, String agentArgs, Instrumentation instrumentation) throws Exception {
        // The attach listener thread has no context class loader, and the library's loggers and
        // the ObjectServer threads started here look classes and resources up through it.
        Thread.currentThread().setContextClassLoader(UniversalAgent.class.getClassLoader());
        AbstractController.init(agentType, agentArgs, instrumentation);
        Properties properties = new Properties();
        try (InputStream is = new FileInputStream(agentArgs)) {
            properties.load(is);
        }
        Class handlerClass = Class.forName(properties.getProperty(PROPERTY_OBJECT_HANDLER_CLASS), true, ClassLoader.getSystemClassLoader());
        int port = Integer.parseInt(properties.getProperty(PROPERTY_PORT));
        new ObjectServer(port, new ObjectHandlerFactory(handlerClass, instrumentation)).start();
    }
}
