/*
 * Supplies and replaces the class descriptors an implementation holds.
 */
package ca.quarilor.common;

public interface ClassDescriptorProvider {

    public ClassDescriptor[] getClassDescriptors();

    public void setClassDescriptors(ClassDescriptor[] descriptors);

}
