/*
 * Subclass of MultipleTracksView for the recorder edit page. Dragging and centre-line drawing are
 * overridden with empty bodies, and the bottom row and ruler factories return null. It moves the
 * video track 67dp from the top and holds a TrackItem set by the caller. It also exposes the count
 * of backgroundTracks and the part of the list's last element.
 */
package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.List;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;
import util.DensityUtil;
import rows.TrackBuilder;
import tracks.TrackItem;

/** 
 * 编辑页面多轨道编辑控件
 */
public class RecorderMultipleTracksView extends MultipleTracksView {
	protected TrackItem currentPartHolder;

	public RecorderMultipleTracksView(Context context) {
		super(context);
	}

	public RecorderMultipleTracksView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void startDragTrack(TrackItem selection) {
	}

	@Override
	protected List<TrackItem> getAllTrackList() {
		return super.getAllTrackList();
	}

	@Override
	protected void drawCenterLine(Canvas canvas) {
	}

	@Override
	protected TrackBuilder createBottomRow(List trackList) {
		return null;
	}

	@Override
	protected AddButton createRuler() {
		return  null;
	}

	@Override
	protected float getVideoTrackTopPadding() {
		// 67dp converted to pixels as a float.
		return DensityUtil.dp2pxFloat(getContext(), 67);
	}

	public TrackItem getCurrentPartHolder() {
		return currentPartHolder;
	}

	public void setCurrentPartHolder(TrackItem currentPartHolder) {
		this.currentPartHolder = currentPartHolder;
	}

	public CloneableSplittable getNewEffectTracks() {
		// Returns null when the list is null or empty. Otherwise it takes the part of the last
		// element, cast to TrackItem.
		if (backgroundTracks == null || backgroundTracks.size() < 1)
			return null;
		return ((TrackItem) backgroundTracks.get(backgroundTracks.size() - 1)).getPart();
	}
	
	public int getOverlayVideoTracksSize() {
		// Zero when backgroundTracks is null.
		if(backgroundTracks !=null)
			return backgroundTracks.size();
		return 0;
	}
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
	
}
