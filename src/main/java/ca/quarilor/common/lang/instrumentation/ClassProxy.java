/*
 * Serializable snapshot of a class's binary name, canonical name and array flag, which travels
 * without the class itself being loaded.
 */
package ca.quarilor.common.lang.instrumentation;

import java.io.Serializable;

public class ClassProxy implements Serializable {

    public final String className;
    public final String canonicalName;
    public final boolean isArray;

    public ClassProxy(String className, String canonicalName, boolean isArray) {
        this.className = className;
        this.canonicalName = canonicalName;
        this.isArray = isArray;
    }
}
