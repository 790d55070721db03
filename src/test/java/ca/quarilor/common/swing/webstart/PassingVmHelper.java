/*
 * Supplies a VmHelper for tests. detect() and detect(null) return a VmStatus built with no
 * argument, which the class comment treats as passing. Any other Java home path gets a VmStatus
 * with the message "another VM". LauncherTest names this class as the vm-requirement-detector.
 */
package ca.quarilor.common.swing.webstart;

/**
 * A caller's VmHelper: this VM passes; another Java home fails.
 */
public class PassingVmHelper extends VmHelper {

    public String getName() {
        return "test";
    }

    public VmStatus detect() {
        return new VmStatus();
    }

    public VmStatus detect(String vmHomeDirectoryPath) {
        return vmHomeDirectoryPath == null ? new VmStatus() : new VmStatus("another VM");
    }

    public String getExplanation() {
        return "Choose a Java home.";
    }

    public String getSelectionExplanation() {
        return "That Java home does not work.";
    }
}
