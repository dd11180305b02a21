/*
 * Holds an audio part's saved values as plain fields, one getter and setter each, with no checks
 * between them, so nothing here keeps start before end or matches the source window's length to
 * the timeline span.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved state of an old-engine AudioPart: its place on the timeline, the source window it plays,
 * volume, speed and fades. The setter keeps the callers' spelling setAuidoPath.
 */
public class AudioPartMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String audioPath;
    /**
     * Start and end on the timeline, kept apart from the source window below.
     */
    private long startTime;
    private long endTime;
    private int samplesLength;
    /**
     * Start and end of the stretch of the source that plays; set independently of the timeline
     * times.
     */
    private long startSourceTime;
    private long endSourceTime;
    /**
     * Volume, last volume and speed start at 1.0 rather than the float default 0, so a memento
     * filled only with times still holds non-zero volume and speed.
     */
    private float audioVolume = 1.0f;
    private float lastAudioVolume = 1.0f;
    private float audioSpeed = 1.0f;
    /**
     * Fades start at 0, like every other field not given a value here.
     */
    private float fadeInTime;
    private float fadeOutTime;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAuidoPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSamplesLength() {
        return samplesLength;
    }

    public void setSamplesLength(int samplesLength) {
        this.samplesLength = samplesLength;
    }

    public long getStartSourceTime() {
        return startSourceTime;
    }

    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
    }

    public long getEndSourceTime() {
        return endSourceTime;
    }

    public void setEndSourceTime(long endSourceTime) {
        this.endSourceTime = endSourceTime;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public float getLastAudioVolume() {
        return lastAudioVolume;
    }

    public void setLastAudioVolume(float lastAudioVolume) {
        this.lastAudioVolume = lastAudioVolume;
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(float fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(float fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }
}
