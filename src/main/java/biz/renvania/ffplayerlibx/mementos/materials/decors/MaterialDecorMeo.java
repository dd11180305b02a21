package biz.renvania.ffplayerlibx.mementos.materials.decors;

import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

/**
 * Base of the decorator mementos: the decorated content's memento.
 */
public abstract class MaterialDecorMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private MaterialPartMeo contentMeo;

    public MaterialPartMeo getContentMeo() {
        return contentMeo;
    }

    public void setContentMeo(MaterialPartMeo contentMeo) {
        this.contentMeo = contentMeo;
    }

    /**
     * A decorator holds no media itself; it hands on its content's, or null without content.
     */
    @Override
    public MediaPartXMeo getMediaPartXMeo() {
        return contentMeo == null ? null : contentMeo.getMediaPartXMeo();
    }
}
