package mobi.alriro.animtext;

/**
 * The "Jump" text animation.
 */
public class JumpAnimText extends AnimText {
}
