package callback;

/**
 * Handed to BitmapPool.runDeferredClear with the pool it clears; the clear asks nothing of it.
 */
public interface Callback {
}
