package mobi.alriro.animtext;

/**
 * The "Zoom" text animation.
 */
public class ZoomAnimText extends AnimText {
}
