/*
 * Applies a LoadTask's bitmap to its ItemTag only while the tag still shows the task's Uri. A null
 * or recycled bitmap, or a tag rebound to another Uri, triggers loadThumbnail for whatever Uri the
 * tag now holds.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.graphics.Bitmap;
import android.net.Uri;

import bitmaputil.BitmapCallback;

class LoadCallback implements BitmapCallback {
  final LoadTask loadTask;

  LoadCallback(LoadTask loadTask) {
    this.loadTask = loadTask;
  }

  @Override public void onBitmap(Bitmap bitmap) {
    if (loadTask.tag.uri != null && loadTask.tag.uri.equals(loadTask.uri)) {
      if (bitmap != null && !bitmap.isRecycled()) {
        loadTask.tag.thumbnail.setImageBitmap(bitmap);
      }else{
        //本身为空重新load
        loadTask.adapter.loadThumbnail(loadTask.context, loadTask.tag);
      }
    } else if (loadTask.tag.uri != null) {
      //有错乱的图片
      loadTask.adapter.loadThumbnail(loadTask.context, loadTask.tag);
    }
  }
}
