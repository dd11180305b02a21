package mobi.alriro.animtext;

/**
 * The "Hypercolor" text animation.
 */
public class HypercolorAnimText extends AnimText {
}
