/*
 * Holds the counters of a statistical scan as plain public fields. The caller fills them one by
 * one, and StatScanSource hands them out per row and for the totals row.
 */
package ds.api;

/**
 * Counters of a statistical scan; sizes are in bytes.
 */
public final class ScanStatistics {
    public long files;
    public long masters;
    public long deltaSize;
    public long deltaClusters;
    public long storedSize;
    public long libraries;
    public long masterSize;
    public long deltas;
    public long blocks;
    public long deltaNewBlocks;
    public long twins;
    public long protectedSize;
    public long deltaRatioSize;
    public long deltaRatioBaseSize;
    public float uniqueFiles;
}
