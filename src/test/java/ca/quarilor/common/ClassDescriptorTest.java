package ca.quarilor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ca.quarilor.common.lang.BehaviourDefinition;
import ca.quarilor.common.lang.instrumentation.ClassProxy;

import org.junit.Test;

public class ClassDescriptorTest {

    private static final ClassDescriptor ACME = new ClassDescriptor(new String[] {"com", "acme"}, null);

    @Test
    public void packagePrefixAndClassNameMatching() {
        assertTrue(ACME.matches("com.acme.Foo"));
        assertTrue(ACME.matches("com.acme.util.Foo"));
        assertFalse(ACME.matches("com.Foo"));
        assertFalse(ACME.matches("com.acmex.Foo"));
        assertFalse(ACME.matches("Foo"));
        ClassDescriptor foo = new ClassDescriptor(new String[] {"com", "acme"}, "Foo");
        assertTrue(foo.matches("com.acme.util.Foo"));
        assertFalse(foo.matches("com.acme.Bar"));
        assertEquals("com.acme.*", ACME.toString());
        assertEquals("com.acme.Foo", foo.toString());
        assertEquals("com.acme", ACME.getPackageText());
        assertEquals(null, ClassDescriptor.getPackageAndSimpleClassName("Foo")[0]);
    }

    @Test
    public void inclusionTrackerIncludesWhatAnyDescriptorMatches() {
        InclusionTracker tracker = new AbstractController() { }.getInclusionTracker();
        assertFalse(tracker.isIncluded("com.acme.Foo"));
        tracker.setClassDescriptors(new ClassDescriptor[] {ACME, new ClassDescriptor(new String[] {"org"}, "Bar")});
        assertTrue(tracker.isIncluded("com.acme.Foo"));
        assertTrue(tracker.isIncluded("org.x.Bar"));
        assertFalse(tracker.isIncluded("org.x.Baz"));
        tracker.setInclusions(new ClassDescriptor[] {ACME});
        assertEquals(1, tracker.getClassDescriptors().length);
        tracker.clearInclusions();
        assertFalse(tracker.isIncluded("com.acme.Foo"));

        ClassDescriptor[] descriptors = {ACME};
        DefaultClassDescriptorProvider provider = new DefaultClassDescriptorProvider(descriptors);
        assertSame(descriptors, provider.getClassDescriptors());
    }

    @Test
    public void methodAndFieldDescriptorsRenderTheirTarget() {
        MethodDescriptor method = new MethodDescriptor();
        method.setClassDescriptor(ACME);
        method.setMethodName("run");
        method.addParameterType(new ClassProxy("int", "int", false));
        assertEquals(1, method.getParameterTypes().length);
        assertTrue(method.toString().startsWith("com.acme.*:run(["));

        FieldDescriptor field = new FieldDescriptor();
        field.setClassDescriptor(ACME);
        field.setFieldIndex(2);
        assertEquals("com.acme.*: [index: 2]", field.toString());
        field.setFieldName("count");
        assertFalse(field.isIndexBasedDescriptor());
        assertTrue(field.toString().contains("count"));
    }

    @Test
    public void behaviourDefinitionRendersMethodsAndConstructors() {
        BehaviourDefinition method = new BehaviourDefinition();
        method.setStatic(true);
        method.setReturnType("int");
        method.setName("foo");
        method.setParameterTypes(new String[] {"String", "int"});
        method.setExceptionTypes(new String[] {"IOException"});
        method.setBody("return 1;");
        assertEquals("public static int foo(String, int) throws IOException {\n    return 1;\n}", method.toString());

        BehaviourDefinition constructor = new BehaviourDefinition();
        constructor.setConstructor(true);
        constructor.setAccess(BehaviourDefinition.ACCESS_PACKAGE);
        constructor.setStatic(true);
        constructor.setBody("a();\nb();");
        assertEquals("<init>() {\n    a();\n    b();\n}", constructor.toString());
    }
}
