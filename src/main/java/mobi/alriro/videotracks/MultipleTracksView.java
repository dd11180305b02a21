/*
 * A custom Android view that draws a zoomable, horizontally scrolling timeline of track items and
 * turns touch gestures into selection, trimming, dragging, panning and zooming. Tracks sit in
 * separate lists: a main band, locked tracks, four row lists each refreshed by a TrackBuilder row
 * handler, background tracks and sticker tracks. offsetX is the timeline pixel under the centre
 * line, and onDraw shifts the canvas by centerX minus offsetX to show it; offsetY scrolls only the
 * row area. Touches go to a ScaleGestureDetector for pinch zoom and a GestureDetector for tap,
 * long press, scroll and fling, and onTouchEvent then snaps and settles on finger up. Animated
 * scrolls and selection updates are posted to the view's Handler, which invalidates after each
 * step.
 */
package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import casts.TypeCheck;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import rows.RowTrackBuilder;
import rows.TrackBuilder;
import tracks.TrackItem;
import util.DensityUtil;

public class MultipleTracksView extends View {

	public interface MovePartListener{}

	public interface TracksListener{}

	/**
	 * linePaint draws the centre playhead line; bgPaint fills the strip behind the main tracks.
	 */
	protected Paint linePaint,bgPaint;
	/**
	 * The single selected track. Each new selection clears the flag on the old one before setting
	 * it on the new one.
	 */
	protected TrackItem selectedTrack;
	/**
	 * Draws the tick marks and time labels, converting through this view's own pixel and time
	 * mappings.
	 */
	protected TimeRuler trackRenderer;
	// 长按拖拽中的轨道
	protected TrackItem draggedTrack;
	/**
	 * Last time passed to setProgress while visible; drawn as the current time label.
	 */
	protected long progress;

	protected MoveArrows trackLayout;
	/**
	 * Laid out after the last main track in screen coordinates. Its width also extends the
	 * background strip to the right.
	 */
	protected AddButton rulerTrack;

	// 轨道列表
	protected List mainTracks;
	/**
	 * Locked tracks can be tapped but are left out of the long-press drag candidates.
	 */
	protected List lockedTracks;
	protected List topTracks;
	protected List bottomTracks;
	protected List upperRowTracks;
	/**
	 * List order is drawing order: later stickers are drawn on top and are hit-tested first by
	 * selectTrackAt.
	 */
	protected List stickerTracks;
	protected List lowerRowTracks;
	protected List backgroundTracks;

	// 时间轴缩放参数
	protected float minZoom;
	protected float zoom;
	/**
	 * Upper bound that scrollTimeline applies to offsetX. layoutAllTracks resets it to 0.
	 */
	protected float maxOffsetX;
    /**
     * Timeline x in pixels that sits under the centre line; 0 is the start of the timeline.
     */
    protected double offsetX;
    /**
     * Vertical scroll of the row area. It changes only when minOffsetY or maxOffsetY is non-zero.
     */
    protected double offsetY;
    /**
     * Half the screen width in pixels, not half the view width. Screen and timeline coordinates
     * are related through it.
     */
    protected float centerX;

    /**
     * Extra space above the rows. It is added to the first row's top and subtracted from the
     * height available to the rows.
     */
    protected float topOffset = 0;
	protected float maxOffsetY;
	protected float minOffsetY;
	protected boolean longPressEnabled = true;

    /**
     * Last touch position in screen pixels. Long-press drags measure each move from it.
     */
    protected PointF touchPoint = null;

    // 清除选择事件
    public void onSelectionCleared() {
    }
    public void setMovePartListener(MovePartListener movePartListener) {
    }

    public void setTracksListener(TracksListener tracksListener) {
    }

	// 取消选中轨道
    public void deselectTrack() {
        if (selectedTrack != null) {
            selectedTrack.setSelected(false);
            selectedTrack = null;
            invalidate();
        }
    }
    /**
     * Reused by onDraw every frame. Drawing iterates these copies, not the live lists.
     */
    List rowSnapshot = new ArrayList();
    List mainSnapshot = new ArrayList();

    // 布局参数
	protected float trackHeight = 86;
	protected float backgroundTop = 0;
	/**
	 * Given in dp, converted to px in initView. It extends the background strip left of timeline x
	 * = 0.
	 */
	private float rulerExtra = 15;

	// 缩放检测
	private ScaleGestureDetector scaleDetector;

	// UI 尺寸
	protected float touchSlop = 5;

	// Handler 用于动画执行
	protected Handler handler = new Handler();

	// 吸附阈值时长
	protected int timeWindow = 300;
	/**
	 * Set in onDown when the touch lands on the selected track's right or left edge; at most one
	 * is true. Both are cleared on finger up, after snapping has used them.
	 */
	private boolean draggingLeft = false;
	private boolean draggingRight = false;
	private boolean enabledFlag = true;
	private float downX, downY;
	private PaintFlagsDrawFilter drawFilter;
	/**
	 * Set when a pinch ends and consumed on the next finger up, which then relays out all tracks.
	 */
	private boolean scaleEnded = false;
	/**
	 * Guards animateScrollBy so only one scroll animation runs; requests made while it runs are
	 * dropped.
	 */
	private boolean animating = false;
	private Paint bgFillPaint;

	/**
	 * Chained first → second → top → bottom by linkRowHandlers; the bottom handler gets no
	 * successor.
	 */
	protected TrackBuilder topRowHandler;
	protected TrackBuilder bottomRowHandler;
	protected TrackBuilder firstRowHandler;
	protected TrackBuilder secondRowHandler;

	// 其他变量
	private Rect tmpRect;
	private GestureDetector gestureDetector;

	public MultipleTracksView(Context context) {
		super(context);
		initView();
	}

	public MultipleTracksView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * trackHeight must be converted to px before setupRows, because createFirstRow places the
	 * first row at trackHeight + topOffset.
	 */
	private void initView() {
		// 初始化轨道列表
		mainTracks = new ArrayList();
		topTracks = new ArrayList();
		bottomTracks = new ArrayList();
		upperRowTracks = new ArrayList();
		stickerTracks = new ArrayList();
		lowerRowTracks = new ArrayList();
		lockedTracks = new ArrayList();
		backgroundTracks = new ArrayList();

		// 手势检测
		gestureDetector = new GestureDetector(getContext(), new GestureListener());
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

		bgFillPaint = new Paint();
		bgFillPaint.setColor(Color.parseColor("#C981DF"));
		bgFillPaint.setStyle(Paint.Style.FILL);
		touchPoint = new PointF();
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 2));
		linePaint.setColor(Color.WHITE);

		// Based on screen width, so the centre line matches the view centre only when the view
		// spans the screen.
		centerX = DensityUtil.getScreenWidth(getContext()) / 2f;
		rulerExtra = DensityUtil.dpToPx(getContext(), rulerExtra);

		// 初始化画笔
		bgPaint = new Paint();
		bgPaint.setColor(Color.parseColor("#272727"));
		bgPaint.setStyle(Paint.Style.FILL);
		tmpRect = new Rect();
		drawFilter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
				Paint.FILTER_BITMAP_FLAG); // 抗锯齿、位图过滤
		trackHeight = DensityUtil.dpToPx(getContext(), trackHeight);
		touchSlop = DensityUtil.dpToPx(getContext(), touchSlop);

		setupRows();
		minZoom = DensityUtil.dpToPx(getContext(), 35);
		trackLayout=createTrackLayout();
		rulerTrack = createRuler();
		initTrackRenderer();
		// Registers with the TrackManager singleton, so the listener receives this view.
		TrackManager.getInstance().setListener(new RecorderTracksListener(this));
	}

	/**
	 * Every runnable posted through postOnUiThread ends with a redraw.
	 */
	private void runAndInvalidate(Runnable r) {
		r.run();
		invalidate();
	}

	// 将时间轴对齐到整时间位置
	private void settleTimeline() {
		// Maps offsetX to a time and back, which snaps it to that time's pixel. A correction wider
		// than touchSlop is animated over 100 ms; a smaller one jumps at once. Example: offsetX
		// 1003.4 snapping to 1000 gives delta −3.4, which jumps if touchSlop is 10 px.
		double px = timeToPixel(pixelToTime(offsetX));
		double delta = px - offsetX;
		if (Math.abs(delta) > touchSlop) {
			animateScrollBy(delta, 0, 100);
		} else {
			scrollBy(delta, 0);
			invalidate();
		}
	}

	// 选中轨道边缘拖拽结束后的吸附
	private void snapDraggedTrack() {
		// Runs on every finger up while a track is selected. Times are written back only when an
		// edge was being trimmed; otherwise it just refreshes and relays out.
		TrackItem r = selectedTrack;
		if (r == null || r.getData() == null) return;

		List list = findOwningList(selectedTrack);
		// The snap distance is the pixel width of timeWindow (300) time units, so it scales with
		// zoom.
		double threshold = timeToPixel(timeWindow);
		if (list != null) {
			// Every other track in the same list is checked in turn, so a later neighbour can move
			// an edge that an earlier one already snapped.
			for (Object o : list) {
				TrackItem b = (TrackItem) o;
				if (b == selectedTrack) continue;
				float bL = b.getLeft();
				float bR = b.getRight();
				// A left edge snaps exactly onto a neighbour's left, or onto a neighbour's right
				// plus 1 px so the two don't share a pixel. Example: left 205, neighbour right
				// 200, threshold 20 → −5 then +1 → 201.
				if (draggingLeft) {
					if (Math.abs(selectedTrack.getLeft() - bL) < threshold) {
						float adjust = bL - selectedTrack.getLeft();
						selectedTrack.adjustLeft(adjust);
					} else if (Math.abs(selectedTrack.getLeft() - bR) < threshold) {
						float adjust = bR - selectedTrack.getLeft();
						selectedTrack.adjustLeft(adjust);
						selectedTrack.adjustLeft(1);
					}
				} else if (draggingRight) {
					// A right edge snaps to a neighbour's left minus 1 px, or exactly onto a
					// neighbour's right.
					if (Math.abs(selectedTrack.getRight() - bL) < threshold) {
						float adjust = bL - selectedTrack.getRight();
						selectedTrack.adjustRight(adjust);
						selectedTrack.adjustRight(-1);
					} else if (Math.abs(selectedTrack.getRight() - bR) < threshold) {
						float adjust = bR - selectedTrack.getRight();
						selectedTrack.adjustRight(adjust);
					}
				}
			}
		}

		// Converts the snapped pixel edges back to start and end times and tells the owning row
		// handler.
		if (draggingLeft || draggingRight) {
			float track_l = r.getLeft();
			float track_r = r.getRight();
			long t_l = pixelToTime(track_l);
			long t_r = pixelToTime(track_r);
			r.setStartTime(t_l);
			r.setEndTime(t_r);
			notifyTrackChanged(r);
		}
		r.refresh();
		// Relayout recomputes every track's bounds from the data times just written.
		layoutAllTracks();
	}

	private void updateDragTrack(float x) {
		// 计算拖拽偏移
		float from = (float) toTimelineX(touchPoint.x);
		float to = (float) toTimelineX(x);
		draggedTrack.move(to - from, 0);
		invalidate();
	}
	// 时间轴X转换
	private double toTimelineX(double touchX) {
		// Screen x to timeline x. Example: offsetX 500, centerX 540, touch 600 → 560.
		return offsetX + touchX - centerX;
	}

	private double toTimelineY(double touchY) {
		return offsetY +touchY;
	}

	/**
	 * Order matters to onSingleTapUp, which visits the rows in this order; null handlers are
	 * skipped.
	 */
	private List<TrackBuilder> getRowHandlers() {
        List<TrackBuilder> handlers = new ArrayList<>();
        if (firstRowHandler != null) handlers.add(firstRowHandler);
        if (secondRowHandler != null) handlers.add(secondRowHandler);
        if (topRowHandler != null) handlers.add(topRowHandler);
        if (bottomRowHandler != null) handlers.add(bottomRowHandler);
        return handlers;
    }

	private void onOffsetChanged(double newOffsetX) {

	}

	/**
	 * Returns the first list that holds the track. Main and locked tracks get null, so the snap
	 * loops leave them alone.
	 */
	protected List findOwningList(TrackItem track) {
		if (topTracks.contains(track)) return topTracks;
		if (bottomTracks.contains(track)) return bottomTracks;
		if (lowerRowTracks.contains(track)) return lowerRowTracks;
		if (upperRowTracks.contains(track)) return upperRowTracks;
		if (backgroundTracks.contains(track)) return backgroundTracks;
		if (stickerTracks.contains(track))  return stickerTracks;
		return null;
	}

	protected void linkRowHandlers() {
		if (firstRowHandler != null) firstRowHandler.linkNext(secondRowHandler);
		if (secondRowHandler != null) secondRowHandler.linkNext(topRowHandler);
		if (topRowHandler != null) topRowHandler.linkNext(bottomRowHandler);
	}


	/**
	 * A track without data keeps its old bounds and zoom.
	 */
	protected void updateTrackBounds(TrackItem track) {
		if (track.getData() != null) {
			double left = timeToPixel(track.getData().getStartTime());
			double right = timeToPixel(track.getData().getEndTime());
			track.setZoom(zoom);
			track.setBounds((float) left, (float) right);
		}
	}


	/**
	 * Hit-tests stickers only, topmost first. The caller passes the raw screen y, not the scrolled
	 * y.
	 */
	protected boolean selectTrackAt(float tx, float ty) {
		// 命中测试只处理贴纸轨
		List<TrackItem> reverseList = new ArrayList<>(stickerTracks);
		Collections.reverse(reverseList);
		// 获取所有重叠轨道
		List<TrackItem> overlapList = new ArrayList<>();
		for (int i = 0; i < reverseList.size(); i++) {
			if (reverseList.get(i).hitTest(tx, ty)) {
				overlapList.add(reverseList.get(i));
			}
		}
		if (!overlapList.isEmpty()) {
			// 只有一条轨道
			if (overlapList.size() == 1) {
				if (selectedTrack != null && selectedTrack ==overlapList.get(0)) {
					deselectTrack();
					throw null;
				}
				onSelectionCleared();
				selectedTrack = overlapList.get(0);
				selectedTrack.setSelected(true);
				postOnUiThread(new SelectTrackRunnable(selectedTrack, true));
				checkTrackOverlap();
				centerTrackVertically(selectedTrack);
				return true;
			} else if (overlapList.size() > 1) {
				// With several overlapping hits and nothing selected, or a selection outside the
				// stack, the topmost hit is selected.
				if (selectedTrack == null) {
					onSelectionCleared();
					selectedTrack = overlapList.get(0);
					selectedTrack.setSelected(true);
					postOnUiThread(new SelectTrackRunnable(selectedTrack, true));
					checkTrackOverlap();
					centerTrackVertically(selectedTrack);
					return true;
				}
				if (!overlapList.contains(selectedTrack)) {
					onSelectionCleared();
					selectedTrack = overlapList.get(0);
					selectedTrack.setSelected(true);
					postOnUiThread(new SelectTrackRunnable(selectedTrack, true));
					checkTrackOverlap();
					centerTrackVertically(selectedTrack);
					return true;
				}
				// 遍历重叠轨道列表切换选择已存在项的下一项
				for (int i = 0; i < overlapList.size(); i++) {
					if (selectedTrack == overlapList.get(i)) {
						int elementUp = i + 1;
						if (elementUp < 0) {elementUp = overlapList.size();}
						int index = (elementUp > overlapList.size() - 1) ? 0 : elementUp;
						onSelectionCleared();
						selectedTrack = overlapList.get(index);
						selectedTrack.setSelected(true);
						postOnUiThread(new SelectTrackRunnable(selectedTrack, true));

						// 将新选中的轨道移到列表末尾
						stickerTracks.remove(selectedTrack);
						stickerTracks.add(selectedTrack);

						// 将原选中的轨道移到列表开头
						for (int j = 0; j < stickerTracks.size(); j++) {
							TrackItem E = (TrackItem) stickerTracks.get(j);
							if (E == overlapList.get(i)) {
								stickerTracks.remove(E);
								Collections.reverse(stickerTracks);
								stickerTracks.add(E);
								Collections.reverse(stickerTracks);
								break;
							}
						}
						centerTrackVertically(selectedTrack);
						checkTrackOverlap();
						return true;
					}
				}
			}
			return true;
		}
		return false;
	}

    protected void centerTrackVertically(TrackItem track) {
        if (track == null) return;

        double offsetX1=offsetX;
        track.getLeft();
        track.getRight();

        // 以当前时间轴位置和轨道垂直中心做命中测试
        track.hitTest((float)offsetX1, (float) (double) track.getTop() + track.getHeight() / 2f);
    }

    protected void resetTrackState(TrackItem track){
        track.getData();
        new ArrayList();
    }

    /**
     * Hook for subclasses. It runs after the selected track, while the canvas is still in timeline
     * x coordinates.
     */
    protected void drawOverlay(Canvas canvas) {
        // 预留给子类的绘制操作
    }

	/**
	 * Background tracks are drawn first, then every sticker except the selected one, which onDraw
	 * draws later so it stays on top.
	 */
	protected void drawHiddenTracks(Canvas canvas, List rTracks) {
		if (backgroundTracks != null) {
			for (Iterator tIter = backgroundTracks.iterator(); tIter.hasNext();) {
				TrackItem backgroundTrack = (TrackItem) tIter.next();
				backgroundTrack.draw(canvas);
			}
		}
		if (stickerTracks != null) {
			for (Iterator tIter = stickerTracks.iterator(); tIter.hasNext(); ) {
				TrackItem stickerTrack = (TrackItem) tIter.next();
				if (stickerTrack != selectedTrack) {
					stickerTrack.draw(canvas);
				}
			}
		}
		return;
	}

	// 滚动时间轴，返回X方向是否发生了移动
	protected synchronized boolean scrollTimeline(double dx, double dy) {
		double oldOffsetX = offsetX;
		// 向右移动
		boolean flg3 = oldOffsetX + dx > oldOffsetX;

		// 主轨X偏移范围控制
		boolean moved =
				0f <= oldOffsetX + dx && oldOffsetX + dx <= maxOffsetX
						|| 0f > oldOffsetX + dx && flg3
						|| oldOffsetX + dx > maxOffsetX && !flg3;
		if (moved) {
			this.offsetX = oldOffsetX + dx;
			notifyTimelineMoved();
			refreshTrackRanges(true);
		}

		// Y轴偏移处理
		if (maxOffsetY != 0 || minOffsetY != 0) {
			this.offsetY += dy;

			if (offsetY < minOffsetY) {
				offsetY = minOffsetY;
			}
			if (offsetY > maxOffsetY) {
				offsetY = maxOffsetY;
			}

		}
		if (topOffset != 0 && stickerTracks.size() > 0) {
			TypeCheck.check(stickerTracks.get(0));
			throw null;
		}

        // The ruler gets offsetX even when the horizontal move was refused.
        rulerTrack.setScale(offsetX);
		return moved;
	}
    protected long pixelToTime(double pixelsX) {
        Iterator iterator = new ArrayList(mainTracks).iterator();
        if (iterator.hasNext()) {
            TypeCheck.check(iterator.next());
            throw null;
        }
        return 0L;
    }

	public void zoomTimeline(float scale, float focusX) {
		// 超出限制时保持原缩放
		float oldZoom = zoom;
		zoom = oldZoom * scale;
		if (zoom > minZoom) { zoom = oldZoom;}

		Iterator iterator = mainTracks.iterator();
		if (iterator.hasNext()) {
			TypeCheck.check(iterator.next());
			throw null;
		}

		if (scale > 1) {
			zoom = Float.MAX_VALUE * scale;
		} else {
			zoom = Float.MAX_VALUE;
		}
		// 重新布局所有轨道（缩放后时间映射变化）
		double focus = focusX - centerX;
		long time = pixelToTime(offsetX + focus);

		layoutAllTracks();

		offsetX = timeToPixel(time) - focus;
		notifyTimelineMoved();
		refreshTrackRanges(false);

		rulerTrack.setScale(offsetX);
        invalidate();
    }

	/**
	 * Only the top, bottom and lower-row handlers are told here. Upper-row and sticker changes
	 * reach no row handler.
	 */
	protected void notifyTrackChanged(TrackItem track) {

		if (topRowHandler != null) {
			if (topTracks.contains(track)) {
				topRowHandler.onTrackChanged(track);
			}
		}
		if (bottomRowHandler != null) {
			if (bottomTracks.contains(track)) {
				bottomRowHandler.onTrackChanged(track);
			}
		}

		if (secondRowHandler != null) {
			if (lowerRowTracks.contains(track)) {
				secondRowHandler.onTrackChanged(track);
				resetTrackState(track);
			}
		}

		if (backgroundTracks != null) {
			if (backgroundTracks.contains(track)) {
				resetTrackState(track);
			}
		}

	}

	// ---------------- 内部 Runnables ----------------

	private class SelectTrackRunnable implements Runnable {
		private TrackItem track;
		private long startTime;
		private float duration = 150;
		private boolean selected;
		public SelectTrackRunnable(TrackItem track, boolean selected) {
			this.track = track;
			this.startTime = System.currentTimeMillis();
			this.selected = selected;

		}
		@Override
		public void run() {
			long currentTime = System.currentTimeMillis();
			// Elapsed time is capped at the 150 ms duration, so the eased value ends at its end
			// value.
			double elapsedTime =  Math.min(duration, currentTime - startTime);
			easeOutCubic(elapsedTime, 0, 100, duration);
			if (track == null) {
				return;
			}
			if (selected) {
				TypeCheck.check(track);
				throw null;
			}
			TypeCheck.check(track);
			throw null;
		}
	}

	/**
	 * The ruler uses this view's conversions, so ticks follow every zoom change.
	 */
	protected void initTrackRenderer() {
		trackRenderer = new TimeRuler();
		trackRenderer.setConverter(new TimeRuler.TimeConverter() {
			@Override
			public long pix2time(double px) {return pixelToTime(px);}

			@Override
			public double time2pix(double time) {return timeToPixel(time);}
		});
	}

	/**
	 * Row heights are summed again after refresh, so the vertical scroll limits match the current
	 * row heights.
	 */
	protected void updateRowHandlers() {
		// 更新各行容器
		if (firstRowHandler != null) firstRowHandler.refresh();
		if (secondRowHandler != null) secondRowHandler.refresh();
		if (topRowHandler != null)  topRowHandler.refresh();
		if (bottomRowHandler != null) bottomRowHandler.refresh();
		updateContentHeight();
	}



	/**
	 * Marks the track as dragging and unselected and makes it the one moved by touch events. It
	 * vibrates for 100 ms as feedback.
	 */
	public void startDragTrack(TrackItem track) {
		if (track == null) return;
		track.setDragging(true);
		track.setSelected(false);
		draggedTrack = track;
		if (selectedTrack != null) {
			selectedTrack.setSelected(false);
			throw null;
		}
		invalidate();
		// 震动反馈
		Vibrator vibrator = (Vibrator) AppGlobals.appContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}

	protected void notifyTimelineMoved() {
		Iterator iterator = mainTracks.iterator();
		if (iterator.hasNext()) {
			TypeCheck.check(iterator.next());
			throw null;
		}
	}

	// 时间转换：时间转像素
	public double timeToPixel(double time) {
		Iterator iterator = new ArrayList(mainTracks).iterator();
		if (iterator.hasNext()) {
			TypeCheck.check(iterator.next());
			throw null;
		}
		return 0;
	}

    /**
     * Centres a 50 dp band vertically. Example: height 400 px, 50 dp = 100 px → top 150.
     */
    protected float getVideoTrackTopPadding() {
        int reserved = DensityUtil.dpToPx(getContext(), 50);
        return (getHeight() - reserved) / 2f;
    }

    // 设置各轨道布局
    protected void layoutAllTracks() {
        float top = getVideoTrackTopPadding();

		Iterator iterator = mainTracks.iterator();
		if (iterator.hasNext()) {
			TypeCheck.check(iterator.next());
			throw null;
		}
		trackLayout.setPosition(top);
		// Because maxOffsetX is reset to 0, any positive offsetX is pulled back to 0 here.
		maxOffsetX =  0.f;
		if (offsetX > maxOffsetX) {
			offsetX = maxOffsetX;
		}
		List borderListTrackList = new ArrayList();
		borderListTrackList.addAll(upperRowTracks);
		borderListTrackList.addAll(lowerRowTracks);
		borderListTrackList.addAll(topTracks);
		borderListTrackList.addAll(bottomTracks);

		for (Object objTrackBorder : borderListTrackList) {
			TrackItem objTrackItemBorder = (TrackItem) objTrackBorder;
			updateTrackBounds(objTrackItemBorder);
		}
		for (Object objTrackSticker : stickerTracks) {
			TrackItem objTrackItem = (TrackItem) objTrackSticker;
			updateTrackBounds(objTrackItem);
			objTrackItem.updateLayout();
		}

        updateRowHandlers();
    }

	protected void checkTrackOverlap() {
		// 比较贴纸轨道之间的开始时间
		for (int i1 = 0; i1 < stickerTracks.size(); i1++) {
			long leftTime = ((TrackItem) stickerTracks.get(i1)).getData().getStartTime();

			for (int i2 = 0; i2 < stickerTracks.size(); i2++) {
				if (i1 == i2) {
					TypeCheck.check(stickerTracks.get(i2));
					throw null;
				}
				if (Math.abs(leftTime - ((TrackItem) stickerTracks.get(i2)).getData().getStartTime()) <= 100 ) {
					TypeCheck.check(stickerTracks.get(i2));
					throw null;
				}
			}

		}
	}

	/**
	 * Only a selected TouchVideoSticker whose end time is changing is relaid out. setProgress
	 * calls this, so the sticker's end follows playback.
	 */
	public void updateStickerEndTime() {
		if (
				null != selectedTrack
						&&selectedTrack.getData() instanceof TouchVideoSticker
						&& ((TouchVideoSticker) selectedTrack.getData()).isChangeEndTime()
		) {
			updateTrackBounds(selectedTrack);
            selectedTrack.updateLayout();
        }

    }

    // 更新屏幕区间
	protected void refreshTrackRanges(boolean removeUnreferenced) {

		List<TrackItem> resultTracks = getAllTrackList();

		double disBegins = offsetX - centerX;                   // 左侧边界
		double disEnds = disBegins + getWidth();  // 右侧边界

		for (TrackItem resultTrack : resultTracks) {
			resultTrack.setVisibleRange((float) disBegins, (float) disEnds);
		}
		trackRenderer.setVisibleRange((float) disBegins, (float) disEnds);

		if (removeUnreferenced) {
			List<TrackItem> trackLinked = new ArrayList<>();
			List<TrackItem> nMainTracks = new ArrayList<>(mainTracks);
			Collections.reverse(nMainTracks);
			for (TrackItem nMainTrack : nMainTracks){
			}
			TrackManager.getInstance().removeTracks(trackLinked);
		}else {
			for (TrackItem nMainTrack : (List<TrackItem>) mainTracks){
			}
		}
	}

	/**
	 * Background and sticker lists are reversed, so the topmost comes first. onLongPress starts
	 * dragging the first hit in this order.
	 */
	protected List<TrackItem> getAllTrackList() {
        ArrayList backgroundTrackList = new ArrayList(backgroundTracks);
        Collections.reverse(backgroundTrackList);
		ArrayList stickerTrackList = new ArrayList(stickerTracks);
		Collections.reverse(stickerTrackList);

		List<TrackItem> trackList = new ArrayList<>();
		trackList.addAll(backgroundTrackList);
		trackList.addAll(stickerTrackList);

		trackList.addAll(lockedTracks);
		trackList.addAll(mainTracks); // 主轨
		trackList.addAll(upperRowTracks);   // 上下行
		trackList.addAll(lowerRowTracks);
		trackList.addAll(topTracks);
		trackList.addAll(bottomTracks);
		return trackList;
	}

	/**
	 * Stickers are left out because selectTrackAt handles them first. Each row list is reversed,
	 * so later entries win a tap.
	 */
	protected List<TrackItem> getTouchAllTrackList() {
		List<TrackItem> trackList = new ArrayList<>();
        ArrayList backgroundTrackList = new ArrayList(backgroundTracks);
        Collections.reverse(backgroundTrackList);
        trackList.addAll(backgroundTrackList);
        trackList.addAll(lockedTracks);
		trackList.addAll(mainTracks); // 主轨
		ArrayList downTrackList = new ArrayList(upperRowTracks);
		Collections.reverse(downTrackList);
		trackList.addAll(downTrackList);   // 上下行
		ArrayList upTrackList = new ArrayList(lowerRowTracks);
		Collections.reverse(upTrackList);
		trackList.addAll(upTrackList);
		ArrayList topTrackList = new ArrayList(topTracks);
		Collections.reverse(topTrackList);
		trackList.addAll(topTrackList);
		ArrayList bottomTrackList = new ArrayList(bottomTracks);
		Collections.reverse(bottomTrackList);
		trackList.addAll(bottomTrackList);
		return trackList;

	}
	protected  MoveArrows createTrackLayout() {
		return new MoveArrows();
	}

	protected AddButton createRuler() {
		return new AddButton();
	}

	// 创建行处理器
	protected TrackBuilder createRowHandler(List upperRowTracks) {
		TrackBuilder r = new RowTrackBuilder(upperRowTracks);
		r.setRowHeight(DensityUtil.dpToPx(getContext(), 35));
		return r;
	}
	protected TrackBuilder createFirstRow(List upperRowTracks) {
		TrackBuilder r = new TrackBuilder(upperRowTracks);
		r.setRowHeight(DensityUtil.dpToPx(getContext(), 35));
		// The first row starts just below the main band.
		r.setTop(trackHeight + topOffset);
		return r;
	}

    protected TrackBuilder createTopRow(List topTracks) {
        TrackBuilder r = new TrackBuilder(topTracks);
        r.setRowHeight(DensityUtil.dpToPx(getContext(), 35));
        return r;
    }

    protected TrackBuilder createBottomRow(List topTracks) {
        TrackBuilder r = new TrackBuilder(topTracks);
        r.setRowHeight(DensityUtil.dpToPx(getContext(), 35));
        return r;
    }

	// 行初始化
	protected void createRows() {
		firstRowHandler = createFirstRow(upperRowTracks);
		secondRowHandler = createRowHandler(lowerRowTracks);
		topRowHandler = createTopRow(topTracks);
		bottomRowHandler = createBottomRow(bottomTracks);
		linkRowHandlers();
    }
	/**
	 * Called from initView during construction. A subclass override runs before that subclass's
	 * own field initialisers.
	 */
	protected void setupRows() {
		createRows();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(drawFilter);
		float canvasX=-(float)offsetX + centerX;

		// The shift is rounded to whole pixels, and the later shift back uses the same rounded
		// value, so the two cancel exactly.
		canvas.translate(Math.round(canvasX), (float)-offsetY);

		rowSnapshot.clear();
		rowSnapshot.addAll(upperRowTracks);
		rowSnapshot.addAll(lowerRowTracks);
		rowSnapshot.addAll(topTracks);
		rowSnapshot.addAll(bottomTracks);
		for (Object objT : rowSnapshot) {
			TrackItem trackItem = (TrackItem) objT;
			// The selected and dragged tracks are skipped here and drawn afterwards, on top.
			if (selectedTrack != trackItem&&draggedTrack !=trackItem) {
				trackItem.draw(canvas);
			}
		}
		// 选中轨道固定绘制
		if (selectedTrack != null && selectedTrack.isFixedPosition()) {
			selectedTrack.draw(canvas);
		}
		// 绘制拖拽中的轨道
		if (draggedTrack!= null) {
			draggedTrack.draw(canvas);
		}

		// 绘制背景
		int totalWidth= rulerTrack ==null?0:rulerTrack.getWidth();
		// Undoes the vertical scroll, so the main band, stickers and ruler stay put while the rows
		// scroll.
		canvas.translate(0,(float)offsetY);

		// The right edge, offsetX + centerX, is the screen's right edge in timeline pixels; the
		// ruler width is added to it.
		canvas.drawRect(-rulerExtra, backgroundTop, (float) (offsetX + centerX + totalWidth), backgroundTop + trackHeight, bgPaint);

		// 主轨绘制
		mainSnapshot.clear();
		mainSnapshot.addAll(mainTracks);
		for (Object mainTrack : mainSnapshot) {
			TrackItem trackItem = (TrackItem) mainTrack;
			if (trackItem != null) {
				trackItem.draw(canvas);
			}
		}
		// 绘制刻度线
		trackRenderer.drawTicks(canvas);
		drawHiddenTracks(canvas, mainSnapshot);

		// 绘制选中轨
		if (selectedTrack != null && !selectedTrack.isFixedPosition()) {
			selectedTrack.draw(canvas);
		}
		drawOverlay(canvas);

		canvas.translate(-Math.round(canvasX),0);
		// The ruler is drawn only when there is at least one main track, and it is placed from the
		// last main track's right edge, height and top.
		if (mainSnapshot.size() > 0){
			TrackItem trackItem =(TrackItem)mainSnapshot.get(mainSnapshot.size()-1);
			if (rulerTrack !=null){
				rulerTrack.layout(trackItem.getRight(),trackItem.getHeight(),trackItem.getTop());
				rulerTrack.draw(canvas);

			}
		}
		// Drawn in screen coordinates, after every shift has been undone, so it stays fixed at the
		// centre.
		drawCenterLine(canvas);
		// 绘制时间轴标签
		trackRenderer.drawTimeLabels(canvas,progress);

	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateContentHeight();
		layoutAllTracks();

		for (TrackItem mainTrack : (List<TrackItem>) mainTracks) {
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// 如果控件被禁用，不再处理触摸事件
		if (!isEnabled()) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		boolean isScaling = scaleDetector.isInProgress();
		if (!isScaling) {
			gestureDetector.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			touchPoint.set(event.getX(), event.getY());
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 移动拖拽中的轨道
			if (draggedTrack != null) {
                updateDragTrack(event.getX());
            }
            touchPoint.set(event.getX(), event.getY());
		}
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Stops any drag thread by clearing its running flag.
			if (dragThread != null) {
				dragThread.running = false;
				dragThread = null;
			}
			// 结束拖拽
			if (draggedTrack != null) {
				finishDrag();
			}
			// 拖拽阈值吸附对齐
			if (selectedTrack != null) {
				// Must run before the edge flags are cleared below, since those flags decide
				// whether new times are written back.
				snapDraggedTrack();
			}
			if (scaleEnded) {
				scaleEnded = false;
				Iterator iterator = mainTracks.iterator();
				if (iterator.hasNext()) {
					TypeCheck.check(iterator.next());
					throw null;
				}
				layoutAllTracks();
			}
			refreshTrackRanges(true);
			invalidate();

			draggingLeft = false;
			draggingRight = false;
			// Settling runs last, after the final layout, so offsetX snaps against the updated
			// tracks.
			settleTimeline();

		}
		return true;
	}

	/**
	 * Example: rows 600 px, available 400 px → maxOffsetY = 600 − 200 = 400. When the rows fit,
	 * offsetY is reset to 0 and minOffsetY is left unchanged.
	 */
	protected void updateContentHeight() {
        // 基于行处理器高度计算Y方向最大滚动范围
        float rowHeight = 0;
        if (firstRowHandler != null) rowHeight += firstRowHandler.getHeight();
        if (secondRowHandler != null) rowHeight += secondRowHandler.getHeight();
        if (topRowHandler != null) rowHeight += topRowHandler.getHeight();
        if (bottomRowHandler != null) rowHeight += bottomRowHandler.getHeight();

        float contentHeight = rowHeight;
        float availableHeight = getHeight() - trackHeight - topOffset;
        if (contentHeight > availableHeight) {
            maxOffsetY = contentHeight - availableHeight / 2;
		} else {

			// 内容不足时，只允许0
			maxOffsetY = 0;
            offsetY = 0;
        }
    }

	// 处理缩放手势
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Pinch is ignored while an edge is being trimmed.
			if (draggingLeft || draggingRight){
				return false;
			}
			float scaleFactor = detector.getScaleFactor(); // 获取缩放速率

			float focusX = detector.getFocusX(); // 获取缩放中心的 X 坐标

			zoomTimeline(scaleFactor, focusX);
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);

			scaleEnded = true;
		}
	}

	/** 手势监听 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * The direction is fixed by the first onScroll of each gesture and reset in onDown.
		 * Example: distanceX 8, distanceY 3 → horizontal for the whole gesture.
		 */
		boolean scrollDirectionSet = false;
		boolean horizontalScroll = false;

		@Override
		public boolean onDown(MotionEvent e) {
			scrollDirectionSet = false;

			draggingLeft = false;
			draggingRight = false;

			if (selectedTrack!=null){
				float tx = (float) toTimelineX(e.getX());
				float ty = (float) toTimelineY(e.getY());

				downX = tx;
				downY = ty;

				if (selectedTrack.hitRightEdge(tx, ty)) {
					draggingRight = true;
				} else if (selectedTrack.hitLeftEdge(tx, ty)) {
					draggingLeft = true;
				}
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false ;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			List<TrackItem> trackList = getTouchAllTrackList();
			if (null != rulerTrack) {
				rulerTrack.contains(e.getX(), e.getY());
			}
			float tx = (float) toTimelineX(e.getX());
			float ty = (float) toTimelineY(e.getY());
			downX = tx;
			downY = ty;

			// 先对贴纸轨做命中检测
			if (selectTrackAt(tx, e.getY())) {
				return true;
			}

			boolean isCheckedSelection = false;
			// 遍历轨道选中
			for (TrackItem t : trackList) {

				if (isCheckedSelection) {
					t.setSelected(false);
					continue;
				}

				// ty − offsetY equals the raw screen y, so non-fixed tracks are tested in screen y
				// and fixed tracks in scrolled y.
				boolean isSelected = t.hitTest(tx, !t.isFixedPosition() ? (float) (ty - offsetY) : ty);
				if (!isSelected) {
					// 轨道没选中
					t.setSelected(false);
					continue;
				}

				if (t.isLocked()) {
                    selectedTrack = null;
                    t.setSelected(false);
                    throw null;
				} else {
                    selectedTrack = t;
                    t.setSelected(true);
                    isCheckedSelection = true;
				}
			}
			// 当没有选中时，切换行的展开状态
			if (!isCheckedSelection) {
				if (selectedTrack != null) {
					throw null;
				}
				List<TrackBuilder> rows = getRowHandlers();
				for (TrackBuilder r : rows) {
					// 检查Y是否在某一行范围内
					if (r.containsY(ty)) {
						r.setExpanded(!r.isExpanded());
					} else {
						// 其他行恢复展开
						r.setExpanded(true);
					}
				}
			}
			// 强制重绘更新UI状态
			invalidate();

			if (selectedTrack != null) {
				selectedTrack.getData();
				throw null;
			}
			return false;
		}

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!scrollDirectionSet) {
				horizontalScroll = Math.abs(distanceX) > Math.abs(distanceY);
				scrollDirectionSet = true;
			}

			if (horizontalScroll) {
				// 横向滚动：如果拖动选中轨道边缘，则调整轨道；否则移动时间轴
				if (selectedTrack != null && (draggingLeft || draggingRight)) {
					if (draggingLeft) {
						selectedTrack.adjustLeft(-distanceX);
					} else {
						selectedTrack.adjustRight(-distanceX);
					}
				} else if (draggedTrack == null) {
					scrollBy(distanceX, 0);
					onOffsetChanged(offsetX);
				}
			} else {
				// 纵向滚动时间轴
				scrollBy(0, distanceY);
			}
			invalidate();
			return true;
		}

		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Horizontal flings are used up with no effect. Vertical flings scroll by half the
			// travelled distance over 300 ms (e1 y 800, e2 y 500 → 150 px).
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				// 水平滑动不做处理
			} else {
				// 垂直滑动：按滑动距离缓出滚动
				double distance = e1.getY() - e2.getY();
				animateScrollBy(0, distance / 2, 300);
			}
			return true;
		}

		@Override
		// 长按开始拖拽轨道
		public void onLongPress(MotionEvent e) {
			if (!longPressEnabled) {
                return;
            }
            touchPoint.x=(e.getX());
            touchPoint.y=(e.getY());

			if (mainTracks.size() > 1) {
				Iterator iterator = mainTracks.iterator();
				if (iterator.hasNext()) {
					TypeCheck.check(iterator.next());
					toTimelineX(e.getX());
					e.getY();
					throw null;
				}
			}
			List<TrackItem> trackList =getAllTrackList();
			trackList.removeAll(mainTracks);
			trackList.removeAll(lockedTracks);
			for (TrackItem t : trackList) {
				float tx = (float) toTimelineX(e.getX());
				float ty = (float) toTimelineY(e.getY());

				if (
						t.hitTest(
								tx, !t.isFixedPosition() ? (float) (ty - offsetY) : ty
						)
				) {
					// 开始拖拽逻辑
					startDragTrack(t);
					invalidate();
					break;
				}
			}
		}
	}

	/**
	 * Each neighbour is checked against four snaps in priority order, and only the first match
	 * applies: left to left, right to neighbour's left −1 px, left to neighbour's right +1 px,
	 * right to right.
	 */
	protected void finishDrag() {
		if (draggedTrack.getData() == null) return;
		draggedTrack.setDragging(false);
		// As in snapDraggedTrack, the snap distance is timeWindow converted to pixels at the
		// current zoom.
		double threshold = timeToPixel(timeWindow) ;
		List list = findOwningList(draggedTrack);
		if (list != null) {
			for (Object o : list) {
				TrackItem b = (TrackItem) o;
				if (b == draggedTrack) continue;
				float bL = b.getLeft();
				float bR = b.getRight();
				if (Math.abs(draggedTrack.getLeft() - bL) < threshold) {
					float adjust = bL - draggedTrack.getLeft();
					draggedTrack.move(adjust, 0);
				} else if (Math.abs(draggedTrack.getRight() - bL) < threshold) {
					float adjust = bL - draggedTrack.getRight();
					draggedTrack.move(adjust, 0);
					draggedTrack.move(-1, 0);
				} else if (Math.abs(draggedTrack.getLeft() - bR) < threshold) {
					float adjust = bR - draggedTrack.getLeft();
					draggedTrack.move(adjust, 0);
					draggedTrack.move(1, 0);
				} else if (Math.abs(draggedTrack.getRight() - bR) < threshold) {
					float adjust = bR - draggedTrack.getRight();
					draggedTrack.move(adjust, 0);
				}
			}
		}
		TrackItem drag = draggedTrack;
		float p_l = drag.getLeft();
		float p_r = drag.getRight();
		pixelToTime(p_l);
		pixelToTime(p_r);
		throw null;
	}

	// 绘制指针
	protected void drawCenterLine(Canvas canvas) {
		canvas.drawLine(canvas.getWidth() / 2f, DensityUtil.dpToPx(getContext(), 14), canvas.getWidth() / 2f, canvas.getHeight(), linePaint);
	}

	// ---------------- 辅助方法 ----------------

	// 缓动函数（cubic easing）
	public double easeOutCubic(double t, double b, double c, double d) {
		t = t / d - 1.0;
		return c * (t * t * t + 1.0) + b;
	}

	private DragThread dragThread;
	private abstract class DragThread extends Thread{
		boolean running;
	}
	/**
	 * Ignored while hidden. A jump wider than touchSlop is animated over 100 ms, but it is dropped
	 * if another animation is still running.
	 */
	public void setProgress(long w){
		if(this.getVisibility() == View.VISIBLE){
			this.progress = w;
			double screenX = timeToPixel(w);
			double delta = screenX - offsetX ;

			if(Math.abs(delta) > touchSlop){
				animateScrollBy(delta, 0,100);
			}else{
				scrollBy(delta, 0);
				invalidate();
			}
			updateStickerEndTime();
		}
	}
	// 缓出动画滚动
	protected void animateScrollBy(double dx, double dy, final double duration) {
		if (animating) return;
		animating = true;
		final long startTime = System.currentTimeMillis();
		postOnUiThread(new Runnable() {
			private double lastX = 0, lastY = 0;

			@Override
			public void run() {
				long now = System.currentTimeMillis();
				double elapsed = Math.min(duration, now - startTime);
				// dx and dy are used inside the runnable, so they must stay effectively final.
				double curX = easeOutCubic(elapsed, 0, dx, duration);
				double curY = easeOutCubic(elapsed, 0, dy, duration);

				scrollTimeline(curX - lastX, curY - lastY);
				lastX = curX;
				lastY = curY;

				if (elapsed < duration) {
					postOnUiThread(this);
				} else {
					animating = false;
				}
			}
		});
	}

	public void scrollBy(double dx, double dy) {
		scrollTimeline(dx, dy);
	}

	/**
	 * Runs the runnable on the handler's thread, with a redraw after it.
	 */
	public void postOnUiThread(Runnable r) {
        handler.post(() -> runAndInvalidate(r));
    }

	@Override
	public void setVisibility(int visibility) {
		if (visibility == VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
			clearAnimation();
			setAnimation(anim);
		} else {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
			clearAnimation();
			setAnimation(anim);
		}
		super.setVisibility(visibility);
	}

	public void setClickItem(boolean addButtonEnable) {
	}

}
