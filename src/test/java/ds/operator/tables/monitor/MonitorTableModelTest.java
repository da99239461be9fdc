/*
 * Checks how MonitorTableModel turns monitor entries into rows. An entry of type 3 is a summary
 * and gets no row of its own. Its bytesRead, bytesWritten and subsystemId become counters appended
 * to the description of the first row, and zeros are used when no summary exists. The other
 * entries appear sorted by start time, oldest first, and a later type-1 row gets the CDP process
 * prefix. configureColumns limits the status column to 32 pixels.
 */
package ds.operator.tables.monitor;

import static org.junit.jupiter.api.Assertions.*;

import ds.api.MonitorEntry;
import ds.errmsg.Messages;
import ds.operator.tables.StatusIcon;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class MonitorTableModelTest {
    private static MonitorEntry entry(long type, long subsystemId, String client, long start) {
        MonitorEntry entry = new MonitorEntry();
        entry.type = type;
        entry.subsystemId = subsystemId;
        entry.clientName = client;
        entry.description = "backup";
        entry.startTime = new Date(start);
        return entry;
    }

    @Test
    void showsActivitiesOldestFirstWithTheSummaryOnTheFirst() {
        // Start time 0 is the earliest of all, yet the entry yields no row, so "early" still comes
        // first.
        MonitorEntry summary = entry(3, 300, "", 0);
        summary.bytesRead = 100;
        summary.bytesWritten = 200;
        // Passed as a mutable ArrayList, not List.of, and deliberately out of start order.
        List<MonitorEntry> items = new ArrayList<>(List.of(entry(1, 11, "late", 5000), summary, entry(1, 2, "early", 1000)));
        MonitorTableModel model = new MonitorTableModel();
        model.loadRows(items);
        JTable table = new JTable(model);
        model.configureColumns(table);

        assertEquals(2, table.getRowCount());
        assertEquals("early", table.getValueAt(0, 1));
        assertEquals("late", table.getValueAt(1, 1));
        // The counters are bytesRead 100, bytesWritten 200 and the summary's subsystemId 300, with
        // two spaces before the parenthesis.
        assertEquals("backup  (" + Messages.format("table.monitor.summary.sysactactivity", new Object[] {100L, 200L, 300L}) + ")",
                table.getValueAt(0, 3));
        assertEquals(Messages.getString("table.monitor.CDPProcess") + "backup", table.getValueAt(1, 3));
        // Column 2 is formatted with the default date-time format of the JVM.
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(1000)), table.getValueAt(0, 2).toString());
        assertInstanceOf(StatusIcon.class, table.getValueAt(0, 0));
        assertEquals(32, table.getColumnModel().getColumn(0).getMaxWidth());
    }

    @Test
    void withoutSummaryEntryTheCountersAreZero() {
        List<MonitorEntry> items = new ArrayList<>(List.of(entry(1, 2, "only", 1000)));
        MonitorTableModel model = new MonitorTableModel();
        model.loadRows(items);
        assertEquals("backup  (" + Messages.format("table.monitor.summary.sysactactivity", new Object[] {0L, 0L, 0L}) + ")",
                model.getValueAt(0, 3));
        // An empty list replaces the earlier rows instead of being ignored.
        model.loadRows(new ArrayList<>());
        assertEquals(0, model.getRowCount());
    }
}
