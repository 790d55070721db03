/*
 * Writer whose target stream can be swapped at runtime. setOutput closes the current writer and
 * stream before installing the new one, and a null output turns writes and flushes into silent
 * no-ops. appendEnabled is read only when setOutput(File) opens a file, so it must be set before
 * that call to take effect.
 */
package ca.quarilor.common.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class DynamicWriter extends Writer {

    OutputStream os = null;
    OutputStreamWriter osw = null;
    boolean autoFlush = true;
    boolean appendEnabled = true;

    public DynamicWriter(){}

    public DynamicWriter(OutputStream os) throws IOException {
        setOutput(os);
    }

    public DynamicWriter(File file) throws IOException {
        setOutput(file);
    }

    public void setOutput(OutputStream os) throws IOException {
        if (this.osw != null) {
            this.osw.close();
        }
        if (this.os != null) {
            this.os.close();
        }
        this.os = os;
        this.osw = os == null ? null : new OutputStreamWriter(os);
    }

    public void setOutput(File file) throws IOException {
        setOutput(new FileOutputStream(file, this.appendEnabled));
    }

    public void setAppendEnabled(boolean enabled) {
        this.appendEnabled = enabled;
    }

    public void setAutoFlush(boolean enabled) {
        this.autoFlush = enabled;
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        if (osw != null) {
            osw.write(cbuf, off, len);
            if (autoFlush) {
                // With autoFlush on, which is the default, each write reaches the stream at once
                // instead of waiting in the OutputStreamWriter's buffer.
                flush();
            }
        }
    }

    @Override
    public void flush() throws IOException {
        if (osw != null) {
            osw.flush();
        }
    }

    @Override
    public void close() throws IOException {
        // Closing only detaches the output, so a later setOutput call makes the writer usable
        // again.
        setOutput((OutputStream)null);
    }
}
