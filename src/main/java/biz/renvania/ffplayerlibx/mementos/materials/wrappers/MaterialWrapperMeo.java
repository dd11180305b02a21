/*
 * Base for wrapper mementos: it keeps the wrapped part's memento and three arrays of matrix values
 * for the wrapper's own translate, scale and rotate, and each subclass supplies
 * instanceMaterialObject. Media lookups pass on to the content, so a chain of wrappers and
 * decorators resolves its media memento down through the contents.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

/**
 * Base of the wrapper mementos: the wrapped content's memento and the wrapper's own transform.
 */
public abstract class MaterialWrapperMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private MaterialPartMeo contentMeo;
    /**
     * The setters keep the caller's arrays by reference and the getters hand back those same
     * arrays, so editing one afterwards changes the memento; each is null until set.
     */
    private float[] wrapperTransMatValues;
    private float[] wrapperScaleMatValues;
    private float[] wrapperRotateMatValues;

    public MaterialPartMeo getContentMeo() {
        return contentMeo;
    }

    public void setContentMeo(MaterialPartMeo contentMeo) {
        this.contentMeo = contentMeo;
    }

    /**
     * A wrapper holds no media itself; it hands on its content's, or null without content.
     */
    @Override
    public MediaPartXMeo getMediaPartXMeo() {
        return contentMeo == null ? null : contentMeo.getMediaPartXMeo();
    }

    public float[] getWrapperTransMatValues() {
        return wrapperTransMatValues;
    }

    public void setWrapperTransMatValues(float[] wrapperTransMatValues) {
        this.wrapperTransMatValues = wrapperTransMatValues;
    }

    public float[] getWrapperScaleMatValues() {
        return wrapperScaleMatValues;
    }

    public void setWrapperScaleMatValues(float[] wrapperScaleMatValues) {
        this.wrapperScaleMatValues = wrapperScaleMatValues;
    }

    public float[] getWrapperRotateMatValues() {
        return wrapperRotateMatValues;
    }

    public void setWrapperRotateMatValues(float[] wrapperRotateMatValues) {
        this.wrapperRotateMatValues = wrapperRotateMatValues;
    }
}
