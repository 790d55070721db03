/*
 * A panel that wraps a ClassTree built from the instrumentation proxy and turns the tree's
 * selection into ClassDescriptor criteria. A selection listener fires EVENT_OKAY_ENABLED property
 * changes, so a host can enable its OK control only while something is selected. getEntries maps a
 * selected package node to a descriptor with its package path and no class name, and a class node
 * to one with its parent's package path and its simple class name. getEntry returns the first of
 * these, or null when nothing is selected.
 */
package ca.quarilor.common.swing.chooser;

import ca.quarilor.common.ClassDescriptor;
import ca.quarilor.common.lang.instrumentation.InstrumentationProxy;
import ca.quarilor.common.logging.Logger;
import ca.quarilor.common.logging.LoggerFactory;
import ca.quarilor.common.swing.ClassTree;
import ca.quarilor.common.swing.ClassTree.ClassNode;
import ca.quarilor.common.swing.ClassTree.PackageNode;
import ca.quarilor.common.swing.event.EventConstants;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ClassChooser extends JPanel {
	private final Logger logger = LoggerFactory.getLogger(getClass(), "quarilor-common-logging.properties");

	ClassTree tree;
	final InstrumentationProxy instrumentation;
	
	public ClassChooser(InstrumentationProxy instrumentation) {
		this.instrumentation = instrumentation;
		buildGui();
	}
	
	void buildGui() {
		setLayout(new BorderLayout());
		tree = new ClassTree(1, instrumentation);
		add(new JScrollPane(tree), BorderLayout.CENTER);
		
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				
				TreePath[] paths = tree.getSelectionPaths();
				boolean enable = paths != null && (paths.length > 0);
				// Passing !enable as the old value keeps old and new different, so
				// firePropertyChange never drops the event as unchanged.
				firePropertyChange(EventConstants.EVENT_OKAY_ENABLED, !enable, enable);
				
			}});

		// Reports the initial state: nothing is selected yet, so OK starts disabled.
		firePropertyChange(EventConstants.EVENT_OKAY_ENABLED, true, false);
	}
	
	/**
	 * Walks up through consecutive PackageNode ancestors, collecting names leaf-first, then
	 * reverses them. For a chain a, then b, then the given node c, the result is {a, b, c}.
	 */
	String[] getPackagePath(PackageNode n) {
		List<String> nodes = new ArrayList<String>();
		DefaultMutableTreeNode treeNode = n;
		while(true) {
			if(treeNode instanceof PackageNode) {
				nodes.add(((PackageNode)treeNode).name);
				treeNode = (DefaultMutableTreeNode)treeNode.getParent();
			} else {
				break;
			}
		}
		
		Collections.reverse(nodes);
		
		return nodes.toArray(new String[nodes.size()]);

	}
	
	public void setSelectionMode(int mode) {
		tree.getSelectionModel().setSelectionMode(mode);
	}
	
	public ClassDescriptor getEntry() {
		ClassDescriptor[] entries = getEntries();
		if(entries == null) {
			return null;
		}
		
		if(entries.length == 0) {
			return null;
		}
		
		
		return entries[0];
	}
	
	public ClassDescriptor[] getEntries() {
		// With nothing selected the tree gives null paths, and there are no entries.
		TreePath[] paths = tree.isSelectionEmpty() ? new TreePath[0] : tree.getSelectionPaths();
		
		ClassDescriptor[] localClassCriteria = new ClassDescriptor[paths.length];
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < paths.length; i++) {
			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
			if(node instanceof PackageNode) {
				
				localClassCriteria[i] = new ClassDescriptor(getPackagePath((PackageNode)node), null);
				
			} else if(node instanceof ClassNode) {
				ClassNode n = (ClassNode)node;
				// Only the second element of the split name is used, because the package part
				// comes from the tree path instead.
				String[] classNames = ClassDescriptor.getPackageAndSimpleClassName(n.clazz.className);
				// The cast requires a class node's parent to be a PackageNode.
				localClassCriteria[i] = new ClassDescriptor(getPackagePath((PackageNode)node.getParent()), classNames[1]);
				
			} else {
				// Any other node type is logged, and then the whole call fails with a
				// RuntimeException.
				logger.error("Unknown node type: " + node.getClass().getName() + ": " + node);
				throw new RuntimeException("Bug!");
			}
		}
		
		return localClassCriteria;
	}
}
