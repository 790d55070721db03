package ca.quarilor.common.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A field that takes the spare width, with its button at the right.
 */
public class FieldEditorPanel extends JPanel {

    public FieldEditorPanel(Component field, Component button) {
        super(new BorderLayout());
        add(field, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }
}
