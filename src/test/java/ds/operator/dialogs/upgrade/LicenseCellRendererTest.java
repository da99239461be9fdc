/*
 * Checks that LicenseCellRenderer colours a license by its own flags, not by its screen position,
 * while a TableSorter reorders the rows. The renderer is given the sorter so it can find the model
 * row behind each view row. Clicking the header once sorts by name ascending, and a second click
 * reverses the order. A later setLicenses call flows through the sorter and keeps the descending
 * order. A marked row must be red, with the warning icon and tooltip; an unmarked row must be
 * black, with neither icon nor tooltip.
 */
package ds.operator.dialogs.upgrade;

import static org.junit.jupiter.api.Assertions.*;

import ds.api.LicenseEntry;
import ds.pictures.Pictures;
import ds.util.table.allsorter.TableSorter;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class LicenseCellRendererTest {
    private static LicenseEntry entry(String name, long flags) {
        LicenseEntry entry = new LicenseEntry();
        entry.name = name;
        entry.description = name + " license";
        entry.flags = flags;
        // Only flagged entries carry a tooltip, so the unmarked row's null tooltip below shows
        // that none leaks across rows.
        entry.tooltip = flags != 0 ? "expires soon" : null;
        return entry;
    }

    private static void clickHeader(JTableHeader header, int x) {
        // A single click at (x, 5); x = 10 falls inside the first column, so the sorter treats it
        // as a click on the name column.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
    }

    private static JLabel render(JTable table, int row) {
        // prepareRenderer applies the renderer exactly as painting would, returning the configured
        // label for that view row.
        return (JLabel) table.prepareRenderer(table.getCellRenderer(row, 0), row, 0);
    }

    @Test
    void markedLicenseIsRedOnItsRowAfterHeaderSorting() {
        LicenseTableModel model = new LicenseTableModel();
        model.setLicenses(List.of(entry("Charlie", LicenseTableModel.FLAG_MARKED), entry("Alpha", 0), entry("Bravo", 0)));
        TableSorter sorter = new TableSorter(model);
        JTable table = new JTable(sorter);
        table.setDefaultRenderer(Object.class, new LicenseCellRenderer(sorter));
        // The sorter listens for clicks on this header; without this call clickHeader would not
        // sort.
        sorter.setTableHeader(table.getTableHeader());

        clickHeader(table.getTableHeader(), 10);
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), List.of(table.getValueAt(0, 0), table.getValueAt(1, 0), table.getValueAt(2, 0)));
        // After the ascending sort, Charlie (model row 0) is shown at view row 2.
        JLabel marked = render(table, 2);
        assertEquals(Color.RED, marked.getForeground());
        assertSame(Pictures.warningIcon, marked.getIcon());
        assertEquals("expires soon", marked.getToolTipText());
        JLabel plain = render(table, 0);
        assertEquals(Color.BLACK, plain.getForeground());
        assertNull(plain.getIcon());
        assertNull(plain.getToolTipText());

        // The second click on the same column switches to descending order.
        clickHeader(table.getTableHeader(), 10);
        assertEquals("Charlie", table.getValueAt(0, 0));
        assertEquals(Color.RED, render(table, 0).getForeground());

        // A change of the licenses passes through, still in reverse order.
        model.setLicenses(List.of(entry("Delta", 0), entry("Echo", LicenseTableModel.FLAG_MARKED)));
        assertEquals(2, table.getRowCount());
        assertEquals("Echo", table.getValueAt(0, 0));
        assertEquals(Color.RED, render(table, 0).getForeground());
        assertEquals(Color.BLACK, render(table, 1).getForeground());
    }
}
