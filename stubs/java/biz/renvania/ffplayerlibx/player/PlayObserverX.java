// Stand-in for the player library's time observer (biz.renvania.ffplayerlibx.player.PlayObserverX),
// which is not served: the preview stand-in tells it each new play time.
package biz.renvania.ffplayerlibx.player;

import biz.renvania.ffplayerlibx.PlayTime;

public interface PlayObserverX {
    void updateNextTime(PlayTime playTime);
}
