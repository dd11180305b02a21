/*
 * Abstract ConstraintLayout base for editor panels: each subclass supplies its free-area, back and
 * bind listeners and reports the current play time. currentMaterial holds the material being
 * edited, set through setCurrentMaterial and read by subclasses.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import listener.BindListener;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

/**
 * 自定义视图基类。
 */
public abstract class BaseView extends ConstraintLayout {
    /**
     * Null until setCurrentMaterial is called.
     */
    protected MaterialPart currentMaterial;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setFreeAreaListener(OnClickListener onClickListener);

    public abstract void setBackListener(OnClickListener listener);

    public abstract void setBindListener(BindListener listener);

    public abstract long getNowPlayTime();

    /**
     * 设置当前制作中的材料。
     */
    public void setCurrentMaterial(MaterialPart material) {
        currentMaterial = material;
    }
}
