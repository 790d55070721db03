package ca.quarilor.common.swing;

import ca.quarilor.common.swing.event.EventConstants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Shows a component in a modal dialog with Okay and Cancel buttons.
 */
public class DialogWrapper {

    public static boolean showDialogWrapper(Window parent, String title, JComponent component) {
        return showDialogWrapper(parent, title, component, null);
    }

    /**
     * Returns true when the dialog was cancelled, by Cancel or by closing the window. Okay follows
     * the component's EVENT_OKAY_ENABLED property changes.
     */
    public static boolean showDialogWrapper(Window parent, String title, JComponent component, Dimension size) {
        final JDialog dialog = new JDialog(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
        final boolean[] canceled = {true};
        final JButton okay = new JButton("Okay");
        okay.addActionListener(e -> {
            canceled[0] = false;
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        component.addPropertyChangeListener(EventConstants.EVENT_OKAY_ENABLED, e -> okay.setEnabled((Boolean) e.getNewValue()));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okay);
        buttons.add(cancel);
        dialog.getContentPane().add(component, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        if (size == null) {
            dialog.pack();
        } else {
            dialog.setSize(size);
        }
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return canceled[0];
    }
}
