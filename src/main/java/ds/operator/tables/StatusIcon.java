package ds.operator.tables;

import ds.pictures.Pictures;

import javax.swing.ImageIcon;

/**
 * The status picture of an activity, described by its type and subsystem id.
 */
public final class StatusIcon extends ImageIcon {
    public StatusIcon(int type, int subsystemId) {
        super(Pictures.statusIcon.getImage(), type + "/" + subsystemId);
    }
}
