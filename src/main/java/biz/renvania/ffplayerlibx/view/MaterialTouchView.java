package biz.renvania.ffplayerlibx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.view.panel.MaterialChooser;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;

/**
 * The touch layer laid over the preview. It knows where the player draws (the play rect, in this
 * view's pixels) and the time shown, and hands drawing and touches to the panel in use: the
 * chooser while nothing is selected, the selected material's panel otherwise.
 */
public class MaterialTouchView extends View {

    /** Told each time the panel in use changes; the chooser means nothing is selected. */
    public interface PanelChangeListener {
        void onChangePanel(MaterialPanel panel);
    }

    protected ProjectX projectX;
    @Nullable
    protected MaterialPanel nowPanel;
    private MaterialChooser materialChooser;
    private RootMaterial rootMaterial;
    private boolean configured;
    private final Rect playRect = new Rect();
    private PlayTime playTime = new PlayTime();
    private PanelChangeListener panelChangeListener;

    public MaterialTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Binds the project and the player's bounds in this view (left, top, width, height). Called
     * again on every size change of the player.
     */
    public void init(ProjectX projectX, int left, int top, int width, int height) {
        this.projectX = projectX;
        resetPlayRect(left, top, width, height);
    }

    /** Takes the material tree whose materials are touched; the chooser starts as the panel. */
    public void configured(RootMaterial rootMaterial) {
        this.rootMaterial = rootMaterial;
        configured = true;
        if (nowPanel == null) {
            nowPanel = getMaterialChooser();
        }
        invalidate();
    }

    public boolean isConfigured() {
        return configured;
    }

    public void resetPlayRect(int left, int top, int width, int height) {
        playRect.set(left, top, left + width, top + height);
        if (nowPanel != null) {
            nowPanel.update();
        }
        invalidate();
    }

    public Rect getPlayRect() {
        return playRect;
    }

    public ProjectX getProjectX() {
        return projectX;
    }

    public RootMaterial getRootMaterial() {
        return rootMaterial != null ? rootMaterial : (projectX != null ? projectX.getRootMaterial() : null);
    }

    public void updateNextTime(PlayTime playTime) {
        this.playTime = playTime;
        if (nowPanel != null) {
            nowPanel.update();
        }
        invalidate();
    }

    public PlayTime getPlayTime() {
        return playTime;
    }

    @Nullable
    public MaterialPanel getNowPanel() {
        return nowPanel;
    }

    /** Puts a panel in use; null goes back to the chooser. The listener hears the change. */
    public void setNowPanel(@Nullable MaterialPanel nowPanel) {
        this.nowPanel = nowPanel != null ? nowPanel : getMaterialChooser();
        invalidate();
        if (panelChangeListener != null) {
            panelChangeListener.onChangePanel(this.nowPanel);
        }
    }

    /**
     * The chooser, made on first use: subclasses build theirs from fields set after the
     * constructor and init.
     */
    public MaterialChooser getMaterialChooser() {
        if (materialChooser == null) {
            materialChooser = createMaterialChooser();
            materialChooser.init(this, null);
        }
        return materialChooser;
    }

    public MaterialChooser createMaterialChooser() {
        return new MaterialChooser();
    }

    public void setPanelChangeListener(PanelChangeListener panelChangeListener) {
        this.panelChangeListener = panelChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (configured && nowPanel != null) {
            nowPanel.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!configured || nowPanel == null) {
            return false;
        }
        boolean result = nowPanel.onTouchEvent(event);
        invalidate();
        return result;
    }
}
