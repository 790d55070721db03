/*
 * Computes and applies top-left positions that centre a dialog or window over a parent window or
 * over the usable screen area. Every variant ends in getCenterPlacement, which reads only the
 * component's size from its bounds. A dialog should therefore be sized, for example packed, before
 * it is placed.
 */
package ca.quarilor.common.swing;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class SwingUtilitiesX {
    public static Point getDialogPlacement(Window window, JDialog dialog) {
        return getCenterPlacement(window.getBounds(), dialog.getBounds());
    }
    /**
     * Centres componentBounds inside containerBounds, shifts left or up by any amount that would
     * pass the right or bottom of the usable screen size, and then clamps to 0. Example: a
     * container at x 1800 with width 400, a component of width 200 and a screen width of 1920 give
     * an offset of 100. The overflow is -180, which makes the offset -80, so x is 1720 and the
     * right edge lands at 1920.
     */
    public static Point getCenterPlacement(Rectangle containerBounds, Rectangle componentBounds) {
        Rectangle desktopBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();        
        int xOffset = (containerBounds.width - componentBounds.width) / 2;
        int yOffset = (containerBounds.height - componentBounds.height) / 2;
        int xDiff = desktopBounds.width - (containerBounds.x + xOffset + componentBounds.width);
        if (xDiff < 0)
            xOffset += xDiff;
        int yDiff = desktopBounds.height - (containerBounds.y + yOffset + componentBounds.height);
        if (yDiff < 0)
            yOffset += yDiff;
        int x = Math.max(containerBounds.x + xOffset, 0);
        int y = Math.max(containerBounds.y + yOffset, 0);
        return new Point(x, y);
    }
    /**
     * Centres the window on the usable screen area rather than on a parent.
     */
    public static Point getCenterPlacement(Window w) {
        Rectangle windowBounds = w.getBounds();
        Rectangle screenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return getCenterPlacement(screenBounds, windowBounds);
    }
    public static Point getDialogPlacement(JDialog dialog) {
        Rectangle windowBounds = dialog.getBounds();
        Rectangle screenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return getCenterPlacement(screenBounds, windowBounds);
    }
    public static Point getDialogPlacement(JComponent parentComponent, JDialog dialog) {
        Window w = SwingUtilities.windowForComponent(parentComponent);
        return getDialogPlacement(w, dialog);
    }
    public static void placeDialog(Window parentWindow, JDialog dialog) {
        dialog.setLocation(getDialogPlacement(parentWindow, dialog));
    }
    public static void placeDialog(JDialog dialog) {
        dialog.setLocation(getDialogPlacement(dialog));
    }
    public static void placeDialog(JComponent parentComponent, JDialog dialog) {
        dialog.setLocation(getDialogPlacement(parentComponent, dialog));
    }    
}
