/*
 * An audio part whose memento and clone use ExtractedAudioPartMemento and ExtractedAudioPart, so
 * the concrete type survives a snapshot or a copy. Timing, volume, speed and fade behaviour are
 * inherited unchanged from the parent part.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioSource;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ExtractedAudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class ExtractedAudioPart extends AudioPart {
    public ExtractedAudioPart(AudioSource audioSource) {
        super(audioSource);
    }

    /**
     * Fields are written directly, so no fadeIn or fadeOut reaches the source during a restore.
     * lengthInTime is recomputed from the restored end minus start, for example 4000 - 1000 =
     * 3000.
     */
    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        if (objectMemento instanceof AudioPartMemento) {
            ExtractedAudioPartMemento extractedAudioPartMemento = (ExtractedAudioPartMemento) objectMemento;
            this.startTime = extractedAudioPartMemento.getStartTime();
            this.endTime = extractedAudioPartMemento.getEndTime();
            this.samplesLength = extractedAudioPartMemento.getSamplesLength();
            this.lengthInTime = this.endTime - this.startTime;
            this.startSourceTime = extractedAudioPartMemento.getStartSourceTime();
            this.endSourceTime = extractedAudioPartMemento.getEndSourceTime();
            this.audioVolume = extractedAudioPartMemento.getAudioVolume();
            this.lastAudioVolume = extractedAudioPartMemento.getLastAudioVolume();
            this.audioSpeed = extractedAudioPartMemento.getAudioSpeed();
            this.fadeInTime = extractedAudioPartMemento.getFadeInTime();
            this.fadeOutTime = extractedAudioPartMemento.getFadeOutTime();
        }
    }

    public ExtractedAudioPart(AudioSource audioSource, long startTime, long endTime) {
        super(audioSource, startTime, endTime);
    }

    @Override
    public ExtractedAudioPartMemento createMemento() {
        ExtractedAudioPartMemento extractedAudioPartMemento = new ExtractedAudioPartMemento();
        // With no audio source attached, the memento is returned with only its defaults.
        if (this.audioSource != null) {
            extractedAudioPartMemento.setAuidoPath(this.audioSource.getPath());
            extractedAudioPartMemento.setStartTime(this.startTime);
            extractedAudioPartMemento.setEndTime(this.endTime);
            extractedAudioPartMemento.setSamplesLength(this.samplesLength);
            extractedAudioPartMemento.setStartSourceTime(this.startSourceTime);
            extractedAudioPartMemento.setEndSourceTime(this.endSourceTime);
            extractedAudioPartMemento.setAudioVolume(this.audioVolume);
            extractedAudioPartMemento.setLastAudioVolume(this.lastAudioVolume);
            extractedAudioPartMemento.setAudioSpeed(this.audioSpeed);
            extractedAudioPartMemento.setFadeInTime(this.fadeInTime);
            extractedAudioPartMemento.setFadeOutTime(this.fadeOutTime);
        }
        return extractedAudioPartMemento;
    }

    @Override
    public ExtractedAudioPart clone() {
        // The copy gets its own source from copy(). Its times are set while its speed is still
        // 1.0, so its length is simply end minus start. Fades are assigned directly to avoid
        // multiplying them by speed again.
        ExtractedAudioPart extractedAudioPart = new ExtractedAudioPart(this.audioSource.copy());
        extractedAudioPart.setStartTime(this.startTime);
        extractedAudioPart.setEndTime(this.endTime);
        extractedAudioPart.setStartSourceTime(this.startSourceTime);
        extractedAudioPart.setEndSourceTime(this.endSourceTime);
        extractedAudioPart.setAudioVolume(this.audioVolume);
        extractedAudioPart.setLastAudioVolume(this.lastAudioVolume);
        extractedAudioPart.setAudioSpeed(this.audioSpeed);
        extractedAudioPart.fadeInTime = this.fadeInTime;
        extractedAudioPart.fadeOutTime = this.fadeOutTime;
        return extractedAudioPart;
    }
}
