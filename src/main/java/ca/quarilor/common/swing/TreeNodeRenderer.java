package ca.quarilor.common.swing;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders a CheckBoxNode as a check box with its text and state; other nodes render as usual.
 */
public class TreeNodeRenderer extends DefaultTreeCellRenderer {

    private final JCheckBox checkBox = new JCheckBox();

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (!(value instanceof CheckBoxNode)) {
            return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }
        CheckBoxNode node = (CheckBoxNode) value;
        checkBox.setText(node.text);
        checkBox.setSelected(node.getSelected());
        checkBox.setFont(tree.getFont());
        checkBox.setOpaque(sel);
        checkBox.setBackground(UIManager.getColor("Tree.selectionBackground"));
        return checkBox;
    }
}
