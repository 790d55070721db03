/*
 * A panel for editing an ordered list of regular expressions: a one-column table of pattern
 * sources beside Add, Edit and Remove buttons. The table reads from FilterModel, whose list is the
 * only store of the patterns. Each button opens a PatternEditor dialog or a confirmation and then
 * changes the model, which fires an event so the table redraws. A selection listener enables Edit
 * and Remove only while at least one row is selected. setPatterns and getPatterns pass arrays
 * straight to and from the model.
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
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class PatternListEditor extends JPanel {

    FilterModel model = new FilterModel();
    JTable table;
    JButton addButton, editButton, removeButton;
    public PatternListEditor() {
        buildGui();
    }
    
    void buildGui() { 
        setLayout(new BorderLayout());
        
        table = new JTable(model);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel panel = new JPanel();
        add(panel, BorderLayout.EAST);
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(2, 2, 2, 2);

        addButton = new JButton("Add...");
        addButton.addActionListener
            (new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PatternEditor editor = new PatternEditor();
                    // showDialog needs a JFrame owner, so the panel's window is cast to one. The
                    // call blocks until the modal dialog closes, and only then is the pattern
                    // read.
                    JFrame f = (JFrame)SwingUtilities.windowForComponent(PatternListEditor.this);
                    PatternEditor.showDialog(f, editor);
                    model.addPattern(editor.getPattern());
                }
            });
        panel.add(addButton, gbc);
        gbc.gridy++;
        editButton = new JButton("Edit...");
        editButton.addActionListener
            (new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // With several rows selected, getSelectedRow gives the first of them, so only
                    // that row is edited.
                    int index = table.getSelectedRow();
                    Pattern pattern = model.getPatternAt(index);                    
                    PatternEditor editor = new PatternEditor();
                    editor.setPattern(pattern);
                    JFrame f = (JFrame)SwingUtilities.windowForComponent(PatternListEditor.this);
                    PatternEditor.showDialog(f, editor);
                    // If the dialog was closed with text that does not compile, getPattern returns
                    // null and setPatternAt leaves the row unchanged.
                    model.setPatternAt(index, editor.getPattern());
                }
            });
        panel.add(editButton, gbc);
        editButton.setEnabled(false);
        gbc.gridy++;
        removeButton = new JButton("Remove...");
        removeButton.addActionListener
            (new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String message = "Do you really want to delete the selected rows(s)?";
                    int result = JOptionPane.showConfirmDialog(PatternListEditor.this, message, 
                                                               "Confirm Delete", JOptionPane.YES_NO_OPTION);
                    if (result == JOptionPane.YES_OPTION) {
                        // getSelectedRows is ascending, so removing from the last index to the
                        // first keeps each earlier index pointing at the same pattern. The indices
                        // are read once, before any removal changes the table.
                        int[] selections = table.getSelectedRows();
                        for (int i=selections.length-1; i>=0; i--) {
                            model.removePathAt(selections[i]);
                        }
                    }
                }
            });
        panel.add(removeButton, gbc);
        removeButton.setEnabled(false);
                
        // An empty label with weighty 1 takes up the remaining height, which keeps the buttons
        // packed at the top.
        gbc.gridy++;
        gbc.weighty=1;
        panel.add(new JLabel(), gbc);
        
        table.getSelectionModel().addListSelectionListener
            (new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    int[] selections = table.getSelectedRows();
                    // An empty selection disables both buttons, which keeps Edit from reading row
                    // -1.
                    boolean editRemoveEnabled = selections != null && selections.length > 0;
                    editButton.setEnabled(editRemoveEnabled);
                    removeButton.setEnabled(editRemoveEnabled);
                }
            });
    }
    
    public void setPatterns(Pattern[] patterns) { model.setPatterns(patterns); }
    public Pattern[] getPatterns() { return model.getPatterns(); }
    
    /**
     * A table model backed by its own list of compiled Pattern objects rather than the
     * DefaultTableModel data vector. The row index equals the list index, and each change fires a
     * table event.
     */
    static class FilterModel extends DefaultTableModel {

        static final String[] COLUMNS = 
        {
            "Pattern"
        };
        
        /**
         * Field initializers run after the superclass constructor, so list is still null if
         * getRowCount is called from there, and getRowCount returns 0 in that case.
         */
        List list = new ArrayList();
        
        public FilterModel() {
            super(COLUMNS, 0);
        }
        /**
         * Shows the source text of the pattern at the given row. The column is ignored because
         * there is only one.
         */
        public Object getValueAt(int row, int column) { 
            Pattern p = getPatternAt(row);
            return p.toString();
        }
        public int getRowCount() { return list == null ? 0: list.size(); }
        // A null pattern, from text that does not compile, is neither added nor set.
        public void addPattern(Pattern pattern) { if (pattern != null) addPatterns(new Pattern[] { pattern }); }
        public void addPatterns(Pattern[] patterns) {list.addAll(Arrays.asList(patterns)); fireTableDataChanged();}
        public Pattern getPatternAt(int index) { return (Pattern)list.get(index); }
        public void setPatternAt(int index, Pattern pattern) { if (pattern != null) { list.set(index, pattern); fireTableRowsUpdated(index, index); } }
        public Pattern removePathAt(int index)  { 
            Pattern pattern = (Pattern)list.remove(index); fireTableDataChanged();
            return pattern;
        }
        /**
         * Replaces all patterns and fires a single data change through addPatterns.
         */
        public void setPatterns(Pattern[] patterns) { list.clear(); addPatterns(patterns); }
        public Pattern[] getPatterns() { return (Pattern[])list.toArray(new Pattern[list.size()]); }
        public boolean containsPattern(Pattern pattern) { return list.contains(pattern); }
        public void clear() { list.clear(); fireTableDataChanged(); }
    }
    
    /**
     * Shows the editor on its own in a frame, for trying it out.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.add(new PatternListEditor());
        f.pack();
        f.setVisible(true);
    }
    
}
