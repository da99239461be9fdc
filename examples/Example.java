// Puts the library's parts to use as a console program does (see the README for the command).
import ds.api.*;
import ds.errmsg.ExceptionHandler;
import ds.hotfix.HotFixCleaner;
import ds.operator.dialogs.upgrade.*;
import ds.operator.dialogs.window.MoreWindowDlg;
import ds.operator.misc.LicensePreviewPanel;
import ds.operator.tables.monitor.MonitorTableModel;
import ds.operator.tables.statscan.FullStatScanTableModel;
import ds.util.SettingsFile;
import ds.util.table.allsorter.TableSorter;

import java.awt.BorderLayout;
import java.util.*;
import java.util.List;
import javax.swing.*;

/**
 * Builds a desktop with three sample tables, an activity monitor, a statistical scan and a
 * sortable license list, under a toolbar that opens the window list and a license file chooser.
 */
public class Example {
    /**
     * The byte counts are fixed at 5,000,000 read and 3,000,000 written, and startTime is
     * minutesAgo minutes before now: 5 gives the current time less 300,000 ms.
     */
    static MonitorEntry activity(long type, long subsystemId, String client, String description, long minutesAgo) {
        MonitorEntry entry = new MonitorEntry();
        entry.type = type; entry.subsystemId = subsystemId; entry.clientName = client; entry.description = description;
        entry.bytesRead = 5_000_000; entry.bytesWritten = 3_000_000;
        entry.startTime = new Date(System.currentTimeMillis() - minutesAgo * 60_000);
        return entry;
    }
    /**
     * Every counter is derived from files and storedSize, so the rows differ in proportion. For
     * 1200 files this gives libraries 120, masters 300, deltas 600, blocks 9600 and uniqueFiles
     * 600.0, with protectedSize three times storedSize.
     */
    static ScanStatistics stats(long files, long storedSize) {
        ScanStatistics s = new ScanStatistics();
        s.files = files; s.storedSize = storedSize; s.protectedSize = storedSize * 3; s.libraries = files / 10;
        s.masters = files / 4; s.deltas = files / 2; s.blocks = files * 8; s.twins = 3; s.uniqueFiles = files / 2f;
        return s;
    }
    /**
     * A marked entry gets flags FLAG_MARKED and a tooltip. An unmarked one gets flags 0 and a null
     * tooltip.
     */
    static LicenseEntry license(String name, String description, boolean marked) {
        LicenseEntry entry = new LicenseEntry();
        entry.name = name; entry.description = description;
        entry.flags = marked ? LicenseTableModel.FLAG_MARKED : 0; entry.tooltip = marked ? "Expires within 30 days" : null;
        return entry;
    }
    static void addWindow(JDesktopPane desktop, String title, JTable table, int x, int y) {
        // The flags make the frame resizable, not closable, maximizable and iconifiable, in that
        // order.
        JInternalFrame frame = new JInternalFrame(title, true, false, true, true);
        frame.add(new JScrollPane(table));
        frame.setBounds(x, y, 560, 220); frame.setVisible(true);
        desktop.add(frame);
    }
    static JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        return button;
    }
    public static void main(String[] args) {
        // The plugin is set before the settings file is read, so a read error that SettingsFile
        // passes to ExceptionHandler.printException reaches the console.
        ExceptionHandler.plugin = message -> System.out.println(message.code() + " " + message.text() + ": " + message.payload());
        // As the tests show, a version that differs from the recorded app_version only records
        // itself and schedules a clean for fourteen days later.
        HotFixCleaner.cleanObsoleteFiles(new SettingsFile("example.ini"), "1.0");
        // All Swing components are built on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JDesktopPane desktop = new JDesktopPane();
            MonitorTableModel monitor = new MonitorTableModel();
            // The rows are passed as a mutable copy because List.of is unmodifiable and
            // BaseMonitorTableModel.prepare sorts its list in place.
            monitor.loadRows(new ArrayList<>(List.of(activity(1, 2, "client-a", "Backup of /home", 5),
                    activity(3, 9_000_000, "", "", 0), activity(1, 11, "client-b", "Backup of C:", 20))));
            JTable monitorTable = new JTable(monitor);
            // configureColumns needs the table that already uses this model.
            monitor.configureColumns(monitorTable);
            addWindow(desktop, "Activity monitor", monitorTable, 10, 10);
            FullStatScanTableModel scan = new FullStatScanTableModel();
            // 800L << 20 is 800 × 1,048,576 = 838,860,800 bytes.
            scan.setData(new ArrayList<>(List.of(stats(1200, 800L << 20), stats(400, 300L << 20))));
            addWindow(desktop, "Statistical scan", new JTable(scan), 40, 240);
            LicenseTableModel licenses = new LicenseTableModel();
            licenses.setLicenses(List.of(license("Backup", "500 GB protected", false), license("Archive", "2 TB", true)));
            TableSorter sorter = new TableSorter(licenses);
            JTable licenseTable = new JTable(sorter);
            // The renderer is given the sorter, which is the model the table actually reads.
            licenseTable.setDefaultRenderer(Object.class, new LicenseCellRenderer(sorter));
            // The header listener can be attached only after the table exists, since the header
            // comes from the table.
            sorter.setTableHeader(licenseTable.getTableHeader());
            addWindow(desktop, "Licenses", licenseTable, 70, 470);
            JFrame frame = new JFrame("Operator console parts");
            JToolBar toolBar = new JToolBar();
            // MoreWindowDlg adds itself to the desktop in its constructor, so only setVisible is
            // needed here.
            toolBar.add(button("Windows", () -> new MoreWindowDlg(desktop).setVisible(true)));
            toolBar.add(button("License file", () -> {
                JFileChooser chooser = new JFileChooser();
                chooser.setAccessory(new LicensePreviewPanel(chooser));
                chooser.showOpenDialog(frame);
            }));
            frame.add(toolBar, BorderLayout.NORTH);
            frame.add(desktop, BorderLayout.CENTER);
            frame.setSize(900, 760);
            // Closing the frame ends the program.
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.setVisible(true);
        });
    }
}
