/*
 * A panel that shows a package/class table backed by the given model, with Add... and Remove
 * buttons beneath it. Add opens a ClassChooser in a dialog and appends the chosen descriptors to
 * the model. Remove deletes the selected row. Each model change event re-enables or disables
 * Remove according to the row count. Mouse movement over the table sets its tooltip to the text of
 * the cell under the cursor.
 */
package ca.quarilor.common.swing;

import ca.quarilor.common.ClassDescriptor;
import ca.quarilor.common.lang.instrumentation.InstrumentationProxy;
import ca.quarilor.common.swing.chooser.ClassChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ClassDescriptorTableEditor extends JPanel {
	/**
	 * Shared by the table and both buttons; every edit goes through it, and its change events
	 * drive the Remove button's state.
	 */
	ClassDescriptorTableModel model;
	JTable table;
	/**
	 * Kept as a field so the model listener can toggle it; buildButtonPanel assigns it before
	 * buildGui registers that listener.
	 */
	JButton removeButton;
	InstrumentationProxy instrumentation;
	String chooserTitle;
	
	public ClassDescriptorTableEditor( ClassDescriptorTableModel model, InstrumentationProxy instrumentationProxy, String chooserTitle ) {
		this.model = model;
		instrumentation = instrumentationProxy;
		this.chooserTitle = chooserTitle;
		
		// Runs after all three fields are set, because the table is built from model and the
		// button listeners read instrumentation and chooserTitle.
		buildGui();
	}

	void buildGui() {
		setLayout(new BorderLayout());
		table = new BasicTable( model );
		// Single selection matches Remove, which only deletes the row from getSelectedRow.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroller = new JScrollPane(table);
		scroller.setPreferredSize( new Dimension(500,150));
		add(scroller,BorderLayout.CENTER);
		
		add( buildButtonPanel(), BorderLayout.SOUTH);
		model.addTableModelListener(new TableModelListener() {
			
			public void tableChanged(TableModelEvent e) {
				removeButton.setEnabled(model.getRowCount()> 0 );
			}
			
		});
		
		this.table.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e){
				// rowAtPoint and columnAtPoint return -1 outside any cell, which leaves the
				// tooltip text empty; a null cell value also gives an empty tooltip.
				Point point = new Point( e.getX(), e.getY() );
				int row = table.rowAtPoint(point);
				int column = table.columnAtPoint(point);
				String text = "";
				if ( row > -1 && column > -1 ) {
					Object object = model.getValueAt(row, column);
					text = object == null ? "" : object.toString();
				}
				table.setToolTipText(text);
			}
		});
	}
	
	JPanel buildButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 1.0D;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets( 2, 2, 2, 2 );
		panel.add( new JLabel(), gbc);
		gbc.gridy++;
		// Zero weight and no fill keep each button at its preferred size.
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		JButton button = new JButton("Add...");
		button.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// A new chooser on each click, so earlier choices don't carry into the next
				// dialog.
				ClassChooser classChooser = new ClassChooser(instrumentation);
				// windowForComponent returns null when the panel isn't inside a window yet.
				Window parent = SwingUtilities.windowForComponent(ClassDescriptorTableEditor.this);
				boolean wasCanceled = DialogWrapper.showDialogWrapper(parent, chooserTitle, classChooser, new Dimension(400,400) );
				// Entries are appended only when the dialog was not cancelled; addEntries fires
				// the change event that refreshes both the table and the Remove button.
				if ( ! wasCanceled ) {
					ClassDescriptor[] classes = classChooser.getEntries();
					model.addEntries( classes );
				}
			}
			
		});
		panel.add( button, gbc );
		gbc.gridx++;
		// Assigned to both names so the model listener can reach this button later.
		button = removeButton = new JButton("Remove");
		button.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow();
				// getSelectedRow is -1 when nothing is selected, so clicking Remove then does
				// nothing.
				if ( row > -1 ) {
					model.removeEntryAt( row );
				}
			}
			
		});
		panel.add( button, gbc );	
		return panel;		
	}
	
	public JTable getJTable() {
		return this.table;
	}
}
