/*
 * Keeps the saved list of VmAttachDescriptor entries in one shared instance and persists it to a
 * properties file in the user's home directory, one entry per key vm_attach_descriptor_N. The
 * constructor loads the file, and add and set change only the in-memory list until saveProperties
 * writes it back. attach resolves an entry's VM by display name through AutoSelector and loads its
 * agents through the Attach API. The Properties object is kept between load and save, so keys
 * outside the descriptor prefix are written back unchanged.
 */
package ca.quarilor.common.vm;

import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class VmAttachManager {
    private static VmAttachManager instance;

    public static final String KEY_VM_ATTACH_DESCRIPTOR = "vm_attach_descriptor";
    public static final String PROPERTIES_ROOT_NAME = "vm_attach_manager.properties";

    /**
     * Created lazily on the first call, which also reads the file.
     */
    public static VmAttachManager getInstance() {
        if (instance == null) {
            instance = new VmAttachManager();
        }
        return instance;
    }

    /**
     * Resolved once when the class initializes, from user.home at that time.
     */
    public static final String PROPERTIES_LOCATION = System.getProperty("user.home") + File.separator + PROPERTIES_ROOT_NAME;
    public static final File PROPERTIES_FILE = new File(PROPERTIES_LOCATION);


    Properties properties;
    /**
     * Entries in load order, then in the order added; saveProperties numbers them by this order.
     */
    List vmAttachDescriptorList = new ArrayList();

    private VmAttachManager() {
        try {
            // A failed load is logged and leaves the list empty, so getInstance still returns an
            // instance.
            loadProperties();
        } catch (Exception e) {
            System.out.println("LOG: couldn't load properties.");
            e.printStackTrace();
        }
    }

    public void loadProperties() throws IOException {
        // Clearing first makes a reload replace the list rather than append to it; with no file
        // the list stays empty.
        vmAttachDescriptorList.clear();

        properties = new Properties();

        if (PROPERTIES_FILE.exists()) {
            InputStream is = new FileInputStream(PROPERTIES_FILE);
            properties.load(is);
            is.close();
            extractAndSortVmAttachDescriptorProperties(properties);
        }
    }

    public void saveProperties() throws IOException {
        // All old descriptor keys are removed and the list is rewritten from index 0, so loaded
        // keys _2 and _7 are saved as _0 and _1.
        clearVmAttachDescriptors();
        VmAttachDescriptor[] vmAttachDescriptors = getVmAttachDescriptors();
        for (int i = 0; i < vmAttachDescriptors.length; i++) {
            properties.put(KEY_VM_ATTACH_DESCRIPTOR + "_" + i, vmAttachDescriptors[i].toString());
        }

        OutputStream os = new FileOutputStream(PROPERTIES_FILE);
        properties.store(os, "");
        os.close();
    }

    private void clearVmAttachDescriptors() {
        Set set = new HashSet();
        // Keys are copied first so removing them does not disturb iteration over the live key set.
        set.addAll(properties.keySet());
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            if (key.startsWith(KEY_VM_ATTACH_DESCRIPTOR)) {
                properties.remove(key);
            }
        }
    }

    public void addVmAttachDescriptor(String name, VirtualMachineDescriptor vmDescriptor, AgentDescriptor agentDescriptor) {
        addVmAttachDescriptor(name, vmDescriptor, new AgentDescriptor[]{agentDescriptor});
    }

    public void addVmAttachDescriptor(String name, VirtualMachineDescriptor vmDescriptor, AgentDescriptor[] agentDescriptors) {
        // Only the display name is kept, so a later attach finds the VM by name, not by its
        // process id.
        addVmAttachDescriptor(new VmAttachDescriptor(name, vmDescriptor.displayName(), agentDescriptors));
    }

    public void addVmAttachDescriptor(VmAttachDescriptor vmAttachDescriptor) {
        vmAttachDescriptorList.add(vmAttachDescriptor);
    }

    public void setVmAttachDescriptors(VmAttachDescriptor[] vmAttachDescriptors) {
        vmAttachDescriptorList.clear();
        vmAttachDescriptorList.addAll(Arrays.asList(vmAttachDescriptors));
    }

    public VmAttachDescriptor[] getVmAttachDescriptors() {
        // Returns a new array in list order; the descriptors themselves are shared.
        return (VmAttachDescriptor[]) vmAttachDescriptorList.toArray(new VmAttachDescriptor[vmAttachDescriptorList.size()]);
    }

    public void attach(VmAttachDescriptor vmAttachDescriptor) throws DuplicateVmException, VmNotFoundException, IOException, AttachNotSupportedException, AgentInitializationException, AgentLoadException {
        // Duplicates throw rather than open the chooser, since handleDuplicates is false.
        VirtualMachineDescriptor vmd = AutoSelector.getVirtualMachine(vmAttachDescriptor.vmDescriptor, false);
        attach(vmAttachDescriptor, vmd);
    }

    public void attach(VmAttachDescriptor vmAttachDescriptor, VirtualMachineDescriptor vmd) throws IOException, AttachNotSupportedException, AgentInitializationException, AgentLoadException {
        VirtualMachine vm = VirtualMachine.attach(vmd);
        // Agents load in array order; a failure throws and the rest are not loaded.
        for (int i = 0; i < vmAttachDescriptor.agentDescriptors.length; i++) {
            vm.loadAgent(vmAttachDescriptor.agentDescriptors[i].agentFile.getAbsolutePath(), vmAttachDescriptor.agentDescriptors[i].options);
        }
    }

    public static VirtualMachineDescriptor[] getActiveVmDescriptors() {
        // Each call takes a fresh list of the VMs visible to the Attach API.
        final List list = VirtualMachine.list();
        return (VirtualMachineDescriptor[]) list.toArray(new VirtualMachineDescriptor[list.size()]);
    }

    public boolean isActive(VmAttachDescriptor descriptor) {
        VirtualMachineDescriptor[] virtualMachineDescriptors = getActiveVmDescriptors();
        for (int i = 0; i < virtualMachineDescriptors.length; i++) {
            // True when at least one running VM has the saved display name, however many share it.
            if (descriptor.vmDescriptor.equals(virtualMachineDescriptors[i].displayName())) {
                return true;
            }
        }
        return false;
    }

    private void extractAndSortVmAttachDescriptorProperties(Properties properties) {
        List list = new ArrayList();
        Map map = new HashMap();
        for (Iterator it = properties.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            String value = properties.getProperty(key);
            if (key.startsWith(KEY_VM_ATTACH_DESCRIPTOR)) {
                // Keys must be the prefix, an underscore and an integer. Anything else throws, and
                // loading stops. A malformed value is skipped, so the other entries still load and
                // a later save keeps them.
                String numericText = key.substring(KEY_VM_ATTACH_DESCRIPTOR.length() + 1, key.length());
                Integer integer = new Integer(numericText);
                try {
                    map.put(integer, VmAttachDescriptor.parseVmAttachDescriptor(value));
                    list.add(integer);
                } catch (RuntimeException e) {
                    System.out.println("LOG: skipped malformed entry " + key);
                }
            }
        }
        // The numeric sort keeps entries in index order, so _10 follows _2 rather than preceding
        // it as it would in text order.
        Collections.sort(list);
        for (Iterator it = list.listIterator(); it.hasNext(); ) {
            Integer integer = (Integer) it.next();
            addVmAttachDescriptor((VmAttachDescriptor) map.get(integer));
        }
    }

    /**
     * Demo: saves one entry with three agents to the real properties file, then reloads it.
     */
    public static void main(String[] args) {
        try {
            VmAttachManager vmAttachManager = VmAttachManager.getInstance();
            AgentDescriptor[] agentDescriptors = new AgentDescriptor[3];
            agentDescriptors[0] = new AgentDescriptor(new File("C:/temp/agent0.jar"), "whatever0");
            agentDescriptors[1] = new AgentDescriptor(new File("C:/temp/agent1.jar"), "whatever1");
            agentDescriptors[2] = new AgentDescriptor(new File("C:/temp/agent2.jar"), "whatever2");
            VmAttachDescriptor vad = new VmAttachDescriptor("name0", "hello.goodbye", agentDescriptors);
            vmAttachManager.addVmAttachDescriptor(vad);
            vmAttachManager.saveProperties();
            vmAttachManager.loadProperties();
            System.out.println();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
