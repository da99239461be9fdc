/*
 * Table model over a private copy of a license list. setLicenses replaces the copy and tells
 * listeners that all data changed. Column 0 shows the name and any other column shows the
 * description. The column titles are read from Messages once, when the class loads.
 */
package ds.operator.dialogs.upgrade;

import ds.api.LicenseEntry;
import ds.errmsg.Messages;

import app.util.table.TableModelBase;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per license: its name and description.
 */
public final class LicenseTableModel extends TableModelBase {
    public static final long FLAG_MARKED = 1L;

    private static final String columnNames[] = {
        Messages.getString("table.license.name"),
        Messages.getString("table.license.description")
    };
    private List<LicenseEntry> licenses = new ArrayList<>();

    public final void setLicenses(List<LicenseEntry> entries) {
        // The list is copied, so later changes to the caller's list are not seen until the next
        // setLicenses call.
        licenses = new ArrayList<>(entries);
        fireTableDataChanged();
    }

    public final LicenseEntry getLicense(int row) {
        // A row past the end gives null here, while getValueAt throws for it. A negative row
        // throws in both methods.
        return row < licenses.size() ? licenses.get(row) : null;
    }

    @Override
    public final int getRowCount() {
        return licenses.size();
    }

    @Override
    public final int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public final String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        LicenseEntry entry = licenses.get(rowIndex);
        return columnIndex == 0 ? entry.name : entry.description;
    }
}
