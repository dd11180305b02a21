package biz.renvania.videoeditor.maker.picslide.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.track.layout.TrackLayoutManager;
import app.track.render.ThumbnailRenderer;
import app.track.render.TrackRenderer;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BlandWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.MaterialChangeTracker;
import biz.renvania.materialtracks.MaterialTracksView;
import biz.renvania.materialtracks.ResourceManager;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.MediaTrack2;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.materials.MixerMaterial;
import biz.renvania.videoeditor.maker.picslide.view.track.AudioTrack;
import biz.renvania.videoeditor.maker.picslide.view.track.CenterLineWidget;
import biz.renvania.videoeditor.maker.picslide.view.track.EffectTrack;
import biz.renvania.videoeditor.maker.picslide.view.track.MyMaterialTrackLayer;
import biz.renvania.videoeditor.maker.picslide.view.track.MyPlaceStreamer;
import biz.renvania.videoeditor.maker.picslide.view.track.MyTouchStreamer;
import biz.renvania.videoeditor.maker.picslide.view.track.MyTrackTimeMeasure;
import biz.renvania.videoeditor.maker.picslide.view.track.MyVideoTransButton;
import biz.renvania.videoeditor.maker.picslide.view.track.PIPTrack;
import biz.renvania.videoeditor.maker.picslide.view.track.StickerTrack;
import biz.renvania.videoeditor.maker.picslide.view.track.StuckStreamer;
import biz.renvania.videoeditor.maker.picslide.view.track.TextTrack;
import biz.renvania.videoeditor.maker.picslide.view.track.VideoTrack;
import biz.renvania.videoeditor.maker.picslide.widgets.KeyframeTimelineView;
import biz.renvania.videoeditor.maker.picslide.widgets.RoundRectIndicator;
import biz.renvania.videoeditor.maker.picslide.widgets.ScrollHandleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;

import util.DensityUtil;

import trackmode.TrackMode;

import align.AlignHelper;

/**
 * Fills in the MaterialTracksView hooks marked Override (onIniView, onIniTracks, onUpdatePlayTime,
 * panBy, the gesture listener getters and others); nowTime, pxTimeScale, trackWidth, handler,
 * disposeExecutor and the base Y scroll bounds come from that base class.
 */
public class PicSlideTracksView extends MaterialTracksView {

    /**
     * 当前选中的轨道
     */
    protected BaseTrack selectStreamer;
    /**
     * 转场按钮集合，绑定视频轨道
     */
    protected List<MyVideoTransButton> transButtons;
    /**
     * 选中要拖动的轨道
     */
    protected VideoTrack moveVideoTrackPart;
    /**
     * 视频轨道
     */
    protected List<VideoTrack> videoTracks;
    /**
     * 滚动到选中轨道时，超过该距离才使用动画
     */
    protected float scrollMoveLimit = 5;
    /**
     * 轨道刻度及播放时间刻度尺
     */
    protected MyTrackTimeMeasure trackTimeMeasure;

    /**
     * 记录触摸点Point
     */
    protected PointF touchPoint;
    /**
     * 音频轨道
     */
    protected List<BaseTrack> audioStreamers;
    /**
     * Optional; every call site checks it for null, so long presses and moves still work without
     * one, only the host is not told.
     */
    protected MovePartListener movePartListener;
    //轨道事件回调接口
    protected PicoShowTracksListener tracksListener;
    /**
     * Placeholder built by the current row's TrackLayoutManager while a mix or audio track is
     * dragged; set between startMoveTrackPart and finishMoveTrackPart, and while set, horizontal
     * panning is blocked and onDraw paints it.
     */
    protected BaseTrack moveTrackPart;
    //混合轨道（文字、贴纸、画中画、特效）
    protected List<BaseTrack> mixStreamers;
    //拖动排序时的插入位置指示
    protected RoundRectIndicator partSwapCursor;
    //卡点标记
    protected List<BaseTrack> stuckStreamers;
    //轨道布局控制器
    protected TrackLayoutManager mixController;
    /**
     * Row layout for the audio band; mixController does the same for the band above the clip row.
     */
    protected TrackLayoutManager audioController;
    /**
     * Clip row height read from a dimension resource in onIniView; it fixes the row's top in
     * getVideoTrackTopValue and both bands' move borders in onLayout.
     */
    protected int videoTrackHeight;
    /**
     * Set only when iniTracks receives a MyProjectX; while it is null, updateMultipleTracks does
     * nothing.
     */
    private MyProjectX projectX;
    //视频轨道遮罩颜色
    protected int videoTrackMaskColor;
    //删除时淡出中的轨道
    protected BaseTrack animDelayStreamer;
    /**
     * Last row height reported by either controller, so changeBorderYScroll runs only when the
     * height really changes.
     */
    private float lastRowHeight;
    /**
     * Shared by every track built in this class; it throttles their repaint requests, as set up in
     * onIniView.
     */
    protected BaseTrack.AnimRepeater animRepeater;
    /**
     * Rewritten by getVideoTotalTime on each call and reset to zero by moveAudioPart once
     * recording reaches the end.
     */
    private long videoTotalTime = 0L;
    //吸附对齐坐标回调
    protected AlignHelper alignCoordsBack;
    /**
     * Copies refilled from the live lists at the start of every onDraw; the clip and mix drawing
     * loops iterate these copies.
     */
    List<VideoTrack> drawVideoPartHolders = new ArrayList<>();
    protected List<BaseTrack> drawMixStreamers = new ArrayList<>();
    protected List<BaseTrack> drawAudioStreamers = new ArrayList<>();

    private float videoTrackTop;

    /**
     * When false, onLongPress only notifies movePartListener and starts no move.
     */
    protected boolean isLongPress = true;
    /**
     * 轨道背景图顶部留白区
     */
    protected float bgTopPadding = 0;
    /**
     * At most one edge auto-scroll thread exists; moveSwapTrack starts it and drops it when the
     * finger leaves the edge zone, and touch up stops it too.
     */
    private AutoMoveThread autoMoveThread;
    /**
     * Holds the marker most recently created by the stuck-point listener; stuckStreamers holds all
     * of them.
     */
    private StuckStreamer stuckStreamer;
    /**
     * 视频轨道背景画笔
     */
    private Paint bgMaskPaint;
    /**
     * Reset on every ACTION_DOWN from the touched half of the view: MIX for the upper half, AUDIO
     * for the lower. It routes vertical pans, fling bounds and getNowRowHandler; the initial ALL
     * value matches none of those branches.
     */
    protected TrackMode trackMode = TrackMode.ALL;
    //音频轨道的Y轴滚动值
    private double audioYScroll = 0;
    //音频轨道的Y轴滚动最大/最小值
    protected float audioMinYScroll, audioMaxYScroll;
    /**
     * Index in videoTracks where the dragged clip will go, written by testInsertPos;
     * finishMoveVideoTrack accepts only 0 up to videoTracks.size().
     */
    private int insertPos;
    /**
     * Upper bound for pxTimeScale, converted once from 85 dp in onIniView; a zoom step that would
     * pass it leaves the scale unchanged.
     */
    private float maxPxTimeScale;
    //视频层素材
    protected VideoLayerMaterial layerMaterial;
    /**
     * Set by startMoveAudioPart and cleared by stopMoveAudioPart; while set, each play-time update
     * and each progress change stretches the selected audio track to the playhead.
     */
    private boolean isAudioMove;
    protected int adsorptionTime = 300;

    /**
     * True while a touch that began on the selected track's right or left edge handle is in
     * progress; set in onDown and cleared on touch up or when a band-track move starts. While
     * either is set, horizontal scrolls move that edge, and pinch zoom and fling are refused.
     */
    private boolean selectLeftThumbFlag = false;
    private boolean selectRightThumbFlag = false;

    private boolean isCutEnable = true; //分割键是否可用
    protected ScrollHandleBar addPartButton;
    /**
     * Set when a pinch ends, so touch up resumes thumbnail loading that postTrackScale paused.
     */
    private boolean isChangeScale = false;
    /**
     * Set by onFling. GestureDetector handles ACTION_UP before this view's own up branch runs, so
     * after a fling the flag is already true there and checkScrollLimit is skipped, letting the
     * fling animation finish.
     */
    private boolean isOnFiling;


    /**
     * Host callbacks. This class invokes onPausePlay on every touch down, changePartTime after a
     * band track edge is released, onUpdateSelectVideoPart when the playhead leaves the selected
     * clip, and also moveToTime, changeCutEnable, onAddVideoClick, onCancelSelect, onClickPart,
     * seekPlayTime and onClickTransition.
     */
    public interface PicoShowTracksListener {
        //点击分割按钮，暂停播放
        void onPausePlay();
        //拖动轨道边缘后，更新播放时间
        void changePartTime(long time);
        //更新选中的视频
        void onUpdateSelectVideoPart(MaterialPart part);

        /**
         * Asks the host to put the playhead at a time in ms; used after a clip tap, a transition
         * tap, a clip reorder and a clip deletion.
         */
        void moveToTime(long time);

        /**
         * Receives the result of testCutEnable each time the clip under the playhead is evaluated.
         */
        void changeCutEnable(boolean isCutEnable);

        void cancelVideoTrack();

        void cancelAudioTrack();

        /**
         * Called when a tap lands on the add button drawn after the last clip.
         */
        void onAddVideoClick();

        void onAddAudioClick();

        /**
         * Called when a tap hits no track, when it hits the already selected track and unselects
         * it, and from unSelectMaterial.
         */
        void onCancelSelect();

        /**
         * Called with the material of a tapped track that was not selected; this view does not
         * select it itself.
         */
        void onClickPart(MaterialPart part);

        void onCancelSelectTrack();

        /**
         * isAffirm is false while the playhead is being adjusted and true on touch release through
         * affirmNowPlayFrame.
         */
        void seekPlayTime(long time,boolean isAffirm);

        /**
         * Receives the material of the clip whose transition button was tapped.
         */
        void onClickTransition(MaterialPart videoPartHolder);

        void stopRecording();
    }

    /**
     * onLongClickStart fires on every long press and onLongClickFinish on every touch up or
     * cancel, even when no move happened; onMoveStart and onMoveFinish bracket a clip reorder or a
     * band-track move.
     */
    public interface MovePartListener {
        /**
         * 长按开始回调
         */
        void onLongClickStart();

        /**
         * 长按结束回调
         */
        void onLongClickFinish();

        /**
         * 轨道移动开始回调
         */
        void onMoveStart(CloneableSplittable part);

        /**
         * 轨道移动结束回调
         */
        void onMoveFinish(CloneableSplittable part);
    }

    /**
     * Vertical scroll of the audio band, kept apart from the base Y scroll that the mix band uses.
     */
    public double getAudioYScroll() {
        return audioYScroll;
    }

    public void setAudioYScroll(double audioYScroll) {
        this.audioYScroll = audioYScroll;
    }

    public TrackMode getTrackMode() {
        return trackMode;
    }

    /**
     * 选中素材对象
     */
    public MaterialPart getSelectMaterial() {
        // Null when nothing is selected.
        if (selectStreamer == null) {
            return null;
        } else {
            return selectStreamer.getPart();
        }
    }

    public PicSlideTracksView(Context context) {
        super(context);
    }

    public PicSlideTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void iniTracks(ProjectX projectX) {
        // Only a MyProjectX is kept; any other ProjectX leaves the field unchanged before the base
        // setup runs.
        if (projectX instanceof MyProjectX) {
            this.projectX = (MyProjectX) projectX;
        }
        super.iniTracks(projectX);
    }

    /**
     * 更新kf辅助显示
     * 通过findKeyframe(time)方法 查找时间相同的kf
     */
    private void updateKeyDetector() {
        // Audio tracks are skipped; on any other selected track every KeyframeTimelineView widget
        // looks up a keyframe at nowTime, the current play time.
        if (selectStreamer != null && !(selectStreamer instanceof AudioTrack) ) {
            for (TrackRenderer widget : selectStreamer.getWidgets()) {
                if (widget instanceof KeyframeTimelineView) {
                    KeyframeTimelineView kfTimelineView = (KeyframeTimelineView) widget;
                    kfTimelineView.findKeyframe(nowTime);
                }
            }
        }
    }

    public void setPicoShowTracksListener(PicoShowTracksListener listener) {
        this.tracksListener = listener;
    }

    @Override
    protected void onUpdateMixOrAudioCount() {
        // Skipped during a clip reorder, while the clip row is in its temporary packed layout.
        if (moveVideoTrackPart != null) {
            return;
        }
        // Both rows are cleared and laid out again from scratch, so their heights reflect the new
        // track counts.
        mixController.clearTracks();
        mixController.layoutAll();
        audioController.clearTracks();
        audioController.layoutAll();

        //根据画中画数量更新轨道高度
        int pipCount = mixController.getPipCount();
        // The argument is the PIP count plus one, e.g. 3 when the mix row holds two PIP tracks.
        TrackStyle.updateTrackHeight(pipCount+1);

        // Recomputes all coordinates, then refreshes visible ranges with thumbnail loading on.
        updateMultipleTracks();
        updateTracksVisible(true);
    }

    @Override
    protected void onUpdateVideoCount() {
    }


    @Override
    protected void onIniView() {
        // Every track list is created here, before any change listener can add to it.
        videoTracks = new ArrayList<>();
        audioStreamers = new ArrayList<>();
        mixStreamers = new ArrayList<>();
        stuckStreamers = new ArrayList<>();
        transButtons = new ArrayList<>();
        touchPoint = new PointF();
        videoTrackHeight = (int) getResources().getDimension(2131165965);

        // Converted once from 5 dp to pixels; moveToSelectPart compares scroll distances against
        // it.
        scrollMoveLimit = DensityUtil.dp2px(getContext(), scrollMoveLimit);

        bgMaskPaint = new Paint();
        bgMaskPaint.setColor(TrackStyle.getBackgroundColor());
        bgMaskPaint.setStyle(Paint.Style.FILL);
        // A 10 px blur softens the edges of the background band drawn behind the clip row.
        bgMaskPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));

        //行内布局控制器
        mixController = new TrackLayoutManager();
        // A row height change from either controller leads to a scroll-bound recalculation in
        // onUpdateRowHeight.
        mixController.setHeightListener(new TrackLayoutManager.HeightChangeListener() {
            @Override
            public void onHeightChanged(float trackHeight) {
                PicSlideTracksView.this.onUpdateRowHeight(trackHeight);
            }
        });
        audioController = new TrackLayoutManager(true);
        audioController.setHeightListener(new TrackLayoutManager.HeightChangeListener() {
            @Override
            public void onHeightChanged(float trackHeight) {
                PicSlideTracksView.this.onUpdateRowHeight(trackHeight);
            }
        });
        maxPxTimeScale = DensityUtil.dp2px(getContext(), 85);
        //插入位置指示
        partSwapCursor = createPartSwapCursor();
        //轨道尾部添加按钮
        addPartButton = createAddPartButton();
        //创建 轨道时间尺
        setTrackTimeMeasure();
        //中心线
        centerLine = new CenterLineWidget();
        //动画重绘器
        animRepeater = new BaseTrack.AnimRepeater() {
            // Times of the last accepted invalidate and thumbnailUpdate calls; a call within 30 ms
            // of the previous accepted one is dropped.
            long iTimestamp = 0, uTimestamp = 0;
            boolean isRunning = false;

            // Only one delayed runnable is pending at a time: calls while isRunning are dropped,
            // the flag clears after the runnable runs, and a negative delay becomes 0.
            private void postRunnable(Runnable runnable, long delayMills) {
                if (isRunning) {
                    return;
                }
                long delay = delayMills < 0 ? 0 : delayMills;
                isRunning = true;
                handler.postDelayed(() -> {
                    if (runnable != null) {
                        runnable.run();
                    }
                    isRunning = false;
                }, delay);
            }

            @Override
            public void invalidate() {
                // Example: calls at 0, 20 and 35 ms post repaints at 0 and 35 ms only, the 20 ms
                // call being within 30 ms of the first. Nothing is posted during an animated
                // scroll, and the posted repaint is skipped if the view is not visible by then.
                if ((System.currentTimeMillis() - iTimestamp) <= 30) {
                    return;
                }
                iTimestamp = System.currentTimeMillis();
                if (isAnimScrolling) {
                    return;
                }
                postRunnable(() -> {
                    if (PicSlideTracksView.this.getVisibility() == VISIBLE) {
                        PicSlideTracksView.this.invalidate();
                    }
                }, 10);
            }

            @Override
            public void runInMainAndRepaint(Runnable runnable) {
                PicSlideTracksView.this.runInMainAndRepaint(runnable);
            }

            @Override
            public void thumbnailUpdate() {
                if ((System.currentTimeMillis() - uTimestamp) <= 30) {
                    return;
                }
                uTimestamp = System.currentTimeMillis();
                if (isAnimScrolling) {
                    return;
                }
                // Thumbnail arrivals repaint only while a player time exists and playback is
                // paused; the call goes through this repeater's own throttled invalidate, not the
                // view's.
                if (playerTime == null || playerTime.isPlaying()) {
                    return;
                }
                invalidate();
            }
        };
        alignCoordsBack = new AlignHelper() {
            // -1 marks a value not computed yet; each getter fills its value on first use.
            double alignOffset = -1;// 初始中心点偏移
            double alignRange = -1;// 吸附范围
            double alignSpeedOut = -1;// 拖动时释放范围

            private double iniOffset() {
                return 0;
            }

            @Override
            public double[] getAlignCoords() {
                if (alignOffset == -1) {
                    alignOffset = iniOffset();
                }
                // Snap targets are the left edges of the stuck-point markers, leaving out the
                // selected track and the dragged one.
                List<BaseTrack> alignStreamers = new ArrayList<>(stuckStreamers);
                BaseTrack streamer = moveTrackPart;
                // A placeholder is unwrapped so the exclusion compares against the track it stands
                // for.
                if (streamer instanceof MyPlaceStreamer) {
                    streamer = ((MyPlaceStreamer) streamer).getPartStreamer();
                }
                alignStreamers.remove(selectStreamer);
                alignStreamers.remove(streamer);
                // With no other marker there is nothing to snap to, signalled by null.
                if (alignStreamers.size() == 0) {
                    return null;
                }
                double[] coords = new double[alignStreamers.size() * 2 + 3];
                int index = 0;
                for (BaseTrack trackStreamer : alignStreamers) {
                    if (trackStreamer != null && trackStreamer != selectStreamer && trackStreamer != streamer) {
                        coords[index] = trackStreamer.getLeftValue();
                        index++;
                    }
                }
                return coords;
            }

            @Override
            public double getAlignOffset() {
                if (alignOffset == -1) {
                    alignOffset = iniOffset();
                }
                return alignOffset;
            }

            @Override
            public double getAlignRange() {
                if (alignRange == -1) {
                    // Snap range is 4 dp and release range 2 dp, converted on first request
                    // because that needs the context.
                    alignRange = DensityUtil.dp2px(getContext(), 4);
                }
                return alignRange;
            }

            @Override
            public double getAlignSpeedOut() {
                if (alignSpeedOut == -1) {
                    alignSpeedOut = DensityUtil.dp2px(getContext(), 2);
                }
                return alignSpeedOut;
            }
        };
    }

    /**
     * 中心线
     */
    private CenterLineWidget centerLine;

    /**
     * 创建插入位置指示
     */
    protected RoundRectIndicator createPartSwapCursor() {
        return new RoundRectIndicator();
    }

    /**
     * 时间轴刻度尺
     */
    protected void setTrackTimeMeasure() {
        this.trackTimeMeasure = new MyTrackTimeMeasure();
        // The measure's pixel and time conversions go through this view, so they follow its
        // current pxTimeScale.
        trackTimeMeasure.setProxy(new MyTrackTimeMeasure.TrackTimeMeasureProxy() {
            @Override
            public long pix2time(double px) {
                return PicSlideTracksView.this.pix2time(px);
            }

            @Override
            public double time2pix(double time) {
                return PicSlideTracksView.this.time2pix(time);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Move borders lie 3 dp outside the clip row: the mix band's above its top, the audio
        // band's below its bottom. Example: height 800 and row height 120 give a row top of 340,
        // so borders at 340 minus 3 dp and 460 plus 3 dp.
        int bgMove = DensityUtil.dp2px(getContext(), 3);
        mixController.setMoveBorder(getVideoTrackTopValue() - bgMove);
        audioController.setMoveBorder(getVideoTrackTopValue() + videoTrackHeight + bgMove);
        videoTrackTop = getVideoTrackTopValue();
    }

    /**
     * 初始化布局/控件参数
     */
    @Override
    protected void onIniTracks() {
        // When several children are VideoLayerMaterial, the last one found is used.
        rootMaterial = projectX.getRootMaterial();
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            MaterialPart childMaterial = rootMaterial.getChild(i);
            if (childMaterial instanceof VideoLayerMaterial) {
                layerMaterial = (VideoLayerMaterial) childMaterial;
            }
        }

        // Without a video layer nothing below runs, including the initial pxTimeScale.
        if (layerMaterial == null) return;
        MyMaterialTrackLayer layer = new MyMaterialTrackLayer();
        materialTrackLayer = layer;
        layer.setStuckChangeListener(getStuckPointListener());
        //项目开始时，Y轴轨道默认值为0
        setYScroll(0);
        setXScroll(0);
        double viewWidth;
        // The first clip is fitted to 85% of the screen width when it is the only clip, to 75%
        // otherwise.
        if (layerMaterial.getChildSize() == 1) {
            viewWidth = DensityUtil.getScreenWidth(getContext()) * 0.85f;
        } else {
            viewWidth = DensityUtil.getScreenWidth(getContext()) * 0.75f;
        }
        //单位秒
        double videoTime = 0;
        MaterialPart childPart = layerMaterial.getChild(0);
        if (childPart!=null){
            videoTime = (double) childPart.getDuration() / 1000.0;
        }
        // Example: a 1080 px screen and a single 6000 ms clip give 918 / 6 = 153 px per second. A
        // zero duration divides to infinity here and is replaced by the maximum just below.
        float defaultTimeScale = (float) (viewWidth / videoTime);
        if (viewWidth == 0 || videoTime == 0) {
            defaultTimeScale = maxPxTimeScale;
        }
        // The result is capped at maxPxTimeScale, so a short first clip does not zoom in past that
        // limit.
        pxTimeScale = defaultTimeScale > maxPxTimeScale ? maxPxTimeScale : defaultTimeScale;
        partSwapCursor.setTop(getVideoTrackTopValue());
        partSwapCursor.setOffset(videoTrackHeight);
        trackTimeMeasure.update(pxTimeScale, trackWidth, layerMaterial.getDuration());
    }

    @Override
    protected void onUpdatePlayTime() {
        // While recording, the selected audio track is stretched first; then clip selection, split
        // state and visibility are refreshed.
        if (isAudioMove) {
            moveAudioPart(nowTime);
        }
        updateSelectVideoPart(nowTime);
        testCutEnable();
        updateTracksVisible(true);
    }

    public void updateSelectVideoPart(long nowTime) {
        if (!(selectStreamer instanceof VideoTrack)) {
            return;
        }
        // Nothing changes while the selected clip still contains the playhead.
        boolean isContain = selectStreamer.getPart().contains(nowTime);
        if (isContain) {
            return;
        }
        // The search runs from the last clip backwards, so at a time that two clips both contain,
        // the later clip is reported.
        for (int i = layerMaterial.getChildSize() - 1; i >= 0; i--) {
            MaterialPart childPart = layerMaterial.getChild(i);
            if (childPart.contains(nowTime)) {
                if (tracksListener != null && selectStreamer.getPart() != childPart) {
                    tracksListener.onUpdateSelectVideoPart(childPart);
                }
                break;
            }
        }
    }

    @Override
    protected void onAdjustNowPlayFrame() {
        if (tracksListener != null) {

            // A provisional seek; the final one, with isAffirm true, happens on touch release.
            tracksListener.seekPlayTime(nowTime,false);
            updateSelectVideoPart(nowTime);
        }
    }
    @Override
    protected void onSetProgress(long time) {
        // Pans by the gap between the time's pixel and the current X scroll, so the scroll lands
        // on that time; e.g. time at 1200 px and scroll at 900 pans by 300. A running animated
        // scroll is cancelled first so it does not undo the pan.
        double playTimeX = time2pix(time);
        double panXValue = playTimeX - getXScroll();
        if (isAudioMove) {
            moveAudioPart(time);
        }
        if (isAnimScrolling) {
            isAnimScrolling = false;
        }
        panBy(panXValue, 0);
        invalidate();
        updateSelectVideoPart(nowTime);
    }

    @Override
    protected void onUpdateKeyDetector() {
        updateKeyDetector();
    }

    /**
     * 更新片段裁剪状态
     */
    protected void testCutEnable() {
        // Only the first clip whose vertical middle lies at the playhead X (the current X scroll)
        // is tested; the loop stops after it.
        for (VideoTrack videoTrack : videoTracks) {
            float midY = videoTrack.getTopValue() + videoTrack.getTrackHeight() / 2.0f;
            if (!videoTrack.selectTrackPart((float) getXScroll(), midY)) {
                continue;
            }
            // Distances from the playhead to the clip edges are converted to ms by dividing by
            // pxTimeScale and multiplying by 1000; e.g. 10 px to the right edge at 50 px/s gives
            // 200 ms.
            double rightValue = videoTrack.getRightValue() - getXScroll();
            double rightTime = rightValue / videoTrack.getPxTimeScale() * 1000f;
            double leftValue = getXScroll() - videoTrack.getLeftValue();
            // A playhead within the clip's left padding past its start disables splitting
            // outright.
            if (videoTrack.getLeftValue() < getXScroll()//最左侧位置，或首尾转场衔接
                    && Math.abs(leftValue) < videoTrack.getLeftPadding()) {
                isCutEnable = false;
            } else {
                // Both sides must exceed 100 ms: at 50 px/s, 3 px from the left edge is 60 ms, so
                // splitting stays off even with 200 ms on the right.
                leftValue = leftValue / videoTrack.getPxTimeScale() * 1000f;
                //裁剪不能小于100ms
                if (leftValue > 100 && rightTime > 100) {
                    isCutEnable = true;
                } else {
                    isCutEnable = false;
                }
            }
            // Told in both cases, so the split button also turns off at a joint.
            if (tracksListener != null) {
                tracksListener.changeCutEnable(isCutEnable);
            }
            break;
        }
    }

    /**
     * 点击轨道Part回调
     * @param videoPart
     */
    private void callClickPart (BaseTrack videoPart){
        // A null track is ignored, and without a listener the tap has no effect here.
        if (videoPart==null){
            return;
        }
        MaterialPart part = videoPart.getPart();
        if (tracksListener != null) {
            tracksListener.onClickPart(part);
            // A tapped clip that does not hold the playhead moves it to the clip's start when the
            // clip lies ahead, otherwise to its end; e.g. a clip at 4000 to 6000 ms with the
            // playhead at 1000 ms moves it to 4000.
            if (videoPart instanceof VideoTrack && !part.contains(nowTime)){
                //当播放头不在所点击的clip片段内，播放头跳转到该片段的起始或结束位置
                if (part.getStartTime() > nowTime){
                    tracksListener.moveToTime(part.getStartTime());
                }else {
                    tracksListener.moveToTime(part.getEndTime());
                }
            }
        }

    }
    /**
     * 检测滚动边界是否有越界
     */
    @Override
    protected void checkScrollLimit() {
        // Computes how far X (allowed 0 to trackWidth) and the Y scroll of the band in trackMode
        // lie outside their bounds; the other band is not checked.
        double xOffset = 0;
        double yOffset = 0;
        double xScroll = getXScroll();
        double yScroll = getYScroll();
        if (xScroll < 0) {
            xOffset = -xScroll;
        }
        if (xScroll > trackWidth) {
            xOffset = trackWidth - xScroll;
        }
        if (trackMode == TrackMode.MIX) {
            if (yScroll < minYScroll) {
                yOffset = minYScroll - yScroll;
            }
            if (yScroll > maxYScroll) {
                yOffset = maxYScroll - yScroll;
            }
        } else if (trackMode == TrackMode.AUDIO) {
            if (audioYScroll < audioMinYScroll) {
                yOffset = audioMinYScroll - audioYScroll;
            }
            if (audioYScroll > audioMaxYScroll) {
                yOffset = audioMaxYScroll - audioYScroll;
            }
        }
        // Offsets above 5 px scroll back over 200 ms, smaller ones snap at once; e.g. an X scroll
        // of -12 gives +12 and animates, while -3 snaps to 0.
        if (Math.abs(xOffset) > 5 || Math.abs(yOffset) > 5) {
            scrollTracksBy(xOffset, yOffset, 200);
        } else {
            setXScroll(xScroll + xOffset);
            if (trackMode == TrackMode.MIX) {
                setYScroll(yScroll + yOffset);
            } else if (trackMode == TrackMode.AUDIO) {
                audioYScroll += yOffset;
            }
        }
    }


    /**
     * 面板拖动，处理分区换片时的操作
     *
     * @param x
     * @param y
     */
    private void moveSwapTrack(float x, float y) {
        // The horizontal offset is measured in canvas coordinates and the vertical one in raw view
        // pixels, between the previous and the current touch; onTouchEvent stores touchPoint after
        // each move, so the offsets are incremental.
        float X = (float) touchX2canvasX(touchPoint.x), cX = x;
        X = (float) touchX2canvasX(touchPoint.x);
        cX = (float) touchX2canvasX(x);
        float offsetX = cX - X, offsetY = y - touchPoint.y;
        moveVideoTrackPart.movePart(offsetX, offsetY);
        //检测自动移动功能
        int vWidth = getWidth();
        // A 40 dp zone at either view edge starts auto-scrolling, towards the start near the left
        // edge and towards the end near the right; only one thread is created.
        float autoMoveSp = DensityUtil.dp2px(getContext(), 40);
        if (x < autoMoveSp || (vWidth - x) < autoMoveSp) {
            if (autoMoveThread == null) {
                // Speed is 50 dp per second expressed per 20 ms step; e.g. if 50 dp is 150 px,
                // each step pans 3 px.
                float speed = dip2px(getContext(), 50) / 1000f * 20;
                if (x < autoMoveSp) {
                    autoMoveThread = new AutoMoveThread();
                    autoMoveThread.panX = -speed;
                    autoMoveThread.start();
                } else {
                    autoMoveThread = new AutoMoveThread();
                    autoMoveThread.panX = speed;
                    autoMoveThread.start();
                }
            }
        } else {
            // Leaving the zone stops the thread; outside the zone the insert position is tracked
            // here, inside it the thread tracks it.
            if (autoMoveThread != null) {
                autoMoveThread.runFlag = false;
                autoMoveThread = null;
            }
            testInsertPos(cX);
        }
        invalidate();
    }

    private void testInsertPos(float center) {

        // Each other clip's hit box is shifted right by half its left padding and widened by 2 dp
        // on each side; it is tested at a fixed height of 10 dp, so only the horizontal position
        // decides the hit.
        RectF trackRect = new RectF();
        float centerH = DensityUtil.dp2px(getContext(), 10);
        float mW = DensityUtil.dp2px(getContext(), 2);
        if (videoTracks == null || moveVideoTrackPart == null) {
            return;
        }
        boolean isHit = false;
        for (VideoTrack track : videoTracks) {
            if (track == moveVideoTrackPart) {
                continue;
            }
            float move_left = track.getLeftPadding() / 2;// 间隔过滤
            trackRect.set(track.getLeftValue() + move_left - mW, 0, track.getRightValue() + move_left + mW, getHeight());
            if (trackRect.contains(center, centerH)) {
                // The left half inserts before the clip, the right half after it; e.g. a hit box
                // from 100 to 300 with the finger at 250 puts the cursor at the box's right end
                // and insertPos at that clip's index plus one.
                float rectCenter = trackRect.left + trackRect.width() / 2;
                isHit = true;
                insertPos = videoTracks.indexOf(track);
                if (center < rectCenter) {
                    //标记插入位置
                    moveCursor(trackRect.left + mW);
                } else {
                    moveCursor(trackRect.right - mW);
                    insertPos += 1;
                }
                break;
            }
        }
        // Without a hit, a point beyond trackWidth means the end of the list and anything else the
        // start.
        if (!isHit) {
            if (center > trackWidth && videoTracks.size() > 0) {
                VideoTrack track = videoTracks.get(videoTracks.size() - 1);
                moveCursor(track.getRightValue() + track.getLeftPadding() / 2);
                insertPos = videoTracks.size();
            } else {
                moveCursor(0);
                insertPos = 0;
            }
        }
    }

    /**
     * Y stores the target, so repeated calls for the same spot start no new animation; X slides
     * from its current value to the target over 100 ms, the ValueAnimator serving only as a curve
     * sampled by elapsed time on each frame.
     */
    private void moveCursor(float left) {
        if (partSwapCursor.getY() != left) {
            partSwapCursor.setY(left);
            // 动画移动尺标
            float fromX = partSwapCursor.getX();
            ValueAnimator xAnim = ValueAnimator.ofFloat(fromX, left);
            xAnim.setDuration(100);
            long startTime = System.currentTimeMillis();
            runInMainAndRepaint(new Runnable() {
                @Override
                public void run() {
                    long time = System.currentTimeMillis();
                    double d = Math.min(100, time - startTime);
                    xAnim.setCurrentPlayTime((long) d);
                    float value = (float) xAnim.getAnimatedValue();
                    partSwapCursor.setX(value);
                    if (d < 100) {
                        runInMainAndRepaint(this);
                    }
                }
            });
        }
    }


    /**
     * 开始移动混合/音频轨道
     */
    @SuppressLint("MissingPermission")
    public void startMoveTrackPart(BaseTrack streamer) {
        // Only MyTouchStreamer tracks can move, and only when trackMode selects a row.
        if (!(streamer instanceof MyTouchStreamer)) {
            return;
        }
        TrackLayoutManager manager = getNowRowHandler();
        if (manager == null) {
            return;
        }
        // The row builds a placeholder that stands in for the track during the drag;
        // finishMoveTrackPart asks the same row to end the move.
        moveTrackPart = manager.createPlaceStreamer((MyTouchStreamer) streamer);
        moveTrackPart.setMove(true);
        if (movePartListener != null) {
            movePartListener.onMoveStart(moveTrackPart.getPart());
        }
        // Edge flags are cleared so the drag moves the whole track rather than one edge.
        selectLeftThumbFlag = false;
        selectRightThumbFlag = false;
        invalidate();
        // Vibrates for 100 ms through the system vibrator service as touch feedback.
        Vibrator vibrator = (Vibrator) TrackStyle.context
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    @Override
    protected MaterialChangeTracker.MaterialChangeListener getVideoChangeListener() {
        return new MaterialChangeTracker.MaterialChangeListener() {
            @Override
            public void onAddMaterial(int index, MaterialPart part, int position) {
                // 视频轨添加
                addVideoPart(index, part);
            }

            @Override
            public void onDelMaterial(MaterialPart part, int position) {
                // Deletion is animated unless the change comes from a restore.
                for (int i = 0; i < videoTracks.size(); i++) {
                    if (videoTracks.get(i).getPart() == part) {
                        delVideoPart(i, !isUpdateFromRestore);
                        break;
                    }
                }
            }
        };
    }

    @Override
    protected MaterialChangeTracker.MaterialChangeListener getAudioChangeListener() {
        return new MaterialChangeTracker.MaterialChangeListener() {
            @Override
            public void onAddMaterial(int index, MaterialPart part, int position) {
                addMusicPart(part);
            }

            @Override
            public void onDelMaterial(MaterialPart part, int position) {
                delPart(part, audioController);
            }
        };
    }

    /**
     * 拖动混合/音频轨道
     *
     * @param x 拖动时的x坐标
     * @param y 拖动时的y坐标
     */
    private void touchMoveTrackPart(float x, float y) {
        // Both points are converted to canvas coordinates, so the offset does not depend on
        // scroll; the Y conversion is touchY2canvasY in both bands.
        float touchMoveX = (float) touchX2canvasX(touchPoint.x), touchMoveY = (float) touchY2canvasY(touchPoint.y);
        float touchNowX = (float) touchX2canvasX(x), touchNowY = (float) touchY2canvasY(y);
        float offsetX = touchNowX - touchMoveX;
        float offsetY = touchNowY - touchMoveY;
        moveTrackPart.movePart(offsetX, offsetY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the stacking: stuck markers, a fading deleted track, the band-track
        // placeholder, mix and audio bands, background band and time measure, clips, transition
        // buttons, the selected track, the dragged clip with its cursor, then the add button and
        // the centre line.
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#17191A"));
        // startX puts canvas X 0 at the view's start location minus the X scroll; the two bands
        // use separate Y offsets.
        float startX = -(float) getXScroll() + getStartLocation();
        float startY = -(float) getYScroll();//轨道y轴绘制起始点
        float startAudioY = -(float) getAudioYScroll();//音频轨道y轴绘制起始点

        drawMixStreamers.clear();
        drawVideoPartHolders.clear();
        drawVideoPartHolders.addAll(videoTracks);
        drawMixStreamers.addAll(mixStreamers);

        drawAudioStreamers.clear();
        drawAudioStreamers.addAll(audioStreamers);
        canvas.translate(Math.round(startX), startY);
        BaseTrack firstVideoTrack = null, lastVideoTrack = null;
        float top = 0, bottom = 0;
        if (drawVideoPartHolders.size() > 0) {
            firstVideoTrack = drawVideoPartHolders.get(0);
            lastVideoTrack = drawVideoPartHolders.get(drawVideoPartHolders.size() - 1);
            top = firstVideoTrack.getTopValue();
            bottom = firstVideoTrack.getBottomValue();
            // bgTopPadding is the first clip's top minus 4 dp; with no clips, top and bottom stay
            // 0.
            bgTopPadding = top - DensityUtil.dp2px(getContext(), 4);
        }
        // Markers are drawn with the vertical scroll undone, so they stay in place while the mix
        // band scrolls.
        canvas.translate(0, -startY);//卡点渲染，独立于素材轨道滚动
        for (int i = 0; i < stuckStreamers.size(); i++) {
            StuckStreamer streamer = (StuckStreamer) stuckStreamers.get(i);
            streamer.update(pxTimeScale);
            streamer.draw(canvas);
        }
        canvas.translate(0, startY);
        if (animDelayStreamer != null) {
            animDelayStreamer.draw(canvas);
        }
        if (moveTrackPart != null) {
            moveTrackPart.draw(canvas);
        }
        // 混合轨道渲染-除掉当前选中片段
        for (BaseTrack mixStreamer : drawMixStreamers) {
            // Mix tracks are drawn only while their scrolled top lies above the clip row's top,
            // which hides those scrolled down under the row.
            if (mixStreamer != selectStreamer && mixStreamer.getTopValue() + startY < top) {
                mixStreamer.draw(canvas);
            }
        }
        // 垂直移动中的选中轨道放到上层绘制
        if (selectStreamer != null
                && drawMixStreamers.contains(selectStreamer)
                && selectStreamer.isMoveVertical()
                && selectStreamer.getTopValue() + startY < top) {
            // A selected track moving vertically is drawn here, above its own band, instead of
            // later with the clips.
            selectStreamer.draw(canvas);
        }

        // The base Y offset is removed and the audio band's own offset applied.
        canvas.translate(0, -startY);//音频轨道Y轴独立滚动
        canvas.translate(0, startAudioY);
        // 音频轨道渲染-除掉当前选中片段
        for (BaseTrack drawAudioStreamer : audioStreamers) {
            // Audio tracks are drawn only while their scrolled bottom lies below the clip row's
            // bottom.
            if (drawAudioStreamer != selectStreamer && drawAudioStreamer.getBottomValue() + startAudioY > bottom) {
                drawAudioStreamer.draw(canvas);
            }
        }
        // 垂直移动中的选中轨道放到上层绘制
        if (selectStreamer != null
                && audioStreamers.contains(selectStreamer)
                && selectStreamer.isMoveVertical()
                && selectStreamer.getBottomValue() + startAudioY > bottom) {
            selectStreamer.draw(canvas);
        }


        // These translations bring Y back to zero, so the background band behind the clip row, the
        // time measure and the clips are drawn without vertical scroll.
        canvas.translate(0, -startAudioY);
        canvas.translate(0, startY);
        canvas.translate(0, -startY);
        // 视频轨道背景
        canvas.drawRect(-getStartLocation() * 2, top, (float) (getXScroll() + getStartLocation() * 2), top + videoTrackHeight, bgMaskPaint);
        // 轨道时间尺
        trackTimeMeasure.drawBg(canvas, startX, startY);
        trackTimeMeasure.draw(canvas);
        // The play time label is drawn with the horizontal translation removed, in view
        // coordinates.
        canvas.translate(-startX, 0);
        trackTimeMeasure.drawPlayTime(canvas, nowTime);

        canvas.translate(startX, 0);
        for (BaseTrack streamer : drawVideoPartHolders) {
            if (streamer == moveVideoTrackPart) {
                continue;
            }
            streamer.draw(canvas);
        }
        //选中视频的前一个片段
        VideoTrack leftTrack = null;
        // The clip before the selected one is found so that its transition button is skipped along
        // with the selected clip's own.
        if (selectStreamer instanceof VideoTrack) {
            int index = videoTracks.indexOf(selectStreamer);
            if (index > 0) {
                leftTrack = videoTracks.get(index - 1);
            }
        }
        //绘制转场
        for (int i = 0; i < transButtons.size() - 1; i++) {
            // The loop stops one short, so the last button in the list is not drawn.
            MyVideoTransButton transButton = transButtons.get(i);
            BaseTrack streamer = transButton.getVideoPartHolder();
            if (streamer == selectStreamer) {
                continue;
            }
            if (streamer == leftTrack) {
                continue;
            }
            transButton.update(pxTimeScale);
            transButton.draw(canvas);
        }
        //绘制选中（顶层）
        if (selectStreamer != null && !selectStreamer.isMoveVertical()) {
            // The selected track, unless moving vertically, is drawn over clips and buttons.
            selectStreamer.draw(canvas);
        }

        if (moveVideoTrackPart != null) {
            partSwapCursor.draw(canvas);
            moveVideoTrackPart.draw(canvas);
        }
        // Back in view coordinates, the add button is laid out from the last clip's right edge; it
        // is drawn only when clips exist.
        canvas.translate(-Math.round(startX), 0);
        if (this.drawVideoPartHolders.size() > 0) {
            BaseTrack lastStreamer = this.drawVideoPartHolders.get(this.drawVideoPartHolders.size() - 1);
            addPartButton.layoutBar(lastStreamer.getRightValue(), lastStreamer.getTopValue(), lastStreamer.getTrackHeight()
                    , getWidth(), getXScroll(), startX);
            addPartButton.draw(canvas);
        }
        //绘制中心线
        drawCenterLine(canvas);
        canvas.translate(0, startY);
    }

    private void drawCenterLine(Canvas canvas) {
        centerLine.draw(canvas);
    }

    /**
     * 结束位移
     */
    protected void finishMoveTrackPart() {
        // Returns early when the placeholder has no part or no row is active, leaving
        // moveTrackPart set.
        if (moveTrackPart.getPart() == null) {
            return;
        }
        TrackLayoutManager nowRowHandler = getNowRowHandler();
        if (nowRowHandler == null) {
            return;
        }
        // The row ends the move and returns the track in its final place, or null.
        moveTrackPart = nowRowHandler.endMove();
        if (moveTrackPart == null) {
            return;
        }
        moveTrackPart.setMove(false);

        // 动画到排序位置后，赋予新时间-最终画面
        float newLocationX = moveTrackPart.getLeftValue();
        // The new start time follows the dropped left edge; e.g. an old start of 2000 ms and a
        // left edge that maps to 3500 ms move the material by +1500 ms.
        long oldStartTime = moveTrackPart.getPart().getStartTime();
        long newStartTime = pix2time(newLocationX);
        moveTrackPart.getPart().move(newStartTime - oldStartTime);
        moveTrackPart.update();
        if (moveTrackPart != null && movePartListener != null) {
            movePartListener.onMoveFinish(moveTrackPart.getPart());
        }
        BaseTrack streamer = moveTrackPart;
        // Cleared before the background work, so later touches no longer treat a move as active.
        moveTrackPart = null;
        // Material reordering and the full relayout run on disposeExecutor; the repaint is posted
        // back to the main handler.
        disposeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                shotMaterialFromRow(streamer);
                audioController.clearTracks();
                mixController.clearTracks();
                updateAllTrackCoords();
                handler.post(() -> {
                    invalidate();
                });
            }
        });
    }

    /**
     * Example: view Y 600 with an audio scroll of 80 gives canvas Y 680.
     */
    protected double touchAudioY2canvasY(double touchY) {
        //音频轨道使用独立的Y轴滚动值
        return touchY + audioYScroll;
    }


    /**
     * Returns false when disabled so the touch is not consumed; every other event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // A new gesture clears the scale, animated-scroll and fling flags before the detectors see
        // it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isOnScale = false;
            isAnimScrolling = false;
            isOnFiling = false;
        }
        // The scale detector sees every event; the gesture detector is skipped while a pinch runs,
        // so a pinch does not also scroll.
        mScaleDetector.onTouchEvent(event);
        if (!isOnScale) {
            mGesture.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(event.getX(), event.getY());
            // A clip still in move state at a new touch is re-centred under the finger by the
            // distance between finger and clip centre.
            if (moveVideoTrackPart != null && moveVideoTrackPart.isMove()) {
                double touchX = touchX2canvasX(touchPoint.x);
                double touchY = touchPoint.y;
                double leftPadding = touchX - moveVideoTrackPart.getLeftValue() - moveVideoTrackPart.getTrackWidth() / 2.0;
                double topPadding = touchY - moveVideoTrackPart.getTopValue() - moveVideoTrackPart.getTrackHeight() / 2.0f;
                moveVideoTrackPart.postLeftMobile((float) -leftPadding);
                moveVideoTrackPart.postTopMobile((float) -topPadding);
            }
            if (tracksListener != null){
                tracksListener.onPausePlay();
            }
            // The touched half picks the band: MIX above the middle, AUDIO below.
            if (event.getY() < getHeight() / 2.0f) {
                trackMode = TrackMode.MIX;
            } else {
                trackMode = TrackMode.AUDIO;
            }
        }
        // Drags use touchPoint as the previous position, so it is updated only after them.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (moveVideoTrackPart != null) {
                moveSwapTrack(event.getX(), event.getY());
            }
            if (moveTrackPart != null) {
                touchMoveTrackPart(event.getX(), event.getY());
            }
            touchPoint.set(event.getX(), event.getY());
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (movePartListener != null) {
                movePartListener.onLongClickFinish();
            }

            // A finished clip or track move replaces the bounds check, since both finish methods
            // set the scroll or relayout themselves.
            boolean isCheckScrollLimit = true;
            if (autoMoveThread != null) {
                autoMoveThread.runFlag = false;
                autoMoveThread = null;
            }

            if (moveVideoTrackPart != null) {
                finishMoveVideoTrack(event.getX());
                isCheckScrollLimit = false;
            }
            if (moveTrackPart != null) {
                finishMoveTrackPart();
                isCheckScrollLimit = false;
            }
            // A release with a selected track commits any edge drag in progress.
            if (selectStreamer != null) {
                onTouchUpSelectTrackPart(selectLeftThumbFlag, selectRightThumbFlag);
            }
            selectLeftThumbFlag = false;
            selectRightThumbFlag = false;

            // Bounds are checked only when no fling or animated scroll is running, so the check
            // does not cut it short.
            if (isCheckScrollLimit && !isOnFiling && !isAnimScrolling) {
                checkScrollLimit();
            }
            //校正显示帧
            affirmNowPlayFrame();
            if (isChangeScale){
                updateTracksVisible(true);
            }
            //释放缩放因子
            if (event.getPointerCount() <= 1) {
                isOnScale = false;
            }
            invalidate();
        }
        return true;
    }

    /**
     * 矫正显示帧
     */
    protected void affirmNowPlayFrame() {
        if (tracksListener != null) {
            tracksListener.seekPlayTime(nowTime,true);
        }
    }

    protected void finishMoveVideoTrack(float touchX) {

        // Nothing happens without a dragged clip or with an insert position outside 0 to size; the
        // clip then stays in move state.
        if (moveVideoTrackPart == null) {
            return;
        }
        if (insertPos < 0 || insertPos > videoTracks.size()) {
            return;
        }
        moveVideoTrackPart.setMove(false);
        moveVideoTrackPart.setWaitMobile(false);
        for (VideoTrack videoTrackPartHolder : videoTracks) {
            videoTrackPartHolder.setWaitMobile(false);
        }
        // Clips leave the packed drag layout and return to positions taken from their start times.
        updateAllTrackCoords();
        float videoTrackTopValue = moveVideoTrackPart.getTopValue();
        //添加视频
        int dstIndex = insertPos;
        // The scroll goes 1 dp past the right edge of the clip before the insert point, or to 1 dp
        // when inserting first, then is clamped to 0 to trackWidth.
        double pickVideoX = 0;
        if (insertPos > 0) {
            pickVideoX = videoTracks.get(insertPos - 1).getRightValue();
        }
        double newScrollX = pickVideoX + DensityUtil.dp2px(getContext(), 1f);
        setXScroll(newScrollX);
        if (getXScroll() < 0) {
            setXScroll(0);
        }
        if (getXScroll() > trackWidth) {
            setXScroll(trackWidth);
        }
        float videoTargetLeft = (float) (touchX2canvasX(touchX) - moveVideoTrackPart.getTrackWidth() / 2);

        moveVideoTrackPart.postLocationData(videoTargetLeft, videoTrackTopValue, videoTargetLeft, videoTrackTopValue);

        updateTracksVisible(true);

        List<BaseTrack> allTracks = getAllTrackList();
        for (BaseTrack track : allTracks) {
            track.setAlpha(255);
        }
        for (BaseTrack track : stuckStreamers) {
            track.setAlpha(255);
        }
        MaterialPart materialPart = moveVideoTrackPart.getPart();
        moveVideoTrackPart = null;
        // Hidden widgets fade back in over 300 ms; the material is inserted only when the fade
        // completes.
        long startTime = System.currentTimeMillis();
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                double d = Math.min(300, time - startTime);
                // The labelled block returns on every frame before 300 ms; breaking out of it on
                // the last frame reaches the insertion below, which therefore runs once.
                preBack:
                {
                    double ad = easeOut(d, 0, 255, 300);
                    if (PicSlideTracksView.this.videoTracks == null) {
                        return;
                    }
                    for (MyVideoTransButton transButton : transButtons) {
                        transButton.setAlpha((int) ad);
                    }
                    trackTimeMeasure.setAlpha((int) ad);
                    if (addPartButton != null) {
                        addPartButton.setAlpha((int) ad);
                    }
                    onAlphaWidgets((int) ad);
                    if (d < 300) {
                        runInMainAndRepaint(this);
                    } else {
                        break preBack;
                    }
                    return;
                }
                // The clip's material goes back into the layer at the chosen index; the host is
                // then moved to the time at the current scroll and told the move finished.
                layerMaterial.addChild(dstIndex, materialPart);
                handler.post(() -> {
                    if (tracksListener != null) {
                        tracksListener.moveToTime(pix2time(getXScroll()));
                    }
                    if (movePartListener != null) {
                        movePartListener.onMoveFinish(materialPart);
                    }
                });

            }
        });
    }

    @Override
    protected MaterialChangeTracker.MaterialChangeListener getMixChangeListener() {
        return new MaterialChangeTracker.MaterialChangeListener() {
            @Override
            public void onAddMaterial(int index, MaterialPart part, int position) {
                // Tracks are chosen by main material: text gives a TextTrack; a texture gives a
                // PIP track for a MixerMaterial or local video or image, a sticker otherwise; then
                // effect types give an EffectTrack; anything else gets no track.
                BaseTrack mixTrack = null;
                //主素材
                MaterialPart mainPart = part.getMainMaterial();
                if (mainPart instanceof TextMaterial) {
                    mixTrack = createTextTrackPartHolder(part);
                } else if (mainPart instanceof TextureMaterial) {
                    if (part instanceof MixerMaterial ||
                            isPIPMaterial(part)) {
                        mixTrack = addPIPPart(part);
                    } else {
                        mixTrack = createStickerTrackPartHolder(part);
                    }
                } else if (PicSlideTracksView.this.isEffectMaterial(part)) {
                    mixTrack = createEffectTrackPartHolder(part);
                }
                if (mixTrack == null) {
                    return;
                }
                // Movable mix tracks snap to stuck-point markers through alignCoordsBack.
                if (mixTrack instanceof MyTouchStreamer) {
                    ((MyTouchStreamer) mixTrack).setAlignCoordsBack(alignCoordsBack);
                }
                mixStreamers.add(mixTrack);
                mixController.addTrack(mixTrack);
                // New mix tracks fade in over 300 ms from alpha 0.
                animAlphaTrack(mixTrack, true, true);

            }

            @Override
            public void onDelMaterial(MaterialPart part, int position) {
                delPart(part, mixController);
            }
        };
    }

    /**
     * 是否为特效类素材
     *
     * @param part
     * @return
     */
    protected boolean isEffectMaterial(MaterialPart part) {
        // Any of these three types counts as an effect; the check is on the part itself, not its
        // main material.
        return part instanceof FilterMaterial
                || part instanceof CanvasFrameMaterial
                || part instanceof BlandWrapper;
    }

    /**
     * 本地的视频或图片素材作为画中画
     */
    public boolean isPIPMaterial(MaterialPart part) {
        // Any other location type, or another media type, makes the material a sticker in
        // getMixChangeListener.
        MediaPath path = part.getMainMaterial().getMediaPart().getMediaPath();
        MediaPath.MediaType mediaType = path.getMediaType();
        return path.getLocationType() == MediaPath.LocationType.SDCARD
                && (mediaType == MediaPath.MediaType.VIDEO || mediaType == MediaPath.MediaType.IMAGE);
    }

    /**
     * 选中要删除的part，然后回收存储器
     *
     * @param part 要删除的part
     */
    public void delPart(MaterialPart part, TrackLayoutManager manager) {
        // Clip tracks are removed from the candidates, so only mix and audio tracks are searched;
        // the first match is taken out of its list and row.
        List<BaseTrack> tracks = getAllTrackList();
        tracks.removeAll(videoTracks);
        for (BaseTrack streamer : tracks) {
            if (streamer.getPart() != part) {
                continue;
            }
            if (mixStreamers.contains(streamer)) {
                mixStreamers.remove(streamer);
            } else if (audioStreamers.contains(streamer)) {
                audioStreamers.remove(streamer);
            }
            // With no manager the track leaves its list but not its row, and no refresh follows.
            if (manager == null) {
                return;
            }
            manager.removeTrack(streamer);
            // Kept in animDelayStreamer so onDraw keeps painting it while it fades out;
            // animAlphaTrack clears it at the end.
            animDelayStreamer = streamer;
            animAlphaTrack(streamer, false, false);
            break;
        }
        updateMultipleTracks();
    }

    /**
     * 动画移动首部/尾部轨道，腾出放置位置
     *
     * @param index 开始序号
     * @param x     偏移距离
     * @param isRight 是否将当前轨道右移
     */
    private void moveBackMoveTrack(int index, float x,boolean isRight) {
        // Every clip from index onward shifts by x over 300 ms on an ease-out curve; each frame
        // applies only the change since the previous frame (oldX), so the shifts add up to x.
        // Example: running totals of 40 then 65 give steps of 40 and 25.
        double targetX = x;
        long startTime = System.currentTimeMillis();
        List<VideoTrack> moveTracks = new ArrayList<>();
        for (int i = index; i < videoTracks.size(); i++) {
            VideoTrack track = videoTracks.get(i);
            moveTracks.add(track);
        }
        runInMainAndRepaint(new Runnable() {
            double oldX = 0;

            @Override
            public void run() {
                long time = System.currentTimeMillis();
                double d = Math.min(300, time - startTime);
                double ad = easeOut(d, 0, targetX, 300);
                if (videoTracks == null) {
                    return;
                }
                for (VideoTrack track : moveTracks) {
                    if (isRight){
                        track.postRightMobile((float) (ad - oldX));
                    }else {
                        track.postLeftMobile((float) (ad - oldX));
                        // Left shifts refresh visible ranges each frame; right shifts do not.
                        updateTracksVisible(true);
                    }
                }
                oldX = ad;
                if (d < 300) {
                    runInMainAndRepaint(this);
                } else {
                    // At the end coordinates are recomputed from material times.
                    updateMultipleTracks();
                }
            }
        });

    }

    /**
     * 动画删除指定索引的视频轨道，前后轨道同时平移
     *
     * @param index
     */
    protected void delVideoPart(int index, boolean isAnim) {
        // Works on a copy, so index refers to the order at call time while videoTracks changes
        // later.
        List<VideoTrack> track = new ArrayList<>(videoTracks);
        VideoTrack delTrack = track.get(index);
        // The clip's transition button and transition materials are removed first; the previous
        // clip's button is looked up so it can fade along with the deleted clip.
        delTransButton(delTrack);
        //上一个片段的转场按钮
        MyVideoTransButton preTransButton = null;
        if (index > 0) {
            VideoTrack preTrack = track.get(index - 1);// 上一个
            for (MyVideoTransButton myVideoTransButton : transButtons) {
                if (myVideoTransButton.getVideoPartHolder() == preTrack) {
                    preTransButton = myVideoTransButton;
                    break;
                }
            }
        }
        // Width and time measure follow the new layer duration before the animation starts.
        updateTrackWidth();

        //刻度尺改变刻度尺宽度
        trackTimeMeasure.update(pxTimeScale, trackWidth, layerMaterial.getDuration());

        //前后移动列队
        List<BaseTrack> backRangeTrackList = new ArrayList<>();
        for (int i = index + 1; i < track.size(); i++) {
            backRangeTrackList.add(track.get(i));
        }
        List<BaseTrack> frontRangeTrackList = new ArrayList<>();
        for (int i = 0; i < index; i++) {
            frontRangeTrackList.add(track.get(i));
        }
        // Back clips move by oldTransX, the negative of backRangeX, and front clips by
        // frontRangeX; both start from the first back clip's left padding and the current X
        // scroll.
        double leftPadding = 0, backRangeX = 0, frontRangeX = 0;
        if (backRangeTrackList.size() > 0) {
            leftPadding = -backRangeTrackList.get(0).getLeftPadding();
            backRangeX = leftPadding + getXScroll() - backRangeTrackList.get(0).getLeftValue();
        }
        if (frontRangeTrackList.size() > 0) {
            frontRangeX = leftPadding + getXScroll() - frontRangeTrackList.get(frontRangeTrackList.size() - 1).getRightValue();
        }
        double oldTransX = -backRangeX;
        double oldScrollPadding = frontRangeX;
        long startTime = System.currentTimeMillis();
        MyVideoTransButton upTransButton = preTransButton;
        if (isAnim){
            double finalFrontRangeX = frontRangeX;
            runInMainAndRepaint(new Runnable() {
                double lastBackX = 0;
                double lastFrontX = 0;

                @Override
                public void run() {
                    long time = System.currentTimeMillis();
                    double d = Math.min(300, time - startTime);
                    // The deleted clip fades from 255 to 0 while its neighbours slide by the eased
                    // offsets, applied as per-frame deltas.
                    double ad = easeOut(d, 0, 255, 300);//消失
                    double am = easeOut(d, 0, oldTransX, 300);//后方轨道偏移量
                    double an = easeOut(d, 0, oldScrollPadding, 300);//前方轨道偏移量
                    int alpha = (int) Math.round(255 - ad);
                    delTrack.setAlpha(alpha);
                    if (upTransButton != null) {
                        upTransButton.setAlpha(alpha);
                    }
                    for (BaseTrack trackStreamer : backRangeTrackList) {
                        trackStreamer.postLeftMobile((float) (am - lastBackX));
                    }
                    for (BaseTrack trackStreamer : frontRangeTrackList) {
                        trackStreamer.postRightMobile((float) (an - lastFrontX));
                    }
                    updateTracksVisible(true);
                    lastBackX = am;
                    lastFrontX = an;

                    if (d < 300) {
                        runInMainAndRepaint(this);
                    } else {
                        if (videoTracks == null) {
                            return;
                        }
                        // After 300 ms the clip is removed and the scroll corrected: by the front
                        // shift minus 2 px when earlier clips exist, otherwise by the deleted
                        // clip's width minus oldTransX.
                        if (videoTracks.size() > 0) {
                            try {
                                videoTracks.remove(delTrack);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (frontRangeTrackList.size()>0){
                                setXScroll(getXScroll() - (finalFrontRangeX - 2));
                            }else {
                                setXScroll(getXScroll() - (delTrack.getTrackWidth() - oldTransX));
                            }
                        }
                        if (upTransButton != null) {
                            upTransButton.setAlpha(255);
                        }
                        updateMultipleTracks();
                        double finalXScroll = getXScroll();
                        // finalXScroll is captured before alignmentXScroll runs, and the host is
                        // moved to that time.
                        handler.post(() -> {
                            alignmentXScroll();
                            updateTracksVisible(true);
                            invalidate();
                            if (tracksListener != null) {
                                tracksListener.moveToTime(pix2time(finalXScroll));
                            }
                        });
                    }
                }
            });
        }else {
            // Restore path: the clip is removed at once without animation.
            videoTracks.remove(delTrack);
            updateTracksVisible(true);
            updateMultipleTracks();
        }
    }

    protected void delTransButton(BaseTrack streamer) {
        //转场删除按钮
        MyVideoTransButton delTransButton = null;
        // The first button bound to the track is removed, transitions tied to its material are
        // cleared, and the remaining buttons are re-sorted by their own ordering.
        for (MyVideoTransButton transButton : transButtons) {
            BaseTrack videoPartHolder = transButton.getVideoPartHolder();
            if (videoPartHolder == streamer) {
                delTransButton = transButton;
                break;
            }
        }
        clearVideoPartTrans(streamer.getPart());
        if (delTransButton != null) {
            transButtons.remove(delTransButton);
        }
        Collections.sort(transButtons);
    }

    private void clearVideoPartTrans(MaterialPart part) {
        List<VideoTransMaterial> deleteTransMaterials = new ArrayList<>();
        // A transition belongs to the clip when its range contains the clip start plus half the
        // transition's length; e.g. a clip starting at 5000 ms and a 1000 ms transition test 5500
        // ms. Transitions observing the clip are collected too.
        for (int i = 0; i < layerMaterial.getMaterialSize(); i++) {
            MaterialPart material = layerMaterial.getMaterial(i);
            if (material instanceof VideoTransMaterial
                    && material.contains(part.getStartTime() + material.getDuration() / 2)) {
                deleteTransMaterials.add((VideoTransMaterial) material);
            }
        }
        for (int i = 0; i < part.getObserverCount(); i++) {
            MaterialObserver observer = part.getObserver(i);
            if (observer instanceof VideoTransMaterial) {
                deleteTransMaterials.add((VideoTransMaterial) observer);
            }
        }
        // Each collected transition leaves the layer and stops observing the clip.
        for (VideoTransMaterial material : deleteTransMaterials) {
            ProjectX.ProjectEvent.MATERIAL_CHANGE.create("cancel_save_to_draft");
            layerMaterial.delMaterial(material);
            part.delObserver(material);
        }
    }


    /**
     * 按开始时间重排视频轨道和转场按钮
     */
    @Override
    protected void onUpdateTrackData() {
        // Skipped during a clip reorder. Sorting works on copies and the live lists are swapped on
        // the main handler afterwards, so updateMultipleTracks below still sees the old order.
        if (moveVideoTrackPart != null) {
            return;
        }
        List<VideoTrack> tracks = new ArrayList<>(videoTracks);
        List<MyVideoTransButton> transs = new ArrayList<>(transButtons);
        try {
            Collections.sort(tracks, new Comparator<VideoTrack>() {
                @Override
                public int compare(VideoTrack o1, VideoTrack o2) {
                    // Ascending start time; equal starts compare as 0.
                    return (int) (o1.getPart().getStartTime() - o2.getPart().getStartTime());
                }
            });
            Collections.sort(transs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateMultipleTracks();
        updateTracksVisible(true);

        handler.post(() -> {
            videoTracks.clear();
            videoTracks.addAll(tracks);
            transButtons.clear();
            transButtons.addAll(transs);
            invalidate();
        });
    }

    /**
     * Hook called on each frame of the widget fades with the current alpha, 0 to 255; it does
     * nothing here.
     */
    protected void onAlphaWidgets(int alpha) {
    }


    /**
     * 直接移动时间轴/画面
     *
     * @param touchEventX 横轴偏移量
     * @param yDistance   纵轴偏移量
     */
    @Override
    protected synchronized void panBy(double touchEventX, double yDistance) {
        // X scroll always moves; the Y distance goes to the band chosen by trackMode and is
        // dropped in any other mode.
        double xScroll = getXScroll();
        double yScroll = getYScroll();
        setXScroll(xScroll + touchEventX);
        if (trackMode == TrackMode.MIX) {
            setYScroll(yScroll + yDistance);
        } else if (trackMode == TrackMode.AUDIO) {
            setAudioYScroll(audioYScroll + yDistance);
        }
        onPanBy();
    }

    @Override
    protected void onPanBy() {
        testCutEnable();
        updateTracksVisible(true);
    }

    /**
     * 按缩放因子更新时间轴像素比例，超过最大值时保持原比例
     *
     * @param scaleFactor
     */
    protected void postTrackScale(float scaleFactor) {
        // The time under the screen centre is recorded, the scale changed, and the scroll
        // recomputed with the new scale so that time stays under the centre.
        float screenCenterX = ((float) getWidth() / 2) - getStartLocation();// 缩放中心点
        long centerX = pix2time(getXScroll() + screenCenterX);
        float timeScale = pxTimeScale;
        timeScale *= scaleFactor;
        float rScale = timeScale;
        // A product above the maximum keeps the old scale instead of clamping; e.g. max 255, scale
        // 200 and factor 1.5 give 300, so 200 stays.
        if (rScale > maxPxTimeScale) {
            rScale = pxTimeScale;
        }
        pxTimeScale = rScale;
        double setX = time2pix(centerX) - screenCenterX;
        setXScroll(setX);
        testCutEnable();
        updateAllTrackCoords();
        // Thumbnail loading is paused during the pinch; touch up resumes it through isChangeScale.
        updateTracksVisible(false);
        if (layerMaterial != null) {
            trackTimeMeasure.update(pxTimeScale, trackWidth, layerMaterial.getDuration());
        }
        invalidate();
    }

    /**
     * 时间轴释放时的具体处理方法
     */
    private void onTouchUpSelectTrackPart(boolean isStartLeft, boolean isEndRight) {
        // The selection at release is captured, then the edge work runs on disposeExecutor.
        BaseTrack selectTrackPartHolder = selectStreamer;
        disposeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (selectTrackPartHolder == null || selectTrackPartHolder.getPart() == null) {
                    return;
                }
                double sPxTicks = time2pix(nowTime);
                //按压时间轴吸附最小范围
                float adsorption = DensityUtil.dp2px(getContext(), 10);
                if (isStartLeft) {
                    float leftValue = selectTrackPartHolder.getLeftValue();
                    // Non-clip tracks cannot start before 0 or end after trackWidth.
                    if (!(selectTrackPartHolder instanceof VideoTrack) && leftValue < 0) {
                        leftValue = 0;
                    }
                    if (Math.abs(leftValue - sPxTicks) < adsorption) {
                        leftValue = (float) sPxTicks;
                    }
                    long startTime = pix2time(leftValue);
                    selectTrackPartHolder.changeStartTime(startTime);
                }
                if (isEndRight) {
                    float rightValue = selectTrackPartHolder.getRightValue();
                    if (!(selectTrackPartHolder instanceof VideoTrack) && rightValue > trackWidth) {
                        rightValue = trackWidth;
                    }
                    if (Math.abs(rightValue - sPxTicks) < adsorption) {
                        rightValue = (float) sPxTicks;
                    }
                    long endTime = pix2time(rightValue);
                    selectTrackPartHolder.changeEndTime(endTime);
                }
                // After an edge change the material order is rebuilt, both rows cleared and a
                // material-change event sent.
                if (isStartLeft || isEndRight) {
                    shotMaterialFromRow(selectTrackPartHolder);
                    mixController.clearTracks();
                    audioController.clearTracks();
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.create("cancel_save_to_draft"));
                }
                handler.post(() -> {
                    if (tracksListener != null) {
                        // For non-clip tracks the playhead follows a released end edge lying
                        // beyond 85% of the view width, or a start edge before 15%; otherwise it
                        // stays at nowTime.
                        if (!(selectTrackPartHolder instanceof VideoTrack)) {
                            if (isEndRight) {
                                float endValue = selectTrackPartHolder.getRightValue();
                                if (canvasX2touchX(endValue) > getWidth() * 0.85f) {
                                    tracksListener.changePartTime(selectTrackPartHolder.getPart().getEndTime());
                                } else {
                                    tracksListener.changePartTime(nowTime);
                                }
                            }

                            if (!(selectTrackPartHolder instanceof VideoTrack) && isStartLeft) {
                                float leftValue = selectTrackPartHolder.getLeftValue();
                                if (canvasX2touchX(leftValue) < getWidth() * 0.15f) {
                                    tracksListener.changePartTime(selectTrackPartHolder.getPart().getStartTime());
                                } else {
                                    tracksListener.changePartTime(nowTime);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新所有轨道坐标
     */
    protected void updateAllTrackCoords() {
        // Recomputes the width, clamps X scroll to it, rescales every band track and places every
        // clip at its start time's pixel.
        updateTrackWidth();
        float videoTrackTopValue = getVideoTrackTopValue();

        if (getXScroll() > trackWidth) {
            setXScroll(trackWidth);
        }
        List<BaseTrack> tracks = getAllStreamerTrackList();
        for (BaseTrack track : tracks) {
            track.setPxTimeScale(pxTimeScale);
            track.update();
        }
        // A copy is iterated so the 230 ms frame loop below keeps its own list even if videoTracks
        // changes meanwhile.
        List<VideoTrack> videoTracksCopy = new ArrayList<>(videoTracks);
        for (VideoTrack track : videoTracksCopy) {
            track.setPxTimeScale(pxTimeScale);
            track.update();
            float targetLeft = (float) time2pix(track.getPart().getStartTime());
            track.postLocationData(targetLeft, videoTrackTopValue, targetLeft, videoTrackTopValue);
        }
        if (mixController != null) {
            mixController.layoutAll();
        }
        if (audioController != null) {
            audioController.layoutAll();
        }
        long startTime = System.currentTimeMillis();
        // Both ends come from getVideoTrackTopValue at this moment. For 230 ms each frame sets
        // clip tops and the cursor top from the animator; band tracks' own top animation is
        // switched off meanwhile and back on at the end.
        final ValueAnimator animator = ValueAnimator.ofFloat(videoTrackTopValue, getVideoTrackTopValue());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(230);
        for (BaseTrack track : tracks) {
            if (track instanceof MyTouchStreamer) {
                MyTouchStreamer touchStreamer = (MyTouchStreamer) track;
                touchStreamer.setTopAnimEnable(false);
            }
        }
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long passTime = System.currentTimeMillis() - startTime;
                double d = passTime;
                d = Math.min(230, d);
                animator.setCurrentPlayTime((long) d);
                float value = (float) animator.getAnimatedValue();
                for (VideoTrack track : videoTracksCopy) {
                    track.setTopMobile(value);
                }
                partSwapCursor.setTop(value);
                if (d < 230) {
                    runInMainAndRepaint(this);
                } else {
                    for (BaseTrack track : tracks) {
                        if (track instanceof MyTouchStreamer) {
                            MyTouchStreamer touchStreamer = (MyTouchStreamer) track;
                            touchStreamer.setTopAnimEnable(true);
                        }
                    }
                    invalidate();
                }
            }
        });

        handler.post(()->{
            invalidate();
        });
    }

    /**
     * 更新选中Track坐标
     */
    public void updateCoordSelectStreamer() {
        // The selected track is rescaled at once; the row relayout in both controllers runs later
        // on disposeExecutor.
        BaseTrack streamer = selectStreamer;
        if (streamer == null) {
            return;
        }
        streamer.setPxTimeScale(pxTimeScale);
        streamer.update();
        disposeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mixController.relayout(streamer);
                mixController.layoutTracks(streamer);
                audioController.relayout(streamer);
                audioController.layoutTracks(streamer);
            }
        });
    }

    /**
     * 选取片段-根据素材
     * 选中后，如轨道不在可见区域，则滚动到可见位置
     */
    public void selectTracksPart(CloneableSplittable part) {
        //已经选中时不做重复操作
        if (selectStreamer != null && selectStreamer.getPart() == part && selectStreamer.isSelect()) {
            return;
        }
        // Finds the track holding this exact part object among clips, audio and mix tracks.
        BaseTrack holder = null;
        for (BaseTrack track : getAllTrackList()) {
            if (track.getPart() == part) {
                holder = track;
                break;
            }
        }
        if (holder == null) {
            return;
        }
        // Switching from one clip to another swaps the selection without animation; from any other
        // track the old one is unselected normally.
        boolean isRefreshStreamer = true;
        if (selectStreamer != null) {
            if (selectStreamer instanceof VideoTrack) {
                isRefreshStreamer = false;
                VideoTrack track = (VideoTrack) selectStreamer;
                track.setSelectNoAnim(false);
            } else {
                unSelectStreamer();
            }
        }
        selectStreamer = holder;
        if (selectStreamer instanceof VideoTrack) {
            if (isRefreshStreamer) {
                selectStreamer.setSelect(true);
            } else {
                VideoTrack track = (VideoTrack) selectStreamer;
                track.setSelectNoAnim(true);
            }
        } else {
            selectStreamer.setSelect(true);
            //控制轨道显示
            if (selectStreamer.getPart().getMainMaterial() instanceof AudioMaterial) {
                // An audio track outside the audio band's visible area is scrolled in with a 5 dp
                // margin, clamped to the audio bounds, over 300 ms.
                double botY = selectStreamer.getBottomValue() - getAudioYScroll();
                double topY = selectStreamer.getTopValue() - getAudioYScroll() - selectStreamer.getTrackHeight();
                double border = audioController.getMoveBorder();
                getVideoTrackTopValue();
                if (topY < border || getHeight() < botY) {
                    double offset = topY < border ? topY - border - DensityUtil.dp2px(getContext(), 5) :
                            botY - getHeight() + selectStreamer.getTrackHeight() + DensityUtil.dp2px(getContext(), 5);
                    offset = botY - offset;
                    double newScroll = getAudioYScroll() + offset;
                    double scrollY = offset;
                    if (newScroll < audioMinYScroll) {
                        scrollY = audioMinYScroll - getAudioYScroll();
                    }
                    if (newScroll > audioMaxYScroll) {
                        scrollY = audioMaxYScroll - getAudioYScroll();
                    }
                    scrollTracksBy(0, scrollY, 300);
                }
            } else {
                // A mix track must sit below the time measure mask plus 5 dp and above the clip
                // row; otherwise it is scrolled to 10 dp below the mask or 20 dp above the row.
                // Example: mask 100 and 10 dp as 30 px give a target of 130, so a top at 40
                // scrolls by -90, clamped to minYScroll.
                double topY = selectStreamer.getTopValue() - getYScroll();
                double topBorder = trackTimeMeasure.getBgMaskHeight() + DensityUtil.dp2px(getContext(), 5);
                double videoTop = getVideoTrackTopValue() - selectStreamer.getTrackHeight();
                if (topY < topBorder || videoTop < topY) {
                    double offset = topY < topBorder ? trackTimeMeasure.getBgMaskHeight() + DensityUtil.dp2px(getContext(), 10) :
                            getVideoTrackTopValue() - selectStreamer.getTrackHeight() - DensityUtil.dp2px(getContext(), 20);
                    offset = topY - offset;
                    double newScroll = getYScroll() + offset;
                    double scrollY = offset;
                    if (newScroll < minYScroll) {
                        scrollY = minYScroll - getYScroll();
                    }
                    if (newScroll > maxYScroll) {
                        scrollY = maxYScroll - getYScroll();
                    }
                    scrollTracksBy(0, scrollY, 300);
                }
            }
        }
        invalidate();
    }

    public void setAllVideoTransButtonUnSelect() {
        for (MyVideoTransButton transButton : transButtons) {
            transButton.getVideoPartHolder().setSelectButton(false);
        }
        invalidate();
    }

    /**
     * 纵向滚动，使选中的非视频轨道移动到指定位置
     */
    public void moveToSelectPart () {
        // Nothing to do when exactly one non-clip track exists.
        List<BaseTrack> trackList = getAllTrackList();
        int trackSize = trackList.size() - videoTracks.size();
        if (trackSize == 1) {
            return;
        }
        double offset = 0;
        if (selectStreamer != null && !(selectStreamer instanceof VideoTrack)) {
            float trackTop = (float) (selectStreamer.getTopValue() - getYScroll());
            // The target top is half the free height minus one track height; e.g. height 800,
            // track 50, current top 100: (750 / 2 - 50) - 100 = 225, so offset -225, animated over
            // 300 ms because it exceeds scrollMoveLimit.
            double y = ((getHeight() - selectStreamer.getTrackHeight())/2.0f - selectStreamer.getTrackHeight()) - trackTop;
            offset = y;
            offset = -offset;
            if (Math.abs(offset) > scrollMoveLimit) {
                scrollTracksBy(0, offset, 300);
            } else {
                scrollTracksBy(0,offset);
                invalidate();
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The row top depends on view height, so every coordinate is recomputed.
        updateAllTrackCoords();
    }

    /**
     * 添加视频
     *
     * @param index        添加到的索引位置
     * @param videoPartTmp 要添加的视频片段
     */
    protected VideoTrack addVideoPart(int index, MaterialPart videoPartTmp) {
        VideoTrack streamer = createVideoTrackPartHolder(videoPartTmp);
        videoTracks.add(index, streamer);
        if (streamer == null) {
            return null;
        }
        // New clips start transparent at their start time's pixel, or at 0 when first, and fade in
        // below.
        float videoTop = getVideoTrackTopValue();
        streamer.setAlpha(0);
        if (index > 0 && videoTracks.size() > index - 1) {
            double mobileX = time2pix(streamer.getPart().getStartTime());
            streamer.postLocationData((float) mobileX, videoTop, (float) mobileX, videoTop);
        } else {
            streamer.postLocationData(0, videoTop, 0, videoTop);
        }
        // The transition button is created 300 ms later and the list re-sorted.
        handler.postDelayed(() -> {
            MyVideoTransButton videoTransButton = new MyVideoTransButton(streamer);
            transButtons.add(videoTransButton);
            Collections.sort(transButtons);
        }, 300);

        updateTrackWidth();
        updateTracksVisible(true);
        //刻度尺改变刻度尺宽度
        trackTimeMeasure.update(pxTimeScale, trackWidth, layerMaterial.getDuration());
        // The next clip, still at its old left, slides right to its new start's pixel over 300 ms,
        // taking all later clips with it; with no next clip, coordinates are recomputed at once.
        int nextTrackIndex = index + 1;
        if (nextTrackIndex < layerMaterial.getChildSize() && nextTrackIndex < videoTracks.size()) {
            MaterialPart part = layerMaterial.getChild(nextTrackIndex);
            BaseTrack sideTrack = videoTracks.get(nextTrackIndex);//后方轨道朝右移动动画
            double from = time2pix(part.getStartTime());
            double to = sideTrack.getLeftValue();
            moveBackMoveTrack(nextTrackIndex, (float) (from - to),true);
        } else {
            updateMultipleTracks();
        }
        animAlphaTrack(streamer, true, true);
        return streamer;
    }

    /**
     * 按根素材时长更新轨道宽度
     */
    protected void updateTrackWidth() {
        //设置画板大小
        if (rootMaterial != null) {
            // The width follows the whole root material's duration, not only the clips.
            trackWidth = (float) time2pix(rootMaterial.getDuration());
        }
    }


    /**
     * 创建轨道尾部的添加按钮
     */
    protected ScrollHandleBar createAddPartButton() {
        return new ScrollHandleBar();
    }

    /**
     * 创建画中画轨道
     */
    protected BaseTrack createPIPTrackPartHolder(MaterialPart streamer) {
        PIPTrack pip = new PIPTrack();
        initStreamer(streamer, pip);
        return pip;
    }


    protected BaseTrack createEffectTrackPartHolder(MaterialPart streamer) {
        EffectTrack effect = new EffectTrack();
        initStreamer(streamer, effect);
        return effect;
    }

    /**
     * 创建文字轨道
     *
     * @param streamer MaterialPart
     * @return
     */
    protected BaseTrack createTextTrackPartHolder(MaterialPart streamer) {
        TextTrack text = new TextTrack();
        initStreamer(streamer, text);
        return text;
    }

    /**
     * 创建声音轨道
     *
     * @param streamer
     * @return
     */
    protected BaseTrack createMusicTrackPartHolder(MaterialPart streamer) {
        BaseTrack holder = new AudioTrack();
        holder.setPxTimeScale(pxTimeScale);
        holder.setPart(streamer);
        holder.setAnimRepeater(animRepeater);
        holder.update();
        holder.setAlpha(0);
        return holder;
    }

    protected BaseTrack createStickerTrackPartHolder(MaterialPart streamer) {
        StickerTrack sticker = new StickerTrack();
        sticker.setPxTimeScale(pxTimeScale);
        sticker.setPart(streamer);
        sticker.setAnimRepeater(animRepeater);
        sticker.update();
        sticker.setAlpha(0);
        return sticker;
    }

    /**
     * Shared setup: current scale, material, repaint throttle, first update, and alpha 0 so the
     * add animation can fade the track in.
     */
    private void initStreamer(MaterialPart part, BaseTrack streamer) {
        streamer.setPxTimeScale(pxTimeScale);
        streamer.setPart(part);
        streamer.setAnimRepeater(animRepeater);
        streamer.update();
        streamer.setAlpha(0);
    }

    /**
     * 创建视频片段control类
     *
     * @return
     */
    protected VideoTrack createVideoTrackPartHolder(MaterialPart videoPart) {
        // Clip tracks get the row height and mask colour; their alpha is left to addVideoPart.
        VideoTrack holder = new VideoTrack();
        holder.setPxTimeScale(pxTimeScale);
        holder.setTrackHeight(videoTrackHeight);
        holder.setMaskColor(videoTrackMaskColor);
        holder.setPart(videoPart);
        holder.setAnimRepeater(animRepeater);
        holder.update();
        holder.setCheckSelectListener(new VideoTrack.CheckSelectListener() {
            @Override
            public void showVideoIsSelect() {
                // A selected clip whose selection alpha is not full is shown as selected without
                // animation.
                if (selectStreamer instanceof VideoTrack) {
                    VideoTrack selectVideoTrack = (VideoTrack) selectStreamer;
                    if (selectVideoTrack.getSelectAlpha() != 255) {
                        ((VideoTrack) selectStreamer).setSelectNoAnim(true);
                    }
                }
            }
        });
        holder.setThumbMoveListener(new VideoTrack.ThumbMoveListener() {
            @Override
            public void onLeftThumb(float touchX) {
                // Dragging a left edge moves every earlier clip by the same distance, keeping them
                // attached.
                int index = videoTracks.indexOf(holder);
                if (index >= 0) {
                    for (int i = 0; i < index; i++) {
                        BaseTrack track = videoTracks.get(i);
                        track.movePart(touchX, 0);
                    }
                }

                long rootTime = layerMaterial.getDuration();
                long currentTime = videoPart.getStartTime();
                long afterTime = pix2time(holder.getLeftValue());
            }

            @Override
            public void onRightThumb(float touchX) {
                // Dragging a right edge moves every later clip by the same distance.
                int index = videoTracks.indexOf(holder);
                if (index >= 0) {
                    //之后的片段跟随移动
                    for (int i = index + 1; i < videoTracks.size(); i++) {
                        BaseTrack track = videoTracks.get(i);
                        track.movePart(touchX, 0);
                    }
                }

                long rootTime = layerMaterial.getDuration();
                long currentTime = videoPart.getEndTime();
                long afterTime = pix2time(holder.getRightValue());
            }
        });
        return holder;
    }

    public long getVideoTotalTime() {
        // The sum is recomputed from the current video tracks on every call.
        videoTotalTime = 0;
        // Parts that are null add nothing to the sum.
        int videoSize = videoTracks.size();
        for (int i = 0; i < videoSize; i++) {
            MaterialPart part = videoTracks.get(i).getPart();
            if (part != null) {
                videoTotalTime += part.getDuration();
            }
        }
        return videoTotalTime;
    }

    private float getVideoTrackTopValue() {
        // Centres the row vertically; e.g. height 800 and row height 120 give 340.
        float topBorder = (getHeight() - videoTrackHeight) / 2.0f;
        return topBorder;
    }

    /**
     * Returns null in ALL mode; the move start and end methods return early then.
     */
    private TrackLayoutManager getNowRowHandler() {
        if (trackMode == TrackMode.MIX) {
            return mixController;
        }
        if (trackMode == TrackMode.AUDIO) {
            return audioController;
        }
        return null;
    }

    /**
     * 拖动片段到边缘时自动滚动的线程
     */
    private class AutoMoveThread extends Thread {
        /**
         * panX is pixels per step, negative towards the start; the main thread clears runFlag to
         * end the loop after its current sleep.
         */
        float panX;
        boolean runFlag = true;

        @Override
        public void run() {
            while (runFlag) {
                // A step is posted to the main handler roughly every 15 ms; the dragged clip is
                // shifted back by the pan so it stays under the finger while the content scrolls,
                // and the insert position is retested.
                handler.post(() -> {
                    if (panBy(panX)) {
                        if (moveVideoTrackPart != null) {
                            moveVideoTrackPart.postLeftMobile(-panX);
                        }
                        testInsertPos((float) touchX2canvasX(touchPoint.x));
                        invalidate();
                    }
                });
                try {
                    Thread.sleep(15L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 自动移动处理方法
         *
         * @param panDistance
         * @return 是否成功消费
         */
        private boolean panBy(double panDistance) {
            boolean result;
            double pan = panDistance;
            double xNew = getXScroll() + pan;
            double scroll = getXScroll();
            boolean isLtr;//是否向右移动
            isLtr = xNew > scroll;
            // A step is allowed if it lands within 0 to trackWidth, or if it moves back towards
            // that range from outside it. Example: scroll 5 and step -3 give 2, allowed; scroll 2
            // and step -3 give -1, refused, which stops panning at the start.
            if ((0 <= (getXScroll() + panDistance) && (getXScroll() + panDistance) <= trackWidth)
                    || (0 > (getXScroll() + panDistance) && isLtr)
                    || ((getXScroll() + panDistance) > trackWidth && !isLtr)
            ) {
                result = true;
            } else {
                result = false;
            }
            if (result) {
                setXScroll(getXScroll() + panDistance);
                updateTracksVisible(true);
            }
            return result;
        }
    }

    public class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            boolean result;
            // Pinch zoom is refused during a clip drag or an edge drag.
            if (moveVideoTrackPart == null
                    && !selectLeftThumbFlag
                    && !selectRightThumbFlag) {
                result = true;
                isOnScale = true;
                postTrackScale(detector.getScaleFactor());
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Tells touch up to resume thumbnail loading.
            isChangeScale = true;
        }
    }

    /**
     * Handles taps, scrolls, long presses and flings; onTouchEvent feeds it only while no pinch is
     * in progress.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * isScrollFlag and isDy lock a scroll gesture to the axis of its first scroll event; the
         * velocities, in px per second, serve as fling thresholds and are overwritten by dp-based
         * values on a horizontal fling.
         */
        boolean isScrollFlag = false;//标记是否滚动判断
        boolean isDy = true;//标记 上下还是左右滚动？
        float minVelocity = 800, speedVelocity = 3500;

        @Override
        public boolean onDown(MotionEvent e) {
            isScrollFlag = false;
            selectLeftThumbFlag = false;
            selectRightThumbFlag = false;
            // The selected track's edge handles are hit-tested right before left, so where they
            // overlap the right handle wins.
            if (selectStreamer != null) {
                float touchX = (float) touchX2canvasX(e.getX());
                float touchY = e.getY();
                // MediaTrack2 tracks are tested with raw view Y; other tracks with the Y of the
                // band picked by trackMode.
                if (!(selectStreamer instanceof MediaTrack2)) {
                    if (trackMode == TrackMode.MIX) {
                        touchY = (float) touchY2canvasY(e.getY());
                    } else if (trackMode == TrackMode.AUDIO) {
                        touchY = (float) touchAudioY2canvasY(e.getY());
                    }
                }
                if (selectStreamer.selectRightThumb(touchX, touchY)) {
                    selectRightThumbFlag = true;
                } else if (selectStreamer.selectLeftThumb(touchX, touchY)) {
                    selectLeftThumbFlag = true;
                }
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            List<BaseTrack> tracks = getTouchAllTrackList(ev.getY());
            float touchX = (float) touchX2canvasX(ev.getX());
            float touchY = (float) touchY2canvasY(ev.getY());
            //转场按钮倒序检测点击
            List<MyVideoTransButton> reverseList = new ArrayList<>(transButtons);
            Collections.reverse(reverseList);
            // Transition buttons are checked from last to first, and the selected clip's own
            // button is skipped.
            for (MyVideoTransButton transButton : reverseList) {
                if (!transButton.isClick(touchX, ev.getY())) {
                    continue;
                }
                if (selectStreamer != null && transButton.getVideoPartHolder() == selectStreamer) {
                    continue;
                }
                MaterialPart part = transButton.getVideoPartHolder().getPart();
                long time;
                // The playhead goes to 1100 ms before the clip end when isAddTransition is true,
                // else to the end, after a 300 ms delay; the button's selected state is toggled.
                if (transButton.isAddTransition()) {
                    time = part.getEndTime() - 1100;
                } else {
                    time = part.getEndTime();
                }
                handler.postDelayed(()->{
                    tracksListener.moveToTime(time);
                },300);
                boolean isSelect = transButton.getVideoPartHolder().isSelectButton();
                transButton.getVideoPartHolder().setSelectButton(!isSelect);
                tracksListener.onClickTransition(part);
                return true;
            }
            if (addPartButton != null) {
                if (addPartButton.contains(ev.getX(), ev.getY())) {
                    if (tracksListener != null) {
                        tracksListener.onAddVideoClick();
                        return true;
                    }
                }
            }
            // Taps in the lower half use the audio band's Y.
            if (ev.getY()>getHeight()/2.0f){
                touchY = (float) touchAudioY2canvasY(ev.getY());
            }
            // The first track hit wins: a selected one is unselected, another is reported through
            // callClickPart, and every later track in the list is unselected. Band tracks come
            // before clips in the list.
            boolean isTapTrack = false;
            for (BaseTrack track : tracks) {
                if (isTapTrack) {
                    track.setSelect(false);
                    continue;
                }
                if (track.selectTrackPart(touchX, touchY)) {
                    isTapTrack = true;
                    if (track.isSelect()) {
                        unSelectStreamer();
                        if (tracksListener != null) {
                            tracksListener.onCancelSelect();
                        }
                    } else {
                        callClickPart(track);
                    }
                }
            }
            if (!isTapTrack) {
                if (tracksListener != null) {
                    tracksListener.onCancelSelect();
                }
            }
            // Returns true when a track is still selected at this point.
            return selectStreamer != null;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The axis is fixed on the first scroll event, vertical when the Y distance is larger;
            // e.g. dx 3 and dy 5 make the whole gesture vertical.
            if (!isScrollFlag) {//检测是上下还是左右滚动
                isDy = Math.abs(distanceX) < Math.abs(distanceY);//x<y从竖直方向滚动
                isScrollFlag = true;
            }
            if (isDy) {//竖直滚动时，滚动对应Y轴轨道-如音频/画中画
                if (trackMode == TrackMode.MIX) {
                    // A band whose bounds are both 0 does not scroll.
                    if (maxYScroll != 0 || minYScroll != 0) {
                        scrollTracksBy(0, distanceY);
                    }
                } else if (trackMode == TrackMode.AUDIO) {
                    if (audioMaxYScroll != 0 || audioMinYScroll != 0) {
                        scrollTracksBy(0, distanceY);
                    }
                }
            } else {
                if (selectStreamer != null && (selectLeftThumbFlag || selectRightThumbFlag)) {
                    // GestureDetector reports previous minus current position, so the sign is
                    // flipped to get the finger's movement for the edge.
                    distanceX = -distanceX;
                    if (selectLeftThumbFlag) {
                        selectStreamer.postLeftThumb(distanceX);
                    } else {
                        selectStreamer.postRightThumb(distanceX);
                    }
                } else {
                    // Panning is blocked while a clip or band track is being dragged.
                    if (moveVideoTrackPart == null && moveTrackPart == null) {
                        scrollTracksBy(distanceX, 0);
                    }
                }
            }

            invalidate();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A clip reorder needs at least two clips and uses raw Y for the hit; afterwards the
            // band under the touch is tried for a track move.
            if (movePartListener != null) {
                movePartListener.onLongClickStart();
            }
            if (isLongPress) {
                touchPoint.x = e.getX();
                touchPoint.y = e.getY();
                if (videoTracks.size() > 1) {
                    float touchX = (float) touchX2canvasX(e.getX());
                    float touchY = e.getY();
                    for (VideoTrack track : videoTracks) {
                        if (track.selectTrackPart(touchX, touchY)) {
                            startMoveVideoTrack(track, e.getX());
                            invalidate();
                            break;
                        }
                    }
                }
                List<BaseTrack> list = getTouchAllTrackList(e.getY());
                list.removeAll(videoTracks);
                for (BaseTrack track : list) {
                    float touchX = (float) touchX2canvasX(e.getX());
                    float touchY = (float) touchY2canvasY(e.getY());
                    if (e.getY() > getHeight() / 2.0f) {
                        touchY = (float) touchAudioY2canvasY(e.getY());
                    }
                    if (track.selectTrackPart(touchX, touchY)) {
                        startMoveTrackPart(track);
                        invalidate();
                        break;
                    }
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            long duration = 300;
            // Flings count only after a scroll started, and never during an edge drag.
            if (!isScrollFlag) {//只有先触发滚动才处理惯性滑动
                return false;
            }
            if (selectLeftThumbFlag || selectRightThumbFlag) {
                return false;
            }
            if (isDy) {//竖直滚动时，滚动对应Y轴轨道-如音频/画中画
                if (Math.abs(vY) < minVelocity) {//滑动过慢不播放动画
                    return false;
                }
                // A vertical fling travels a quarter of the gesture's total Y movement, clamped to
                // the band's bounds; modes other than MIX and AUDIO are not clamped.
                double distanceY = (e1.getY() - e2.getY()) / 4.0;
                double scrollY = 0;
                if (trackMode == TrackMode.MIX) {
                    if (maxYScroll != 0 || minYScroll != 0) {
                        //超出上下界以 界值为准
                        scrollY = getYScroll() + distanceY < minYScroll ? minYScroll - getYScroll() : distanceY;
                        if (getYScroll() + scrollY > maxYScroll) {
                            scrollY = maxYScroll - getYScroll();
                        }
                    }
                } else if (trackMode != TrackMode.AUDIO) {
                    scrollY = distanceY;
                } else if (audioMaxYScroll != 0 || audioMinYScroll != 0) {
                    //超出上下界以 界值为准
                    scrollY = getAudioYScroll() + distanceY < audioMinYScroll ? audioMinYScroll - getAudioYScroll() : distanceY;
                    if (getAudioYScroll() + scrollY > audioMaxYScroll) {
                        scrollY = audioMaxYScroll - getAudioYScroll();
                    }
                }
                scrollTracksBy(0, scrollY, duration);
            } else {
                // Horizontal thresholds are recomputed from dp and stored in the shared fields.
                minVelocity = DensityUtil.dpToPx(getContext(), 291f);
                speedVelocity = DensityUtil.dpToPx(getContext(), 1273f);
                if (Math.abs(vX) < minVelocity) {//滑动过慢不播放动画
                    return false;
                }
                // Long flings (over 20 dp) above speedVelocity travel 0.4 times the velocity over
                // 0.2 ms per px/s; e.g. vX of -5000 gives 2000 px over 1000 ms.
                double distanceX = e1.getX() - e2.getX();
                if (Math.abs(distanceX) > DensityUtil.dp2px(getContext(), 20)) {
                    if (Math.abs(vX) > speedVelocity) {
                        distanceX = -0.4 * vX;//放大惯性距离
                        duration = (long) (Math.abs(vX) * 0.2);
                    }
                }
                double targetX = getXScroll() + distanceX;
                float hiddenDistance = DensityUtil.dp2px(getContext(), 20);
                double scrollX = distanceX;
                // Past either end the target becomes that end plus a 20 dp overshoot, and the
                // duration shrinks in proportion; e.g. scroll 100, distance -400 and overshoot 60
                // give -160 over 300 / 2.5 = 120 ms.
                if (targetX < 0) {//超出左右界以 界值为准
                    scrollX = -(getXScroll() + hiddenDistance);
                    duration = (long) (duration / (distanceX / scrollX));
                }
                if (targetX > trackWidth) {
                    scrollX = trackWidth + hiddenDistance - getXScroll();
                    duration = (long) (duration / (distanceX / scrollX));
                }
                scrollTracksBy(scrollX, 0, Math.abs(duration));
            }
            isOnFiling = true;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    }

    @Override
    protected GestureDetector.SimpleOnGestureListener getGestureListener() {
        return new MyGestureListener();
    }

    @Override
    protected ScaleGestureDetector.SimpleOnScaleGestureListener getScaleListener() {
        return new MyScaleListener();
    }

    /**
     * 直接取消选中
     */
    public void unSelectMaterial() {
        // The host is told only when something was selected.
        if (selectStreamer != null) {
            unSelectStreamer();
            if (tracksListener != null) {
                tracksListener.onCancelSelect();
            }
        }
        invalidate();
    }

    /**
     * 取消选中的轨道
     */
    protected void unSelectStreamer() {
        if (selectStreamer != null) {
            selectStreamer.setSelect(false);
            selectStreamer = null;
        }
        invalidate();
    }

    /**
     * 添加音频轨道
     *
     * @param part 音频素材
     */
    protected void addMusicPart(MaterialPart part) {
        // Restored tracks appear at full alpha without animation; new ones fade in after the mix
        // tracks are rescaled.
        BaseTrack holder = createMusicTrackPartHolder(part);
        if (holder == null) {
            return;
        }
        if (holder instanceof MyTouchStreamer) {
            ((MyTouchStreamer) holder).setAlignCoordsBack(alignCoordsBack);
        }
        if (isUpdateFromRestore) {
            holder.setAlpha(255);
            audioStreamers.add(holder);
            audioController.addTrack(holder);
        } else {
            //重置时间刻度
            List<BaseTrack> tracks = new ArrayList<>(mixStreamers);
            for (BaseTrack track : tracks) {
                track.setPxTimeScale(pxTimeScale);
                track.update();
            }
            audioStreamers.add(holder);
            audioController.addTrack(holder);
            animAlphaTrack(holder, true, true);
        }
    }

    /**
     * 创建画中画轨道，并延迟刷新轨道
     *
     * @param part 画中画素材
     */
    protected BaseTrack addPIPPart(MaterialPart part) {

        // The track is returned at once for the caller to add; a refresh is posted 200 ms later,
        // after the caller has added it.
        BaseTrack holder = createPIPTrackPartHolder(part);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTracksVisible(true);
                updateMultipleTracks();
            }
        }, 200);
        return holder;
    }

    /**
     * Fades over 300 ms: isAdd picks the ease-in or ease-out curve and isShow the direction.
     * Deletion passes both false, giving alpha = 255 minus easeOut. The end of any fade clears
     * animDelayStreamer.
     */
    private void animAlphaTrack(final BaseTrack holder, final boolean isShow, final boolean isAdd) {
        if (holder == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                double d = Math.min(300, time - startTime);
                int alpha = 0;
                if (isAdd) {
                    alpha = (int) PicSlideTracksView.this.easeIn(d, 0, 255, 300);
                } else {
                    alpha = (int) PicSlideTracksView.this.easeOut(d, 0, 255, 300);
                }
                holder.setAlpha(isShow ? alpha : (255 - alpha));
                PicSlideTracksView.this.invalidate();

                if (d < 300) {
                    PicSlideTracksView.this.runInMainAndRepaint(this);
                } else {
                    animDelayStreamer = null;
                }
            }
        });
    }


    /**
     * mix轨道和音频轨道行高变更时，重新计算滑动边界
     *
     * @param rowHeight value
     */
    private void onUpdateRowHeight(float rowHeight) {
        if (lastRowHeight != rowHeight) {
            lastRowHeight = rowHeight;
            changeBorderYScroll();
        }
    }

    /**
     * 对轨道区域进行滑动边界的限制判断
     */
    protected void changeBorderYScroll() {
        // The mix band may scroll up only when its rows plus the measure mask exceed the row top;
        // e.g. row top 340 and content 400 give a minimum of -60 minus 5 dp. maxYScroll is not
        // changed here.
        minYScroll = 0;//mix上限
        audioMaxYScroll = 0;//音频上限
        audioMinYScroll = 0;//音频下限

        float videoTrackTop = mixController.getTotalHeight() + trackTimeMeasure.getBgMaskHeight();
        if (videoTrackTop > getVideoTrackTopValue()) {//mix轨道超出视频轨道上方区域时，允许滑动
            minYScroll = getVideoTrackTopValue() - videoTrackTop - DensityUtil.dp2px(getContext(), 5);
        }
        // The audio band may scroll down by its full content height once that exceeds the space
        // below its border.
        if (audioController.getTotalHeight() > getHeight() - audioController.getMoveBorder()) {//音频轨道超出下方区域时，允许滑动
            audioMaxYScroll = audioController.getTotalHeight();
        }
        audioMinYScroll = 0;
        if (!isAnimScrolling) {
            // Current scrolls are then pulled inside the new bounds unless an animation is
            // running.
            checkScrollLimit();
        }
    }


    /**
     * 开始随播放时间更新音频轨道
     */
    public void startMoveAudioPart() {
        isAudioMove = true;
    }

    /**
     * 处理音频轨道//
     */
    private void moveAudioPart(long nowTime) {
        // Example: total 10000 ms; at 9950 the end moves to 9950, at 9980 the 20 ms left is under
        // the limit and the end stays.
        if (selectStreamer == null) {
            return;
        }
        if (selectStreamer instanceof AudioTrack) {
            // While recording, the selected audio track's end follows the playhead until it is
            // within 30 ms of the total video time.
            if (getVideoTotalTime() - nowTime > 30) {
                selectStreamer.getPart().setEndTime(nowTime);
                selectStreamer.update();
            } else {
                videoTotalTime = 0;
            }
        }
    }


    public void stopMoveAudioPart() {
        isAudioMove = false;
    }

    public void setMaxPxTimeScale() {
        // Sets the scale without recomputing coordinates.
        pxTimeScale = maxPxTimeScale;
    }

    /**
     * 按所在行的前一个同层轨道，重新排列素材顺序
     * @param selectStreamer
     */
    protected void shotMaterialFromRow (BaseTrack selectStreamer) {
        // A clip's track has no row: the clip stays in its place in the video layer.
        if (selectStreamer == null || selectStreamer instanceof VideoTrack) {
            return;
        }
        disposeExecutor.execute(()->{
            // isIgnoreUpdate is set and cleared by tasks queued on disposeExecutor around the
            // reorder.
            isIgnoreUpdate = true;
        });
        MaterialPart selectMaterial = selectStreamer.getPart();
        // Level 1 materials are looked up among root children first, then in the layer's
        // materials, removed, and put back into the root after the previous same-level track in
        // the row, or right after the layer when none exists. Example: root [a, layer, t1, t2]
        // with t2 after t1: t2 removed at 3, t1 found at 2, t2 reinserted at 3.
        if (selectStreamer.getLevel() ==1) {
            int rootSize = rootMaterial.getIndexOfChild(layerMaterial) + 1;
            int mixIndex = rootMaterial.getIndexOfChild(selectMaterial);
            ProjectX.ProjectEvent.MATERIAL_CHANGE.create("cancel_save_to_draft");
            if (mixIndex != -1) {
                rootMaterial.delChild(mixIndex);
            } else {
                mixIndex = layerMaterial.getIndexOfMaterial(selectMaterial);
                if (mixIndex != -1) {
                    layerMaterial.delMaterial(mixIndex);
                }
            }
            BaseTrack nearStreamer = getNowRowHandler().findPreviousSameLevel(selectStreamer);
            if (nearStreamer != null) {
                if (mixIndex != -1) {
                    MaterialPart nearMaterial = nearStreamer.getPart();
                    int findIndex = rootMaterial.getIndexOfChild(nearMaterial);
                    if (findIndex != -1) {
                        rootMaterial.addChild(findIndex + 1,selectMaterial);
                    } else {
                        rootMaterial.addChild(rootSize,selectMaterial);
                    }
                }
            } else {
                rootMaterial.addChild(rootSize,selectMaterial);
            }
        } else {
            // Other levels are inserted into the layer's material list after the previous
            // same-level track's material, or at position 0.
            BaseTrack nearStreamer = getNowRowHandler().findPreviousSameLevel(selectStreamer);
            if (nearStreamer != null) {
                MaterialPart nearMaterial = nearStreamer.getPart();
                int findIndex = layerMaterial.getIndexOfMaterial(nearMaterial);
                if (findIndex != -1) {
                    layerMaterial.addMaterial(findIndex + 1,selectMaterial);
                } else {
                    layerMaterial.addMaterial(0,selectMaterial);
                }
            } else {
                layerMaterial.addMaterial(0,selectMaterial);
            }
        }
        disposeExecutor.execute(()->{
            isIgnoreUpdate = false;
        });
    }

    /**
     * 按触摸位置获取可点击的轨道
     * @param touchY
     * @return
     */
    protected List<BaseTrack> getTouchAllTrackList(float touchY) {
        // The touched half picks the band; its tracks are listed newest first, followed by all
        // clips.
        List<BaseTrack> found = new ArrayList<>();
        if (touchY > getHeight()/2.0f) {
            List<BaseTrack> res = new ArrayList<>(audioStreamers);
            Collections.reverse(res);
            found.addAll(res);
        } else {
            List<BaseTrack> res = new ArrayList<>(mixStreamers);
            Collections.reverse(res);
            found.addAll(res);
        }
        //视频轨道放在最后
        found.addAll(videoTracks);
        return found;
    }

    /**
     * Order is clips, audio, mix; callers strip clips from the copy with removeAll.
     */
    protected List<BaseTrack> getAllTrackList() {
        List<BaseTrack> tracks = new ArrayList<>();
        tracks.addAll(videoTracks);
        tracks.addAll(audioStreamers);
        tracks.addAll(mixStreamers);
        return tracks;
    }

    protected List<BaseTrack> getAllStreamerTrackList() {
        List<BaseTrack> tracks = new ArrayList<>();
        tracks.addAll(mixStreamers);
        tracks.addAll(audioStreamers);
        return tracks;
    }

    /**
     * Null for clips and for tracks in neither band.
     */
    protected List<BaseTrack> getContainers(BaseTrack streamer) {
        if (mixStreamers.contains(streamer)) {
            return mixStreamers;
        } else if (audioStreamers.contains(streamer)) {
            return audioStreamers;
        } else {
            return null;
        }
    }

    public void setMovePartListener(MovePartListener listener) {
        movePartListener = listener;
    }

    @SuppressLint("MissingPermission")
    protected void startMoveVideoTrack(VideoTrack videoTrack, float touchX) {
        // The dragged clip leaves videoTracks and its parent material at once;
        // finishMoveVideoTrack puts the material back at the chosen index.
        videoTrack.setMove(true);
        if (movePartListener != null) {
            movePartListener.onMoveStart(videoTrack.getPart());
        }
        moveVideoTrackPart = videoTrack;
        moveVideoTrackPart.setWaitMobile(true);
        moveVideoTrackPart.update();
        int index = videoTracks.indexOf(moveVideoTrackPart);
        videoTracks.remove(index);
        MaterialPart moveMaterial = moveVideoTrackPart.getPart();
        ProjectX.ProjectEvent.MATERIAL_CHANGE.create("cancel_save_to_draft");
        moveMaterial.getParent().delChild(moveMaterial);
        //控制 对应转场移除
        delTransButton(videoTrack);
        //所有视频片段带移动效果
        float videoTop = getVideoTrackTopValue();
        float videoWidth = 0;
        // Remaining clips are packed end to end from 0 and trackWidth becomes their total; e.g.
        // widths 100, 200 and 150 with the middle one dragged give lefts 0 and 100 and a width of
        // 250.
        for (VideoTrack track : videoTracks) {
            track.setWaitMobile(true);
            track.update();
            float mobileX = videoWidth;
            track.postLocationData(mobileX, videoTop, mobileX, videoTop);
            videoWidth += track.getTrackWidth();
        }
        //滚动到被拖动片段原来的位置
        double pickVideoX = 0;
        if (index > 0) {
            pickVideoX = videoTracks.get(index - 1).getRightValue();
        }
        // The scroll puts the previous clip's right edge under the finger: that edge minus the
        // finger's distance from the start location.
        double newScrollX = pickVideoX - (touchX - getStartLocation());
        setXScroll(newScrollX);
        trackWidth = videoWidth;
        if (getXScroll() < 0) {
            setXScroll(0);
        }
        if (getXScroll() > trackWidth) {
            setXScroll(trackWidth);
        }
        // The dragged clip is centred under the finger.
        float videoTargetLeft = (float) (touchX2canvasX(touchX) - moveVideoTrackPart.getTrackWidth() / 2);//以触摸点为中心
        moveVideoTrackPart.update();
        moveVideoTrackPart.postLocationData(videoTargetLeft, videoTop, videoTargetLeft, videoTop);
        //刷新背景可显示内容
        updateTracksVisible(true);
        //可插入标尺跟着移动
        testInsertPos((float) touchX2canvasX(touchX));
        //移动时隐藏插入指示，其它控件淡出
        partSwapCursor.setIndicatorAlpha(0);
        // Band tracks and markers hide at once; buttons, time labels, measure and add button fade
        // out over 300 ms, after which the insert cursor is shown.
        long startTime = System.currentTimeMillis();
        List<BaseTrack> streamers = getAllTrackList();
        streamers.removeAll(videoTracks);
        for (BaseTrack streamer : streamers) {
            streamer.setAlpha(0);
        }
        for (BaseTrack track : stuckStreamers) {
            track.setAlpha(0);
        }
        Vibrator vibrator = (Vibrator) TrackStyle.context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                double d = Math.min(300, time - startTime);
                preBack:
                {
                    double ad = easeOut(d, 0, 255, 300);
                    ad = 255 - ad;
                    if (videoTracks == null) {
                        return;
                    }
                    for (MyVideoTransButton transButton : transButtons) {
                        transButton.setAlpha((int) ad);
                    }
                    for (BaseTrack track : videoTracks) {
                        if (track instanceof VideoTrack) {
                            VideoTrack vt = (VideoTrack) track;
                            vt.setTimeAlpha((int) ad);
                        }
                    }
                    trackTimeMeasure.setAlpha((int) ad);
                    if (addPartButton != null) {
                        addPartButton.setAlpha((int) ad);
                    }
                    onAlphaWidgets((int) ad);
                    if (d < 300) {
                        runInMainAndRepaint(this);
                    } else {
                        partSwapCursor.setIndicatorAlpha(255);
                        break preBack;
                    }
                    return;
                }

            }
        });

    }

    /**
     * refreshList
     */
    public void updateMultipleTracks() {
        // Coordinates, keyframe indicator and time measure are refreshed in that order; nothing
        // happens before a MyProjectX is set.
        if (projectX != null) {
            updateAllTrackCoords();
            updateKeyDetector();
            trackTimeMeasure.update(pxTimeScale, trackWidth, layerMaterial.getDuration());
        }
    }

    /**
     * 更新轨道可见范围，并按需加载缩略图
     *
     * @param isLoadThumbnails true时收集缩略图任务并加载，false时暂停加载
     */
    public void updateTracksVisible(boolean isLoadThumbnails) {
        List<BaseTrack> allTrackList = getAllTrackList();
        if (moveVideoTrackPart != null) {
            allTrackList.add(moveVideoTrackPart);
        }
        // Visible range in canvas X starts at the scroll minus the start location and spans one
        // view width; e.g. scroll 500, start 540 and width 1080 give -40 to 1040.
        double visibleLeft = getXScroll() - getStartLocation();
        double visibleRight = getWidth() + visibleLeft;
        for (BaseTrack track : allTrackList) {
            track.setVisibleRange((float) visibleLeft, (float) visibleRight);
        }
        trackTimeMeasure.setVisibleRange((float) visibleLeft, (float) visibleRight);
        if (isLoadThumbnails) {
            List thumbnails = new ArrayList<>();
            // Thumbnail requests are gathered from every renderer, mix tracks first in reverse
            // order, then audio, then clips, with the dragged clip last, and handed to
            // ResourceManager in one call.
            List<BaseTrack> reverseTracks = getAllTrackList();
            Collections.reverse(reverseTracks);
            if (moveVideoTrackPart != null) {
                reverseTracks.add(moveVideoTrackPart);
            }
            for (BaseTrack track : reverseTracks) {
                for (TrackRenderer widget : track.getWidgets()) {
                    if (widget instanceof ThumbnailRenderer) {
                        ThumbnailRenderer renderer = (ThumbnailRenderer) widget;
                        renderer.setLoadPaused(false);
                        List rendererThumbnails = renderer.getThumbnails();
                        if (rendererThumbnails != null) {
                            thumbnails.addAll(rendererThumbnails);
                        }
                    }
                }
            }
            ResourceManager.getInstance().loadThumbnails(thumbnails);
        } else {
            // With false, every renderer in the listed tracks is paused instead.
            List<BaseTrack> reverseTracks = getAllTrackList();
            Collections.reverse(reverseTracks);
            for (BaseTrack track : reverseTracks) {
                for (TrackRenderer widget : track.getWidgets()) {
                    if (widget instanceof ThumbnailRenderer) {
                        ((ThumbnailRenderer) widget).setLoadPaused(true);
                    }
                }
            }
        }
    }

    /**
     * Stuck Listener
     */
    protected MaterialChangeTracker.MaterialChangeListener getStuckPointListener() {
        return new MaterialChangeTracker.MaterialChangeListener() {
            @Override
            public void onAddMaterial(int index, MaterialPart part, int position) {
                // Each stuck point gets a marker at the current scale; onDraw updates its scale on
                // every frame.
                stuckStreamer = new StuckStreamer();
                stuckStreamer.setPxTimeScale(pxTimeScale);
                stuckStreamer.setPart(part);
                stuckStreamers.add(stuckStreamer);
            }

            @Override
            public void onDelMaterial(MaterialPart part, int position) {

                // Markers holding the deleted part are removed, then coordinates are refreshed.
                for (int i = 0; i < stuckStreamers.size(); i++) {
                    BaseTrack stuckStreamer = stuckStreamers.get(i);
                    if (stuckStreamer.getPart() == part) {
                        if (stuckStreamers.contains(stuckStreamer)) {
                            stuckStreamers.remove(stuckStreamer);
                        }
                    }
                }
                updateMultipleTracks();
            }
        };
    }
}
