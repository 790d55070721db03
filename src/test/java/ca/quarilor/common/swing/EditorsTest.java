/*
 * Tests TypesEditor and PatternListEditor through the Gui helper. Each test shows the editor in a
 * frame and presses buttons that open modal dialogs with clickLater, so the test thread stays free
 * to answer them with answer. It then polls the editor's getters until the change appears. The
 * checks cover list contents, order, selection, button enablement and the extra confirmation
 * dialogs that invalid input raises.
 */
package ca.quarilor.common.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JTextField;

import org.junit.Test;

public class EditorsTest {

    /**
     * Waits up to 10 seconds for a showing dialog with the given title and, if text is not null,
     * types it into the first JTextField found depth-first. It then clicks the button with exactly
     * that label and waits until the dialog stops showing, so a later lookup cannot find this same
     * dialog again.
     */
    private static void answer(String title, String text, String button) throws Exception {
        Dialog dialog = Gui.dialog(title);
        if (text != null) {
            Gui.run(() -> Gui.find(dialog, JTextField.class).setText(text));
        }
        Gui.click(Gui.button(dialog, button));
        Gui.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void typesEditorAddsEditsReordersAndRemoves() throws Exception {
        // The editor starts with one entry, "a.A", and no row selected.
        TypesEditor editor = Gui.show(Gui.edt(() -> new TypesEditor(new String[] {"a.A"})));
        // With no selection, both Up and Edit start disabled.
        assertFalse(editor.upButton.isEnabled() || editor.editButton.isEnabled());
        // Add opens a modal input dialog, and Gui.click would block in invokeAndWait until it
        // closed, so the click is queued instead.
        Gui.clickLater(Gui.button(editor, "Add..."));
        answer("Input", "b.B", "OK");
        // The row is added on the event thread after the dialog closes, so the test polls instead
        // of asserting at once.
        Gui.waitFor(() -> editor.getTypes().length == 2);
        Gui.run(() -> editor.table.setRowSelectionInterval(0, 0));
        // Cancelling the input for both Add and Edit must change nothing and must not raise the
        // "Class Name" check; the 300 ms pause lets a late dialog appear before that is checked.
        for (String button : new String[] {"Add...", "Edit"}) {
            Gui.clickLater(Gui.button(editor, button));
            answer("Input", null, "Cancel");
            Thread.sleep(300);
            assertNull(Gui.showing(Gui.titled("Class Name")));
        }
        assertArrayEquals(new String[] {"a.A", "b.B"}, editor.getTypes());
        // editCellAt returns false, so names can only be changed through the Edit dialog, not
        // edited in place.
        assertFalse(Gui.edt(() -> editor.table.editCellAt(0, 0)));

        // Row 1 is the last row, so Down is disabled; Up swaps it with row 0 and the selection
        // follows it to row 0, then Down swaps it back.
        Gui.run(() -> editor.table.setRowSelectionInterval(1, 1));
        assertFalse(editor.downButton.isEnabled());
        Gui.click(editor.upButton);
        assertArrayEquals(new String[] {"b.B", "a.A"}, editor.getTypes());
        assertEquals(0, editor.table.getSelectedRow());
        Gui.click(editor.downButton);
        assertArrayEquals(new String[] {"a.A", "b.B"}, editor.getTypes());

        Gui.run(() -> editor.table.setRowSelectionInterval(0, 0));
        Gui.clickLater(editor.editButton);
        // "1bad" starts with a digit, so OK raises a "Class Name" question; No drops the edit and
        // Yes stores the name as typed in row 0.
        answer("Input", "1bad", "OK");
        answer("Class Name", null, "No");
        assertArrayEquals(new String[] {"a.A", "b.B"}, editor.getTypes());
        Gui.clickLater(editor.editButton);
        answer("Input", "1bad", "OK");
        answer("Class Name", null, "Yes");
        Gui.waitFor(() -> editor.getTypes()[0].equals("1bad"));

        Gui.run(() -> editor.table.setRowSelectionInterval(1, 1));
        Gui.click(editor.removeButton);
        assertArrayEquals(new String[] {"1bad"}, editor.getTypes());
        // The nested-class form with "$" is accepted, while an empty segment between dots is
        // refused.
        assertTrue(TypesEditor.isValidClassName("java.util.Map$Entry"));
        assertFalse(TypesEditor.isValidClassName("a..b"));
    }

    @Test
    public void patternListEditorAddsEditsAndRemovesPatterns() throws Exception {
        PatternListEditor editor = Gui.show(Gui.edt(PatternListEditor::new));
        Gui.clickLater(editor.addButton);
        answer("Pattern Editor", "a.*b", "Okay");
        Gui.waitFor(() -> editor.getPatterns().length == 1);
        assertEquals("a.*b", editor.getPatterns()[0].pattern());

        List<Integer> updated = new ArrayList<>();
        // Records the first row of each model event; editing row 0 must fire exactly one event,
        // for row 0, and the copy is taken on the event thread where the events arrive.
        editor.table.getModel().addTableModelListener(e -> updated.add(e.getFirstRow()));
        Gui.run(() -> editor.table.setRowSelectionInterval(0, 0));
        Gui.clickLater(editor.editButton);
        answer("Pattern Editor", "x+", "Okay");
        Gui.waitFor(() -> editor.getPatterns()[0].pattern().equals("x+"));
        assertEquals(Arrays.asList(0), Gui.edt(() -> new ArrayList<>(updated)));

        // "[unclosed" does not compile, so Okay shows "Invalid Pattern" and the editor dialog
        // stays open after OK; disposing it adds nothing.
        Gui.clickLater(editor.addButton);
        Dialog invalid = Gui.dialog("Pattern Editor");
        Gui.run(() -> Gui.find(invalid, JTextField.class).setText("[unclosed"));
        Gui.clickLater(Gui.button(invalid, "Okay"));
        answer("Invalid Pattern", null, "OK");
        assertTrue(invalid.isShowing());
        Gui.run(invalid::dispose);
        // Typing a bad pattern and disposing the dialog without Okay keeps "x+" and the count at
        // one.
        Gui.clickLater(editor.editButton);
        Dialog edited = Gui.dialog("Pattern Editor");
        Gui.run(() -> {
            Gui.find(edited, JTextField.class).setText("[unclosed");
            edited.dispose();
        });
        assertEquals("x+", Gui.edt(() -> editor.getPatterns()[0].pattern()));
        assertEquals(1, editor.getPatterns().length);

        // Remove asks in a "Confirm Delete" dialog, and only Yes empties the list.
        Gui.clickLater(editor.removeButton);
        answer("Confirm Delete", null, "Yes");
        Gui.waitFor(() -> editor.getPatterns().length == 0);

        // PatternEditor is used here without being shown; getPattern returns null once the field
        // holds text that does not compile, such as the unbalanced "(".
        PatternEditor patternEditor = new PatternEditor();
        patternEditor.setPattern(Pattern.compile("q"));
        assertEquals("q", patternEditor.getPattern().pattern());
        patternEditor.patternField.setText("(");
        assertEquals(null, patternEditor.getPattern());
    }
}
