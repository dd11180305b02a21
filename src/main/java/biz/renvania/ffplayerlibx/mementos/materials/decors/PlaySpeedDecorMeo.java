package biz.renvania.ffplayerlibx.mementos.materials.decors;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

import app.mask.PlaySpeedDecor;

/**
 * Saved form of a PlaySpeedDecor: the speed; its start and end time use the inherited fields.
 */
public class PlaySpeedDecorMeo extends MaterialDecorMeo {

    private static final long serialVersionUID = 1L;

    private float speedMultiple;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new PlaySpeedDecor();
    }

    public float getSpeedMultiple() {
        return speedMultiple;
    }

    public void setSpeedMultiple(float speedMultiple) {
        this.speedMultiple = speedMultiple;
    }
}
