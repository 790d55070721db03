package ca.quarilor.common.swing;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * An empty component of a fixed size.
 */
public class Spacer extends JComponent {

    public Spacer(int width, int height) {
        Dimension size = new Dimension(width, height);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }
}
