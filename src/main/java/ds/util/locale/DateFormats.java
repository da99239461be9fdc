package ds.util.locale;

import java.text.DateFormat;

/**
 * Date formats of the default locale.
 */
public final class DateFormats {
    public static DateFormat getDateFormat() {
        return DateFormat.getDateInstance();
    }
}
