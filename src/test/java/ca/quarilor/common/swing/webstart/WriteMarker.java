package ca.quarilor.common.swing.webstart;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The application main class the launcher tests start: it writes its own pid and its parent's
 * to the file named by the MARKER_FILE environment variable, and prints two lines to stdout and
 * one to stderr.
 */
public class WriteMarker {

    public static void main(String[] args) throws Exception {
        ProcessHandle self = ProcessHandle.current();
        String text = self.pid() + " " + self.parent().map(ProcessHandle::pid).orElse(-1L);
        Files.write(Paths.get(System.getenv("MARKER_FILE")), text.getBytes());
        System.out.println("child line one");
        System.out.println("child line two");
        System.err.println("child error");
        Thread.sleep(500);
    }
}
