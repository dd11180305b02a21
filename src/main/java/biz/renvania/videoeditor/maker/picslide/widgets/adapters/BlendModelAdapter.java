/*
 * Lists the blend modes from the BlendMananger singleton and applies the tapped mode to one
 * PipWrapper. The constructor reads the wrapper's current blend mode and alpha to set the starting
 * selection and the percentage shown in each row. A tap on a new row writes the mode into the
 * wrapper, stores the mode name in EventManager's pendingEffect, raises a MATERIAL_CHANGE project
 * event and rebinds the old and new rows. A tap on the row already selected only calls
 * OnBlendSelectListener. setAlpha changes only the displayed number, and release passes every
 * created holder's image to AssetBitmapUtil.recycle.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import app.event.EventManager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.BlendMananger;
import biz.renvania.videoeditor.maker.picslide.resources.BlendModelRes;
import biz.renvania.videoeditor.maker.picslide.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

import bitmap.AssetBitmapUtil;

public class BlendModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List holders;

    /**
     * Index into blendManager's list; it starts from the wrapper's mode and changes only through
     * selectBlendModel.
     */
    private int selectedIndex; //选中的位置
    private BlendMananger blendManager;
    private PipWrapper blendWrapper;
    /**
     * Opacity as a whole percentage, written into alphaText of each bound row.
     */
    private int alpha;

    private OnBlendSelectListener listener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public BlendModelAdapter(Context context, MyProjectX project, PipWrapper blendWrapper) {
        selectedIndex = 0;
        this.context = context;
        this.blendWrapper =blendWrapper;
        this.project=project;
        blendManager = BlendMananger.getInstance(context);
        holders = new ArrayList();

        selectedIndex =blendManager.getIndexOfBlendModel(blendWrapper.getBlendMode());
        // Alpha is scaled to a percent and truncated: 0.75 gives 75, and 0.756 also gives 75.
        alpha= (int) (blendWrapper.getAlpha()*100);
    }

    private void selectBlendModel(int position) {
        // Re-tapping the current mode does not apply it again and only reports the index to the
        // listener; the listener is not called when the mode changes.
        if(position==selectedIndex){
            if(listener!=null){
                listener.onSelected(position);
            }
            return;
        }
        int oldIndex=selectedIndex;
        selectedIndex=position;
        BlendModelRes res = blendManager.getRes(position);
        // The wrapper gets the new mode before the project event fires, so handlers of
        // MATERIAL_CHANGE read the new mode.
        EventManager.getInstance().pendingEffect=res.getName();
        blendWrapper.setBlendMode(res.getBlendMode());
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        notifyItemChanged(selectedIndex);
        notifyItemChanged(oldIndex);
    }

    /**
     * 调整透明度
     * @param alpha
     */
    public void setAlpha(int alpha){
        this.alpha=alpha;
        // Only the selected row rebinds, so other rows keep the percentage from their last bind
        // until they are rebound.
        notifyItemChanged(selectedIndex);
    }

    /**
     * 设置选择监听器
     *
     * @param listener 选择监听器
     */
    public void setListener(OnBlendSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return blendManager.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        BlendModelHolder holder = (BlendModelHolder) viewHolder;
        // The reused holder's image view goes to AssetBitmapUtil.recycle before the new icon is
        // set on it.
        AssetBitmapUtil.recycle(holder.imageView);

        BlendModelRes res = blendManager.getRes(position);
        holder.imageView.setImageBitmap(res.getIconBitmap());
        holder.nameText.setText(res.getName());
        holder.nameText.setTypeface(PicSlideApplication.TextFont);

        // The row's view carries its BlendModelRes as a tag for code that reads the view.
        holder.itemView.setTag(res);

        // String concatenation turns the percentage into text, for example "75".
        holder.alphaText.setText(""+alpha);

        // The handler captures the bind-time position, which is also the index into blendManager.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBlendModel(position);
            }
        });
        // The selected row gets a highlighted name colour and a visible check; the others get a
        // grey name and a hidden check that still takes up space.
        if (selectedIndex == position) {
            holder.nameText.setTextColor(Color.parseColor("#10FFE7"));
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(Color.parseColor("#8F8F8F"));
            holder.checkView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated from the adapter's context with no parent.
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131558638, null, true);
        BlendModelHolder holder = new BlendModelHolder(v);
        holders.add(holder);
        return holder;
    }

    public void release() {
        // The list is emptied but not set to null, so onCreateViewHolder can still add holders
        // after release.
        for (Object object : holders) {
            BlendModelHolder holder = (BlendModelHolder) object;
            AssetBitmapUtil.recycle(holder.imageView);
        }
        holders.clear();
    }


    /**
     * 选择监听
     */
    public interface OnBlendSelectListener {
        /**
         * 选择监听
         */
        void onSelected(int index);
    }

    class BlendModelHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;
        private View checkView;
        private FrameLayout frameView;
        private TextView nameText;
        private TextView alphaText;


        public BlendModelHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131362010);
            checkView = itemView.findViewById(2131362013);
            frameView = itemView.findViewById(2131362011);
            nameText = itemView.findViewById(2131362012);
            alphaText=itemView.findViewById(2131362009);

            imageView.setClipOutLines(true);
            imageView.setClipRadius(DensityUtil.dp2px(context, 8));
        }
    }

    /**
     * Project that receives the MATERIAL_CHANGE event; it is set in the constructor.
     */
    private MyProjectX project;
}
