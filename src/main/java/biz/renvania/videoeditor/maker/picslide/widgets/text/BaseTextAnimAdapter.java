/*
 * Adapter that shows the text animation resources as square icons in a grid and reports the chosen
 * one to an OnAnimSelectListener. Binding draws the selected icon for the position held in
 * selectedPosition and the normal icon for every other row. Selection changes come from two
 * places. The owner can set the selection with setSelectedPosition, or a tapped item can update it
 * through selectItem. Either way the old and new rows are re-bound so that only one item looks
 * selected.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.resources.AnimTextRes;

import util.DensityUtil;

import bitmap.AssetBitmapUtil;

/**
 * 文字动画列表适配器
 */
public class BaseTextAnimAdapter extends RecyclerView.Adapter {

  private Context context;

  private List viewHolders;

  private List animList;

  private int itemWidth;

  OnAnimSelectListener listener;
  private int selectedPosition = -1;

  public BaseTextAnimAdapter(Context context, List animList) {
    this.context = context;
    viewHolders = new ArrayList();
    this.animList = animList;

    // Each cell is a sixth of the screen width, which matches the six-column grid built by
    // BaseTextAnimView; a 1080 px wide screen gives 180 by 180 px cells.
    itemWidth = DensityUtil.getScreenWidth(context) / 6;
  }

  public void setOnAnimSelectListener(OnAnimSelectListener listener) {
    this.listener = listener;
  }

  public void setSelectedPosition(int pos) {
    int lstPos = selectedPosition;
    selectedPosition = pos;
    notifyItemChanged(lstPos);
    if (selectedPosition != -1) {
      notifyItemChanged(pos);
    }
  }

  @Override
  public int getItemCount() {

    return animList.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    AnimViewHolder avh = (AnimViewHolder) holder;
    // Recycled holders may still show the previous row's bitmap, so the image is cleared before
    // the new one is set.
    AssetBitmapUtil.clearImage(avh.icon);
    AnimTextRes res = (AnimTextRes) animList.get(position);
    if (selectedPosition == position) {
      avh.icon.setImageBitmap(res.getSelectedIcon());
    } else {
      avh.icon.setImageBitmap(res.getIconBitmap());
    }
    avh.itemView.setTag(res);
    // The click closure captures the position this row was bound with, and that value is passed
    // both as the new selection and as the row to refresh.
    avh.itemView.setOnClickListener((view) -> {
      selectItem(position, position, res, view);
    });
  }

  /**
   * Nothing changes without a listener: selection, redraw and callback all happen only when one is
   * registered.
   */
  private void selectItem(int position, int lastPos, AnimTextRes res, View view) {
    if (listener != null) {
      int lst = selectedPosition;
      selectedPosition = position;
      notifyItemChanged(lst);
      // Here lastPos equals the tapped position, so this re-binds the newly selected row and shows
      // its selected icon.
      notifyItemChanged(lastPos);
      listener.onAnimSelected(res);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View itemView = inflater.inflate(R.layout.item_textanim_view, null, true);
    itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth));
    AnimViewHolder holder = new AnimViewHolder(itemView);
    // Every created holder is also kept in viewHolders for the life of the adapter.
    viewHolders.add(holder);
    return holder;
  }

  public interface OnAnimSelectListener {
    public void onAnimSelected(AnimTextRes res);
  }

  class AnimViewHolder extends RecyclerView.ViewHolder {

    private ImageView icon;

    public AnimViewHolder(View itemView) {
      super(itemView);
      icon = itemView.findViewById(R.id.icon);
    }
  }

}
