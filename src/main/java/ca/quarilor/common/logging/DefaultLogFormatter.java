package ca.quarilor.common.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultLogFormatter implements LogFormatter{

    /**
     * 'HH' is the 24-hour clock, so 14:05 prints as 14:05. Callers reach
     * format from LogConfiguration.log inside synchronized(writer), which serializes use of this
     * instance within one configuration.
     */
    final SimpleDateFormat formatter;
    {
        formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss SSS");
    }

    public String format(LogRecord record) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // The first line is "dd-MM-yyyy HH:mm:ss SSS Thread-<id> <level> <logger> <message>".
        printWriter.print(formatter.format(new Date(record.time)));
        printWriter.print(" ");
        printWriter.print("Thread-");
        printWriter.print(record.threadId);
        printWriter.print(" ");
        printWriter.print(record.level.name);
        printWriter.print(" ");
        printWriter.print(record.loggerName);
        printWriter.print(" ");
        printWriter.print(record.message);
        printWriter.println();

        Throwable previousThrowable = null;
        Throwable throwable = record.throwable;
        boolean hasNext = record.throwable != null;
        // Walks the cause chain, printing each throwable's full trace with "Caused by..." between
        // them. It stops when getCause returns null or the same throwable.
        while (hasNext) {
            throwable.printStackTrace(printWriter);
            previousThrowable = throwable;
            throwable = throwable.getCause();
            if (throwable != null && previousThrowable != throwable) {
                printWriter.println("Caused by...");
            } else {
                hasNext = false;
            }
        }

        // Closing the PrintWriter closes only the StringWriter, whose text stays readable.
        printWriter.close();
        return stringWriter.toString();
    }
}
