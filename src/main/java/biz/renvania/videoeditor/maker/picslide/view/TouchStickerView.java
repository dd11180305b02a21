/*
 * Overlays the stickers that are active at the current playback time on a centred drawing
 * rectangle and turns touch gestures into edits of the selected sticker's transform. Each touch
 * goes through onTouchEvent to the rotate and scale detectors and then the gesture detector. Those
 * callbacks share the selected sticker, its working matrix scaleAndRotateMat, the last touch point
 * and actionType. Only a gesture in CHANGE_STICKER_LOCATION mode changes the matrix, and touch-up
 * clears the shared state. setDrawSize should run once the view has a size, and playTime sets the
 * time used for drawing, hit tests and keyframes.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import app.event.EventManager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;

import mobi.alriro.lib.sticker.util.Vec2;

import util.DensityUtil;

import gesture.RotateGestureDetector;

public class TouchStickerView extends View {

    /**
     * Drawn in list order, so the last entry is painted on top and is hit-tested first.
     */
    private List<VideoSticker> videoStickerList;

    /**
     * Last touch position in drawRect coordinates, not view coordinates; onScroll takes rotate and
     * handle deltas from it.
     */
    private PointF touchPoint = new PointF();
    /**
     * Centre of the selected sticker in drawRect coordinates, moved by every scroll delta and used
     * for recorded path points.
     */
    private PointF stickerCenter;
    /**
     * Only stickers of this type can be selected, since touch editing needs its keyframe and
     * location API.
     */
    private TouchVideoSticker selectVideoSticker;

    /**
     * Collects the raw, unsnapped rotation so autoPostStickerRotate can snap the working matrix
     * without losing the true angle.
     */
    private Matrix mStickerRotateMatrix;
    /**
     * Working transform of the selected sticker; null when nothing is being edited, which turns
     * off scaling and rotating.
     */
    private Matrix scaleAndRotateMat;

    /**
     * Which touch mode the view is in; only CHANGE_STICKER_LOCATION lets gestures change the
     * matrix.
     */
    public ActionType actionType = ActionType.NONE;

    /**
     * Latest raw event, kept so the detector callbacks can read the pointer count; onTouchEvent
     * sets it before calling the detectors.
     */
    private MotionEvent event;
    /**
     * Area where stickers are drawn and hit-tested inside the view; setDrawSize sets it, and touch
     * coordinates are offset by its left and top.
     */
    private Rect drawRect;

    //判定动作的边界
    private float longTouchLocationBorder = 1f;
    private long timeBorderOffset = 100;


    /**
     * When set, a long press on a selected sticker goes down the recording branch.
     */
    boolean isRecordLocation = true;

    /**
     * Mapped geometry of the selected text sticker, refreshed on each touch; entries 0–7 are four
     * mapped points and entry 8 is the scale ratio.
     */
    private float[] mTextSizePoints;

    private PointF mCenter;// 缩放中心点

    private ScaleGestureDetector mScaleDetector; // 缩放检测
    private RotateGestureDetector mRotateDetector;// 旋转检测
    private GestureDetector mGesture;



    /**
     * Projects endPoint onto the line through point and startPoint. For point (2,0), startPoint
     * (0,0) and endPoint (1,1): k = -0.5 and the foot is (1,0). If point equals startPoint the
     * divisor is zero and the float result is NaN or infinite.
     */
    private PointF getFoot(PointF point, PointF startPoint, PointF endPoint) {
        PointF footPoint = new PointF();
        float x0 = point.x;
        float dx = x0 - startPoint.x;
        float y0 = point.y;
        float dy = y0 - startPoint.y;
        float k = ((endPoint.x - x0) * dx + (endPoint.y - y0) * dy) / (dx * dx + dy * dy);
        footPoint.x = x0 + dx * k;
        footPoint.y = y0 + k * dy;
        return footPoint;
    }


    /**
     * Android rotation matrices hold -sin in MSKEW_X, so this returns the opposite of the
     * rotation: after postRotate(90) it gives atan2(-1,0) = -90. A uniform scale cancels out of
     * atan2.
     */
    private float getMatAngle(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        double angle = Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]);
        return (float) (angle * 180d / Math.PI);
    }


    /**
     * Returns null for any sticker that is not an AnimTextSticker, so callers must check before
     * indexing.
     */
    private float[] getStickerLocation() {

        if (selectVideoSticker instanceof AnimTextSticker) {
            AnimTextSticker animTextSticker = (AnimTextSticker) selectVideoSticker;
            // Four local points of the text box padded by offset on each side: the centre, middle
            // of the right edge, bottom-right corner and middle of the bottom edge.
            float[] points = new float[9];

            float offset = animTextSticker.getOffset();
            float textWith = animTextSticker.getWidth() + 2 * offset;
            float textHeight = animTextSticker.getHeight() + 2 * offset;

            points[0] = textWith / 2f;
            points[1] = textHeight / 2f;
            points[2] = textWith;
            points[3] = textHeight / 2f;
            points[4] = textWith;
            points[5] = textHeight;
            points[6] = textWith / 2f;
            points[7] = textHeight;

            // The show matrix at nowTime maps the local points into drawRect coordinates.
            selectVideoSticker.getShowMatrix(nowTime).mapPoints(points);
            //各个点求垂线交点
            PointF pointTC = new PointF(points[0], points[1]);
            PointF pointRB = new PointF(points[4], points[5]);

            PointF point1 = new PointF(points[6], points[7]);

            // The distance from the mapped bottom-right corner to the centre–bottom-middle axis is
            // half the on-screen width. Twice that over the local width gives the scale: padded
            // width 100 at scale 2 gives distance 100 and ratio 2.
            PointF footRB = getFoot(pointTC, point1, pointRB);

            //求 RB-point 的距离
            points[8] = distance(footRB, pointRB) * 2f / textWith;

            return points;
        }
        return null;
    }


    public TouchStickerView(Context context) {
        super(context);
        iniView();
    }

    public TouchStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }


    private VideoProject videoProject;


    public void setVideoProject(VideoProject videoProject) {
        throw new NullPointerException();
    }


    private long nowTime;


    private Handler handler = new Handler();

    /**
     * Shared by both constructors; creates the lists, the detectors and drawRect before any touch
     * or draw can use them.
     */
    private void iniView() {
        videoStickerList = new ArrayList<>();
        mTextSizePoints = new float[9];

        longTouchLocationBorder = DensityUtil.dpToPx(getContext(), longTouchLocationBorder);


        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getContext(), new RotateListener());
        // Draws into a software layer instead of using hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mGesture = new GestureDetector(getContext(), new MyGestureListener());

        drawRect = new Rect();
    }


    /**
     * Appends the sticker so it draws on top, then selects it through setSelectVideoSticker.
     */
    public void addVideoSticker(VideoSticker videoSticker) {
        videoStickerList.add(videoSticker);
        setSelectVideoSticker(videoSticker);
        invalidate();
    }


    /**
     * Releases the sticker and clears the selection even when another sticker was selected; the
     * editing matrices are left as they are.
     */
    public void delVideoSticker(VideoSticker videoSticker){
        videoStickerList.remove(videoSticker);
        videoSticker.release();
        selectVideoSticker=null;
        invalidate();
    }


    /**
     * onScroll turns LONG_TOUCH into CHANGE_STICKER_LOCATION on the first movement. RECORD_ING
     * sends moves into path recording, and stopTouchRecord or touch-up ends it.
     */
    protected enum ActionType {
        NONE, LONG_TOUCH, RECORD_ING, CHANGE_STICKER_LOCATION
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifts the origin to drawRect so stickers draw in their own canvas coordinates.
        canvas.translate(drawRect.left, drawRect.top);

        int count = canvas.save();
        // Sticker content is clipped to the drawing area, but borders are drawn after
        // restoreToCount, so handles can reach past it.
        canvas.clipRect(0, 0, drawRect.width(), drawRect.height());

        if (previewAnimText == null) {
            for (VideoSticker videoSticker : videoStickerList) {
                if (videoSticker.contains(nowTime)) {
                    videoSticker.draw(canvas, nowTime);
                }
            }
        } else {
            previewAnimText.draw(canvas, nowTime);
        }
        canvas.restoreToCount(count);

        // A preview text sticker replaces the whole list, both for content and for borders.
        if (previewAnimText == null) {
            for (VideoSticker videoSticker : videoStickerList) {
                if (videoSticker.contains(nowTime) && videoSticker.isShowBorder()) {
                    videoSticker.drawBorder(canvas, nowTime);
                }
            }
        } else {
            if (previewAnimText.isUseBorder()) {
                if (previewAnimText != null) {
                    previewAnimText.drawBorder(canvas, nowTime);
                }
            }
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (videoStickerList != null) {
            for (VideoSticker videoSticker : videoStickerList) {
                // Sends the drawRect size rather than the new view size; only setDrawSize changes
                // drawRect.
                videoSticker.setCanvasWidth(drawRect.width());
                videoSticker.setCanvasHeight(drawRect.height());
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Must be stored before the detectors run, because their callbacks read the pointer count
        // from this field.
        this.event = event;
        if (isLockTouch) {
            return super.onTouchEvent(event);
        }


        // Rotate and scale detectors always see the event; their listeners act only in
        // CHANGE_STICKER_LOCATION with two or more pointers.
        mRotateDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        // Events the gesture detector handles stop here. An ACTION_UP that ends a drag without a
        // fling is not handled, so it reaches the touch-up branch below.
        if (mGesture.onTouchEvent(event)) {
            return true;
        }


        if (selectVideoSticker == null) {
            return false;
        }
        // Refreshed on every event so a SIZE drag uses the text box as it is at nowTime.
        mTextSizePoints = getStickerLocation();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (actionType == ActionType.RECORD_ING) {
                // A second finger ends recording, so the path only follows single-finger drags.
                if (event.getPointerCount() > 1) {
                    stopTouchRecord();
                } else {
                    // The centre moves by the finger's delta since the last event, and that
                    // position is recorded as a path point at nowTime.
                    float nowX = event.getX() - drawRect.left;
                    float nowY = event.getY() - drawRect.top;
                    float offsetX = nowX - touchPoint.x;
                    float offsetY = nowY - touchPoint.y;
                    stickerCenter.x += offsetX;
                    stickerCenter.y += offsetY;

                    selectVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, nowTime);
                    // The location found near nowTime is deleted unless it is a scale state, so
                    // only scale states survive next to the new path point.
                    StickerShowState lastSticker = selectVideoSticker.getNowStickerLocation(nowTime, 300);
                    if (!(lastSticker instanceof TouchVideoSticker.TouchScaleState)) {
                        selectVideoSticker.delStickerLocation(lastSticker);
                    }

                    // Recording past the sticker's end time marks its end time as changed.
                    if (nowTime > selectVideoSticker.getEndTime()) {
                        selectVideoSticker.setChangeEndTime(true);
                    }
                    listener.updateKeyframeShow();
                }

            }

            // Updated after the recording step so the next move's delta is measured from this
            // event.
            touchPoint.x = event.getX() - drawRect.left;
            touchPoint.y = event.getY() - drawRect.top;
            invalidate();
        }
        // Ending the touch either finishes a recording or resets the edit state through onTouchUp.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            selectVideoSticker.cancelRemindCantMoveSticker();

            if (actionType == ActionType.RECORD_ING) {
                stopTouchRecord();
            } else {
                onTouchUp();
            }

            invalidate();
        }

        return false;
    }


    /**
     * Rotates the raw matrix, then gives scaleAndRotateMat the same rotation, snapped to the
     * nearest multiple of 90 when within 3 degrees. A raw rotation of 88 gives angle -88, which
     * matches i = -90, so postRotate(tAngle + 90) leaves the working matrix at exactly 90.
     */
    private void autoPostStickerRotate(float degree) {
        PointF pointF = getSpriteCenter();
        if (mStickerRotateMatrix == null || scaleAndRotateMat == null) {
            return;
        }
        // getSpriteCenter can return null, but only when the matrices checked above are also null.
        mStickerRotateMatrix.postRotate(degree, pointF.x, pointF.y);

        // Both angles have their sign flipped by getMatAngle, so tAngle - angle rotates the
        // working matrix to match the raw one.
        float angle = getMatAngle(mStickerRotateMatrix);
        float tAngle = getMatAngle(scaleAndRotateMat);

        boolean isChange = false;
        // atan2 keeps angle within ±180, so at most one multiple of 90 can match.
        for (int i = -360; i <= 360; i += 90) {
            if (Math.abs(i - angle) < 3) {
                scaleAndRotateMat.postRotate(tAngle - i, pointF.x, pointF.y);
                isChange = true;
            }
        }
        if (!isChange) {
            scaleAndRotateMat.postRotate(tAngle - angle, pointF.x, pointF.y);
        }
    }


    /**
     * Euclidean distance between two points.
     */
    private float distance(PointF point1, PointF point2) {

        return (float) Math.sqrt((point1.x - point2.x) * (point1.x - point2.x) + (point1.y - point2.y) * (point1.y - point2.y));
    }


    /**
     * Maps the centre of the sticker's local rect through its show matrix at nowTime, not through
     * scaleAndRotateMat; null when no edit is active.
     */
    private PointF getSpriteCenter() {
        if (scaleAndRotateMat == null || selectVideoSticker == null) {
            return null;
        }
        RectF rectF = new RectF(0, 0, selectVideoSticker.getWidth(), selectVideoSticker.getHeight());
        Matrix matrix = selectVideoSticker.getShowMatrix(nowTime);
        float[] points = new float[]{
                rectF.centerX(), rectF.centerY(),
        };
        matrix.mapPoints(points);
        return new PointF(points[0], points[1]);
    }


    /**
     * Passed to addTouchHeadOrEnd when recording stops, and cleared by onTouchUp.
     */
    private TouchVideoSticker.TouchScaleState headTouchScaleState;


    // ************************************** 手势部分 *************************************
    private class RotateListener extends RotateGestureDetector.OnRotateListener {

        /**
         * The angle is applied negated through autoPostStickerRotate, so two-finger rotation also
         * snaps to right angles.
         */
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            float angle = detector.getRotation();
            // Reads the pointer count from the stored event, not from the detector.
            if (actionType == ActionType.CHANGE_STICKER_LOCATION && event.getPointerCount() >= 2) {
                isScaleAndRotation = true;
                autoPostStickerRotate(-angle);
            }
            return true;
        }
    }


    /**
     * Set once a pinch or two-finger rotation happens, it blocks single-finger moves in onScroll
     * until onTouchUp clears it.
     */
    private boolean isScaleAndRotation;

    /**
     * The scale factor is relative to the previous scale event, so each call multiplies the matrix
     * by one more step, about the sticker centre.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (actionType == ActionType.CHANGE_STICKER_LOCATION && event.getPointerCount() >= 2) {
                EventManager.getInstance().countStickerType();

                // 获取当前的缩放比
                final float mScaleFactor = detector.getScaleFactor();

                Log.i("MyData", " mScaleFactor " + mScaleFactor);
                // 缩放的中心应该是贴纸的中心
                PointF stickerCenter = getSpriteCenter();
                if (scaleAndRotateMat != null) {
                    // This local stickerCenter hides the field; the path centre is not changed by
                    // pinching.
                    scaleAndRotateMat.postScale(mScaleFactor, mScaleFactor, stickerCenter.x, stickerCenter.y);
                }

            }

            return true;
        }

    }


    /**
     * Turns taps, double taps and drags into selection, stacking order and matrix edits.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {


        /**
         * Loads the sticker's matrix at nowTime and sets stickerCenter from its recorded point, or
         * from its mapped middle when there is none.
         */
        private void handlingSelectSticker(TouchVideoSticker videoSticker) {
            if (videoSticker == null) {
                return;
            }
            scaleAndRotateMat = videoSticker.getScaleAndRotateMat(nowTime);

            PointF pointF = videoSticker.getPointLocation(nowTime);
            if (pointF != null) {
                stickerCenter = new PointF(pointF.x, pointF.y);
            } else {
                float[] points = new float[]{
                        videoSticker.getWidth() / 2f,
                        videoSticker.getHeight() / 2f,
                };
                scaleAndRotateMat.mapPoints(points);
                stickerCenter = new PointF(points[0], points[1]);
            }

            // A copy, so snapping the working matrix never changes the raw rotation record.
            mStickerRotateMatrix = new Matrix(scaleAndRotateMat);

        }


        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onLongPress(MotionEvent e) {
            if (selectVideoSticker == null) {
                return;
            }
            if (isRecordLocation) {
                // videoProject is never assigned, so recording cannot start here
                throw new NullPointerException();
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }


        /**
         * The first double tap moves the selected sticker to the end of the list, on top.
         * Double-tapping a text sticker already on top opens it for editing. A selected sticker
         * not in a non-empty list is appended.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (selectVideoSticker != null) {
                int index = videoStickerList.indexOf(selectVideoSticker);
                if (index < videoStickerList.size() - 1) {
                    videoStickerList.remove(selectVideoSticker);
                    videoStickerList.add(selectVideoSticker);
                } else if (index == videoStickerList.size() - 1) {
                    if (selectVideoSticker instanceof AnimTextSticker) {

                        listener.onClickEdit((AnimTextSticker) selectVideoSticker);

                    }
                }
                invalidate();
            }
            return true;
        }

        // 手指点击屏幕触发 onScroll() 动作, 这里归结为手指操作 sticker 的移动
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are last minus current, so they are negated to get the
            // finger's movement.
            float moveX = -distanceX;
            float moveY = -distanceY;
            if (stickerCenter == null) {
                return false;
            }

            // The centre follows every drag, even when the matrix is not being edited.
            stickerCenter.x += moveX;
            stickerCenter.y += moveY;
            final TouchVideoSticker mOpSticker = selectVideoSticker;  // 保留最后一次操作的 sticker


            if (mOpSticker == null) {
                return false;
            }

            // The first movement after LONG_TOUCH starts editing on a fresh copy of the matrix.
            if (actionType == ActionType.LONG_TOUCH) {
                actionType = ActionType.CHANGE_STICKER_LOCATION;
                Matrix matrix = new Matrix(scaleAndRotateMat);
                // Without keyframes the copy is assigned to the previous location state, so later
                // edits to scaleAndRotateMat change that state directly.
                if (!mOpSticker.isEnableKeyframe()) {
                    StickerShowState state = mOpSticker.getPreviousStickerLocation(nowTime);
                    if (state != null) {
                        state.matrix = matrix;
                    }

                } else {
                    mOpSticker.addStickerLocat(nowTime, matrix);
                    // Posted so the keyframe refresh runs after the current event is finished.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateStickerKeyframe(mOpSticker);
                            if (listener != null) {
                                listener.updateKeyframeShow();
                            }
                        }
                    });

                }
                // From here on, every scale, rotation and translation goes into this copy.
                scaleAndRotateMat = matrix;
                mStickerRotateMatrix = new Matrix(scaleAndRotateMat);

                mOpSticker.setChangeEndTime(false);
                if (mOpSticker.isEnableKeyframe()) {
                    listener.updateKeyframeShow();
                }
            }

            if (actionType == ActionType.CHANGE_STICKER_LOCATION && scaleAndRotateMat != null) {
                // A drag on the sticker's handle scales by the change in distance from the centre
                // and rotates by the change in angle, with snapping.
                if (mOpSticker.getTouchType() == VideoSticker.TouchType.ROTATE) {
                    mCenter = getSpriteCenter();
                    if (mCenter != null) {
                        float r1 = distance(mCenter, touchPoint); // 圆心到最后一次点击的距离
                        float r2 = distance(mCenter, new PointF(e2.getX() - drawRect.left, e2.getY() - drawRect.top)); // 圆心到当前点距离
                        // Moving from 50 to 60 pixels from the centre gives scale 1.2.
                        float scale = r2 / r1;     // 相比于上一次应该缩放的比例
                        Vec2 center = new Vec2(mCenter.x, mCenter.y);  // 圆心
                        Vec2 touch = new Vec2(touchPoint.x, touchPoint.y);  //  最后一次点击
                        touch.subtract(center);

                        Vec2 now = new Vec2(e2.getX() - drawRect.left, e2.getY() - drawRect.top);     // 当前点
                        now.subtract(center);

                        double angle = Math.toDegrees(now.angleTo(touch)); // 角度
                        scaleAndRotateMat.postScale(scale, scale, mCenter.x, mCenter.y);  // 按照圆心缩放
                        autoPostStickerRotate((float) angle);

                    }

                } else if (mOpSticker.getTouchType() == VideoSticker.TouchType.SIZE) {

                    // SIZE resizing only applies to text stickers; the handle's distance from the
                    // centre axes sets the new box size.
                    if (mOpSticker instanceof AnimTextSticker) {
                        AnimTextSticker animTextSticker = (AnimTextSticker) mOpSticker;
                        if (mTextSizePoints != null && scaleAndRotateMat != null) {
                            float extraTouchPointWH = DensityUtil.spToPx(getContext(), 15f);
                            // The touch point is pulled up and left by half of 15sp.
                            PointF touchP = new PointF(touchPoint.x - extraTouchPointWH / 2f, touchPoint.y - extraTouchPointWH / 2f);

                            PointF pointTL = new PointF(mTextSizePoints[0], mTextSizePoints[1]);
                            PointF pointTR = new PointF(mTextSizePoints[2], mTextSizePoints[3]);

                            PointF pointBL = new PointF(mTextSizePoints[6], mTextSizePoints[7]);

                            float maxRatio = mTextSizePoints[8];

                            // Twice the distance from the vertical centre axis gives the width,
                            // and twice the distance from the horizontal axis gives the height.
                            // Both are divided by the scale ratio to get local units, less the
                            // padding.
                            float width = distance(getFoot(pointTL, pointBL, touchP), touchP) * 2f;
                            float height = distance(getFoot(pointTL, pointTR, touchP), touchP) * 2f;


                            int offset = animTextSticker.getOffset() * 2;    // 偏差值
                            animTextSticker.setStickerSize(Math.round(width / maxRatio) - offset, Math.round(height / maxRatio) - offset);
                            // The box is measured again after resizing and moved so its centre
                            // stays where it was.
                            float[] points = getStickerLocation();
                            if (points != null) {
                                float dx = pointTL.x - points[0];
                                float dy = pointTL.y - points[1];
                                scaleAndRotateMat.postTranslate(dx, dy);
                            }
                        }
                    }
                } else if (mOpSticker.getTouchType() == VideoSticker.TouchType.ANGLE) {
                    // ANGLE rotates about the centre by the change in angle, with no scaling and
                    // no snapping.
                    mCenter = getSpriteCenter();
                    if (mCenter != null) {
                        Vec2 center = new Vec2(mCenter.x, mCenter.y);  // 圆心
                        Vec2 touch = new Vec2(touchPoint.x, touchPoint.y);  //  最后一次点击
                        touch.subtract(center);

                        Vec2 now = new Vec2(e2.getX() - drawRect.left, e2.getY() - drawRect.top);     // 当前点
                        now.subtract(center);

                        double angle = Math.toDegrees(now.angleTo(touch)); // 角度
                        scaleAndRotateMat.postRotate((float) angle, mCenter.x, mCenter.y);

                    }

                } else if (e2.getPointerCount() < 2 && !isScaleAndRotation) {
                    // A plain single-finger drag with no pinch in this gesture moves the sticker,
                    // unless the selected keyframe is a scale state, which only shows the
                    // can't-move reminder.
                    StickerShowState showState = mOpSticker.getNowSelectKeyframe();
                    if (showState instanceof TouchVideoSticker.TouchScaleState) {
                        mOpSticker.remindCantMoveSticker(); // 提醒不能移动
                    } else {
                        scaleAndRotateMat.postTranslate(moveX, moveY);
                    }
                }
            }
            // Saved for the next scroll's angle and distance and for onTouchEvent's moves.
            touchPoint.x = e2.getX() - drawRect.left;
            touchPoint.y = e2.getY() - drawRect.top;
            invalidate();
            return true;
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A tap inside the selected sticker keeps it. Any other tap clears the selection and
            // then hit-tests again. With nothing selected, a tap selects nothing.
            if (selectVideoSticker != null) {

                if (!selectVideoSticker.contains(nowTime) || (!selectVideoSticker.contains(e.getX() - drawRect.left, e.getY() - drawRect.top, nowTime))) {
                    selectVideoSticker.setShowBorder(false);
                    if (listener != null) {
                        listener.cancelSelectSticker();
                    }
                    selectVideoSticker = null;
                    scaleAndRotateMat = null;
                    mStickerRotateMatrix = null;
                    actionType = ActionType.NONE;
                } else {
                    return true;
                }

                // Searched from the top of the stack down, so the sticker drawn on top wins when
                // stickers overlap.
                List<VideoSticker> stickers = new ArrayList<>(videoStickerList);
                Collections.reverse(stickers);

                for (VideoSticker videoSticker : stickers) {
                    // The hit test uses the stored event rather than the tap event e.
                    if (videoSticker.contains(nowTime) && videoSticker.contains(event.getX() - drawRect.left, event.getY() - drawRect.top, nowTime)) {
                        selectVideoSticker = (TouchVideoSticker) videoSticker;
                        if (listener != null) {
                            listener.selectSticker(selectVideoSticker);
                            invalidate();
                        }
                        selectVideoSticker.setShowBorder(true);
                        // Loads the matrices and the centre so a following drag can edit the
                        // sticker.
                        handlingSelectSticker(selectVideoSticker);
                        break;
                    }
                }
            }
            return true;
        }
    }


    /**
     * Tells the listener to pause and stop recording, then clears all per-gesture editing state,
     * so the next gesture starts from NONE.
     */
    private void onTouchUp() {


        if (listener != null) {
            listener.onPause();
            listener.stopRecord();
        }

        scaleAndRotateMat = null;
        mStickerRotateMatrix = null;
        headTouchScaleState = null;
        actionType = ActionType.NONE;
        isScaleAndRotation = false;
        // Keyframed stickers are refreshed after the touch, with their touch type reset first.
        if (selectVideoSticker != null && selectVideoSticker.isEnableKeyframe()) {
            // Captured because the posted runnable runs later, when the field may already be
            // cleared or changed.
            final TouchVideoSticker selectVideoSticker = this.selectVideoSticker;
            selectVideoSticker.restTouchType();

            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            selectVideoSticker.setPreview(true);
                            updateStickerKeyframe(selectVideoSticker);
                            if (listener != null) {
                                listener.updateKeyframeShow();
                            }
                            invalidate();
                        }
                    }
            );
        }
    }


    /**
     * Updates the keyframe at nowTime and reports it as selected to the listener.
     */
    private void updateStickerKeyframe(VideoSticker videoSticker) {
        videoSticker.updateNowKeyframe(nowTime);
        if (listener != null) {
            listener.keyframeSelected(videoSticker);
        }
    }

    /**
     * Changes the time only while a preview text sticker is set; otherwise the call does nothing.
     */
    public void playAnimText(long time) {
        if (previewAnimText != null) {
            nowTime = time;
            invalidate();
        }

    }

    /**
     * Sets the selected sticker's preview flag before moving to the time.
     */
    public void playTime(long time, boolean isPreview) {
        if (selectVideoSticker != null) {
            selectVideoSticker.setPreview(isPreview);
        }
        playTime(time);
    }

    public void playTime(long time) {
        this.nowTime = time;
        invalidate();
    }


    /**
     * Ignores null and stickers that are not TouchVideoSticker, so it cannot clear a selection;
     * unSelectSticker does that. It does not load the editing matrices.
     */
    public void setSelectVideoSticker(VideoSticker selectVideoSticker) {
        if (selectVideoSticker instanceof TouchVideoSticker) {
            this.selectVideoSticker = (TouchVideoSticker) selectVideoSticker;
            updateStickerKeyframe(this.selectVideoSticker);
            if (listener != null) {
                listener.updateKeyframeShow();
            }
        }

    }

    /**
     * Clears only the selection; matrices and action state stay as they are.
     */
    public void unSelectSticker() {
        this.selectVideoSticker = null;
    }


    /**
     * Callbacks for playback, selection, keyframe display, recording and text editing.
     */
    public interface TouchStickerListener {
        void onPlay();

        void onPause();

        void selectSticker(VideoSticker videoSticker);

        void cancelSelectSticker();

        void keyframeSelected(VideoSticker videoSticker);

        void stopRecord();

        void updateKeyframeShow();

        void onClickEdit(AnimTextSticker animTextSticker);

        void updateStickerTime();
    }

    private TouchStickerListener listener;

    public void setListener(TouchStickerListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless a recording is running on a selected sticker.
     */
    public void stopTouchRecord() {
        if (actionType != ActionType.RECORD_ING || selectVideoSticker == null) {
            return;
        }

        selectVideoSticker.cancelRemindCantMoveSticker();
        selectVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, nowTime);
        // The working matrix is copied before onTouchUp sets it to null.
        selectVideoSticker.addTouchHeadOrEnd(nowTime, new Matrix(scaleAndRotateMat), headTouchScaleState);
        selectVideoSticker.finishATouch();
        final TouchVideoSticker videoSticker = selectVideoSticker;
        updateStickerKeyframe(videoSticker);

        // Runs last, because it clears the state that the recording calls above still read.
        onTouchUp();
        invalidate();

    }


    /**
     * While set, onTouchEvent passes events to View and skips all sticker handling.
     */
    boolean isLockTouch = false;


    /**
     * Turns sticker touch handling off or back on.
     */
    public void setLockTouch(boolean lockTouch) {
        isLockTouch = lockTouch;
    }

    /**
     * Chooses whether a long press takes the recording branch.
     */
    public void setRecordLocation(boolean recordLocation) {
        isRecordLocation = recordLocation;
    }


    /**
     * Lets callers return the view to NONE without ending the gesture.
     */
    public void reTouchStickerActionType() {
        actionType = ActionType.NONE;
    }


    /**
     * Centres a w×h drawing area in the view, so call it once the view has a size. In a 1080×1920
     * view, 1080×1080 gives drawRect (0,420,1080,1500).
     */
    public void setDrawSize(int w, int h) {
        Gravity.apply(Gravity.CENTER, w, h, new Rect(0, 0, getWidth(), getHeight()), drawRect);

        if (videoStickerList != null) {

            for (VideoSticker videoSticker : videoStickerList) {
                videoSticker.setCanvasWidth(drawRect.width());
                videoSticker.setCanvasHeight(drawRect.height());
            }
        }
        invalidate();
    }

    private AnimTextSticker previewAnimText;

    /**
     * While set, only this sticker is drawn, and playAnimText moves its time; null brings back
     * normal drawing.
     */
    public void setPreviewAnimText(AnimTextSticker previewAnimText) {
        this.previewAnimText = previewAnimText;
    }
}
