/*
 * Holds class descriptors in a plain array that starts empty. The getter returns the same array
 * that was last set, not a copy.
 */
package ca.quarilor.common;

public class DefaultClassDescriptorProvider implements ClassDescriptorProvider {

    ClassDescriptor[] descriptors = new ClassDescriptor[0];


    public DefaultClassDescriptorProvider() {
        // Starts with an empty array, so the getter returns null only if null is set later.
        this (new ClassDescriptor[0] );
    }

    public DefaultClassDescriptorProvider(ClassDescriptor[] descriptors) {
        this.descriptors = descriptors;
    }


    public ClassDescriptor[] getClassDescriptors() {
        return this.descriptors;
    }

    public void setClassDescriptors(ClassDescriptor[] descriptors) {
        this.descriptors = descriptors;
    }
}
