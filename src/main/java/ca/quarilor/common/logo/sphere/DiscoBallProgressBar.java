/*
 * Shows a panel with a fixed-size DiscoBall on the left, a centred text label in the middle and
 * optional Background and Cancel buttons stacked on the right. Each click is relayed to every
 * registered EventListener in the order they were added. The panel never closes anything itself:
 * listeners decide what each button means. showDialog puts the panel in a modal dialog whose
 * setVisible call blocks the caller until that dialog or its owner is disposed, and main shows
 * this wiring with a SwingWorker as the job.
 */
package ca.quarilor.common.logo.sphere;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class DiscoBallProgressBar extends JPanel {

	DiscoBall discoBall;
	
	public static interface EventListener {
		
		public void background();
		
		public void cancel();
		
	}
	/**
	 * Listeners are notified in insertion order; a listener added twice is called twice, and
	 * removeEventListener drops only its first occurrence.
	 */
	List<EventListener> listeners = new ArrayList<EventListener>();
	
	public DiscoBallProgressBar(String informativeText, boolean backgroundable, boolean cancelable) {
		super();
		discoBall = null;
		buildGui(informativeText, backgroundable, cancelable);
	}
	
	/**
	 * One GridBag row: column 0 holds the ball, column 1 the label, which takes all extra width
	 * through weightx 1.0, and column 2 the button panel anchored east.
	 */
	void buildGui(String informativeText, boolean backgroundable, boolean cancelable) {
		// left part: disco ball image
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;
		gbc.insets = new Insets(10,10,10,10);
		discoBall = new DiscoBall(10);
		// Preferred, current and minimum sizes are all set so the layout never shrinks the ball
		// when the label needs more room.
		discoBall.setPreferredSize(new Dimension(200, 200));
		discoBall.setSize(new Dimension(200, 200));
		discoBall.setMinimumSize(new Dimension(200, 200));
		this.add(discoBall, gbc);
		
		gbc.insets = new Insets(2,2,2,2);
		
		// informative text
		gbc.gridx ++;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		// A null text shows an empty label; text wrapped in html tags, as in main, is rendered as
		// HTML by JLabel.
		JLabel label = new JLabel(informativeText == null ? "" : informativeText, SwingConstants.CENTER);
		this.add(label, gbc);
		
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;

		// right part: buttons
		gbc.gridx ++;
		JPanel bottomButtonPanel = new JPanel();
		this.add(bottomButtonPanel,  gbc);
		bottomButtonPanel.setLayout(new GridBagLayout());

		// Fresh constraints for the inner panel, so the outer insets, anchor and column do not
		// carry over.
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(2,2,2,10);
		
		if(backgroundable) {
			JButton b = new JButton("Background");
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					background();
				}
			});
			bottomButtonPanel.add(b, gbc);
			// Moves the next button down a row so Cancel sits under Background; with only one
			// button it stays in row 0.
			gbc.gridy ++;
		}
		if(cancelable) {
			JButton b = new JButton("Cancel");
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancel();
				}
			});
			bottomButtonPanel.add(b, gbc);
		}
	}
	
	/**
	 * When called from the button this runs on the event thread; an exception from one listener
	 * stops the later ones.
	 */
	void background() {
		Iterator it = listeners.listIterator();
		while(it.hasNext()) {
			EventListener l = (EventListener)it.next();
			l.background();
		}
		
	}
	
	void cancel() {
		Iterator it = listeners.listIterator();
		while(it.hasNext()) {
			EventListener l = (EventListener)it.next();
			l.cancel();
		}
	}

	public void addEventListener(EventListener l) {
		listeners.add(l);
	}
	public void removeEventListener(EventListener l) {
		listeners.remove(l);
	}
	
	/**
	 * Creates a new modal dialog on each call and moves the panel into it, since a Swing component
	 * has only one parent.
	 */
	public static void showDialog(JFrame dialog, String title, DiscoBallProgressBar dbpb) {
		JDialog d = new JDialog(dialog, title, true);

		d.add(dbpb);

		d.pack();
		d.setVisible(true);		
	}
	
	public static void showDialog(JDialog dialog, String title, DiscoBallProgressBar dbpb) {
		JDialog d = new JDialog(dialog, title, true);

		d.add(dbpb);

		d.pack();
		d.setVisible(true);		
	}
	
	public static final void main(String[] args) {
		final JFrame f = new JFrame();
		
		String text = "<html>We are currently updating the server. What are you doing for lunch?</html>";
		
		final DiscoBallProgressBar dbpb = new DiscoBallProgressBar(text, true, true);					
		f.add(dbpb);
		
		SwingWorker sw = new SwingWorker() {

			@Override
			public Object doInBackground() {
				while(!isDone() && !isCancelled()) {
					System.out.println("do in background...");
					try {
						Thread.sleep(1000);
					} catch (Exception ex) {
					}
				}
				f.dispose();
				return null;
			}
			
		};
		sw.execute();
				
		// Disposing the frame also disposes the dialog it owns, ending the blocking showDialog
		// call; Cancel also interrupts the worker's sleep, so its loop sees isCancelled and exits.
		EventListener l = new EventListener() {

			@Override
			public void background() {
				f.dispose();
			}

			@Override
			public void cancel() {
				f.dispose();
				sw.cancel(true);
			}
			
		};
		dbpb.addEventListener(l);

		showDialog(f, "Server work", dbpb);

	}

}
