/*
 * Drives the disco ball logo components: ticking and painting the ball, the arc geometry and
 * direction reversal, the about dialog, the progress bar dialog with its buttons, and both main
 * methods. Swing work is handed to Gui.run and Gui.edt, and windows are located by title with
 * Gui.dialog. This lets the test thread wait for components built on the event thread instead of
 * touching them directly.
 */
package ca.quarilor.common.logo.sphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.quarilor.common.swing.Gui;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DiscoBallTest {

    @Test
    public void ballTicksWithinItsPixelDistanceAndPaintsItsPainters() throws Exception {
        // A distance of 10 keeps offsets in 0..9: a left tick from the start gives 9, and a right
        // tick from 9 wraps back to 0.
        DiscoBall ball = new DiscoBall(10);
        ball.setPaused(true);
        ball.tick(DiscoBall.DIRECTION_LEFT);
        assertEquals(9, ball.getOffset());
        ball.tick(DiscoBall.DIRECTION_RIGHT);
        assertEquals(0, ball.getOffset());
        List<String> painted = new ArrayList<>();
        // A painter receives the graphics and the component; one paint call must invoke it exactly
        // once.
        ball.addPainter((g, c) -> painted.add("painter"));
        Gui.run(() -> ball.setSize(100, 100));
        BufferedImage image = Gui.paint(ball, 100, 100);
        assertEquals(1, painted.size());
        boolean hasForeground = false;
        for (int x = 0; x < 100; x++) {
            // The whole middle row is scanned because the foreground is expected somewhere across
            // it, not at one fixed pixel.
            hasForeground |= image.getRGB(x, 50) == DiscoBall.DEFAULT_FOREGROUND.getRGB();
        }
        assertTrue(hasForeground);

        // setColors takes the background and then the foreground: the corner pixel turns blue
        // while green appears across the middle.
        ball.setColors(Color.blue, Color.green);
        image = Gui.paint(ball, 100, 100);
        assertEquals(Color.blue.getRGB(), image.getRGB(0, 0));
        boolean hasNewForeground = false;
        for (int x = 0; x < 100; x++) {
            hasNewForeground |= image.getRGB(x, 50) == Color.green.getRGB();
        }
        assertTrue(hasNewForeground);

        // Disposing the window that holds the ball must let the ball's thread end within two
        // seconds.
        Gui.show(ball);
        Gui.run(() -> SwingUtilities.getWindowAncestor(ball).dispose());
        ball.thread.join(2000);
        assertFalse(ball.thread.isAlive());
    }

    @Test
    public void arcsAndDirectionsRunBothWays() {
        Rectangle r = new Rectangle(0, 0, 10, 10);
        // The top arc, going left to right, starts at 180 degrees and sweeps -180, clockwise over
        // the top; going right to left flips the sign of the extent.
        Arc2D top = ArcFactory.getTop(r, Direction.LeftToRight);
        assertEquals(180.0, top.getAngleStart(), 0.0);
        assertEquals(-180.0, top.getAngleExtent(), 0.0);
        assertEquals(180.0, ArcFactory.getTop(r, Direction.RightToLeft).getAngleExtent(), 0.0);
        assertEquals(-180.0, ArcFactory.getRight(r, Direction.TopToBottom).getAngleExtent(), 0.0);
        assertEquals(Direction.BottomToTop, Direction.TopToBottom.reverse());
        assertEquals(Direction.LeftToRight, Direction.RightToLeft.reverse());
        try {
            // The left arc is vertical, so a horizontal direction must be refused with a
            // RuntimeException.
            ArcFactory.getLeft(r, Direction.LeftToRight);
            throw new AssertionError("horizontal direction accepted for a vertical arc");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void aboutDialogCloseAndProgressBarButtons() throws Exception {
        // The dialog is built on the event thread; the three strings are only display text.
        AboutDialog about = Gui.edt(() -> new AboutDialog(new JFrame(), "Example Corp", "Debugger", "0.1"));
        // invokeLater keeps the test thread free in case showing the dialog blocks its caller.
        SwingUtilities.invokeLater(() -> about.setVisible(true));
        Gui.waitFor(about::isShowing);
        Gui.click(Gui.button(about, "Close"));
        assertFalse(about.isShowing());
        // Closing the about dialog leaves its ball paused.
        assertTrue(about.discoball.paused);

        List<String> events = new ArrayList<>();
        DiscoBallProgressBar bar = Gui.edt(() -> new DiscoBallProgressBar("Working", true, true));
        bar.addEventListener(new DiscoBallProgressBar.EventListener() {
            public void background() {
                events.add("background");
            }

            public void cancel() {
                events.add("cancel");
            }
        });
        SwingUtilities.invokeLater(() -> DiscoBallProgressBar.showDialog(new JFrame(), "Server work", bar));
        Dialog dialog = Gui.dialog("Server work");
        Gui.click(Gui.button(dialog, "Background"));
        Gui.click(Gui.button(dialog, "Cancel"));
        // Each button fires its own callback once, in the order the buttons were clicked.
        assertEquals(List.of("background", "cancel"), events);
        Gui.run(dialog::dispose);
    }

    @Test
    public void mainsShowTheirButtonsAndReachTheirListeners() throws Exception {
        // The snapshot of open windows lets Gui.window pick out the frame that main creates.
        List<Window> before = Arrays.asList(Window.getWindows());
        DiscoBall.main(new String[0]);
        Window frame = Gui.window(before, DiscoBall.class);
        Gui.click(Gui.button(frame, "Left"));
        Gui.click(Gui.button(frame, "Right"));
        // After the Left and Right buttons, the text field holds a plain number.
        assertTrue(Gui.find(frame, JTextField.class).getText().matches("\\d+"));
        Gui.run(frame::dispose);

        // main runs on its own thread so the test thread stays free to click Cancel; main must
        // then finish within ten seconds.
        Thread main = new Thread(() -> DiscoBallProgressBar.main(new String[0]));
        main.start();
        Gui.click(Gui.button(Gui.dialog("Server work"), "Cancel"));
        main.join(10000);
        assertFalse(main.isAlive());
    }
}
