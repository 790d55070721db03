/*
 * Finds a running JVM through the Attach API's VirtualMachine.list, either by exact display name
 * or by process id. The strict lookup collects all matches and throws when there are none. On
 * duplicates it either throws or asks the user through ConnectorDialog. The lenient lookups return
 * the first match or null.
 */
package ca.quarilor.common.vm;

import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoSelector {

    /**
     * With handleDuplicates set, two or more matches open the chooser, which lists every running
     * VM rather than only the matches and returns null on cancel or with no row selected.
     */
    public static VirtualMachineDescriptor getVirtualMachine(String displayName, boolean handleDuplicates) throws DuplicateVmException, VmNotFoundException {
        List matchList = new ArrayList();
        final List list = VirtualMachine.list();
        VirtualMachineDescriptor vmd = null;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            vmd = (VirtualMachineDescriptor) it.next();
            if (vmd.displayName().equals(displayName)) {
                matchList.add(vmd);
            }
        }
        if (matchList.size() == 0) {
            throw new VmNotFoundException(displayName);
        }
        if (matchList.size() > 1) {
            if (handleDuplicates) {
                return ConnectorDialog.showConnectorDialog();
            } else {
                throw new DuplicateVmException(displayName);
            }
        }
        return (VirtualMachineDescriptor) matchList.get(0);
    }

    public static VirtualMachineDescriptor getVirtualMachine(String displayName) {
        final List list = VirtualMachine.list();
        VirtualMachineDescriptor vmd = null;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            vmd = (VirtualMachineDescriptor) it.next();
            if (vmd.displayName().equals(displayName)) {
                return vmd;
            }
        }
        return null;
    }

    /**
     * Process ids are compared as text, so pid 1234 matches a descriptor whose id is "1234".
     */
    public static VirtualMachineDescriptor getVirtualMachine(int pid) {
        final List list = VirtualMachine.list();
        VirtualMachineDescriptor vmd = null;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            vmd = (VirtualMachineDescriptor) it.next();
            if (vmd.id().equals(Integer.toString(pid))) {
                return vmd;
            }
        }
        return null;
    }

    /**
     * Demo: prints the id of the VM named vmconnector.TestServer; a missing VM, or a null choice
     * from the chooser, ends in a printed stack trace.
     */
    public static void main(String[] args) {
        try {
            System.out.println("VM: " + getVirtualMachine("vmconnector.TestServer", true).id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
