package mobi.alriro.ffplayerlib.core;

/**
 * The old engine's project, holding its parts; FilterPartHandler keeps a reference to it.
 */
public class VideoProject {
}
