/*
 * Signals that no running VM has the display name held here.
 */
package ca.quarilor.common.vm;

public class VmNotFoundException extends Exception {
    public final String vmDescriptor;

    public VmNotFoundException(String vmDescriptor) {
        this.vmDescriptor = vmDescriptor;
    }
}
