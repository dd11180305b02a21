package mobi.alriro.animtext;

/**
 * The "Shake" text animation.
 */
public class ShakeAnimText extends AnimText {
}
