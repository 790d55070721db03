package ca.quarilor.common;

import ca.quarilor.common.logging.Logger;
import ca.quarilor.common.logging.LoggerFactory;

import java.io.File;
import java.lang.instrument.ClassDefinition;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;
import java.util.jar.JarFile;

/**
 * Base class for agent controllers. Holds the <code>Instrumentation</code> instance, agent type and agent
 * arguments supplied when the agent is loaded, and delegates to the <code>Instrumentation</code> instance.
 */
public abstract class AbstractController {

    /**
     * Agent type is a boolean: true means the agent was loaded at launch (premain), false means it
     * was attached later (agentmain).
     */
    public static final boolean AGENT_TYPE_PREMAIN = true;
    public static final boolean AGENT_TYPE_AGENTMAIN = false;

    static Logger logger = LoggerFactory.getLogger(AbstractController.class, "quarilor-common-logging.properties");

    /**
     * Agent state is static, so every controller in the JVM shares the values stored by init.
     */
    private static String agentArgs = null;

    private static boolean agentType;

    private static Instrumentation instrumentation = null;

    /**
     * The enabled flag belongs to each controller instance, unlike the static agent state.
     */
    private boolean enabled = true;

    private InclusionTracker inclusionTracker = new InclusionTracker();

    protected AbstractController() {
    }

    public InclusionTracker getInclusionTracker() {
        return inclusionTracker;
    }

    /**
     * Enables and disables the current agent. By default is enabled.
     */
    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    /**
     * Determines if this agent is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The <code>Instrumentation</code> instance which was provided by the agent load api.
     */
    public static Instrumentation getInstrumentation() {
        return instrumentation;
    }

    /**
     * Indicates whether the agent was started on the commandline (a "Premain") or attached
     * to an already-running system (an "Agentmain").
     */
    public static boolean getAgentType() {
        return agentType;
    }

    /**
     * The <code>String</code> which was received from the "options" parameter from the agent load api.
     */
    public static String getAgentArgs() {
        return agentArgs;
    }

    /**
     * Stores the agent type, agent arguments and <code>Instrumentation</code> instance for later use.
     */
    public static void init(boolean agentType, String agentArgs, Instrumentation instrumentation) {
        // Logs "Launch" for premain and "Attach" for agentmain.
        String agentTypeText = agentType == AGENT_TYPE_PREMAIN ? "Launch" : "Attach";
        logger.info("Invoking agent. Bind type: " + agentTypeText + ", agentArgs: " + agentArgs);
        AbstractController.instrumentation = instrumentation;
        AbstractController.agentType = agentType;
        AbstractController.agentArgs = agentArgs;
    }

    /**
     * Returns the directory given by the "-configdir=" option in the agent arguments. Throws a
     * <code>RuntimeException</code> if the option is missing or the directory does not exist.
     */
    protected File getConfigurationRootDirectory() {
        // Requires init to have stored non-null agent arguments.
        int index = agentArgs.indexOf("-configdir=");

        String message;

        if (index < 0) {
            message = getClass() + " agent requires a -configdir to be specified as an \"options\" parameter.";
            logger.error(message);
        }
        else {
            // Everything after "-configdir=" up to the end of the arguments is taken as the path,
            // so the option must come last. For example "-x -configdir=/opt/cfg" yields
            // "/opt/cfg", but "-configdir=/opt/cfg -x" yields "/opt/cfg -x".
            String directory = agentArgs.substring(index + "-configdir=".length(), agentArgs.length());

            File configDirectory = new File(directory);

            // Only existence is checked, so a plain file at that path is returned as well.
            if (configDirectory.exists()) {
                logger.info("Found configuration directory: " + configDirectory.getAbsolutePath());
                return configDirectory;
            }
            message = "Reload agent requires the directory specified by the -configdir \"options\" parameter to exist: " + configDirectory.getAbsolutePath();
            logger.error(message);
        }
        // Reached only on the two error paths; the message names which check failed.
        throw new RuntimeException(message);
    }

    /**
     * Calls through to instrumentation's <code>addTransformer</code>.
     */
    public void addTransformer(ClassFileTransformer transformer) {
        // Every delegate below needs init to have run first, because instrumentation is null until
        // then.
        instrumentation.addTransformer(transformer);
    }

    /**
     * Calls through to instrumentation's <code>addTransformer</code>.
     */
    public void addTransformer(ClassFileTransformer transformer, boolean canRetransform) {
        instrumentation.addTransformer(transformer, canRetransform);
    }

    /**
     * Calls through to instrumentation's <code>appendToBootstrapClassLoaderSearch</code>.
     */
    public void appendToBootstrapClassLoaderSearch(JarFile jarfile) {
        instrumentation.appendToBootstrapClassLoaderSearch(jarfile);
    }

    /**
     * Calls through to instrumentation's <code>appendToSystemClassLoaderSearch</code>.
     */
    public void appendToSystemClassLoaderSearch(JarFile jarfile) {
        instrumentation.appendToSystemClassLoaderSearch(jarfile);
    }

    /**
     * Calls through to instrumentation's <code>getAllLoadedClasses</code>.
     */
    public Class[] getAllLoadedClasses() {
        return instrumentation.getAllLoadedClasses();
    }

    /**
     * Calls through to instrumentation's <code>getInitiatedClasses</code>.
     */
    public Class[] getInitiatedClasses(ClassLoader loader) {
        return instrumentation.getInitiatedClasses(loader);
    }

    /**
     * Calls through to instrumentation's <code>getObjectSize</code>.
     */
    public long getObjectSize(Object objectToSize) {
        return instrumentation.getObjectSize(objectToSize);
    }

    /**
     * Calls through to instrumentation's <code>isModifiableClass</code>.
     */
    public boolean isModifiableClass(Class<?> theClass) {
        return instrumentation.isModifiableClass(theClass);
    }

    /**
     * Calls through to instrumentation's <code>isNativeMethodPrefixSupported</code>.
     */
    public boolean isNativeMethodPrefixSupported() {
        return instrumentation.isNativeMethodPrefixSupported();
    }

    /**
     * Calls through to instrumentation's <code>isRedefineClassesSupported</code>.
     */
    public boolean isRedefineClassesSupported() {
        return instrumentation.isRedefineClassesSupported();
    }

    /**
     * Calls through to instrumentation's <code>isRetransformClassesSupported</code>.
     */
    public boolean isRetransformClassesSupported() {
        return instrumentation.isRetransformClassesSupported();
    }

    /**
     * Calls through to instrumentation's <code>redefineClasses</code>.
     */
    public void redefineClasses(ClassDefinition definitions) throws UnmodifiableClassException, ClassNotFoundException {
        // The single definition is passed on as a one-element varargs array.
        instrumentation.redefineClasses(definitions);
    }

    /**
     * Calls through to instrumentation's <code>removeTransformer</code>.
     */
    public boolean removeTransformer(ClassFileTransformer transformer) {
        return instrumentation.removeTransformer(transformer);
    }

    /**
     * Calls through to instrumentation's <code>retransformClasses</code>.
     */
    public void retransformClasses(Class<?>...classes) throws UnmodifiableClassException {
        instrumentation.retransformClasses(classes);
    }

    /**
     * Calls through to instrumentation's <code>setNativeMethodPrefix</code>.
     */
    public void setNativeMethodPrefix(ClassFileTransformer transformer, String prefix) {
        instrumentation.setNativeMethodPrefix(transformer, prefix);
    }
}
