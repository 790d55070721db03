/*
 * Checked exception reporting that a given Java executable failed a check or could not be run.
 */
package ca.quarilor.common.vm;

public class DetectJreResourceException extends Exception {
    public DetectJreResourceException(String message) {
        super(message);
    }

    public DetectJreResourceException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
