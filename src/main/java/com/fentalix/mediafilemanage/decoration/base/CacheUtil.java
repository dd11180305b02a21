/*
 * Maps positions to soft references, so the collector may reclaim cached views under memory
 * pressure. put stores after a view is built, get returns null on a miss or a reclaimed view, and
 * clean drops all.
 */
package com.fentalix.mediafilemanage.decoration.base;

import android.util.SparseArray;

import java.lang.ref.SoftReference;

/**
 * Header views kept by position through soft references; when caching is off nothing is kept and
 * every lookup misses.
 */
public class CacheUtil<T> {

    private SparseArray<SoftReference<T>> mSoftCache;

    private boolean mCacheable = true;

    /**
     * Switching caching off keeps entries already stored, but get stops returning them.
     */
    public void isCacheable(boolean cacheable) {
        mCacheable = cacheable;
    }

    public void put(int position, T t) {
        if (!mCacheable) {
            return;
        }
        if (mSoftCache == null) {
            mSoftCache = new SparseArray<>();
        }
        mSoftCache.put(position, new SoftReference<>(t));
    }

    public T get(int position) {
        if (!mCacheable || mSoftCache == null) {
            return null;
        }
        SoftReference<T> reference = mSoftCache.get(position);
        // A reclaimed reference yields null, same as a miss.
        return reference == null ? null : reference.get();
    }

    public void clean() {
        if (mSoftCache != null) {
            mSoftCache.clear();
        }
    }
}
