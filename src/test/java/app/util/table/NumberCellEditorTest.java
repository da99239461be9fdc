/*
 * Tests NumberCellEditor by putting it on a one-cell table, starting an edit and working with the
 * NumericField it shows. One test checks that the start value is shown with two decimals and
 * selected, and that Enter commits typed text as a Double. The other checks a zero-decimal display
 * and a five-character limit.
 */
package app.util.table;

import static org.junit.jupiter.api.Assertions.*;

import ds.beans.NumericField;

import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class NumberCellEditorTest {
    private static JTable table(NumberCellEditor editor, double value) {
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{value}}, new Object[] {"Amount"}));
        table.getColumnModel().getColumn(0).setCellEditor(editor);
        assertTrue(table.editCellAt(0, 0));
        return table;
    }

    @Test
    void typedNumberIsCommittedWithEnter() {
        // The US locale makes the expected text use a decimal point. It is set before the editor
        // is built because the field reads the default locale when it creates its format.
        Locale.setDefault(Locale.US);
        JTable table = table(new NumberCellEditor(10, 2, 10), 1.5);
        NumericField field = (NumericField) table.getEditorComponent();
        assertEquals("1.50", field.getText());
        // Selected text is expected, so typing replaces the value rather than appending to it.
        assertEquals("1.50", field.getSelectedText());

        field.replaceSelection("3.25");
        // postActionEvent does what Enter does. The test expects this to end the edit and store
        // 3.25.
        field.postActionEvent();
        assertFalse(table.isEditing());
        assertEquals(3.25, table.getValueAt(0, 0));
    }

    @Test
    void editorTakesItsDecimalsAndMostCharacters() {
        JTable table = table(new NumberCellEditor(10, 0, 5), 12.0);
        NumericField field = (NumericField) table.getEditorComponent();
        assertEquals("12", field.getText());
        field.setCaretPosition(2);
        // Six "7"s are typed at the end. "12" has room for three more, and the filter refuses the
        // other three, which leaves "12777".
        for (int i = 0; i < 6; i++)
            field.replaceSelection("7");
        assertEquals("12777", field.getText());
        assertEquals(12777.0, table.getCellEditor().getCellEditorValue());
    }
}
