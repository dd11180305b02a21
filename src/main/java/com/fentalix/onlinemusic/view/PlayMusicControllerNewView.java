package com.fentalix.onlinemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the playing track in the music lists; max and progress are in ms.
 */
public class PlayMusicControllerNewView extends SeekBar {

    public PlayMusicControllerNewView(Context context) {
        super(context);
    }

    public PlayMusicControllerNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayMusicControllerNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Play controls of the list host: pause or resume, and a seek to a time in ms.
     */
    public interface OnMusicPlayControllerListener {
        void onPlayOrPause();

        void onSeekTo(int progress);
    }
}
