/*
 * Feeds a horizontal strip of video parts to a RecyclerView, with a blank fill item at each end
 * and an add button just before the last fill, so adapter position = part index + 1.
 * onBindViewHolder draws each part from its VideoFrameSource and reads the shared selectedPos,
 * activePos and highlightPos fields to choose handle backgrounds, the active overlay and the
 * transition icon. A thumbnail click records the holder and index in selectedHolder and
 * selectedPos. After that, showSelection and resetSelection toggle the active overlay on that
 * holder directly, without rebinding. Key-frame parts get a remove button that deletes from the
 * shared parts list and notifies the shifted position.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.widgets.VideoFrameSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.DecodeFormat;
import mobi.alriro.ffplayerlib.part.VideoPart;

import util.DensityUtil;

import bitmap.AssetBitmapUtil;

public class PartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three view types only need to be distinct; getItemViewType maps positions onto them and
     * onCreateViewHolder branches on them.
     */
    private static int typePart=1; //切片
    private static int typeAdd=2; //添加按钮
    private static int typeFill=4;//用于首尾填充

    /**
     * Part list shared with the caller; each element is cast to VideoFrameSource when read, and
     * removePart changes it in place.
     */
    private List parts;
    private Context context;
    private SimpleDateFormat dateFormat;
    /**
     * Every PartHolder created is appended here and kept for the adapter's lifetime; recycled
     * holders are not added again.
     */
    private List holders = new ArrayList<>();
    /**
     * Holder of the last clicked or long-pressed part; showSelection, resetSelection and
     * highlightSelected act on it and on no other row.
     */
    private PartHolder selectedHolder;
    /**
     * Part index whose head transition icon is drawn in its selected form with 2.5dp padding;
     * starts at the first part.
     */
    private int highlightPos = 0;
    /**
     * Widths of the leading and trailing fill items, applied when position 0 and the last position
     * are bound.
     */
    private int firstWidth;
    private int lastWidth;

    /**
     * Compared with each part index on bind to pick the handle backgrounds.
     */
    private int selectedPos; //当前选中的视频片段位置
    /**
     * Part index showing the active overlay instead of handles; -1, set by resetSelection, matches
     * no part.
     */
    private int activePos;
    
    /**
     * While false, thumbnail and transition-head clicks are ignored, but long presses still
     * vibrate.
     */
    private boolean editable;


    
    @Override
    public int getItemCount() {
        // Parts plus the leading fill, the add button and the trailing fill: 4 parts give 7 items,
        // with parts at positions 1 to 4, the add button at 5 and fills at 0 and 6.
        return parts.size() + 3;
    }

    public interface PartCallback{

    }


    @Override
    public int getItemViewType(int position) {
        //第一个和最后一个都是用来填充的
        if(position==0 || position==getItemCount()-1){
            return typeFill;
        }
        // The second-to-last slot is the add button; this runs after the fill check, so with an
        // empty list position 1 is the add button and positions 0 and 2 are fills.
        if(position==getItemCount()-2){
            return typeAdd;
        }
        return typePart;
    }

    public void resetSelection(){
        // Clears the active index so later binds show handles on every part; the current holder is
        // updated at once below.
        activePos = -1;
        if(selectedHolder!=null){
            selectedHolder.activeView.setVisibility(View.GONE);

            selectedHolder.leftHandle.setVisibility(View.VISIBLE);
            selectedHolder.rightHandle.setVisibility(View.VISIBLE);


            // The remove button comes back only for key frames, matching onBindViewHolder; the
            // holder's stored part index picks the part.
            if(((VideoFrameSource) parts.get(selectedHolder.position)).isKeyFrame()){
                selectedHolder.removeButton.setVisibility(View.VISIBLE);
            }else{
                selectedHolder.removeButton.setVisibility(View.GONE);
            }
        }
    }

    public void removePart(int index){
        parts.remove(index);
        // The adapter position is one past the list index because of the leading fill item, e.g.
        // removing part 2 notifies position 3.
        notifyItemRemoved(index + 1);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void showSelection(){
        // Makes the selected part active and swaps its handles and remove button for the active
        // overlay; activePos keeps this state for later rebinds.
        activePos = selectedPos;
        if(selectedHolder!=null){
            selectedHolder.activeView.setVisibility(View.VISIBLE);


            selectedHolder.leftHandle.setVisibility(View.GONE);
            selectedHolder.rightHandle.setVisibility(View.GONE);
            selectedHolder.removeButton.setVisibility(View.GONE);
        }
    }

    public void highlightSelected(){
        // Requires selectedHolder to be set; onPartClick assigns it just before calling this.
        selectedHolder.leftHandle.setBackgroundResource(R.drawable.shape_half_roundcorner_c);
        selectedHolder.rightHandle.setBackgroundResource(R.drawable.shape_half_roundcorner_c);
    }


    public static class PartHolder extends RecyclerView.ViewHolder{

        public View leftHandle , rightHandle;

        public ImageView thumb;
        public TextView durationText;
        public ImageView transitionIcon;
        /**
         * Part index (adapter position minus one), written on each bind and read by
         * resetSelection.
         */
        public int position;
        public View activeView;

        public View removeButton; //移除按钮（只对关键帧显示）

        public View filterIcon;


        public PartHolder(View view) {
            super(view);

            thumb = view.findViewById(R.id.part_image);
            durationText = view.findViewById(R.id.part_duration);
            leftHandle = view.findViewById(R.id.left_handle);
            rightHandle = view.findViewById(R.id.right_handle);
            activeView = view.findViewById(R.id.active_view);
            filterIcon = view.findViewById(R.id.iv_filter_icon);

            removeButton = view.findViewById(R.id.icon_kf_remove);

            transitionIcon = view.findViewById(R.id.transition_icon);

        }
    }


    public static class AddPartHolder extends RecyclerView.ViewHolder{
        private ImageView addButton;
        public AddPartHolder(View view) {
            super(view);
            addButton = view.findViewById(R.id.add_part_button);

        }
    }

    public static class FillHolder extends RecyclerView.ViewHolder{

        public FillHolder(View view) {
            super(view);

        }
    }

    public PartAdapter(Context context, List parts) {
        this.parts = parts;
        this.context = context;
        // Formats durations as minutes and seconds; the GMT zone keeps the local offset out, so a
        // value of 75000 milliseconds prints as 01:15.
        dateFormat = new SimpleDateFormat("mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

    }

    private void onPartClick(PartHolder holder,  int pos, VideoFrameSource part,  View v){
        if(!editable){
            return;
        }
        // Only this holder's handles change now; rows drawn as selected earlier keep their look
        // until they are rebound and compare against the new selectedPos.
        selectedHolder = holder;
        selectedPos = pos;
        
        highlightSelected();
        
    }
    
    private boolean onPartLongClick(PartHolder holder, VideoFrameSource part,  int pos, View v){
        selectedHolder = holder;
        // Vibrates for 100 ms whether or not editing is enabled; returning false leaves the long
        // press unconsumed.
        Vibrator ib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        ib.vibrate(100);
        return false;
    }


    private void onHeadClick(VideoPart part, int pos, int adpteriPos,  View v){
        if(!editable){
            return;
        }
        // pos is a part index and adpteriPos the adapter position; only that one row is rebound,
        // so a row highlighted earlier keeps its selected icon until it is bound again.
        highlightPos = pos;
        notifyItemChanged(adpteriPos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType== typePart){
            // Part views are inflated without a parent; onBindViewHolder later gives each one
            // RecyclerView layout params sized from its thumbnail.
            View view = View.inflate(context, R.layout.view_part_item,null);
            PartHolder partHolder = new PartHolder(view);
            holder = partHolder;
            holders.add(partHolder);
        } else if(viewType== typeAdd){
            View view = View.inflate(context, R.layout.view_add_part_button,null);
            holder = new AddPartHolder(view);
        } else if(viewType== typeFill){
            // Fill items are bare views whose size is set on bind.
            View view = new View(context);
            holder = new FillHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PartHolder) {
            PartHolder partHolder = (PartHolder) holder;

            // Steps past the leading fill item to index parts.
            final int partPos = position-1;

            partHolder.position = partPos;

            final VideoFrameSource videoFS = (VideoFrameSource) parts.get(partPos);
            VideoPart part = videoFS.getVideoPart();
            final DecodeFormat headTransition = part.getHeadTransition();

            if(videoFS.isKeyFrame()){
                partHolder.removeButton.setVisibility(View.VISIBLE);
                // The index is read from getAdapterPosition at click time rather than captured at
                // bind, so it stays right after earlier removals shift the rows.
                partHolder.removeButton.setOnClickListener(v -> removePart(partHolder.getAdapterPosition() - 1));

            }else{
               partHolder.removeButton.setVisibility(View.GONE);
            }

            // A part with no head transition shows the add-transition icon; otherwise the
            // highlighted part gets the selected icon variant.
            if(headTransition!=null){
                if(highlightPos==partPos){
                    partHolder.transitionIcon.setImageBitmap(headTransition.getSelectedIcon(context));
                }else{
                    partHolder.transitionIcon.setImageBitmap(headTransition.getIcon(context));
                }
            }else{
                partHolder.transitionIcon.setImageResource(R.mipmap.transition_add_icon);
            }

            if(highlightPos==partPos){
                // The highlighted icon is inset by 2.5dp on each side; all others are reset to
                // zero padding because holders are reused.
                int p = DensityUtil.dip2px(context, 2.5f);
                partHolder.transitionIcon.setPadding(p,p,p,p);
            }else{
                partHolder.transitionIcon.setPadding(0,0,0,0);
            }


            // Both branches set both handles, so a recycled holder never keeps another part's
            // selected backgrounds.
            if(selectedPos ==partPos){
                partHolder.leftHandle.setBackgroundResource(R.drawable.shape_half_roundcorner_c);
                partHolder.rightHandle.setBackgroundResource(R.drawable.shape_half_roundcorner_c);
            }else{
                partHolder.leftHandle.setBackground(null);
                partHolder.rightHandle.setBackgroundResource(R.drawable.shape_half_roundcorner_c_gb);
            }


            // The active part trades its handles for the overlay, as showSelection does.
            if(activePos ==partPos){
                partHolder.activeView.setVisibility(View.VISIBLE);
                partHolder.leftHandle.setVisibility(View.GONE);
                partHolder.rightHandle.setVisibility(View.GONE);
            }else{
                partHolder.activeView.setVisibility(View.GONE);
                partHolder.leftHandle.setVisibility(View.VISIBLE);
                partHolder.rightHandle.setVisibility(View.VISIBLE);
            }


            VideoPart videoPart=videoFS.getVideoPart();
            // The filter badge needs both the part's own-filter flag and a filter actually set.
            if(videoPart.isAloneFilter() && videoPart.getVideoPartFilters().getVideoFilter()!=null){
                partHolder.filterIcon.setVisibility(View.VISIBLE);
            }else{
                partHolder.filterIcon.setVisibility(View.GONE);
            }

            // 防止旧的位图还被使用，导致问题
            AssetBitmapUtil.releaseImageView(partHolder.thumb);
            partHolder.thumb.setImageBitmap(videoFS.getThumbnail());

            partHolder.durationText.setText(dateFormat.format(Double.valueOf(videoFS.getDuration())));

            //更新缩略图的宽度
            int padding = DensityUtil.dip2px(context, 6.0f);
            // Each item is as wide as its thumbnail and 6dp taller; if 6dp converts to 12px, a
            // 120x80 thumbnail gives a 120x92 item.
            RecyclerView.LayoutParams recyclerParams = new RecyclerView.LayoutParams(videoFS.getThumbWidth(), videoFS.getThumbHeight()+padding);
            partHolder.itemView.setLayoutParams(recyclerParams);

            // Listeners are attached again on every bind so they capture this row's part index and
            // source.
            partHolder.thumb.setOnClickListener(v -> onPartClick(partHolder,  partPos, videoFS,  v));

            partHolder.thumb.setOnLongClickListener(v -> onPartLongClick(partHolder,videoFS,  partPos,   v));
        } else if(holder instanceof AddPartHolder){
            int size = DensityUtil.dip2px(context,50);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size,size);
            holder.itemView.setLayoutParams(params);

            ((AddPartHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }else if(holder instanceof FillHolder){
            int height = DensityUtil.dip2px(context,50);
            // Position 0 is the leading fill; the only other fill is the trailing one.
            if(position==0){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(firstWidth,height);
                holder.itemView.setLayoutParams(params);
            }else{
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lastWidth,height);
                holder.itemView.setLayoutParams(params);
            }

        }
    }


}
