/*
 * Tests the class and method choosers and their table editors against a LocalInstrumentationProxy
 * that reports ClassDescriptor, InclusionTracker, ClassTree and int[] as loaded. The add helper
 * opens an editor's "Add..." dialog, selects tree nodes whose text starts with the given prefixes
 * and confirms with Okay. The tests then read the table models to see which packages, classes and
 * methods became rows. The ClassTree options decide which kinds of node the tree shows.
 */
package ca.quarilor.common.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.quarilor.common.ClassDescriptor;
import ca.quarilor.common.DefaultClassDescriptorProvider;
import ca.quarilor.common.InclusionTracker;
import ca.quarilor.common.MethodDescriptor;
import ca.quarilor.common.lang.instrumentation.InstrumentationProxy;
import ca.quarilor.common.lang.instrumentation.LocalInstrumentationProxy;
import ca.quarilor.common.lang.instrumentation.LocalInstrumentationProxyTest;
import ca.quarilor.common.swing.chooser.ClassChooser;
import ca.quarilor.common.swing.chooser.MethodChooser;

import java.awt.Dialog;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class ClassChooserTest {

    /**
     * Shared by every test; the fixed list of loaded classes keeps tree contents predictable.
     */
    static final InstrumentationProxy PROXY = new LocalInstrumentationProxy(
            LocalInstrumentationProxyTest.instrumentation(ClassDescriptor.class, InclusionTracker.class, ClassTree.class, int[].class));

    /**
     * depthFirstEnumeration visits children before their parent, so when a prefix matches both a
     * node and one of its descendants, the descendant is found first.
     */
    static TreePath path(JTree tree, String text) {
        Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (String.valueOf(node.getUserObject()).startsWith(text)) {
                return new TreePath(node.getPath());
            }
        }
        // AssertionError signals a missing node, and treeOptionsAndSelectionGetters relies on that
        // type to show that fields are absent.
        throw new AssertionError("no node " + text);
    }

    /** Opens Add..., selects the nodes in the chooser's tree, clicks Okay and returns the dialog. */
    static Dialog add(java.awt.Container editor, String title, String... nodes) throws Exception {
        Gui.clickLater(Gui.button(editor, "Add..."));
        Dialog dialog = Gui.dialog(title);
        JTree tree = Gui.find(dialog, JTree.class);
        Gui.run(() -> {
            // All paths are resolved and selected in one event-thread task, so the chooser sees
            // the whole selection at once.
            TreePath[] paths = new TreePath[nodes.length];
            for (int i = 0; i < nodes.length; i++) {
                paths[i] = path(tree, nodes[i]);
            }
            tree.setSelectionPaths(paths);
        });
        Gui.click(Gui.button(dialog, "Okay"));
        // The helper waits until the dialog has closed before returning, so callers read the
        // editor only after Okay has been handled.
        Gui.waitFor(() -> !dialog.isShowing());
        return dialog;
    }

    @Test
    public void classEditorAddsChosenPackageAndClassAndRemoves() throws Exception {
        DefaultClassDescriptorProvider provider = new DefaultClassDescriptorProvider();
        ClassDescriptorTableModel model = new ClassDescriptorTableModel(provider);
        ClassDescriptorTableEditor editor = Gui.show(Gui.edt(() -> new ClassDescriptorTableEditor(model, PROXY, "Choose Classes")));
        // Choosing the swing package and the ClassDescriptor class adds two rows: a wildcard for
        // the package and the class's full name.
        add(editor, "Choose Classes", "swing", "ClassDescriptor");
        Gui.waitFor(() -> model.getRowCount() == 2);
        assertEquals("ca.quarilor.common.swing.*", provider.getClassDescriptors()[0].toString());
        assertEquals("ca.quarilor.common.ClassDescriptor", provider.getClassDescriptors()[1].toString());
        // Opening Add again and confirming with nothing selected gives an empty chooser result and
        // leaves the row count at two.
        assertEquals(0, Gui.find(add(editor, "Choose Classes"), ClassChooser.class).getEntries().length);
        assertEquals(2, model.getRowCount());

        Gui.run(() -> editor.getJTable().setRowSelectionInterval(0, 0));
        Gui.click(Gui.button(editor, "Remove"));
        assertEquals(1, model.getRowCount());
        // Column 1 holds the simple class name, so after the package row is removed the remaining
        // row is ClassDescriptor.
        assertEquals("ClassDescriptor", model.getValueAt(0, 1));
    }

    @Test
    public void methodEditorAddsAChosenMethod() throws Exception {
        MethodDescriptorTableModel model = new MethodDescriptorTableModel(new MethodDescriptor[0]);
        MethodDescriptorTableEditor editor = Gui.show(Gui.edt(() -> new MethodDescriptorTableEditor(model, PROXY, "Choose Methods") { }));
        // "Method" picks the first method node found depth-first and "InclusionTracker" picks its
        // class node, giving one method row and one class row.
        add(editor, "Choose Methods", "Method", "InclusionTracker");
        Gui.waitFor(() -> model.getRowCount() == 2);
        MethodDescriptor method = model.getEntryAt(0);
        assertEquals("ca.quarilor.common", model.getValueAt(0, 0));
        // Column 0 holds the package and column 2 the method name with a parameter type in
        // parentheses. The expected text is built from the descriptor, because which method is
        // found first depends on reflection order.
        assertEquals(method.getMethodName() + "(" + (method.getParameterTypes().length == 0 ? "" : method.getParameterTypes()[0].className) + ")", model.getValueAt(0, 2));
        assertEquals("InclusionTracker", model.getValueAt(1, 1));
        assertEquals(0, Gui.find(add(editor, "Choose Methods"), MethodChooser.class).getEntries().length);
        assertEquals(2, model.getRowCount());
        Gui.run(() -> editor.getJTable().setRowSelectionInterval(1, 1));
        Gui.click(Gui.button(editor, "Remove"));
        assertEquals(1, model.getRowCount());
    }

    @Test
    public void treeOptionsAndSelectionGetters() throws Exception {
        ClassTree packages = Gui.edt(() -> new ClassTree(ClassTree.OPTION_PACKAGES, PROXY));
        // With OPTION_PACKAGES, the root's first child is the top package "ca", and it is not a
        // leaf because sub-packages hang below it.
        assertEquals("ca", ((ClassTree.PackageNode) ((TreeNode) packages.getModel().getRoot()).getChildAt(0)).name);
        assertFalse(hasClassNode(packages));
        assertFalse(((TreeNode) packages.getModel().getRoot()).getChildAt(0).isLeaf());
        assertEquals(0, packages.getSelectedClasses().length);

        ClassTree all = Gui.edt(() -> new ClassTree(ClassTree.OPTION_PACKAGES_CLASSES_FIELDS_METHODS, PROXY));
        // One node of each kind is selected, and each getter returns only the nodes of its own
        // kind.
        Gui.run(() -> all.setSelectionPaths(new TreePath[] {path(all, "common"), path(all, "InclusionTracker"),
            path(all, "Field[0]: java.util.List inclusionList"), path(all, "Method")}));
        // The package getter returns the node's own name, "common", not a dotted path.
        assertArrayEquals(new String[] {"common"}, all.getSelectedPackages());
        assertEquals(InclusionTracker.class.getName(), all.getSelectedClasses()[0].className);
        assertEquals("inclusionList", all.getSelectedFields()[0].name);
        assertEquals(1, all.getSelectedMethods().length);

        ClassTree methodsOnly = Gui.edt(() -> new ClassTree(ClassTree.OPTION_PACKAGES_CLASSES_METHODS, PROXY));
        // With the methods option, a "Method" node is a MethodNode and no node's text starts with
        // "Field".
        assertTrue(path(methodsOnly, "Method").getLastPathComponent() instanceof ClassTree.MethodNode);
        try {
            path(methodsOnly, "Field");
            // IllegalStateException is used here so that the catch, which accepts only
            // AssertionError, does not swallow this failure.
            throw new IllegalStateException("fields shown");
        } catch (AssertionError expected) {
        }
    }

    /**
     * Scans every node depth-first and reports whether any of them is a ClassNode.
     */
    private static boolean hasClassNode(ClassTree tree) {
        Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            if (nodes.nextElement() instanceof ClassTree.ClassNode) {
                return true;
            }
        }
        return false;
    }
}
