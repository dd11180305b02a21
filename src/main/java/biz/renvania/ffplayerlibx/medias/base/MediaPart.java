package biz.renvania.ffplayerlibx.medias.base;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

/**
 * A piece of a media file placed on the timeline. It has two ranges: where it plays on the
 * timeline (start to end) and which part of the file it plays (the media, or source, range). Its
 * child parts (the sound of a video) follow both.
 */
public abstract class MediaPart {

    protected MediaPath mediaPath;
    private MediaSource mediaSource;
    private long startTime;
    private long endTime;
    private long mediaStartTime;
    private long mediaEndTime;
    private long position;
    protected final List<MediaPart> childParts = new ArrayList<>();

    protected MediaPart(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
        this.mediaSource = createSource(mediaPath);
    }

    /** The source for the path; a part that plays frames makes a video source. */
    protected MediaSource createSource(MediaPath mediaPath) {
        return new MediaSource(mediaPath);
    }

    public MediaPath getMediaPath() {
        return mediaPath;
    }

    public MediaPath.MediaType getMediaType() {
        return mediaPath.getMediaType();
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public MediaSource getSource() {
        return getMediaSource();
    }

    public MediaSource getSourcePath() {
        return getMediaSource();
    }

    public MediaSource getSourceInfo() {
        return getMediaSource();
    }

    public MediaSource getMediaInfo() {
        return getMediaSource();
    }

    /** The part that plays the file itself, under any wrapping. */
    public MediaPart getBasePart() {
        return this;
    }

    public MediaPart getSourcePart() {
        return getBasePart();
    }

    public MediaPart getMedia() {
        return getBasePart();
    }

    public List<MediaPart> getMediaParts() {
        return childParts;
    }

    public List<MediaPart> getChildParts() {
        return getMediaParts();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        for (MediaPart child : getMediaParts()) {
            child.setStartTime(startTime);
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        for (MediaPart child : getMediaParts()) {
            child.setEndTime(endTime);
        }
    }

    public long getDuration() {
        return getEndTime() - getStartTime();
    }

    public void setTimeRange(long startTime, long endTime) {
        setStartTime(startTime);
        setEndTime(endTime);
    }

    public void move(long offset) {
        setTimeRange(getStartTime() + offset, getEndTime() + offset);
    }

    public long getMediaStartTime() {
        return mediaStartTime;
    }

    public long getMediaEndTime() {
        return mediaEndTime;
    }

    /** Sets which part of the file plays, in milliseconds of the file. */
    public void setMediaTime(long mediaStartTime, long mediaEndTime) {
        this.mediaStartTime = mediaStartTime;
        this.mediaEndTime = mediaEndTime;
        this.position = mediaStartTime;
        for (MediaPart child : getMediaParts()) {
            child.setMediaTime(mediaStartTime, mediaEndTime);
        }
    }

    public long getSourceStartTime() {
        return getMediaStartTime();
    }

    public long getSourceEndTime() {
        return getMediaEndTime();
    }

    public long getStartSourceTime() {
        return getMediaStartTime();
    }

    public long getEndSourceTime() {
        return getMediaEndTime();
    }

    public long getInPoint() {
        return getMediaStartTime();
    }

    public long getOutPoint() {
        return getMediaEndTime();
    }

    public void setSourceTime(long sourceStartTime, long sourceEndTime) {
        setMediaTime(sourceStartTime, sourceEndTime);
    }

    /** Where in the file the part starts playing. */
    public long getOffset() {
        return getMediaStartTime();
    }

    /** Where in the file the last play time inside this part fell. */
    public long getPosition() {
        return position;
    }

    public void updatePlayTime(PlayTime playTime) {
        long time = playTime.getTime();
        if (time >= getStartTime() && time <= getEndTime()) {
            position = getMediaStartTime() + time - getStartTime();
        }
        for (MediaPart child : getMediaParts()) {
            child.updatePlayTime(playTime);
        }
    }

    /** A new part of the same kind with the same ranges and child parts. */
    public abstract MediaPart copy();

    /** Copies this part's ranges and child parts onto a part made by {@link #copy()}. */
    protected <T extends MediaPart> T copyTo(T copy) {
        MediaPart part = copy;
        part.startTime = startTime;
        part.endTime = endTime;
        part.mediaStartTime = mediaStartTime;
        part.mediaEndTime = mediaEndTime;
        part.position = position;
        part.childParts.clear();
        for (MediaPart child : childParts) {
            part.childParts.add(child.copy());
        }
        return copy;
    }

    public MediaPartXMeo createMemento() {
        MediaPartXMeo meo = new MediaPartXMeo();
        onCreateMemento(meo);
        return meo;
    }

    protected void onCreateMemento(MediaPartXMeo meo) {
        meo.setMediaPath(mediaPath.clone());
        meo.setTimes(startTime, endTime, mediaStartTime, mediaEndTime);
        for (MediaPart child : childParts) {
            meo.addChildMeo(child.createMemento());
        }
    }

    public void restoreFromMemento(MediaPartXMeo meo) {
        if (meo.getMediaPath() != null && !meo.getMediaPath().equals(mediaPath)) {
            mediaPath = meo.getMediaPath().clone();
            mediaSource = createSource(mediaPath);
        } else if (meo.getMediaPath() != null) {
            mediaPath.setOnlineUri(meo.getMediaPath().getOnlineUri());
        }
        startTime = meo.getStartTime();
        endTime = meo.getEndTime();
        mediaStartTime = meo.getMediaStartTime();
        mediaEndTime = meo.getMediaEndTime();
        position = mediaStartTime;
        childParts.clear();
        for (MediaPartXMeo childMeo : meo.getChildMeos()) {
            MediaPart child = childMeo.instanceMediaObject();
            if (child != null) {
                child.restoreFromMemento(childMeo);
                childParts.add(child);
            }
        }
    }

    public void release() {
        for (MediaPart child : childParts) {
            child.release();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + mediaPath + " [" + startTime + "," + endTime
                + "] media [" + mediaStartTime + "," + mediaEndTime + "]";
    }
}
