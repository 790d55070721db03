/*
 * Builds a minimal JavaHelp set on disk: a helpset file with home ID "intro" and a map pointing
 * that ID at intro.html. It then checks that when BrowserHelpBroker cannot launch a browser, it
 * shows a "Help Launch Error" dialog holding the topic's full URL.
 */
package ca.quarilor.common.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.help.HelpSet;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BrowserHelpBrokerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void topicUrlIsShownWhenNoBrowserCanBeLaunched() throws Exception {
        File hs = folder.newFile("test.hs");
        // The mapref location is relative, so map.jhm and intro.html are written beside test.hs.
        Files.write(hs.toPath(), ("<?xml version='1.0' encoding='ISO-8859-1' ?>\n<helpset version=\"2.0\">"
                + "<title>Test Help</title><maps><homeID>intro</homeID><mapref location=\"map.jhm\"/></maps></helpset>").getBytes());
        Files.write(new File(folder.getRoot(), "map.jhm").toPath(), ("<?xml version='1.0' encoding='ISO-8859-1' ?>\n"
                + "<map version=\"2.0\"><mapID target=\"intro\" url=\"intro.html\"/></map>").getBytes());
        Files.write(new File(folder.getRoot(), "intro.html").toPath(), "<html>intro</html>".getBytes());

        // The help set is read from the file URL of test.hs, with no class loader given.
        BrowserHelpBroker broker = new BrowserHelpBroker(new HelpSet(null, hs.toURI().toURL()));
        SwingUtilities.invokeLater(() -> broker.showID("intro", null, null));
        Dialog dialog = Gui.dialog("Help Launch Error");
        String url = Gui.edt(() -> Gui.find(dialog, JTextField.class).getText());
        // The expected URL is intro.html resolved against the temporary folder, matching the map's
        // relative url resolved against the helpset location.
        assertEquals(new File(folder.getRoot(), "intro.html").toURI().toURL().toString(), url);
        Gui.click(Gui.button(dialog, "OK"));
    }
}
