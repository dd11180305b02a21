/*
 * A MediaPart for a file's sound that holds the settings the player applies to it: id, pid, name,
 * volume, mute, fade-in and fade-out lengths, and play speed. The constructors set the timeline
 * range and the media range to the same span, and setTrimTime later changes only the media range.
 * copy and both memento methods carry each of these fields, so a new field has to be added to
 * copy, onCreateMemento and restoreFromMemento together.
 */
package media;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

/**
 * The sound of a file on the timeline, with its volume, mute, fades and play speed.
 */
public class AudioMediaPart extends MediaPart {

    private String id;
    private String pid;
    private String name;
    private float volume = 1f;
    private boolean muted;
    private long fadeInDuration;
    private long fadeOutDuration;
    private float playSpeed = 1f;

    /** The whole file, from its start. */
    public AudioMediaPart(MediaPath mediaPath) {
        // getMediaSource is read only after the delegated constructor has run super(mediaPath).
        // The 0..0 span set there is then widened to the whole file, so a 180000 ms file spans
        // 0..180000 on both ranges.
        this(mediaPath, 0, 0);
        long duration = getMediaSource().getDuration();
        setTimeRange(0, duration);
        setMediaTime(0, duration);
    }

    /** The file from startTime to endTime, placed at the same times. */
    public AudioMediaPart(MediaPath mediaPath, long startTime, long endTime) {
        super(mediaPath);
        setTimeRange(startTime, endTime);
        setMediaTime(startTime, endTime);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMusicName() {
        return name;
    }

    /** Trims the file: only startTrimTime to endTrimTime of it plays. */
    public void setTrimTime(long startTrimTime, long endTrimTime) {
        setMediaTime(startTrimTime, endTrimTime);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setMute(boolean mute) {
        setMuted(mute);
    }

    public void setFadeDuration(long fadeInDuration, long fadeOutDuration) {
        this.fadeInDuration = fadeInDuration;
        this.fadeOutDuration = fadeOutDuration;
    }

    /** The longer of the two fades; 0 when the sound does not fade. */
    public long getFadeDuration() {
        // For example, a 500 ms fade-in and a 1200 ms fade-out give 1200.
        return Math.max(fadeInDuration, fadeOutDuration);
    }

    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
    }

    public float getSpeedRatio() {
        return playSpeed;
    }

    /** The length of the whole file. */
    public long getAudioDuration() {
        return getMediaSource().getDuration();
    }

    @Override
    public AudioMediaPart copy() {
        // The new part starts at 0..0 on a cloned path and goes through copyTo. The fields of this
        // class are then set one by one after copyTo returns.
        AudioMediaPart part = copyTo(new AudioMediaPart(mediaPath.clone(), 0, 0));
        part.id = id;
        part.pid = pid;
        part.name = name;
        part.volume = volume;
        part.muted = muted;
        part.fadeInDuration = fadeInDuration;
        part.fadeOutDuration = fadeOutDuration;
        part.playSpeed = playSpeed;
        return part;
    }

    @Override
    protected void onCreateMemento(MediaPartXMeo meo) {
        super.onCreateMemento(meo);
        meo.setKind(MediaPartXMeo.Kind.AUDIO);
        meo.setAudio(id, pid, name, volume, muted, fadeInDuration, fadeOutDuration, playSpeed);
    }

    @Override
    public void restoreFromMemento(MediaPartXMeo meo) {
        // The base state is restored first, and then each field of this class is read back from
        // the memento as setAudio stored it.
        super.restoreFromMemento(meo);
        id = meo.getId();
        pid = meo.getPid();
        name = meo.getName();
        volume = meo.getVolume();
        muted = meo.isMuted();
        fadeInDuration = meo.getFadeInDuration();
        fadeOutDuration = meo.getFadeOutDuration();
        playSpeed = meo.getPlaySpeed();
    }
}
