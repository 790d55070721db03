/*
 * Runs DetectNativeLibrary and DetectToolsJar against real Java launchers. The running JVM's own
 * java must pass both checks for the attach library. Each of the following must raise
 * DetectJreResourceException: an unknown library, a wrapper script that limits modules to
 * java.base, a directory, and a file that cannot be executed. expectFailure returns the caught
 * exception so the test can inspect its cause.
 */
package ca.quarilor.common.vm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DetectJreTest {

    /**
     * The launcher of the JVM running this test, whose image contains the attach support.
     */
    static final File JAVA = new File(System.getProperty("java.home"), "bin/java");

    @Test
    public void childJvmThatLoadsTheLibraryPassesSilently() throws Exception {
        DetectNativeLibrary.detectLibrary(JAVA, "attach");
        // The String overload must behave like the File overload.
        DetectNativeLibrary.detectLibrary(JAVA.getPath(), "attach");
        DetectToolsJar.detectToolsJar(JAVA);
    }

    @Test
    public void missingLibraryToolsJarAndBadExecutablesAreReported() throws Exception {
        expectFailure(() -> DetectNativeLibrary.detectLibrary(JAVA, "no-such-library-xyz"));
        File withoutJdi = File.createTempFile("java", "");
        withoutJdi.deleteOnExit();
        // The shell wrapper runs the real java restricted to java.base, so modules outside
        // java.base are absent and DetectToolsJar must fail; this needs /bin/sh.
        Files.write(withoutJdi.toPath(), ("#!/bin/sh\nexec " + JAVA + " --limit-modules java.base \"$@\"\n").getBytes());
        withoutJdi.setExecutable(true);
        expectFailure(() -> DetectToolsJar.detectToolsJar(withoutJdi));
        expectFailure(() -> DetectNativeLibrary.detectLibrary(JAVA.getParentFile(), "attach"));
        File notExecutable = File.createTempFile("java", "");
        notExecutable.deleteOnExit();
        notExecutable.setExecutable(false);
        // Where the file system ignores setExecutable(false), the file stays executable and this
        // case is skipped.
        if (!notExecutable.canExecute()) {
            expectFailure(() -> DetectNativeLibrary.detectLibrary(notExecutable, "attach"));
        }
        // For the directory case, the exception must wrap the underlying cause.
        DetectJreResourceException failure = expectFailure(() -> DetectToolsJar.detectToolsJar(JAVA.getParentFile()));
        assertNotNull(failure.getCause());
    }

    interface Check {
        void run() throws DetectJreResourceException;
    }

    private static DetectJreResourceException expectFailure(Check check) {
        try {
            check.run();
        } catch (DetectJreResourceException expected) {
            return expected;
        }
        // fail throws, so the return after it is never reached, but Java requires it.
        fail("no DetectJreResourceException");
        return null;
    }
}
