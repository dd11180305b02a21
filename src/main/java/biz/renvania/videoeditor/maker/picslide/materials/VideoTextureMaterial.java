/*
 * Image or video texture material created from a media path. For videos whose media info reports
 * an audio track, an audio part is attached. The animation type selects an AnimBuilder that drives
 * a crop animation on the texture crop, and it is carried through clones and mementos by way of
 * setAnimType. Changing the start or end time, once the material has a parent and a positive
 * duration, trims the media's source window to match and rebuilds the animation.
 */
package biz.renvania.videoeditor.maker.picslide.materials;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.AnimBuilder;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.CropAnimation;
import biz.renvania.videoeditor.maker.picslide.mementos.VideoMaterialMeo;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;

import media.AudioMediaPart;
import media.ImageMediaPart;

/**
 * 图片视频素材
 */

public class VideoTextureMaterial extends TextureMaterial {

    /**
     * Defaults to NONE; a null value is handled the same way as NONE by updateCropAnim.
     */
    private VideoAnimBuilderType animType = VideoAnimBuilderType.NONE;

    /**
     * Null when there is no animation; otherwise it is given the play time relative to this
     * material's start.
     */
    private AnimBuilder animBuilder;

    /**
     * 通过图片视频路径创建图片视频素材
     *
     * @param mediaPath 图片视频路径
     * @return 指定的图片视频素材
     */
    public static VideoTextureMaterial createMaterial(MediaPath mediaPath) {
        VideoTextureMaterial result = new VideoTextureMaterial();

        // A video path is also wrapped in an ImageMediaPart, and its audio is added to that part
        // when present.
        ImageMediaPart mediaPart = new ImageMediaPart(mediaPath);

        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {

            // The audio part covers the source from 0 to the image part's source end time, and is
            // attached only when its media info reports audio.
            AudioMediaPart audioMediaPart = new AudioMediaPart(mediaPath, 0, mediaPart.getSourceEndTime());
            if (audioMediaPart.getMediaInfo().hasAudio()) { // audio track
                mediaPart.addAudioPart(audioMediaPart);
            }
        }

        result.setMediaPart(mediaPart);
        result.setStartTime(mediaPart.getStartTime());
        result.setEndTime(mediaPart.getEndTime());
        result.setShape(new RectShape(mediaPart.getWidth(), mediaPart.getHeight()));

        float rotate = mediaPart.getMediaInfo().getRotate();
        if (rotate != 0f) {
            // Applies the negative of the media's rotation, so rotation metadata of 90 gives a
            // transform rotation of -90.
            result.getTransform().setRotate(-rotate);
        }

        return result;
    }

    private void updateCropAnim() {
        // Resetting the crop matrix to identity removes any crop left behind by an earlier
        // animation.
        if (animType == null || animType == VideoAnimBuilderType.NONE) {
            animBuilder = null;
            Matrix.setIdentityM(getTextureCrop().getTextureCropMatrix(), 0);
        } else {
            animBuilder = AnimBuilder.CreateAnimBuilderByType(animType);

            CropAnimation animation = new CropAnimation();
            // The duration is captured at build time, which is why the start and end setters
            // rebuild the animation after the duration changes.
            animation.setDuration(getDuration());
            animation.setTextureCrop(getTextureCrop());

            ImageMediaPart imageMediaPart = getTextureMediaPart();
            if (imageMediaPart != null) {
                animation.setSourceRotate(imageMediaPart.getMediaInfo().getRotate());
            }

            // CreateAnimBuilderByType may return null, in which case no builder is applied.
            if (animBuilder != null) {
                animBuilder.builder(animation);
            }
        }
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new VideoMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (memento instanceof VideoMaterialMeo) {
            VideoMaterialMeo meo = (VideoMaterialMeo) memento;
            meo.setAnimType(animType);
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (memento instanceof VideoMaterialMeo) {
            VideoMaterialMeo meo = (VideoMaterialMeo) memento;
            // Restores through the setter so that the crop animation is rebuilt, not just the
            // field.
            setAnimType(meo.getAnimType());
        }
    }

    public VideoAnimBuilderType getAnimType() {
        return animType;
    }

    public void setAnimType(VideoAnimBuilderType animType) {
        this.animType = animType;

        updateCropAnim();
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new VideoTextureMaterial();
    }

    @Override
    protected void onClone(MaterialPart materialPart) {
        super.onClone(materialPart);
        if (materialPart instanceof VideoTextureMaterial) {
            VideoTextureMaterial meo = (VideoTextureMaterial) materialPart;
            // Sets the type on the clone through its setter, so the clone builds its own
            // AnimBuilder instead of sharing this one.
            meo.setAnimType(animType);
        }
    }

    @Override
    protected void onUpdatePlayTime(PlayTime time) {
        super.onUpdatePlayTime(time);
        if (animBuilder != null) {
            // Converts to time within the material: a play time of 5000 with a start of 2000 gives
            // 3000.
            animBuilder.setCurrentPlayTime(time.getTimestamp() - getStartTime());
        }
    }

    @Override
    protected void onSetStartTime(long startTime) {
        super.onSetStartTime(startTime);
        // Runs only when attached and with a positive duration; keeps the source end fixed and
        // moves the source start, so a source end of 8000 with a duration of 3000 gives a source
        // window of 5000 to 8000.
        if (getDuration() > 0 && getParent() != null) {
            MediaPart mediaPart = getMediaPart();
            if (mediaPart != null) {
                mediaPart.setSourceTime(mediaPart.getSourceEndTime() - getDuration(), mediaPart.getSourceEndTime());
            }
            updateCropAnim();
        }
    }

    @Override
    protected void onSetEndTime(long endTime) {
        super.onSetEndTime(endTime);
        // Keeps the source start fixed and sets the source end to start plus duration, so a source
        // start of 1000 with a duration of 3000 gives 1000 to 4000.
        if (getDuration() > 0 && getParent() != null) {
            MediaPart mediaPart = getMediaPart();
            if (mediaPart != null) {
                mediaPart.setSourceTime(mediaPart.getSourceStartTime(), mediaPart.getSourceStartTime() + getDuration());
            }
            updateCropAnim();
        }
    }

}
