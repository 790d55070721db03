/*
 * Tests LocalInstrumentationProxy against a fake Instrumentation built with
 * java.lang.reflect.Proxy. It checks that loaded classes, their fields and their methods come back
 * as ClassProxy, FieldProxy and MethodProxy values that carry names and types as strings. One test
 * loads a class generated with Javassist through a separate class loader, showing that fields are
 * read from that loaded Class. Another shows that asking about a class nobody loaded ends in an
 * IOException.
 */
package ca.quarilor.common.lang.instrumentation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalInstrumentationProxyTest {

    /** An Instrumentation, as an agent hands it in, whose loaded classes are the given ones. */
    public static Instrumentation instrumentation(Class... loaded) {
        return (Instrumentation) Proxy.newProxyInstance(Instrumentation.class.getClassLoader(), new Class[] {Instrumentation.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getAllLoadedClasses")) {
                        // The varargs array is returned unchanged, which is why index 0 of
                        // getAllLoadedClasses below is the first class passed in.
                        return loaded;
                    }
                    // Any other Instrumentation method fails loudly, so a passing test shows that
                    // the code under test needed only the loaded-class list.
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    /**
     * Sample supplies one primitive field, one array field and one method with a primitive and an
     * object parameter, which covers the type-name forms checked below.
     */
    static class Sample {
        int count;
        String[] names;

        long total(int a, String b) {
            return a;
        }
    }

    @Test
    public void loadedClassesFieldsAndMethodsComeBackAsProxies() throws Exception {
        // An anonymous class has no canonical name, which is why classes[2].canonicalName is
        // expected to be null.
        Runnable anonymous = new Runnable() {
            public void run() {
            }
        };
        LocalInstrumentationProxy proxy = new LocalInstrumentationProxy(instrumentation(Sample.class, int[].class, anonymous.getClass()));
        ClassProxy[] classes = proxy.getAllLoadedClasses();
        assertEquals(Sample.class.getName(), classes[0].className);
        // An array's canonical name has the "int[]" form rather than its binary name.
        assertEquals("int[]", classes[1].canonicalName);
        assertTrue(classes[1].isArray);
        assertNull(classes[2].canonicalName);

        FieldProxy[] fields = proxy.getDeclaredFields(classes[0]);
        // Reflection returns fields in no fixed order, so the strings are sorted before comparing.
        // The array field shows its binary name "[Ljava.lang.String;".
        String[] fieldText = Arrays.stream(fields).map(f -> f.type.className + " " + f.name).sorted().toArray(String[]::new);
        assertArrayEquals(new String[] {"[Ljava.lang.String; names", "int count"}, fieldText);

        // Taking index 0 relies on total being the only declared method of Sample.
        MethodProxy total = proxy.getDeclaredMethods(classes[0])[0];
        assertEquals("total", total.name);
        assertEquals("long", total.returnType.className);
        assertEquals("java.lang.String", total.parameterTypes[1].className);
        // The method's owner must equal the class proxy it was requested through.
        assertEquals(classes[0], total.ownerClass);
        proxy.close();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aClassOfAnotherLoaderIsTheLoadedOne() throws Exception {
        // makeClass builds the class in the default pool, and writeFile stores hidden/Only.class
        // under the temporary root.
        CtClass hidden = ClassPool.getDefault().makeClass("hidden.Only");
        hidden.addField(CtField.make("int only;", hidden));
        hidden.writeFile(folder.getRoot().getPath());
        // With a null parent only the bootstrap loader is asked first, so hidden.Only can be found
        // only through this loader.
        Class loaded = new URLClassLoader(new URL[] {folder.getRoot().toURI().toURL()}, null).loadClass("hidden.Only");
        LocalInstrumentationProxy proxy = new LocalInstrumentationProxy(instrumentation(loaded));
        assertEquals("only", proxy.getDeclaredFields(proxy.getAllLoadedClasses()[0])[0].name);
    }

    @Test(expected = IOException.class)
    public void anUnknownClassIsReportedAsIOException() throws Exception {
        // The fake instrumentation here reports no loaded classes, so "no.Such" cannot be found.
        new LocalInstrumentationProxy(instrumentation()).getDeclaredMethods(new ClassProxy("no.Such", "no.Such", false));
    }
}
