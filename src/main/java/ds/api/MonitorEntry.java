package ds.api;

import java.util.Date;

/**
 * One activity of the monitor. An entry of type 3 carries the summary counters, with the total
 * bytes processed in subsystemId.
 */
public final class MonitorEntry {
    public long type;
    public long subsystemId;
    public long bytesRead;
    public long bytesWritten;
    public String clientName;
    public String description;
    public Date startTime;
}
