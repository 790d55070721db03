/*
 * Lays out up to three components, west, center and east, in one GridBagLayout row inside a
 * bevelled border. Each setter stores its slot and rebuilds the whole row; a null slot is left out
 * with its separator, and only the center stretches.
 */
package ca.quarilor.common.swing.statusbar;

import ca.quarilor.common.swing.Spacer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class StatusBar extends JPanel {

	private Component westComponent = new JLabel();
	private Component centerComponent = new JLabel();
	private Component eastComponent = new JLabel();

	public StatusBar() {
		buildGui();	
	}

	public void buildGui() {

		setBorder(createStatusBarBorder());
		setLayout(new GridBagLayout());

	}

	public void setWestComponent(Component westComponent) {
		this.westComponent = westComponent;
		rebuildGui();
	}

	public void setCenterComponent(Component centerComponent) {
		this.centerComponent = centerComponent;
		rebuildGui();
	}

	public void setEastComponent(Component eastComponent) {
		this.eastComponent = eastComponent;
		rebuildGui();
	}

	/**
	 * Clears and re-adds everything, advancing gridx per cell; with all three set the columns are
	 * west 0, separator 1, center 2, separator 3, east 4.
	 */
	public void rebuildGui() {

		removeAll();


		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;

		if (westComponent != null) {
			add(westComponent, gbc);
			gbc.gridx++;
		}

		
		if (centerComponent != null) {
			if (westComponent != null) {
				add(createSeparator(), gbc);
				gbc.gridx++;
			}
			
			// Only the center gets weightx 1.0, so it takes all spare width.
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			add(centerComponent, gbc);
			gbc.gridx++;
		}

		if (eastComponent != null) {
			// A separator goes before east only when center exists, so west and east with no
			// center sit side by side.
			if(centerComponent != null) {
				gbc.anchor = GridBagConstraints.EAST;
				gbc.fill = GridBagConstraints.NONE;
				gbc.weightx = 0.0;
				add(createSeparator(), gbc);
				gbc.gridx++;
			}
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0.0;
			add(eastComponent, gbc);
		}
	}

	/**
	 * A new spacer per call, because a component can have only one parent and a shared one would
	 * be moved.
	 */
	Component createSeparator() {
		Spacer spacer = new Spacer(4, 0);
		return spacer;
	}
	
	/**
	 * CompoundBorder takes the outside border first, so the raised bevel is outer and the lowered
	 * bevel inner.
	 */
	Border createStatusBarBorder() {
		Border inner = BorderFactory.createRaisedBevelBorder();
		Border outer = BorderFactory.createLoweredBevelBorder();
		CompoundBorder border = new CompoundBorder(inner, outer);
		return border;
	}

	public static void main(String[] args) {
		JFrame f = new JFrame();

		JLabel middle = new JLabel("middle");
		middle.setBorder(BorderFactory.createLineBorder(Color.red));

		StatusBar statusBar = new StatusBar();
		statusBar.setWestComponent(new JLabel("east"));
		statusBar.setCenterComponent(new JLabel("center"));
		statusBar.setEastComponent(new JLabel("west"));

		f.add(statusBar);
		f.pack();
		f.setVisible(true);

	}

}
