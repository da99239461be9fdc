package app.util.table;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the console's table models; each model supplies its own rows, columns and classes.
 */
public abstract class TableModelBase extends AbstractTableModel {
}
