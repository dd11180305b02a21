package mobi.alriro.animtext;

/**
 * A text that shows without animation.
 */
public class DefaultAnimText extends AnimText {
}
