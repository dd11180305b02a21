/*
 * Models one audio clip placed on a timeline. The part occupies startTime to endTime on the
 * timeline and plays startSourceTime to endSourceTime of its AudioSource, with audioSpeed linking
 * the two: timeline length times speed gives source length. Timeline setters recompute
 * lengthInTime and samplesLength through changeDuration. Source-time setters and the sync methods
 * push fades, volume and speed into the AudioSource. Seeking and playback positioning map a
 * timeline time to a source position as offset-from-start times speed, and splitByTime clones the
 * part to cut it in two.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioSource;
import mobi.alriro.ffplayerlib.core.CloneableSplittable;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class AudioPart extends MediaPart {
    /**
     * Fade lengths are in seconds and are stored already multiplied by audioSpeed, as
     * setFadeInTime and setFadeOutTime do.
     */
    protected float fadeInTime;
    protected float fadeOutTime;
    /**
     * Taken from the wall clock in each constructor, so a clone gets a fresh mark rather than this
     * part's.
     */
    private long originatorMark;
    protected float lastAudioVolume = 1.0f;
    protected float audioVolume = 1.0f;
    protected float audioSpeed = 1.0f;
    /**
     * Derived by changeDuration as timeline length divided by the source's sample duration,
     * truncated to int.
     */
    protected int samplesLength;
    protected long startSourceTime;
    protected long endSourceTime;
    protected AudioSource audioSource;

    public boolean checkAudioStatusChanges() {
        return this.audioSource.checkStatusChanges();
    }

    public void configureAudioFilters() {
        this.audioSource.configureFilters();
    }

    @Override
    public boolean containsByFrame(long time) {
        return this.startTime <= time && time < this.endTime;
    }

    public AudioSource getAudioSource() {
        return this.audioSource;
    }

    public float getAudioSpeed() {
        return this.audioSpeed;
    }

    public float getAudioVolume() {
        return this.audioVolume;
    }

    public long getEndSourceTime() {
        return this.endSourceTime;
    }

    @Override
    public long getEndTime() {
        return super.getEndTime();
    }

    public float getFadeInTime() {
        return this.fadeInTime;
    }

    public float getFadeOutTime() {
        return this.fadeOutTime;
    }

    public float getLastAudioVolume() {
        return this.lastAudioVolume;
    }

    public int getLengthInSamples() {
        return this.samplesLength;
    }

    @Override
    public double getLengthInTime() {
        return this.lengthInTime;
    }

    public String getMusicAuthor() {
        return this.audioSource.getAuthor();
    }

    public String getMusicName() {
        return this.audioSource.getName();
    }

    /**
     * Converts timeline length to source length: a 3000 ms part at speed 2.0 consumes 6000 ms of
     * source audio.
     */
    public double getNotSpeedLengthInTime() {
        return this.lengthInTime * this.audioSpeed;
    }

    @Override
    public long getOriginatorMark() {
        return this.originatorMark;
    }

    @Override
    public float getPlaySpeedMultiple() {
        return this.audioSpeed;
    }

    public long getSourceLengthInTime() {
        return this.endSourceTime - this.startSourceTime;
    }

    public long getStartSourceTime() {
        return this.startSourceTime;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        if (objectMemento instanceof AudioPartMemento) {
            AudioPartMemento audioPartMemento = (AudioPartMemento) objectMemento;
            this.startTime = audioPartMemento.getStartTime();
            this.endTime = audioPartMemento.getEndTime();
            this.samplesLength = audioPartMemento.getSamplesLength();
            this.lengthInTime = this.endTime - this.startTime;
            this.startSourceTime = audioPartMemento.getStartSourceTime();
            this.endSourceTime = audioPartMemento.getEndSourceTime();
            this.audioVolume = audioPartMemento.getAudioVolume();
            this.lastAudioVolume = audioPartMemento.getLastAudioVolume();
            this.audioSpeed = audioPartMemento.getAudioSpeed();
            this.fadeInTime = audioPartMemento.getFadeInTime();
            this.fadeOutTime = audioPartMemento.getFadeOutTime();
        }
    }

    @Override
    public boolean seekAudioByTime(long time) {
        // With start 1000, speed 2.0 and time 2500, the source offset is 3000. If the source span
        // is 6000, the source seeks to startSourceTime + 3000. Times before the part or beyond its
        // source span return false without seeking.
        long sourceOffset = (long) (this.audioSpeed * ((float) (time - this.startTime)));
        if (0 > sourceOffset || sourceOffset >= getNotSpeedLengthInTime()) {
            return false;
        }
        return this.audioSource.seekSource(this.startSourceTime + sourceOffset);
    }

    @Override
    public boolean seekFrameByTime(long time) {
        return false;
    }

    public void setAudioSource(AudioSource audioSource) {
        this.audioSource = audioSource;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public void setEndSourceTime(long endSourceTime) {
        // The end is clamped to the source duration. A nonzero fade-out is then re-anchored at the
        // new end, converted from ms to seconds.
        if (endSourceTime > this.audioSource.getSourceDuration()) {
            endSourceTime = this.audioSource.getSourceDuration();
        }
        this.endSourceTime = endSourceTime;
        float fadeOutTime = this.fadeOutTime;
        if (fadeOutTime != 0.0f) {
            this.audioSource.fadeOut(((float) endSourceTime) / 1000.0f, fadeOutTime);
        }
    }

    @Override
    public void setEndTime(long endTime) {
        // After recomputing length and sample count, endSourceTime moves so the source span
        // matches the new length at the current speed. For example, source start 2000, length 3000
        // and speed 1.5 give 6500. This path skips the clamp in setEndSourceTime and leaves fades
        // untouched.
        super.setEndTime(endTime);
        changeDuration();
        this.endSourceTime = (long) (this.startSourceTime + getNotSpeedLengthInTime());
    }

    public void setFadeInTime(float fadeTime) {
        // At speed 1.5, a 2 s fade is stored as 3.0.
        this.fadeInTime = fadeTime * this.audioSpeed;
    }

    public void setFadeOutTime(float fadeTime) {
        this.fadeOutTime = fadeTime * this.audioSpeed;
    }

    public void setLastAudioVolume(float lastAudioVolume) {
        this.lastAudioVolume = lastAudioVolume;
    }

    public synchronized void setPlayAudioTime(long time) {
        long offset = time - this.startTime;
        // Only times inside the part move the player. The offset is scaled by speed into source
        // time, as in seekAudioByTime.
        if (0 <= offset && offset < this.lengthInTime) {
            this.audioSource.getPlayer().setPosition(this.startSourceTime + (long) (this.audioSpeed * ((float) offset)));
        }
    }

    @Override
    public void setPlaySpeedMultiple(float playSpeed) {
        float lastSpeed = this.audioSpeed;
        this.audioSpeed = playSpeed;
        // The source span stays fixed while timeline length is rescaled: a 6000 ms part at speed
        // 1.0 set to 2.0 becomes 3000 ms, and endTime moves to startTime + 3000.
        this.lengthInTime = (this.lengthInTime * lastSpeed) / playSpeed;
        this.endTime = (long) (this.startTime + this.lengthInTime);
        // fades take 40% of the part, at most 5 seconds
        float lengthInTime = (float) (getLengthInTime() * 0.4f) / 1000.0f;
        if (lengthInTime > 5.0f) {
            lengthInTime = 5.0f;
        }
        // Only fades already enabled are resized. A 3000 ms part gives 1.2 s, which setFadeInTime
        // stores as 2.4 at speed 2.0.
        if (this.fadeInTime > 0.0f) {
            setFadeInTime(lengthInTime);
        }
        if (this.fadeOutTime > 0.0f) {
            setFadeOutTime(lengthInTime);
        }
    }

    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
        float fadeInTime = this.fadeInTime;
        // A nonzero fade-in is re-anchored at the new source start, in seconds.
        if (fadeInTime != 0.0f) {
            this.audioSource.fadeIn(((float) startSourceTime) / 1000.0f, fadeInTime);
        }
    }

    @Override
    public void setStartTime(long startTime) {
        // Unlike setEndTime, this leaves the source times alone, so splitByTime sets
        // startSourceTime itself afterwards.
        super.setStartTime(startTime);
        changeDuration();
    }

    @Override
    public CloneableSplittable splitByTime(long time) {
        AudioPart audioPart;
        // Returns null unless time lies strictly inside the part. The clone is taken before this
        // part is shortened, so it still holds the original end times. Example: part 0 to 4000
        // with source 0 to 4000 at speed 1.0, split at 1000. This part then ends at source 1000,
        // and the clone runs from 1001 with length 2999, starting at source 4000 - 2999 = 1001.
        if (this.startTime >= time || time >= this.endTime) {
            audioPart = null;
        } else {
            audioPart = clone();
            setEndTime(time);
            setEndSourceTime((long) (this.startSourceTime + getNotSpeedLengthInTime()));
            audioPart.setStartTime(time + 1);
            audioPart.setStartSourceTime((long) (audioPart.getEndSourceTime() - audioPart.getNotSpeedLengthInTime()));
        }
        return audioPart;
    }

    public void syncAudioSpeed() {
        this.audioSource.setSpeed(this.audioSpeed);
    }

    public void syncAudioVolume() {
        this.audioSource.setVolume(this.audioVolume);
    }

    public void syncFadeTime() {
        // Both fades are pushed even when zero, unlike the source-time setters, which skip a zero
        // fade.
        this.audioSource.fadeIn(((float) this.startSourceTime) / 1000.0f, this.fadeInTime);
        this.audioSource.fadeOut(((float) this.endSourceTime) / 1000.0f, this.fadeOutTime);
    }

    public void syncMainMaxAudio(VideoPart videoPart) {
        videoPart.getVideoSource();
        throw null;
    }

    @Override
    public String toString() {
        return " path " + getMusicName() + " start " + getStartTime() + " end " + getEndTime() + " length time " + getLengthInTime();
    }

    private void changeDuration() {
        this.lengthInTime = this.endTime - this.startTime;
        // Needs a non-null audioSource. A length of 3000 with a sample duration of 40 gives 75
        // samples.
        this.samplesLength = (int) (this.lengthInTime / this.audioSource.getSampleDuration());
    }

    public AudioPart(AudioSource audioSource) {
        this.audioSource = audioSource;
        this.originatorMark = System.currentTimeMillis();
        // The source span starts as the whole source, from 0 to its duration.
        resetSourceTime();
    }

    private void resetSourceTime() {
        this.startSourceTime = 0L;
        this.endSourceTime = this.audioSource.getSourceDuration();
    }

    @Override
    public AudioPartMemento createMemento() {
        AudioPartMemento audioPartMemento = new AudioPartMemento();
        // Without an audio source, the memento is returned holding only its defaults.
        if (this.audioSource != null) {
            audioPartMemento.setAuidoPath(this.audioSource.getPath());
            audioPartMemento.setStartTime(this.startTime);
            audioPartMemento.setEndTime(this.endTime);
            audioPartMemento.setSamplesLength(this.samplesLength);
            audioPartMemento.setStartSourceTime(this.startSourceTime);
            audioPartMemento.setEndSourceTime(this.endSourceTime);
            audioPartMemento.setAudioVolume(this.audioVolume);
            audioPartMemento.setLastAudioVolume(this.lastAudioVolume);
            audioPartMemento.setAudioSpeed(this.audioSpeed);
            audioPartMemento.setFadeInTime(this.fadeInTime);
            audioPartMemento.setFadeOutTime(this.fadeOutTime);
        }
        return audioPartMemento;
    }

    @Override
    public AudioPart clone() {
        // Fades are copied straight into the fields, so they are not multiplied by speed a second
        // time. It also means no fade is pushed to the copied source during setStartSourceTime or
        // setEndSourceTime.
        AudioPart audioPart = new AudioPart(this.audioSource.copy());
        audioPart.setStartTime(this.startTime);
        audioPart.setEndTime(this.endTime);
        audioPart.setStartSourceTime(this.startSourceTime);
        audioPart.setEndSourceTime(this.endSourceTime);
        audioPart.setAudioVolume(this.audioVolume);
        audioPart.setLastAudioVolume(this.lastAudioVolume);
        audioPart.setAudioSpeed(this.audioSpeed);
        audioPart.fadeInTime = this.fadeInTime;
        audioPart.fadeOutTime = this.fadeOutTime;
        return audioPart;
    }

    public AudioPart(AudioSource audioSource, long startTime, long endTime) {
        this.audioSource = audioSource;
        this.originatorMark = System.currentTimeMillis();
        // Times are set before changeDuration so that length and samples can be computed. The
        // source span is then reset to the whole source regardless of the given times.
        this.startTime = startTime;
        this.endTime = endTime;
        changeDuration();
        resetSourceTime();
    }
}
