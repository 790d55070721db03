/*
 * Exercises LogConfiguration loaded from properties text, together with the Logger that writes
 * through it. The tests cover level filtering, file output with rotation and append modes, the
 * default format on System.out, the fallback for an unknown level and rejection of malformed
 * values. File locations use ${log.test.dir}, a system property pointed at the temporary folder
 * before loading. That way every log file lands where the test can read it back, and it is removed
 * afterwards.
 */
package ca.quarilor.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogConfigurationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Turns properties text into a configuration through the same stream loader that reads
     * configuration files.
     */
    private LogConfiguration load(String properties) {
        return LogConfiguration.loadConfiguration(new ByteArrayInputStream(properties.getBytes()));
    }

    /**
     * Builds a file-only configuration. %n in the location is the rotation index, so the first
     * file is app-0.log. Autoflush makes lines readable at once, and rotation keeps at most three
     * files of maxSize bytes each.
     */
    private String fileConfiguration(String level, long maxSize) {
        // Must be set before loading, because the placeholder is resolved while the configuration
        // is read; an unset property fails at load time, as invalidValuesThrow shows.
        System.setProperty("log.test.dir", folder.getRoot().getPath());
        return "level=" + level + "\nformat-class=ca.quarilor.common.logging.StdoutLoggerFormatter\n"
                + "system-out-enabled=false\nfile-location=${log.test.dir}/logs/app-%n.log\n"
                + "file-autoflush=true\nfile-rotate=true\nfile-max-files=3\nfile-max-size=" + maxSize + "\n";
    }

    @Test
    public void factoryLoggerWritesRecordsAtOrAboveTheLevel() throws Exception {
        Logger first = LoggerFactory.getLogger(LogConfigurationTest.class, "quarilor-common-logging.properties");
        // Two factory lookups that name the same properties resource share one configuration
        // object.
        assertSame(first.configuration, LoggerFactory.getLogger("other", "quarilor-common-logging.properties").configuration);
        assertEquals(Level.Info, first.configuration.getLevel());

        // With level "warn", info records are dropped while warn and fatal records are kept, and
        // the lowercase name is accepted.
        Logger logger = new Logger("test.logger", load(fileConfiguration("warn", 100000)));
        logger.info("dropped info");
        logger.warn("kept warning");
        logger.fatal("kept fatal");
        // Autoflush means the lines are already in the file without closing the logger.
        String text = new String(Files.readAllBytes(new File(folder.getRoot(), "logs/app-0.log").toPath()));
        assertTrue(text, text.contains("test.logger: kept warning") && text.contains("kept fatal"));
        assertFalse(text.contains("dropped"));
    }

    @Test
    public void fileRotatesIntoNumberedFilesUpToMaxFiles() throws Exception {
        // A maximum size of 100 bytes makes forty trace lines overflow many times. The trace lines
        // are kept, so "Trace" with a capital letter is recognised rather than falling back to
        // Info.
        Logger logger = new Logger("r", load(fileConfiguration("Trace", 100)));
        for (int i = 0; i < 40; i++) {
            logger.trace("line number " + i);
        }
        File logs = new File(folder.getRoot(), "logs");
        assertTrue(new File(logs, "app-1.log").exists() && new File(logs, "app-2.log").exists());
        // Only three files exist after many rotations, matching file-max-files=3.
        assertEquals(3, logs.list().length);
        // The newest line is in app-0.log, so writing continues in index 0 after each rotation.
        assertTrue(new String(Files.readAllBytes(new File(logs, "app-0.log").toPath())).contains("line number 39"));
    }

    @Test
    public void fileAppendFalseStartsTheFileAfreshAndTrueKeepsAdding() throws Exception {
        File file = new File(folder.getRoot(), "logs/app-0.log");
        new Logger("run", load(fileConfiguration("Info", 100000))).info("first run");
        // The second logger, with file-append=true, adds to the file left by the first run.
        new Logger("run", load(fileConfiguration("Info", 100000) + "file-append=true\n")).info("second run");
        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text, text.contains("first run") && text.contains("second run"));
        // With file-append=false the file is truncated, so the first run's text is gone.
        new Logger("run", load(fileConfiguration("Info", 100000) + "file-append=false\n")).info("third run");
        text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text, text.contains("third run") && !text.contains("first run"));
    }

    @Test
    public void defaultFormatToSystemOutPrintsLevelNameAndCauses() {
        // System.out is swapped for a buffer and restored in the finally block, so a failure
        // cannot leave later tests writing into the buffer.
        PrintStream original = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            // With file-enabled=false, System.out is the only target, and since no format-class is
            // given the default formatter is used.
            Logger logger = new Logger("named", load("level=Error\nfile-enabled=false\n"));
            logger.error("broken", new RuntimeException("outer", new IllegalStateException("inner")));
            logger.warn("not shown");
            // Passing a Debug record straight to the configuration is still filtered, so level
            // checks happen in the configuration and not only in the Logger methods.
            logger.configuration.log(new LogRecord("x", Level.Debug, 1, "hidden", null));
        } finally {
            System.setOut(original);
        }
        String text = bytes.toString();
        // The default format prints the level, the logger name and the message, then the cause
        // chain under "Caused by...".
        assertTrue(text, text.contains("Error named broken") && text.contains("Caused by...") && text.contains("inner"));
        assertFalse(text.contains("not shown") || text.contains("hidden"));
    }

    @Test
    public void unknownLevelFallsBackToInfo() {
        // An unrecognised level gives Info instead of an error, and "FALSE" in capitals is
        // accepted as a boolean.
        assertEquals(Level.Info, load("level=loud\nfile-enabled=false\nsystem-out-enabled=FALSE\n").getLevel());
        assertTrue(Level.Trace.isGreaterThanOrEqualTo(Level.Debug));
    }

    @Test
    public void invalidValuesThrow() {
        System.setProperty("log.test.dir", folder.getRoot().getPath());
        // Each string must make loading throw InvalidConfigurationException. The cases are
        // non-boolean flags, disabling System.out with no file location, an unknown formatter
        // class, an unset ${} property, malformed placeholders and non-numeric file limits.
        String[] invalid = {
            "system-out-enabled=yes\nfile-enabled=false",
            "file-enabled=maybe",
            "system-out-enabled=false",
            "format-class=no.such.Formatter\nfile-enabled=false",
            "system-out-enabled=false\nfile-location=${no.such.property}/a.log\nfile-max-files=1\nfile-max-size=1",
            "system-out-enabled=false\nfile-location=${log.test.dir}/$${x}/a.log",
            "system-out-enabled=false\nfile-location=${log.test.dir}/{x}/a.log",
            "system-out-enabled=false\nfile-location=${log.test.dir}/a}.log",
            "system-out-enabled=false\nfile-location=${log.test.dir}/a.log\nfile-max-files=many\nfile-max-size=1",
            "system-out-enabled=false\nfile-location=${log.test.dir}/b.log\nfile-max-files=1\nfile-max-size=big",
        };
        for (String properties : invalid) {
            try {
                load(properties);
                // fail throws AssertionError, which the catch below does not match, so an accepted
                // string fails the test.
                fail("accepted: " + properties);
            } catch (InvalidConfigurationException expected) {
            }
        }
    }
}
