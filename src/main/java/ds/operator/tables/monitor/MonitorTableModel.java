/*
 * Turns MonitorEntry objects into a four-column monitor table: a status icon, client name, start
 * time and description. loadRows is the entry point. It pulls the counter entry out of the
 * incoming list and passes the rest to prepare. It then appends the formatted counters to the
 * first remaining row's description and replaces the stored rows. Column classes and names live in
 * two parallel static lists, so index n in each describes the same column, and both must keep the
 * same size.
 */
package ds.operator.tables.monitor;

import ds.api.MonitorEntry;
import ds.errmsg.Messages;
import ds.operator.tables.StatusIcon;
import ds.util.FormattedDate;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public final class MonitorTableModel extends BaseMonitorTableModel {
    private static final List columnClasses = new ArrayList();
    private static final List columnNames = new ArrayList();
    static {
        columnClasses.add(ImageIcon.class);
        columnClasses.add(String.class);
        columnClasses.add(String.class);
        columnClasses.add(String.class);

        columnNames.add(" ");
        columnNames.add(Messages.getString("table.monitor.dsclient"));
        columnNames.add(Messages.getString("table.monitor.start"));
        columnNames.add(Messages.getString("table.monitor.description"));
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        return (Class) columnClasses.get(columnIndex);
    }
    @Override
    public final int getColumnCount() {
        return columnClasses.size();
    }
    @Override
    public final String getColumnName(int columnIndex) {
        return (String) columnNames.get(columnIndex);
    }
    
    /**
     * Rows in display order, replaced as a whole by loadRows; getRow and getValueAt index straight
     * into it.
     */
    private List rows = new ArrayList();
    
    @Override
    public final MonitorEntry getRow(int row) {
        return (MonitorEntry) rows.get(row);
    }
    @Override
    public final int getRowCount() {
        return rows.size();
    }
    
    @Override
    public final void clear() {
        rows.clear();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        // A row index past the end yields an empty cell rather than an exception.
        if (rowIndex >= rows.size()) return null;
        MonitorEntry item = (MonitorEntry) rows.get(rowIndex);
        switch (columnIndex) {
        // The icon is rebuilt on every call from the entry's type and subsystem, both narrowed
        // from long to int.
        case 0: return new StatusIcon((int) item.type, (int) item.subsystemId);
        case 1: return item.clientName;
        case 2: return new FormattedDate(item.startTime.getTime());
        case 3:
            int subSystemID = (int) item.subsystemId;
            String postfix = "";
            // subsystem 11 is shown as a CDP process
            if (subSystemID == 11) postfix = Messages.getString("table.monitor.CDPProcess");
            return postfix + item.description;
        }        
        return null;
    }

    @Override
    public final void loadRows(List items) {
        String summary = "  (";
        long bytesRead = 0;
        long written = 0;
        long totalByteProcessed = 0;
        // the first entry of type 3 carries the summary counters and is not shown as a row
        for (int i = 0; i < items.size(); i++) {
            MonitorEntry item = (MonitorEntry) items.get(i);
            // Only the first type-3 entry is taken, because break ends the scan; later type-3
            // entries stay in the list as ordinary rows. Removing it changes the list the caller
            // passed in.
            if (item.type == 3L) {                
                bytesRead = item.bytesRead;
                written = item.bytesWritten;
                totalByteProcessed = item.subsystemId;
                items.remove(i);
                break;                
            }            
        }
        // prepare runs after the counter entry is gone and before the first entry is read, so the
        // summary lands on whatever entry comes first afterwards.
        prepare(items);
        // Without a type-3 entry the counters stay 0 and are still appended. Example: [S(type 3,
        // bytesRead 10, bytesWritten 20, subsystemId 30), A] leaves only A, whose description gets
        // "  (" plus the message formatted with 10, 20 and 30, then ")".
        if (items.size() > 0) {
            MonitorEntry summaryItem = (MonitorEntry) items.get(0);
            summary += Messages.format(
                    "table.monitor.summary.sysactactivity", 
                    new Object[] {
                        Long.valueOf(bytesRead),
                        Long.valueOf(written),
                        Long.valueOf(totalByteProcessed)
                    }
            );
            summary += ")";
            summaryItem.description += summary;
        }        
        rows.clear();
        rows.addAll(items);
    }

    @Override
    public final void configureColumns(JTable table) {
        
        // Equal preferred, min and max widths pin the icon column at 32 pixels; the other columns
        // get only preferred widths and stay resizable. The table must already have at least four
        // columns.
        TableColumn col = table.getColumnModel().getColumn(0);
        col.setPreferredWidth(32);
        col.setMinWidth(32);
        col.setMaxWidth(32);
        col = table.getColumnModel().getColumn(1);
        col.setPreferredWidth(160);
        col = table.getColumnModel().getColumn(2);
        col.setPreferredWidth(150);
        col = table.getColumnModel().getColumn(3);
        col.setPreferredWidth(540);
    }
}
