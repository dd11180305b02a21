/*
 * A ScrollView that never intercepts touches landing in the top 80 dp of its content, so child
 * views there keep those gestures.
 */
package biz.renvania.videoeditor.maker.picslide.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import util.DensityUtil;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Adding getScrollY() measures y in content coordinates, so the exempt band scrolls away
        // along with the content.
        float y = ev.getY() + getScrollY();
        if (y>DensityUtil.dp2px(getContext(),80.0F)) {
            return super.onInterceptTouchEvent(ev);
        }else {
            return false;
        }
    }
}
