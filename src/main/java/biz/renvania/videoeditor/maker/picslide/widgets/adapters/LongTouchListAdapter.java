/*
 * Shows WBManager resources as a horizontal strip of icons that react to taps and long presses.
 * Each bind resets the row to its unselected look and attaches a GestureDetector. A tap reports
 * onItemSelected, and a long press highlights the row and reports onItemRemoved. The next
 * ACTION_UP or ACTION_CANCEL then reports onResourceChosen and rebinds the row to clear the
 * highlight. Every holder ever created is kept in holders until release empties the list.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.widgets.CircleImageView;
import biz.renvania.videoeditor.maker.picslide.widgets.OnSelectionChangeListener;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import util.DensityUtil;

public class LongTouchListAdapter extends RecyclerView.Adapter<LongTouchListAdapter.MyHolder> {
    private final Context context;

    private final WBManager resManager;

    private OnSelectionChangeListener itemListener;

    private final android.os.Handler handler = new android.os.Handler();

    /**
     * Shared by all rows. It is set by a long press and cleared by the next ACTION_UP or ACTION_CANCEL.
     */
    private boolean longPressing = false;

    /**
     * Collects each holder made by onCreateViewHolder; release clears it.
     */
    private List<MyHolder> holders;

    public LongTouchListAdapter(Context context, WBManager resManager) {
        this.context = context;
        this.resManager = resManager;
        holders = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return resManager.getCount();
    }

    /**
     * The mask and name colour are reset first, because a recycled holder may still show the
     * long-press highlight.
     */
    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        final WBRes res = resManager.getRes(position);
        holder.selectMask.setVisibility(View.GONE);
        holder.nameView.setTextColor(Color.parseColor("#8F8F8F"));
        holder.iconView.setImageBitmap(res.getIconBitmap());
        // The resource name is stored as the tag icon's view tag.
        holder.tagView.setTag(res.getName());
        holder.nameView.setText(res.getName());
        setShowAnimToView(holder.iconView);
        holder.nameView.setTypeface(PicSlideApplication.TextFont);
        // A new detector is built per bind, so its callbacks capture this row's position and
        // holder.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep receiving the gesture, which
                // it needs before it can detect a long press or a tap.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPressing = true;
                holder.selectMask.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(Color.parseColor("#10FFE7"));
                // Calls itemListener without a null check, so setItemListener must have been
                // called before the first long press or tap.
                itemListener.onItemRemoved(position);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                itemListener.onItemSelected(position, false);
                return true;
            }

        });

        holder.itemView.setOnTouchListener((v, event) -> {

            // Both branches act only after a long press; a plain tap reaches the listener through
            // onSingleTapUp instead.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (longPressing) {
                    longPressing = false;
                    itemListener.onResourceChosen(res);
                    // Rebinding the row hides the mask and restores the grey name colour.
                    notifyItemChanged(position);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL && longPressing) {
                // A cancelled long press ends like a release, so the growing effect stops.
                longPressing = false;
                itemListener.onResourceChosen(res);
                notifyItemChanged(position);
            }
            // Every event, including UP and CANCEL, is also passed to the detector so it can
            // finish or reset its gesture state.
            return detector.onTouchEvent(event);
        });

        if (res.getIsNewValue()) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows wrap their content in width and fill the strip's height.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.transition_choice_view, null, true);

        ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        MyHolder holder = new MyHolder(view);
        holders.add(holder);
        return holder;

    }

    public void setItemListener(OnSelectionChangeListener itemListener) {
        this.itemListener = itemListener;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private CircleImageView iconView;

        private TextView nameView;

        private View newBadge;

        private ImageView tagView;

        private ImageView selectMask;

        public MyHolder(View itemView) {
            super(itemView);
            iconView = (CircleImageView) itemView.findViewById(R.id.icon);
            // Icons are clipped to rounded corners with a radius of 8dp.
            iconView.setClipOutLines(true);
            iconView.setClipRadius(DensityUtil.dip2px(context, 8));
            selectMask = (ImageView) itemView.findViewById(R.id.select_mask);

            nameView = (TextView) itemView.findViewById(R.id.name);
            tagView = (ImageView) itemView.findViewById(R.id.TagIcon);
            newBadge = itemView.findViewById(R.id.newBadge);

            // Replaces the row's layout params with wrap-content params that have a 12dp start
            // margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginStart(DensityUtil.dip2px(context, 12));
            itemView.setLayoutParams(lp);
        }

    }

    private void setShowAnimToView(View showView) {
        if (showView != null && context != null) {
            // Uses the fade-in-with-scale animation each time an icon is bound.
            Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_scale);
            showView.clearAnimation();
            showView.setAnimation(showAnimation);
        }
    }

    /**
     * Only drops this adapter's references to its holders; the views themselves are not changed.
     */
    public void release() {
        holders.clear();
    }

}
