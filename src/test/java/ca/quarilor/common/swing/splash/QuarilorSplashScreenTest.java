/*
 * Shows the splash screen on the event thread with a callback that counts down a latch. It paints
 * the image panel off-screen to check the background and the text near the top. It then starts the
 * progress bar and waits for the callback, a full bar and the window's disposal.
 */
package ca.quarilor.common.swing.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.quarilor.common.swing.Gui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class QuarilorSplashScreenTest {

    @Test
    public void progressReachesAHundredRunsTheCallbackAndDisposes() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        QuarilorSplashScreen splash = Gui.edt(() -> {
            QuarilorSplashScreen s = new QuarilorSplashScreen("Product", "1.0", done::countDown);
            s.pack();
            s.setVisible(true);
            return s;
        });
        // The panel is painted into a 400×200 image; the pixel near the bottom-right corner is
        // white, and at least one pixel in row 15 between x = 20 and 199 is black.
        BufferedImage image = Gui.paint(Gui.find(splash, QuarilorSplashScreen.ImagePanel.class), 400, 200);
        assertEquals(Color.white.getRGB(), image.getRGB(390, 190));
        boolean vendorText = false;
        for (int x = 20; x < 200; x++) {
            vendorText |= image.getRGB(x, 15) == Color.black.getRGB();
        }
        assertTrue(vendorText);
        splash.start();
        // The latch opens only when the callback runs, and by then the bar must read 100 and
        // "100%", and the window is soon no longer displayable.
        assertEquals(true, done.await(10, TimeUnit.SECONDS));
        assertEquals(100, splash.bar.getValue());
        assertEquals("100%", splash.bar.getString());
        Gui.waitFor(() -> !splash.isDisplayable());
        assertFalse(splash.isShowing());
    }
}
