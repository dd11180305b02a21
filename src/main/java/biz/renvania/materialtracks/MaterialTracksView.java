/*
 * An abstract timeline view that keeps a scroll position over a project's material tracks. It
 * converts between touch coordinates, canvas pixels and milliseconds, and runs playback and
 * animated scrolling through posts to its handler. Project events arrive in onUpdate and are
 * handed to disposeExecutor. There the MaterialChangeTracker reports video, mix and audio changes
 * to listeners supplied by the subclass, and one update hook is chosen. Every scroll goes through
 * panBy. Animated scrolls are chained through mAnimRuns, and each one ends by pulling the position
 * back within its limits through checkScrollLimit.
 */
package biz.renvania.materialtracks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.RootMaterial;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import util.DensityUtil;
import executor.TaskExecutor;

/**
 * 素材轨道视图
 */

public abstract class MaterialTracksView extends View implements ProjectX.ProjectEventListener {

    /**
     * The handler is bound to the looper of the thread that builds the view; every
     * runInMainAndRepaint task runs there.
     */
    protected Handler handler = new Handler(Looper.myLooper());

    protected ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener;
    protected GestureDetector.SimpleOnGestureListener gestureListener;
    protected ProjectX projectX;
    protected RootMaterial rootMaterial;
    protected PlayTime playerTime;
    protected MaterialChangeTracker materialTrackLayer;
    protected GestureDetector mGesture;
    /**
     * Clearing one of these flags stops the matching scroll animation at its next frame.
     */
    protected boolean isAnimCheckScrolling, isAnimScrolling;
    protected ValueAnimator playAnimator;
    protected float maxYScroll, minYScroll;
    protected boolean isOnScale, isUpdateFromRestore, isIgnoreUpdate;
    protected TaskExecutor disposeExecutor;
    protected ScaleGestureDetector mScaleDetector;
    /**
     * pxTimeScale is pixels per second of timeline, as pix2time and time2pix use it; trackWidth is
     * the largest xScroll that the limit checks allow.
     */
    protected float pxTimeScale, trackWidth;
    /**
     * Half the screen width, so canvas x 0 shows at the screen centre when xScroll is 0.
     */
    private float startLocation;
    protected long nowTime;
    private double xScroll = 0, yScroll = 0;
    protected boolean xScrolling = false;
    /**
     * Used by alignmentXScroll to choose between an animated correction and an instant one.
     */
    protected float scrollMoveLimit = 5;// 最小滑动值 5像素
    protected MaterialChangeTracker.MaterialChangeListener videoChangeListener;
    protected MaterialChangeTracker.MaterialChangeListener audioChangeListener;
    protected MaterialChangeTracker.MaterialChangeListener mixChangeListener;
    /**
     * Holds scrolls requested while an animated scroll was running; the running scroll, once it
     * finishes, takes one from here and starts it.
     */
    protected final Queue<Runnable> mAnimRuns = new LinkedBlockingQueue<>();

    public MaterialTracksView(Context context) {
        this(context, null);
    }

    public MaterialTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * These getters run inside the superclass constructor, before the subclass's own field
     * initializers, so they must not depend on subclass fields being set.
     */
    protected void iniView() {
        gestureListener = getGestureListener();
        scaleListener = getScaleListener();
        videoChangeListener = getVideoChangeListener();
        mixChangeListener = getMixChangeListener();
        audioChangeListener = getAudioChangeListener();
        mGesture = new GestureDetector(getContext(), gestureListener);
        mScaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        startLocation = DensityUtil.getScreenWidth(getContext()) / 2;
        disposeExecutor = new TaskExecutor();
        onIniView();
    }

    protected abstract GestureDetector.SimpleOnGestureListener getGestureListener();

    protected abstract ScaleGestureDetector.SimpleOnScaleGestureListener getScaleListener();

    protected abstract MaterialChangeTracker.MaterialChangeListener getVideoChangeListener();

    protected abstract MaterialChangeTracker.MaterialChangeListener getMixChangeListener();

    protected abstract MaterialChangeTracker.MaterialChangeListener getAudioChangeListener();


    protected abstract void onIniView();

    /**
     * 初始化轨道
     *
     * @param projectX 工程
     */
    public void iniTracks(ProjectX projectX) {
        this.projectX = projectX;
        onIniTracks();
        // After the subclass builds its tracks, a MATERIAL_CHANGE event is sent with the option
        // cancel_save_to_draft.
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setOption("cancel_save_to_draft"));
    }

    protected abstract void onIniTracks();

    protected abstract void onPanBy();

    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent event) {
        // Events that arrive between the start and the finish of a memento restore are dropped.
        // FINISH itself clears the flag first, so it is still passed on.
        if (event == ProjectX.ProjectEvent.START_RESTORE_FROM_MEMENTO)
            isIgnoreUpdate = true;
        if (event == ProjectX.ProjectEvent.FINISH_RESTORE_FROM_MEMENTO)
            isIgnoreUpdate = false;
        if (!isIgnoreUpdate && materialTrackLayer != null) {
            // The event is handled on disposeExecutor, not on the calling thread. Its option is
            // read here, as the project clears it once all listeners have been told.
            String option = event.getOption();
            disposeExecutor.execute(() -> handleProjectUpdate(projectX, event, option));
        }
    }

    /**
     * 处理工程事件
     */
    private void handleProjectUpdate(ProjectX projectX, ProjectX.ProjectEvent event, String option) {
        materialTrackLayer.onUpdate(projectX, event);
        if (event == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
            // The draft-restore option was read when the event came; the project clears it once
            // all listeners have been told.
            isUpdateFromRestore = "restore_from_draft".equals(option);
            // All three getters run every time, since + does not short-circuit. Video changes take
            // priority: a video count of 1 and an audio count of 2 call only onUpdateVideoCount.
            int videoCount = materialTrackLayer.getVideoChange(videoChangeListener);
            int mixOrAudioCount = materialTrackLayer.getMixChange(mixChangeListener)
                    + materialTrackLayer.getAudioChange(audioChangeListener);
            if (videoCount > 0) {
                onUpdateVideoCount();
            } else if (mixOrAudioCount > 0)
                onUpdateMixOrAudioCount();
            else
                onUpdateTrackData();
        }
    }


    protected abstract void onUpdateVideoCount();

    /**
     * 修改了混合轨和音轨数
     */
    protected abstract void onUpdateMixOrAudioCount();

    protected abstract void onUpdateTrackData();

    public void scrollTracksBy(double xDelta, double yDelta) {
        panBy(xDelta, yDelta);
        if (xDelta != 0) {
            // Only horizontal movement changes the current play time.
            adjustNowPlayFrame(xScroll);
        }
    }

    protected void scrollTracksBy(final double xDelta, final double yDelta, long duration) {
        // Clearing the flag makes the running animation stop at its next frame. Its finishing
        // branch then polls mAnimRuns and starts this queued scroll from the position it reached.
        if (isAnimScrolling) {
            isAnimScrolling = false;
            mAnimRuns.add(() -> runQueuedScroll(xDelta, yDelta, duration));
        } else {
            animScrollBy(xDelta, yDelta, duration);
        }
    }

    private void runQueuedScroll(double xDelta, double yDelta, long duration) {
        animScrollBy(xDelta, yDelta, duration);
    }

    public void alignmentXScroll() {
        // Past the end of the track, a gap larger than scrollMoveLimit is closed over 600 ms and a
        // smaller one at once. For example, with trackWidth 1000 and xScroll 1003, the delta is -3
        // and is applied directly. Before the start, the correction is always animated.
        if (xScroll > trackWidth) {
            double delta = trackWidth - xScroll;
            if (Math.abs(delta) > scrollMoveLimit)
                scrollTracksBy(delta, 0, 600);
            else {
                scrollTracksBy(delta, 0);
                invalidate();
            }
        } else if (xScroll < 0)
            scrollTracksBy(-xScroll, 0, 600);
    }

    /**
     * panBy is the single path for position changes that tells the subclass through onPanBy.
     */
    protected synchronized void panBy(double xDelta, double yDelta) {
        setXScroll(xScroll + xDelta);
        setYScroll(yScroll + yDelta);
        onPanBy();
    }

    protected abstract void onUpdateKeyDetector();

    private void setNowTime(long nowTime) {
        this.nowTime = nowTime;
        onUpdateKeyDetector();
    }

    protected double touchX2canvasX(double x) {
        // For example, with startLocation 540 and xScroll 200, a touch at x 540 maps to canvas x
        // 200.
        return x + xScroll - startLocation;
    }

    protected double touchY2canvasY(double y) {
        return y + yScroll;
    }

    protected double canvasX2touchX(double x) {
        return x - xScroll + startLocation;
    }

    protected long pix2time(double pix) {
        // Pixels divided by pixels per second, times 1000: 100 px at a scale of 50 gives 2000 ms.
        return (long) (pix / pxTimeScale * 1000);
    }

    protected double time2pix(double time) {
        return time / 1000 * pxTimeScale;
    }

    protected abstract void onAdjustNowPlayFrame();

    protected void adjustNowPlayFrame(double scrollX) {
        // Without a project and its root material, the time and the frame are left as they are.
        if (projectX != null && projectX.getRootMaterial() != null) {
            setNowTime(pix2time(scrollX));
            onAdjustNowPlayFrame();
        }
    }

    public void setXScroll(double xScroll) {
        this.xScroll = xScroll;
    }

    public void setYScroll(double yScroll) {
        this.yScroll = yScroll;
    }

    public double getXScroll() {
        return xScroll;
    }

    public double getYScroll() {
        return yScroll;
    }

    /**
     * The animator is never started. It serves only as a linear map from milliseconds to pixels,
     * read through setCurrentPlayTime. Each frame reads the player's timestamp, moves the scroll
     * to match it, and posts itself again after 10 ms. The loop ends once playAnimator is nulled
     * by pause or setProgress, or once the view is not visible.
     */
    public void play() {

        if (isAnimScrolling)
            isAnimScrolling = false;
        if (getVisibility() != VISIBLE)
            return;
        long duration = rootMaterial.getDuration();
        if (duration < 0) {
            return;
        }
        // Maps 0 to duration ms onto 0 to time2pix(duration) pixels.
        playAnimator = ValueAnimator.ofFloat(0, (float) time2pix(duration));
        playAnimator.setInterpolator(new LinearInterpolator());
        playAnimator.setDuration(duration);
        runInMainAndRepaint(new Runnable() {

            @Override
            public void run() {
                if (playAnimator == null || getVisibility() != VISIBLE)
                    return;
                setXScrollFromTime(playerTime.getTimestamp());
                onUpdatePlayTime();
                runInMainAndRepaint(this, 10);
            }
        });
    }

    protected abstract void onUpdatePlayTime();

    public void setXScrollFromTime(long t) {
        setNowTime(t);
        if (playAnimator != null) {
            // The animator converts the timestamp into the matching x scroll; with no animator,
            // only the time is updated.
            playAnimator.setCurrentPlayTime(t);
            setXScroll((float) playAnimator.getAnimatedValue());
        }
    }

    public void pause() {
        playAnimator = null;
    }

    /**
     * Works like animScrollBy, but is used for limit corrections. A negative duration falls back
     * to 300 ms, and the end does not recheck the limits or run queued scrolls.
     */
    private void animCheckScrollBy(final double xDelta, final double yDelta, long duration) {

        isAnimCheckScrolling = true;
        final long startTime = System.currentTimeMillis();
        final ValueAnimator animX = ValueAnimator.ofFloat(0, (float) xDelta);
        final ValueAnimator animY = ValueAnimator.ofFloat(0, (float) yDelta);
        if (duration < 0)
            duration = 300;
        final long totalDuration = duration;
        animX.setInterpolator(new DecelerateInterpolator());
        animY.setInterpolator(new DecelerateInterpolator());
        animX.setDuration(duration);
        animY.setDuration(duration);
        runInMainAndRepaint(new Runnable() {
            float lastX = 0;
            float lastY = 0;

            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                long playTime = Math.min(totalDuration, currentTime - startTime);
                animX.setCurrentPlayTime(playTime);
                animY.setCurrentPlayTime(playTime);
                float x = (float) animX.getAnimatedValue();
                float y = (float) animY.getAnimatedValue();
                // Only the change since the last frame is applied. The total movement therefore
                // equals the requested delta, and any pans made in between are kept.
                panBy(x - lastX, y - lastY);
                if (isAnimCheckScrolling && xDelta != 0) {
                    adjustNowPlayFrame(xScroll);
                }
                lastX = x;
                lastY = y;
                if (isAnimCheckScrolling && playTime < totalDuration) {
                    runInMainAndRepaint(this);
                } else {
                    isAnimCheckScrolling = false;
                }
            }
        });
    }

    /**
     * Works out how far the scroll lies outside 0 to trackWidth horizontally and minYScroll to
     * maxYScroll vertically. A gap above a fixed 5 px is animated over 200 ms, unless an animation
     * is already running, in which case it is applied at once. Smaller gaps are applied at once,
     * so xScroll -3 becomes 0.
     */
    protected void checkScrollLimit() {
        double xDelta = 0;
        double yDelta = 0;
        if (xScroll > trackWidth)
            xDelta = trackWidth - xScroll;
        else if (xScroll < 0) {
            xDelta = -xScroll;
        }
        if (yScroll > maxYScroll)
            yDelta = maxYScroll - yScroll;
        else if (yScroll < minYScroll)
            yDelta = minYScroll - yScroll;
        if (Math.abs(xDelta) > 5 || Math.abs(yDelta) > 5) {
            if (isAnimScrolling || isAnimCheckScrolling) {
                // These lines write the fields directly, so onPanBy is not called for this
                // correction.
                this.xScroll += xDelta;
                this.yScroll += yDelta;
            } else {
                animCheckScrollBy(xDelta, yDelta, 200);
            }
        } else {
            this.xScroll += xDelta;
            this.yScroll += yDelta;
        }
    }

    public void setProgress(long tempTime) {
        // Nulling the animator also ends the play loop at its next frame.
        playAnimator = null;
        if (getVisibility() == VISIBLE) {
            setNowTime(tempTime);
            onSetProgress(tempTime);
        }
    }

    protected abstract void onSetProgress(long time);

    @Override
    public void setVisibility(int visibility) {
        Animation animation;
        if (visibility == VISIBLE) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
        }
        // Any running show or hide animation is cleared before the new one is set, so the two do
        // not overlap.
        clearAnimation();
        setAnimation(animation);
        super.setVisibility(visibility);
    }

    public long getNowTime() {
        return nowTime;
    }

    protected static float dip2px(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (dp * scale);
    }

    /**
     * EaseIn
     *
     * @param t 当前时间
     * @param b 初始值
     * @param c 变化量
     * @param d 持续时间
     */
    protected double easeIn(double t, double b, double c, double d) {
        // A cubic ease-in: at t = d/2 it returns b + c/8.
        return c * (t /= d) * t * t + b;
    }

    /**
     * EaseOut
     *
     * @param t 当前时间
     * @param b 初始值
     * @param c 变化量
     * @param d 持续时间
     */
    protected double easeOut(double t, double b, double c, double d) {
        // A cubic ease-out: t/d - 1 runs from -1 to 0, so at t = d/2 it returns b + 0.875c.
        return c * ((t = t / d - 1) * t * t + 1) + b;
    }

    /**
     * EaseInOut
     *
     * @param t 当前时间
     * @param b 初始值
     * @param c 变化量
     * @param d 持续时间
     */
    protected double easeInOut(double t, double b, double c, double d) {
        // t is measured in half durations. The first half rises cubically to b + c/2, and the
        // second half mirrors it up to b + c.
        if ((t /= d / 2) < 1) {
            return c / 2 * t * t * t + b;
        } else {
            return c / 2 * ((t -= 2) * t * t + 2) + b;
        }
    }

    public float getStartLocation() {
        return startLocation;
    }

    public void animScrollBy(final double xDeta, final double yDeta, final long duration) {
        // A negative duration does nothing, and the flags stay as they were.
        if (duration < 0)
            return;
        isAnimScrolling = true;
        final long startTime = System.currentTimeMillis();
        final ValueAnimator animX = ValueAnimator.ofFloat(0, (float) xDeta);
        final ValueAnimator animY = ValueAnimator.ofFloat(0, (float) yDeta);
        animX.setInterpolator(new DecelerateInterpolator());
        animY.setInterpolator(new DecelerateInterpolator());
        animX.setDuration(duration);
        animY.setDuration(duration);
        runInMainAndRepaint(new Runnable() {
            float lastX = 0;
            float lastY = 0;

            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                long playTime = Math.min(duration, currentTime - startTime);
                animX.setCurrentPlayTime(playTime);
                animY.setCurrentPlayTime(playTime);
                float x = (float) animX.getAnimatedValue();
                float y = (float) animY.getAnimatedValue();
                panBy(x - lastX, y - lastY);
                if (isAnimScrolling && xDeta != 0) {
                    adjustNowPlayFrame(xScroll);
                }
                lastX = x;
                lastY = y;
                // The animation continues while the flag is still set and time remains. Otherwise
                // it clears the flag, pulls the position back within limits, and starts at most
                // one queued scroll.
                if (isAnimScrolling && playTime < duration) {
                    runInMainAndRepaint(this);
                } else {
                    isAnimScrolling = false;
                    checkScrollLimit();
                    if (!mAnimRuns.isEmpty()) {
                        mAnimRuns.poll().run();
                    }
                }
            }
        });
    }

    public void release() {
        // Clears shared singletons, so it affects every user of these instances, not only this
        // view.
        ResourceManager.getInstance().release();
        BitmapPool.getInstance().clear();
    }

    /**
     * Each task is wrapped so that the view is invalidated right after it runs.
     */
    public void runInMainAndRepaint(final Runnable task, long delayMills) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
                invalidate();
            }
        }, delayMills);
    }

    public void runInMainAndRepaint(final Runnable task) {

        handler.post(() -> {
            task.run();
            invalidate();
        });
    }

    public TaskExecutor getDisposeExecutor() {
        return disposeExecutor;
    }

    public void setPlayerTime(PlayTime playerTime) {
        this.playerTime = playerTime;
    }
}
