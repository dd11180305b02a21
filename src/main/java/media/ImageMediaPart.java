package media;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.medias.base.VideoMediaPart;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import source.ImageVideoSource;

/**
 * A picture or a video shown as a texture. A video plays its whole length at first and may carry
 * its sound as a child part; a picture shows for {@link #IMAGE_DURATION}.
 */
public class ImageMediaPart extends MediaPart {

    /** How long a new picture shows, in milliseconds (the photo time panel's default). */
    public static final long IMAGE_DURATION = 2000L;

    public ImageMediaPart(MediaPath mediaPath) {
        super(mediaPath);
        long duration = isVideo(mediaPath) ? getMediaSource().getDuration() : IMAGE_DURATION;
        setTimeRange(0, duration);
        setMediaTime(0, duration);
    }

    private static boolean isVideo(MediaPath mediaPath) {
        return mediaPath.getMediaType() == MediaPath.MediaType.VIDEO;
    }

    @Override
    protected MediaSource createSource(MediaPath mediaPath) {
        return isVideo(mediaPath) ? new VideoMediaPart(mediaPath) : new ImageVideoSource(mediaPath);
    }

    /** The frame source: the video, or the picture as a video. */
    @Override
    public VideoMediaPart getSource() {
        return (VideoMediaPart) getMediaSource();
    }

    public void addAudioPart(AudioMediaPart audioPart) {
        childParts.add(audioPart);
    }

    public int getWidth() {
        return getMediaSource().getWidth();
    }

    public int getHeight() {
        return getMediaSource().getHeight();
    }

    public int getTexWidth() {
        return getWidth();
    }

    public int getTexHeight() {
        return getHeight();
    }

    @Override
    public ImageMediaPart copy() {
        return copyTo(new ImageMediaPart(mediaPath.clone()));
    }

    @Override
    protected void onCreateMemento(MediaPartXMeo meo) {
        super.onCreateMemento(meo);
        meo.setKind(MediaPartXMeo.Kind.IMAGE);
    }
}
