/*
 * Checks the compact and full scan-statistics table models: one row for each ScanStatistics plus a
 * final totals row. stats() derives some counts from the file count, and data() supplies 250 and
 * 750 files with 3 MiB and 1 MiB stored. The expected totals follow from these inputs: 1000 files,
 * 4 MiB stored and 8 twins. Each model must also report a column class equal to the runtime class
 * of its values.
 */
package ds.operator.tables.statscan;

import static org.junit.jupiter.api.Assertions.*;

import ds.api.ScanStatistics;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

class StatScanTableModelTest {
    private static ScanStatistics stats(long files, long storedSize) {
        ScanStatistics s = new ScanStatistics();
        s.files = files;
        s.storedSize = storedSize;
        // For 250 files: 125 libraries and 750 blocks; the other counters are the same for every
        // row.
        s.libraries = files / 2;
        s.masters = 20;
        s.deltas = 50;
        s.blocks = files * 3;
        s.twins = 4;
        s.deltaRatioSize = 30;
        s.deltaRatioBaseSize = 120;
        s.uniqueFiles = 100.5f;
        return s;
    }

    private static ArrayList<ScanStatistics> data() {
        return new ArrayList<>(List.of(stats(250, 3L << 20), stats(750, 1L << 20)));
    }

    private static void assertClassesMatchValues(TableModel model) {
        for (int c = 0; c < model.getColumnCount(); c++)
            assertEquals(model.getColumnClass(c), model.getValueAt(0, c).getClass(), "column " + c);
    }

    @Test
    void compactTableShowsRowsAndTotals() {
        CompactStatScanTableModel model = new CompactStatScanTableModel();
        JTable table = new JTable(model);
        // Even without data, the model shows the totals row, with zeros in it.
        assertEquals(1, table.getRowCount());
        assertEquals(0f, model.getValueAt(0, 1));

        model.setData(data());
        assertEquals(3, table.getRowCount());
        // Row 0 shows 25f, which equals 250 of the 1000 total files times 100; the totals row
        // shows 100f.
        assertEquals(25f, table.getValueAt(0, 1));
        assertEquals(3L, table.getValueAt(0, 2));
        assertEquals(1000L, table.getValueAt(2, 0));
        assertEquals(100f, table.getValueAt(2, 1));
        assertEquals(4L, table.getValueAt(2, 2));
        assertEquals(8L, table.getValueAt(2, 17));
        // The totals row is served from the same object that getTotal returns.
        assertSame(model.getTotal(), model.getStats(2));
        assertClassesMatchValues(model);

        // With one entry, the totals row moves to index 1 and equals that entry, including 0f in
        // column 3 for the zero stored size.
        model.setData(new ArrayList<>(List.of(stats(10, 0))));
        assertEquals(10L, model.getValueAt(1, 0));
        assertEquals(0f, model.getValueAt(1, 3));
    }

    @Test
    void fullTableShowsRowsAndTotals() {
        FullStatScanTableModel model = new FullStatScanTableModel();
        JTable table = new JTable(model);
        model.setData(data());
        assertEquals(3, table.getRowCount());
        // The full model places the derived values in other columns; 8 in column 22 is the twin
        // total, 4 + 4.
        assertEquals(2.5f, table.getValueAt(0, 6));
        assertEquals(25f, table.getValueAt(0, 17));
        assertEquals(2.5f, table.getValueAt(0, 18));
        assertEquals(1000L, table.getValueAt(2, 0));
        assertEquals(8L, table.getValueAt(2, 22));
        assertClassesMatchValues(model);
    }
}
