/*
 * Checks that MoreWindowDlg lists every internal frame of a desktop with a numeral starting at 1
 * and its title. The test selects the second row and presses OK, which must bring that frame to
 * the front without closing any frame. The title order is compared only as a set, while
 * model.getFrame ties each row to its frame.
 */
package ds.operator.dialogs.window;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.junit.jupiter.api.Test;

class MoreWindowDlgTest {
    @Test
    void listsTheWindowsAndBringsTheChosenOneToTheFront() {
        JDesktopPane desktop = new JDesktopPane();
        desktop.setSize(800, 600);
        for (String title : new String[] {"Monitor", "Licenses"}) {
            JInternalFrame frame = new JInternalFrame(title);
            frame.setSize(200, 100);
            // Each frame is made visible before it is added, so the dialog sees both.
            frame.setVisible(true);
            desktop.add(frame);
        }

        MoreWindowDlg dialog = new MoreWindowDlg(desktop);
        assertEquals(2, dialog.table.getRowCount());
        assertEquals(1L, dialog.table.getValueAt(0, 0));
        assertEquals(2L, dialog.table.getValueAt(1, 0));
        assertEquals(Set.of("Monitor", "Licenses"), Set.of(dialog.table.getValueAt(0, 1), dialog.table.getValueAt(1, 1)));

        JInternalFrame second = dialog.model.getFrame(1);
        assertEquals(second.getTitle(), dialog.table.getValueAt(1, 1));
        // Precondition: the chosen frame is not already frontmost, so the later check shows a real
        // change.
        assertNotEquals(0, desktop.getPosition(second));
        dialog.table.setRowSelectionInterval(1, 1);
        dialog.okButton.doClick();
        assertEquals(0, desktop.getPosition(second));
        // Both frames remain, so choosing a window only reorders them.
        assertEquals(2, desktop.getAllFrames().length);
    }
}
