package mobi.alriro.lib.instatextview.text;

/**
 * Draws styled text. The model keeps these settings of it.
 */
public class TextDrawer {

    /** Where the text's shadow falls. */
    public enum SHADOWALIGN {NONE}

    /** How lines of text are aligned. */
    public enum TEXTALIGN {LEFT, CENTER, RIGHT}
}
