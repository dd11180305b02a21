// Stand-in for the GL preview of the player library (biz.renvania.ffplayerlibx.view.MaterialPlayView),
// which is not served. It draws nothing. It keeps one PlayTime for the bound project, advances it on
// the main looper while playing and stops at the project's end, seeks, and reports the surface
// created when it is attached or resumed and destroyed when it is paused or detached.
package biz.renvania.ffplayerlibx.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

public class MaterialPlayView extends View {

    /** Told when the view's size changes. */
    public interface SizeChangeListener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    /** The player behind the view. */
    public class Player {
        /** Starts again from the shown time, as after a new surface. */
        public void reset() {
            notifyTime();
        }

        /** Tells the observer the shown time again. */
        public void requestUpdateTime() {
            notifyTime();
        }
    }

    private static final long FRAME_MS = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayTime playTime = new PlayTime();
    private final Player player = new Player();
    private ProjectX project;
    private PlayObserverX timeListener;
    private SizeChangeListener sizeChangeListener;
    private MaterialRenderer2.RendererListener rendererListener;
    private boolean surfaceRunning;
    private boolean paused;
    private boolean skipRender;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playTime.isPlaying()) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long next = playTime.getTimestamp() + (now - lastTick);
            lastTick = now;
            long end = getDuration();
            if (next >= end) {
                playTime.setTime(end);
                playTime.setPlaying(false);
                notifyTime();
                return;
            }
            playTime.setTime(next);
            notifyTime();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public MaterialPlayView(Context context) {
        super(context);
    }

    public MaterialPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindProject(ProjectX project, ProjectEventListener projectEventListener, PlayObserverX timeListener) {
        this.project = project;
        this.timeListener = timeListener;
        if (projectEventListener != null) {
            projectEventListener.attach(this);
        }
        notifyTime();
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public void setDrawRendererListener(MaterialRenderer2.RendererListener rendererListener) {
        this.rendererListener = rendererListener;
    }

    public Player getPlayer() {
        return player;
    }

    /** The project changed: the time is kept inside its new length and told again. */
    public void refresh() {
        if (playTime.getTimestamp() > getDuration()) {
            playTime.setTime(getDuration());
        }
        notifyTime();
    }

    /** Plays from the shown time; at the end it starts again from the beginning. */
    public void play() {
        if (project == null || playTime.isPlaying()) {
            return;
        }
        if (playTime.getTimestamp() >= getDuration()) {
            playTime.setTime(0);
        }
        playTime.setPlaying(true);
        lastTick = SystemClock.uptimeMillis();
        notifyTime();
        handler.postDelayed(tick, FRAME_MS);
    }

    public void pause() {
        handler.removeCallbacks(tick);
        if (playTime.isPlaying()) {
            playTime.setPlaying(false);
            notifyTime();
        }
    }

    public void pauseFastForward() {
        pause();
    }

    public void stop() {
        pause();
    }

    public void seekTo(long timeMs) {
        seekTo(timeMs, true);
    }

    /** Shows the time; isFinal is false while a finger still drags the timeline. */
    public void seekTo(long timeMs, boolean isFinal) {
        playTime.setTime(Math.max(0, Math.min(timeMs, getDuration())));
        if (playTime.isPlaying()) {
            lastTick = SystemClock.uptimeMillis();
        }
        notifyTime();
    }

    public void setGLSkipRender(boolean skipRender) {
        this.skipRender = skipRender;
    }

    public boolean isGLSkipRender() {
        return skipRender;
    }

    public void onPause() {
        paused = true;
        pause();
        surfaceDestroyed();
    }

    public void onResume() {
        paused = false;
        if (isAttachedToWindow()) {
            surfaceCreated();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!paused) {
            surfaceCreated();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        surfaceDestroyed();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    private void surfaceCreated() {
        if (surfaceRunning) {
            return;
        }
        surfaceRunning = true;
        if (rendererListener != null) {
            rendererListener.onSurfaceCreated();
        }
    }

    private void surfaceDestroyed() {
        if (!surfaceRunning) {
            return;
        }
        surfaceRunning = false;
        if (rendererListener != null) {
            rendererListener.onSurfaceDestroyed();
        }
    }

    private long getDuration() {
        return project == null ? 0 : Math.max(0, project.getRootMaterial().getDuration());
    }

    private void notifyTime() {
        if (timeListener != null) {
            timeListener.updateNextTime(playTime);
        }
    }
}
