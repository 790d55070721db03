/*
 * Holds a checked state on a tree node and propagates changes to it. Changing a node sets all its
 * descendants to match and makes each ancestor recompute its own state, where an ancestor counts
 * as checked while at least one of its children is. Every node in the tree must be a CheckBoxNode,
 * since parents and children are cast to it.
 */
package ca.quarilor.common.swing;

import javax.swing.tree.DefaultMutableTreeNode;

public class CheckBoxNode extends DefaultMutableTreeNode {
    Object value;
    String text;
    boolean selected;

    public CheckBoxNode(Object value, String text, boolean selected) {
	super(text);
	this.value = value;
	this.text = text;
	this.selected = selected;
    }

    public boolean getSelected() {
	return selected;
    }

    public void setSelected(boolean newValue) {
        setSelected(newValue, false, false);
    }

    /**
     * Nothing happens when the state is unchanged, which is what ends the recursion.
     */
    public void setSelected(boolean newValue, boolean ignoreChildren, boolean ignoreParent) {
	if (selected != newValue) {
	    selected = newValue;
	    if (! ignoreChildren) {
		setSelectedChildren(newValue);
	    }
	    if (! ignoreParent) {
		CheckBoxNode parent = (CheckBoxNode) getParent();
		if (parent != null) {
		    parent.childStatusChanged();
		}
	    }
	}
    }

    void setSelectedChildren(boolean value) {
	int count = getChildCount();
	CheckBoxNode child;
	for (int i = 0; i < count; i++) {
	    child = (CheckBoxNode) getChildAt(i);
	    // ignoreParent stops each child from making this node recount its children once per child.
	    // The child still pushes the value down its own subtree.
	    child.setSelected(value, false, true);
	}
    }

    /**
     * Only reached from a child, so at least one child exists. Example: with children A checked
     * and B unchecked, unchecking A leaves none checked, so this node becomes unchecked and its
     * own parent recounts.
     */
    void childStatusChanged() {
	boolean atLeastOneSelected = false;
	CheckBoxNode child = (CheckBoxNode) getFirstChild();
	do {
	    if (child.getSelected()) {
		atLeastOneSelected = true;
	    }
	} while ((child = (CheckBoxNode)child.getNextSibling()) != null);
	// ignoreChildren keeps this node from overwriting its children's mixed states.
	setSelected(atLeastOneSelected, true, false);
    }
    
    public Object getValue() {
	return this.value;
    }
}
