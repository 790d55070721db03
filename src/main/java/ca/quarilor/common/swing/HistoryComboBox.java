/*
 * An editable combo box whose list keeps the most recently chosen items first and drops the oldest
 * beyond historySize. itemChosen moves or inserts an item at index 0 and then trims; a
 * JTextField-based editor supplies and shows the text.
 */
package ca.quarilor.common.swing;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * A JComboBox that keeps a history of a user specified number of selections. The default number
 * of items of history maintained is 10.
 */
public class HistoryComboBox extends JComboBox {

    public static final int DEFAULT_HISTORY_SIZE = 10;

    int historySize = DEFAULT_HISTORY_SIZE;

    TextFieldEditor editor;

    DefaultComboBoxModel model;

    public HistoryComboBox() {
        // 20 is the editor width in columns, not the history size.
        this(20);
    }

    public HistoryComboBox(int editorLength) {
        super(new DefaultComboBoxModel());
        this.model = (DefaultComboBoxModel)getModel();
        buildGui(editorLength);
    }

    public DefaultComboBoxModel getDefaultModel() {
        return model;
    }

    void buildGui(int editorLength) {
        editor = new TextFieldEditor(editorLength);
        setEditable(true);
        setEditor(editor);
    }

    public void setText(String text) {
        editor.setText(text);
    }

    public String getText() {
        return editor.getText();
    }

    /**
     * A match found by equals is moved to the front and reselected, since removing it from the
     * model can shift the selection; a new item is inserted at the front without being selected.
     * With [a, b, c], choosing c gives [c, a, b].
     */
    public void itemChosen(String item) {
        int count = model.getSize();
        boolean found = false;
        for (int i = 0 ; i < count; i++) {
            Object object = getItemAt(i);
            if (object.equals(item)) {
                model.removeElement(object);
                model.insertElementAt(object, 0);
                setSelectedItem(object);
                found = true;
                break;
            }
        }
        if (!found) {
            model.insertElementAt(item, 0);
        }

        trimHistory();
    }

    void trimHistory() {

        int count = model.getSize();
        // Removes from the end count minus historySize times; 12 items with a size of 10 lose the
        // last two.
        for (int i = count; i > historySize; i--) {
            model.removeElementAt(model.getSize() - 1);
        }
    }

    public void setHistorySize(int historySize) {
        this.historySize = historySize;
        trimHistory();
    }

    class TextFieldEditor extends JTextField implements ComboBoxEditor {

        public TextFieldEditor() {
            super();
        }

        public TextFieldEditor(int length) {
            super(length);
        }

        public Component getEditorComponent() {
            return this;
        }

        /**
         * null shows as an empty field and other items show their toString text; getItem returns
         * the edited text as a String.
         */
        public void setItem(Object anObject) {
            setText(anObject == null ? "" : anObject.toString());
        }

        public void setText(String s) {
            super.setText(s);
        }

        public Object getItem() {
            return getText();
        }
    }
}
