/*
 * Describes one declared method by its owner, return type, name and parameter types, all held as
 * ClassProxy values so the whole description stays serializable.
 */
package ca.quarilor.common.lang.instrumentation;

import java.io.Serializable;

public class MethodProxy implements Serializable {

    public final ClassProxy ownerClass;
    public final ClassProxy returnType;
    public final String name;
    public final ClassProxy[] parameterTypes;

    public MethodProxy(ClassProxy ownerClass, ClassProxy returnType, String name, ClassProxy[] parameterTypes) {
        this.ownerClass = ownerClass;
        this.returnType = returnType;
        this.name = name;
        this.parameterTypes = parameterTypes;
    }
}
