package ds.operator.tables.monitor;

import ds.api.MonitorEntry;

import app.util.table.TableModelBase;

import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;

/**
 * Base of the activity monitor's models.
 */
public abstract class BaseMonitorTableModel extends TableModelBase {
    public abstract MonitorEntry getRow(int row);

    public abstract void clear();

    public abstract void loadRows(List items);

    public abstract void configureColumns(JTable table);

    /**
     * Puts the entries in start-time order, oldest first.
     */
    protected void prepare(List items) {
        items.sort(Comparator.comparing((Object item) -> ((MonitorEntry) item).startTime));
    }
}
