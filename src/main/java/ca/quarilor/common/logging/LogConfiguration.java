/*
 * Builds, from a properties stream, the level, the formatter and the output writers of one logging
 * configuration, then filters and writes LogRecords through them. loadConfiguration reads the keys
 * in a fixed order: level, format-class, console output, then file output. The file location may
 * contain ${name} system property references, which FileParser expands before splitting the path
 * into a directory and a filename pattern. The console and file writers are both added to one
 * MultiWriter. log formats each record that passes the level check and appends it while holding a
 * lock on that writer. Configuration errors surface as the unchecked
 * InvalidConfigurationException.
 */
package ca.quarilor.common.logging;

import ca.quarilor.common.io.MultiWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

public class LogConfiguration {

    public static final String LOG_LEVEL = "level";
    public static final String LOG_FORMAT_CLASS = "format-class";
    public static final String LOG_SYSTEM_OUT_ENABLED = "system-out-enabled";
    public static final String LOG_FILE_ENABLED = "file-enabled";
    public static final String LOG_FILE_APPEND = "file-append";
    public static final String LOG_FILE_ROTATE = "file-rotate";
    public static final String LOG_FILE_MAX_SIZE = "file-max-size";
    public static final String LOG_FILE_MAX_FILES = "file-max-files";
    public static final String LOG_FILE_LOCATION = "file-location";
    public static final String LOG_FILE_AUTOFLUSH = "file-autoflush";

    private MultiWriter writer;
    private Level level;
    private LogFormatter formatter;

    File file = null;
    PrintWriter filePrintWriter = null;
    long maxFileSize = Long.MAX_VALUE;
    boolean append = true;

    /**
     * The constructor leaves formatter null, so log works only after loadConfiguration has set
     * one.
     */
    LogConfiguration() {
        writer = new MultiWriter(true);
        level = Level.Info;
    }

    public Level getLevel() {
        return level;
    }

    public void log(LogRecord record) {
        try {
            // With level Info (3), a Warn record (2) passes and a Debug record (4) is dropped.
            if (record.level.value <= level.value) {
                // Locking the shared MultiWriter keeps each record's text whole when several
                // Loggers on this configuration log at once.
                synchronized (writer) {
                    writer.append(formatter.format(record));
                }
            }
        } catch (IOException e) {
            // Write failures are printed to standard error and otherwise dropped, so a logging
            // call never throws IOException.
            e.printStackTrace();
        }
    }

    public static LogConfiguration loadConfiguration(InputStream is) {
        try {
            Properties props = new Properties();
            props.load(is);
            LogConfiguration configuration = new LogConfiguration();

            // Load the level.
            {
                String value = props.getProperty(LOG_LEVEL);
                // A missing or unrecognized level, such as "verbose", falls back to Info instead
                // of failing.
                configuration.level = Level.getLevel(value);
                if (configuration.level == null) {
                    configuration.level = Level.Info;
                }
            }
            // Load the log formatter.
            {
                String value = props.getProperty(LOG_FORMAT_CLASS);
                if (value == null) {
                    configuration.formatter = new DefaultLogFormatter();
                } else {
                    try {
                        Class type = Class.forName(value);
                        // The named class must have a public no-argument constructor. Any failure,
                        // including a class that is not a LogFormatter, becomes
                        // InvalidConfigurationException.
                        configuration.formatter = (LogFormatter)type.newInstance();
                    } catch (Exception e) {
                        throw new InvalidConfigurationException(e);
                    }
                }
            }
            // Load the system out configuration.
            boolean enabled = true;
            {
                String value = props.getProperty(LOG_SYSTEM_OUT_ENABLED);
                // Console output is on by default. A value that is present must be true or false,
                // or getBoolean throws.
                enabled = value == null ? true : getBoolean(value, LOG_SYSTEM_OUT_ENABLED);
            }
            if (enabled) {
                configuration.writer.addWriter(new DynamicWriter(System.out));
            }

            // Load the File configuration.
            {
                String value = props.getProperty(LOG_FILE_ENABLED);
                // File output is also on by default, so a file without file-location is rejected
                // unless file-enabled is false.
                enabled = value == null ? true : getBoolean(value, LOG_FILE_ENABLED);
            }
            if (enabled) {
                String value = props.getProperty(LOG_FILE_LOCATION);
                if (value == null) {
                    throw new InvalidConfigurationException("Log file output enabled, but a valid " + LOG_FILE_LOCATION + " was not provided.");
                }

                LogFileDescriptor descriptor = parseFileValue(value);
                // The result of mkdirs is ignored. The exists check below covers both a new
                // directory and one that was already there.
                descriptor.directory.mkdirs();
                if (!descriptor.directory.exists()) {
                    throw new InvalidConfigurationException("Log file directory for " + LOG_FILE_LOCATION + " could not be created: " + value);
                }

                RotatingFileWriter writer = new RotatingFileWriter(descriptor.directory.getAbsolutePath() + File.separator + descriptor.filenamePattern);
                configuration.writer.addWriter(writer);

                // Handle the append boolean property
                {
                    value = props.getProperty(LOG_FILE_APPEND);
                    // Boolean.parseBoolean gives false for a missing or misspelled value, so
                    // append is off unless the value is true in any case. The output is then
                    // reopened after the flag is set.
                    writer.setAppendEnabled(Boolean.parseBoolean(value));
                    writer.setOutput(writer.file);
                }
                // Handle the autoflush boolean property
                {
                    value = props.getProperty(LOG_FILE_AUTOFLUSH);
                    // Autoflush and, below, rotation also default to off when the key is absent.
                    writer.setAutoFlush(Boolean.parseBoolean(value));
                }
                // Handle the rotate boolean property
                {
                    value = props.getProperty(LOG_FILE_ROTATE);
                    writer.setRotateEnabled(Boolean.parseBoolean(value));
                }
                // Handle the maxFiles int property
                {
                    value = props.getProperty(LOG_FILE_MAX_FILES);
                    try {
                        // Integer.parseInt rejects null, so file-max-files is required whenever
                        // file output is on. "10" gives 10, and "ten" is rejected.
                        writer.setMaxFiles(Integer.parseInt(value));
                    } catch (Exception e) {
                        throw new InvalidConfigurationException(LOG_FILE_MAX_FILES + " has an invalid integer value: " + value);
                    }
                }
                // Handle the maxFileSize long property
                {
                    value = props.getProperty(LOG_FILE_MAX_SIZE);
                    try {
                        // file-max-size is also required. Long.parseLong accepts only plain digits
                        // such as 1048576, so "1MB" is rejected.
                        writer.setMaxFileSize(Long.parseLong(value));
                    } catch (Exception e) {
                        throw new InvalidConfigurationException(LOG_FILE_MAX_SIZE + " has an invalid long value: " + value);
                    }
                }

            }

            return configuration;
        } catch (IOException e) {
            // An IOException from reading the properties or opening an output is rethrown
            // unchecked.
            throw new InvalidConfigurationException(e);
        }
    }

    /**
     * Accepts only true or false, ignoring case and surrounding whitespace, so " TRUE " gives true
     * and "yes" throws. The value must not be null, which is why the callers check for null first.
     */
    static boolean getBoolean(final String value, final String propertyName) {
        boolean enabled;

        {
            boolean isTrue = value.trim().equalsIgnoreCase("true");
            if (isTrue) {
                enabled = true;
            } else {
                boolean isFalse = value.trim().equalsIgnoreCase("false");
                if (isFalse) {
                    enabled = false;
                } else {
                    throw new InvalidConfigurationException(value + " is an invalid value for " + propertyName + " property.");
                }
            }
        }
        return enabled;
    }

    /**
     * Result of parsing file-location. The directory is created, and the pattern is joined back
     * onto it with a separator when the file writer is built.
     */
    static class LogFileDescriptor {
        public final File directory;
        public final String filenamePattern;

        public LogFileDescriptor(File directory, String filenamePattern) {
            this.directory = directory;
            this.filenamePattern = filenamePattern;
        }
    }

    static LogFileDescriptor parseFileValue(String file) {
        return new FileParser(file).parse();
    }

    /**
     * One-pass state machine over file-location. inDollar marks a '$' that has been seen and
     * inCurlyOpen a '{' after it. Characters inside ${...} collect in variableBuffer until '}'
     * replaces them with the system property's value; all other characters go to fileBuffer.
     */
    static class FileParser {

        String file;
        StringBuffer fileBuffer;
        StringBuffer variableBuffer;

        char [] chars;

        public FileParser(String file) {
            this.file = file;
            this.chars = file.toCharArray();
            this.fileBuffer = new StringBuffer();
            this.variableBuffer = new StringBuffer();
        }

        /**
         * With user.home set to /home/u on a system whose separator is '/',
         * "${user.home}/logs/app.log" yields directory /home/u/logs and pattern app.log.
         */
        LogFileDescriptor parse() {
            boolean inDollar = false;
            boolean inCurlyOpen = false;

            for (int i = 0; i < chars.length; i++) {
                switch (chars[i]) {
                    case '/':
                        // Convert all forward slashes as
                        // appropriate for the OS.
                        fileBuffer.append(File.separator);
                        break;
                    case '$':
                        // Unexpected error condition
                        if (inDollar) {
                            throw new InvalidConfigurationException("Found nested '$' in " + LOG_FILE_LOCATION + ": " + file);
                        }
                        inDollar = true;
                        break;
                    case '{':
                        // Unexpected error condition
                        if (!inDollar) {
                            throw new InvalidConfigurationException("'{' is illegal unless preceded by a '$'. Found in " + LOG_FILE_LOCATION + ": " + file);
                        } else if (inCurlyOpen) {
                            throw new InvalidConfigurationException("Found nested '{' in " + LOG_FILE_LOCATION + ": " + file);
                        }
                        inCurlyOpen = true;
                        break;
                    case '}':
                        // Unexpected error condition
                        if (!inDollar || !inCurlyOpen) {
                            throw new InvalidConfigurationException("'}' is illegal unless it closes the \"${\" sequence. Found in " + LOG_FILE_LOCATION + ": " + file);
                        }

                        // The name between the braces is looked up as a JVM system property. An
                        // unset name fails the whole configuration instead of leaving the text in
                        // place.
                        String value = System.getProperty(variableBuffer.toString());
                        if (value == null) {
                            throw new InvalidConfigurationException("Found in undefined system property " + variableBuffer + " for property " + LOG_FILE_LOCATION + ": " + file);
                        }
                        fileBuffer.append(value);
                        // Clearing the buffer lets a later ${...} in the same value start from an
                        // empty name.
                        variableBuffer.setLength(0);

                        inCurlyOpen = false;
                        inDollar = false;

                        break;
                    default:
                        if (inDollar && inCurlyOpen) {
                            variableBuffer.append(chars[i]);
                        } else {
                            fileBuffer.append(chars[i]);
                        }
                        break;
                }
            }

            // Splits at the last separator. With no separator, index is -1 and substring(0, -1)
            // throws StringIndexOutOfBoundsException, so file-location needs a directory part.
            int index = fileBuffer.lastIndexOf(File.separator);
            String directory = fileBuffer.substring(0, index);
            String filenamePattern = fileBuffer.substring(index + 1, fileBuffer.length());
            return new LogFileDescriptor(new File(directory), filenamePattern);
        }
    }

    /**
     * Loads quarilor-common-logging.properties through the context class loader and writes "hello"
     * straight to the writers, bypassing level filtering and formatting.
     */
    public static void main(String [] args) {
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("quarilor-common-logging.properties");
        LogConfiguration config = loadConfiguration(is);
        try {
            config.writer.append("hello");
            config.writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println();
    }
}
