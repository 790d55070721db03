/*
 * Tests StatusBar, BasicStatusBar and StatusTextArea. StatusBar is checked for where it puts
 * Spacer children among its west, centre and east components, and for the frame its main method
 * opens. BasicStatusBar's connection light is painted into a small image and its middle pixel is
 * sampled for its colour. StatusTextArea is checked for trimming its log to the newest lines and
 * for opening a frame on double-click.
 */
package ca.quarilor.common.swing.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.quarilor.common.swing.Gui;
import ca.quarilor.common.swing.Spacer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

public class StatusBarTest {

    @Test
    public void spacersSitOnlyBetweenPresentNeighbours() throws Exception {
        // With all three parts set, the children run west, spacer, centre, spacer, east, which is
        // five components; each spacer prefers a size of 4×0.
        Component[] all = Gui.edt(() -> {
            StatusBar bar = new StatusBar();
            bar.setWestComponent(new JLabel("west"));
            bar.setCenterComponent(new JLabel("center"));
            bar.setEastComponent(new JLabel("east"));
            return bar.getComponents();
        });
        assertEquals(5, all.length);
        assertTrue(all[1] instanceof Spacer && all[3] instanceof Spacer);
        assertEquals(new Dimension(4, 0), all[1].getPreferredSize());

        // With west set and the centre cleared, there are only two children, and the second is a
        // label, not a spacer.
        Component[] noCenter = Gui.edt(() -> {
            StatusBar bar = new StatusBar();
            bar.setWestComponent(new JLabel("west"));
            bar.setCenterComponent(null);
            return bar.getComponents();
        });
        assertEquals(2, noCenter.length);
        assertTrue(noCenter[1] instanceof JLabel);

        // main opens its own window; the list of windows taken beforehand lets Gui.window find
        // only the new window that holds a StatusBar.
        List<Window> before = Arrays.asList(Window.getWindows());
        StatusBar.main(new String[0]);
        Window frame = Gui.window(before, StatusBar.class);
        assertTrue(frame.getWidth() >= Gui.find(frame, StatusBar.class).getPreferredSize().width);
        Gui.run(frame::dispose);
    }

    @Test
    public void basicStatusBarShowsTheConnectionState() throws Exception {
        BasicStatusBar bar = Gui.edt(BasicStatusBar::new);
        // Connecting turns the light green and sets both the status text and the light's tooltip
        // to "Connected"; disconnecting turns it red.
        Gui.run(() -> bar.setConnected(true));
        assertTrue(bar.greenRedLight.getGreen());
        assertEquals(Color.green.getRGB(), centre(bar.greenRedLight));
        assertEquals("Connected", bar.statusField.getText());
        assertEquals("Connected", bar.greenRedLight.getToolTipText());
        Gui.run(() -> bar.setConnected(false));
        assertEquals("Disconnected", bar.statusField.getText());
        assertEquals(Color.red.getRGB(), centre(bar.greenRedLight));
        // The light prefers a 12×12 size, the same size that centre paints.
        assertEquals(new Dimension(12, 12), bar.greenRedLight.getPreferredSize());
    }

    private static int centre(GreenRedLight light) throws Exception {
        // Paints the light into a 12×12 image and returns the colour of the middle pixel, at
        // (6,6).
        return Gui.paint(light, 12, 12).getRGB(6, 6);
    }

    @Test
    public void statusTextAreaKeepsTheLastLinesAndShowsThemOnDoubleClick() throws Exception {
        StatusTextArea area = Gui.edt(StatusTextArea::new);
        Gui.run(() -> {
            for (int i = 0; i < StatusTextArea.DEFAULT_MAX_LINES + 5; i++) {
                area.getStatusField().setText("line " + i);
            }
        });
        String[] lines = area.getText().split("\n");
        assertEquals(StatusTextArea.DEFAULT_MAX_LINES, lines.length);
        assertEquals("line 5", lines[0]);
        assertEquals("line 104", area.getStatusField().getText());
        // The event has a click count of 2, a double-click, which opens the area's frame.
        Gui.run(() -> area.field.dispatchEvent(new MouseEvent(area.field, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
        Gui.waitFor(() -> area.frame != null && area.frame.isShowing());
        Gui.run(() -> area.frame.dispose());
    }
}
