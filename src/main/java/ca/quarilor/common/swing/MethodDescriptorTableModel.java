/*
 * Presents an array of MethodDescriptor entries as a three-column Swing table showing package,
 * class and method signature. Rows live in entryList, not in the DefaultTableModel data vector, so
 * the row count, cell values and every edit go through that list. Each mutating method fires a
 * table change so that attached tables repaint.
 */
package ca.quarilor.common.swing;

import ca.quarilor.common.ClassDescriptor;
import ca.quarilor.common.MethodDescriptor;
import ca.quarilor.common.lang.instrumentation.ClassProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class MethodDescriptorTableModel extends DefaultTableModel {

    public static final String[] COLUMN_NAMES = {
        "Package", "Class", "Method"
    };
    /**
     * Holds the rows in display order, so the row index equals the list index. It is null only
     * until the constructor assigns it, and getRowCount allows for that case.
     */
    List entryList = null;
    public MethodDescriptorTableModel(MethodDescriptor[] entries) {
        // An empty data vector is passed because the rows come from entryList rather than from the
        // superclass storage.
        super(new Object[0][0], COLUMN_NAMES);
        entryList = new ArrayList();
        entryList.addAll(Arrays.asList(entries));
    }
    
    public int getColumnCount() { return COLUMN_NAMES.length; }
    public int getRowCount() { return entryList == null? 0 : entryList.size(); }
    public MethodDescriptor getEntryAt(int row) { return (MethodDescriptor)entryList.get(row); }
    /**
     * Builds a new array on each call, so changing the returned array does not change the table
     * rows.
     */
    public MethodDescriptor[] getEntries() { return (MethodDescriptor[])entryList.toArray(new MethodDescriptor[entryList.size()]); }
    public void addEntry(MethodDescriptor methodDescriptor) { addEntries(new MethodDescriptor[] { methodDescriptor }); }
    public void addEntries(MethodDescriptor[] methodDescriptors) { entryList.addAll(Arrays.asList(methodDescriptors)); fireTableDataChanged(); }
    public MethodDescriptor removeEntryAt(int index) { 
        MethodDescriptor methodDescriptor = (MethodDescriptor)entryList.remove(index);
        fireTableDataChanged();
        return methodDescriptor;
    }
    /**
     * Removes entries from the last given row back to the first. When rows is ascending, as
     * JTable.getSelectedRows returns it, later removals then never shift the earlier indices. The
     * returned array keeps the order of rows.
     */
    public MethodDescriptor[] removeEntriesAt(int[] rows) { 
        MethodDescriptor[] methodDescriptors = new MethodDescriptor[rows.length];
        for (int i=rows.length-1; i>=0; i--) {
            methodDescriptors[i] = (MethodDescriptor)entryList.remove(rows[i]);
        }
        fireTableDataChanged();
        return methodDescriptors;
    }
    public void setEntries(MethodDescriptor[] methodDescriptors) {
        entryList.clear();
        entryList.addAll(Arrays.asList(methodDescriptors));
        fireTableDataChanged();
    }
    
    /**
     * Column 0 gives the package text and column 1 the class name. Column 2 gives the method name
     * followed by its parameter list, so a method m with parameter types A and B shows as m(A, B).
     */
    public Object getValueAt(int row, int column) {
        MethodDescriptor entry = getEntryAt(row); ClassDescriptor classDescriptor = entry.getClassDescriptor();
        String methodName = entry.getMethodName();
        switch(column) {
        case 0:
            { return ClassDescriptor.getPackageText(classDescriptor.packages); }
        case 1:
            { return classDescriptor.className; }
        case 2:
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append(methodName);
                if (methodName != null)
                    buffer.append(paramTypesToString(entry.getParameterTypes()));
                return buffer.toString();
            }
        default:
            throw new RuntimeException("Unknown column: " + column);
        }
    }
    static public String getName(ClassProxy clazz) {
        return clazz.canonicalName == null ? clazz.className : clazz.canonicalName;
    }    
    /**
     * Builds a parenthesised, comma-separated list of type names through getName, which prefers
     * the canonical name and falls back to the class name. An empty array gives ().
     */
    static public String paramTypesToString(ClassProxy[] paramTypes) {
        StringBuffer buffer = new StringBuffer();
        buffer.append('(');
        for (int i=0; i<paramTypes.length; i++) {
            buffer.append(getName(paramTypes[i]));
            if (i < paramTypes.length - 1)
                buffer.append(", ");
        }
        buffer.append(')');
        return buffer.toString();
    }
    
}
