/*
 * Tests the history-backed choosers, the Browse buttons, HistoryComboBox, BasicTable tooltips and
 * its read-only state, SwingUtilitiesX placement and FadeTextUtil. Components are built and
 * changed on the event thread through Gui. The Open dialogs that Browse raises are answered by the
 * browse helper, which picks a file and approves it. History is stored under an id, and any
 * chooser created with the same id reads it back.
 */
package ca.quarilor.common.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FieldsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileChooserHistoryIsSavedAndLoaded() throws Exception {
        // The nanoTime suffix gives each run its own history id, so history stored by earlier runs
        // cannot change the item counts.
        String id = "test-history-" + System.nanoTime();
        FileChooser chooser = Gui.edt(() -> FileChooser.createFileChooser(id, "/first", 20, null));
        // The first save stores "/first"; after "/second" is set and saved, the history holds the
        // newest entry first.
        chooser.save();
        Gui.run(chooser::load);
        Gui.run(() -> chooser.field.setValue("/second"));
        chooser.save();
        // A jar chooser created with the same id sees the same two entries, so history is keyed by
        // id, not by the kind of chooser.
        FileChooser reopened = Gui.edt(() -> FileChooser.createJarChooser(id, 20, null));
        assertEquals(2, reopened.field.getItemCount());
        assertEquals("/second", reopened.field.getItemAt(0));
        assertEquals("/first", reopened.field.getItemAt(1));
        assertArrayEquals(new String[] {"/second", "/first"}, ValueHistoryField.loadHistory(id));

        // Saving under another id leaves this id's history alone, and saving again does not repeat
        // "/second".
        FileChooser other = Gui.edt(() -> FileChooser.createFileChooser(id + "-other", "/elsewhere", 20, null));
        other.save();
        chooser.save();
        assertArrayEquals(new String[] {"/second", "/first"}, ValueHistoryField.loadHistory(id));
        assertArrayEquals(new String[] {"/elsewhere"}, ValueHistoryField.loadHistory(id + "-other"));

        // The stored list has a blank entry and "/second" last; after "/second" is set and saved,
        // the blank entry is gone and "/second" moves to the front without a duplicate.
        ValueHistoryField.saveHistory(id, new String[] {"", "/first", "/second"});
        ValueHistoryField field = Gui.edt(() -> new ValueHistoryField(id));
        Gui.run(() -> field.setValue("/second"));
        field.saveHistory();
        assertArrayEquals(new String[] {"/second", "/first"}, ValueHistoryField.loadHistory(id));
    }

    /** Clicks Browse..., picks the file in the open dialog and approves it. */
    private static void browse(java.awt.Container owner, File pick) throws Exception {
        // Browse opens a modal Open dialog, so the click is queued, and the file is chosen and
        // approved on the event thread.
        Gui.clickLater(Gui.button(owner, "Browse..."));
        Dialog dialog = Gui.dialog("Open");
        Gui.run(() -> {
            JFileChooser chooser = Gui.find(dialog, JFileChooser.class);
            chooser.setSelectedFile(pick);
            chooser.approveSelection();
        });
        Gui.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void browseFieldsTakeTheApprovedFile() throws Exception {
        File file = folder.newFile("picked.txt");
        // The field starts at the temporary folder; after browsing, getFile returns the picked
        // file's absolute path.
        FileChooserField field = Gui.show(Gui.edt(() -> new FileChooserField(folder.getRoot().getPath())));
        browse(field, file);
        Gui.waitFor(() -> file.getAbsolutePath().equals(field.getFile()));

        FileSystemBrowserTextField browser = Gui.show(Gui.edt(FileSystemBrowserTextField::new));
        // Neither "missing" nor "deeper" exists, and getLocation returns the existing temporary
        // folder above them.
        Gui.run(() -> browser.setText(new File(folder.getRoot(), "missing/deeper").getPath()));
        assertEquals(folder.getRoot().getAbsolutePath(), browser.getLocation(browser.getText()));
        assertEquals("/", browser.getLocation(""));
        browse(browser, file);
        Gui.waitFor(() -> file.getAbsolutePath().equals(browser.getText()));

        // The chooser starts at a file but accepts a folder from Browse, and getFile then returns
        // that folder's absolute path.
        FileChooser chooser = Gui.show(Gui.edt(() -> FileChooser.createFileChooser("browse-" + System.nanoTime(), file.getPath(), 20, null)));
        browse(chooser, folder.getRoot());
        Gui.waitFor(() -> folder.getRoot().getAbsolutePath().equals(chooser.getFile()));
    }

    @Test
    public void historyComboBoxMovesChosenItemsToTheTopAndTrims() throws Exception {
        HistoryComboBox box = Gui.edt(HistoryComboBox::new);
        // Choosing "a", "b" and "a" again leaves two items with "a" on top, since a repeated
        // choice moves up instead of being added twice.
        Gui.run(() -> {
            box.itemChosen("a");
            box.itemChosen("b");
            box.itemChosen("a");
        });
        assertEquals(2, box.getItemCount());
        assertEquals("a", box.getItemAt(0));
        // Shrinking the history size to one drops the extra item at once.
        Gui.run(() -> box.setHistorySize(1));
        assertEquals(1, box.getItemCount());
        Gui.run(() -> box.setText("typed"));
        assertEquals("typed", box.getText());
    }

    @Test
    public void basicTableTooltipsAndReadOnly() throws Exception {
        // The mouse move lands 2 pixels inside cell (0,1), so the tooltip is worked out for that
        // cell: by default it shows that cell's value, "right".
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{"left", "right"}}, new Object[] {"A", "B"});
        BasicTable table = Gui.show(Gui.edt(() -> new BasicTable(model)));
        Gui.run(() -> {
            Rectangle cell = table.getCellRect(0, 1, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 2, cell.y + 2, 0, false));
        });
        assertEquals("right", table.getToolTipText());
        // With column 0 set as the tooltip column, the same position shows row 0's column-0 value,
        // "left".
        table.setTooltipColumn(0);
        Gui.run(() -> {
            Rectangle cell = table.getCellRect(0, 1, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 2, cell.y + 2, 0, false));
        });
        assertEquals("left", table.getToolTipText());
        // The table starts read-only, and setReadOnly(false) makes its cells editable.
        assertFalse(table.isCellEditable(0, 0));
        table.setReadOnly(false);
        assertTrue(table.isCellEditable(0, 0));
    }

    @Test
    public void placementCentresAndKeepsOnTheDesktop() {
        // The child is centred on the parent: x = 100 + (400 - 200) / 2 = 200, and y = 100 + (300
        // - 100) / 2 = 200.
        assertEquals(new Point(200, 200), SwingUtilitiesX.getCenterPlacement(new Rectangle(100, 100, 400, 300), new Rectangle(0, 0, 200, 100)));
        Rectangle desktop = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Centred, x would be width - 50 + (100 - 200) / 2 = width - 100, which puts the right
        // edge past the desktop, so it is moved to width - 200.
        Point point = SwingUtilitiesX.getCenterPlacement(new Rectangle(desktop.width - 50, 0, 100, 100), new Rectangle(0, 0, 200, 100));
        assertEquals(desktop.width - 200, point.x);
        // Centred, y would be -300 + (10 - 50) / 2 = -320, which is above the desktop, so it is
        // moved to 0.
        assertEquals(0, SwingUtilitiesX.getCenterPlacement(new Rectangle(-300, -300, 10, 10), new Rectangle(0, 0, 50, 50)).y);
    }

    @Test
    public void fadeTextUtilClearsTheTextAfterInactivity() throws Exception {
        JTextField field = Gui.edt(() -> new JTextField("hello"));
        Color foreground = field.getForeground();
        // With a 200 ms timeout, the text is still there after 100 ms; it is cleared after that,
        // and the field ends with its original foreground colour.
        FadeTextUtil fade = new FadeTextUtil(field, 200);
        Thread.sleep(100);
        assertEquals("hello", field.getText());
        Gui.waitFor(() -> field.getText().isEmpty());
        Gui.waitFor(() -> foreground.equals(field.getForeground()));
        // With the fade's document listener removed, new text is not recorded, so it survives 600
        // ms; once the listener is added back, the next text fades again.
        Gui.run(() -> field.getDocument().removeDocumentListener(fade.listener));
        Gui.run(() -> field.setText("not recorded yet"));
        Thread.sleep(600);
        assertEquals("not recorded yet", field.getText());
        Gui.run(() -> field.getDocument().addDocumentListener(fade.listener));
        Gui.run(() -> field.setText("recorded"));
        Gui.waitFor(() -> field.getText().isEmpty());
        fade.close();
    }
}
