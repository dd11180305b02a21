package biz.renvania.ffplayerlibx.medias.base;

import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;

import common.AppContextHolder;

/**
 * Where a media file lives and what kind of media it is. A path that is not on this device yet
 * but has an online address counts as available: it can be downloaded.
 */
public class MediaPath implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public enum MediaType {VIDEO, IMAGE, AUDIO, GIF, WEBP}

    /** SDCARD: a file on the device; ASSERT: a file in the app's assets. */
    public enum LocationType {SDCARD, ASSERT}

    private String path;
    private MediaType mediaType;
    private LocationType locationType;
    private String onlineUri;

    public MediaPath(String path) {
        this(path, MediaType.VIDEO);
    }

    public MediaPath(String path, MediaType mediaType) {
        this(path, LocationType.SDCARD, mediaType);
    }

    public MediaPath(String path, LocationType locationType, MediaType mediaType) {
        this.path = path;
        this.locationType = locationType;
        this.mediaType = mediaType;
    }

    public String getPath() {
        return path;
    }

    public void setMediaPath(String path) {
        this.path = path;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public String getOnlineUri() {
        return onlineUri;
    }

    public void setOnlineUri(String onlineUri) {
        this.onlineUri = onlineUri;
    }

    /** Whether the file is on this device: a file that exists, or an asset that opens. */
    public boolean existLocal() {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (locationType == LocationType.ASSERT) {
            if (AppContextHolder.context == null) {
                return false;
            }
            try (InputStream ignored = AppContextHolder.context.getAssets().open(path)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return new File(path).exists();
    }

    /** Whether the media can be had: it is on the device, or it has an online address. */
    public boolean isAvailable() {
        return existLocal() || !TextUtils.isEmpty(onlineUri);
    }

    /** The length of the media in milliseconds, 0 when it has none or cannot be read. */
    public long getDuration() {
        return new MediaSource(this).getDuration();
    }

    @Override
    public MediaPath clone() {
        MediaPath mediaPath = new MediaPath(path, locationType, mediaType);
        mediaPath.onlineUri = onlineUri;
        return mediaPath;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaPath)) {
            return false;
        }
        MediaPath other = (MediaPath) o;
        return TextUtils.equals(path, other.path) && locationType == other.locationType;
    }

    @Override
    public int hashCode() {
        return (path == null ? 0 : path.hashCode()) * 31 + (locationType == null ? 0 : locationType.hashCode());
    }

    @Override
    public String toString() {
        return String.valueOf(path);
    }
}
