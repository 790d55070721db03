/*
 * Callback that draws onto a Graphics context for an AWT component.
 */
package ca.quarilor.common;

import java.awt.Component;
import java.awt.Graphics;

public interface Painter {

    public void paint(Graphics g, Component component);

}
