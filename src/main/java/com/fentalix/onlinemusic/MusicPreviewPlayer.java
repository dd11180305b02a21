package com.fentalix.onlinemusic;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fentalix.onlinemusic.resources.OnlineMusicManager;
import com.fentalix.onlinemusic.resources.OnlineMusicRes;

import java.io.File;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * Plays one track of a music list as a preview and keeps its list's time labels and seek bar in
 * step. The start picked with the seek bar is where the chosen music will begin.
 */
public class MusicPreviewPlayer {

    private static final long TICK_MS = 200;

    /** What a music list shows of the playing track. */
    public interface Display {
        void setTotalTimeStr(long totalTime);

        void setNowPlayTime(long nowTime);

        void setPauseImg();

        void setPlayImg();

        void cancelPlay();
    }

    private final Context context;
    private final Display display;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private MusicRes playingRes;
    private boolean playing;
    private boolean tracking;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && playing && !tracking) {
                display.setNowPlayTime(player.getCurrentPosition());
            }
            if (playing) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    MusicPreviewPlayer(Context context, Display display) {
        this.context = context;
        this.display = display;
    }

    boolean isPlaying() {
        return playing;
    }

    MusicRes getPlayingRes() {
        return playingRes;
    }

    /** The picked start of the playing track in ms; 0 until the seek bar moves. */
    long getStartTime() {
        return startTime;
    }

    /** The track's length in ms: the player's once prepared, else the list's. */
    long getTotalTime(MusicRes res) {
        if (res == playingRes && player != null) {
            int duration = player.getDuration();
            if (duration > 0) {
                return duration;
            }
        }
        return res.getMusicTotalTime();
    }

    /** Starts a preview of res from its start; false when it cannot be played. */
    boolean play(MusicRes res) {
        releasePlayer();
        playingRes = res;
        startTime = 0;
        player = new MediaPlayer();
        try {
            String nativePath = res.getMusicNativePath();
            if (!TextUtils.isEmpty(nativePath) && new File(nativePath).exists()) {
                player.setDataSource(nativePath);
            } else if (!TextUtils.isEmpty(res.getMusicAssetsPath())) {
                AssetFileDescriptor fd = context.getAssets().openFd(res.getMusicAssetsPath());
                try {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    fd.close();
                }
            } else if (res instanceof OnlineMusicRes && ((OnlineMusicRes) res).getUrl() != null) {
                player.setDataSource(OnlineMusicManager.toUrl(((OnlineMusicRes) res).getUrl()));
            } else {
                throw new IllegalStateException("no source");
            }
            player.setOnCompletionListener(mp -> {
                playing = false;
                display.setPlayImg();
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("MusicPreviewPlayer", "cannot play " + res.getMusicName(), e);
            releasePlayer();
            return false;
        }
        playing = true;
        display.setTotalTimeStr(getTotalTime(res));
        display.setNowPlayTime(0);
        handler.post(tick);
        return true;
    }

    /** Pauses or goes on with the playing track. */
    void toggle() {
        if (player == null) {
            return;
        }
        if (playing) {
            player.pause();
            playing = false;
            display.setPlayImg();
        } else {
            player.start();
            playing = true;
            display.setPauseImg();
            handler.post(tick);
        }
    }

    void startTracking() {
        tracking = true;
    }

    /** The seek bar was let go at ms: playing goes on there and it becomes the picked start. */
    void stopTracking(int ms) {
        tracking = false;
        startTime = ms;
        if (player != null) {
            player.seekTo(ms);
        }
        display.setNowPlayTime(ms);
    }

    /** Ends the preview and collapses the playing row. */
    void stop() {
        releasePlayer();
        playingRes = null;
        display.cancelPlay();
    }

    private void releasePlayer() {
        handler.removeCallbacks(tick);
        playing = false;
        tracking = false;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            player.release();
            player = null;
        }
    }
}
