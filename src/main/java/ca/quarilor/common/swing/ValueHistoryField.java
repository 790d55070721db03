/*
 * An editable combo box whose drop-down lists earlier values saved under one key in a user
 * Preferences node that all such fields share. At construction the editor's text field is taken
 * from the combo box, and the model is filled from the stored history. saveHistory puts the
 * current text at the front of the stored list, drops blank entries and the first copy of that
 * text, and keeps at most MAX_HISTORY values. Values are stored as key-0, key-1 and so on, and
 * reading stops at the first missing index.
 */
package ca.quarilor.common.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class ValueHistoryField extends JComboBox {

	static final int MAX_HISTORY = 10;
	static final String NAMESPACE = "value-history-field";
	static final Preferences PREFERENCES = Preferences.userRoot().node(NAMESPACE);
	
	String historyKey;
	ComboBoxEditor editor;
	JTextField editorField;
	DefaultComboBoxModel model;
	int columns;
	
	public ValueHistoryField(String historyKey) {
		this(historyKey, 50);
	}
	
	public ValueHistoryField(String historyKey, int columns) {
		this.historyKey = historyKey;
		this.columns = columns;
		init();
	}
	
	void init() {
		setEditable(true);
		editor = getEditor();
		// The cast needs the combo box's editor component to be a JTextField, and the methods
		// below all use editorField, so init must run before any of them.
		editorField = (JTextField)editor.getEditorComponent();
		editorField.setColumns(columns);
		
		model = new DefaultComboBoxModel();
		setModel(model);
		
		loadHistory();
		// Clears the selection so the editor does not open showing the first loaded history entry.
		setSelectedIndex(-1);
	}
	
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		editorField.setEnabled(b);
		// Making the field read-only as well as disabled means no text can be typed in while the
		// field is off.
		editorField.setEditable(b);
	}
	
	public void clear() {
		editorField.setText("");
	}
	
	public void addDocumentListener(DocumentListener l) {
		editorField.getDocument().addDocumentListener(l);
	}
	
	public String getValue() {
		return editorField.getText();
	}
	
	public void setValue(String value) {
		editorField.setText(value);
	}

	void saveHistory() throws BackingStoreException {
	
		String s1 = editorField.getText();
		
		int duplicate = -1;
		List<String> newValues = new ArrayList<String>();
		int size = model.getSize();
		for(int i = 0; i < size; i++) {
			String s2 = (String)model.getElementAt(i);
			if(s2 == null || s2.trim().length() == 0) {
				continue;
			}

			newValues.add(s2);
			
			if(duplicate < 0 && s2.equals(s1)) {
				// an index into newValues, which leaves out blank entries
				duplicate = newValues.size() - 1;
			}
		}
		
		// Example: stored [a, b, c] and current text "b" gives [b, a, c], while new text "d" gives
		// [d, a, b, c]. With ten stored values and new text, the eleventh is cut off by the loop
		// below.
		if(duplicate > -1) {
			newValues.remove(duplicate);
		}
		// The current text is always put first, even when blank, though blank stored entries were
		// skipped above.
		newValues.add(0, s1);
		while(newValues.size() > MAX_HISTORY) {
			newValues.remove(MAX_HISTORY);
		}
		
		String[] strings = newValues.toArray(new String[newValues.size()]);
		saveHistory(historyKey, strings);
	}
	
	void loadHistory() {
		
		model.removeAllElements();
		
		String[] hist = loadHistory(historyKey);
		for(int i = 0; i < hist.length; i++) {
			model.addElement(hist[i]);
		}
		
	}
	
	public static void saveHistory(String key, String[] values) throws BackingStoreException {

		// Only this key's entries are replaced; other fields share the node.
		for(int i = 0; PREFERENCES.get(key + "-" + i, null) != null; i++) {
			PREFERENCES.remove(key + "-" + i);
		}
		
		for(int i = 0; i < values.length; i++) {
			PREFERENCES.put(key + "-" + i, values[i]);
		}
	}
	
	public static String[] loadHistory(String key) {
		List<String> values = new ArrayList<String>();
		int currentKey = 0;
		for(; ; ) {
			// The index advances even on the final failed read, and any entries after a gap are
			// never read.
			String value = PREFERENCES.get(key + "-" + currentKey++, null);
			if(value != null) {
				values.add(value);
			}
			if(value == null) {
				break;
			}
		}

		return values.toArray(new String[values.size()]);
	}
}
