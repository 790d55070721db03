/*
 * Keeps a history of every text shown in a status field and displays it in this text area. The
 * field's setText override appends to a list, updateTextArea trims it to maxLines and rewrites the
 * area, and a double-click on the field opens a reusable history window.
 */
package ca.quarilor.common.swing.statusbar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class StatusTextArea extends JTextArea {

	public static final int DEFAULT_MAX_LINES = 100;
	
	
	private int maxLines = DEFAULT_MAX_LINES;
	List list;
	JFrame frame = null;

	public JTextField field;
	
	public StatusTextArea() {
		// Must exist before the field is built, because the field's setText override adds to it.
		list = new ArrayList();

		field = new JTextField() {
			@Override
			public void setText(String text) {
				list.add(text);
				updateTextArea();
				super.setText(text);
			}
		};

		field.setEditable(false);
		setEditable(false);

		field.setToolTipText("Double-click for history");		
		field.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if(evt.getClickCount() == 2) {
					showTextArea();
				}
			}
		});
	}
	
	public JTextField getStatusField() {
		return field;
	}
	
	
	void updateTextArea() {

		int size = list.size();
		// e.g. 103 entries with a limit of 100 clear indices 0 to 2, keeping the newest 100.
		if(size > maxLines) {
			// drop the oldest entries beyond the history limit
			list.subList(0, Math.abs(size-maxLines)).clear();
		}
		
		// The whole area is rewritten from the list each time, one entry per line.
		StringBuffer buffer = new StringBuffer();
		Iterator it = list.listIterator();
		while(it.hasNext()) {
				buffer.append(it.next() + "\n");
		}
		super.setText(buffer.toString());
	}

	public void showTextArea() {
		// Built once; closing only hides the window, so later double-clicks show the same one.
		if(frame == null) {
			frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
					frame.setVisible(false);
				}
			});
			frame.add(new JScrollPane(this));
			frame.setSize(300,200);
		}
		frame.setVisible(true);
	}

	public static void main(String[] args) {

		StatusTextArea area = new StatusTextArea();
		JTextField field = area.getStatusField();
		field.setText("hello");
		field.setText("goodbye");

		JFrame f = new JFrame();
		f.add(field);

		f.pack();
		f.setVisible(true);

	}

}
