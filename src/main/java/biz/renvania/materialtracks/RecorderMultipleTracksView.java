/*
 * A MultipleTracksView variant whose overrides return null for the add button and clip tracks,
 * make moving, dragging and centre-line drawing no-ops, and use a fixed top margin of 67 converted
 * by DensityUtil.toPixels. It adds read access to the inherited overlayTracks list, giving the
 * last entry's part and the count. It also holds a current part holder that callers set and read.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.MediaTrack2;

import java.util.List;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;
import util.DensityUtil;

public class RecorderMultipleTracksView extends MultipleTracksView {


    /**
     * Only stored and returned here; set through setCurrentPartHolder.
     */
    protected BaseTrack currentPartHolder;


    public RecorderMultipleTracksView(Context context) {
        super(context);
    }

    public RecorderMultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected AddVideoButton createSliderPainter() {
        return null;
    }

    @Override
    protected float updateTopMargin() {
        return DensityUtil.toPixels(getContext(), 67);
    }

    @Override
    public void startMoveTrack(BaseTrack track) {

    }

    @Override
    protected void startDragVideo(MediaTrack2 baseTrack, float pixMove) {

    }


    @Override
    protected BaseTrack createClipTrack(MaterialPart part) {
        return null;
    }


    @Override
    public List<BaseTrack> getAllTrackList() {
        return super.getAllTrackList();
    }


    public BaseTrack getCurrentPartHolder() {
        return currentPartHolder;
    }

    /**
     * 返回最后一条轨道的素材
     */
    public CloneableSplittable getNewEffectTracks() {
        List tracks = this.overlayTracks;
        if (tracks != null && tracks.size() >= 1) {
            // The last entry of overlayTracks gives the part. Null when the list is missing
            // or empty.
            return ((BaseTrack) tracks.get(tracks.size() - 1)).getPart();
        }
        return null;
    }

    /**
     * Returns 0 when the overlay list is null.
     */
    public int getOverlayVideoTracksSize() {
        List tracks = this.overlayTracks;
        if (tracks != null) {
            return tracks.size();
        }
        return 0;
    }


    public void setCurrentPartHolder(BaseTrack currentPartHolder) {
        this.currentPartHolder = currentPartHolder;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


    @Override
    protected void drawCenterLine(Canvas canvas) {
    }

}
