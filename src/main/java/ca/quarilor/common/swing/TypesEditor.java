/*
 * A panel for editing an ordered list of fully qualified class names held as strings, shown in a
 * read-only, single-selection table beside Add, Edit, Remove, Up and Down buttons. All data is
 * held in the list of the nested Model. The buttons act on the selected row by calling Model
 * methods, each of which fires a table change. Every selection change runs updateButtons, which
 * enables only the actions that suit the current row, so the handlers can rely on a valid
 * selection. Typed names are checked against a class-name pattern, but the user may keep a name
 * that fails the check.
 */
package ca.quarilor.common.swing;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class TypesEditor extends JPanel {

    Model model;
    JTable table;
    JButton removeButton, editButton, upButton, downButton;
    
    public TypesEditor() { this(new String[0]); }
    
    public TypesEditor(String[] types) {
        // buildGui must run first because it creates model, which setTypes then fills.
        buildGui();
        model.setTypes(types);
    }

    void buildGui() {
        BorderLayout layout = new BorderLayout();
        layout.setVgap(2);
        layout.setHgap(2);
        setLayout(layout);
        
        model = new Model();
        // Cells are never edited in place; every change goes through the Edit button's input
        // dialog.
        table = new JTable(model) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // Single selection lets each handler work with getSelectedRow alone.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(table), BorderLayout.CENTER);

        add(buildButtonPanel(), BorderLayout.EAST);
        table.getSelectionModel().addListSelectionListener
            (new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    updateButtons();
                }
        });
    }

    JPanel buildButtonPanel() { 
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weighty = 0d; gbc.weightx = 0d;
        gbc.insets = new Insets(2, 2, 2, 2);
        
        JButton button = new JButton("Add...");
        button.addActionListener
            (new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String name = JOptionPane.showInputDialog(TypesEditor.this, 
                                                              "Fully qualified class name:");
                    // Cancel gives null and changes nothing. A name that fails the check is still
                    // added unless the user answers No.
                    if (name == null)
                        return;
                    if (!isValidClassName(name)) {

                        int result = JOptionPane.showConfirmDialog(TypesEditor.this, 
                                                                   "<html>\""+name+"\" appears to be an invalid class name.<br/>Do you want to continue?</html>", 
                                                                   "Class Name", JOptionPane.YES_NO_OPTION);
                        if (result == JOptionPane.NO_OPTION)
                            return;
                    }                                              
                    model.add(name);
                }
        });
        panel.add(button, gbc);
        gbc.gridy++;
        editButton = button = new JButton("Edit");
        button.setEnabled(false);
        button.addActionListener
            (new ActionListener() {
                public void actionPerformed(ActionEvent e) { 
                    int row = table.getSelectedRow();
                    String value = model.getTypeAt(row);
                    // The current name is the dialog's initial value, and Cancel returns null,
                    // leaving the row as it was.
                    String name = JOptionPane.showInputDialog(TypesEditor.this, 
                                                              "Fully qualified class name:", value);
                    if (name == null)
                        return;
                    if (!isValidClassName(name)) {
                        int result = JOptionPane.showConfirmDialog(TypesEditor.this, 
                                                                   "<html>\""+name+"\" appears to be an invalid class name.<br/>Do you want to continue?</html>", 
                                                                   "Class Name", JOptionPane.YES_NO_OPTION);
                        if (result == JOptionPane.NO_OPTION)
                            return;
                    }                                              
                    
                    model.setTypeAt(row, name); 
                }
            });
        panel.add(button, gbc);
        gbc.gridy++;
        removeButton = button = new JButton("Remove");
        button.setEnabled(false);
        button.addActionListener
            (new ActionListener() {
                // Removes the selected row at once, with no confirmation.
                public void actionPerformed(ActionEvent e) { model.remove(table.getSelectedRow()); }
            });
        panel.add(button, gbc);
        gbc.gridy++;
        upButton = button = new JButton("Up");
        button.setEnabled(false);
        button.addActionListener
            (new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Up is enabled only when row is greater than 0, so row - 1 is a valid target
                    // index.
                    int row = table.getSelectedRow();
                    model.up(row);
                    row--;
                    // keep the moved entry selected
                    table.getSelectionModel().setSelectionInterval(row, row);
                }
            });
        panel.add(button, gbc);
        gbc.gridy++;
        downButton = button = new JButton("Down");
        button.setEnabled(false);
        button.addActionListener
            (new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Down is enabled only for rows before the last, so row + 1 stays within the
                    // list.
                    int row = table.getSelectedRow();
                    model.down(row);
                    row++;
                    // keep the moved entry selected
                    table.getSelectionModel().setSelectionInterval(row, row);
                }
            });
        panel.add(button, gbc);
        gbc.gridy++;
        // A filler label that takes up all the remaining height, keeping the buttons at the top.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0d;
        panel.add(new JLabel(), gbc);
        return panel;
    }
    /**
     * Example with three rows: row 0 enables Edit, Remove and Down but not Up, and row 2 enables
     * Up but not Down. With no selection the row is -1, which disables all four buttons.
     */
    void updateButtons() {
        int row = table.getSelectedRow();
        boolean validRow = row > -1;
        editButton.setEnabled(validRow);
        removeButton.setEnabled(validRow);
        downButton.setEnabled(validRow && row < table.getRowCount() - 1);
        upButton.setEnabled(row > 0);
    }
    
    /**
     * Accepts a letter or underscore first, then letters, digits and underscores, then any number
     * of segments. Each segment starts with a dot or dollar sign and holds at least one such
     * character. For example, java.util.Map$Entry matches, while 1abc, a..b and a. do not. Here
     * \p{Alpha} covers only ASCII letters, so names with other letters fail the check.
     */
    static Pattern VALID_CLASSNAME_PATTERN = 
        Pattern.compile("(\\p{Alpha}|_)(\\p{Alpha}|\\p{Digit}|_)*((\\.|\\$)(\\p{Alpha}|\\p{Digit}|_)+)*");
    /**
     * matches() requires the whole name to fit the pattern, not just a prefix.
     */
    public static boolean isValidClassName(String name) {
        return VALID_CLASSNAME_PATTERN.matcher(name).matches();
    }
    
    public String[] getTypes() { return model.getTypes(); }
    public void setTypes(String[] types) { model.setTypes(types); }
    
    /**
     * A table model whose rows are the strings in list rather than the DefaultTableModel data
     * vector. It has one column, and the row index equals the list index.
     */
    static class Model extends DefaultTableModel {
        static String[] COLUMN_NAMES = { "Types" };
        List list = new ArrayList();
        public Model() {super(COLUMN_NAMES, 0);}
        public int getColumnCount() { return COLUMN_NAMES.length; }
        /**
         * list is null only while the superclass constructor runs, before the field initializers,
         * so 0 is returned then.
         */
        public int getRowCount() { return list == null ? 0 : list.size(); }
        public Object getValueAt(int row, int column) {
            return (String)list.get(row);
        }
        public void add(String clazz) { list.add(clazz); fireTableDataChanged(); }
        public void remove(int index) {
            list.remove(index);
            fireTableDataChanged();
        }
        /**
         * Moves an entry one place later by removing it and reinserting it at index+1. Example:
         * down(0) on [A,B,C] gives [B,C] and then [B,A,C]. index must be below the last row.
         */
        public void down(int index) {
            Object object = list.remove(index);
            list.add(index+1, object);
            fireTableDataChanged();
        }
        /**
         * Moves an entry one place earlier. Example: up(2) on [A,B,C] removes C, giving [A,B],
         * then inserts it at 1, giving [A,C,B]. index must be at least 1.
         */
        public void up(int index) {
            Object object = list.remove(index);
            list.add(index-1, object);
            fireTableDataChanged();
        }
        public String[] getTypes() { return (String[])list.toArray(new String[list.size()]);}
        public void setTypes(String[]types) { 
            list.clear(); list.addAll(Arrays.asList(types)); fireTableDataChanged(); 
        }
        public String getTypeAt(int index) { return (String)list.get(index); }
        public void setTypeAt(int index, String type) { list.set(index, type); fireTableDataChanged(); }
    }
    
    /**
     * Shows an empty editor on its own in a frame.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.add(new TypesEditor());
        f.pack();
        f.setVisible(true);
    }
    
}
