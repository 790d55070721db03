/*
 * Keeps an ordered list of class descriptors and treats a class name as included when any
 * descriptor matches it. The provider methods map onto the inclusion methods, so setting
 * descriptors replaces the whole list.
 */
package ca.quarilor.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InclusionTracker implements ClassDescriptorProvider {

	private List inclusionList = new ArrayList();

	public void setInclusions(ClassDescriptor[] descriptors) {
		// Clears first, so the call replaces the existing inclusions rather than adding to them.
		clearInclusions();

		for (int i = 0 ; i < descriptors.length; i ++) {
			addInclusion(descriptors[i]);
		}
	}

	public void addInclusion(ClassDescriptor descriptor) {
		inclusionList.add(descriptor);
	}

	public void clearInclusions() {
		inclusionList.clear();
	}

	public ClassDescriptor[] getInclusions() {
		// Returns a new array, so callers cannot change the list through it.
		return (ClassDescriptor[])inclusionList.toArray(new ClassDescriptor[inclusionList.size()]);
	}

	/**
	 * Scans the descriptors in insertion order and stops at the first match; an empty list
	 * includes nothing.
	 */
	public boolean isIncluded(String className) {
		Iterator it = inclusionList.iterator();

		while(it.hasNext()) {
			ClassDescriptor descriptor = (ClassDescriptor)it.next();
			if (descriptor.matches(className)) {
				return true;
			}
		}

		return false;
	}

	public ClassDescriptor[] getClassDescriptors() {
		return getInclusions();
	}


	public void setClassDescriptors(ClassDescriptor[] descriptors) {
		setInclusions(descriptors);
	}
}
