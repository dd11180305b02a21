package app.track.render;

import biz.renvania.materialtracks.WaveformManager;

/**
 * 持有 PathRenderer 引用的回调类
 * 当 WaveformManager 加载完成后，触发 PathRenderer 的数据加载和路径构建
 */
public final class PathLoadListener implements WaveformManager.WaveformCallback {

    public final PathRenderer renderer;

    private final PathRenderer.FinishCallback callback;

    /**
     * 构造方法
     *
     * @param renderer 要通知结果的渲染器
     * @param callback 完成回调（通知时传递）
     */
    public PathLoadListener(PathRenderer renderer, PathRenderer.FinishCallback callback) {
        this.renderer = renderer;
        this.callback = callback;
    }

    /**
     * Passes the supplied finish callback, so a finished waveform triggers the renderer's point
     * loading, path building and repaint, and the callback is notified.
     */
    @Override
    public final void onWaveformReady(String waveformPath) {
        PathRenderer.finishWith(renderer, callback, waveformPath);
    }
}
