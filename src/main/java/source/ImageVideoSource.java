package source;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.VideoMediaPart;

/**
 * A still picture used as a video source: every frame is the picture.
 */
public class ImageVideoSource extends VideoMediaPart {

    public ImageVideoSource(MediaPath mediaPath) {
        super(mediaPath);
    }
}
