/*
 * Builds a JTree from every non-array class that the InstrumentationProxy reports as loaded. It
 * nests one node per package name segment, places classes beneath their package, and keeps
 * siblings in ascending text order. The option value sets the depth: packages only, packages plus
 * classes, or classes with fields, methods or both, which ClassNode fetches through the proxy when
 * it is created. refresh builds a new model and installs it once it is complete. The getSelected
 * methods map selected nodes back to package names or proxies. setOption affects only nodes built
 * by a later refresh.
 */
package ca.quarilor.common.swing;

import ca.quarilor.common.image.ImageUtil;
import ca.quarilor.common.lang.instrumentation.ClassProxy;
import ca.quarilor.common.lang.instrumentation.FieldProxy;
import ca.quarilor.common.lang.instrumentation.InstrumentationProxy;
import ca.quarilor.common.lang.instrumentation.MethodProxy;

import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ClassTree extends JTree {
	public static final String DEFAULT_PACKAGE_NAME = "<default package>";
	public static final int OPTION_PACKAGES = 0;
	public static final int OPTION_PACKAGES_CLASSES = 1;
	public static final int OPTION_PACKAGES_CLASSES_FIELDS = 2;
	public static final int OPTION_PACKAGES_CLASSES_METHODS = 3;
	public static final int OPTION_PACKAGES_CLASSES_FIELDS_METHODS = 4;
	
	DefaultTreeModel model;
	DefaultMutableTreeNode rootNode;
	/**
	 * Created by the first class name without a dot and inserted at index 0, so it sits before
	 * every other child of the root.
	 */
	DefaultMutableTreeNode defaultPackageNode;
	int option;
	final InstrumentationProxy instrumentation;
	
	public ClassTree( int option, final InstrumentationProxy instrumentation) {
		this.instrumentation = instrumentation;
		// Option and proxy must be set before refresh, which reads both while building nodes.
		setOption(option);
		setRootVisible(false);
		this.setShowsRootHandles(true);
		setCellRenderer(new MyCellRenderer());
		refresh();
	}
	
	public void setOption( int option ) {
		this.option = option;
	}
	
	void refresh() {
		rootNode = new DefaultMutableTreeNode();
		model = new DefaultTreeModel(rootNode);
		
		try {
			// An IOException from the proxy is rethrown unchecked, so the constructor fails and no
			// model is installed.
			ClassProxy[] loadedClasses = instrumentation.getAllLoadedClasses();
			for ( int i=0; i < loadedClasses.length; i++ ) {
				if ( ! loadedClasses[i].isArray) {
					addClass(loadedClasses[i]);
				}
			}
			
			this.setModel(model);
		} catch ( IOException e ) {
			throw new RuntimeException("Error occured retrieving classes.", e );
		}
	}
	
	boolean isArrayClass( String className ) {
		throw new RuntimeException("Not implemented...");
	}
	
	void addClass( ClassProxy clazz ) {
		String name = clazz.className;
		// The last dot separates package from class: "java.util.List" has index 9, package
		// "java.util", segments ["java", "util"].
		int index = name.lastIndexOf('.');
		if ( index < 0 ) {
			// Default package classes.
			if ( defaultPackageNode == null ) {
				defaultPackageNode = new PackageNode( ClassTree.DEFAULT_PACKAGE_NAME, this.option );
				rootNode.insert(defaultPackageNode, 0);
			}
			if ( this.option != OPTION_PACKAGES ) {
				addOrderedNode(defaultPackageNode, new ClassNode( clazz, this.option));
			}
		} else {
			String packageName = name.substring(0,index);
			String[] packageNames = packageName.split("\\.");

			// With an empty root, the whole package chain is created at once under it.
			if ( rootNode.getChildCount() == 0) {
				DefaultMutableTreeNode packageNode = addPackage( rootNode, packageNames, 0);
				if ( this.option != OPTION_PACKAGES ) {
					this.addOrderedNode(packageNode, new ClassNode( clazz, this.option));
				}
			} else {
				DefaultMutableTreeNode parentNode = rootNode;
				// At this point at least one level down of packages has nodes.
				for ( int i=0; i < packageNames.length; i++) {
					boolean found = false;
					// Look for a node with the same package name.
					if ( parentNode.getChildCount() > 0) {
						DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parentNode.getFirstChild();
						while ( childNode != null ) {
							if ( childNode instanceof PackageNode ) {
								PackageNode childPackageNode = (PackageNode) childNode;
								if ( childPackageNode.name.equals(packageNames[i]) ) {
									parentNode = childPackageNode;
									found = true;
									break;
								}
							}
							childNode = childNode.getNextSibling();
						}
							
					}
					
					if ( ! found ) {
						parentNode = addPackage( parentNode, packageNames, i);
						break; // bust out because only one branch can be added. 
					}
				}
				// The class goes under the deepest package node reached, in sorted position.
				if ( this.option != OPTION_PACKAGES ) {
					addOrderedNode(parentNode, new ClassNode( clazz, this.option));
				}
			}
		}
	}
	
	/**
	 * Creates packageNames[index..] as a chain, each node nested in the previous one, and returns
	 * the deepest. If index is already past the end, parentNode is returned unchanged.
	 */
	DefaultMutableTreeNode addPackage( DefaultMutableTreeNode parentNode, String[] packageNames, int index ) {
		DefaultMutableTreeNode node = parentNode;
		PackageNode packageNode = null;
		for ( int i=index; i < packageNames.length; i++) {
			packageNode = new PackageNode( packageNames[i], this.option );
			addOrderedNode(node, packageNode);
			node = packageNode;
		}
		return packageNode == null ? parentNode : packageNode;
	}
	
	/**
	 * Keeps siblings sorted by their user object's text using String.compareTo, which is
	 * case-sensitive. A child equal to an existing sibling goes after it. Inserting "List" among
	 * [Map, Set] stops at i=0 because "List" < "Map", giving [List, Map, Set].
	 */
	void addOrderedNode( DefaultMutableTreeNode parent, DefaultMutableTreeNode child ) {
		String childText = child.getUserObject().toString();
		int childCount = parent.getChildCount();
		boolean found = false;
		for ( int i=0; i < childCount; i++ ) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getChildAt(i);
			String nodeText = node.getUserObject().toString();
			if ( childText.compareTo(nodeText) < 0 ) {
				parent.insert(child, i);
				found = true;
				break;
			}
		}
		if ( ! found ) {
			parent.add(child);
		}
	}
	
	public static class PackageNode extends DefaultMutableTreeNode {
		public final String name;
		public final int option;
		
		public PackageNode(  String name, int option ) {
			super(name);
			this.name = name;
			this.option = option;
		}
		
		/**
		 * Package nodes are leaves only in OPTION_PACKAGES and only without sub-packages.
		 * Otherwise they keep an expand handle even when empty.
		 */
		public boolean isLeaf() {
			return option == OPTION_PACKAGES && getChildCount() == 0;
		}
	}
	
	/**
	 * Not static because the constructor uses the enclosing tree's instrumentation to load
	 * members.
	 */
	public class ClassNode extends DefaultMutableTreeNode {
		final public ClassProxy clazz;
		final public int option;
		
		public ClassNode( ClassProxy clazz, int option ) {
			// The user object is the simple name, so sorting and display both use it.
			super( ClassTree.getUnqualifiedClassName(clazz));
			this.clazz = clazz;
			this.option = option;
			// Fields are appended before methods, each in the order the proxy returns them and
			// without sorting, numbered from 0.
			if ( option == OPTION_PACKAGES_CLASSES_FIELDS || option == OPTION_PACKAGES_CLASSES_FIELDS_METHODS ) {
				try {
					FieldProxy[] fields = instrumentation.getDeclaredFields(clazz);
					for ( int i=0; i < fields.length; i++ ) {
						this.add(new FieldNode(i,fields[i]));
					}
				} catch ( IOException e ) {
					throw new RuntimeException("Failed to build ClassTree fields", e );
				}
			}
			if ( option == OPTION_PACKAGES_CLASSES_METHODS || option == OPTION_PACKAGES_CLASSES_FIELDS_METHODS ) {
				try {
					MethodProxy[] methods = instrumentation.getDeclaredMethods(clazz);
					for ( int i=0; i < methods.length; i++ ) {
						this.add(new MethodNode(i,methods[i]));
					}
				} catch ( IOException e ) {
					throw new RuntimeException("Failed to build ClassTree methods", e );
				}
			}
		}
		
		public boolean isLeaf() {
			// A class counts as a leaf only in OPTION_PACKAGES_CLASSES. Under the field or method
			// options it keeps an expand handle even when it has no members.
			return option == OPTION_PACKAGES_CLASSES;
		}
	}
	
	public class FieldNode extends DefaultMutableTreeNode {
		final public FieldProxy field;

		public FieldNode(  FieldProxy field ) {
			this( -1, field );
		}
		public FieldNode( int index, FieldProxy field ) {
			// Index 2, type java.lang.String and name "id" give "Field[2]: java.lang.String id".
			// An index of -1 drops the bracket part.
			super("Field" + (index > -1 ?  "[" + index + "]" : "" ) + ": " +field.type.className + " " + field.name );
			this.field = field;
		}
	}
	
	public static class MethodNode extends DefaultMutableTreeNode {
		final public MethodProxy method;
		
		public MethodNode( MethodProxy method ) {
			this( -1, method );
		}
		public MethodNode( int index, MethodProxy method ) {
			super("Method" + (index > -1 ?  "[" + index + "]" : "" ) + ": " + ClassTree.getSignature(method));
			this.method = method;
		}
	}
	
	public String[] getSelectedPackages() {
		// getSelectionPaths returns null when nothing is selected, hence the empty-array guard
		// here and in the other selection getters.
		TreePath[] paths = isSelectionEmpty() ? new TreePath[0] : getSelectionPaths();
		List packageList = new ArrayList();
		for ( int i=0; i < paths.length; i++ ) {
			Object object = paths[i].getLastPathComponent();
			if ( object instanceof PackageNode ) {
				// Only the node's own segment is returned: selecting util under java yields
				// "util", not "java.util".
				packageList.add(((PackageNode)object).name);
			}
		}
		return (String[]) packageList.toArray(new String[packageList.size()]);
	}
	
	public ClassProxy[] getSelectedClasses() {
		TreePath[] paths = isSelectionEmpty() ? new TreePath[0] : getSelectionPaths();
		List classList = new ArrayList();
		for ( int i=0; i < paths.length; i++ ) {
			Object object = paths[i].getLastPathComponent();
			if ( object instanceof ClassNode) {
				classList.add(((ClassNode)object).clazz);
			}
		}
		return (ClassProxy[]) classList.toArray(new ClassProxy[classList.size()]);
	}
	
	public MethodProxy[] getSelectedMethods() {
		TreePath[] paths = isSelectionEmpty() ? new TreePath[0] : getSelectionPaths();
		List methodList = new ArrayList();
		for ( int i=0; i < paths.length; i++ ) {
			Object object = paths[i].getLastPathComponent();
			if ( object instanceof MethodNode) {
				methodList.add(((MethodNode)object).method);
			}
		}
		return (MethodProxy[]) methodList.toArray(new MethodProxy[methodList.size()]);
	}
	
	public FieldProxy[] getSelectedFields() {
		TreePath[] paths = isSelectionEmpty() ? new TreePath[0] : getSelectionPaths();
		List fieldList = new ArrayList();
		for ( int i=0; i < paths.length; i++ ) {
			Object object = paths[i].getLastPathComponent();
			if ( object instanceof FieldNode) {
				fieldList.add(((FieldNode)object).field);
			}
		}
		return (FieldProxy[]) fieldList.toArray(new FieldProxy[fieldList.size()]);
	}

	static String getUnqualifiedClassName(ClassProxy clazz) {
		String qualifiedName = clazz.className;
		return getUnqualifiedClassName(qualifiedName);
	}
	
	static String getUnqualifiedClassName(String qualifiedName) {
		int index = qualifiedName.lastIndexOf('.');
		// "a.b.Outer$Inner" gives "Outer$Inner"; a name with no dot is returned as is.
		return index < 0 ? qualifiedName : qualifiedName.substring(index+1, qualifiedName.length());
	}

	
	public static String getName( Class clazz ) {
		// getCanonicalName is null for local and anonymous classes, so the binary name is used
		// instead.
		String name = clazz.getCanonicalName();
		if ( name == null ) {
			name = clazz.getName();
		}
		return name;
	}
	
	public static String getName( ClassProxy clazz ) {
		// Same rule applied to the proxy's fields: canonical name when present, else className.
		return clazz.canonicalName == null ? clazz.className : clazz.canonicalName;
	}
	
	/**
	 * Name plus comma-separated parameter type names, with no return type: a method put taking two
	 * java.lang.Object parameters gives "put(java.lang.Object, java.lang.Object)".
	 */
	static String getSignature( MethodProxy method ) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(method.name);
		buffer.append("(");
		for( int i=0; i < method.parameterTypes.length; i++ ) {
			buffer.append( getName(method.parameterTypes[i]));
			if ( i < method.parameterTypes.length -1 ) {
				buffer.append(", ");
			}
		}
		buffer.append(")");
		return buffer.toString();
	}
	
	static String getSignature( Method method ) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(method.getName());
		buffer.append("(");
		Class[] argumentTypes = method.getParameterTypes();
		for( int i=0; i < argumentTypes.length; i++ ) {
			buffer.append( getName( argumentTypes[i]));
			if ( i < argumentTypes.length -1 ) {
				buffer.append(", ");
			}
		}
		buffer.append(")");
		return buffer.toString();
	}
	
	/**
	 * Draws nodes with the default look, replacing the icon with an "F" or "M" text image for
	 * field and method nodes. The icons are static, so they are built once when the class is
	 * initialised.
	 */
	static class MyCellRenderer extends DefaultTreeCellRenderer {
		public static final Font ICON_FONT = new Font( "arial", Font.PLAIN, 12);
		public static final ImageIcon FIELD_ICON = new ImageIcon(ImageUtil.createTextImage("F",ICON_FONT));
		public static final ImageIcon METHOD_ICON = new ImageIcon(ImageUtil.createTextImage("M",ICON_FONT));

		public MyCellRenderer() {
		}

	    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
	       DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	       
	       // The superclass sets the text, colours and default icon first; only the icon is
	       // overridden afterwards.
	       JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	       if ( node instanceof FieldNode ) {
	        label.setIcon(FIELD_ICON);
	       } else if ( node instanceof MethodNode ) {
		        label.setIcon(METHOD_ICON);
	       }
	       return label;
	    }
	}
}
