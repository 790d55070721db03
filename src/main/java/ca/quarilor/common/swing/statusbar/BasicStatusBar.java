/*
 * Specializes the three-slot status bar with a borderless, read-only text field in the center and
 * a connection light in the east, keeping the default empty west label; setConnected drives both
 * from one flag.
 */
package ca.quarilor.common.swing.statusbar;

import ca.quarilor.common.swing.FadeTextUtil;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class BasicStatusBar extends StatusBar {

	protected GreenRedLight greenRedLight = new GreenRedLight();
	protected JTextField statusField;
	
	public BasicStatusBar() {
		setEastComponent(greenRedLight);

		statusField = new JTextField();
		statusField.setBorder(null);
		statusField.setEditable(false);
		setCenterComponent(statusField);

		new FadeTextUtil(statusField, 10000L);
		
	}
	
	public void setStatus(String status) {
		statusField.setText(status);
	}
	
	/**
	 * One flag sets both, so false gives the red light plus the text Disconnected.
	 */
	public void setConnected(boolean connected) {
		greenRedLight.setGreen(connected);
		setStatus(connected?"Connected":"Disconnected");
	}
	
	
	public static void main(String[] args) {
		JFrame f = new JFrame();
		
		BasicStatusBar statusBar = new BasicStatusBar();
		statusBar.setStatus("hello!");
		f.add(statusBar);
		f.pack();
		f.setVisible(true);
	}

}
