/*
 * Signals that several running VMs share the display name held here.
 */
package ca.quarilor.common.vm;

public class DuplicateVmException extends Exception {
    public final String vmDescriptor;

    public DuplicateVmException(String vmDescriptor) {
        this.vmDescriptor = vmDescriptor;
    }
}
