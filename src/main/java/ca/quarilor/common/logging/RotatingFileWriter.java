/*
 * Writes text to a log file named from a pattern in which "%n" marks the file index, and rotates
 * the numbered files once the live one grows too large. Before each write, isReadyToRotate
 * measures the index-0 file on disk. When that file exceeds maxFileSize, rotate shifts every file
 * up one index, deletes the highest, and points the output back at the index-0 name. println
 * routes through the same write.
 */
package ca.quarilor.common.logging;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

public class RotatingFileWriter extends DynamicWriter {

	public static final String NEW_LINE = System.getProperty("line.separator");
	
	public static final String LOG_INDEX_TOKEN = "%";

	public static final int DEFAULT_MAX_FILES = 10;
	/**
	 * 1024 * 1000 = 1,024,000 bytes.
	 */
	public static final long DEFAULT_MAX_FILE_SIZE =  1024 * 1000;
	
	final MessageFormat format;

	boolean rotateEnabled = true;
	
	long maxFileSize = DEFAULT_MAX_FILE_SIZE;
	
	/**
	 * Integers 0 to maxFiles - 1; index 0 names the live file.
	 */
	Object[] fileIndexes;
	
	File file = null;
	
	StringBuffer buffer = new StringBuffer();
	
	boolean debug = false;

	public RotatingFileWriter(String filenamePattern) throws IOException {
		super();
		
		// "%n" in the pattern marks where the log file index goes
		String modifiedFilenamePattern = filenamePattern.replace(LOG_INDEX_TOKEN + "n", "{0}");

		this.format = new MessageFormat(modifiedFilenamePattern);
		// Must run before getLogFile, which reads fileIndexes[0].
		setMaxFiles(DEFAULT_MAX_FILES);
		file = getLogFile();
		setOutput(file);
	}

	public void rotate() throws IOException {
		File previousFile = null;
		File currentFile = null;

		// Going from the highest index down frees each target name before a rename. With 3 files,
		// file 2 is deleted, file 1 becomes file 2, then file 0 is closed and becomes file 1.
		for (int i = fileIndexes.length - 1; i >= 0; i--) {
			String filename = format.format(new Object[] { fileIndexes[i] });

			currentFile = new File(filename);
			if (currentFile.exists()) {
				if (i == fileIndexes.length - 1) {
					boolean success = currentFile.delete();
					if (debug)
						System.out.println("Deletion status of " + currentFile.getAbsolutePath() + " : " + success);
				} else {
					if (i == 0) {
						close();
					}
					boolean success = currentFile.renameTo(previousFile);
					if (debug)
						System.out.println("Rename status of " + currentFile.getAbsolutePath() + " to " + previousFile.getAbsolutePath() + " : " + success);
				}
			}

			previousFile = currentFile;
		}

		setOutput(currentFile);
	}

	private File getLogFile() {
		String filename = format.format(new Object[] { fileIndexes[0] });

		return new File(filename);
	}

	public boolean isReadyToRotate() {
		if (rotateEnabled) {
			// With one index there is no older slot, so no rotation happens.
			if (fileIndexes.length > 1) {
				File file = getLogFile();

				if (file.length() > maxFileSize)
					return true;
			}
		}

		return false;
	}

	public void setMaxFiles(int maxFiles) {
		// A count of zero makes getLogFile fail on fileIndexes[0], and a negative count throws
		// here.
		fileIndexes = new Integer[maxFiles];
		for (int i = 0; i < maxFiles; i++) {
			fileIndexes[i] = new Integer(i);
		}
	}
	
	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public void setRotateEnabled(boolean enabled) {
		this.rotateEnabled = enabled;
	}
	
	public void println(String s) {
		buffer.setLength(0);
		buffer.append(s);
		buffer.append(NEW_LINE);
		
		char[] chars = buffer.toString().toCharArray();
		
		try {
			write(chars, 0, chars.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void write(char[] cbuf, int off, int len) throws IOException {
		// The strict size check runs before the write, so a file can exceed maxFileSize by up to
		// one write.
		if (isReadyToRotate()) {
			rotate();
		}
		
		super.write(cbuf, off, len);
	}
}
