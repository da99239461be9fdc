/*
 * Shows one row of scan statistics per aggregated item plus a final totals row, in 18 columns of
 * counts, megabyte sizes, percentages and averages. setData loads the data: it stores the list,
 * sums every item into the shared total object and fires row events. After that, getValueAt,
 * getStats and getTotal read from that state. Any row index from rowCount upward maps to total, so
 * the extra row counted by getRowCount shows the sums. columnNames and columnClasses are parallel
 * arrays and must match the order of the switch in getValueAt.
 */
package ds.operator.tables.statscan;

import ds.api.ScanStatistics;
import ds.errmsg.Messages;

import app.util.table.TableModelBase;

import java.util.ArrayList;
import java.util.Iterator;

public final class CompactStatScanTableModel extends TableModelBase implements StatScanSource {
    /**
     * Sums over items; the same instance is reset and refilled by each setData, so a reference
     * obtained from getTotal follows the latest load.
     */
    private ScanStatistics total;
    private ArrayList items;
    /**
     * Number of data rows, not counting the totals row; the constructor and setData keep it equal
     * to items.size().
     */
    private int rowCount;
    private static String columnNames[] = {
    	Messages.getString("table.statisticalscan.files"),
    	Messages.getString("table.statisticalscan.files.p"),
    	Messages.getString("table.statisticalscan.storedsize"),
    	Messages.getString("table.statisticalscan.storedsize.p"),
    	Messages.getString("table.statisticalscan.libraries"),
    	Messages.getString("table.statisticalscan.libraries.p"),
    	Messages.getString("table.statisticalscan.masters"),
    	Messages.getString("table.statisticalscan.masters.p"),
    	Messages.getString("table.statisticalscan.mastersize"),
    	Messages.getString("table.statisticalscan.mastersize.p"),
    	Messages.getString("table.statisticalscan.deltas"),
    	Messages.getString("table.statisticalscan.deltas.p"),
    	Messages.getString("table.statisticalscan.deltasize"),
    	Messages.getString("table.statisticalscan.deltasize.p"),
    	Messages.getString("table.statisticalscan.avg.blocks"),
    	Messages.getString("table.statisticalscan.avg.delta.newblocks"),
    	Messages.getString("table.statisticalscan.avg.delta.clusters"),
        Messages.getString("table.statisticalscan.twins")
    };
    /**
     * Long for counts and megabyte sizes, Float for percentages and averages, matching the boxed
     * values getValueAt returns per column.
     */
    private Class columnClasses[] = {
            Long.class,
            Float.class,
            Long.class,
            Float.class,
            Long.class,
            Float.class,
            Long.class,
            Float.class,
            Long.class,
            Float.class,
            Long.class,
            Float.class,
            Long.class,
            Float.class,
            Float.class,
            Float.class,
            Float.class,
            Long.class
    };    

    @Override
    public final ScanStatistics getStats(int row) {
        return row >= rowCount ? total : (ScanStatistics) items.get(row);
    }
    
	@Override
	public final int getRowCount() {
		// The extra row is the totals row, so an empty model still shows one row of zeros.
		return rowCount + 1;
	}

	@Override
	public final String getColumnName(int columnIndex) {
	    // An index at or past the column count gives placeholder text instead of throwing.
	    return columnIndex < getColumnCount() ? columnNames[columnIndex] : "Error :(";
	}

	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}

    public CompactStatScanTableModel() {
        items = new ArrayList(0);
        total = new ScanStatistics();
        rowCount = 0;
    }
    
	@Override
	public final Object getValueAt(int row, int column) {
	    // row == rowCount is the totals row and passes; only indexes beyond it return null.
	    if (row > rowCount) return null;
	    if (column < 0 || column >= getColumnCount()) return null;
	    // the row after the last item shows the totals
	    ScanStatistics s = row < items.size() ? (ScanStatistics) items.get(row) : total;
	    switch (column) {
	        case 0: return s.files;
	        // Columns 1 and 3 give this row's share of the grand total; e.g. 25 of 100 files is
	        // ratio(2500, 100) = 25.0, and on the totals row they read 100 unless the total is 0.
	        // Columns 5, 7, 9, 11 and 13 instead divide by the row's own files or stored size.
	        case 1: return ratio(s.files*100, total.files);
	        // Shifting right by 20 turns bytes into whole megabytes, truncated: 3,670,016 bytes
	        // shows as 3.
	        case 2: return s.storedSize >> 20;
	        case 3: return ratio(s.storedSize*100, total.storedSize);
	        case 4: return s.libraries;
	        case 5: return ratio(s.libraries*100, s.files);
	        case 6: return s.masters;
	        case 7: return ratio(s.masters*100, s.files);
	        case 8: return s.masterSize >> 20;
	        case 9: return ratio(s.masterSize*100, s.storedSize);
	        case 10: return s.deltas;
	        case 11: return ratio(s.deltas*100, s.files);
	        case 12: return s.deltaSize >> 20;
	        case 13: return ratio(s.deltaSize*100, s.storedSize);
	        // Per-file and per-delta averages, without the factor of 100 used for percentages.
	        case 14: return ratio(s.blocks, s.files);
	        case 15: return ratio(s.deltaNewBlocks, s.deltas);
	        case 16: return ratio(s.deltaClusters, s.deltas);
	        case 17: return s.twins;
	    }
	    return "Error :(";
	}

    /**
     * A zero divisor gives 0, so empty rows show 0 instead of NaN or Infinity; the cast to float
     * before dividing keeps the fraction.
     */
    private final static float ratio(long s, long t) {
        return t != 0 ? (float) s / t : 0;
    }
		
    public final void setData(ArrayList aggregatedItems) {
        int oldRowCount = rowCount;
        // The caller's list is stored by reference, and rowCount is taken only here, so it does
        // not follow later size changes to that list.
        rowCount = aggregatedItems.size();
        items = aggregatedItems;
        // Every summed field is zeroed first, including fields this table never shows, so getStats
        // and getTotal callers receive complete sums.
        total.files = total.masters = total.deltaSize = total.deltaClusters = 0;
        total.storedSize = total.libraries = total.masterSize = total.deltas = 0;
        total.blocks = total.deltaNewBlocks = total.twins = 0;
        total.protectedSize = total.deltaRatioSize = total.deltaRatioBaseSize = 0;
        total.uniqueFiles = 0f;
        for (Iterator it = items.iterator(); it.hasNext();) {
            ScanStatistics s = (ScanStatistics) it.next();
            total.files += s.files;
            total.masters += s.masters;
            total.deltaSize += s.deltaSize;
            total.deltaClusters += s.deltaClusters;
            
            total.storedSize += s.storedSize;
            total.libraries += s.libraries;
            total.masterSize += s.masterSize;
            total.deltas += s.deltas;
            
            total.blocks += s.blocks;
            total.deltaNewBlocks += s.deltaNewBlocks;
            total.twins += s.twins;
            
            total.protectedSize += s.protectedSize;
            total.deltaRatioSize += s.deltaRatioSize;
            total.deltaRatioBaseSize += s.deltaRatioBaseSize;
            
            total.uniqueFiles += s.uniqueFiles;
        }
        // Row events cover data rows only; going from 5 to 3 items fires rows 3 to 4 as deleted.
        // The totals row and unchanged indexes are refreshed by the closing fireTableDataChanged.
        if (rowCount < oldRowCount) fireTableRowsDeleted(rowCount, oldRowCount - 1);
        if (rowCount > oldRowCount) fireTableRowsInserted(oldRowCount, rowCount - 1);
        fireTableDataChanged();
    }
    
	@Override
	public final Class getColumnClass(int columnIndex) {
	    return columnClasses[columnIndex];
	}
	
	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
	    return false;
	}

    @Override
    public final ScanStatistics getTotal() {
        return total;
    }
}
