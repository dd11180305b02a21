package biz.renvania.materialtracks;

import callback.Callback;

/**
 * Runnable that passes owner to BitmapPool.runDeferredClear when run.
 */
public final class DeferredClearTask implements Runnable {

    public final BitmapPool owner;

    public DeferredClearTask(BitmapPool owner, Callback callback) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        BitmapPool.runDeferredClear(owner, null);
    }
}
