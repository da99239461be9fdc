/*
 * Edits numeric table cells with a NumericField held to a fixed count of fraction digits and a
 * maximum length. getTableCellEditorComponent loads the cell's Number into the field, and
 * getCellEditorValue reads the value back from the field's model. The editor listens to its own
 * field: an item event or hiding the field ends the edit, while showing, moving or resizing it
 * repaints it and takes focus.
 */
package app.util.table;

import ds.beans.NumericField;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public final class NumberCellEditor 
	extends AbstractCellEditor 
	implements TableCellEditor, ComponentListener, ItemListener { 
	
	private NumericField field;

	public NumberCellEditor(int precision,int numDecimals,int numMaxChars){		
		field = new NumericField();
		field.setVerifyInputWhenFocusTarget(false);
		// Equal minimum and maximum fix the fraction digits at exactly numDecimals.
		field.setMinFractionDigits(numDecimals);		
		field.setMaxFractionDigits(numDecimals);			
		field.maxLength = numMaxChars;
		field.addItemListener(this);
		field.addComponentListener(this);
	}
	    
    public final Object getCellEditorValue() {    	
    	return field.model.getValue();
    }

    public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    	// The value must be a non-null Number, or this line throws.
    	Number n = (Number)value;
    	field.setValue(n.doubleValue());
    	field.setMode(1);
        // Starting at 1x1 means the table's later resize fires componentResized, which gives the
        // field focus.
        field.setSize(1,1);
    	return field;
    }    
   
    // Mouse edits start only on a double click
    public final boolean isCellEditable(EventObject anEvent){
    	if(anEvent instanceof MouseEvent){      
            return ((MouseEvent)anEvent).getClickCount() >= 2;
        }
    	// Non-mouse events, and the null event of a programmatic edit, start editing at once.
    	return true;
    }
    
    public final boolean stopCellEditing(){
    	return super.stopCellEditing();
    }   
    
    public final void itemStateChanged(ItemEvent e) {
        fireEditingStopped();
    }

	public final void componentHidden(ComponentEvent arg0) {
		field.repaint();
        fireEditingStopped();
	}

	public final void componentMoved(ComponentEvent arg0) {
		field.repaint();
		field.requestFocus();
	}

	public final void componentResized(ComponentEvent arg0) {
		field.repaint();
		field.requestFocus();
	}

	public final void componentShown(ComponentEvent arg0) {
		field.repaint();
		field.requestFocus();
	}
}
