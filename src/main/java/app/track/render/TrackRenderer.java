package app.track.render;

import android.graphics.RectF;

import biz.renvania.materialtracks.tracks.BaseTrack;

/**
 * 轨道渲染器（抽象基类）
 * 所有具体渲染器的基类，管理渲染目标的绘制区域和透明度
 */
public abstract class TrackRenderer {

    protected BaseTrack track;
    protected RectF bounds;

    /**
     * 构造渲染器
     * @param track 所属的轨道
     */
    public TrackRenderer(BaseTrack track) {
        this.track = track;
        bounds = new RectF();
    }

    /**
     * 设置透明度
     * @param alpha 透明度值（0-255）
     */
    public void setAlpha2(int alpha) {
    }

    /**
     * 更新渲染边界并触发刷新
     * @param bounds 新的渲染区域
     */
    public void updateBounds(RectF bounds) {
        // Values are copied into the renderer's own rectangle before refresh runs, so subclasses
        // read the new bounds there and later changes to the argument have no effect.
        this.bounds.set(bounds);
        refresh();
    }

    /**
     * 刷新渲染器内部状态
     * 子类必须实现此方法以更新渲染数据
     */
    protected abstract void refresh();
}
