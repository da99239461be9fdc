/*
 * Table model that lists internal frames for MoreWindowDlg: column 0 is a 1-based row number and
 * column 1 is the frame's title. The dialog passes the frames in with setFrames, which replaces
 * the array and notifies listeners, and reads the chosen frame back by model row with getFrame.
 * Until setFrames is called the table has no rows.
 */
package ds.operator.dialogs.window;

import ds.errmsg.Messages;

import javax.swing.JInternalFrame;

import app.util.table.TableModelBase;

/**
 * Used in MoreWindowDlg. Supplies the list of opened windows for display.
 */
public final class WindowTableModel extends TableModelBase
{
    private JInternalFrame[] frames;
    private MoreWindowDlg owner;

    @Override
    public final int getRowCount()
    {
        if(frames != null)
            return frames.length;
        else
            return 0;
    }
    
    @Override
    public final String getColumnName(int columnIndex)
    {
        // The first column's name is empty, so its header is a single space and no message lookup
        // is done.
        if(columnIndex < getColumnCount())
        {
            if(columnNames[columnIndex].length() > 0)
                return Messages.getString(columnNames[columnIndex]);
            else
                return " ";
        } else
            return "Error :(";
    }
    
    @Override
    public final int getColumnCount()
    {
        return columnNames.length;
    }
    
    @Override
    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        // Rows past the end return null instead of throwing, and so does every row before
        // setFrames has been called.
        if(rowIndex >= getRowCount() || columnIndex < 0 || columnIndex >= getColumnCount())
            return null;
        // Numbers rows from 1 to match the Long column class; for example, row index 2 shows 3.
        if(columnIndex == 0)
            return Long.valueOf(rowIndex + 1);
        else
            return frames[rowIndex].getTitle();
    }
    
    @Override
    public final Class getColumnClass(int columnIndex)
    {
        // There is no range check here, so the index must be 0 or 1.
        return columnClasses[columnIndex];
    }
    
    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }
    
    public WindowTableModel(MoreWindowDlg moreWindowDlg)
    {
        frames = null;
        // Names are message keys that getColumnName resolves, and getColumnCount uses only this
        // array, so columnClasses must stay the same length.
        columnNames = new String[] {
            "", "dialogs.window.MoreWindowDlg.Windows"
        };
        columnClasses = new Class[] {
            Long.class, String.class
        };
        owner = moreWindowDlg;
    }

    public final void setFrames(JInternalFrame frameArray[])
    {
        frames = frameArray;
        // The whole array is replaced, so a full data-changed event is needed for the table to
        // recount its rows.
        fireTableDataChanged();
    }

    public final JInternalFrame getFrame(int row)
    {
        // Expects setFrames to have been given a non-null array and row to be a valid model row.
        return frames[row];
    }

    private String columnNames[];
    private Class columnClasses[];
}
