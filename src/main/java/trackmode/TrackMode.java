package trackmode;

/**
 * Which half of the timeline a vertical scroll moves: the mix rows above the clips, the audio
 * rows below them, or neither (ALL, before a finger went down in one of them).
 */
public enum TrackMode {
    ALL, MIX, AUDIO
}
