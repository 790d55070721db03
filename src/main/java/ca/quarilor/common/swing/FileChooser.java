/*
 * Wraps a ValueHistoryField and a Browse button as a path editor; the field holds the value and
 * its history, which save and load persist. The static factories build the field, seed it with an
 * optional directory, and attach a listener that opens a JFileChooser limited to the given filter.
 * The dialog starts from the field's current path when that path exists, and the approved choice
 * is written back as an absolute path. PathModel is a one-column table model over a list of File
 * objects, reached through the model and table fields.
 */
package ca.quarilor.common.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.prefs.BackingStoreException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

/**
 * A file selection widget that defaults to the last valid file or path selected.
 */
public class FileChooser extends FieldEditorPanel {

    ValueHistoryField field;

    FileFilter filter;

    JButton button;

    PathModel model;

    JTable table;

    /**
     * Private so that instances come only from the factories, which wire the button's listener to
     * the same field passed here.
     */
    private FileChooser(ValueHistoryField field, FileFilter filter, JButton button) {
        super(field, button);
        this.field = field;
        this.filter = filter;
        this.button = button;
    }

    public String getValue() {
        return field.getValue();
    }

    public void addDocumentListener(DocumentListener l) {
        field.addDocumentListener(l);
    }

    /**
     * Same as createFileChooser with a null directory, so this call sets no starting value in the
     * field.
     */
    public static FileChooser createJarChooser(String fieldId, int size, FileFilter filter) {
        return createFileChooser(fieldId, null, size, filter);
    }

    public void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    public static FileChooser createFileChooser(String fieldId, String directory, int size, final FileFilter filter) {
        final ValueHistoryField field = new ValueHistoryField(fieldId, size);
        if (directory != null) {
            field.setValue(directory);
        }
        JButton button = new JButton("Browse...");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileFilter(filter);
                chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                // Turning off the accept-all filter leaves the given filter as the only choice, so
                // the dialog lists only what it accepts, both files and directories.
                chooser.setAcceptAllFileFilterUsed(false);

                // make sure current path is valid
                String text = field.getValue();
                File f = new File(text);
                // A path that does not exist is ignored and the dialog opens at its default
                // location; an existing directory becomes the current directory, and an existing
                // file opens in its parent with the file selected.
                if (f.exists()) {
                    chooser.setSelectedFile(f);
                    chooser.setCurrentDirectory(f.isDirectory() ? f : f.getParentFile());
                }
                int result = chooser.showOpenDialog(SwingUtilities.windowForComponent(field));
                if (result == JFileChooser.APPROVE_OPTION) {
                    File outputFile = chooser.getSelectedFile();
                    field.setValue(outputFile.getAbsolutePath());
                }
            }
        });

        return new FileChooser(field, filter, button);
    }

    public void clear() {
        field.clear();
    }

    /**
     * A BackingStoreException from the preferences store is printed, not rethrown, so a failed
     * save leaves the history unsaved without telling the caller.
     */
    public void save() {
        try {
            field.saveHistory();
        } catch (BackingStoreException ex) {
            ex.printStackTrace();
        }
    }

    public void load() {
        field.loadHistory();
    }

    /**
     * Returns the same text as getValue.
     */
    public String getFile() {
        return field.getValue();
    }

    /**
     * Keeps rows in its own list instead of the DefaultTableModel data vector, overriding
     * getRowCount and getValueAt to read it; every change calls fireTableDataChanged so attached
     * tables redraw.
     */
    static class PathModel extends DefaultTableModel {

        static final String[] COLUMNS = {"Path"};

        List list = new ArrayList();

        public PathModel() {
            super(COLUMNS, 0);
        }

        /**
         * The column is ignored because the model has the single Path column.
         */
        public Object getValueAt(int row, int column) {
            File f = getPathAt(row);
            return f.getAbsolutePath();
        }

        public int getRowCount() {
            // list is still null while super(COLUMNS, 0) runs, since field initializers run after
            // the superclass constructor, so any row count asked for then is 0.
            return list == null ? 0 : list.size();
        }

        public void addPath(File file) {
            addPaths(new File[]{file});
        }

        public void addPaths(File[] files) {
            // Duplicates are not filtered here; containsPath compares entries with File.equals.
            list.addAll(Arrays.asList(files));
            fireTableDataChanged();
        }

        public File getPathAt(int index) {
            return (File)list.get(index);
        }

        /**
         * An index outside the list throws IndexOutOfBoundsException, as List.remove does.
         */
        public File removePathAt(int index) {
            File file = (File)list.remove(index);
            fireTableDataChanged();
            return file;
        }

        public void setPaths(File[] paths) {
            list.clear();
            addPaths(paths);
        }

        /**
         * Returns a new array, so changing it does not touch the model's list.
         */
        public File[] getPaths() {
            return (File[]) list.toArray(new File[list.size()]);
        }

        public boolean containsPath(File file) {
            return list.contains(file);
        }

        public void clear() {
            list.clear();
            fireTableDataChanged();
        }
    }

    /**
     * Base for java.io.FileFilter implementations tied to a chooser; showMessage shows a message
     * dialog parented on that chooser.
     */
    public abstract static class ChooserFilter implements java.io.FileFilter {

        final FileChooser chooser;

        public ChooserFilter(FileChooser chooser) {
            this.chooser = chooser;
        }

        void showMessage(String message) {
            JOptionPane.showMessageDialog(chooser, message);
        }
    }

    /**
     * Orders names that end in an integer by that integer: with name "path", offset is 5, so
     * "path-12" and "path-3" compare as 12 and 3 and "path-3" comes first, unlike plain string
     * order.
     */
    class PropertyNameComparator implements Comparator {

        final int offset;

        public PropertyNameComparator(String name) {
            // name is in the format: name<int>
            // so offset is {name.length}+1
            offset = name.length() + 1;
        }

        public int compare(Object o1, Object o2) {
            String rawName1 = (String)o1;
            String rawName2 = (String)o2;
            // Integer.parseInt throws NumberFormatException if the text after the offset is not a
            // whole number.
            Integer name1Index = Integer.parseInt(rawName1.substring(offset));
            Integer name2Index = Integer.parseInt(rawName2.substring(offset));
            return name1Index.compareTo(name2Index);
        }
    }
}
