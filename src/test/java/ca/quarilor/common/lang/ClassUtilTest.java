package ca.quarilor.common.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String CLASS_FILE = "ca/quarilor/common/lang/ClassUtil.class";

    private void assertTimes(File codeSource, long expected) throws Exception {
        try (URLClassLoader loader = new URLClassLoader(new URL[] {codeSource.toURI().toURL()}, null)) {
            Class loaded = loader.loadClass(ClassUtil.class.getName());
            jdk.internal.loader.Resource resource = ClassUtil.getResource(loaded);
            assertEquals(CLASS_FILE, resource.getName());
            assertEquals(expected, ClassUtil.getLastModified(resource));
            assertEquals(expected, ClassUtil.getLastModified(loaded));
            assertNotNull(ClassUtil.getClasspath(loaded));
        }
    }

    @Test
    public void resourceAndLastModifiedOfAClassFromAUrlClassLoader() throws Exception {
        File root = folder.newFolder("classes");
        File classFile = new File(root, CLASS_FILE);
        classFile.getParentFile().mkdirs();
        byte[] bytes = ClassUtil.class.getResourceAsStream("/" + CLASS_FILE).readAllBytes();
        Files.write(classFile.toPath(), bytes);
        classFile.setLastModified(1500000000000L);
        root.setLastModified(1600000000000L);
        assertTimes(root, 1500000000000L);

        File jar = folder.newFile("classes.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry(CLASS_FILE));
            out.write(bytes);
        }
        jar.setLastModified(1400000000000L);
        assertTimes(jar, 1400000000000L);
    }

    @Test
    public void classesOutsideAUrlClassLoaderHaveNoResource() {
        assertNull(ClassUtil.getResource(String.class));
        assertEquals(-1, ClassUtil.getLastModified(String.class));
    }
}
