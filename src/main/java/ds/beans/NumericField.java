/*
 * Keeps a SpinnerNumberModel in step with the text of a field. A DocumentFilter caps the text at
 * maxLength, and a DocumentListener reparses the whole text after every edit, storing a value only
 * when all of it reads as a number. The action listener turns Enter into an ItemEvent that carries
 * the model's value. setValue writes both the text and the model. One default-locale NumberFormat
 * with grouping turned off does both the parsing and the formatting, so the fraction-digit setters
 * change how setValue shows a number.
 */
package ds.beans;

import ds.util.locale.LocaleFormats;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field for one number. The typed text keeps model's value in step, at most maxLength
 * characters are taken, and Enter fires an ItemEvent with the value to the item listeners.
 */
public class NumericField extends JTextField implements ItemSelectable {
    /**
     * The model starts at 0.0 with no minimum or maximum. readText and setValue only ever store
     * Doubles in it.
     */
    public final SpinnerNumberModel model = new SpinnerNumberModel(Double.valueOf(0), null, null, Double.valueOf(1));
    public int maxLength = Integer.MAX_VALUE;
    private final NumberFormat format = LocaleFormats.getNumberFormat();

    public NumericField() {
        // With grouping off, 12777 is written without separators, so none count toward maxLength,
        // and readText's parse with the same format stops at a separator.
        format.setGroupingUsed(false);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
                // Inserts are routed through replace so that one length check covers both paths.
                replace(fb, offset, 0, text, attrs);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                // The resulting length is the current length minus the replaced length plus the
                // new text. With maxLength 5 and text "1277", typing "7" gives 4 - 0 + 1 = 5 and
                // is accepted, while a further "7" would give 6 and is silently dropped. Null text
                // only removes characters, so it always passes.
                if (text == null || fb.getDocument().getLength() - length + text.length() <= maxLength)
                    super.replace(fb, offset, length, text, attrs);
            }
        });
        // setText inside setValue fires these events too, so readText runs on every programmatic
        // change as well as on typing.
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { readText(); }
            public void removeUpdate(DocumentEvent e) { readText(); }
            public void changedUpdate(DocumentEvent e) { readText(); }
        });
        addActionListener(e -> fireItemStateChanged());
    }

    // Text that does not read as one number leaves the value as it was.
    private void readText() {
        String text = getText().trim();
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text, position);
        // "12abc" parses to 12 but stops at index 2, which is short of the length 5, so the model
        // keeps its previous value.
        if (number != null && position.getIndex() == text.length())
            model.setValue(Double.valueOf(number.doubleValue()));
    }

    public void setMinFractionDigits(int digits) {
        format.setMinimumFractionDigits(digits);
    }

    public void setMaxFractionDigits(int digits) {
        format.setMaximumFractionDigits(digits);
    }

    public void setValue(double value) {
        // setText first stores the parsed and possibly rounded text, then the exact value
        // overwrites it. With at most 2 fraction digits, 3.14159 shows as "3.14" but the model
        // keeps 3.14159.
        setText(format.format(value));
        model.setValue(Double.valueOf(value));
    }

    /**
     * Mode 1 is cell-edit mode: the text is selected, so that typing replaces it.
     */
    public void setMode(int newMode) {
        if (newMode == 1)
            selectAll();
    }

    private void fireItemStateChanged() {
        // The event's item is the model's current value, and its state is always SELECTED.
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, model.getValue(), ItemEvent.SELECTED);
        for (ItemListener listener : listenerList.getListeners(ItemListener.class))
            listener.itemStateChanged(event);
    }

    public void addItemListener(ItemListener listener) {
        listenerList.add(ItemListener.class, listener);
    }

    public void removeItemListener(ItemListener listener) {
        listenerList.remove(ItemListener.class, listener);
    }

    public Object[] getSelectedObjects() {
        return new Object[] { model.getValue() };
    }
}
