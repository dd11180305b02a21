package mobi.alriro.animtext;

/**
 * The "VerTran" text animation.
 */
public class VerTranAnimText extends AnimText {
}
