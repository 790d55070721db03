/*
 * Abstract base for a helper that names a kind of Java VM and detects it, either by default or in
 * a given home directory. Each detection returns a VmStatus, and the helper also supplies
 * explanatory text for the user.
 */
package ca.quarilor.common.swing.webstart;

public abstract class VmHelper {
    /**
     * Success has a null reason; only the String constructor sets failed.
     */
    public static class VmStatus {
        public final boolean failed;
        public final String reason;

        public VmStatus() {
            failed = false;
            reason = null;
        }

        public VmStatus(String reason) {
            failed = true;
            this.reason = reason;
        }
    }

    public abstract String getName();

    public abstract VmStatus detect();

    public abstract VmStatus detect(String vmHomeDirectoryPath);

    public abstract String getExplanation();

    public abstract String getSelectionExplanation();
}
