package mobi.alriro.animtext;

/**
 * The "HorTran" text animation.
 */
public class HorTranAnimText extends AnimText {
}
