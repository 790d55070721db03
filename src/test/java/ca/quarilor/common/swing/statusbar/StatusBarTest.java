package ca.quarilor.common.swing.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.quarilor.common.swing.Gui;
import ca.quarilor.common.swing.Spacer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;

import org.junit.Test;

public class StatusBarTest {

    @Test
    public void spacersSitOnlyBetweenPresentNeighbours() throws Exception {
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

        Component[] noCenter = Gui.edt(() -> {
            StatusBar bar = new StatusBar();
            bar.setWestComponent(new JLabel("west"));
            bar.setCenterComponent(null);
            return bar.getComponents();
        });
        assertEquals(2, noCenter.length);
        assertTrue(noCenter[1] instanceof JLabel);
    }
}
