/*
 * Stores a media part as a serializable tree: each memento has a kind, a path, two time ranges, an
 * ordered list of child mementos and, for content parts, one nested content memento.
 * instanceMediaObject rebuilds only the top part from kind and path, recursing into the content
 * memento for CONTENT; it does not use the times, children or audio settings. Every field type,
 * MediaPath included, must be serializable for ObjectOutputStream to write it.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import content.MediaContent;
import media.AudioMediaPart;
import media.ImageMediaPart;

/**
 * The saved form of a media part: its kind, path, both ranges, its child parts and, for sound,
 * the audio settings. Drafts write it with ObjectOutputStream.
 */
public class MediaPartXMeo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The kind of part a memento rebuilds. */
    public enum Kind {IMAGE, AUDIO, CONTENT}

    private Kind kind;
    private MediaPath mediaPath;
    private long startTime;
    private long endTime;
    private long mediaStartTime;
    private long mediaEndTime;
    /**
     * Never null: the list is created here and is written and read back with the object.
     * getChildMeos hands out this list itself, so callers can change it.
     */
    private final List<MediaPartXMeo> childMeos = new ArrayList<>();
    private MediaPartXMeo contentMeo;

    private String id;
    private String pid;
    private String name;
    private float volume;
    private boolean muted;
    private long fadeInDuration;
    private long fadeOutDuration;
    private float playSpeed;

    /** A new part of the saved kind on the saved path; restoreFromMemento fills in the rest. */
    public MediaPart instanceMediaObject() {
        if (kind == null) {
            return null;
        }
        switch (kind) {
            case IMAGE:
                // IMAGE and AUDIO need mediaPath set, since clone is called on it; each new part
                // gets the clone rather than the memento's own path object.
                return new ImageMediaPart(mediaPath.clone());
            case AUDIO:
                return new AudioMediaPart(mediaPath.clone());
            // Only CONTENT reaches here, and it recurses into contentMeo: for a CONTENT memento
            // wrapping an IMAGE one, the result is a MediaContent around an ImageMediaPart. A
            // missing contentMeo or a null inner result gives null.
            default:
                MediaPart content = contentMeo != null ? contentMeo.instanceMediaObject() : null;
                return content != null ? new MediaContent(content) : null;
        }
    }

    public Kind getKind() {
        return kind;
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    /** The saved path; changing it changes where the restored part looks for its file. */
    public MediaPath getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * Sets both ranges in one call; nothing here checks that a start lies before its end.
     */
    public void setTimes(long startTime, long endTime, long mediaStartTime, long mediaEndTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.mediaStartTime = mediaStartTime;
        this.mediaEndTime = mediaEndTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getMediaStartTime() {
        return mediaStartTime;
    }

    public long getMediaEndTime() {
        return mediaEndTime;
    }

    public void addChildMeo(MediaPartXMeo childMeo) {
        childMeos.add(childMeo);
    }

    public List<MediaPartXMeo> getChildMeos() {
        return childMeos;
    }

    public MediaPartXMeo getContentMeo() {
        return contentMeo;
    }

    public void setContentMeo(MediaPartXMeo contentMeo) {
        this.contentMeo = contentMeo;
    }

    /**
     * Sets all eight audio values together; a memento that never gets this call keeps null
     * strings, volume and playSpeed at 0 and muted false.
     */
    public void setAudio(String id, String pid, String name, float volume, boolean muted,
                         long fadeInDuration, long fadeOutDuration, float playSpeed) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.volume = volume;
        this.muted = muted;
        this.fadeInDuration = fadeInDuration;
        this.fadeOutDuration = fadeOutDuration;
        this.playSpeed = playSpeed;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isMuted() {
        return muted;
    }

    public long getFadeInDuration() {
        return fadeInDuration;
    }

    public long getFadeOutDuration() {
        return fadeOutDuration;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }
}
