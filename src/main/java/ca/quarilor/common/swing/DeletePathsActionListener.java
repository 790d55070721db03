/*
 * Asks the user to confirm, then deletes the FileChooser's selected table rows from its path
 * model.
 */
package ca.quarilor.common.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DeletePathsActionListener implements ActionListener {

    final FileChooser chooser;

    DeletePathsActionListener(FileChooser chooser) {
        this.chooser = chooser;
    }

    public void actionPerformed(ActionEvent e) {
        String message = "Do you really want to delete the selected path(s)?";
        int result = JOptionPane.showConfirmDialog(
                chooser, message, "Confirm Delete", JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            int[] selections = chooser.table.getSelectedRows();
            // Goes from the highest index down because each removal shifts later rows up: with
            // rows 1 and 3 selected, removing 1 first would leave the old row 3 at index 2.
            for (int i = selections.length-1; i >= 0; i--) {
                chooser.model.removePathAt(selections[i]);
            }
        }
    }
}
