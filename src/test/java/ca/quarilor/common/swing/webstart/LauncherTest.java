/*
 * Starts each launcher in a child JVM built from the compiled main and test classes, and passes a
 * marker file path through the MARKER_FILE environment variable. The launched main class writes
 * two process ids into that file. run returns those two fields and the launcher process's own pid.
 * Comparing them shows whether the main class ran inside the launcher's VM or in a second JVM that
 * the launcher started.
 */
package ca.quarilor.common.swing.webstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Both launchers end their VM with System.exit, so each runs in a child JVM.
 */
public class LauncherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Waits up to 60 seconds, and destroyForcibly in the finally block ensures a hung child does
     * not outlive the test; the class path uses relative target folders, so the test must run from
     * the project root.
     */
    private String[] run(List<String> properties, String mainClass, String... args) throws Exception {
        File marker = new File(folder.getRoot(), "marker.txt");
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        command.add(new File("target/classes").getAbsolutePath() + File.pathSeparator + new File("target/test-classes").getAbsolutePath());
        command.addAll(properties);
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).inheritIO();
        builder.environment().put("MARKER_FILE", marker.getAbsolutePath());
        Process process = builder.start();
        try {
            assertTrue("launcher did not end", process.waitFor(60, TimeUnit.SECONDS));
        } finally {
            process.destroyForcibly();
        }
        assertTrue("main class did not run", marker.exists());
        String[] pids = new String(Files.readAllBytes(marker.toPath())).split(" ");
        return new String[] {pids[0], pids[1], Long.toString(process.pid())};
    }

    @Test
    public void launcherMainRunsTheMainClassInThisVm() throws Exception {
        // The first marker field equals the launcher's pid, so the main class ran in the
        // launcher's own VM.
        String[] pids = run(new ArrayList<>(), Launcher.class.getName(), TestLauncher.class.getName(), WriteMarker.class.getName());
        assertEquals(pids[2], pids[0]);
    }

    @Test
    public void launchAppWithAJavaHomeStartsASecondJvm() throws Exception {
        // The fake Java home holds only bin/java, a symbolic link to the running java executable,
        // which is enough for the launcher to start a second JVM from it.
        File home = folder.newFolder("jdk");
        new File(home, "bin").mkdirs();
        Files.createSymbolicLink(new File(home, "bin/java").toPath(), new File(System.getProperty("java.home"), "bin/java").toPath());
        // java.io.tmpdir points at the temporary folder, so the log file "quarilor-stdout-0.log"
        // is written where the test can read it.
        String[] pids = run(Arrays.asList("-Dlaunch.java.home=" + home, "-Djava.io.tmpdir=" + folder.getRoot()),
                Launcher.class.getName(), TestLauncher.class.getName(), WriteMarker.class.getName());
        // The main class ran in another process, and the second marker field is the launcher's
        // pid, the parent of that process.
        assertNotEquals(pids[2], pids[0]);
        assertEquals(pids[2], pids[1]);
        String log = new String(Files.readAllBytes(new File(folder.getRoot(), "quarilor-stdout-0.log").toPath()));
        // The child's output is copied into the log with each line prefixed by its stream, and the
        // stdout lines keep their order.
        assertTrue(log, log.matches("(?s).*2nd JVM stdout: child line one\n.*2nd JVM stdout: child line two\n.*")
                && log.contains("2nd JVM stderr: child error\n"));
    }

    @Test
    public void copyOfLauncherRunsTheMainClassHereWhenDetectionPasses() throws Exception {
        // Both the detector and the main class are named through system properties;
        // PassingVmHelper accepts the current VM, so the main class runs in the launcher's own
        // process.
        String[] pids = run(Arrays.asList("-Dvm-requirement-detector=" + PassingVmHelper.class.getName(),
                "-Dmain-class=" + WriteMarker.class.getName()), CopyOfLauncher.class.getName());
        assertEquals(pids[2], pids[0]);
    }
}
