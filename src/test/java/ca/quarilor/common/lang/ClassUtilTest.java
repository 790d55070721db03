package ca.quarilor.common.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class ClassUtilTest {

    @Test
    public void resourceAndLastModifiedOfAClassFromAUrlClassLoader() throws Exception {
        File root = new File(ClassUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (URLClassLoader loader = new URLClassLoader(new URL[] {root.toURI().toURL()}, null)) {
            Class loaded = loader.loadClass(ClassUtil.class.getName());
            jdk.internal.loader.Resource resource = ClassUtil.getResource(loaded);
            assertEquals("ca/quarilor/common/lang/ClassUtil.class", resource.getName());
            File classFile = new File(root, "ca/quarilor/common/lang/ClassUtil.class");
            assertEquals(classFile.lastModified(), ClassUtil.getLastModified(resource));
            assertEquals(root.lastModified(), ClassUtil.getLastModified(loaded));
            assertNotNull(ClassUtil.getClasspath(loaded));
        }
    }

    @Test
    public void classesOutsideAUrlClassLoaderHaveNoResource() {
        assertNull(ClassUtil.getResource(String.class));
        assertEquals(-1, ClassUtil.getLastModified(String.class));
    }
}
