/*
 * Backs a grid of gallery photos or videos from a Cursor. Each cell is built once in newView with
 * an ItemTag that holds its views and the Uri it shows. bindView resolves the Uri for the current
 * mediaKind: cached images are loaded at once, and others are wrapped in a LoadTask and put at the
 * front of pendingLoads. runPendingLoads later runs only the newest tasks up to loadLimit and
 * discards the rest. Each task's LoadCallback checks that the tag still shows its Uri before
 * applying the bitmap.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.util.BitmapLoader;

import biz.renvania.videoeditor.maker.picslide.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import util.DensityUtil;

import mediacursor.MediaCursorHelper;

import vn.tungdx.mediapicker.MediaOptions;

import bitmap.AssetBitmapUtil;

import bitmaputil.BitmapCallback;

/**
 *  相册照片列表
 */

public class GalleryMediaAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

  private List tags;
  /**
   * In bindView, 1 selects image Uris and any other value selects video Uris; changing it through
   * setMediaKind does not refresh cells already bound.
   */
  private int mediaKind;
  private List items;
  private int filterType = 0;
  /**
   * Holds the columnWidth constructor argument as passed.
   */
  private int columnCount = 0;
  /**
   * Entries are removed in onMovedToScrapHeap and the list is emptied in clearViews.
   */
  private List boundViews = new ArrayList();

  BitmapLoader imageLoader;
  private MediaOptions options;
  private AbsListView.LayoutParams itemParams;
  /**
   * Newest task at the front; access is guarded by synchronizing on the deque.
   */
  private Deque<Runnable> pendingLoads; //任务队列
  private Handler handler = new Handler();
  /**
   * Overwritten in the constructor by a value computed from the screen size.
   */
  private int loadLimit = 20;  //待加载队列上限

  public GalleryMediaAdapter(Context context, Cursor c, int flags, int mediaKind,
                             int columnWidth, MediaOptions options) {
    this(context, c, flags, null, mediaKind, columnWidth,options);
  }

  public GalleryMediaAdapter(Context context, Cursor c, int flags, List items, int mediaKind,
                             int columnWidth, MediaOptions options) {
    super(context, c, flags);
    this.mediaKind = mediaKind;
    this.options = options;
    int screenWidth = DensityUtil.getScreenWidth(context);
    int padding = DensityUtil.dpToPx(context, 10);
    // Three square cells per row after 10dp of padding.
    int size = (screenWidth - padding) / 3;
    this.columnCount = columnWidth;
    itemParams = new AbsListView.LayoutParams(size, size);
    imageLoader = BitmapLoader.getInstance();
    this.tags = new ArrayList();
    pendingLoads = new LinkedList<Runnable>();

    //按一屏可见的格子数计算加载上限
    int itemWidth = DensityUtil.getScreenWidth(context) / 3;
    // Rows that fit in the screen height, times three cells, plus one more row. For example, a
    // 1080 x 1920 screen gives cells of 360, 1920 / 360 = 5 rows after integer division, and 5 * 3
    // + 3 = 18.
    loadLimit = DensityUtil.getScreenHeight(context) / itemWidth * 3 + 3;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
  // The ItemTag was attached in newView, which CursorAdapter calls before binding a fresh view.
  ItemTag tag = (ItemTag) view.getTag();
  // Kind 1 is a photo, 2 a video, as in GalleryFragment.
  Uri uri = mediaKind == 1 ?
          MediaCursorHelper.getImageUri(cursor) :
          MediaCursorHelper.getVideoUri(cursor);

    if (!imageLoader.isCacheEnabled()) {
      // cache disabled, clear any images
      AssetBitmapUtil.clearImage(tag.thumbnail);
    }

    // A different Uri means the cell now shows another row, so the old image is cleared before the
    // queued load rather than left visible.
    if (!uri.equals(tag.uri)) {
      tag.uri = uri;

      if (imageLoader.isCached(uri)) {
        //already loaded
        loadThumbnail(context, tag);
      } else {
        tag.thumbnail.setImageBitmap(null);
        enqueueLoad(context, tag);
      }
    } else {
      // Same item rebound: it reloads from the cache, or queues a new load when it is not
      // cached.
      tag.uri = uri;
      //already loaded
      if (imageLoader.isCached(uri))
      loadThumbnail(context, tag);
      else
      enqueueLoad(context, tag);
    }
  }

  public int getColumnCount() {
    return columnCount;
  }

  public void clearViews() {
    boundViews.clear();
    if (!imageLoader.isCacheEnabled()) {
      ItemTag tag;
      // The update clause runs after tag is assigned in the body, so clearImage runs once for
      // every tag.
      for (Iterator iterator = tags.iterator(); iterator.hasNext(); AssetBitmapUtil.clearImage(tag.thumbnail)) {
        tag = (ItemTag) (iterator.next());
      }
    }
    // Tags are forgotten whether or not images were cleared; newView adds new ones as views are
    // created.
    tags.clear();
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    ItemTag tag = new ItemTag();
    View view = View.inflate(context, 2131558599, null);
    int p2 = DensityUtil.dpToPx(context, 2.5f);
    // 2.5dp of padding on every side of the cell.
    view.setPadding(p2, p2, p2, p2);
    tag.thumbnail = ((CircleImageView) view.findViewById(2131363301));
    tag.thumbnail.setClipOutLines(true);
    tag.thumbnail.setClipRadius(DensityUtil.dpToPx(context, 2));
    tag.overlay = ((View) view.findViewById(2131362665));
    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // Stretches the overlay to fill the cell's RelativeLayout.
    tag.overlay.setLayoutParams(param);
  tag.container = (FrameLayout) view.findViewById(2131362755);
  tag.durationView = (TextView) view.findViewById(2131362934);

    view.setLayoutParams(itemParams);
    view.setTag(tag);
    tags.add(tag);
    return view;
  }

  @Override
  public void onMovedToScrapHeap(View view) {
    ImageView thumbnail = (ImageView) view.findViewById(2131363301);
    boundViews.remove(thumbnail);
  }

  public void setFilterType(int type) {
    if (type != filterType) {
      filterType = type;
      // Rebinding happens only when the type actually changes, so repeating the same value costs
      // nothing.
      notifyDataSetChanged();
    }
  }

  public void setItems(List items) {
    this.items = items;
    notifyDataSetChanged();
  }

  public void setMediaKind(int mediaKind) {
    this.mediaKind = mediaKind;
  }

  final void loadThumbnail(Context context, final ItemTag holder) {
    // Loads whatever Uri the tag holds at the moment of this call.
    imageLoader.load(context, holder.uri, new BitmapCallback() {
      @Override public void onBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) holder.thumbnail.setImageBitmap(bitmap);
      }
    });
  }

  public void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
  }

  /**
   * 列队排到列表中
   */
  private void enqueueLoad(Context context, final ItemTag holder) {
    Uri uri = holder.uri;
    synchronized (pendingLoads) {
      // addFirst keeps the newest at the front. The task captures the Uri now, so its callback can
      // tell whether the tag was rebound later.
      pendingLoads.addFirst(new LoadTask(this, context, uri, holder));
    }
  }

  /**
   * 执行任务并限制加载数量
   */
  public void runPendingLoads() {
    synchronized (pendingLoads) {
      List temp = new ArrayList();
      int count = 0;
      // count is tested before it is incremented, so up to loadLimit + 1 tasks are taken; with a
      // limit of 18 and 30 queued, the 19 newest are kept.
      while (!pendingLoads.isEmpty() && count++ <= loadLimit) {
        temp.add(pendingLoads.removeFirst());
      }
      // Older tasks beyond the limit are dropped, not deferred.
      pendingLoads.clear();
      // temp holds newest first, so reversing it runs the kept tasks from oldest to newest.
      Collections.reverse(temp);
      for (Runnable r : (List<Runnable>) temp) r.run();
    }
  }

  /**
   * Per-cell holder stored as the view's tag; uri is the item currently bound to that cell.
   */
  public class ItemTag {
    CircleImageView thumbnail;
    View overlay;
    FrameLayout container;
    Uri uri;
    TextView durationView;
  }
}
