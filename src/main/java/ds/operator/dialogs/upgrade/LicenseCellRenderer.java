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

/**
 * Renders license table cells, showing marked rows in red with a warning icon and the entry's
 * tooltip.
 */
public final class LicenseCellRenderer extends DefaultTableCellRenderer {
    private TableSorter sorter;

    public LicenseCellRenderer(TableSorter tablesorter) {
        sorter = tablesorter;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
                                                         int i, int j)
    {
        // The base class runs first to set background and selection state; this method then
        // overrides the foreground, icon, text and tooltip.
        super.getTableCellRendererComponent(table, value, selected, focused, i, j);
        if(value == null) {
            setText("");
            return this;
        }
        String s = value.toString().trim();
        Color color = ((Color) (selected ? Color.WHITE : Color.BLACK));
        String s1;
        s1 = null;
        ImageIcon imageicon;
        imageicon = null;
        // Row i is a view index; the sorter maps it to the model row so the mark is read from the
        // right license after sorting.
        int k = sorter.viewToModel(i);
        TableModel tablemodel = sorter.getTableModel();
        if(tablemodel instanceof LicenseTableModel) {
            LicenseEntry licenseentry = ((LicenseTableModel) tablemodel).getLicense(k);
            if(licenseentry != null && (licenseentry.flags & LicenseTableModel.FLAG_MARKED) != 0L) {
                imageicon = Pictures.warningIcon;
                color = Color.RED;
                s1 = licenseentry.tooltip;
            }
        }
        setForeground(color);
        // The icon and tooltip are reset to null for unmarked rows because this one renderer
        // instance is reused for every cell.
        setIcon(imageicon);
        setText(s);
        setToolTipText(s1);
        return this;
    }
}
