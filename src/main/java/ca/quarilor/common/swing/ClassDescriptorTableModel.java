/*
 * A table model that keeps no rows of its own: each read and write goes to the
 * ClassDescriptorProvider, whose descriptor array is the only store. Reads fetch that array again
 * on every call. Edits build a new array, hand it to setClassDescriptors, then fire a data-changed
 * event so tables and listeners refresh. Column 0 shows packageText and column 1 shows className.
 */
package ca.quarilor.common.swing;

import ca.quarilor.common.ClassDescriptor;
import ca.quarilor.common.ClassDescriptorProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class ClassDescriptorTableModel extends DefaultTableModel {
	private ClassDescriptorProvider classDescriptorProvider;
	
	public static final String[] COLUMN_NAMES = new String[] { "Package","Class" };
	
	public ClassDescriptorTableModel(ClassDescriptorProvider classDescriptorProvider ) {
		// The superclass gets empty data and the column names; rows never live in its vector,
		// because row count and values are overridden below.
		super(  new Object[][] {}, COLUMN_NAMES );
		this.classDescriptorProvider = classDescriptorProvider;
	}
	
	@Override
	public int getColumnCount() {
		// Always two columns, whatever the superclass's column vector holds.
		return COLUMN_NAMES.length;
	}
	
	@Override
	public int getRowCount() {
		// A null provider or a null array both count as 0 rows, which also covers any call made
		// before the provider field is assigned.
		ClassDescriptor[] descriptors = classDescriptorProvider == null ? new ClassDescriptor[0] : classDescriptorProvider.getClassDescriptors();
		return descriptors == null ? 0 : descriptors.length;
	}

	/**
	 * row must lie within the provider's current array, which is read afresh here.
	 */
	public ClassDescriptor getEntryAt( int row ) {
		ClassDescriptor[] descriptors = classDescriptorProvider.getClassDescriptors();
		return descriptors[row];
	}
	
	public ClassDescriptor[] getEntries(){
		return classDescriptorProvider.getClassDescriptors();
	}
	
	public void addEntry( ClassDescriptor pattern) {
		this.addEntries( new ClassDescriptor[] { pattern});
	}
	
	/**
	 * Existing entries stay first and new ones follow in the given order, with no duplicate check;
	 * for example [A, B] plus [C, A] gives [A, B, C, A].
	 */
	public void addEntries( ClassDescriptor[] patterns ) {
		ClassDescriptor[] existingDescriptors = classDescriptorProvider.getClassDescriptors();
		List<ClassDescriptor> list = new ArrayList<ClassDescriptor>();
		list.addAll(Arrays.asList(existingDescriptors));
		list.addAll(Arrays.asList(patterns));
		classDescriptorProvider.setClassDescriptors( list.toArray( new ClassDescriptor[list.size()]));
		fireTableDataChanged();
	}
	
	public void removeEntryAt( int row ) {
		this.removeEntriesAt( new int[] { row } );
	}
	
	/**
	 * Indexes refer to the array read at the start, so removing several rows in one call doesn't
	 * shift later indexes: rows {0, 1} on [A, B, C] leave [C]. Removal is by value, dropping the
	 * first element equal to the indexed one. Negative or too-large indexes are skipped.
	 */
	public void removeEntriesAt( int[] rows ) {
		ClassDescriptor[] descriptors = classDescriptorProvider.getClassDescriptors();
		List<ClassDescriptor> list = new ArrayList<ClassDescriptor>();
		if ( descriptors != null ) {
			list.addAll(Arrays.asList(descriptors));
		}
		for ( int i=0; i < rows.length; i++ ) {
			if ( rows[i] > -1 && rows[i] < descriptors.length ) {
				list.remove(descriptors[rows[i]]);
			}
		}
		classDescriptorProvider.setClassDescriptors( list.toArray( new ClassDescriptor[list.size()]));
		fireTableDataChanged();		
	}
	
	public void setEntries(ClassDescriptor[] descriptors) {
		classDescriptorProvider.setClassDescriptors(descriptors);
		fireTableDataChanged();
	}
	
	public Object getValueAt(int row, int column) {
		ClassDescriptor[] descriptors = classDescriptorProvider.getClassDescriptors();
		switch( column) {
			case 0:
				return descriptors[row].packageText;
			case 1:
				return descriptors[row].className;
			default:
				// Only columns 0 and 1 exist; any other index throws.
				throw new RuntimeException("Unknown column: " + column );
		}
	}

	
}
