/*
 * Names a saved attach setup: a label, the display name of the target VM and the agents to load.
 * It converts to and from one text line, name|vm|agent[+options],..., which VmAttachManager stores
 * as a property value.
 */
package ca.quarilor.common.vm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VmAttachDescriptor {
    public final String name;
    public final String vmDescriptor;
    public final AgentDescriptor[] agentDescriptors;

    public VmAttachDescriptor(String name, String vmDescriptor, AgentDescriptor[] agentDescriptors) {
        this.name = name;
        this.vmDescriptor = vmDescriptor;
        this.agentDescriptors = agentDescriptors;
    }

    public static VmAttachDescriptor parseVmAttachDescriptor(String value) {

        // For "n|app.Main|/a.jar+x,/b.jar", name is n, the VM is app.Main and two agents result,
        // the first with options x. Fewer than three fields throws ArrayIndexOutOfBoundsException.
        String[] values = value.split("\\|");
        String name = values[0];
        String vmDescriptor = values[1];
        List agentDescriptorList = new ArrayList();

        String[] agentDescriptors = values[2].split(",");
        for (int i = 0; i < agentDescriptors.length; i++) {
            String[] props = agentDescriptors[i].split("\\+");
            agentDescriptorList.add(props.length == 1 ? new AgentDescriptor(new File(props[0])) : new AgentDescriptor(new File(props[0]), props[1]));
        }
        return new VmAttachDescriptor(name, vmDescriptor,
                (AgentDescriptor[]) agentDescriptorList.toArray(new AgentDescriptor[agentDescriptorList.size()]));
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(name);
        buffer.append("|");
        buffer.append(vmDescriptor);
        buffer.append("|");

        for (int j = 0; j < agentDescriptors.length; j++) {
            // Paths are written absolute, so a relative agent path read in comes back absolute on
            // the next save.
            buffer.append(agentDescriptors[j].agentFile.getAbsolutePath());
            if (agentDescriptors[j].options != null) {
                buffer.append("+");
                buffer.append(agentDescriptors[j].options);
            }
            if (j < agentDescriptors.length - 1) {
                buffer.append(",");
            }
        }

        return buffer.toString();
    }
}
