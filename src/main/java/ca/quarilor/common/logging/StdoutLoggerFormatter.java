package ca.quarilor.common.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StdoutLoggerFormatter implements LogFormatter {

	/**
	 * SimpleDateFormat is not thread-safe, so format calls must not overlap. HH is the 24-hour
	 * field.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss SSS");
	
	/**
	 * The result ends with one line end: the message's own, or one added after it.
	 */
	public String format(LogRecord record) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		printWriter.print(dateFormat.format(new Date(record.time)));
		printWriter.print(" Thread-");
		printWriter.print(record.threadId);
		printWriter.print(" ");
		printWriter.print(record.loggerName);
		printWriter.print(": ");
		printWriter.print(record.message);
		if (!String.valueOf(record.message).endsWith("\n"))
			printWriter.println();
		printWriter.close();
		
		return stringWriter.toString();
	}

}
