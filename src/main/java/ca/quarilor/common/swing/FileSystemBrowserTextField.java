package ca.quarilor.common.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;

/**
 * A text field with a browse button that displays a file system browser dialog and replaces the text in the field
 * with the location selected when the dialog is closed by the OK button.
 */
public class FileSystemBrowserTextField extends JPanel {

    JTextField field;

    private JButton button;

    private JFileChooser chooser;

    private FileSystemView fsv;

    public FileSystemBrowserTextField() {
        this(FileSystemView.getFileSystemView());
    }

    /**
     * Constructor.
     */
    public FileSystemBrowserTextField(FileSystemView fsv) {
        // The default mode allows both files and directories to be chosen.
        this(JFileChooser.FILES_AND_DIRECTORIES, fsv);
    }

    public FileSystemBrowserTextField(int mode, FileSystemView fsv) {
        this.fsv = fsv;
        // buildGui must run first because it creates the chooser that is configured on the next
        // line.
        buildGui();
        chooser.setFileSelectionMode(mode);
    }

    /**
     * Builds the GUI.
     */
    void buildGui() {
        BorderLayout layout = new BorderLayout();
        layout.setHgap(2);
        setLayout(layout);
        field = new JTextField();
        add(field, BorderLayout.CENTER);
        button = new JButton("Browse...");
        add(button, BorderLayout.EAST);
        // A single chooser is reused across clicks, so the mode and any settings made through
        // getFileChooser() persist.
        chooser = new JFileChooser(fsv);

        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // set directory
                chooser.setCurrentDirectory(new File(getLocation(field.getText())));

                int result = chooser.showOpenDialog(FileSystemBrowserTextField.this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    File file = chooser.getSelectedFile();
                    field.setText(file.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Gets a default path from the text entered in the text field.
     * @param text The text entered in the text field.
     * @return The user specified text in the file path if a valid directory, the nearest existing parent path if not
     * a valid directory, or "/" if not valid.
     */
    String getLocation(String text) {
        if (text != null && text.length() > 0) {
            File file = new File(text);

            // An existing directory is returned exactly as typed, not made absolute.
            if (file.isDirectory() && file.exists()) {
                return text;
            } else {
                File parent;
                // Walks up to the nearest existing ancestor; for example, "/a/b/c" with only "/a"
                // existing gives "/a". A name with no parent falls through to "/".
                while ( (parent = file.getParentFile()) != null) {
                    if (parent.exists()) {
                        return parent.getAbsolutePath();
                    }
                    file = parent;
                }
                return "/";
            }
        }
        return "/";
    }

    public JFileChooser getFileChooser() {
        return chooser;
    }

    public String getText() {
        return field.getText();
    }

    public void setText(String text) {
        field.setText(text);
    }

    /**
     * Enables or disables both children together so the field and button stay in step.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.add(new FileSystemBrowserTextField());
        f.pack();
        f.setVisible(true);
    }
}
