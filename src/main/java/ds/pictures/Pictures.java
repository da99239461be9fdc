package ds.pictures;

import javax.swing.ImageIcon;

/**
 * The console's pictures, loaded from this package's resources.
 */
public final class Pictures {
    public static final ImageIcon warningIcon = new ImageIcon(Pictures.class.getResource("warning.png"));
    public static final ImageIcon statusIcon = new ImageIcon(Pictures.class.getResource("status.png"));
}
