/*
 * Shows the items selected in MixGalleryActivity: a 15dp leading spacer at position 0, one 66dp
 * cell per selected item, and an 86dp trailing spacer. VideoItemInfo items load thumbnails by path
 * through BitmapLoader2, and MediaItem items load by origin Uri through BitmapLoader. Each cell's
 * remove view calls removeItem, which tells the activity to hide its selection bar once the list
 * is empty. addItem and removeItem change the shared list and send the matching notify call with
 * the header offset applied.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BitmapLoader;

import biz.renvania.videoeditor.maker.picslide.activity.MixGalleryActivity;
import biz.renvania.videoeditor.maker.picslide.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import util.DensityUtil;

import common.AppContextHolder;

import videothumb.BitmapLoader2;

import vn.tungdx.mediapicker.MediaItem;

import bitmaputil.BitmapCallback;

/**
 * 已选择的内容列表
 *
 */

public class GallerySeletedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Shared with the caller and modified in place by addItem and removeItem; elements that are
   * neither VideoItemInfo nor MediaItem leave their cells blank.
   */
  private List selectedItems;
  private Context context;
  BitmapLoader imageLoader;
  /**
   * Every thumbnail view created, kept so clearThumbnails can drop their bitmaps.
   */
  private List<ImageView> thumbnailViews;
  private MixGalleryActivity activity;

  public GallerySeletedAdapter(MixGalleryActivity activity, List selectedItems) {
    this.activity = activity;
    // The application context is used for inflation and loading; the activity is kept for
    // hideSelectBar.
    this.context = activity.getApplicationContext();
    this.selectedItems = selectedItems;
    imageLoader = BitmapLoader.getInstance();
    thumbnailViews = new ArrayList<>();
  }

  @Override
  public int getItemCount() {

    // With 3 selected items the count is 5: position 0 is the header, 1 to 3 are items and 4 is
    // the tail.
    return selectedItems.size() + 2;//加头加尾填充
  }

  @Override
  public int getItemViewType(int position) {
    if (position == 0) {//头填充
      return 3;
    } else if ((position - 1) >= selectedItems.size()) {//尾填充
      return 2;
    }
    return 1;
  }

  public class MyHolder extends RecyclerView.ViewHolder {
    public CircleImageView thumbnail;
    public View removeView;


    public MyHolder(View itemView) {
      super(itemView);
      thumbnail = itemView.findViewById(R.id.icon);
      thumbnail.setClipOutLines(true);
      thumbnail.setClipRadius(DensityUtil.dpToPx(context, 2));
      removeView = itemView.findViewById(2131362134);
    }
  }

  /**
   * 头填充
   */
  public class HeadHolder extends RecyclerView.ViewHolder {
    public HeadHolder(View view) {
      super(view);
      view.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dpToPx(context, 15), DensityUtil.dpToPx(context, 80)));
    }
  }

  /**
   * 尾填充
   */
  public class EndHolder extends RecyclerView.ViewHolder {
    public EndHolder(View view) {
      super(view);
      view.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dpToPx(context, 86), DensityUtil.dpToPx(context, 80)));
    }
  }

  public void clearThumbnails() {
    Iterator<ImageView> thumbnailView = this.thumbnailViews.iterator();

    while (thumbnailView.hasNext()) {
      ImageView thumbnail = thumbnailView.next();
      // Setting null drops each view's reference to its bitmap.
      thumbnail.setImageBitmap(null);
    }

    this.thumbnailViews.clear();
  }

  public int addItem(Object info) {
    this.selectedItems.add(info);
    // After the add, the new item's list index is size - 1 and the header shift makes its adapter
    // position size; adding a fourth item inserts at position 4 and returns 3.
    notifyItemInserted(selectedItems.size());
    return selectedItems.size() - 1;
  }

  public void removeItem(Object info) {
    int index = -1;
    for (int i = 0; i < selectedItems.size(); i++) {
      // Matches by identity, not equals, so only the exact instance is removed, and the first
      // match wins.
      if (info == selectedItems.get(i)) {
        index = i;
        break;
      }
    }

    if (index != -1) {
      // The adapter position is index + 1 because of the header.
      notifyItemRemoved(index + 1);
      selectedItems.remove(index);
    }

    // Runs even when nothing matched, so a call on an empty list still hides the bar.
    if(selectedItems.size()==0){
      activity.hideSelectBar();
    }
  }

  /**
   * isPreview is not consulted, so a preview and the final bitmap are both shown in turn.
   */
  private static void setThumbnail(MyHolder holder, Bitmap bitmap, boolean isPreview) {
    if (bitmap != null && !bitmap.isRecycled()) {
      holder.thumbnail.setImageBitmap(bitmap);
    }

  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Removes the header offset. The list lookup below runs only for MyHolder, so header and tail
    // positions never index the list.
    position = position - 1;
    if (holder instanceof MyHolder) {
      final MyHolder itemHolder = (MyHolder) holder;
      final Object selected = selectedItems.get(position);

      if (selected instanceof VideoItemInfo) {
        final VideoItemInfo info = (VideoItemInfo) selected;
        itemHolder.thumbnail.setImageBitmap(null);

        BitmapLoader2.getInstance().load(AppContextHolder.context, info.getPath(), (bitmap, preview) -> setThumbnail(itemHolder, bitmap, preview));

        itemHolder.removeView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            removeItem(selected);
          }
        });

      } else if (selected instanceof MediaItem) {
        itemHolder.thumbnail.setImageBitmap(null);
        MediaItem selectedItem = (MediaItem) selected;

        imageLoader.load(context, selectedItem.getUriOrigin(), new BitmapCallback() {
          @Override public void onBitmap(Bitmap bitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
              itemHolder.thumbnail.setImageBitmap(bitmap);
            }
          }
        });

        itemHolder.removeView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            removeItem(selected);
          }
        });
      }

    }

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 1) {
      View itemView = View.inflate(context, 2131558600, null);
      // Fixed cell of 66 x 80 dp.
      itemView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dpToPx(context, 66), DensityUtil.dpToPx(context, 80)));
      MyHolder holder = new MyHolder(itemView);
      // Recorded so clearThumbnails can later null this cell's image.
      thumbnailViews.add(itemView.findViewById(R.id.icon));
      return holder;
    } else if (viewType == 2) {
      View fill = new View(context);
      return new EndHolder(fill);
    } else if (viewType == 3) {
      View fill = new View(context);
      return new HeadHolder(fill);
    }
    // No view type returned by getItemViewType reaches this.
    return null;
  }

}
