/*
 * Exposes loaded classes and their declared methods and fields as serializable proxy values,
 * reporting any lookup failure as IOException.
 */
package ca.quarilor.common.lang.instrumentation;

import java.io.IOException;

public interface InstrumentationProxy {

    public ClassProxy [] getAllLoadedClasses() throws IOException;

    public MethodProxy [] getDeclaredMethods(ClassProxy clazz) throws IOException;

    public FieldProxy[] getDeclaredFields(ClassProxy clazz) throws IOException;

    public void close();
}
