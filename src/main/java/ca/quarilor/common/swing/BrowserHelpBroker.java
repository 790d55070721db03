/*
 * Opens JavaHelp topics in the system web browser instead of a built-in help viewer. Topic IDs,
 * given as strings or Map.ID objects, are resolved through the help set's combined map, and the
 * resulting URL is opened with Desktop. When the platform cannot launch a browser, the URL is
 * shown in a dialog so the user can copy it.
 */
package ca.quarilor.common.swing;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.net.URL;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.InvalidHelpSetContextException;
import javax.help.Map;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BrowserHelpBroker extends DefaultHelpBroker {
	
	public BrowserHelpBroker(HelpSet hs) {
		super(hs);
	}
	
	/**
	 * The flag is ignored. Any call opens the current topic in the browser rather than showing or
	 * hiding a help window.
	 */
	public void setDisplayed(boolean displayed) {
		try {
			showID(getCurrentID(), null, null);
		} catch (InvalidHelpSetContextException e) {
			throw new RuntimeException("Couldn't show help for currentId " + getCurrentID());
		}
	}
	
	/**
	 * The presentation arguments are ignored, since every topic goes to the browser.
	 */
	public void showID(Map.ID id, String presentation, String presentationName) throws InvalidHelpSetContextException {
		Map combinedMap = this.getHelpSet().getCombinedMap();
		URL url = null;
		
		try {
			url = combinedMap.getURLFromID(id);
			Desktop.getDesktop().browse(url.toURI());
		} catch (UnsupportedOperationException e) {
			String message = "<html>Unfortunately, your platform does not support launching a browser from Java.</br> Please paste the following URL into a browser that you have manually launched.</html>";
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			JLabel label = new JLabel(message);
			panel.add(label, BorderLayout.NORTH);
			JTextField field = new JTextField(url.toString());
			field.setEditable(false);
			panel.add(field, BorderLayout.CENTER);
			JOptionPane.showMessageDialog(null, panel, "Help Launch Error", JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			throw new RuntimeException("Could not launch help.", e);
		}
	}
	
	public void showID(String id, String presentation, String presentationName) throws BadIDException {
		try {
			// Converts the string to an ID within this help set and delegates to the Map.ID
			// overload.
			showID(Map.ID.create(id, getHelpSet()), presentation, presentationName);
		} catch (InvalidHelpSetContextException e) {
			throw new RuntimeException("Could not launch help.", e);
		}
	}
}
