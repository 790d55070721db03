/*
 * Writes three entries through JarOutputStreamAutoCloser, pausing 2.5 s after the second and
 * third. As the test name says, this lets the stream close in the background between writes. After
 * close, the jar must contain the manifest with its Created-By value plus all three entries, each
 * holding its own bytes.
 */
package ca.quarilor.common.zip;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarOutputStreamAutoCloserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void entriesBeforeAndAfterTheBackgroundCloseAllEndUpInTheJarWithItsManifest() throws Exception {
        File file = new File(folder.getRoot(), "out.jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Created-By", "test");
        JarOutputStreamAutoCloser jar = new JarOutputStreamAutoCloser(file, manifest);
        jar.putNextEntry(new JarEntry("blah0"), "hello0".getBytes());
        jar.putNextEntry(new JarEntry("blah1"), "hello1".getBytes());
        Thread.sleep(2500);
        // This entry comes after a background close, yet the earlier entries must still be in the
        // jar when it is read.
        jar.putNextEntry(new JarEntry("blah2"), "hello2".getBytes());
        Thread.sleep(2500);
        jar.close();
        try (JarFile read = new JarFile(file)) {
            // Four entries: the manifest that JarOutputStream writes as META-INF/MANIFEST.MF, plus
            // blah0, blah1 and blah2.
            assertEquals(4, read.size());
            assertEquals("test", read.getManifest().getMainAttributes().getValue("Created-By"));
            for (int i = 0; i < 3; i++) {
                assertEquals("hello" + i, new String(read.getInputStream(read.getEntry("blah" + i)).readAllBytes()));
            }
        }
    }
}
