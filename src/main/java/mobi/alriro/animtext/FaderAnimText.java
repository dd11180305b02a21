package mobi.alriro.animtext;

/**
 * The "Fader" text animation.
 */
public class FaderAnimText extends AnimText {
}
