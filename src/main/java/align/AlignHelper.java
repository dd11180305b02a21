package align;

/**
 * Snap targets for a dragged track or thumb: the x coordinates to snap to (null when there are
 * none), the offset added to each, the distance within which a move snaps, and the distance a
 * move must exceed in one event to let go of a snap.
 */
public interface AlignHelper {

    double[] getAlignCoords();

    double getAlignOffset();

    double getAlignRange();

    double getAlignSpeedOut();
}
