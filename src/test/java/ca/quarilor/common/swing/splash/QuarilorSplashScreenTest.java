package ca.quarilor.common.swing.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ca.quarilor.common.swing.Gui;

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
        splash.start();
        assertEquals(true, done.await(10, TimeUnit.SECONDS));
        assertEquals(100, splash.bar.getValue());
        assertEquals("100%", splash.bar.getString());
        Gui.waitFor(() -> !splash.isDisplayable());
        assertFalse(splash.isShowing());
    }
}
