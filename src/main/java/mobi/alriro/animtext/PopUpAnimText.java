package mobi.alriro.animtext;

/**
 * The "PopUp" text animation.
 */
public class PopUpAnimText extends AnimText {
}
