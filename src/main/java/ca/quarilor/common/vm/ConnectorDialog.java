/*
 * Modal Swing dialog that shows a table of running JVMs from ConnectorView and returns the row the
 * user picks. The static showConnectorDialog methods build it, block in setVisible until the
 * dialog is hidden, read the choice through getSelectedVM and dispose it. Connect and Cancel
 * record the outcome in canceled before hiding, and Refresh reloads the table in place.
 */
package ca.quarilor.common.vm;

import com.sun.tools.attach.VirtualMachineDescriptor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConnectorDialog extends JDialog implements ActionListener {
    public static final String ACTION_REFRESH = "action.refresh";
    public static final String ACTION_CONNECT = "action.connect";
    public static final String ACTION_CANCEL = "action.cancel";

    ConnectorView view;
    boolean canceled = false;

    /**
     * No owner is passed, so the dialog stays modeless and setVisible does not wait; the static
     * helpers use the owner constructor instead.
     */
    public ConnectorDialog() {
        init();
    }

    public ConnectorDialog(javax.swing.JFrame parent) {
        super(parent, true);
        init();
    }

    private void init() {
        buildGui();
    }

    void buildGui() {
        this.setTitle("VM Chooser");
        view = new ConnectorView();
        this.setLayout(new BorderLayout());
        this.add(view, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        // One constraints object is reused with only gridx moving, so the blank label and the
        // three buttons share the row with equal weight, each stretched across its cell.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1.0f;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        buttonPanel.add(new JLabel(), gbc);
        gbc.gridx++;

        JButton button = new JButton("Refresh");
        button.setActionCommand(ACTION_REFRESH);
        button.addActionListener(this);
        buttonPanel.add(button, gbc);
        gbc.gridx++;

        button = new JButton("Connect");
        button.setActionCommand(ACTION_CONNECT);
        button.addActionListener(this);
        buttonPanel.add(button, gbc);
        gbc.gridx++;

        button = new JButton("Cancel");
        button.setActionCommand(ACTION_CANCEL);
        button.addActionListener(this);
        buttonPanel.add(button, gbc);

        this.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Commands are compared by identity, which holds because each button's command was set from
     * these same constants.
     */
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        if (command == ACTION_CONNECT) {
            canceled = false;
            // Hiding the modal dialog lets the blocked setVisible call in showConnectorDialog
            // return.
            setVisible(false);
        } else if (command == ACTION_CANCEL) {
            canceled = true;
            setVisible(false);
        } else if (command == ACTION_REFRESH) {
            view.refresh();
        }
    }

    public VirtualMachineDescriptor getSelectedVM() {
        // Null after Cancel, or when no row is selected.
        return canceled ? null : view.getSelectedVM();
    }

    public static VirtualMachineDescriptor showConnectorDialog() {
        // A new hidden JFrame acts as the owner, so the dialog is modal even when the caller has
        // no window. It is disposed once the dialog has closed.
        JFrame owner = new JFrame();
        VirtualMachineDescriptor vmd = showConnectorDialog(owner);
        owner.dispose();
        return vmd;
    }

    public static VirtualMachineDescriptor showConnectorDialog(javax.swing.JFrame parent) {
        ConnectorDialog dialog = new ConnectorDialog(parent);
        dialog.pack();
        dialog.setVisible(true);
        // Reached only after the modal dialog is hidden. Closing the window leaves canceled false,
        // so the selected row is still returned. The hidden dialog is then disposed.
        VirtualMachineDescriptor vmd = dialog.getSelectedVM();
        dialog.dispose();
        return vmd;
    }

    /**
     * Demo: prints the display name of the chosen VM, or nothing when no VM is returned.
     */
    public static void main(String[] args) {
        VirtualMachineDescriptor vmd = showConnectorDialog();
        if (vmd != null) {
            System.out.println("VM: " + vmd.displayName());
        }
    }
}
