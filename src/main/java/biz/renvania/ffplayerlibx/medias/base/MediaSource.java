/*
 * Reads a media file's size, length, rotation, frame count and audio flag lazily: every getter
 * calls probe first, which reads the file once and keeps the results in fields. Pictures (image,
 * gif, webp) get only width and height, from a bitmap decode that reads just the bounds. Other
 * types are read through MediaMetadataRetriever. Assets are opened from the app's assets and other
 * paths as files. A file not yet on the device leaves probe unmarked, so a later getter tries
 * again; reload clears the results and the mark so the next getter reads afresh.
 */
package biz.renvania.ffplayerlibx.medias.base;

import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.InputStream;

import common.AppContextHolder;

/**
 * A media file as a source of frames or samples: its size, length, rotation and whether it has
 * sound. Images are measured from their bounds, video and audio from their metadata; both are read
 * on first use and again after {@link #reload()}.
 */
public class MediaSource {

    private final MediaPath mediaPath;
    /**
     * Set only when reading starts, so it stays false while the file is missing.
     */
    private boolean probed;
    private int width;
    private int height;
    private long duration;
    private float rotate;
    private boolean hasAudio;
    private long frameCount;

    public MediaSource(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
    }

    private static boolean isPicture(MediaPath.MediaType type) {
        return type == MediaPath.MediaType.IMAGE || type == MediaPath.MediaType.GIF
                || type == MediaPath.MediaType.WEBP;
    }

    private synchronized void probe() {
        // With no file on the device, nothing is marked, the getters return zeros, and the next
        // getter tries again.
        if (probed || mediaPath == null || !mediaPath.existLocal()) {
            return;
        }
        // Marked before reading, so a read that throws is not tried again until reload. Fields
        // read before the failure keep their values; the rest stay 0.
        probed = true;
        boolean asset = mediaPath.getLocationType() == MediaPath.LocationType.ASSERT;
        if (isPicture(mediaPath.getMediaType())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            if (asset) {
                try (InputStream in = AppContextHolder.context.getAssets().open(mediaPath.getPath())) {
                    BitmapFactory.decodeStream(in, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BitmapFactory.decodeFile(mediaPath.getPath(), options);
            }
            // BitmapFactory leaves outWidth and outHeight at -1 when decoding fails; max turns
            // that into 0.
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
            // Pictures return here, so duration, rotation, frame count and audio stay at their
            // zero values.
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (asset) {
                try (AssetFileDescriptor fd = AppContextHolder.context.getAssets().openFd(mediaPath.getPath())) {
                    // An asset is passed as a descriptor with its start offset and length, because
                    // it is read from inside the app's package rather than as its own file.
                    retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } else {
                retriever.setDataSource(mediaPath.getPath());
            }
            duration = parse(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            width = (int) parse(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = (int) parse(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // The rotation is parsed as a whole number, so "90" becomes 90f.
            rotate = parse(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            frameCount = parse(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            // The audio flag is true only when the metadata holds exactly "yes"; a missing key
            // gives false.
            hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally, so the retriever is freed even when setDataSource throws.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static long parse(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        try {
            // A missing key gives 0; the value is trimmed first, so " 1500 " gives 1500. Text that
            // is not a whole number, such as "12.5", also gives 0.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public MediaPath getMediaPath() {
        return mediaPath;
    }

    public String getPath() {
        return mediaPath.getPath();
    }

    public boolean isAvailable() {
        return mediaPath != null && mediaPath.isAvailable();
    }

    /** The length in milliseconds; 0 for pictures and for media that cannot be read. */
    public long getDuration() {
        // The first call may do the full read, so it can be slow; later calls only return the
        // field.
        probe();
        return duration;
    }

    public long getTotalDuration() {
        return getDuration();
    }

    public int getWidth() {
        probe();
        return width;
    }

    public int getHeight() {
        probe();
        return height;
    }

    /** The rotation the video is meant to be shown at, in degrees. */
    public float getRotate() {
        probe();
        return rotate;
    }

    public boolean hasAudio() {
        probe();
        return hasAudio;
    }

    protected long getFrameCount() {
        probe();
        return frameCount;
    }

    /** Reads the media again, e.g. once a download has brought the file. */
    public synchronized void reload() {
        // Only resets the fields; the file is read again on the next getter. Being synchronized
        // like probe, a reset never runs in the middle of a read.
        probed = false;
        width = 0;
        height = 0;
        duration = 0;
        rotate = 0;
        hasAudio = false;
        frameCount = 0;
    }
}
