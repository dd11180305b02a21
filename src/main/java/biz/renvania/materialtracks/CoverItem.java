/*
 * Draws a transition button at the right end of a track's bar and keeps a touch area for it.
 * layout must run before draw: it starts from the track's right edge, checks the parent material
 * for a VideoTransMaterial sitting on the part's end, shifts the slot left by spaceWidth when one
 * does, and stores the icon rectangle in baseRect. draw then centres that rectangle vertically in
 * the track, picks one of four icons (add or added, each with a pressed form) from the overlap and
 * the track's selected state, and rebuilds bounds, which contains uses for hit tests. Items sort
 * by the end time of their track's part.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.tracks.BaseTrack;
import bitmap.AssetBitmapUtil;

public class CoverItem implements Comparable {

    protected BaseTrack track; //the track that this cover item is on
    protected Context context;
    protected Paint paint;
    /**
     * Rebuilt on every draw as a spaceWidth-wide column centred on the icon, spanning the track's
     * full height.
     */
    protected RectF bounds; // the touch bounds around the icon

    protected boolean added;
    protected float scale;
    /**
     * Icon rectangle set by layout with its top at 0; draw adds the vertical offset.
     */
    protected RectF baseRect;
    protected int alpha = 255;

    protected Bitmap addedIcon; //added icon
    protected Bitmap addedPressedIcon;//added icon pressed
    protected Bitmap addIcon; //add icon
    protected Bitmap addPressedIcon;//add icon pressed
    protected float spaceWidth; //the space width
    protected int iconDrawSize; // icon draw size
    protected int iconSize; //the icon size
    protected int iconTop; //the offset from the top of the track

    protected boolean selected = false;

    /**
     * Orders by the difference of the two parts' end times, cast to int; returns 0 when this item
     * has no track.
     */
    public int compareByEndTime(CoverItem other) {
        if (track == null) {
            return 0;
        }
        return (int) (track.getPart().getEndTime()
                - other.track.getPart().getEndTime());
    }

    boolean overlapped = false; //the current cover region overlaps with a trans

    public CoverItem(BaseTrack track) {
        this.track = track;
        context = TrackStyle.context;
        baseRect = new RectF();
        bounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        addIcon = AssetBitmapUtil.getBitmapFromAsset(context.getResources(), "trans/icon/img_transition_add.png");
        addedIcon =  AssetBitmapUtil.getBitmapFromAsset(context.getResources(), "trans/icon/img_transition_added.png");
        addPressedIcon = AssetBitmapUtil.getBitmapFromAsset(context.getResources(), "trans/icon/img_transition_add_pressed.png");
        addedPressedIcon = AssetBitmapUtil.getBitmapFromAsset(context.getResources(), "trans/icon/img_transition_added_pressed.png");
        iconSize = (int) context.getResources().getDimension(R.dimen.track_video_trans_size);
        iconDrawSize = Math.round(iconSize * 1.0f);
        iconTop = (int) context.getResources().getDimension(R.dimen.track_video_trans_top);
        spaceWidth = context.getResources().getDimension(R.dimen.track_video_trans_space);
    }

    public void draw(Canvas canvas) {
        // While the track is selected the pressed icons are used, and added keeps whatever value
        // the last unselected draw gave it.
        selected = track.isSelectButton();
        Bitmap bmp;
        if (overlapped) {
            if (selected) {
                bmp = addedPressedIcon;
            } else {
                bmp = addedIcon;
                added = true;
            }
        } else {
            if (selected) {
                bmp = addPressedIcon;
            } else {
                bmp = addIcon;
                added = false;
            }
        }

        // Centres an icon of height iconSize on the track: with top 100, track height 60 and
        // iconSize 24, offsetY is 130 - 12 = 118, and the icon spans 118 to 142.
        float offsetY = (track.getTrackHeight() / 2f + track.getTopValue()) - iconSize / 2f;
        RectF target = new RectF(baseRect.left, offsetY, baseRect.right, baseRect.bottom + offsetY);
        bounds.set(target.centerX() - (spaceWidth / 2), track.getTopValue(), target.centerX() + (spaceWidth / 2), track.getBottomValue());
        // draw bitmap
        Rect src = new Rect(0, 0, addIcon.getWidth(), addIcon.getHeight());
        canvas.drawBitmap(bmp, src, target, paint);
    }

    public BaseTrack getTrack() {
        return track;
    }


    @Override
    public int compareTo(Object o) {
        return compareByEndTime((CoverItem) o);
    }

    public boolean contains(float x, float y) {
        // Returns false while the paint alpha is 0, so a faded-out item takes no touches; the
        // coordinates are truncated to int first.
        if (paint.getAlpha() > 0)
            return bounds.contains((int) x, (int) y);
        else
            return false;
    }

    public void setAlpha(int a) {
        // The paint's alpha also decides whether contains accepts touches.
        this.alpha = a;
        paint.setAlpha(a);
    }

    public void layout(MultipleTracksView.HeightMode mode, float scale ) {
        this.scale = scale;
        float baseX = track.getRightValue();
        //find if there's overlap with trans
        MaterialPart part = track.getPart();
        MaterialPart parent = part.getParent();
        // Reset on every layout so that a transition that no longer matches clears the added look.
        overlapped = false;
        if (parent != null) {
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                MaterialPart mp = parent.getMaterial(i);
                if (mp instanceof VideoTransMaterial) {
                    // A transition counts only if it starts after this part and covers the point
                    // half its duration before the part's end: with part end 10000 and duration
                    // 1000 the tested time is 9500.
                    if (mp.getStartTime() > part.getStartTime() && mp.contains(part.getEndTime() - mp.getDuration() / 2)) {
                        baseX = baseX - spaceWidth;
                        overlapped = true;
                        break;
                    }
                }
            }
        }
        // Centres iconDrawSize inside the spaceWidth gap starting at baseX: with spaceWidth 40 and
        // iconDrawSize 24 the icon spans baseX + 8 to baseX + 32.
        baseRect.set(baseX + (spaceWidth - iconDrawSize) / 2, 0, baseX + (spaceWidth - iconDrawSize) / 2 + iconDrawSize, iconSize);
    }
}
