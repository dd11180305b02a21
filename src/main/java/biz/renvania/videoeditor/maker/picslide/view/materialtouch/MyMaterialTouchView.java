/*
 * Touch view for editing that builds its chooser with the project, keeps transform panels drawn
 * while they animate out, passes touches to an optional repeater and can ignore touches
 * altogether. init stores the project and creates the list of hiding panels. setNowPanel,
 * delHideAnimPanel and the drawing of hiding panels therefore rely on init having run first. A
 * hidden panel stays in that list, and keeps being drawn, until delHideAnimPanel removes it.
 */
package biz.renvania.videoeditor.maker.picslide.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.MaterialChooser;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;

import java.util.ArrayList;
import java.util.List;

public class MyMaterialTouchView extends MaterialTouchView {
    /**
     * Bound to the looper of the thread that constructs the view; runInMainAndRepaint posts
     * through it.
     */
    private Handler handler = new Handler();
    private boolean isTouchEnable = true;

    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private MyProjectX myProjectX;

    private MaterialPanelChangeListener panelChangeListener;

    private List<MyTransformPanel> hideAnimPanels;

    private TouchEventRepeater touchEventRepeater;

    @Override
    public MaterialChooser createMaterialChooser() {
        return new MyMaterialChooser(myProjectX);
    }

    /**
     * Removing a panel here stops onDraw from drawing it.
     */
    public void delHideAnimPanel(MyTransformPanel transformPanel){
        hideAnimPanels.remove(transformPanel);
    }

    @Override
    public void init(ProjectX projectX, int viewWidth, int viewHeight, int windowWidth, int windowHeight) {
        super.init(projectX, viewWidth, viewHeight, windowWidth, windowHeight);
        this.myProjectX = (MyProjectX) projectX;
        hideAnimPanels = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Hiding panels are painted after the base drawing, so they sit on top of it.
        super.onDraw(canvas);
        if (hideAnimPanels != null) {
            for (MyTransformPanel transformPanel : hideAnimPanels) {
                transformPanel.onDraw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is disabled the event is not consumed, and neither the repeater nor the base
        // class sees it.
        if (isTouchEnable) {
            if (touchEventRepeater != null) {
                // The repeater sees each event before the base handling, and its result does not
                // change the return value.
                touchEventRepeater.onTouchEvent(event);
            }
                return super.onTouchEvent(event);
        }
        return false;
    }

    public void runInMainAndRepaint(final Runnable runnable) {
        handler.post(() -> {
            runnable.run();
            // The view is repainted after the task so that its changes show on the next frame.
            invalidate();
        });
    }

    @Override
    public void setNowPanel(@Nullable MaterialPanel nowPanel) {
        // The old panel must be read before super replaces the field.
        MaterialPanel prePanel = this.nowPanel;
        super.setNowPanel(nowPanel);

        // A replaced transform panel is kept and animated out. Reselecting the same panel skips
        // this step but still replays its show animation below.
        if (prePanel != nowPanel && prePanel instanceof MyTransformPanel) {
            MyTransformPanel panel = (MyTransformPanel) prePanel;
            hideAnimPanels.add(panel);
            panel.animHidePanel();
        }
        if (this.nowPanel instanceof MyTransformPanel) {
            MyTransformPanel panel = (MyTransformPanel) this.nowPanel;
            panel.animShowPanel();
        }
    }

    public void setTouchEnable(boolean touchEnable) {
        isTouchEnable = touchEnable;
    }

    public void setTouchEventRepeater(TouchEventRepeater touchEventRepeater) {
        this.touchEventRepeater = touchEventRepeater;
    }

    public interface MaterialPanelChangeListener {
        void onPanelChanged(MaterialPanel panel);
    }

    public interface TouchEventRepeater {
        void onTouchEvent(MotionEvent event);
    }
}
