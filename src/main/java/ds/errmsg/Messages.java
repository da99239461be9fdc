/*
 * Looks up the console's texts by key in one resource bundle loaded when the class initialises.
 * format fills placeholders such as {0} from args.
 */
package ds.errmsg;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The console's texts, read from the bundle ds/errmsg/messages.properties.
 */
public final class Messages {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("ds.errmsg.messages");

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static String format(String key, Object[] args) {
        return MessageFormat.format(getString(key), args);
    }
}
