package ds.operator.dialogs.window;

import ds.errmsg.ExceptionHandler;
import ds.errmsg.Messages;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Lists the desktop's internal windows; OK or a double click brings the chosen one to the front.
 * The dialog itself is an internal frame on the desktop's modal layer.
 */
public final class MoreWindowDlg extends JInternalFrame {
    final WindowTableModel model = new WindowTableModel(this);
    final JTable table = new JTable(model);
    final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));

    public MoreWindowDlg(JDesktopPane desktop) {
        super(Messages.getString("dialogs.window.MoreWindowDlg.Windows"), true, true);
        // Read before this dialog joins the desktop, so it lists only the other frames.
        model.setFrames(desktop.getAllFrames());
        table.getColumnModel().getColumn(0).setMaxWidth(40);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2)
                    activateSelected();
            }
        });
        okButton.addActionListener(e -> activateSelected());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(okButton, BorderLayout.SOUTH);
        setSize(300, 250);
        desktop.add(this, JLayeredPane.MODAL_LAYER);
        setLocation(Math.max(0, (desktop.getWidth() - getWidth()) / 2), Math.max(0, (desktop.getHeight() - getHeight()) / 2));
    }

    private void activateSelected() {
        int row = table.getSelectedRow();
        if (row < 0)
            return;
        JInternalFrame frame = model.getFrame(row);
        dispose();
        try {
            frame.setIcon(false);
            frame.moveToFront();
            frame.setSelected(true);
        } catch (PropertyVetoException ex) {
            ExceptionHandler.printException(ex);
        }
    }
}
