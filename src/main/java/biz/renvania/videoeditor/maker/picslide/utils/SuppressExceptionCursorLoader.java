/*
 * Loads a Cursor from a content query on a background thread, much like a standard cursor loader.
 * Failures during the query return null instead of propagating. The loader owns each cursor it
 * produces and closes it when it is replaced, canceled or delivered after reset. A
 * CancellationSignal lets an in-flight query be aborted.
 */
package biz.renvania.videoeditor.maker.picslide.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

public class SuppressExceptionCursorLoader extends AsyncTaskLoader<Cursor> {

    /**
     * This observer is registered on every loaded cursor, so a change in the underlying data
     * triggers a new load.
     */
    final Loader.ForceLoadContentObserver observer;

    Uri uri;
    String[] projection;
    String selection;
    String[] selectionArgs;
    String sortOrder;

    Cursor cursor;

    /**
     * Non-null only while a query is running. It is read and written under the lock on this,
     * shared with cancelLoadInBackground.
     */
    CancellationSignal cancellationSignal;

    public SuppressExceptionCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context);
        observer = new Loader.ForceLoadContentObserver();
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stopping before closing the cursor keeps an in-flight load from racing the reset.
        onStopLoading();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        this.cursor = null;
    }

    @Override
    protected void onStartLoading() {
        // A cached cursor is handed out immediately. A fresh query still runs if the content
        // changed or nothing has been loaded yet.
        if (cursor != null) {
            deliverResult(cursor);
        }

        if (takeContentChanged() || this.cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void deliverResult(Cursor data) {
        // After a reset nobody will consume the result, so the cursor is closed here to avoid
        // leaking it.
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }

        Cursor oldCursor = cursor;
        this.cursor = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The old cursor is closed only after the new one has been delivered, and never when the
        // same cursor is delivered again.
        if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public Cursor loadInBackground() {
        // Checking for cancellation and creating the signal under one lock means a cancel either
        // prevents the query or reaches its signal.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                return null;
            }
            cancellationSignal = new CancellationSignal();
        }

        Cursor cursor = null;
        try {
            cursor = ContentResolverCompat.query(
                    getContext().getContentResolver(),
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder,
                    cancellationSignal);

            if (cursor != null) {
                try {
                    // Ensure Cursor window is filled
                    cursor.getCount();
                    cursor.registerContentObserver(observer);
                } catch (RuntimeException e) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            synchronized (this) {
                cancellationSignal = null;
            }
        }

        return cursor;
    }

    @Override
    public void onCanceled(Cursor cursor) {
        // The result of a canceled load is never delivered, so it is closed here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
