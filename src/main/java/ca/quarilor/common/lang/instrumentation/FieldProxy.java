/*
 * Pairs a field's name with a ClassProxy describing its declared type, as getDeclaredFields builds
 * it.
 */
package ca.quarilor.common.lang.instrumentation;

import java.io.Serializable;

public class FieldProxy implements Serializable {

    public final ClassProxy type;
    public final String name;

    public FieldProxy(ClassProxy type, String name) {
        this.type = type;
        this.name = name;
    }
}
