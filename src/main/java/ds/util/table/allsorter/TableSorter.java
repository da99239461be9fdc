/*
 * Wraps a TableModel and shows its rows in the order of one column, using a lazily built index
 * array that maps view rows to model rows. Header clicks call sortByColumn, which sets or flips
 * the direction, drops the array and tells the table to redraw. viewToModel rebuilds the array on
 * its next call. Any change in the wrapped model also drops the array, and a structure change
 * forgets the sort column. Reads and writes by row go through viewToModel, while columns pass
 * through unchanged.
 */
package ds.util.table.allsorter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another model sorted by one column. A click on a column's header sorts by it,
 * a second click on the same header reverses the order. Changes of the wrapped model pass through.
 */
public final class TableSorter extends AbstractTableModel implements TableModelListener {
    private final TableModel model;
    /**
     * -1 means unsorted: view rows then equal model rows and no array is built.
     */
    private int sortColumn = -1;
    private boolean ascending = true;
    /**
     * null means the array must be rebuilt before its next use.
     */
    private Integer[] viewToModel;

    public TableSorter(TableModel tableModel) {
        model = tableModel;
        model.addTableModelListener(this);
    }

    public final TableModel getTableModel() {
        return model;
    }

    /**
     * Sorts by the clicked column of the header's table.
     */
    public final void setTableHeader(JTableHeader header) {
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = header.columnAtPoint(e.getPoint());
                if (column >= 0)
                    sortByColumn(header.getTable().convertColumnIndexToModel(column));
            }
        });
    }

    private void sortByColumn(int column) {
        // A new column starts ascending, and the same column flips the direction. Clicking column
        // 1 gives ascending, clicking it again gives descending, and then column 0 gives
        // ascending.
        ascending = column != sortColumn || !ascending;
        sortColumn = column;
        viewToModel = null;
        fireTableDataChanged();
    }

    public final int viewToModel(int viewRow) {
        if (sortColumn < 0)
            return viewRow;
        if (viewToModel == null) {
            // The array is sized from the current row count. It matches the model only because
            // tableChanged and sortByColumn clear it whenever rows may change.
            viewToModel = new Integer[model.getRowCount()];
            for (int i = 0; i < viewToModel.length; i++)
                viewToModel[i] = i;
            Comparator<Integer> order = Comparator.comparing(row -> model.getValueAt(row, sortColumn), TableSorter::compareValues);
            // Arrays.sort on objects is stable, so rows with equal values keep their model order
            // in both directions.
            Arrays.sort(viewToModel, ascending ? order : order.reversed());
        }
        return viewToModel[viewRow];
    }

    private static int compareValues(Object a, Object b) {
        // Nulls sort before any value: (null, "x") gives -1, and two nulls are equal.
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        // Values of different classes are compared by their text. An Integer 10 and a Long 9
        // compare as "10" and "9", so 10 sorts first.
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable) a).compareTo(b);
        return a.toString().compareTo(b.toString());
    }

    @Override
    public final void tableChanged(TableModelEvent e) {
        viewToModel = null;
        // HEADER_ROW marks a structure change. The columns may differ afterwards, so the sort
        // column is reset.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            sortColumn = -1;
            fireTableStructureChanged();
        } else
            fireTableDataChanged();
    }

    @Override
    public final int getRowCount() {
        return model.getRowCount();
    }

    @Override
    public final int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public final String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public final Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return model.isCellEditable(viewToModel(row), column);
    }

    @Override
    public final Object getValueAt(int row, int column) {
        return model.getValueAt(viewToModel(row), column);
    }

    @Override
    public final void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, viewToModel(row), column);
    }
}
