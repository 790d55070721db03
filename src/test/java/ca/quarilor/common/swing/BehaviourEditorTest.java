/*
 * Drives a BehaviourEditor through its dialogs. The parameter types button opens a TypesEditor in
 * a "Parameters Editor" dialog, and Okay writes the chosen types into the editor's definition and
 * text field. Cancel on the exceptions dialog leaves the definition unchanged, and picking from
 * the return type combo box updates the definition directly.
 */
package ca.quarilor.common.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Dialog;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

public class BehaviourEditorTest {

    @Test
    public void parametersEditOpensTypesEditorInADialogWrapper() throws Exception {
        BehaviourEditor editor = Gui.show(Gui.edt(BehaviourEditor::new));
        // The edit button is found as the JButton that shares a parent with the text field;
        // clickLater lets the test thread go on to find the dialog it opens.
        Gui.clickLater(Gui.find(editor.paramTypesField.getParent(), javax.swing.JButton.class));
        Dialog wrapper = Gui.dialog("Parameters Editor");
        TypesEditor types = Gui.find(wrapper, TypesEditor.class);
        Gui.clickLater(Gui.button(types, "Add..."));
        Dialog input = Gui.dialog("Input");
        Gui.run(() -> Gui.find(input, JTextField.class).setText("java.lang.String"));
        Gui.click(Gui.button(input, "OK"));
        // The type is added after the input dialog closes, so the test waits instead of checking
        // at once.
        Gui.waitFor(() -> types.getTypes().length == 1);
        Gui.click(Gui.button(wrapper, "Okay"));
        Gui.waitFor(() -> editor.definition.getParameterTypes().length == 1);
        assertArrayEquals(new String[] {"java.lang.String"}, editor.definition.getParameterTypes());
        assertEquals("java.lang.String", Gui.edt(() -> editor.paramTypesField.getText()));

        Gui.clickLater(Gui.find(editor.exceptionTypesField.getParent(), javax.swing.JButton.class));
        Dialog cancelled = Gui.dialog("Exceptions Editor");
        Gui.run(() -> Gui.find(cancelled, TypesEditor.class).setTypes(new String[] {"java.io.IOException"}));
        Gui.click(Gui.button(cancelled, "Cancel"));
        Gui.waitFor(() -> !cancelled.isShowing());
        // Running an empty task lets events queued by Cancel be processed before the definition is
        // checked.
        Gui.run(() -> { });
        assertEquals(0, editor.definition.getExceptionTypes().length);

        // Index 4 of the return type list is int.
        Gui.run(() -> editor.returnTypeField.setSelectedIndex(4));
        assertEquals("int", editor.definition.getReturnType());
        // JOptionPane dialogs opened without a parent share this root frame, and disposing it
        // closes any left over.
        Gui.run(() -> JOptionPane.getRootFrame().dispose());
    }
}
