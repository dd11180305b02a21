package puzzle;

/**
 * Extra settings of a collage template; ThumbView hands it on and reads none of it.
 */
public class PuzzleExtras {
}
