package biz.renvania.ffplayerlibx.mementos;

import java.util.List;

import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoLayerMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * The saved form of a project: its material tree and its aspect ratio. Drafts write it with
 * ObjectOutputStream.
 */
public class ProjectXMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private float aspectRatio = 1f;
    private MaterialPartMeo rootMaterialMeo;

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public MaterialPartMeo getRootMaterialMeo() {
        return rootMaterialMeo;
    }

    public void setRootMaterialMeo(MaterialPartMeo rootMaterialMeo) {
        this.rootMaterialMeo = rootMaterialMeo;
    }

    /** Whether the memento holds a material tree to restore. */
    public boolean checkValid() {
        return rootMaterialMeo != null;
    }

    /** The path of the first clip on the video layer, or null when there is none. */
    public String firstVideoPath() {
        if (rootMaterialMeo == null) {
            return null;
        }
        for (MaterialPartMeo childMeo : rootMaterialMeo.getChildrenMeo()) {
            if (childMeo instanceof VideoLayerMaterialMeo) {
                List<MaterialPartMeo> clips = childMeo.getChildrenMeo();
                MediaPartXMeo mediaMeo = clips.isEmpty() ? null : clips.get(0).getMediaPartXMeo();
                if (mediaMeo != null && mediaMeo.getMediaPath() != null) {
                    return mediaMeo.getMediaPath().getPath();
                }
            }
        }
        return null;
    }
}
