package app.track.render;

import biz.renvania.materialtracks.WaveformManager;

/**
 * 持有 PathRenderer 引用的回调类
 * 当 WaveformManager 加载完成后，触发 PathRenderer 的数据加载和路径构建
 */
public final class PathLoadListener implements WaveformManager.WaveformCallback {

    public final PathRenderer renderer;

    /**
     * 构造方法
     *
     * @param renderer 要通知结果的渲染器
     * @param callback 完成回调（未使用，通知时不传递）
     */
    public PathLoadListener(PathRenderer renderer, PathRenderer.FinishCallback callback) {
        this.renderer = renderer;
    }

    /**
     * Always passes a null callback, so a finished waveform only triggers the renderer's own point
     * loading, path building and repaint.
     */
    @Override
    public final void onWaveformReady(String waveformPath) {
        PathRenderer.finishWith(renderer, null, waveformPath);
    }
}
