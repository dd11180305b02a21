/*
 * A VideoPart subclass that sets minTime to 500, snapshots into ImageVideoPartMemento through
 * createMementoObject, and clones by copying presentation state into a fresh part.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.ImageSource;
import mobi.alriro.ffplayerlib.core.VideoSource;
import mobi.alriro.ffplayerlib.mementos.ImageVideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;

public class ImageVideoPart extends VideoPart {
    public ImageVideoPart(VideoSource videoSource) {
        super(videoSource);
        this.minTime = 500;
    }

    @Override
    protected VideoPartMemento createMementoObject() {
        return new ImageVideoPartMemento();
    }

    public ImageVideoPart(ImageSource imageSource, long time) {
        super((VideoSource) null);
        throw null;
    }

    @Override
    public VideoPart clone() {
        // The copy starts with a null video source. It receives speed, mirror, flip and rotation,
        // the crop and video transforms, the frame range and endTransSeekFrameSum from this part.
        // videoPartFilters is cloned, while aloneFilter and videoAnimBuilder share this part's
        // references.
        ImageVideoPart imageVideoPart = new ImageVideoPart((VideoSource) null);
        imageVideoPart.aloneFilter = this.aloneFilter;
        imageVideoPart.setPlaySpeedMultiple(this.playSpeedMultiple);
        imageVideoPart.setMirror(this.mirror);
        imageVideoPart.setFlip(this.flip);
        imageVideoPart.setRotate(this.rotate);
        imageVideoPart.setVideoPartFilters(this.videoPartFilters.clone());
        imageVideoPart.setScaleCrop(this.scaleCrop);
        imageVideoPart.setTranslateXCrop(this.translateXCrop);
        imageVideoPart.setTranslateYCrop(this.translateYCrop);
        imageVideoPart.setRotateZCrop(this.rotateZCrop);
        imageVideoPart.setRotateXCrop(this.rotateXCrop);
        imageVideoPart.setRotateYCrop(this.rotateYCrop);
        imageVideoPart.translateXVideo = this.translateXVideo;
        imageVideoPart.translateYVideo = this.translateYVideo;
        imageVideoPart.scaleVideo = this.scaleVideo;
        imageVideoPart.videoAnimBuilder = this.videoAnimBuilder;
        imageVideoPart.setFrameRange(this.startFrameIndex, this.endFrameIndex);
        imageVideoPart.endTransSeekFrameSum = this.endTransSeekFrameSum;
        return imageVideoPart;
    }
}
