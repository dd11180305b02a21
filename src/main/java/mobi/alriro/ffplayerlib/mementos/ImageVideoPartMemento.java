package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved state of an ImageVideoPart (a photo shown as a clip); same fields as VideoPartMemento.
 */
public class ImageVideoPartMemento extends VideoPartMemento {

    private static final long serialVersionUID = 1L;

}
