package video;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * Frames grabbed from video files.
 */
public class VideoFrameUtil {

    /**
     * A frame of the video as a thumbnail of the given MediaStore kind (1 mini, 2 full screen,
     * 3 micro), or null when the file can't be decoded.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int kind) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, kind);
    }
}
