/*
 * Lets the user pick one image-based GPU filter for a material, defaulting to the project's video
 * layer. The constructor takes the material's first FilterMaterial that is not an
 * AdjustFilterMaterial, or makes a new unattached one, and each pick reconfigures that single
 * FilterMaterial and re-adds it to the parent. Confirming stores the chosen name under the
 * filter's id so refreshSelection can restore the highlight later, and saveIfChanged requests a
 * draft save only after a pick. setListener must be called before the confirm button or background
 * is tapped.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.EventManager;
import app.util.PopupTip;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.resources.FilterItemMananger;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.FilterAdapter2;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.LockLinearLayoutManager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

import media.ImageMediaPart;

/**
 * 滤镜选择界面
 */
public class FilterView extends FrameLayout implements TabLayout.OnTabSelectedListener {

    private MyProjectX project;
    private FilterMaterial filterMaterial;
    private RecyclerView recyclerView;
    private FilterAdapter2 adapter;
    private BackListener listener;

    private MaterialPart parentMaterial;
    private String selectedName;
    private boolean changed = false;

    private FilterItemMananger itemManager;
    private List groupNames;
    private LockLinearLayoutManager layoutManager;
    private PopupTip tipPopup;

    public FilterView(final Context context, MyProjectX project, MaterialPart parentMaterial) {
        super(context);
        this.project = project;
        this.parentMaterial = parentMaterial;
        initViews();


        // The fallback comes after initViews, which does not read parentMaterial, and before the
        // search below, which does.
        if(this.parentMaterial == null) {
            this.parentMaterial =  project.getVideoLayer();
        }


        for (int i = 0; i < this.parentMaterial.getMaterialSize(); i++) {
            MaterialPart material = this.parentMaterial.getMaterial(i);
            if(material instanceof FilterMaterial) {
                if(!(material instanceof AdjustFilterMaterial)) {
                    filterMaterial = (FilterMaterial) material;
                    break;
                }
            }
        }

        // A new filter is marked infinite and is not added to the parent until applyFilterRes
        // runs, so an untouched view leaves the parent unchanged.
        if(filterMaterial == null) {
            filterMaterial = new FilterMaterial();
            filterMaterial.setInfinite(true);
        }
    }

    /**
     * Highlights the item whose name matches case-insensitively, falling back to position 0 when
     * none does; a null or empty name changes nothing. The selection goes through a static method
     * on FilterAdapter2, not through this view's adapter instance.
     */
    private void selectFilterByName(String name) {
        if(TextUtils.isEmpty(name)) return;
        int pos = 0;
        for (int i = 0; i < itemManager.getCount(); i++) {
            String resName = ((FilterRes) itemManager.getRes(i)).getName();
            if(name.equalsIgnoreCase(resName)) {
                pos = i;
                break;
            }
        }
        FilterAdapter2.setSelectedPosition(pos);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ppx_view_filter, this, true);
        setOnClickListener(this::onRootClicked);
        // Taps on that child are consumed by an empty handler so they don't reach the root
        // listener, which confirms and leaves.
        findViewById(2131363043).setOnClickListener(view -> onEmptyClicked(view));
        findViewById(R.id.tipConfirmTextView).setOnClickListener(this::onConfirmClicked);


        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        itemManager = FilterItemMananger.getInstance(getContext());

        adapter = new FilterAdapter2(getContext(), itemManager);
        adapter.setListener(res -> applyFilterRes(res));
        recyclerView.setAdapter(adapter);
        tipPopup = new PopupTip(getContext());
    }

    private void onRootClicked(View view) {
            findViewById(R.id.tipConfirmTextView).performClick();
    }

    /**
     * Re-scans the parent on each call instead of returning the field, so it reports what is
     * attached now, or null when the parent holds no plain filter.
     */
    private MaterialPart getFilterMaterial() {
        MaterialPart filterMaterial = null;
        for (int i = 0; i < parentMaterial.getMaterialSize(); i++) {
            MaterialPart material = parentMaterial.getMaterial(i);
            if(material instanceof FilterMaterial) {
                if(!(material instanceof AdjustFilterMaterial)) {
                    filterMaterial = material;
                    break;
                }
            }
        }
        return filterMaterial;
    }

    private static void onEmptyClicked(View view) {
        //消耗事件
    }

    private void onConfirmClicked(View view) {
        if(tipPopup != null)  tipPopup.dismiss();
        // selectedName is set only by a pick in this view, so confirming without choosing keeps
        // the previously saved name.
        if(!TextUtils.isEmpty(selectedName)) {
            project.saveMaterialName(filterMaterial.getId(), selectedName);
        }
        listener.back();
    }

    private void applyFilterRes(WBRes res) {
        FilterRes filterRes = (FilterRes) res;
        // Picking the already selected filter again returns early, leaving the parent and changed
        // untouched.
        if(!TextUtils.isEmpty(selectedName)) {
            if(selectedName.equals(filterRes.getName())) return;
        }
        // The attached plain filter is removed first, so after re-adding, the parent holds the
        // field's object reconfigured with the picked image, name and filter type.
        parentMaterial.delMaterial(getFilterMaterial());

        MediaPath path = new MediaPath(filterRes.getLocalFilePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
        path.setOnlineUri(filterRes.getUrl());
        filterMaterial.setMediaPart(new ImageMediaPart(path));
        selectedName = filterRes.getName();
        // The picked name is also published to the shared EventManager instance.
        EventManager.getInstance().filterType = selectedName;
        GPUFilterType gpuFilterType = filterRes.getGpuFilterType();

        filterMaterial.setFilterType(gpuFilterType);
        parentMaterial.addMaterial(filterMaterial);

        //应用滤镜但不保存草稿
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.withTag("cancel_save_to_draft"));
        changed = true;
    }

    /**
     * Emits SAVE_TO_DRAFT only after at least one filter was applied, following up the
     * draft-cancelling change event sent on each pick.
     */
    public void saveIfChanged() {
        if(project == null)
            return;
        if(changed) {
            project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        }

    }
    /**
     * Reads the name stored by onConfirmClicked under the attached filter's id; the stored value
     * is cast to String.
     */
    public void refreshSelection() {
        if(project == null)
            return;
        if(getFilterMaterial()!=null){
            selectFilterByName((String) project.getNamesContainer().get(getFilterMaterial().getId())); //即时更新滤镜选中
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Matches the tab text against filter names and scrolls the first match into view with a
        // -10 px offset; no match leaves the list where it is.
        for(int i = 0; i < itemManager.getCount(); i++) {
            String desc = ((FilterRes)itemManager.getRes(i)).getName();
            String name = String.valueOf(tab.getText());
            if(name.equals(desc)) {
                layoutManager.scrollToPositionWithOffset(i, -10);
                break;
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    public interface BackListener{
        void back();
    }
}
