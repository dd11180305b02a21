package exporter;

import java.io.Serializable;

import mobi.alriro.ffplayerlib.core.Resolution;

/**
 * Exports a project to a video file; OutputConfig is what the export settings hand to it.
 */
public class VideoExporter {

    /**
     * The export settings: frame size, frames per second and bit rate in bits per second.
     */
    public static class OutputConfig implements Serializable {
        public Resolution resolution = Resolution.DPI_720;
        public int frameRate = 30;
        public int bitRate = Resolution.DPI_720.bitRate;
    }
}
