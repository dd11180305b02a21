// Stands in for the older engine's native audio grabber (mobi.alriro.ffplayerlib.core.AudioGrabber),
// not served here. Only s.Player hands one out, and the Player stand-in hands out none.
package mobi.alriro.ffplayerlib.core;

public class AudioGrabber {

    public void start() {
    }
}
