/*
 * Plays one video, given as a URI string, onto this view's SurfaceTexture through a MediaPlayer
 * that is created on demand and released when playback ends or is stopped. The surface callback
 * only stores the texture; start() then creates the player, attaches a data source and a Surface
 * built from that texture, and prepares it synchronously, while play() and pause() only resume or
 * pause an existing player. The flags isPlay, isCreate, isPrepared and isPreparing record that
 * state across calls and callbacks. stop(), destroy() and the completion listener release the
 * player and clear those flags, so the next start() rebuilds everything from mUri.
 */
package com.fentalix.mediafilemanage.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextureVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mMediaPlayer;
    private OnPlayListener mOnPlayListener;

    /**
     * Stored by setVideoPath and shown in the start() log; nothing here seeks to it.
     */
    private int posititon = 0;
    private boolean isPlay;         //当前是否需要播放
    private boolean isCreate;       //MediaPlayer是否创建
    private boolean isPrepared;     //是否准备好了
    private boolean isPreparing;    //正在准备
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private String mUri;

    public TextureVideoPlayer(@NonNull Context context) {
        this(context, null);
        initView();
    }

    public TextureVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initView();

    }

    public TextureVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Each constructor chains to the three-argument one, so this can run up to three times;
     * re-registering the same listener has no further effect.
     */
    private void initView() {
        setSurfaceTextureListener(this);
    }

    /**
     * Returns at once if a player already exists, so the listeners are attached only once per
     * player instance.
     */
    private void mediaPlayerCreate() {


        if (mMediaPlayer != null) {
            return;
        }

        mMediaPlayer = new MediaPlayer();
        isCreate = true;
        synchronized (mMediaPlayer) {
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    isPreparing = false;
                    // A prepare that finishes after pause() or stop() cleared isPlay leaves the
                    // video stopped.
                    if (isPlay) {

                        mp.start();
                    }
                    if (mOnPlayListener != null) {
                        mOnPlayListener.onPrepared(mp);
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("tag", " playVideo mUri=" + mUri + " what=" + what + " extra=" + extra);
                    // Returning false from a MediaPlayer error listener makes the platform call
                    // the completion listener next, which releases this player.
                    return false;
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mOnPlayListener != null) {
                        mOnPlayListener.OnCompletionListener(mp);
                    }

                    // Releasing here and clearing isCreate means the next start() builds a new
                    // player rather than reusing this released one.
                    if (mMediaPlayer != null) {
                        synchronized (mMediaPlayer) {
                            mMediaPlayer.release();
                        }
                    }
                    mMediaPlayer = null;
                    isPlay = false;
                    isCreate = false;
                    isPrepared = false;
                }
            });
            // 当播放器播放时,保持屏幕高亮
            mMediaPlayer.setScreenOnWhilePlaying(true);
        }
    }

    private void mediaPlayerInit() {
        // Needs the texture from onSurfaceTextureAvailable; without it no data source is set, and
        // the prepare() call in start() fails and is caught there.
        if (mSurfaceTexture == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(mUri)) {
                if (mMediaPlayer == null) {
                    mediaPlayerCreate();
                }
                synchronized (mMediaPlayer) {
                    // The data source is set only on a fresh player, because setting it again on a
                    // prepared or playing one is an illegal state for MediaPlayer.
                    if (!isPrepared && !isPlaying()) {
                        try {
                            mMediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(mUri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The old Surface is released only after the player has switched to the new
                    // one, so the player is never left pointing at a released surface.
                    Surface oldSurface = mSurface;
                    mSurface = new Surface(mSurfaceTexture);
                    mMediaPlayer.setSurface(mSurface);
                    if (oldSurface != null) {
                        oldSurface.release();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        isPlay = false;
        isCreate = false;
        isPrepared = false;
        if (mMediaPlayer != null) {
            synchronized (mMediaPlayer) {
                // pause, stop and reset run only while playing; release always runs, so a paused
                // or unprepared player is still freed.
                if (isPlaying()) {
                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        // Unlike stop(), this also frees the Surface and the SurfaceTexture, which the view keeps
        // because onSurfaceTextureDestroyed returns false.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }


    public int getCurrentPosition() {
        // A paused player reports 0 here, not the position it paused at.
        if (mMediaPlayer != null && isPlaying()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }


    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }


    public int getVideoHeight() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoHeight();
        }
        return 0;
    }


    public int getVideoWidth() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoWidth();
        }
        return 0;
    }


    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            // Any exception from the player, such as calling isPlaying on a released instance, is
            // logged and reported as not playing.
            try {
                return mMediaPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
        // Clearing isCreate forces the next start() to run mediaPlayerInit again and attach a
        // Surface built from this new texture.
        isCreate = false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the texture itself; destroy() releases
        // it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void pause() {
        isPlay = false;
        if (mMediaPlayer == null) {
            return;
        }
        synchronized (mMediaPlayer) {
            if (isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }

    /**
     * Resumes an existing player only; with no player it just records isPlay, which onPrepared
     * honours once start() has built one.
     */
    public void play() {
        isPlay = true;
        if (mMediaPlayer == null) {
            return;
        }
        synchronized (mMediaPlayer) {
            if (!isPlaying()) {
                mMediaPlayer.start();
            }
        }
    }

    public void seekTo(int msec) {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.seekTo(msec);
    }


    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.mOnPlayListener = onPlayListener;
    }


    /**
     * Passing the current path keeps the existing player; a different path stops and releases it
     * so the next start() loads the new URI.
     */
    public void setVideoPath(String videoPath, int posititon) {
        this.posititon = posititon;
        if (mUri != null) {
            if (TextUtils.equals(videoPath, mUri)) {
                return;
            }
        }
        mUri = videoPath;
        if (mMediaPlayer != null) {
            stop();
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public synchronized void start() {
        Log.e("tag", " playVideo start           posititon=" + posititon + " path=" + mUri);
        if (TextUtils.isEmpty(mUri)) {
            return;
        }
        isPlay = true;
        // mediaPlayerCreate returns early if a player still exists, so this branch mainly re-runs
        // mediaPlayerInit for a new surface or a new URI.
        if (!isCreate) {
            mediaPlayerCreate();
            mediaPlayerInit();
        }
        if (mMediaPlayer == null) {
            return;
        }
        synchronized (mMediaPlayer) {
            if (!isPlaying()) {
                // While preparing, nothing is done; once prepared, the player is started directly.
                if (isPrepared || isPreparing) {
                    if (isPrepared) {
                        mMediaPlayer.start();
                    }
                } else {
                    try {
                        isPreparing = true;
                        // Prepares synchronously on the calling thread; playback then begins in
                        // onPrepared, which calls start() because isPlay is true, or on the next
                        // call here.
                        mMediaPlayer.prepare();
                        isPrepared = true;
                        isPreparing = false;
                    } catch (Exception e) {
                        isPreparing = false;
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Called by setVideoPath when the path changes; clears the flags so start() recreates and
     * re-prepares the player.
     */
    public void stop() {
        isPlay = false;
        isCreate = false;
        isPrepared = false;
        if (mMediaPlayer != null) {
            synchronized (mMediaPlayer) {
                if (isPlaying()) {
                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }


    /**
     * Callbacks forwarded from the player's prepared and completion events; OnCompletionListener
     * runs before the player is released.
     */
    public interface OnPlayListener {
        void onPrepared(MediaPlayer mp);
        void OnCompletionListener(MediaPlayer mp);
    }

}
