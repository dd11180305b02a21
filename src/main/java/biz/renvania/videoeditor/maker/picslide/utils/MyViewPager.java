/*
 * A ViewPager whose swiping can be switched off. Its intercept and touch handlers both ignore
 * events while it has no child pages.
 */
package biz.renvania.videoeditor.maker.picslide.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    /**
     * While true, both touch handlers return false, so neither intercepting nor dragging between
     * pages happens.
     */
    private boolean noScroll = false;
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }


    public MyViewPager(@NonNull Context context) {
        super(context);
    }

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int currentItem = getCurrentItem();
        // With page 0 current and no child views there is nothing to swipe, so the event is passed
        // on untouched.
        if (currentItem == 0 && getChildCount() == 0) {
            return false;
        } else {
            return !noScroll && super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int currentItem = getCurrentItem();
        if (currentItem == 0 && getChildCount() == 0) {
            return false;
        } else {
            return !noScroll && super.onTouchEvent(ev);
        }
    }
}
