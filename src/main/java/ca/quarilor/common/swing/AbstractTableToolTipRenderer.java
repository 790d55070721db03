/*
 * Supplies tooltip text for a table cell given its row and column.
 */
package ca.quarilor.common.swing;

import javax.swing.JTable;

public abstract class AbstractTableToolTipRenderer {

    public abstract String render(JTable table, int row, int col);
}
