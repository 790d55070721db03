package ca.quarilor.common.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.security.CodeSource;

/**
 * Stream and class-location helpers.
 */
public class IOUtil {

    /**
     * Copies every byte of the input to the output. The output is left open.
     */
    public static void transfer(InputStream is, OutputStream os) throws IOException {
        is.transferTo(os);
    }

    /**
     * Returns the jar file or folder the class was loaded from, or null when there is none.
     */
    public static File getJarForClass(Class clazz) {
        CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
        if (codeSource == null || codeSource.getLocation() == null) {
            return null;
        }
        try {
            return new File(codeSource.getLocation().toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }
}
