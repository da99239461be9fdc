/*
 * Draws license table cells as trimmed text, and shows a red foreground, a warning icon and the
 * license's tooltip when the license behind the row has the marked flag set. The license is looked
 * up through the sorter's model, so rows are only ever marked when that model is a
 * LicenseTableModel.
 */
package ds.operator.dialogs.upgrade;

import ds.api.LicenseEntry;
import ds.pictures.Pictures;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import ds.util.table.allsorter.TableSorter;

public final class LicenseCellRenderer extends DefaultTableCellRenderer {
    private TableSorter sorter;

    public LicenseCellRenderer(TableSorter tableSorter) {
        sorter = tableSorter;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
                                                         int row, int column)
    {
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);
        if(value == null) {
            setText("");
            return this;
        }
        String text = value.toString().trim();
        // White on selected rows and black otherwise; a marked license overrides either with red.
        Color color = selected ? Color.WHITE : Color.BLACK;
        String tooltip = null;
        ImageIcon icon = null;
        // The row is a view index; the sorter maps it to the model row so the mark is read from
        // the right license after sorting.
        int modelRow = sorter.viewToModel(row);
        TableModel tableModel = sorter.getTableModel();
        if(tableModel instanceof LicenseTableModel) {
            LicenseEntry license = ((LicenseTableModel) tableModel).getLicense(modelRow);
            // flags is a bit set, and only the FLAG_MARKED bit decides the warning look.
            if(license != null && (license.flags & LicenseTableModel.FLAG_MARKED) != 0L) {
                icon = Pictures.warningIcon;
                color = Color.RED;
                tooltip = license.tooltip;
            }
        }
        // All four properties are set on every call because this one component is reused for each
        // cell, so icon and tooltip left from a marked cell must be cleared.
        setForeground(color);
        setIcon(icon);
        setText(text);
        setToolTipText(tooltip);
        return this;
    }
}
