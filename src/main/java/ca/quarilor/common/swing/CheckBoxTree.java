/*
 * Extends JTree to draw nodes with TreeNodeRenderer and to toggle a CheckBoxNode's checked state
 * when its row is clicked. The node then propagates the change up and down the tree.
 */
package ca.quarilor.common.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CheckBoxTree extends JTree {
	public CheckBoxTree(TreeNode rootNode) {
		super(rootNode);
		init();
	}

	public CheckBoxTree(TreeModel model) {
		super(model);
		init();
	}
	
	void init() {
		setCellRenderer(new TreeNodeRenderer());
		addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					int x = e.getX();
					int y = e.getY();
					// The path is null when the click falls outside any row.
					TreePath path = CheckBoxTree.this.getPathForLocation(x, y);
					if (path != null) {
						Object o = path.getLastPathComponent();
						if (o instanceof CheckBoxNode) {
							CheckBoxNode node = (CheckBoxNode) o;
							// The state is changed directly on the nodes without model events, so
							// the tree is repainted to show every node the change reached.
							node.setSelected(! node.selected);
							repaint();
						}
					}
				}
	    	});
	}
}
