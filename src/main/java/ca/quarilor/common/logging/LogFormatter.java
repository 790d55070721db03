/*
 * Turns one LogRecord into the text that LogConfiguration appends to its writers.
 */
package ca.quarilor.common.logging;

public interface LogFormatter {

    public String format(LogRecord record);
}
