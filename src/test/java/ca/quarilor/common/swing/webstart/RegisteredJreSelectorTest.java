/*
 * Tests RegisteredJreSelector against a properties file under a test home, starting from an empty
 * registry. It refuses a folder that is not a Java home and accepts the running JDK. The test
 * checks that the JDK is saved and returned by Select, and that JreEditor's Edit... dialog reloads
 * it from the file.
 */
package ca.quarilor.common.swing.webstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.quarilor.common.swing.Gui;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegisteredJreSelectorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void addAcceptsThisJdkRefusesOtherFoldersSavesAndSelectReturnsIt() throws Exception {
        // The path must contain "test-home" before anything is deleted, so the test touches only
        // its own registry, which then starts empty.
        assertTrue(RegisteredJreSelector.PROPERTIES_FILE.getPath().contains("test-home"));
        RegisteredJreSelector.PROPERTIES_FILE.getParentFile().mkdirs();
        RegisteredJreSelector.PROPERTIES_FILE.delete();
        String jdk = System.getProperty("java.home");

        RegisteredJreSelector selector = Gui.edt(() -> new RegisteredJreSelector(true, (JFrame) null));
        Gui.run(() -> selector.pack());
        // The selector is modal, so it is shown through invokeLater to leave the test thread free.
        javax.swing.SwingUtilities.invokeLater(() -> selector.setVisible(true));
        Gui.waitFor(selector::isShowing);

        // The temporary folder is not a Java home, so Add shows a "Message" dialog and the table
        // stays empty.
        Gui.run(() -> selector.jdkField.setText(folder.getRoot().getAbsolutePath()));
        Gui.clickLater(Gui.button(selector, "Add"));
        Dialog message = Gui.dialog("Message");
        Gui.click(Gui.button(message, "OK"));
        assertEquals(0, (int) Gui.edt(() -> selector.table.getRowCount()));

        // The running java.home is accepted, added as a row and written to the properties file at
        // once.
        Gui.run(() -> selector.jdkField.setText(jdk));
        Gui.click(Gui.button(selector, "Add"));
        assertEquals(1, (int) Gui.edt(() -> selector.table.getRowCount()));
        assertTrue(new String(Files.readAllBytes(RegisteredJreSelector.PROPERTIES_FILE.toPath())).contains(new File(jdk).getName()));

        // Select stays disabled until a row is selected; it then closes the dialog as not
        // cancelled, and getJre returns the chosen home.
        assertFalse(Gui.edt(() -> selector.selectButton.isEnabled()));
        Gui.run(() -> selector.table.setRowSelectionInterval(0, 0));
        Gui.click(selector.selectButton);
        Gui.waitFor(() -> !selector.isShowing());
        assertFalse(selector.getWasCanceled());
        assertEquals(jdk, selector.getJre());

        // Edit... opens a selector that reads the saved file, so row 0 already exists, and
        // choosing it fills the editor's Java home field.
        JreEditor editor = Gui.show(Gui.edt(JreEditor::new));
        Gui.clickLater(Gui.button(editor, "Edit..."));
        Dialog reloaded = Gui.dialog("Java Home Directories");
        RegisteredJreSelector second = (RegisteredJreSelector) reloaded;
        Gui.run(() -> second.table.setRowSelectionInterval(0, 0));
        Gui.click(second.selectButton);
        Gui.waitFor(() -> jdk.equals(editor.jreHomeField.getText()));
    }
}
