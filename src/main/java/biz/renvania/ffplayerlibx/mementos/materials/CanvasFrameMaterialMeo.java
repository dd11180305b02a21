/*
 * Saves a canvas frame's asset path, play time and view size as plain fields.
 * instanceMaterialObject builds a new CanvasFrameMaterial with no arguments, so that call passes
 * none of these values.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * Saved form of a CanvasFrameMaterial: the frame asset path, play time and view size.
 */
public class CanvasFrameMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private String framePath;
    /**
     * Kept apart from the start and end times inherited from MaterialPartMeo.
     */
    private long playTime;
    /**
     * The view size is held separately from the inherited shape width and height, and is 0 until
     * set.
     */
    private int viewWidth;
    private int viewHeight;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new CanvasFrameMaterial();
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }
}
