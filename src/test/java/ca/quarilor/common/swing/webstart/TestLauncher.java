package ca.quarilor.common.swing.webstart;

/**
 * A caller's Launcher: runs the main class here when its VmHelper's check passes, otherwise in a
 * second JVM from the Java home named by the launch.java.home property.
 */
public class TestLauncher extends Launcher {

    public void launch() throws Exception {
        if (!new PassingVmHelper().detect(System.getProperty("launch.java.home")).failed) {
            launchApp();
        } else {
            launchApp(System.getProperty("launch.java.home"));
        }
    }
}
