package mobi.alriro.ffplayerlib.core;

/**
 * The export resolutions, named by the short side of the frame.
 */
public enum Resolution {
    DPI_480(480, 2000000),
    DPI_560(560, 2500000),
    DPI_640(640, 3000000),
    DPI_720(720, 5000000),
    DPI_960(960, 7000000),
    DPI_1080(1080, 10000000),
    DPI_1440(1440, 20000000),
    DPI_2160(2160, 35000000);

    /** The short side in pixels, as the resolution counts are bucketed. */
    public final int value;
    /** The short side in pixels, as the encoder is asked for it. */
    public final int size;
    /** The bit rate the export proposes for this size, in bits per second. */
    public final int bitRate;

    Resolution(int value, int bitRate) {
        this.value = value;
        this.size = value;
        this.bitRate = bitRate;
    }
}
