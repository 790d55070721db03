/*
 * Integration tests that start child JVMs running AttachTarget, wait until each one is listed, and
 * forcibly destroy all of them after every test. The first test attaches UniversalAgent with a
 * properties file that names a free port and EchoHandler, then talks to the agent's object server
 * through ObjectClient and ConnectionController until the server is killed. The second test checks
 * AutoSelector lookups by display name and by pid, including the cases of a duplicate name and an
 * unknown name. The third test saves and reloads VmAttachManager descriptors, then attaches to a
 * child by its display name.
 */
package ca.quarilor.common.vm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.quarilor.common.io.IOUtil;
import ca.quarilor.common.lang.instrumentation.UniversalAgent;
import ca.quarilor.common.lang.instrumentation.UniversalAgentClient;
import ca.quarilor.common.net.ConnectionController;
import ca.quarilor.common.net.ObjectClient;

import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs against the packaged jar: the agent is loaded from it into child VMs.
 */
public class AttachIT {

    /**
     * A child's display name is this class name followed by its arguments, so NAME + " single"
     * finds the child started with "single".
     */
    static final String NAME = AttachTarget.class.getName();
    /**
     * Resolved against the working directory, so the children find the test classes only when the
     * tests run from the project root.
     */
    static final String TEST_CLASSES = new File("target/test-classes").getAbsolutePath();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A child exits only when its standard input closes, so anything left in this list would
     * otherwise keep running after the test.
     */
    private final List<Process> children = new ArrayList<>();

    @After
    public void stopChildren() {
        children.forEach(Process::destroyForcibly);
    }

    /**
     * Polls every 100 ms, for up to 20 s, until AutoSelector lists the new pid, so that attaching
     * and name lookups see the child.
     */
    private Process child(String... args) throws Exception {
        Process process = AttachTarget.start(TEST_CLASSES, args);
        children.add(process);
        long end = System.currentTimeMillis() + 20000;
        while (AutoSelector.getVirtualMachine((int) process.pid()) == null) {
            assertTrue("child VM not listed", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        return process;
    }

    /**
     * The file's absolute path later comes back as the agent args in EchoHandler's reply, and the
     * port it names is where the agent's object server listens.
     */
    private File configuration(int port) throws Exception {
        Properties properties = new Properties();
        properties.setProperty(UniversalAgent.PROPERTY_PORT, Integer.toString(port));
        properties.setProperty(UniversalAgent.PROPERTY_OBJECT_HANDLER_CLASS, EchoHandler.class.getName());
        File file = folder.newFile();
        try (FileOutputStream os = new FileOutputStream(file)) {
            properties.store(os, null);
        }
        return file;
    }

    /**
     * Binding port 0 makes the OS pick an unused port, and closing the socket releases that port
     * for the agent to bind.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The agent's server starts after the attach returns, so refused connections are retried every
     * 100 ms, for up to 20 s.
     */
    private static ObjectClient client(int port) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                return new ObjectClient("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                assertTrue("object server not reachable", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void universalAgentServesHandledObjectsUntilKilled() throws Exception {
        Process process = child("agent");
        int port = freePort();
        File config = configuration(port);
        // Detaching ends only the attach session; the agent stays loaded, and from here on the
        // test reaches it over its socket.
        VirtualMachine vm = VirtualMachine.attach(Long.toString(process.pid()));
        UniversalAgentClient.connect(vm, config);
        vm.detach();

        ObjectClient client = client(port);
        assertTrue(client.sendHeartbeat());
        // The expected reply is the echoed object, then the agent args (the config path), then
        // true because the handler's Instrumentation is the controller's.
        assertEquals("echo:ping:" + config.getAbsolutePath() + ":true", client.handleObject("ping"));
        try {
            // A File is outside the agent's accepted classes, so the exchange must fail with an
            // IOException rather than return a reply.
            client.handleObject(new File("outside the filter"));
            fail("a class outside the filter was read");
        } catch (IOException expected) {
        }
        assertTrue(client(port).close());

        // A stream that does not begin with the expected handshake gets the connection closed, so
        // read sees end of stream (-1).
        try (Socket bad = new Socket("127.0.0.1", port)) {
            new ObjectOutputStream(bad.getOutputStream()).writeObject("not the handshake");
            assertEquals(-1, bad.getInputStream().read());
        }
        // While one connection sits idle, another client must still be served. The request runs on
        // its own thread so that a blocked server fails the 20 s get instead of hanging the test.
        try (Socket silent = new Socket("127.0.0.1", port)) {
            FutureTask<Object> again = new FutureTask<>(() -> client(port).handleObject("again"));
            new Thread(again).start();
            assertTrue(again.get(20, TimeUnit.SECONDS).toString().startsWith("echo:again:"));
        }

        // PROPERTY_CONNECTED events are queued, so TRUE is expected once the controller connects
        // and FALSE once the server is killed.
        LinkedBlockingQueue<Object> connected = new LinkedBlockingQueue<>();
        ConnectionController controller = ConnectionController.getInstance();
        controller.addPropertyChangeListener(e -> {
            if (ConnectionController.PROPERTY_CONNECTED.equals(e.getPropertyName())) {
                connected.add(e.getNewValue());
            }
        });
        controller.setConnectionProperties("127.0.0.1", port);
        assertEquals(Boolean.TRUE, connected.poll(20, TimeUnit.SECONDS));

        assertTrue(client(port).killServer());
        assertEquals(Boolean.FALSE, connected.poll(20, TimeUnit.SECONDS));
        controller.close();
    }

    @Test
    public void autoSelectorFindsByNameAndPidAndRefusesDuplicates() throws Exception {
        // One child is named "single" and two share "twin", for the duplicate case.
        Process single = child("single");
        child("twin");
        child("twin");
        // With the false flag, lookups throw: DuplicateVmException for the twins and
        // VmNotFoundException for an unknown name. The overloads without that flag return null for
        // an unknown name.
        VirtualMachineDescriptor found = AutoSelector.getVirtualMachine(NAME + " single", false);
        assertEquals(Long.toString(single.pid()), found.id());
        assertEquals(found.id(), AutoSelector.getVirtualMachine((int) single.pid()).id());
        assertEquals(found.id(), AutoSelector.getVirtualMachine(NAME + " single").id());
        assertNull(AutoSelector.getVirtualMachine(NAME + " nobody"));
        try {
            AutoSelector.getVirtualMachine(NAME + " twin", false);
            fail("duplicates accepted");
        } catch (DuplicateVmException expected) {
        }
        try {
            AutoSelector.getVirtualMachine(NAME + " nobody", false);
            fail("unknown name accepted");
        } catch (VmNotFoundException expected) {
        }
    }

    @Test
    public void vmAttachManagerSavesReloadsAndAttachesByDisplayName() throws Exception {
        // Makes sure user.home points to a test directory, because saveProperties writes
        // VmAttachManager.PROPERTIES_FILE there.
        assertTrue(System.getProperty("user.home").endsWith("test-home"));
        new File(System.getProperty("user.home")).mkdirs();
        child("managed");
        int port = freePort();
        File jar = IOUtil.getJarForClass(UniversalAgent.class);
        AgentDescriptor agent = new AgentDescriptor(jar, configuration(port).getAbsolutePath());
        VmAttachDescriptor managed = new VmAttachDescriptor("managed", NAME + " managed", new AgentDescriptor[] {agent});
        // Twelve descriptors: index 0 points at the running "managed" child, and the other eleven
        // name main classes that no running VM has.
        VmAttachDescriptor[] saved = new VmAttachDescriptor[12];
        for (int i = 0; i < saved.length; i++) {
            saved[i] = i == 0 ? managed : new VmAttachDescriptor("n" + i, "gone.Main" + i, new AgentDescriptor[] {new AgentDescriptor(jar)});
        }
        VmAttachManager manager = VmAttachManager.getInstance();
        manager.setVmAttachDescriptors(saved);
        manager.saveProperties();
        // Appends a thirteenth, malformed entry (index 12); the reload must skip it and still
        // yield exactly the twelve saved descriptors, in order.
        Files.write(VmAttachManager.PROPERTIES_FILE.toPath(), "vm_attach_descriptor_12=malformed\n".getBytes(), StandardOpenOption.APPEND);
        manager.loadProperties();
        VmAttachDescriptor[] loaded = manager.getVmAttachDescriptors();
        String[] names = new String[loaded.length];
        for (int i = 0; i < loaded.length; i++) {
            names[i] = loaded[i].toString();
        }
        String[] expected = new String[saved.length];
        for (int i = 0; i < saved.length; i++) {
            expected[i] = saved[i].toString();
        }
        assertArrayEquals(expected, names);
        // isActive is true only for a descriptor whose display name matches a running VM;
        // gone.Main11 matches none.
        assertTrue(manager.isActive(loaded[0]));
        assertFalse(manager.isActive(loaded[11]));

        // Attaching by display name loads the agent jar with its configuration, so the echo
        // handler then answers on the configured port.
        manager.attach(loaded[0]);
        ObjectClient client = client(port);
        assertTrue(((String) client.handleObject("x")).startsWith("echo:x:"));
        client.killServer();
    }
}
