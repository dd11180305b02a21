/*
 * Lets the user choose the animation type of a photo clip from a grid of PhotoAnimManager
 * resources. On open, it reads the clip's current type, highlights the matching entry and keeps
 * that type as a baseline. Each pick, and each toggle of the apply-to-all switch, writes the type
 * either to this clip or to every clip of the project's video layer, then asks for a render.
 * notifyIfAnimChanged later decides whether to send MATERIAL_CHANGE.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.materials.VideoTextureMaterial;
import biz.renvania.videoeditor.maker.picslide.resources.PhotoAnimManager;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.VideoAnimAdapter;

import com.fentalix.giphy.R;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import mobi.alriro.ffplayerlib.resource.VideoAnimRes;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.AnimBuilder;

/**
 * 视频动画面板
 */
public class VideoAnimView extends FrameLayout {

    private MyProjectX project;

    private VideoTextureMaterial textureMaterial;
    /**
     * The type read from the clip when the panel opened; it stays null when the clip has no
     * texture material.
     */
    private VideoAnimBuilderType animType;

    private RecyclerView recyclerView;
    private VideoAnimAdapter adapter;

    private VideoAnimRes selectedRes;

    private Handler handler = new Handler();
    private VideoAnimAdapter.AnimSelectListener listener;

    private boolean allMode = false;
    /**
     * Set on the first apply in all mode and never cleared, so notifyIfAnimChanged reports a
     * change even when this clip's own type ends up as it began.
     */
    private boolean allApplied = false;

    public VideoAnimView(Context context, MaterialPart material, MyProjectX project) {
        super(context);
        this.project = project;
        // Only the main material is kept, and only when it is a VideoTextureMaterial; otherwise
        // textureMaterial stays null and single-clip applies do nothing.
        material = material.getMainMaterial();
        if (material instanceof VideoTextureMaterial) {
            this.textureMaterial = (VideoTextureMaterial) material;
        }
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131558796, this, true);

        setOnClickListener(this::onRootClick);
        findViewById(R.id.rl_front).setOnClickListener(VideoAnimView::onPlaceholderClick);
        //设置RecyclerView
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        adapter = new VideoAnimAdapter(getContext());
        recyclerView.setAdapter(adapter);

        PhotoAnimManager photoAnimManager = PhotoAnimManager.getInstance(getContext());
        if (textureMaterial != null) {
            animType = textureMaterial.getAnimType();
        }
        // The builder for the current type is looked up by class in PhotoAnimManager, and that
        // index serves both as the resource index and as the grid position. Without a builder, the
        // first entry is chosen.
        AnimBuilder builder = AnimBuilder.CreateAnimBuilderByType(animType);
        if (null != builder) {
            int index = photoAnimManager.getIndexOf(builder.getClass());
            selectedRes = photoAnimManager.getRes(index);
            adapter.setSelectPosition(index);
        } else {
            adapter.setSelectPosition(0);
            selectedRes = photoAnimManager.getRes(0);
        }

        adapter.setOnAnimSelectListener(this::onAnimSelected);

        // Unlike a pick, toggling always re-applies the current selection. Turning the mode on
        // spreads it to every clip, while turning it off writes it to this clip only and leaves
        // the others as they are.
        findViewById(R.id.btn_flex).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                allMode = !allMode;
                if (allMode) {
                    findViewById(R.id.v_flex).setBackgroundResource(2131231494);
                } else {
                    findViewById(R.id.v_flex).setBackgroundResource(2131231493);
                }
                applyAnim(selectedRes);
            }
        });
        //设置字体
        ((TextView) findViewById(R.id.editText_textview)).setTypeface(PicSlideApplication.TextFont);
    }

    /**
     * A background tap is handled as a click on the done button.
     */
    private void onRootClick(View view) {
        findViewById(R.id.btn_bottom_done).performClick();
    }

    private static void onPlaceholderClick(View view) {
        //to do nothing but consume events
    }

    /**
     * The pick is remembered so that a later toggle of all mode can re-apply it.
     */
    private void onAnimSelected(VideoAnimRes res) {
        selectedRes = res;

        applyAnim(res);
    }

    public VideoAnimRes getAnimRes() {
        return selectedRes;
    }

    public MaterialPart getMaterialPart() {
        return textureMaterial;
    }

    /**
     * Sends MATERIAL_CHANGE when this part's type differs from the one seen at open, or when all
     * mode has applied a type to every part.
     */
    public void notifyIfAnimChanged() {
        if (null == textureMaterial) {
            return;
        }
        if (textureMaterial.getAnimType() != animType || allApplied) {
            project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }

    /**
     * A null resource is ignored. The type comes from the resource's animation class, and only
     * texture clips, reached through each child's main material, receive it.
     */
    public void applyAnim(VideoAnimRes res) {
        if (res != null) {
            VideoAnimBuilderType type = AnimBuilder.GetAnimBuilderType(res.getAnimClass());
            if (allMode) {
                BaseMaterial layer = project.getVideoLayer();
                allApplied = true;
                for (int i = 0; i < layer.getChildSize(); i++) {
                    MaterialPart childMaterial = layer.getChild(i).getMainMaterial();
                    if (childMaterial instanceof VideoTextureMaterial) {
                        ((VideoTextureMaterial) childMaterial).setAnimType(type);
                    }
                }
            } else {
                if (textureMaterial != null) {
                    MaterialPart texture = textureMaterial.getMainMaterial();
                    if (texture instanceof VideoTextureMaterial) {
                        ((VideoTextureMaterial) texture).setAnimType(type);
                    }
                }
            }

            // Only a render request is sent here; the MATERIAL_CHANGE event is left to
            // notifyIfAnimChanged.
            project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
    }

    public void setListener(VideoAnimAdapter.AnimSelectListener listener) {
        this.listener = listener;
    }
}
