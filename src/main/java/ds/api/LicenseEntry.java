package ds.api;

/**
 * One license as the license table shows it; flags carry LicenseTableModel.FLAG_MARKED for a
 * license to warn about, with tooltip telling why.
 */
public final class LicenseEntry {
    public String name;
    public String description;
    public long flags;
    public String tooltip;
}
