/*
 * Checked exception for an invalid agent setup, such as a missing agent jar.
 */
package ca.quarilor.common.lang.instrumentation;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }
}
