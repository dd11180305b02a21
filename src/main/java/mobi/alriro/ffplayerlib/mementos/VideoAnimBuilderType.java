package mobi.alriro.ffplayerlib.mementos;

/**
 * The photo motion animations a clip can have; saved in its memento.
 */
public enum VideoAnimBuilderType {
    NONE, LEFT, RIGHT, LEFT_TOP, RIGHT_BOTTOM, ZOOM_BIG, ZOOM_MIN, OUT_MIN
}
