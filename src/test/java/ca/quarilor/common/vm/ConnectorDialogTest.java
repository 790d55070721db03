/*
 * Drives the Swing VM chooser. showConnectorDialog runs on a background thread through
 * CompletableFuture, while this thread finds the dialog by its title and operates it with the Gui
 * helpers. Selecting this JVM's row by pid and clicking Connect must yield that VM's descriptor
 * and leave both the dialog and its owner undisplayable. A second dialog, closed with Cancel even
 * though a row is selected, must yield null. A separate test checks that UniversalAgentClient
 * refuses a connection.
 */
package ca.quarilor.common.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import ca.quarilor.common.lang.instrumentation.InvalidConfigurationException;
import ca.quarilor.common.lang.instrumentation.UniversalAgentClient;
import ca.quarilor.common.swing.Gui;

import com.sun.tools.attach.VirtualMachineDescriptor;

import java.awt.Dialog;
import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.swing.JTable;

import org.junit.Test;

public class ConnectorDialogTest {

    @Test
    public void connectReturnsTheSelectedVmAndCancelReturnsNull() throws Exception {
        CompletableFuture<VirtualMachineDescriptor> chosen = CompletableFuture.supplyAsync(ConnectorDialog::showConnectorDialog);
        Dialog dialog = Gui.dialog("VM Chooser");
        JTable table = Gui.find(dialog, JTable.class);
        String pid = Long.toString(ProcessHandle.current().pid());
        Gui.click(Gui.button(dialog, "Refresh"));
        // Table selection is changed through Gui.run; column 1 holds the pid as a string, which is
        // matched against this process's own pid.
        Gui.run(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if (pid.equals(table.getValueAt(row, 1))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
        Gui.click(Gui.button(dialog, "Connect"));
        assertEquals(pid, chosen.get().id());
        // Connect must dispose both the dialog and its owner, so neither one is still displayable.
        assertFalse(dialog.isDisplayable() || dialog.getOwner().isDisplayable());

        CompletableFuture<VirtualMachineDescriptor> cancelled = CompletableFuture.supplyAsync(ConnectorDialog::showConnectorDialog);
        Dialog second = Gui.dialog("VM Chooser");
        // A row is selected before Cancel, so the null result cannot come from an empty selection.
        Gui.run(() -> Gui.find(second, JTable.class).setRowSelectionInterval(0, 0));
        Gui.click(Gui.button(second, "Cancel"));
        assertNull(cancelled.get());
    }

    @Test(expected = InvalidConfigurationException.class)
    public void agentOutsideAJarIsRefused() throws Exception {
        // The VM passed is null, so the InvalidConfigurationException must be raised before the VM
        // is used.
        UniversalAgentClient.connect(null, new File("agent.properties"));
    }
}
