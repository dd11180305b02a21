package biz.renvania.ffplayerlibx.animate;

/**
 * A material whose drawing an animation can offset.
 */
public interface AnimateSupport {

    Object getAnimated();
}
