/*
 * A pooled T with its class, an int size and a recycle hook.
 */
package pool;

public interface Poolable<T> {

    T get();

    Class<T> getType();

    int getSize();

    void recycle();
}
