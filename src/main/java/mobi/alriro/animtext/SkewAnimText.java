package mobi.alriro.animtext;

/**
 * The "Skew" text animation.
 */
public class SkewAnimText extends AnimText {
}
