/*
 * JTable that sets its tooltip as the mouse moves, taken from the hovered cell or from a chosen
 * column of the hovered row, and whose cells become editable only once read-only is switched off.
 */
package ca.quarilor.common.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class BasicTable extends JTable {

    /**
     * -1 means the hovered column supplies the tip; any other value is a view column index used
     * for every row.
     */
    private int tooltipColumn = -1;
    private boolean readOnly = true;
    private boolean toolTipsEnabled = true;

    public BasicTable(TableModel model) {
        super(model);

        addMouseMotionListener(new MouseAdapter() {
            public void mouseMoved(MouseEvent event) {

                // When tips are disabled the listener does nothing, so the last tip text set stays
                // in place.
                if (toolTipsEnabled) {
                    int row = rowAtPoint(event.getPoint());
                    int col = columnAtPoint(event.getPoint());

                    // Below the last row or past the last column there is no cell and no tip.
                    Object obj = row < 0 || col < 0 ? null : getValueAt(row, tooltipColumn > -1 ? tooltipColumn : col);

                    // Null and empty values both set an empty tip.
                    if (obj == null) {
                        BasicTable.this.setToolTipText("");
                    } else {
                        String s = obj.toString();
                        if (s.length() == 0) {
                            BasicTable.this.setToolTipText("");
                        } else {
                            BasicTable.this.setToolTipText(obj.toString());
                        }
                    }
                }
            }
        });
    }

    public void setToolTipsEnabled(boolean pToolTipsEnabled) {
        this.toolTipsEnabled = pToolTipsEnabled;
    }

    public void setTooltipColumn(int tooltipColumn) {
        this.tooltipColumn = tooltipColumn;
    }

    /**
     * readOnly starts true, so no cell is editable until setReadOnly(false).
     */
    public boolean isCellEditable(int row, int col) {
        return !readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
