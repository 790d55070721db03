/*
 * Answers InstrumentationProxy queries in the same JVM from an Instrumentation handle, copying
 * each Class, Field and Method into ClassProxy, FieldProxy and MethodProxy values.
 * getDeclaredFields and getDeclaredMethods both turn a ClassProxy back into a live Class through
 * loadedClass, which scans the loaded classes by binary name before falling back to Class.forName.
 * Any exception or linkage error during that lookup or the reflection is wrapped in an
 * IOException, so callers handle one failure type. The only state is the Instrumentation, and
 * close does nothing.
 */
package ca.quarilor.common.lang.instrumentation;

import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LocalInstrumentationProxy implements InstrumentationProxy {

    private final Instrumentation instrumentation;

    public LocalInstrumentationProxy(Instrumentation instrumentation) {
        this.instrumentation = instrumentation;
    }

    @Override
    public ClassProxy[] getAllLoadedClasses() throws IOException {
        Class [] classes = instrumentation.getAllLoadedClasses();
        ClassProxy[] classProxies = new ClassProxy[classes.length];
        for (int i = 0; i < classes.length; i++) {
            // getName gives the binary name that loadedClass later matches on; getCanonicalName is
            // null for anonymous and local classes.
            classProxies[i] = new ClassProxy(classes[i].getName(), classes[i].getCanonicalName(), classes[i].isArray());
        }
        return classProxies;
    }

    @Override
    public FieldProxy[] getDeclaredFields(ClassProxy clazz) throws IOException {
        try {
            // The class is the loaded one of that name, whatever its loader, and is not initialized.
            Class realClass = loadedClass(clazz.className);
            Field [] fields = realClass.getDeclaredFields();
            FieldProxy [] proxies = new FieldProxy[fields.length];
            for (int i = 0; i < fields.length; i++) {
                Class type = fields[i].getType();
                ClassProxy typeProxy = new ClassProxy(type.getName(), type.getCanonicalName(), type.isArray());
                proxies[i] = new FieldProxy(typeProxy, fields[i].getName());
            }
            return proxies;
        } catch (Exception | LinkageError e) {
            // A class whose linking fails, such as with NoClassDefFoundError, is reported too.
            throw new IOException("Couldn't retrieve fields for class " + clazz, e);
        }
    }

    @Override
    public MethodProxy[] getDeclaredMethods(ClassProxy clazz) throws IOException {
        try {
            // Same lookup as in getDeclaredFields.
            Class realClass = loadedClass(clazz.className);
            Method [] methods = realClass.getDeclaredMethods();
            MethodProxy[] proxies = new MethodProxy[methods.length];
            for (int i = 0; i < methods.length; i++) {
                Class returnType = methods[i].getReturnType();
                ClassProxy returnTypeProxy = new ClassProxy(returnType.getName(), returnType.getCanonicalName(), returnType.isArray());
                Class [] parameterTypes = methods[i].getParameterTypes();
                ClassProxy[] parameterTypeProxies = new ClassProxy[parameterTypes.length];
                for (int j = 0; j < parameterTypes.length; j++) {
                    parameterTypeProxies[j] = new ClassProxy(parameterTypes[j].getName(), parameterTypes[j].getCanonicalName(), parameterTypes[j].isArray());
                }
                // The owner is the ClassProxy that was passed in, so every MethodProxy from one
                // call shares that instance.
                proxies[i] = new MethodProxy(clazz, returnTypeProxy, methods[i].getName(), parameterTypeProxies);
            }
            return proxies;
        } catch (Exception | LinkageError e) {
            throw new IOException("Couldn't retrieve methods for class " + clazz, e);
        }
    }

    /**
     * Returns the first loaded class whose name matches, so if two loaders hold the same name, the
     * order of getAllLoadedClasses decides which is used. Each call rescans the whole list.
     */
    private Class loadedClass(String className) throws ClassNotFoundException {
        for (Class loaded : instrumentation.getAllLoadedClasses()) {
            if (loaded.getName().equals(className)) {
                return loaded;
            }
        }
        // A ClassNotFoundException thrown here reaches the callers as their IOException.
        return Class.forName(className, false, getClass().getClassLoader());
    }

    @Override
    public void close() {
        // no-op
    }
}
