// Stands in for the engine's audio decoder (s.Player), native code not served here. Nothing creates
// one (PlayerManager.getPlayer answers null); the members are those WaveformManager calls.
package s;

import biz.renvania.ffplayerlibx.PlayTime;
import mobi.alriro.ffplayerlib.core.AudioGrabber;

public class Player {

    public void seek(PlayTime playTime) {
    }

    public void prepare() {
    }

    public AudioGrabber getAudioGrabber() {
        return null;
    }

    /** Decoded PCM of the next audio frame; null at the end. */
    public byte[] readAudioFrame() {
        return null;
    }

    public double getAudioTime() {
        return 0;
    }
}
