/*
 * A row of label, read-only text field and Edit button for choosing a JRE home. The button opens a
 * registered-JRE selector owned by this panel's window and copies its choice into the field unless
 * the selection was cancelled.
 */
package ca.quarilor.common.swing.webstart;

import ca.quarilor.common.swing.SwingUtilitiesX;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JreEditor extends JPanel {

	JTextField jreHomeField;

	public JreEditor() {
		buildGui();
	}

	void buildGui() {

		setLayout(new GridBagLayout());

		// One constraints object is reused across the three columns, so each add resets weight,
		// fill and anchor.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);

		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		add(new JLabel("JRE"), gbc);

		jreHomeField = new JTextField(30);
		jreHomeField.setEditable(false);

		gbc.gridx++;
		// Only the field has weightx, so it absorbs extra width.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		add(jreHomeField, gbc);

		JButton button = new JButton("Edit...");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selector is owned by this panel's window, passed as a frame or else as a
				// dialog.
				Window w = SwingUtilities.windowForComponent(JreEditor.this);
				RegisteredJreSelector selector = null;

				if(w instanceof JFrame) {
					selector = new RegisteredJreSelector(true, (JFrame)w);
				} else {
					selector = new RegisteredJreSelector(true, (JDialog)w);
				}

				selector.pack();
				SwingUtilitiesX.placeDialog(selector);
				selector.setVisible(true);
				// A cancelled selection leaves the field as it was.
				if(!selector.getWasCanceled()) {
					jreHomeField.setText(selector.getJre());
				}
			}
		});

		gbc.gridx++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		add(button, gbc);

	}

	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.add(new JreEditor());
		f.pack();
		f.setVisible(true);

	}

}
