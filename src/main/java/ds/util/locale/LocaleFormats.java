package ds.util.locale;

import java.text.NumberFormat;

/**
 * Number formats of the default locale; each call gives a new format that the caller may change.
 */
public final class LocaleFormats {
    public static NumberFormat getNumberFormat() {
        return NumberFormat.getNumberInstance();
    }
}
