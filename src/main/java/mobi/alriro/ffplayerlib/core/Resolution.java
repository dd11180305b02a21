package mobi.alriro.ffplayerlib.core;

/**
 * The export resolutions, named by the short side of the frame.
 */
public enum Resolution {
    DPI_480(480),
    DPI_560(560),
    DPI_640(640),
    DPI_720(720),
    DPI_960(960),
    DPI_1080(1080),
    DPI_1440(1440),
    DPI_2160(2160);

    /** The short side in pixels, as the resolution counts are bucketed. */
    public final int value;
    /** The short side in pixels, as the encoder is asked for it. */
    public final int size;

    Resolution(int value) {
        this.value = value;
        this.size = value;
    }
}
