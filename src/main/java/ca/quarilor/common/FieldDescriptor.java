/*
 * Identifies a field of a described class either by its position or by its name. Whichever setter
 * ran last decides the mode, and toString formats the descriptor to match.
 */
package ca.quarilor.common;

import java.io.Serializable;

public class FieldDescriptor implements Serializable {

	private boolean indexBasedDescriptor;
	private ClassDescriptor classDescriptor;
	private int fieldIndex;
	private String fieldName;


	public void setClassDescriptor(ClassDescriptor classDescriptor) {
		this.classDescriptor = classDescriptor;
	}

	public ClassDescriptor getClassDescriptor() {
		return this.classDescriptor;
	}

	public boolean isIndexBasedDescriptor() {
		return this.indexBasedDescriptor;
	}

	public int getFieldIndex() {
		return this.fieldIndex;
	}

	/**
	 * Setting an index switches the descriptor to index mode; a later setFieldName switches it
	 * back.
	 */
	public void setFieldIndex(int index) {
		this.fieldIndex = index;
		this.indexBasedDescriptor = true;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
		this.indexBasedDescriptor = false;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	@Override
	public String toString() {
		// Gives "com.acme.Foo: [index: 2]" in index mode or "com.acme.Foo:bar" in name mode; the
		// class descriptor must be set first.
		return this.indexBasedDescriptor ? this.classDescriptor.toString() + ": [index: " + this.fieldIndex + "]" : this.classDescriptor.toString() +":" + this.fieldName;
	}
}
