/*
 * Checks three parts of the output plumbing. SystemOutputStreamLogger copies System.out and
 * System.err lines into a log file until it is uninstalled. InputStreamLogger reads a stream line
 * by line on its own thread into a Logger. DynamicWriter drops writes while it has no target and
 * then follows whichever target was set last.
 */
package ca.quarilor.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class SystemOutputStreamLoggerTest {

    @Test
    public void installTeesLinesToTheStdoutLogUntilUninstalled() throws Exception {
        PrintStream original = System.out;
        // nanoTime makes the marker unique, because the stdout log in the shared temporary
        // directory can still hold lines from earlier runs.
        String marker = "tee-" + System.nanoTime();
        SystemOutputStreamLogger.install();
        System.out.println(marker + "-out");
        System.err.println(marker + "-err");
        // After uninstall, System.out must be the original stream again, and the "-after" line
        // must not reach the log.
        SystemOutputStreamLogger.uninstall();
        System.out.println(marker + "-after");
        assertSame(original, System.out);
        // The log is read right after uninstall, so the captured lines must already be on disk by
        // then.
        String log = new String(Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "quarilor-stdout-0.log").toPath()));
        assertTrue(log, log.contains("stdout: " + marker + "-out\n") && log.contains("stderr: " + marker + "-err"));
        // The line ending from println must not produce an extra empty line, so each captured line
        // ends with a single newline.
        assertFalse(log, log.contains(marker + "-out\n\n"));
        assertFalse(log.contains(marker + "-after"));
    }

    @Test
    public void inputStreamLoggerLogsEachLine() throws Exception {
        File dir = Files.createTempDirectory("piped").toFile();
        System.setProperty("piped.dir", dir.getPath());
        LogConfiguration configuration = LogConfiguration.loadConfiguration(new ByteArrayInputStream(
                ("format-class=ca.quarilor.common.logging.StdoutLoggerFormatter\nsystem-out-enabled=false\n"
                + "file-location=${piped.dir}/p.log\nfile-autoflush=true\nfile-max-files=1\nfile-max-size=1000").getBytes()));
        // The logger reads on its own thread; join waits, for at most five seconds, until the end
        // of the stream lets that thread finish.
        InputStreamLogger streamLogger = new InputStreamLogger(new ByteArrayInputStream("one\ntwo\n".getBytes()), new Logger("piped", configuration));
        streamLogger.thread.join(5000);
        String log = new String(Files.readAllBytes(new File(dir, "p.log").toPath()));
        // \R matches any line break. Exactly two lines means the trailing newline of the input
        // does not produce an empty record.
        String[] lines = log.split("\\R");
        assertEquals(log, 2, lines.length);
        assertTrue(log, lines[0].endsWith("piped: one") && lines[1].endsWith("piped: two"));
    }

    @Test
    public void dynamicWriterDropsOutputWithoutTargetAndSwitchesTargets() throws Exception {
        DynamicWriter writer = new DynamicWriter();
        // With no output set, the write is discarded instead of failing.
        writer.write("lost");
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        writer.setOutput(first);
        writer.write("a");
        File file = File.createTempFile("dynamic", ".txt");
        file.deleteOnExit();
        // Append is turned off before switching targets, so the empty temporary file ends up
        // holding exactly "b".
        writer.setAppendEnabled(false);
        writer.setOutput(file);
        writer.write("b");
        writer.close();
        // After close, "c" reaches neither the byte stream nor the file.
        writer.write("c");
        assertTrue(first.toString().equals("a"));
        assertTrue(new String(Files.readAllBytes(file.toPath())).equals("b"));
    }
}
