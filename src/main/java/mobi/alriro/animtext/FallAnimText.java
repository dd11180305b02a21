package mobi.alriro.animtext;

/**
 * The "Fall" text animation.
 */
public class FallAnimText extends AnimText {
}
