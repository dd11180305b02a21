package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import shapestyles.ShapeStyle;

/**
 * Base of the shape style mementos. Each subclass builds its style.
 */
public abstract class BaseShapeStyleMeo implements ObjectMemento {

    private static final long serialVersionUID = 1L;

    private long originatorMark;

    public abstract ShapeStyle instanceShapeStyle();

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    @Override
    public void setOriginatorMark(long originatorMark) {
        this.originatorMark = originatorMark;
    }
}
