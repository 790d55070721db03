/*
 * Shows a modal About dialog built around a spinning DiscoBall, over which a Painter bounces a
 * rounded box holding three centred lines: company, product and version. A checkbox toggles the
 * box, and a Close button pauses the ball and disposes the dialog. The painter keeps its own
 * position and velocity between calls and moves once per repaint of the ball, so the box moves at
 * the ball's repaint rate.
 */
package ca.quarilor.common.logo.sphere;

import ca.quarilor.common.Painter;
import ca.quarilor.common.swing.SwingUtilitiesX;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {
	
	JCheckBox showHelpBox;
	DiscoBall discoball;
	
	String companyName;
	String productName;
	String version;

	public AboutDialog(JFrame parent, String companyName, String productName, String version) {
		super(parent, "About", true);
		
		this.companyName = companyName;
		this.productName = productName;
		this.version = version;

		buildGui();
	}

	void buildGui() {
		discoball = new DiscoBall(10);
		discoball.setPreferredSize(new Dimension(400, 400));
		
		this.setLayout(new BorderLayout());
		
		JPanel containerPanel = new JPanel();
		containerPanel.setLayout(new BorderLayout());
		containerPanel.add(discoball, BorderLayout.CENTER);
		containerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		// Size of the bouncing box; the inner black box is inset 10 px on each side.
		final int width = 200;
		final int height = 100;
		
		Painter painter = new Painter() {

			boolean firstPaint = true;
			
			int boxX = -1;
			int boxY = -1;
			
			int incrementX = 5;
			int incrementY = 5;
			
			public void paint(Graphics g, Component c) {
				// showHelpBox is assigned further down in buildGui, so no paint may reach this
				// line before buildGui returns.
				if (! showHelpBox.isSelected()) {
					return;
				}
				
				Rectangle bounds = c.getBounds();
				
				// The first paint centres the box, so in a 400 x 400 ball it starts at (100, 150).
				if (firstPaint) {
					boxX = (bounds.width - width) / 2;
					boxY = (bounds.height - height) / 2;
					firstPaint = false;
				}
				else {
					// A step reverses when the box has touched an edge while still heading towards
					// it, and then the box moves 5 px. With a width of 400, a box at x 200 has
					// reached the right edge, so x goes back to 195.
					if (boxX + width >= bounds.width && incrementX > 0) {
				    	incrementX *= -1;
				    }
					else if (boxX <= 0 && incrementX < 0) {
				    	incrementX *= -1;
				    }
				    
				    boxX += incrementX;

					if (boxY + height >= bounds.height && incrementY > 0) {
						incrementY *= -1;
					}
					else if (boxY <= 0 && incrementY < 0) {
						incrementY *= -1;
				    }
				    
				    boxY += incrementY;
				}

				g.setColor(Color.white);
				g.fillRoundRect(boxX, boxY, width, height, 45, 45);
				
				g.setColor(Color.black);
				g.fillRoundRect(boxX + 10, boxY + 10, width - 20, height - 20, 45, 45);
				
				
				g.setColor(Color.white);
				Rectangle2D rect = g.getFontMetrics().getStringBounds(companyName, g);
				// Each line is centred horizontally in the box. Baselines sit 10, 30 and 50 px
				// below the box top plus the text height, so 15 px text lands at 25, 45 and 65.
				int textX = boxX + (width/2) - (((int) rect.getWidth()) / 2);
				int textY = boxY + 10 + ((int) rect.getHeight());
				g.drawString(companyName, textX, textY);

				rect = g.getFontMetrics().getStringBounds(productName, g);
				textX = boxX + (width/2) - (((int) rect.getWidth()) / 2);
				textY = boxY + 30 + ((int) rect.getHeight());
				g.drawString(productName, textX, textY);
				
				rect = g.getFontMetrics().getStringBounds(version, g);
				textX = boxX + (width/2) - (((int) rect.getWidth()) / 2);
				textY = boxY + 50 + ((int) rect.getHeight());
				g.drawString(version, textX, textY);
			}
		};

		discoball.addPainter(painter);
		
		add(containerPanel, BorderLayout.CENTER);
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2,2,2,2);
		// The checkbox takes the spare width, and the button sits at the line end without
		// stretching.
		gbc.anchor = GridBagConstraints.LINE_START;		
		gbc.gridx = 0;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		showHelpBox = new JCheckBox("Show Ridiculous Bouncing Box", true);
		panel.add(showHelpBox, gbc);

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.weightx = 0.0f;
		gbc.gridx++;
		
		JButton button = new JButton("Close");
		button.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// Disposing makes the ball undisplayable, and its removeNotify then ends its
				// animation thread.
				discoball.setPaused(true);
				AboutDialog.this.setVisible(false);
				AboutDialog.this.dispose();
			}
		});
		
		panel.add(button, gbc);

		add(panel, BorderLayout.SOUTH);

		pack();
		SwingUtilitiesX.placeDialog(this);
	}
	
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.setSize(200, 200);
		AboutDialog dialog = new AboutDialog(f, "Example Corp", "Debugger", "0.1 Alpha");
		dialog.setVisible(true);
	}
}
