/*
 * Gives the track timeline haptic feedback when a drag starts, and on drop shifts a video
 * sticker's own timing by the same amount the track moved. The drop runs in a fixed order: the
 * sticker moves first, then the base class finishes the drag, and only then does the track refresh
 * its position. Both constructors set the minimum zoom from a 95 dp margin.
 */
package biz.renvania.videoeditor.maker.picslide.tracks;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.videotracks.AppGlobals;
import mobi.alriro.videotracks.MultipleTracksView;

import tracks.TrackItem;
import util.DensityUtil;

public class MyMultipleTracksView extends MultipleTracksView {

    private int trackMargin = 95;

    public MyMultipleTracksView(Context context) {
        super(context);
        minZoom = DensityUtil.dp2px(getContext(),trackMargin);
    }




    /**
     * 开始拖动轨道
     *
     * @param targetTrack 目标轨道
     */
    @Override
    public void startDragTrack(TrackItem targetTrack) {
        if (targetTrack == null) {
            return;
        }

        targetTrack.setDragging(true);

        draggedTrack = targetTrack;
        invalidate();

        // 触发振动反馈
        Vibrator vibrator = (Vibrator) AppGlobals.appContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100L);
    }

    @Override
    protected void finishDrag() {
        TrackItem track = draggedTrack;

        CloneableSplittable item = track.getPart();
        long oldStartTime = item.getStartTime();
        // The new start comes from the dragged track's left pixel position. For example, dragging
        // from 1000 to 3000 calls move with +2000.
        long newStartTime = pixelToTime(draggedTrack.getLeftPosition());
        if (item instanceof VideoSticker) {
            item.move(newStartTime - oldStartTime);
        }
        super.finishDrag();
        track.refreshPosition();
    }



    public MyMultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minZoom = DensityUtil.dp2px(getContext(),trackMargin);
    }
}
