package mobi.alriro.animtext;

/**
 * The "Reveal" text animation.
 */
public class RevealAnimText extends AnimText {
}
