/*
 * Places an animation material (an AnimateMaterial of type IN, OUT or FREE) as a bar on the
 * timeline inside the span of its parent node, and lets the user resize it with edge thumbs.
 * update is the central step: it reads the playback speed of the node, maps the part's start and
 * end into displayed time around the node's start, turns them into pixels, and sets the drag
 * limits minX and maxX from the node's span and from sibling animations. The thumb handlers keep
 * drags inside those limits and a minimum width, while changeStartTime and changeEndTime map
 * dragged times back to material time and keep at least minDurationMs. The animation type picks
 * the colour, the thumbs shown and the limits: IN has only a right thumb, OUT only a left one,
 * FREE both.
 */
package biz.renvania.materialtracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackStyle;
import app.mask.PlaySpeedDecor;
import util.DensityUtil;
import app.sync.SyncAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaterialTrack extends TouchTrack {

    private boolean dimmed;
    private int alpha = 255;
    protected Context appContext;

    private Rect tempRect;
    private RectF clipRect;

    private int fixedWidthPx;
    private int fixedHeightPx;

    protected Paint textPaint;
    protected Drawable editIcon;


    public MaterialTrack() {
        // Shortest span in material time that changeStartTime and changeEndTime allow.
        minDurationMs = 100L;
        appContext = TrackStyle.context;
        trackPaint.setColor(Color.parseColor("#7991DB"));
        textPaint = new Paint();
        textPaint.setTypeface(TrackStyle.boldTypeface);
        textPaint.setColor(Color.parseColor("#2E363C"));
        textPaint.setTextSize(DensityUtil.dip2px(appContext, 11));


        clipRect = new RectF();
        tempRect = new Rect();
        editIcon = appContext.getResources().getDrawable(R.mipmap.img_new_text_edittop);
        fixedWidthPx = DensityUtil.dip2px(appContext, 14);
        fixedHeightPx = DensityUtil.dip2px(appContext, 14);
        trackHeight = DensityUtil.dip2px(appContext, 24);
        leftPadding = rightPadding = DensityUtil.dip2px(appContext, 1);

        touchButtonWidth = DensityUtil.dip2px(appContext, 12);
        touchButtonHeight = DensityUtil.dip2px(appContext, 14);
        cornerRadius = DensityUtil.dip2px(appContext, 8);
        selectRadius = DensityUtil.dip2px(appContext, 8);
        alphaPaint.setColor(Color.parseColor("#ffffff"));

        isSmall = false;
        // Reads the same dimension as CoverItem's spaceWidth; update subtracts it from OUT bars
        // and from maxX.
        transSpace = appContext.getResources().getDimension(R.dimen.track_video_trans_space);
    }

    /**
     * Hook that drawSelect calls before the stroke; here it draws nothing.
     */
    @Override
    protected void preDrawSelect(Canvas canvas) {
    }

    @Override
    public void changeEndTime(long time) {
        // Maps a displayed time back to material time: node start 1000 and speed 2 turn 3000 into
        // 1000 + 2000 × 2 = 5000.
        long scaled = multiplyBySpeed(time, speedMultiple);
        if (part != null) {
            long startTime = part.getStartTime();
            // keep at least the minimum duration
            long endTime = scaled - startTime < minDurationMs ? startTime + minDurationMs : scaled;
            // Start 2000 and a scaled end of 2050 give an end of 2100.
            part.setEndTime(endTime);
        }
    }

    @Override
    public void changeStartTime(long time) {
        long scaled = multiplyBySpeed(time, speedMultiple);
        if (part != null) {
            long endTime = part.getEndTime();
            // keep at least the minimum duration
            long startTime = endTime - scaled < minDurationMs ? endTime - minDurationMs : scaled;
            // End 5000 and a scaled start of 4950 give a start of 4900.
            part.setStartTime(startTime);
        }
    }

    @Override
    protected void drawSelect(Canvas canvas) {
        if (isSelect) {
            preDrawSelect(canvas);
            // Stroke at 70% of the current alpha: 255 gives 178.
            strokePaint.setAlpha((int) (alphaPaint.getAlpha() * 0.7f));
            canvas.drawRoundRect(innerRect, selectRadius, selectRadius, strokePaint);
            //draw indicator
            if (animType == AnimateMaterial.AnimationType.OUT || animType == AnimateMaterial.AnimationType.FREE) {
                // The left thumb is drawn only for OUT and FREE and the right one only for IN and
                // FREE, matching the rects set in updateSelectRect; both follow alphaPaint's
                // alpha.
                if (leftThumbDrawable != null) {
                    leftThumbDrawable.setAlpha(alphaPaint.getAlpha());
                    leftThumbDrawable.setBounds(leftThumbRect);
                    leftThumbDrawable.draw(canvas);
                }
            }
            if (animType == AnimateMaterial.AnimationType.IN || animType == AnimateMaterial.AnimationType.FREE) {
                if (rightThumbDrawable != null) {
                    rightThumbDrawable.setAlpha(alphaPaint.getAlpha());
                    rightThumbDrawable.setBounds(rightThumbRect);
                    rightThumbDrawable.draw(canvas);
                }
            }
        }
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        int count = canvas.save();
        // When dimmed, a fixed alpha of 100 replaces the stored one for the icon and the text.
        if (dimmed) {
            editIcon.setAlpha(100);
            textPaint.setAlpha(100);
        } else {
            editIcon.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }
        clipRect.set(bodyRect);
        canvas.clipRect(clipRect);
        canvas.restoreToCount(count);
    }


    @Override
    public void postLeftThumb(float offset) {
        // The new left edge must stay in [minX, right); moving right is refused if it would leave
        // less than minTrackWidth: left 100, right 160, width 40 and offset 30 give 130 > 120, so
        // nothing moves.
        float toX = location.left + offset;
        if (minX <= toX && toX < location.right) {
            if (offset > 0 && toX > location.right - minTrackWidth) {
                return;
            }
            super.postLeftThumb(offset);
        }
    }

    @Override
    public void postRightThumb(float offset) {
        // Mirror of postLeftThumb: the right edge stays in (left, maxX] and cannot shrink below
        // minTrackWidth.
        float toX = location.right + offset;
        if (maxX >= toX && toX > location.left) {
            if (offset < 0 && toX < location.left + minTrackWidth) {
                return;
            }
            super.postRightThumb(offset);
        }
    }


    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        editIcon.setAlpha(alpha);
        // Stored so drawWidgets can go back to it when the bar is not dimmed.
        this.alpha = alpha;
    }

    /**
     * Drag limits in pixels, recomputed by every update from the node's span and sibling
     * animations.
     */
    protected float minX;
    protected float maxX;
    private float transSpace;
    /**
     * Playback speed of the parent node, 1.0 unless update's lookup returns a PlaySpeedDecor.
     */
    private float speedMultiple = 1.0f;
    /**
     * Set by update; when true, OUT bars end transSpace earlier and maxX drops by transSpace.
     */
    private boolean hasTransOverlap;
    /**
     * Stays null when the part is not an AnimateMaterial, and then no type-specific branch runs.
     */
    private AnimateMaterial.AnimationType animType;

    @Override
    public void setPart(MaterialPart part) {
        super.setPart(part);
        // The type decides the bar colour; FREE sets the same colour the constructor used.
        if (part instanceof AnimateMaterial) {
            animType = ((AnimateMaterial) part).getAnimationType();
            if (animType == AnimateMaterial.AnimationType.IN) {
                trackPaint.setColor(Color.parseColor("#9EDC9C"));
            }
            if (animType == AnimateMaterial.AnimationType.OUT) {
                trackPaint.setColor(Color.parseColor("#FF8A8A"));
            }
            if (animType == AnimateMaterial.AnimationType.FREE) {
                trackPaint.setColor(Color.parseColor("#7991DB"));
            }
            MaterialPart parent = part.getParent();
            // An animation whose grandparent is a VideoLayerMaterial cannot be moved vertically.
            if (parent != null) {
                MaterialPart grandParent = parent.getParent();
                if (grandParent instanceof VideoLayerMaterial) {
                    isMoveVertical = false;
                }
            }
        }
    }

    /**
     * Collects the other AnimateMaterial children of the same parent, excluding this part by
     * identity, sorted by start time; empty if there is no parent.
     */
    private List<AnimateMaterial> getSiblingAnimates() {
        List<AnimateMaterial> list = new ArrayList<>();
        MaterialPart parent = part.getParent();
        if (parent != null) {
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                MaterialPart part = parent.getMaterial(i);
                if (part instanceof AnimateMaterial && part != this.part) {
                    list.add((AnimateMaterial) part);
                }
            }
            Collections.sort(list, (p1, p2) -> compareStartTimes(p1, p2));
        }
        return list;
    }

    /*
     * divide the offset from the node start by the speed multiple, and return the result
     *
     * @param timeMs the time in milliseconds
     * @return the scaled time in milliseconds, or 0 if there is no parent
     */
    private long divideBySpeed(long timeMs, float speedMultiple) {
        // Inverse of multiplyBySpeed: node start 1000, speed 2 and time 5000 give 1000 + 4000 / 2
        // = 3000.
        MaterialPart parent = part.getParent();
        if(parent == null) return 0;
        MaterialPart startMaterial = parent.getNodeFace();
        return (long) (startMaterial.getStartTime() + (timeMs - startMaterial.getStartTime()) / speedMultiple);
    }

    /*
     * multiply the offset from the node start by the speed multiple, and return the result
     *
     * @param timeMs the time in milliseconds
     * @return the scaled time in milliseconds, or 0 if there is no parent
     */
    private long multiplyBySpeed(long timeMs, float speedMultiple) {
        MaterialPart parent = part.getParent();
        if(parent == null) return 0;
        MaterialPart startMaterial = parent.getNodeFace();
        return (long) (startMaterial.getStartTime() + (timeMs - startMaterial.getStartTime()) * speedMultiple);
    }

    private static int compareStartTimes(AnimateMaterial p1, AnimateMaterial p2) {
        return (int) (p1.getStartTime() - p2.getStartTime());
    }

    @Override
    public void update() {
        // Without a parent nothing is recalculated, not even the draw data.
        MaterialPart parent = part.getParent();
        if(parent == null) return;
        MaterialPart parentMa = parent.getNodeFace();
        // hasTransOverlap ends true only when the node has a grandparent container whose main
        // material is a VideoLayerMaterial, the node is not its last child, and no
        // VideoTransMaterial there passes the same end test as CoverItem.layout.
        hasTransOverlap = true;
        MaterialPart pp = parentMa.getParent();
        if (pp != null) {
            MaterialPart main = pp.getMainMaterial();
            if (main instanceof VideoLayerMaterial) {
                if (pp.getChildSize() - 1 != pp.getIndexOfChild(parentMa)) {
                    for (int i = 0; i < pp.getMaterialSize(); i++) {
                        MaterialPart part = pp.getMaterial(i);
                        if (part instanceof VideoTransMaterial) {
                            if (part.getStartTime() > parentMa.getStartTime() && part.contains(parentMa.getEndTime() - part.getDuration() / 2)) {
                                hasTransOverlap = false;
                                break;
                            }
                        }
                    }
                } else {
                    hasTransOverlap = false;
                }
            } else {
                hasTransOverlap = false;
            }
        } else {
            hasTransOverlap = false;
        }

        // Get speed multiple
        speedMultiple = 1.0f;
        // The action is built for PlaySpeedDecor and run on the node face; if it yields nothing
        // the speed stays 1.0.
        SyncAction finder = new SyncAction(PlaySpeedDecor.class, parentMa);
        parentMa.acceptAction(finder);
        PlaySpeedDecor decor = (PlaySpeedDecor) finder.getResult();
        if (decor != null) {
            speedMultiple = decor.getSpeedMultiple();
        }

        if (part != null) {
            // Positions are in displayed time, so a speed of 2 halves the bar's distance from the
            // node start.
            long partST = divideBySpeed(part.getStartTime(), speedMultiple);
            long partET = divideBySpeed(part.getEndTime(), speedMultiple);
            float startX = (float) time2pix(partST);
            float endX = (float) time2pix(partET);
            float newEndX;
            // Only OUT bars are shortened here; maxX loses transSpace for every type further down.
            if (animType == AnimateMaterial.AnimationType.OUT && hasTransOverlap) {
                newEndX = endX - transSpace;
            } else {
                newEndX = endX;
            }

            location.left = startX;
            location.right = newEndX;
            // totalTime and trackWidth are in displayed units, matching location.
            totalTime = partET - partST;
            trackWidth = (float) location.width();
        }
        List<AnimateMaterial> animList = getSiblingAnimates();
        // IN may stretch from the node's start up to the first sibling's start, or to the node's
        // end when it has no siblings.
        if (animType == AnimateMaterial.AnimationType.IN) {
            minX = (float) time2pix(parentMa.getStartTime());
            if (animList.size() == 0) {
                maxX = (float) time2pix(parentMa.getEndTime());
            } else {
                maxX = (float) time2pix(divideBySpeed(animList.get(0).getStartTime(), speedMultiple));
            }
        }
        if (animType == AnimateMaterial.AnimationType.OUT) {
            // OUT may stretch back to the end of the last sibling in start order, or to the node's
            // start when it has no siblings.
            maxX = (float) time2pix(parentMa.getEndTime());
            if (animList.size() == 0) {
                minX = (float) time2pix(parentMa.getStartTime());
            } else {
                minX = (float) time2pix(divideBySpeed(animList.get(animList.size() - 1).getEndTime(), speedMultiple));
            }
        }
        // FREE starts from the whole node span; a sibling ending before this part raises minX (the
        // last such in start order wins) and one starting after it lowers maxX to the nearest such
        // start.
        if (animType == AnimateMaterial.AnimationType.FREE) {
            minX = (float) time2pix(parentMa.getStartTime());
            maxX = (float) time2pix(parentMa.getEndTime());
            if (animList.size() != 0) {
                for (AnimateMaterial a : animList) {
                    if (a.getEndTime() < this.part.getStartTime()) {
                        // limit to the end of a sibling before this part
                        minX = (float) time2pix(divideBySpeed(a.getEndTime(), speedMultiple));
                    }
                    if (a.getStartTime() > this.part.getEndTime()) {
                        // limit to the start of a sibling after this part
                        maxX = Math.min(maxX, (float) time2pix(divideBySpeed(a.getStartTime(), speedMultiple)));
                    }
                }
            }
        }
        if (hasTransOverlap) {
           maxX -= transSpace;
        }
        updateDrawData();
    }

    @Override
    protected void updateSelectRect() {
        // Thumbs are centred vertically on innerRect: with innerRect 24 tall and touchButtonHeight
        // 14, each starts 5 below its top.
        float innerRectHalfHeight = (innerRect.height() - touchButtonHeight) / 2;
        float top = innerRect.top + innerRectHalfHeight;
        float bottom = top + touchButtonHeight;
        // The left thumb sits just outside innerRect's left edge and the right thumb starts at its
        // right edge, so neither covers the bar.
        float left = innerRect.left - touchButtonWidth;
        float right = innerRect.right;
        if (animType == AnimateMaterial.AnimationType.FREE || animType == AnimateMaterial.AnimationType.OUT) {
            leftThumbRect.set((int) left, (int) top, (int) (left + touchButtonWidth), (int) bottom);
        }
        if (animType == AnimateMaterial.AnimationType.FREE || animType == AnimateMaterial.AnimationType.IN) {
            rightThumbRect.set((int) right, (int) top, (int) (right + touchButtonWidth), (int) bottom);
        }
        // Touch areas reach 25 dp outward, 7 dp inward and 7 dp above and below, so the outer side
        // gets most of the extra room.
        float bigGap = DensityUtil.dip2px(appContext, 25);
        float smallGap = DensityUtil.dip2px(appContext, 7);
        float vGap = DensityUtil.dip2px(appContext, 7);
        if (animType == AnimateMaterial.AnimationType.FREE || animType == AnimateMaterial.AnimationType.OUT) {
            leftTouchRect.set(leftThumbRect.left - bigGap, leftThumbRect.top - vGap, leftThumbRect.right + smallGap, leftThumbRect.bottom + vGap);
        }
        if (animType == AnimateMaterial.AnimationType.FREE || animType == AnimateMaterial.AnimationType.IN) {
            rightTouchRect.set(rightThumbRect.left - smallGap, rightThumbRect.top - vGap, rightThumbRect.right + bigGap, rightThumbRect.bottom + vGap);
        }
        updateThumbState();
    }

    @Override
    protected void updateThumbState() {
        // Fetches fresh drawables on each call; a side without a thumb for the current type keeps
        // its previous drawable.
        if (animType == AnimateMaterial.AnimationType.IN) {
            rightThumbDrawable = appContext.getResources().getDrawable(R.mipmap.anim_ctrl_in);
        }
        if (animType == AnimateMaterial.AnimationType.OUT) {
            leftThumbDrawable = appContext.getResources().getDrawable(R.mipmap.anim_ctrl_out);
        }
        if (animType == AnimateMaterial.AnimationType.FREE) {
            leftThumbDrawable = appContext.getResources().getDrawable(R.mipmap.anim_ctrl_free_l);
            rightThumbDrawable = appContext.getResources().getDrawable(R.mipmap.anim_ctrl_free_r);
        }
    }

    @Override
    public void setTopMobile(float topMobile) {
        super.setTopMobile(topMobile);
        // A vertical move changes where the bar is drawn, so the draw data is rebuilt.
        updateDrawData();
    }
}
