package ca.quarilor.common.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A Swing component for entering a fully qualified path to a file. The path can either be typed into a text field or
 * selected by using a {@link JFileChooser}.
 */
public class FileChooserField extends JPanel {

    JTextField fileField;

    public FileChooserField() {
        buildGui();
    }

    /**
     * Constructor.
     * @param file The fully qualified path of the file.
     */
    public FileChooserField(String file) {
        this();
        setFile(file);
    }

    /**
     * Builds the GUI.
     */
    void buildGui() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        // The text field takes all extra width. The button in the next column keeps its preferred
        // width and fills vertically to match the field's height.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        fileField = new JTextField();
        add(fileField, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.VERTICAL;
        JButton button = new JButton("Browse...");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();

                String text = fileField.getText();
                File file = new File(text);
                // A directory opens the chooser inside it. A file opens its parent with the file
                // selected. Empty or nonexistent text leaves the chooser's default directory.
                if (file.isDirectory()) {
                    chooser.setCurrentDirectory(file);
                } else if (file.isFile()) {
                    File directory = file.getParentFile();
                    // getParentFile returns null for a bare name with no separator.
                    if (directory != null && directory.exists()) {
                        chooser.setCurrentDirectory(directory);
                    }
                    if (file.exists()) {
                        chooser.setSelectedFile(file);
                    }
                }

                int result = chooser.showOpenDialog(FileChooserField.this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    // Cancelling leaves the text unchanged.
                    setFile(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        add(button, gbc);
    }

    /**
     * Sets the fully qualified file path.
     * @param file The fully qualified file path.
     */
    public void setFile(String file) {
        fileField.setText(file);
    }

    /**
     * Gets the fully qualified file path.
     * @return The fully qualified file path.
     */
    public String getFile() {
        return fileField.getText();
    }
}
