/*
 * Lays out and draws a timeline: the video row places its MediaTrack2 clips end to end, each as
 * wide as its part's duration in pixels, and the overlay rows held by RowHandler stack below it
 * one rowHeight apart. Creating, inserting or removing a track ends in layoutTracks, which also
 * sets trackWidth and the vertical scroll range; updateTracks first refreshes every track at the
 * current pxTimeScale. Touches go to the scale detector first and to the gesture detector only
 * while no pinch is in progress: a tap toggles selection, a scroll drags movingTrack or pans, and
 * a pinch rescales time. The count and data hooks of the base view go to updateTracks, while the
 * key, frame and play-time hooks do nothing here.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import align.AlignHelper;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.MediaTrack2;
import biz.renvania.materialtracks.tracks.StickerTrack2;
import biz.renvania.materialtracks.tracks.TextTrack2;
import biz.renvania.materialtracks.tracks.VideoTrack2;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

/**
 * 多轨道视图: the main video row (videoTracks) with one overlay row per added material
 * (overlayTracks) below it. Material changes reach it through the three listeners of this
 * package.
 */
public class MultipleTracksView extends MaterialTracksView {

    /** Height of the tracks a cover item is laid out on. */
    public enum HeightMode {NORMAL, SMALL}

    /**
     * Clips of the video row in play order; layoutTracks places them left to right in this order,
     * so a clip's list index is its position on the timeline.
     */
    protected List<MediaTrack2> videoTracks;
    /**
     * Overlays that are drawn and hit-tested through getAllTrackList; their row positions come
     * from rowHandler's own list, so onMaterialRemoved takes a track out of both.
     */
    protected List<BaseTrack> overlayTracks;
    protected RowHandler rowHandler;
    // The root child whose following children are the overlay rows, in order.
    protected MaterialPart materialContainer;
    protected AlignHelper alignCoordsBack;
    /**
     * Highlighted track; onDraw paints it a second time after all others, and it is cleared
     * whenever its track is removed.
     */
    protected BaseTrack selectedTrack;
    /**
     * Track that scroll gestures drag instead of panning; set by startMoveTrack or startDragVideo
     * and cleared on finger lift or cancel.
     */
    protected BaseTrack movingTrack;
    /**
     * These three stay null when TrackStyle has no context during onIniView.
     */
    protected AddVideoButton sliderPainter;
    protected CoverPreview coverPainter;
    protected AnimTrackGroup animController;
    // True while the animation strip is shown in place of the add button and cover.
    protected boolean animateAdjust;
    /**
     * Set from 50 dp and 35 dp in onIniView; the video row takes videoTrackHeight below the top
     * margin and each overlay row adds rowHeight.
     */
    protected float videoTrackHeight, rowHeight;
    protected Paint linePaint;

    public MultipleTracksView(Context context) {
        super(context);
    }

    public MultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onIniView() {
        // Runs first so that animRepeater and timeConverter are set before AnimTrackGroup below
        // receives them.
        createCallbacks();
        videoTracks = new ArrayList<>();
        overlayTracks = new ArrayList<>();
        rowHandler = new RowHandler();
        videoTrackHeight = DensityUtil.toPixels(getContext(), 50);
        rowHeight = DensityUtil.toPixels(getContext(), 35);
        // Starting scale of 35 dp in pixels; pinch zoom multiplies it and every track gets it
        // through setPxTimeScale.
        pxTimeScale = DensityUtil.toPixels(getContext(), 35);
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(DensityUtil.toPixels(getContext(), 2));
        // The painters read TrackStyle.context, which TrackStyle.init sets.
        if (TrackStyle.context != null) {
            sliderPainter = createSliderPainter();
            coverPainter = new CoverPreview();
            animController = new AnimTrackGroup(animRepeater, timeConverter);
        }
    }

    protected BaseTrack.AnimRepeater animRepeater;
    protected BaseTrack.TimeConverter timeConverter;

    // Built here, not in field initializers: the base constructor calls onIniView before those run.
    private void createCallbacks() {
        // Both repaint requests use postInvalidate, so tracks may call them from a thread other
        // than the UI thread.
        animRepeater = new BaseTrack.AnimRepeater() {
            @Override
            public void runInMainAndRepaint(Runnable runnable) {
                MultipleTracksView.this.runInMainAndRepaint(runnable);
            }

            @Override
            public void invalidate() {
                postInvalidate();
            }

            @Override
            public void thumbnailUpdate() {
                postInvalidate();
            }
        };
        // Both conversions go to this view, so every track converts time with the same scale that
        // layoutTracks uses.
        timeConverter = new BaseTrack.TimeConverter() {
            @Override
            public double time2pix(double timeMillis) {
                return MultipleTracksView.this.time2pix(timeMillis);
            }

            @Override
            public long pix2time(double pix) {
                return MultipleTracksView.this.pix2time(pix);
            }
        };
    }

    protected AddVideoButton createSliderPainter() {
        return new AddVideoButton();
    }

    /** Distance from the view top to the video row. */
    protected float updateTopMargin() {
        return DensityUtil.toPixels(getContext(), 40);
    }

    public void postFrame(Runnable frame) {
        runInMainAndRepaint(frame);
    }

    /**
     * Arguments are elapsed time t, start value b, total change c and duration d; fadeTrack passes
     * (elapsed, 0, 255, 300).
     */
    public double easeOutCubic(double t, double b, double c, double d) {
        return easeOut(t, b, c, d);
    }

    @Override
    protected void onIniTracks() {
        // materialContainer is the part findFirstPart returns for the root, which
        // isOverlayMaterial excludes by identity.
        rootMaterial = projectX.getRootMaterial();
        materialContainer = TrackStyle.findFirstPart(rootMaterial);
        materialTrackLayer = new MaterialChangeTracker() {
        };
        // A new project opens scrolled to its start and top.
        setXScroll(0);
        setYScroll(0);
    }

    // ---------------- track creation ----------------

    private BaseTrack initTrack(BaseTrack track, MaterialPart part) {
        track.setPxTimeScale(pxTimeScale);
        track.setTimePixConvert(timeConverter);
        track.setPart(part);
        track.setAnimRepeater(animRepeater);
        // update runs last, with the scale, converter, part and repeater already in place.
        track.update();
        return track;
    }

    /** Overlays are video layers other than the main one. */
    protected boolean isOverlayMaterial(MaterialPart part) {
        return part != materialContainer && part instanceof VideoLayerMaterial;
    }

    /** A texture showing a media file of the user, as opposed to a built-in effect texture. */
    protected boolean isLocalVideoOrImage(MaterialPart part) {
        MaterialPart main = part.getMainMaterial();
        return main instanceof TextureMaterial && ((TextureMaterial) main).getTextureMediaPart() != null;
    }

    protected BaseTrack createMediaTrack(MaterialPart part) {
        return initTrack(new VideoTrack2(), part);
    }

    protected BaseTrack createHandleTrack(MaterialPart part) {
        return initTrack(new TextTrack2(), part);
    }

    protected BaseTrack createTrack(MaterialPart part) {
        return initTrack(new StickerTrack2(), part);
    }

    /**
     * Effects get the same StickerTrack2 as plain clips; only createClipTrack chooses by material
     * type.
     */
    protected BaseTrack createEffectTrack(MaterialPart part) {
        return initTrack(new StickerTrack2(), part);
    }

    protected BaseTrack createClipTrack(MaterialPart part) {
        if (part.getMainMaterial() instanceof TextMaterial) {
            return createHandleTrack(part);
        }
        return createTrack(part);
    }

    // ---------------- video row ----------------

    /** Adds a clip track at index (clamped to the row); with fade it fades in. */
    protected BaseTrack insertVideoTrack(int index, MaterialPart part, boolean fade) {
        MediaTrack2 track = (MediaTrack2) initTrack(new MediaTrack2(), part);
        // With 3 clips, index 7 becomes 3 (append) and -2 becomes 0.
        index = Math.max(0, Math.min(index, videoTracks.size()));
        videoTracks.add(index, track);
        // Layout comes before the fade, so the new clip already has its location and the later
        // clips have shifted right by its width.
        layoutTracks();
        if (fade) {
            // Alpha 0 first, so the clip does not show fully opaque before the first fade step.
            track.setAlpha(0);
            fadeTrack(track, true, true);
        } else {
            track.setAlpha(255);
        }
        return track;
    }

    public void removeTrackAt(int index, boolean fade) {
        removeVideoTrackAt(index, fade, true);
    }

    /**
     * Removes the clip track at index at once, so the indexes of the later clips are right for the
     * next call; fade is not animated in this view. With relayout the later clips close the gap.
     */
    public void removeVideoTrackAt(int index, boolean fade, boolean relayout) {
        if (index < 0 || index >= videoTracks.size()) {
            return;
        }
        MediaTrack2 track = videoTracks.remove(index);
        // A removed track must not stay selected, or onDraw would still paint it.
        if (track == selectedTrack) {
            selectedTrack = null;
        }
        // Without relayout the later clips keep their old positions and a gap stays until
        // layoutTracks runs again.
        if (relayout) {
            layoutTracks();
        }
        postInvalidate();
    }

    public void startMoveTrack(BaseTrack track) {
        movingTrack = track;
        track.setMove(true);
    }

    protected void startDragVideo(MediaTrack2 track, float pixMove) {
        movingTrack = track;
        // Moves only horizontally, by pixMove pixels, and leaves movingTrack set so the following
        // scrolls keep dragging this clip.
        track.movePart(pixMove, 0);
    }

    // ---------------- overlay rows ----------------

    /** Removes the overlay row showing part; the view repaints afterwards. */
    protected void onMaterialRemoved(MaterialPart part, boolean visible) {
        // Iterates a copy so the list can change inside the loop; the break means one call removes
        // at most one row.
        for (BaseTrack track : new ArrayList<>(overlayTracks)) {
            if (track.getPart() == part) {
                overlayTracks.remove(track);
                // removeRow relays out the remaining rows, which closes the gap.
                rowHandler.removeRow(track);
                if (track == selectedTrack) {
                    selectedTrack = null;
                }
                break;
            }
        }
        postInvalidate();
    }

    /** Fades the track in (or out) over 300 ms, or sets the end alpha at once without animate. */
    protected void fadeTrack(final BaseTrack track, final boolean fadeIn, boolean animate) {
        if (!animate) {
            track.setAlpha(fadeIn ? 255 : 0);
            return;
        }
        final long startTime = System.currentTimeMillis();
        final long duration = 300;
        postFrame(new Runnable() {
            @Override
            public void run() {
                // Clamped, so if 320 ms have passed playTime is 300, the end alpha is set in full
                // and no further frame is posted.
                long playTime = Math.min(duration, System.currentTimeMillis() - startTime);
                int v = (int) easeOutCubic(playTime, 0, 255, duration);
                track.setAlpha(fadeIn ? v : 255 - v);
                if (playTime < duration) {
                    postFrame(this);
                }
            }
        });
    }

    /** Keeps the overlay rows in order below the video row. */
    protected class RowHandler {
        /**
         * Rows from top to bottom; a row's index sets its offset in layout.
         */
        protected final List<BaseTrack> rows = new ArrayList<>();

        public void addRow(BaseTrack track) {
            rows.add(track);
            layoutTracks();
        }

        public void insertRow(int index, BaseTrack track) {
            // Clamped like the video row: index 9 with 2 rows appends at 2.
            rows.add(Math.max(0, Math.min(index, rows.size())), track);
            layoutTracks();
        }

        public void removeRow(BaseTrack track) {
            rows.remove(track);
            layoutTracks();
        }

        void layout(float top) {
            for (int i = 0; i < rows.size(); i++) {
                // With top 150 px and rowHeight 35 px, row 2 sits at 220.
                rows.get(i).setTopMobile(top + i * rowHeight);
            }
        }

        float getHeight() {
            return rows.size() * rowHeight;
        }
    }

    public List<BaseTrack> getAllTrackList() {
        // A fresh list on each call, video clips first, then overlays, so later overlays win the
        // hit test in onSingleTapUp.
        List<BaseTrack> tracks = new ArrayList<>(videoTracks);
        tracks.addAll(overlayTracks);
        return tracks;
    }

    // ---------------- layout and drawing ----------------

    protected void layoutTracks() {
        float top = updateTopMargin();
        double x = 0;
        for (MediaTrack2 track : new ArrayList<>(videoTracks)) {
            track.setPxTimeScale(pxTimeScale);
            track.setTopMobile(top);
            double width = time2pix(track.getPart().getDuration());
            // Clips abut: widths of 120 px and 80 px give spans 0–120 and 120–200, and trackWidth
            // 200.
            track.setLocation((float) x, (float) (x + width));
            x += width;
        }
        trackWidth = (float) x;
        rowHandler.layout(top + videoTrackHeight);
        // Only the overlay height that does not fit below the video row can scroll: a 600 px view
        // with top 120 and a 150 px video row leaves 330 px, so five 35 px rows give 0 and twelve
        // (420 px) give 90.
        maxYScroll = Math.max(0, rowHandler.getHeight() - (getHeight() - top - videoTrackHeight));
        minYScroll = 0;
    }

    protected void updateTracks() {
        // Every track is refreshed at the current scale before layout reads the clip widths.
        for (BaseTrack track : getAllTrackList()) {
            track.setPxTimeScale(pxTimeScale);
            track.update();
        }
        layoutTracks();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The centre line is drawn after restore, so it stays fixed while the tracks scroll under
        // it.
        canvas.translate((float) canvasX2touchX(0), (float) -getYScroll());
        for (BaseTrack track : getAllTrackList()) {
            track.draw(canvas);
        }
        // Painted last so it sits on top of the tracks next to it.
        if (selectedTrack != null) {
            selectedTrack.draw(canvas);
        }
        canvas.restore();
        drawCenterLine(canvas);
    }

    protected void drawCenterLine(Canvas canvas) {
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), linePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // maxYScroll depends on the view height, so a resize needs a new layout.
        layoutTracks();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector is skipped during a pinch, so a two-finger zoom does not also pan.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGesture.onTouchEvent(event);
        }
        // Ends any drag and calls alignmentXScroll on lift or cancel, whichever detector handled
        // the move.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (movingTrack != null) {
                movingTrack.setMove(false);
                movingTrack = null;
            }
            alignmentXScroll();
        }
        return true;
    }

    @Override
    protected GestureDetector.SimpleOnGestureListener getGestureListener() {
        return new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converted to canvas coordinates, the space the tracks are laid out in.
                float x = (float) touchX2canvasX(e.getX());
                float y = (float) touchY2canvasY(e.getY());
                BaseTrack hit = null;
                // No break: the last track that claims the point wins, so an overlay beats a clip
                // under it.
                for (BaseTrack track : getAllTrackList()) {
                    if (track.selectTrackPart(x, y)) {
                        hit = track;
                    }
                }
                if (selectedTrack != null) {
                    selectedTrack.setSelect(false);
                }
                // Tapping the selected track again deselects it.
                selectedTrack = hit == selectedTrack ? null : hit;
                if (selectedTrack != null) {
                    selectedTrack.setSelect(true);
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (movingTrack != null) {
                    // Negated to turn the detector's scroll distance into the finger's own
                    // movement.
                    movingTrack.movePart(-distanceX, -distanceY);
                } else {
                    scrollTracksBy(distanceX, distanceY);
                }
                invalidate();
                return true;
            }
        };
    }

    @Override
    protected ScaleGestureDetector.SimpleOnScaleGestureListener getScaleListener() {
        return new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The time under the playhead stays there while zooming.
                long time = pix2time(getXScroll());
                // The factor applies per event, so events compound: 1.1 and then 1.1 give 1.21
                // times the starting scale.
                pxTimeScale *= detector.getScaleFactor();
                // Tracks are refreshed and laid out at the new scale before the stored time is
                // turned back into an x scroll.
                updateTracks();
                setXScroll(time2pix(time));
                return true;
            }
        };
    }

    @Override
    protected MaterialChangeTracker.MaterialChangeListener getVideoChangeListener() {
        return new TransitionMaterialListener(this, true, null, null);
    }

    @Override
    protected MaterialChangeTracker.MaterialChangeListener getMixChangeListener() {
        return new MainTrackMaterialListener(this, true);
    }

    @Override
    protected MaterialChangeTracker.MaterialChangeListener getAudioChangeListener() {
        return new SubTrackMaterialListener(this, true);
    }

    @Override
    protected void onPanBy() {
        // Visible span in canvas coordinates, from the left edge of the view to its right edge,
        // handed to every track.
        float begin = (float) touchX2canvasX(0);
        float end = (float) touchX2canvasX(getWidth());
        for (BaseTrack track : getAllTrackList()) {
            track.setVisibleRange(begin, end);
        }
    }

    @Override
    protected void onUpdateVideoCount() {
        updateTracks();
    }

    @Override
    protected void onUpdateMixOrAudioCount() {
        updateTracks();
    }

    @Override
    protected void onUpdateTrackData() {
        updateTracks();
    }

    @Override
    protected void onUpdateKeyDetector() {
    }

    @Override
    protected void onAdjustNowPlayFrame() {
    }

    @Override
    protected void onUpdatePlayTime() {
    }

    @Override
    protected void onSetProgress(long time) {
        // The progress moves the content: the x scroll goes to the pixel position of the time.
        setXScroll(time2pix(time));
        postInvalidate();
    }
}
