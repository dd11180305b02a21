package gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger twist. Between two move events with two fingers down, getRotation() gives
 * the turn of the line through the fingers in degrees, positive when it turns counter-clockwise
 * on screen.
 */
public class RotateGestureDetector {

    private final OnRotateListener listener;
    private float rotation;
    private float lastAngle;
    private boolean inProgress;

    public RotateGestureDetector(Context context, OnRotateListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = angle(event);
                    rotation = 0;
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float angle = angle(event);
                    rotation = lastAngle - angle;
                    if (rotation > 180) {
                        rotation -= 360;
                    } else if (rotation < -180) {
                        rotation += 360;
                    }
                    if (listener.onRotate(this)) {
                        lastAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onRotateEnd(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The turn since the last handled event, in degrees. */
    public float getRotation() {
        return rotation;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    private static float angle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /** Callbacks of a twist; onRotate returns whether the turn was used. */
    public abstract static class OnRotateListener {

        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }
}
