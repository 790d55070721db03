/*
 * Checks whether JDI classes are available, from a tools.jar beside the Java home or from the
 * jdk.jdi module, in this JVM or in another Java executable. detectToolsJar(File) runs this
 * class's main in a child process with the current class path. It passes the child's error stream
 * to OutputListener and reads the result from the exit code.
 */
package ca.quarilor.common.vm;

import ca.quarilor.common.io.OutputListener;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;

public class DetectToolsJar extends DetectNativeLibrary {
    /**
     * Same value as LIBRARY_AVAILABLE, so the parent compares against the same low byte, 5.
     */
    public static final int TOOLS_JAR_AVAILABLE = 3333;
    public static final int TOOLS_JAR_NOT_AVAILABLE = 0;

    public static boolean detectToolsJar() {
        return toolsJarExists();
    }

    public static void detectToolsJar(String jre) throws DetectJreResourceException {
        detectToolsJar(new File(jre));
    }

    /**
     * Unlike detectLibrary, the path is not checked first; a path that cannot be run surfaces as
     * the wrapped IOException.
     */
    public static void detectToolsJar(File jre) throws DetectJreResourceException {
        String[] command = {
                jre.getAbsolutePath(),
                "-classpath",
                System.getProperty("java.class.path"),
                DetectToolsJar.class.getName()
        };

        try {
            Process p = Runtime.getRuntime().exec(command);
            new OutputListener(p.getErrorStream(), new PrintWriter(System.err));
            int exitValue = p.waitFor();
            // The operating system keeps only the low byte of the child's exit code.
            if (exitValue != (TOOLS_JAR_AVAILABLE & 0xff)) {
                throw new DetectJreResourceException("The specified executable is not a JRE which supports the required debug functionality.");
            }
        } catch (IOException | InterruptedException e) {
            throw new DetectJreResourceException("Could not run " + jre.getAbsolutePath(), e);
        }
    }

    /**
     * Looks for lib/tools.jar under the parent of java.home. For example, a java.home of jdk/jre
     * gives jdk/lib/tools.jar. Java 9 and later have no tools.jar: there JDI is the jdk.jdi module.
     */
    public static boolean toolsJarExists() {
        String javaHome = System.getProperty("java.home");
        File file = new File(new File(javaHome).getParent() + File.separator + "lib" + File.separator + "tools.jar");
        // A tools.jar that exists but cannot load the class gives false without the module check.
        if (file.exists() && file.isFile()) {
            try {
                URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()});
                loader.loadClass("com.sun.jdi.VirtualMachine");
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        // Reached when no tools.jar file exists.
        return ModuleLayer.boot().findModule("jdk.jdi").isPresent();
    }

    public static void main(String[] args) {
        // Exits with 3333 when found and 0 otherwise, for a parent running detectToolsJar.
        int exitCode = toolsJarExists() ? TOOLS_JAR_AVAILABLE : TOOLS_JAR_NOT_AVAILABLE;
        System.exit(exitCode);
    }
}
