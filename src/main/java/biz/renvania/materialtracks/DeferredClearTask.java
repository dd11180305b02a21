/*
 * Wraps a BitmapPool and a Callback in a Runnable whose run() passes both to
 * BitmapPool.runDeferredClear, so that call can be queued and executed later.
 */
package biz.renvania.materialtracks;

import callback.Callback;

public final class DeferredClearTask implements Runnable {

    public final BitmapPool owner;

    private final Callback callback;

    public DeferredClearTask(BitmapPool owner, Callback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BitmapPool.runDeferredClear(owner, callback);
    }
}
