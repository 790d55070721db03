/*
 * The constructor starts a background thread that logs each line of the stream at Info until end
 * of stream. A read failure is logged once at Fatal, and then the thread ends.
 */
package ca.quarilor.common.logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A simple wrapper around an input stream meant for piping console output
 * from system processes into a Logger.
 */
public class InputStreamLogger {
    Logger logger;
    Thread thread;

    public InputStreamLogger(InputStream is, Logger logger) {
        this.logger = logger;
        this.thread = new Thread(new ReaderRunnable(is));
        this.thread.start();
    }

    class ReaderRunnable implements Runnable {
        BufferedReader br;

        public ReaderRunnable(InputStream is) {
            InputStreamReader isr = new InputStreamReader(is);
            this.br = new BufferedReader(isr);
        }

        public void run() {
            try {
                String line;
                // readLine returns null at end of stream, for example when the piped process exits
                // and closes its output.
                while ((line = br.readLine()) != null) {
                    logger.info(line);
                }
            } catch (IOException e) {
                logger.fatal("Error occured. Can no longer read from stream.", e);
            }
        }
    }
}
