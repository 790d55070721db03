/*
 * Builds a small CheckBoxNode tree, with A and B under the root and A1 under A. It checks that
 * clicking a row toggles its node, that selecting a node also selects its descendants and
 * ancestors, and that unselecting clears them again. The cell renderer must give a JCheckBox for
 * check-box nodes and a JLabel for plain tree nodes.
 */
package ca.quarilor.common.swing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class CheckBoxTreeTest {

    @Test
    public void clickTogglesAndSelectionSpreadsToChildrenAndParents() throws Exception {
        CheckBoxNode root = new CheckBoxNode("r", "root", false);
        CheckBoxNode a = new CheckBoxNode("a", "A", false);
        CheckBoxNode b = new CheckBoxNode("b", "B", false);
        CheckBoxNode a1 = new CheckBoxNode("a1", "A1", false);
        root.add(a);
        root.add(b);
        a.add(a1);
        CheckBoxTree tree = Gui.show(Gui.edt(() -> new CheckBoxTree(root)));
        // Row 1 is A; expanding it puts A1 at row 2, which is clicked later.
        Gui.run(() -> tree.expandRow(1));
        click(tree, 1);
        assertTrue(a.getSelected() && a1.getSelected() && root.getSelected());
        assertFalse(b.getSelected());

        Component rendered = Gui.edt(() -> tree.getCellRenderer().getTreeCellRendererComponent(tree, a, false, true, false, 1, false));
        assertTrue(((JCheckBox) rendered).isSelected());
        assertEquals("A", ((JCheckBox) rendered).getText());
        Component plain = Gui.edt(() -> tree.getCellRenderer().getTreeCellRendererComponent(tree, new DefaultMutableTreeNode("x"), false, false, true, 0, false));
        assertEquals("x", ((JLabel) plain).getText());

        // Clicking A1 at row 2 unselects it, and A and the root are unselected along with it.
        click(tree, 2);
        assertFalse(a.getSelected() || a1.getSelected() || root.getSelected());
        Gui.run(() -> ((JFrame) javax.swing.SwingUtilities.windowForComponent(tree)).dispose());
    }

    private static void click(CheckBoxTree tree, int row) throws Exception {
        Gui.run(() -> {
            Rectangle bounds = tree.getRowBounds(row);
            // The click lands five pixels into the row at mid height, where the check box sits, as
            // a single unmodified click.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    bounds.x + 5, bounds.y + bounds.height / 2, 1, false));
        });
    }
}
