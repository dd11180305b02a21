package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved state of an ExtractedAudioPart (audio taken from a video); same fields as AudioPartMemento.
 */
public class ExtractedAudioPartMemento extends AudioPartMemento {

    private static final long serialVersionUID = 1L;

}
