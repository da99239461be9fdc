package ds.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * A date whose text is its date and time in the default locale's format.
 */
public final class FormattedDate extends Date {
    public FormattedDate(long time) {
        super(time);
    }

    @Override
    public final String toString() {
        return DateFormat.getDateTimeInstance().format(this);
    }
}
