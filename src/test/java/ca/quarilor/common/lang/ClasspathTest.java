/*
 * Checks that a Classpath built from a zip file, a directory and an in-memory entry answers
 * resource lookups by searching its entries in the order they were added. It also checks that it
 * lists class names from every kind of entry. The files are written into a JUnit temporary folder,
 * so each run starts from an empty disk and leaves nothing behind.
 */
package ca.quarilor.common.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClasspathTest {

    /**
     * The TemporaryFolder rule creates a fresh directory before each test and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void zipDirectoryAndInMemoryEntriesAreSearchedInOrder() throws Exception {
        File zip = folder.newFile("lib.zip");
        // The try-with-resources block closes the stream, so the zip's central directory is
        // written before Classpath opens the file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("z/Zipped.class"));
            out.write("zipped".getBytes());
            // shared.txt exists in both the zip and the directory with different text, so the
            // returned text shows which entry won.
            out.putNextEntry(new ZipEntry("shared.txt"));
            out.write("from zip".getBytes());
        }
        File dir = folder.newFolder("classes");
        new File(dir, "d/e").mkdirs();
        Files.write(new File(dir, "d/e/Dir.class").toPath(), "dir".getBytes());
        Files.write(new File(dir, "shared.txt").toPath(), "from dir".getBytes());
        Files.write(new File(dir, "only-dir.txt").toPath(), "dir only".getBytes());

        Classpath classpath = new Classpath();
        classpath.addZipFileEntry(zip);
        classpath.addDirectoryEntry(dir);
        // Names and byte arrays are paired by index, so "m/Memory.class" maps to "memory" and
        // "mem.txt" maps to "m".
        classpath.addGenericEntry(new String[] {"m/Memory.class", "mem.txt"}, new byte[][] {"memory".getBytes(), "m".getBytes()});

        // The zip was added first, so its copy of shared.txt hides the directory's copy.
        assertEquals("from zip", new String(classpath.getResourceAsBytes("shared.txt")));
        assertEquals("dir only", new String(classpath.getResourceAsBytes("only-dir.txt")));
        // A backslash-separated name still finds the file stored under d/e.
        assertEquals("dir", new String(classpath.getResourceAsBytes("d\\e\\Dir.class")));
        assertEquals("memory", new String(classpath.getResourceAsBytes("m/Memory.class")));
        assertNull(classpath.getResource("missing.txt"));
        assertNull(classpath.getResourceAsBytes("missing.txt"));
        // Three entries exist at this point; the missing directory added next is not yet counted.
        assertEquals(3, classpath.getEntries().length);
        // A directory that does not exist is added to show that getClasses still succeeds with it
        // on the path.
        classpath.addDirectoryEntry(new File(folder.getRoot(), "missing"));
        String[] classes = classpath.getClasses();
        Arrays.sort(classes);
        // Class names come back slash-separated and without the .class suffix, and the .txt
        // resources are left out.
        assertArrayEquals(new String[] {"d/e/Dir", "m/Memory", "z/Zipped"}, classes);
    }
}
