/*
 * A panel like ClassChooser, but its ClassTree is created with argument 3, and the selection
 * becomes MethodDescriptor criteria. Selection changes fire EVENT_OKAY_ENABLED in the same way.
 * getEntries sets only the class descriptor for package and class nodes. For method nodes it also
 * sets the method name and the parameter types, and takes the class from the method node's parent
 * class node.
 */
package ca.quarilor.common.swing.chooser;

import ca.quarilor.common.ClassDescriptor;
import ca.quarilor.common.MethodDescriptor;
import ca.quarilor.common.lang.instrumentation.ClassProxy;
import ca.quarilor.common.lang.instrumentation.InstrumentationProxy;
import ca.quarilor.common.logging.Logger;
import ca.quarilor.common.logging.LoggerFactory;
import ca.quarilor.common.swing.ClassTree;
import ca.quarilor.common.swing.ClassTree.ClassNode;
import ca.quarilor.common.swing.ClassTree.MethodNode;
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

public class MethodChooser extends JPanel {
	private final Logger logger = LoggerFactory.getLogger(getClass(), "quarilor-common-logging.properties");

	ClassTree tree;
	final InstrumentationProxy instrumentation;

	public MethodChooser(InstrumentationProxy instrumentation) {
		this.instrumentation = instrumentation;
		buildGui();
	}

	void buildGui() {
		setLayout(new BorderLayout());
		tree = new ClassTree(3, instrumentation);
		add(new JScrollPane(tree), BorderLayout.CENTER);

		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {

				TreePath[] paths = tree.getSelectionPaths();
				boolean enable = paths != null && (paths.length > 0);
				// Old and new values always differ, so every selection change fires the event.
				firePropertyChange(EventConstants.EVENT_OKAY_ENABLED, !enable, enable);

			}});

		firePropertyChange(EventConstants.EVENT_OKAY_ENABLED, true, false);
	}

	/**
	 * Collects the names of consecutive PackageNode ancestors leaf-first, then reverses them, so
	 * the package nearest the root comes first.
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

	public MethodDescriptor[] getEntries() {
		// With nothing selected the tree gives null paths, and there are no entries.
		TreePath[] paths = tree.isSelectionEmpty() ? new TreePath[0] : tree.getSelectionPaths();
		
		MethodDescriptor[] localMethodCriteria = new MethodDescriptor[paths.length];
		
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < paths.length; i++) {
			
			// A fresh descriptor is made for each path before its type is checked, so package and
			// class selections leave the method name and parameter types unset.
			localMethodCriteria[i] = new MethodDescriptor();
			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
			if(node instanceof PackageNode) {
				
				localMethodCriteria[i].setClassDescriptor(new ClassDescriptor(getPackagePath((PackageNode)node), null));
				
			} else if(node instanceof ClassNode) {
				ClassNode n = (ClassNode)node;
				String[] classNames = ClassDescriptor.getPackageAndSimpleClassName(n.clazz.className);
				localMethodCriteria[i].setClassDescriptor(new ClassDescriptor(getPackagePath((PackageNode)node.getParent()), classNames[1]));
				
				
			} else if(node instanceof MethodNode) {
				MethodNode methodNode = (MethodNode)node;
				localMethodCriteria[i].setMethodName(methodNode.method.name);
				ClassProxy[] params = methodNode.method.parameterTypes;
				// Parameter types are added in the order of the parameterTypes array.
				for(int j = 0; j < params.length; j++) {
					localMethodCriteria[i].addParameterType(params[j]);
				}
				
				// The casts require the tree shape package → class → method. Any other parent type
				// throws ClassCastException.
				ClassNode n = (ClassNode)methodNode.getParent();		
				String[] classNames = ClassDescriptor.getPackageAndSimpleClassName(n.clazz.className);
				localMethodCriteria[i].setClassDescriptor(new ClassDescriptor(getPackagePath((PackageNode)n.getParent()), classNames[1]));		

			} else {
				// Any node type other than the three above is logged, and the call fails.
				logger.error("Unknown node type: " + node.getClass().getName() + ": " + node);
				throw new RuntimeException("Bug!");
			}
		}
		
		return localMethodCriteria;
		
	}
}
