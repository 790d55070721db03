/*
 * Immutable log event passed from Logger through LogConfiguration to the formatter.
 */
package ca.quarilor.common.logging;

public class LogRecord {

    public final String loggerName;
    public final Level level;
    public final long threadId;
    public final String message;
    public final Throwable throwable;
    public final long time;

    {
        // The time is taken when the record is built, so it reflects the logging call, not when
        // the record is formatted.
        time = System.currentTimeMillis();
    }

    public LogRecord(String loggerName, Level level, long threadId, String message, Throwable throwable) {
        this.loggerName = loggerName;
        this.level = level;
        this.threadId = threadId;
        this.message = message;
        this.throwable = throwable;
    }
}
