package mobi.alriro.ffplayerlib.core;

/**
 * A piece of music placed on the old engine's timeline; the music time panels hand it around.
 */
public class MusicPart {
}
