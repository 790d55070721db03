package ca.quarilor.common.swing;

/**
 * A callback method.
 */
public interface GenericCallback {

    /**
     * Invoked on updates.
     */
    void callback();
}
