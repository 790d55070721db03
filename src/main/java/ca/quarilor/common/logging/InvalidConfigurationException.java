/*
 * Unchecked exception thrown while loading a logging configuration, carrying a message or a cause.
 */
package ca.quarilor.common.logging;

public class InvalidConfigurationException extends RuntimeException {

    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
