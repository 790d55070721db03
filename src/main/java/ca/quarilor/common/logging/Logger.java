/*
 * Named front end that turns each level-specific call into a LogRecord, stamped with the calling
 * thread's id, and hands it to a shared LogConfiguration, which decides whether it is written.
 * LoggerFactory creates a new Logger on each request but reuses the configuration, so all
 * filtering and output state lives in the configuration.
 */
package ca.quarilor.common.logging;

//Single instance of the configuration (one per file)
public class Logger {

    public final String name;
    public final LogConfiguration configuration;

    public Logger(String name, LogConfiguration configuration) {
        this.name = name;
        this.configuration = configuration;
    }

    public void fatal(String message) {
        log(Level.Fatal, message);
    }

    public void fatal(String message, Throwable throwable) {
        log(Level.Fatal, message, throwable);
    }

    public void error(String message) {
        log(Level.Error, message);
    }

    public void error(String message, Throwable throwable) {
        log(Level.Error, message, throwable);
    }

    public void warn(String message) {
        log(Level.Warn, message);
    }

    public void warn(String message, Throwable throwable) {
        log(Level.Warn, message, throwable);
    }

    public void info(String message) {
        log(Level.Info, message);
    }

    public void info(String message, Throwable throwable) {
        log(Level.Info, message, throwable);
    }

    public void debug(String message) {
        log(Level.Debug, message);
    }

    public void debug(String message, Throwable throwable) {
        log(Level.Debug, message, throwable);
    }

    public void trace(String message) {
        log(Level.Trace, message);
    }

    public void trace(String message, Throwable throwable) {
        log(Level.Trace, message, throwable);
    }

    /**
     * Being protected, this overload is not callable from outside the package, so external
     * single-argument logging goes through the level-specific methods.
     */
    protected void log(Level level, String message) {
        log(level, message, null);
    }

    /**
     * The record is built before the level check in LogConfiguration.log, so a suppressed call
     * still costs an allocation and a thread lookup.
     */
    public void log(Level level, String message, Throwable throwable) {
        LogRecord record = new LogRecord(name, level, Thread.currentThread().getId(), message, throwable);
        configuration.log(record);
    }
}
