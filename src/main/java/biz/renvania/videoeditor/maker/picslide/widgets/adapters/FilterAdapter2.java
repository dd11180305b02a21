/*
 * Lists filter resources from a supplied WBManager as rounded icons with titles, a new tag and a
 * check on the selected item. A tap reports the WBRes to OnItemSelectListener and then moves the
 * selection, rebinding the old and new items. The selection is a static field shared by all
 * instances, and setSelectedPosition can set it without an instance but does not rebind anything.
 * Each bind restarts a show animation on the icon.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.widgets.CircleImageView;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import util.DensityUtil;

/**
 * 滤镜适配器
 */
public class FilterAdapter2 extends RecyclerView.Adapter<FilterAdapter2.MyHolder> {

    private final WBManager manager;
    private final Context context;
    /**
     * -1 means nothing is selected; because it is static, the value outlives any single adapter
     * instance.
     */
    private static int selectedPos = -1;

    private OnItemSelectListener listener;


    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public FilterAdapter2(Context context, WBManager manager) {
        this.context = context;
        this.manager = manager;

    }

    /**
     * Only stores the index; visible rows keep their current check until they are rebound.
     */
    public static void setSelectedPosition(int _selectedPosition) {
        selectedPos = _selectedPosition;
    }

    /**
     * The listener is told first, and only then does the check move to the tapped item.
     */
    private void onItemClicked(final WBRes res, final int position, View view) {
        if (listener != null) {
            listener.onItemSelected(res);
        }
        updateSelection(position);
    }

    /**
     * @description 给view设置动画
     */
    private void setShowAnimToView(View animView) {
        // Skips when the view or context is null; clearAnimation stops any animation left from the
        // holder's previous bind before the new one is set.
        if (animView != null && context != null) {
            Animation anim = AnimationUtils.loadAnimation(context, biz.renvania.videoeditor.maker.picslide.R.anim.show_anim);
            animView.clearAnimation();
            animView.setAnimation(anim);
        }
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder1, int position) {
        MyHolder holder = (MyHolder) holder1;
        final WBRes res = manager.getRes(position);
        // This GONE is always replaced by the selection check at the end of the bind.
        holder.checkImage.setVisibility(View.GONE);
        holder.titleText.setTypeface(PicSlideApplication.TextFont);
        // Every resource from the manager must be a FilterRes, or this cast throws
        // ClassCastException.
        String title = ((FilterRes) res).getName();
        holder.titleText.setText(title);
        holder.circleImage.setImageBitmap(res.getIconBitmap());
        setShowAnimToView(holder.circleImage);
        holder.circleImage.setOnClickListener((v) -> {
            onItemClicked(res, position, v);
        });
        // The new tag follows the resource's flag on every bind, so a reused holder never keeps a
        // stale tag.
        if (res.getIsNewValue()) {
            holder.newTag.setVisibility(View.VISIBLE);
        } else {
            holder.newTag.setVisibility(View.GONE);
        }

        if (selectedPos == position) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131558646, null, true);
        // Layout params are set here because the view is inflated with no parent: width wraps the
        // content and height fills the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleImage;
        private TextView titleText;
        private ImageView checkImage;
        private View newTag;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            circleImage = itemView.findViewById(2131362400);
            circleImage.setClipOutLines(true);
            circleImage.setClipRadius(DensityUtil.dp2px(context, 8));
            titleText = itemView.findViewById(2131362402);
            checkImage = itemView.findViewById(2131362405);
            newTag = itemView.findViewById(2131362404);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(WBRes res);
    }


    /**
     * 设置选择监听器
     *
     * @param listener 选择监听器
     */
    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Public entry that moves the check without calling the listener; the new and old items are
     * both rebound.
     */
    public void updateSelection(int position) {
        int oldPos = selectedPos;
        selectedPos = position;
        notifyItemChanged(position);
        notifyItemChanged(oldPos);
    }
}
