/*
 * Builds a form for editing a BehaviourDefinition, which is either a constructor or a method
 * signature plus a body, and shows a live preview of the resulting declaration. buildGui lays out
 * the widgets and attaches listeners that write each edit straight into the shared definition
 * field and then call updateResults, which rebuilds the preview text. setDefinition works in the
 * other direction, pushing each definition property into its widget through the update*Field
 * methods. Listeners are registered before setDefinition runs in the constructor, so widget writes
 * made while loading also flow back through those listeners into the newly assigned definition.
 */
package ca.quarilor.common.swing;

import ca.quarilor.common.lang.BehaviourDefinition;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BehaviourEditor extends JPanel {

	/**
	 * Display strings for the access combo. The empty first entry stands for package access, so
	 * updateResults adds no word for it.
	 */
	public static final String[] ACCESS_MODIFIERS = new String[] {
			"",
			"public",
			"protected",
			"private"
	};
	
	/**
	 * Positions of the entries in ACCESS_MODIFIERS. The two switches in this class translate
	 * between these positions and the definition's access constants, so reordering the array means
	 * updating both switches.
	 */
	public static final int packageIndex = 0;
	public static final int publicIndex = 1;
	public static final int protectedIndex = 2;
	public static final int privateIndex = 3;
	
	/**
	 * Choices for the editable return-type combo. Any other type name can be typed in, and index 0
	 * is the fallback when the definition has no return type.
	 */
	public static final String[] BASIC_TYPES = {
		"void",
		"boolean",
		"byte",
		"short",
		"int",
		"long",
		"float",
		"double",
		"java.lang.String",
	};
	
	JRadioButton constructorRadioButton;
	JRadioButton methodRadioButton;
	JComboBox accessModifierField;
	JCheckBox staticField;
	JCheckBox finalField;
	JCheckBox synchronizedField;
	JComboBox returnTypeField;
	JTextField nameField;
	JTextField paramTypesField;
	JTextField exceptionTypesField;
	JTextArea bodyField;
	JTextArea resultField;
	
	/**
	 * The definition being edited. Every listener mutates this object in place, and getDefinition
	 * hands out this same instance.
	 */
	BehaviourDefinition definition = new BehaviourDefinition();
	boolean inUpdate = false;
	
	public BehaviourEditor() {
		this(null);
	}
	
	/**
	 * Widgets and listeners must exist before setDefinition pushes values into them. A null
	 * argument starts from a fresh definition.
	 */
	public BehaviourEditor(BehaviourDefinition definition) {
		buildGui();
		setDefinition(definition == null ? new BehaviourDefinition() : definition);
	}
	
	/**
	 * Lays the form out on a two-column grid: labels sit in column 0 aligned right, and fields sit
	 * in column 1 aligned left and take the extra width. Each row advances fieldGbc.gridy and
	 * copies it into labelGbc so each label stays level with its field.
	 */
	void buildGui() {
		setLayout(new GridBagLayout());
		
		GridBagConstraints labelGbc = new GridBagConstraints();
		labelGbc.gridy = 0;
		labelGbc.gridx = 0;
		labelGbc.anchor = GridBagConstraints.EAST;
		labelGbc.fill = GridBagConstraints.NONE;
		labelGbc.weightx = 0.0D;
		labelGbc.insets = new Insets(2, 2, 2, 2);
		
		GridBagConstraints fieldGbc = new GridBagConstraints();
		fieldGbc.gridx = 1;
		fieldGbc.gridy = 0;
		fieldGbc.anchor = GridBagConstraints.WEST;
		fieldGbc.fill = GridBagConstraints.NONE;
		fieldGbc.weightx = 1.0D;
		fieldGbc.insets = new Insets(2, 2, 2, 2);
		
		JPanel typePanel = new JPanel();
		typePanel.setLayout(new BorderLayout());
		
		ButtonGroup group = new ButtonGroup();
		
		constructorRadioButton = new JRadioButton("Constructor", false);
		typePanel.add(constructorRadioButton, BorderLayout.WEST);
		group.add(constructorRadioButton);
		
		methodRadioButton = new JRadioButton("Method", true);
		typePanel.add(methodRadioButton, BorderLayout.EAST);
		group.add(methodRadioButton);
		
		add(new JLabel("Type"), labelGbc);
		add(typePanel, fieldGbc);
		
		labelGbc.gridy = ++fieldGbc.gridy;
		add(new JLabel("Access"), labelGbc);
		accessModifierField = new JComboBox(ACCESS_MODIFIERS);
		add(accessModifierField, fieldGbc);
		
		labelGbc.gridy = ++fieldGbc.gridy;
		add(new JLabel("Static"), labelGbc);
		staticField = new JCheckBox("", false);
		add(staticField, fieldGbc);
		
		labelGbc.gridy = ++fieldGbc.gridy;
		add(new JLabel("Final"), labelGbc);
		finalField = new JCheckBox("", false);
		add(finalField, fieldGbc);
		
		labelGbc.gridy = ++fieldGbc.gridy;
		add(new JLabel("Synchronized"), labelGbc);
		synchronizedField = new JCheckBox("", false);
		add(synchronizedField, fieldGbc);
		
		labelGbc.gridy = ++fieldGbc.gridy;
		add(new JLabel("Return Type"), labelGbc);
		returnTypeField = new JComboBox(BASIC_TYPES);
		returnTypeField.setEditable(true);
		add(returnTypeField, fieldGbc);
		
		labelGbc.gridy = ++fieldGbc.gridy;
		add(new JLabel("Name"), labelGbc);
		nameField = new JTextField(10);
		add(nameField, fieldGbc);

		labelGbc.gridy = ++fieldGbc.gridy;
		add(new JLabel("Parameters"), labelGbc);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		paramTypesField = new JTextField(30);
		// Read-only because parameter types change only through the Edit dialog, and
		// updateParametersField keeps this text in step with the definition.
		paramTypesField.setEditable(false);
		panel.add(paramTypesField, BorderLayout.CENTER);
		JButton button = new JButton("Edit...");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog starts from the current types. Only when it was not cancelled are the
				// new types copied back and the summary field and preview refreshed.
				TypesEditor editor = new TypesEditor(definition.getParameterTypes());
				Window parent = SwingUtilities.windowForComponent(BehaviourEditor.this);
				boolean wasCanceled = DialogWrapper.showDialogWrapper(parent, "Parameters Editor", editor);
				if (!wasCanceled) {
					definition.setParameterTypes(editor.getTypes());
					updateParametersField();
					updateResults();
				}
			}
		});
		panel.add(button, BorderLayout.EAST);
		add(panel, fieldGbc);
		
		labelGbc.gridy = ++fieldGbc.gridy;
		add(new JLabel("Exceptions"), labelGbc);
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		exceptionTypesField = new JTextField(30);
		exceptionTypesField.setEditable(false);
		panel.add(exceptionTypesField, BorderLayout.CENTER);
		button = new JButton("Edit...");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same flow as the parameters button, applied to the exception types.
				TypesEditor editor = new TypesEditor(definition.getExceptionTypes());
				Window parent = SwingUtilities.windowForComponent(BehaviourEditor.this);
				boolean wasCanceled = DialogWrapper.showDialogWrapper(parent, "Exceptions Editor", editor);
				if (!wasCanceled) {
					definition.setExceptionTypes(editor.getTypes());
					updateExceptionsField();
					updateResults();
				}
			}
		});
		panel.add(button, BorderLayout.EAST);
		add(panel, fieldGbc);
		
		labelGbc.gridy = ++fieldGbc.gridy;
		add(new JLabel("Method Body"), labelGbc);
		labelGbc.gridy = ++fieldGbc.gridy;		
		bodyField = new JTextArea(5, 50);
		bodyField.setFont(Font.decode("Courier New"));
		// The body area gets its own row below its label, spans both columns and absorbs spare
		// height as well as width.
		fieldGbc.fill = GridBagConstraints.BOTH;
		fieldGbc.weighty = 1.0D;
		fieldGbc.gridx = 0;
		fieldGbc.gridwidth = 2;
		add(new JScrollPane(bodyField), fieldGbc);
		
		labelGbc.gridy = ++fieldGbc.gridy;
		labelGbc.anchor = GridBagConstraints.WEST;
		add(new JLabel("Result"), labelGbc);
		// fieldGbc still spans both columns and fills both ways, so the result area is laid out
		// like the body area.
		labelGbc.gridy = ++fieldGbc.gridy;
		resultField = new JTextArea(5, 50);
		resultField.setEditable(false);
		resultField.setFont(Font.decode("Courier New"));
		add(new JScrollPane(resultField), fieldGbc);
		
		// Both radio listeners read the constructor button, so whichever one fires records the
		// same state. updateMethodFields then enables or disables the method-only widgets.
		constructorRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				definition.setConstructor(constructorRadioButton.isSelected());
				updateMethodFields();
				updateResults();
			}
		});
		
		methodRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				definition.setConstructor(constructorRadioButton.isSelected());
				updateMethodFields();
				updateResults();
			}
		});
		
		// combo box indices map to the definition's access codes: package=2, public=0, protected=1, private=3
		accessModifierField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Translates the combo position to the definition's access constant. Any index
				// outside the four entries, including -1 for no selection, throws.
				switch (accessModifierField.getSelectedIndex()) {
					case packageIndex:
						definition.setAccess(BehaviourDefinition.ACCESS_PACKAGE);
						break;
					case publicIndex:
						definition.setAccess(BehaviourDefinition.ACCESS_PUBLIC);
						break;
					case protectedIndex:
						definition.setAccess(BehaviourDefinition.ACCESS_PROTECTED);
						break;
					case privateIndex:
						definition.setAccess(BehaviourDefinition.ACCESS_PRIVATE);
						break;
					default:
						throw new IllegalArgumentException("Unknown access modifier type: " + accessModifierField.getSelectedIndex());
				}
				updateResults();
			}
		});
				
		staticField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				definition.setStatic(staticField.isSelected());
				updateResults();
			}
		});
		
		finalField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				definition.setFinal(finalField.isSelected());
				updateResults();
			}
		});
		
		synchronizedField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				definition.setSynchronized(synchronizedField.isSelected());
				updateResults();
			}
		});
		
		// Fires when an item is chosen or an edit is committed. The document listener below covers
		// the keystrokes in between.
		returnTypeField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String returnType = (String)returnTypeField.getSelectedItem();
				definition.setReturnType(returnType);
				updateResults();
			}
		});
		
		DocumentListener returnTypeDocListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				update(e);
			}
			
			public void insertUpdate(DocumentEvent e) {
				update(e);
			}
			
			public void removeUpdate(DocumentEvent e) {
				update(e);
			}
			
			public void update(DocumentEvent e) {
				e.getDocument();
				// Reads the editor text rather than the selected item, so the value typed so far
				// is stored on each keystroke.
				definition.setReturnType((String)returnTypeField.getEditor().getItem());
				updateResults();
			}
		};
		
		// The cast relies on the combo editor's component being a JTextField.
		JTextField returnTypeEditor = (JTextField)returnTypeField.getEditor().getEditorComponent();
		returnTypeEditor.getDocument().addDocumentListener(returnTypeDocListener);
		
		DocumentListener nameDocListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				update();
			}
			
			public void insertUpdate(DocumentEvent e) {
				update();
			}
			
			public void removeUpdate(DocumentEvent e) {
				update();
			}
			
			public void update() {
				definition.setName(nameField.getText());
				updateResults();
			}
		};
		nameField.getDocument().addDocumentListener(nameDocListener);
		
		DocumentListener bodyDocListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				update();
			}
			
			public void insertUpdate(DocumentEvent e) {
				update();
			}
			
			public void removeUpdate(DocumentEvent e) {
				update();
			}
			
			public void update() {
				definition.setBody(bodyField.getText());
				updateResults();
			}
		};
		bodyField.getDocument().addDocumentListener(bodyDocListener);
	}
	
	/**
	 * Rebuilds the preview from the widgets and the definition. It writes the access word, then
	 * either the chosen modifiers, return type and name for a method or <init> for a constructor,
	 * then the parameter list, any throws clause and the indented body. A space is added before a
	 * word only when the buffer already has text, so package access leaves no leading space. For
	 * example, public, static, int and an empty name give "public static int ?????(...)".
	 */
	void updateResults() {
		StringBuffer buffer = new StringBuffer();
		buffer.append((String)accessModifierField.getSelectedItem());

		// static, final and synchronized are left out for constructors even if their boxes are
		// still checked.
		if (methodRadioButton.isSelected()) {
			if (staticField.isSelected()) {
				if (buffer.length() > 0) {
					buffer.append(" ");
				}
				buffer.append("static");
			}
			if (finalField.isSelected()) {
				if (buffer.length() > 0) {
					buffer.append(" ");
				}
				buffer.append("final");
			}
			if (synchronizedField.isSelected()) {
				if (buffer.length() > 0) {
					buffer.append(" ");
				}
				buffer.append("synchronized");
			}
			if (buffer.length() > 0) {
				buffer.append(" ");
			}
			// The return type comes from the combo editor text, not from the definition, so an
			// uncommitted edit still shows.
			buffer.append((String)returnTypeField.getEditor().getItem());
			String name = definition.getName();
			// A placeholder keeps the preview readable until a name is entered.
			if (name == null || name.length() == 0) {
				name = "?????";
			}
			if (buffer.length() > 0) {
				buffer.append(" ");
			}
			buffer.append(name);
		} else {
			if (buffer.length() > 0) {
				buffer.append(" ");
			}
			buffer.append("<init>");
		}
		
		String[] parameters = definition.getParameterTypes();
		buffer.append("(");
		buffer.append(BehaviourDefinition.arrayToString(parameters));
		buffer.append(")");

		String[] exceptions = definition.getExceptionTypes();
		// The exception array must be non-null here. An empty array leaves out the throws clause.
		if (exceptions.length > 0) {
			buffer.append(" throws ");
			buffer.append(BehaviourDefinition.arrayToString(exceptions));
		}
			
		buffer.append(" {\n");
		// The body is taken from the text area and indented by BehaviourDefinition before being
		// wrapped in braces.
		buffer.append(BehaviourDefinition.indentCode(bodyField.getText()));
		buffer.append("\n}");
		
		resultField.setText(buffer.toString());
	}
	
	/**
	 * Setting a radio button programmatically does not fire its action listener, so nothing is
	 * written back to the definition here.
	 */
	public void updateConstructorField() {
		constructorRadioButton.setSelected(definition.isConstructor());
	}
	
	/**
	 * Method-only widgets are disabled for constructors, while the access combo stays enabled.
	 * Clearing the method button has no effect inside its button group, so the constructor case
	 * relies on updateConstructorField having selected the other button first.
	 */
	public void updateMethodFields() {
		boolean enabled = !definition.isConstructor();
		methodRadioButton.setSelected(enabled);
		staticField.setEnabled(enabled);
		finalField.setEnabled(enabled);
		synchronizedField.setEnabled(enabled);
		returnTypeField.setEnabled(enabled);
		nameField.setEnabled(enabled);
	}
	
	/**
	 * Reverses the mapping in the combo listener. Selecting an index also fires that listener,
	 * which writes the same access back and refreshes the preview. An unknown access constant
	 * throws.
	 */
	public void updateAccessFields() {
		switch (definition.getAccess()) {
			case BehaviourDefinition.ACCESS_PACKAGE:
				accessModifierField.setSelectedIndex(packageIndex);
				break;
			case BehaviourDefinition.ACCESS_PUBLIC:
				accessModifierField.setSelectedIndex(publicIndex);
				break;
			case BehaviourDefinition.ACCESS_PROTECTED:
				accessModifierField.setSelectedIndex(protectedIndex);
				break;
			case BehaviourDefinition.ACCESS_PRIVATE:
				accessModifierField.setSelectedIndex(privateIndex);
				break;
			default:
				throw new IllegalArgumentException("Unknown access modifier type: " + definition.getAccess());
		}
	}
	
	public void  updateStaticField() {
		staticField.setSelected(definition.isStatic());
	}
	
	public void updateFinalField() {
		finalField.setSelected(definition.isFinal());
	}
	
	public void updateSynchronizedField() {
		synchronizedField.setSelected(definition.isSynchronized());
	}
	
	/**
	 * A missing or empty return type falls back to the first entry, void. Otherwise the item is
	 * both selected and written into the editor, since a typed name need not be one of
	 * BASIC_TYPES.
	 */
	public void updateReturnTypeField() {
		String returnType = definition.getReturnType();
		if (returnType == null || returnType.equals("")) {
			returnTypeField.setSelectedIndex(0);
		} else {
			returnTypeField.setSelectedItem(returnType);
			returnTypeField.getEditor().setItem(returnType);
		}
	}
	
	/**
	 * A null name is shown as empty text.
	 */
	public void updateNameField() {
		String name = definition.getName();
		nameField.setText(name == null ? "" : name);
	}
	
	public void updateParametersField() {
		paramTypesField.setText(BehaviourDefinition.arrayToString(definition.getParameterTypes()));
	}
	
	public void updateExceptionsField() {
		exceptionTypesField.setText(BehaviourDefinition.arrayToString(definition.getExceptionTypes()));
	}
	
	public void updateBodyField() {
		String body = definition.getBody();
		bodyField.setText((body == null) ? "" : body);
	}
	
	/**
	 * Replaces the edited definition and loads each property into its widget. The preview is not
	 * rebuilt directly here; it is refreshed through the combo and text listeners that these
	 * writes trigger.
	 */
	public void setDefinition(BehaviourDefinition definition) {
		this.definition = definition;
		updateConstructorField();
		updateMethodFields();
		updateAccessFields();
		updateStaticField();
		updateFinalField();
		updateSynchronizedField();
		updateReturnTypeField();
		updateNameField();
		updateParametersField();
		updateExceptionsField();
		updateBodyField();
	}
	
	/**
	 * Returns the instance the editor has been mutating, so later edits remain visible through it.
	 */
	public BehaviourDefinition getDefinition() {
		return definition;
	}
	
	/**
	 * Runs a demo in which each modal dialog blocks until it is closed. The edited definition is
	 * printed, then a second editor is opened on that definition, loading its values back into
	 * fresh widgets before printing it again.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.pack();
		f.setVisible(true);
		
		BehaviourEditor editor = new BehaviourEditor();
		JDialog d = new JDialog(f, true);
		d.add(editor);
		d.pack();
		d.setVisible(true);
		
		BehaviourDefinition def = editor.getDefinition();
		System.out.println(def);
		
		editor = new BehaviourEditor(def);
		d = new JDialog(f, true);
		d.add(editor);
		d.pack();
		d.setVisible(true);
		
		System.out.println(editor.getDefinition());
	}
}
