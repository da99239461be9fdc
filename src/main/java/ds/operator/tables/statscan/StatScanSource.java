package ds.operator.tables.statscan;

import ds.api.ScanStatistics;

/**
 * A table of scan statistics: the statistics of a row, and of the totals row.
 */
public interface StatScanSource {
    ScanStatistics getStats(int row);

    ScanStatistics getTotal();
}
