/*
 * Queued by GalleryMediaAdapter.enqueueLoad and run from runPendingLoads, it loads the captured
 * Uri with a LoadCallback bound to itself.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.net.Uri;

class LoadTask implements Runnable {
  final GalleryMediaAdapter adapter;
  final Context context;
  final Uri uri;
  final GalleryMediaAdapter.ItemTag tag;

  LoadTask(GalleryMediaAdapter adapter, Context context, Uri uri,
           GalleryMediaAdapter.ItemTag tag) {
    this.adapter = adapter;
    this.context = context;
    this.uri = uri;
    this.tag = tag;
  }

  @Override public void run() {
    // When the loader returns true, the whole adapter is notified, so every visible cell is
    // rebound.
    if (adapter.imageLoader.load(context, uri, new LoadCallback(this))) {
      adapter.notifyDataSetChanged();
    }
  }
}
