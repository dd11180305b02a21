/*
 * Extends the audio part with display metadata: a name, an icon file name, an icon location type
 * and an icon id. It carries these four values through memento snapshots and clones alongside the
 * inherited timing, volume and speed fields. createMemento fills the snapshot only when an audio
 * source is attached. restoreFromMemento writes fields directly rather than through setters, so
 * the audio source receives no fade calls during a restore.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioSource;
import mobi.alriro.ffplayerlib.mementos.AudioEffectPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.lib.resource.WBRes;

public class AudioEffectPart extends AudioPart {
    protected String audioName;
    protected String iconFileName;
    protected WBRes.LocationType iconType;
    /**
     * Stays -1 until setIconID or a restored memento supplies a value.
     */
    protected int iconID = -1;

    public AudioEffectPart(AudioSource audioSource) {
        super(audioSource);
    }

    public AudioEffectPart(AudioSource audioSource, long startTime, long endTime) {
        super(audioSource, startTime, endTime);
    }

    public String getAudioName() {
        return this.audioName;
    }

    public String getIconFileName() {
        return this.iconFileName;
    }

    public int getIconID() {
        return this.iconID;
    }

    public WBRes.LocationType getIconType() {
        return this.iconType;
    }

    /**
     * lengthInTime is derived rather than read from the memento, so start 1000 and end 4000
     * restore a length of 3000. The direct field writes skip the setters' fadeIn and fadeOut calls
     * on the source.
     */
    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        if (objectMemento instanceof AudioPartMemento) {
            AudioEffectPartMemento audioEffectPartMemento = (AudioEffectPartMemento) objectMemento;
            this.startTime = audioEffectPartMemento.getStartTime();
            this.endTime = audioEffectPartMemento.getEndTime();
            this.samplesLength = audioEffectPartMemento.getSamplesLength();
            this.lengthInTime = this.endTime - this.startTime;
            this.startSourceTime = audioEffectPartMemento.getStartSourceTime();
            this.endSourceTime = audioEffectPartMemento.getEndSourceTime();
            this.audioVolume = audioEffectPartMemento.getAudioVolume();
            this.audioSpeed = audioEffectPartMemento.getAudioSpeed();
            this.iconType = audioEffectPartMemento.getIconType();
            this.iconID = audioEffectPartMemento.getIconID();
            this.iconFileName = audioEffectPartMemento.getIconFileName();
            this.audioName = audioEffectPartMemento.getAudioName();
        }
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public void setIconType(WBRes.LocationType locationType) {
        this.iconType = locationType;
    }

    @Override
    public AudioEffectPartMemento createMemento() {
        AudioEffectPartMemento audioEffectPartMemento = new AudioEffectPartMemento();
        // Without an audio source, the memento comes back holding only its own defaults and no
        // part state.
        if (this.audioSource != null) {
            audioEffectPartMemento.setAuidoPath(this.audioSource.getPath());
            audioEffectPartMemento.setStartTime(this.startTime);
            audioEffectPartMemento.setEndTime(this.endTime);
            audioEffectPartMemento.setSamplesLength(this.samplesLength);
            audioEffectPartMemento.setStartSourceTime(this.startSourceTime);
            audioEffectPartMemento.setEndSourceTime(this.endSourceTime);
            audioEffectPartMemento.setAudioVolume(this.audioVolume);
            audioEffectPartMemento.setAudioSpeed(this.audioSpeed);
            audioEffectPartMemento.setIconType(this.iconType);
            audioEffectPartMemento.setIconID(this.iconID);
            audioEffectPartMemento.setIconFileName(this.iconFileName);
            audioEffectPartMemento.setAudioName(this.audioName);
        }
        return audioEffectPartMemento;
    }

    @Override
    public AudioEffectPart clone() {
        // The copy gets its own source from copy(). Times are set while the copy's speed is still
        // 1.0, so setEndTime first writes endSourceTime as 0 plus the length. The explicit
        // setEndSourceTime then overwrites that value. setAudioSpeed only assigns the field, so
        // the copy's length stays end minus start.
        AudioEffectPart audioEffectPart = new AudioEffectPart(this.audioSource.copy());
        audioEffectPart.setStartTime(this.startTime);
        audioEffectPart.setEndTime(this.endTime);
        audioEffectPart.setStartSourceTime(this.startSourceTime);
        audioEffectPart.setEndSourceTime(this.endSourceTime);
        audioEffectPart.setAudioVolume(this.audioVolume);
        audioEffectPart.setAudioSpeed(this.audioSpeed);
        audioEffectPart.setIconType(this.iconType);
        audioEffectPart.setIconID(this.iconID);
        audioEffectPart.setIconFileName(this.iconFileName);
        audioEffectPart.setAudioName(this.audioName);
        return audioEffectPart;
    }
}
