/*
 * A panel with one labelled text field for entering a regular expression, plus a static helper
 * that shows such a panel in a modal dialog. The panel keeps only text and no compiled state:
 * getPattern compiles the field's current text on each call, and setPattern writes a pattern's
 * source back into the field. showDialog returns only after the dialog is hidden, and callers then
 * read the result with getPattern.
 */
package ca.quarilor.common.swing;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PatternEditor extends JPanel {

    JTextField patternField;
    
    public PatternEditor() {
        buildGui();
    }
    
    void buildGui() {
        // Wraps whatever border the panel already has in a 2-pixel empty margin.
        Border border = 
            BorderFactory.createCompoundBorder
                (getBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2));
        
        setBorder(border);
        
        setLayout(new GridBagLayout());
        // The label in column 0 keeps its natural size, while the field in column 1 takes all the
        // extra width through weightx 1.0 and horizontal fill.
        GridBagConstraints labelGbc = new GridBagConstraints();
        labelGbc.gridy = 0; labelGbc.gridx = 0;
        labelGbc.anchor = GridBagConstraints.EAST; labelGbc.fill = GridBagConstraints.NONE;
        labelGbc.weighty = 0; labelGbc.weightx = 0;
        labelGbc.insets = new Insets(2, 2, 2, 2);
        
        GridBagConstraints fieldGbc = new GridBagConstraints();
        fieldGbc.gridx = 1; fieldGbc.gridy = 0;
        fieldGbc.anchor = GridBagConstraints.WEST; fieldGbc.fill = GridBagConstraints.HORIZONTAL;
        fieldGbc.weightx = 1.0; fieldGbc.weighty = 0.0;
        fieldGbc.insets = new Insets(2, 2, 2, 2);
        
        add(new JLabel("Pattern"), labelGbc);
        patternField = new JTextField(20);
        
        add(patternField, fieldGbc);
        patternField.getDocument().addDocumentListener
            (new DocumentListener(){
                public void removeUpdate(DocumentEvent e) { documentUpdate(); }
                public void insertUpdate(DocumentEvent e) { documentUpdate(); }
                public void changedUpdate(DocumentEvent e) { documentUpdate(); }
                void documentUpdate() {
                    patternField.getText();
                }
            });        
    }
    
    public void setPattern(Pattern pattern) {
        patternField.setText(pattern == null ? "" : pattern.toString());
    }
    /**
     * Compiles the text anew on every call. Any exception from compiling, such as a syntax error,
     * yields null instead of being thrown, and callers treat null as invalid input.
     */
    public Pattern getPattern() {
        try {
            return Pattern.compile(patternField.getText());
        } catch (Exception e){
            return null;
        }
    }
    
    /**
     * The dialog is modal, so the setVisible(true) at the end blocks until the Okay handler hides
     * it. Closing the window another way also returns, and the editor may then still hold text
     * that does not compile.
     */
    public static void showDialog(JFrame parent, PatternEditor editor) {
        JDialog d = new JDialog(parent, "Pattern Editor", true);
        d.setLayout(new BorderLayout());
        d.add(editor, BorderLayout.CENTER);
        JButton button = new JButton("Okay");
        d.add(button, BorderLayout.SOUTH);
        button.addActionListener
            (new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Text that is no regular expression is refused, and the dialog stays open.
                    if (editor.getPattern() == null) {
                        JOptionPane.showMessageDialog(d, "Not a valid regular expression.", "Invalid Pattern", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    d.setVisible(false);
                    d.dispose();
                }
            });                
        // Sizes the dialog to fit the editor and the button before it is shown.
        d.pack();
        d.setVisible(true);
    }
    
    
}
