/*
 * Holds a shape decorator's style memento on top of the content memento from MaterialDecorMeo; its
 * media memento is the content's, found through the inherited getMediaPartXMeo.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;

import app.mask.ShapeDecor;

/**
 * Saved form of a ShapeDecor: its shape style, when it has one.
 */
public class ShapeDecorMeo extends MaterialDecorMeo {

    private static final long serialVersionUID = 1L;

    private BaseShapeStyleMeo shapeStyleMeo;

    /**
     * Returns a bare ShapeDecor; shapeStyleMeo is not read here.
     */
    @Override
    public MaterialPart instanceMaterialObject() {
        return new ShapeDecor();
    }

    public BaseShapeStyleMeo getShapeStyleMeo() {
        return shapeStyleMeo;
    }

    public void setShapeStyleMeo(BaseShapeStyleMeo shapeStyleMeo) {
        this.shapeStyleMeo = shapeStyleMeo;
    }
}
