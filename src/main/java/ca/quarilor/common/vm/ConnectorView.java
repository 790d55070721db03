/*
 * Swing panel listing running JVMs in a two-column table of display name and process id. refresh
 * takes a snapshot from VirtualMachine.list into one array that both the panel and its table model
 * hold, so a selected row index maps straight to a descriptor. The constructor must build the
 * table before the first refresh, which needs the model.
 */
package ca.quarilor.common.vm;

import ca.quarilor.common.swing.BasicTable;

import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class ConnectorView extends JPanel {
    JTable table;
    ConnectorModel model;
    VirtualMachineDescriptor[] descriptors;

    public ConnectorView() {
        buildGui();
        refresh();
    }

    void buildGui() {
        model = new ConnectorModel();
        table = new BasicTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The PID column is held to 70 pixels; the display name column takes the rest.
        table.getColumnModel().getColumn(1).setPreferredWidth(70);
        table.getColumnModel().getColumn(1).setWidth(70);
        table.getColumnModel().getColumn(1).setMaxWidth(70);

        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1.0f;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;

    }

    void refresh() {
        final List list = VirtualMachine.list();
        // The array is replaced, not updated, so the model and the view stay on the same snapshot
        // until the next refresh.
        descriptors = (VirtualMachineDescriptor[]) list.toArray(new VirtualMachineDescriptor[list.size()]);
        model.setDescriptors(descriptors);
    }

    public VirtualMachineDescriptor getSelectedVM() {
        int row = table.getSelectedRow();
        // Indexes the snapshot by the table's selected row; -1, meaning no selection, gives null.
        return (row < 0) ? null : descriptors[row];
    }

    /**
     * Row data comes from the descriptor array rather than DefaultTableModel's own vector, which
     * only supplies the column names here.
     */
    static class ConnectorModel extends DefaultTableModel {
        public static final String[] columnNames = new String[]{"Display Name", "PID"};
        VirtualMachineDescriptor[] descriptors = new VirtualMachineDescriptor[0];

        public ConnectorModel() {
            super(columnNames, 0);
        }

        public void setDescriptors(VirtualMachineDescriptor[] descriptors) {
            this.descriptors = descriptors;
            fireTableDataChanged();
        }

        public int getRowCount() {
            // The null check covers calls made while the superclass constructor runs, before the
            // field initializer sets the empty array.
            return descriptors == null ? 0 : descriptors.length;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public Object getValueAt(int row, int col) {
            switch (col) {
                case 0:
                    return descriptors[row].displayName();
                case 1:
                    return descriptors[row].id();
                default:
                    throw new IllegalArgumentException("unknown col: " + col);
            }
        }
    }
}
