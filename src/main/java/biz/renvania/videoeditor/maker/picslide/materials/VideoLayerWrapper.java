/*
 * Wrapper for a video track that holds one content part and leaves its own lifecycle, play-time
 * and visitor hooks empty. Clones wrap a clone of the content, or are empty when there is no
 * content. The transform is delegated to the content whenever there is one, and mementos are
 * VideoLayerWrapperMemento objects.
 */
package biz.renvania.videoeditor.maker.picslide.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;
import biz.renvania.videoeditor.maker.picslide.mementos.VideoLayerWrapperMemento;

/**
 * 视频轨道包装
 */

public class VideoLayerWrapper extends MaterialWrapper {

    public VideoLayerWrapper() {
        super();
    }

    public VideoLayerWrapper(MaterialPart content) {
        super(content);
    }

    @Override
    protected void onIniMaterial() {

    }

    @Override
    protected void onIniContent(MaterialPart content) {
    }

    @Override
    public VideoLayerWrapper splitByTime(long splitTime) {
        // Narrows the base split result; the cast assumes the base builds pieces through
        // instanceCloneMaterial, which returns this type.
        return (VideoLayerWrapper) super.splitByTime(splitTime);
    }

    @Override
    public VideoLayerWrapper clone() {
        return (VideoLayerWrapper) super.clone();
    }

    @Override
    protected MaterialWrapperMeo instanceCreateMemento() {
        return new VideoLayerWrapperMemento();
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {

    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        // A wrapper without content clones to an empty wrapper instead of dereferencing null.
        return content != null ? new VideoLayerWrapper(content.clone()) : new VideoLayerWrapper();
    }

    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {

    }

    @Override
    public Transform getTransform() {
        // While content exists, transform edits made through the wrapper land on the content's own
        // transform.
        if (content != null) {
            return content.getTransform();
        }
        return super.getTransform();
    }

    @Override
    protected void onRelease() {

    }


}
