/*
 * Draws a WaveDrawable as the background of a RelativeLayout. Each measure pass gives the drawable
 * the view's measured width and height through setClickXY. Releasing a touch resets the drawable's
 * two colours, and starAnim and closeAnim pass straight through to the drawable's start and close.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class WaveView extends RelativeLayout
{
    private int mStartColor = Color.parseColor("#1F2224");
    private int mEndColor = Color.parseColor("#8017191A");
    /**
     * Built at field initialisation from the two colours above, before any constructor body runs.
     */
    private WaveDrawable mWaveDrawable = new WaveDrawable(mStartColor,
            mEndColor, 0, 0);

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable lets the view take the touch stream, so it still receives ACTION_UP when
        // no child handles the press.
        setClickable(true);
        setBackground(mWaveDrawable);
    }

    public void closeAnim() {
        mWaveDrawable.close();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Colours are reset before the event is passed on to children.
            mWaveDrawable.setColors(mStartColor, mEndColor);
        }
        return super.dispatchTouchEvent(ev);
    }

    private int width, height;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The measured size is set by super.onMeasure, so it is valid on the first
        // measure.
        mWaveDrawable.setClickXY(width, height);
    }

    public void starAnim(){
        mWaveDrawable.start();
    }

}
