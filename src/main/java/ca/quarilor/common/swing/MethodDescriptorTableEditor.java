/*
 * Shows a MethodDescriptorTableModel in a scrolling single-selection table with Add and Remove
 * buttons below it. Add opens a MethodChooser, built on the given instrumentation, in a dialog
 * with the given title and appends its entries to the model when confirmed; Remove deletes the
 * selected row. All changes go through the shared model, whose events drive both the table and the
 * Remove button's enabled state, and moving the mouse over a cell puts its text in the table
 * tooltip.
 */
package ca.quarilor.common.swing;

import ca.quarilor.common.MethodDescriptor;
import ca.quarilor.common.lang.instrumentation.InstrumentationProxy;
import ca.quarilor.common.swing.chooser.MethodChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Allows users to maintain a table of MethodDescriptors.
 */
public abstract class MethodDescriptorTableEditor extends JPanel {

    MethodDescriptorTableModel model;

    JTable table;

    JButton removeButton;

    InstrumentationProxy instrumentation;

    String chooserTitle;

    /**
     * Constructor.
     */
    public MethodDescriptorTableEditor(MethodDescriptorTableModel model,
                                       InstrumentationProxy instrumentation,
                                       String chooserTitle) {
        // Fields are set before buildGui because the table, the dialog and the listeners it builds
        // read them.
        this.model = model;
        this.instrumentation = instrumentation;
        this.chooserTitle = chooserTitle;
        buildGui();
    }

    /**
     * Builds the GUI.
     */
    void buildGui() {
        setLayout(new BorderLayout());
        table = new BasicTable(model);
        // Single selection matches the Remove button, which deletes only the row getSelectedRow
        // returns.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scroller = new JScrollPane(table);
        scroller.setPreferredSize(new Dimension(500, 150));
        add(scroller, BorderLayout.CENTER);
        add(buildButtonPanel(), BorderLayout.SOUTH);
        // Each model change enables Remove only while rows remain; until the first change it keeps
        // its initial enabled state.
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                removeButton.setEnabled(model.getRowCount() > 0);
            }
        });

        table.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                Point p = new Point(e.getX(), e.getY());
                int row = table.rowAtPoint(p);
                int column = table.columnAtPoint(p);
                String text = "";
                // rowAtPoint and columnAtPoint return -1 outside any cell, which leaves an empty
                // tooltip; a null cell value also gives empty text.
                if (row > -1 && column > -1) {
                    Object object = model.getValueAt(row, column);
                    text = object == null ? "" : object.toString();
                }
                table.setToolTipText(text);
            }
        });
    }

    /**
     * Builds a button panel for maintaining the table contents.
     * @return The button panel.
     */
    JPanel buildButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(2, 2, 2, 2);

        // The empty label gets weightx 1.0, so its column takes the spare width and, with anchor
        // EAST, the buttons sit toward the panel's right.
        panel.add(new JLabel(), gbc);
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;

        JButton button = new JButton("Add...");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MethodChooser methodChooser = new MethodChooser(instrumentation);
                Window parent = SwingUtilities.windowForComponent(MethodDescriptorTableEditor.this);
                // The returned flag is false when the user confirmed; only then are the chooser's
                // entries appended to the model.
                boolean wasCanceled = DialogWrapper.showDialogWrapper(parent, chooserTitle, methodChooser, new Dimension(400, 400));
                if (!wasCanceled) {
                    MethodDescriptor[] methods = methodChooser.getEntries();
                    model.addEntries(methods);
                }
            }
        });
        panel.add(button, gbc);
        gbc.gridx++;

        // The local button variable is reused, and the field keeps this one so the model listener
        // can toggle it.
        button = removeButton = new JButton("Remove");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                // -1 means no row is selected, so a click with nothing selected does nothing.
                if (row > -1) {
                    model.removeEntryAt(row);
                }
            }
        });
        panel.add(button, gbc);
        return panel;
    }

    public JTable getJTable() {
        return table;
    }
}
