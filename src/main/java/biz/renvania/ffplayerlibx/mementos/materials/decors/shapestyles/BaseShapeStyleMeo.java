package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import shapestyles.ShapeStyle;

/**
 * Base of the shape style mementos. Each subclass builds its style.
 */
public abstract class BaseShapeStyleMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    public abstract ShapeStyle instanceShapeStyle();

}
