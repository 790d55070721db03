/*
 * Tees System.out and System.err into two loggers named "stdout" and "stderr" while still printing
 * to the original consoles. Class initialisation builds three things for each stream: a Logger
 * from the configuration resource, an output stream wrapping the console captured at that moment,
 * and a PrintStream over that stream. install swaps the PrintStreams in and uninstall puts the
 * captured consoles back, with flags making each call act once. Bytes collect in a buffer until a
 * newline, then the whole line goes to the logger.
 */
package ca.quarilor.common.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class SystemOutputStreamLogger extends OutputStream {

	static boolean stdoutInstalled = false;
	static boolean stderrInstalled = false;
	
	final Logger logger;
	final ByteArrayOutputStream bos;
	
	static Logger stdoutLogger;
	static Logger stderrLogger;

	static SystemOutputStreamLogger stdoutOutputStreamLogger;
	static SystemOutputStreamLogger stderrOutputStreamLogger;
	
	static PrintStream stdoutPrintStreamLogger;
	static PrintStream stderrPrintStreamLogger;
	
	PrintStream originalPrintStream;

	static {
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("quarilor-common-stdout-logging.properties");
		LogConfiguration configuration = LogConfiguration.loadConfiguration(is);
		// A failure here is rethrown as an Error, so class initialisation fails and the class
		// cannot be used.
		try {
			stdoutLogger = new Logger("stdout", configuration);
			stderrLogger = new Logger("stderr", configuration);
			stdoutOutputStreamLogger = new SystemOutputStreamLogger(System.out, stdoutLogger);
			stderrOutputStreamLogger = new SystemOutputStreamLogger(System.err, stderrLogger);
			stdoutPrintStreamLogger = new PrintStream(stdoutOutputStreamLogger);
			stderrPrintStreamLogger = new PrintStream(stderrOutputStreamLogger);
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	private SystemOutputStreamLogger(PrintStream originalPrintStream, Logger logger) {
		this.originalPrintStream = originalPrintStream;
		this.logger = logger;
		bos = new ByteArrayOutputStream();
	}

	public void write(int b) throws IOException {
		bos.write(b);
		// The logged text keeps its trailing newline, and the byte is echoed to the console only
		// after the flush.
		if (((char) b) == '\n') {
			this.flush();
		}

		originalPrintStream.write(b);
	}
	
	public void flush() {
		// A flush logs whatever is buffered, even a partial line, but nothing when the buffer is
		// empty. The bytes are decoded with the platform default charset.
		if (bos.size() > 0) {
			logger.info(new String(bos.toByteArray()));
		}

		this.bos.reset();
		originalPrintStream.flush();
	}
	
	public static void install() {
		installStdOut();
		installStdErr();
	}

	public static void installStdOut() {
		if (! stdoutInstalled) {
			System.setOut(stdoutPrintStreamLogger);
			stdoutInstalled = true;
		}
	}

	public static void installStdErr() {
		if (! stderrInstalled) {
			System.setErr(stderrPrintStreamLogger);
			stderrInstalled = true;
		}
	}

	public static void uninstall() {
		uninstallStdOut();
		uninstallStdErr();
	}

	public static void uninstallStdOut() {
		if (stdoutInstalled) {
			// Restores the console captured at class initialisation, not any stream that other
			// code set in between.
			System.setOut(stdoutOutputStreamLogger.originalPrintStream);
			stdoutInstalled = false;
		}
	}

	public static void uninstallStdErr() {
		if (stderrInstalled) {
			System.setErr(stderrOutputStreamLogger.originalPrintStream);
			stderrInstalled = false;
		}
	}

	/**
	 * After uninstall, the second pair of lines reaches only the consoles, not the loggers.
	 */
	public static void main(String[] args) {
		SystemOutputStreamLogger.install();
		System.out.println("hello");
		System.err.println("goodbye");
		SystemOutputStreamLogger.uninstall();
		System.out.println("hello2");
		System.err.println("goodbye2");
	}
}
