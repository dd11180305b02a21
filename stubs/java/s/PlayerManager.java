// Stands in for the engine's audio decoder registry (s.PlayerManager), which is native code not
// served here. No media has a decoder, so getPlayer always answers null: the waveform is reported
// ready at once with no samples.
package s;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

public class PlayerManager {

    private static final PlayerManager instance = new PlayerManager();

    public static PlayerManager getInstance() {
        return instance;
    }

    public Player getPlayer(MediaPath mediaPath) {
        return null;
    }
}
