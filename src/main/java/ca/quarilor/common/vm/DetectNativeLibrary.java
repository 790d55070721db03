/*
 * Tests whether a native library loads, either in this JVM or in another Java executable. For
 * another executable, detectLibrary(File, String) runs this class's main in a child process on the
 * current class path. The child reports the result as its exit code, which the parent compares
 * with LIBRARY_AVAILABLE.
 */
package ca.quarilor.common.vm;

import java.io.File;
import java.io.IOException;

public class DetectNativeLibrary {
    public static final int LIBRARY_AVAILABLE = 3333;
    public static final int LIBRARY_NOT_AVAILABLE = 0;

    public DetectNativeLibrary() {
    }

    public static boolean detectLibrary(String libraryName) {
        try {
            // Any Throwable, such as the error raised when the library is missing, counts as not
            // available.
            System.loadLibrary(libraryName);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void detectAndExit(String libraryName) {
        int exitCode = detectLibrary(libraryName) ? LIBRARY_AVAILABLE : LIBRARY_NOT_AVAILABLE;
        System.exit(exitCode);
    }

    public static void main(String[] args) {
        // Requires the library name as the first argument.
        detectAndExit(args[0]);
    }

    public static void detectLibrary(String jre, String libraryName) throws DetectJreResourceException {
        detectLibrary(new File(jre), libraryName);
    }

    public static void detectLibrary(File jre, String libraryName) throws DetectJreResourceException {
        // Returns normally only when every check passes; each failure is a
        // DetectJreResourceException.
        if (!jre.isFile() || !jre.exists()) {
            throw new DetectJreResourceException("The specified file is not valid.");
        }

        boolean canExecute = jre.canExecute();

        if (!canExecute) {
            throw new DetectJreResourceException("The specified file is not executable.");
        }

        String[] command = {
                jre.getAbsolutePath(),
                "-classpath",
                System.getProperty("java.class.path"),
                DetectNativeLibrary.class.getName(),
                libraryName
        };

        try {
            Process p = Runtime.getRuntime().exec(command);
            // 3333 & 0xff is 5, so the child's exit code 3333 arrives here as 5.
            int exitValue = p.waitFor();
            // The operating system keeps only the low byte of the child's exit code.
            if (exitValue != (LIBRARY_AVAILABLE & 0xff)) {
                throw new DetectJreResourceException("The specified executable is not a JRE which supports the required attach functionality.");
            }
        } catch (IOException | InterruptedException e) {
            throw new DetectJreResourceException("Could not run " + jre.getAbsolutePath(), e);
        }
    }
}
