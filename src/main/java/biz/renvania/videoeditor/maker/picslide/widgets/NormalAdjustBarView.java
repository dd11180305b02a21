/*
 * Edits a layer's image adjustments through a horizontal list of seven adjustment entries and one
 * shared bidirectional slider. The main constructor finds the first AdjustFilterMaterial on the
 * given layer (or on the project's video layer), or makes a detached infinite one. It then
 * inflates the views and builds the entries from the material's stored values. Picking an entry
 * points the slider at it. Moving the slider writes both the entry and the material, attaches the
 * material to the layer on its first change, adds a keyframe and requests a render. Releasing the
 * slider records the adjustment and signals a material change.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.EventManager;
import app.sync.KeyframeUtil;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.AdjustBean;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.AdjustBarAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Bottom bar that adjusts various image adjustments (sharpen, exposure ...)
 * on a given material.
 */
public class NormalAdjustBarView extends FrameLayout {

    /**
     * Holds the seven entries in the fixed order that applyAdjustment indexes by; the adapter is
     * built on this same list, which loadBeans clears and refills in place before notifying it.
     */
    private final List beans = new ArrayList();

    private MyProjectX project;
    private MaterialPart layer;
    private PlayTime keyframe;
    /**
     * Either found on the layer or created detached; a created one joins the layer only when
     * applyAdjustment finds it missing.
     */
    private AdjustFilterMaterial adjustMaterial;

    private RecyclerView recyclerView;
    private AdjustBarAdapter adapter;
    private TextView valueLabel;
    private BidirectionalSeekBar seekBar;

    /**
     * Entry the slider is editing; it stays null until loadBeans runs, and the slider callbacks do
     * nothing while it is null.
     */
    private AdjustBean currentBean;

    public NormalAdjustBarView(Context context, MyProjectX project, MaterialPart layer, PlayTime keyframe) {
        super(context);
        this.project = project;
        this.layer = layer;
        this.keyframe = keyframe;
        // A null layer means the adjustments target the project's video layer.
        if (layer == null) {
            this.layer = project.getVideoLayer();
        }

        int materialSize = this.layer.getMaterialSize();
        // Takes the first adjust material found, so edits go to the existing one instead of a new
        // one.
        for (int i = 0; i < materialSize; i++) {
            MaterialPart part = this.layer.getMaterial(i);
            if (part instanceof AdjustFilterMaterial) {
                this.adjustMaterial = (AdjustFilterMaterial) part;
                break;
            }
        }
        // The new material is not added to the layer here, so opening the bar and changing nothing
        // leaves the layer unchanged.
        if (this.adjustMaterial == null) {
            AdjustFilterMaterial fresh = new AdjustFilterMaterial();
            this.adjustMaterial = fresh;
            fresh.setInfinite(true);
        }

        // initView must run first, because loadBeans notifies the adapter and refreshViews writes
        // to the label and slider that initView looks up.
        initView();
        loadBeans(this.adjustMaterial);
    }

    /**
     * These constructors set no project, layer or material and never call loadBeans, so the list
     * stays empty and currentBean stays null.
     */
    public NormalAdjustBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NormalAdjustBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void bindListeners() {
        // Dragging updates the label and applies the value live; only the release records the
        // adjustment and raises MATERIAL_CHANGE.
        seekBar.setOnProgressCallBackListener(new BidirectionalSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(int value) {
                if (currentBean != null) {
                    valueLabel.setText(String.valueOf(value));
                    applyProgress(value);
                }
            }

            @Override
            public void onTouchReleased() {
                if (currentBean != null) {
                    EventManager.getInstance().recordAdjustType(currentBean);
                    project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                }
            }
        });
        adapter.setSelectListener(bean -> selectBean(bean));
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.adjust_bar_layout, this, true);

        // A tap on the bar itself is forwarded as a click on bottom_btn.
        setOnClickListener(view -> onRootClick(view));
        // A listener, even an empty one, makes this view clickable, so taps on it are consumed
        // there and don't reach the root's forwarding listener.
        findViewById(R.id.layout_emty).setOnClickListener(view -> onEmptyClick(view));

        recyclerView = findViewById(R.id.recycler);
        valueLabel = findViewById(R.id.tv_adjust_value);
        seekBar = findViewById(R.id.seek_bar);

        TextView title = findViewById(R.id.title);
        valueLabel.setTypeface(PicSlideApplication.TextFont);
        title.setText(R.string.done);
        title.setTypeface(PicSlideApplication.TextFont);

        adapter = new AdjustBarAdapter(this.beans, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        bindListeners();
    }

    private void selectBean(AdjustBean bean) {
        currentBean = bean;
        refreshViews();
    }

    private void onRootClick(View view) {
        findViewById(R.id.bottom_btn).performClick();
    }

    private static void onEmptyClick(View view) {
    }

    private void applyProgress(int progress) {
        int seekValue = progress;
        // Does nothing without a selected entry or with an empty list, as after the attribute-set
        // constructors.
        if (currentBean != null && beans != null && beans.size() > 0) {
            applyAdjustment(seekValue, currentBean.getType());
        }
    }

    // Maps the material's 0..1000 range to the bar's -100..100 range.
    private int progressToValue(int progress) {
        // For example, 500 gives 0, 0 gives -100 and 1000 gives 100; values outside 0..1000 land
        // past the bar's ends.
        return Math.round((progress / 1000.0f) * 200.0f - 100.0f);
    }

    private void loadBeans(AdjustFilterMaterial material) {
        this.beans.clear();
        // The order here fixes indices 0..6, which applyAdjustment writes back to by name.
        beans.add(new AdjustBean(R.string.sharpen, "Sharpen",
                progressToValue(material.getSharpenProgress()),
                R.drawable.sharpen_n, R.drawable.sharpen_p, GPUFilterType.SHARPEN));
        beans.add(new AdjustBean(R.string.exposure, "Exposure",
                progressToValue(material.getExposureProgress()),
                R.drawable.exposure_n, R.drawable.exposure_p, GPUFilterType.EXPOSURE));
        beans.add(new AdjustBean(R.string.contrast, "Contrast",
                progressToValue(material.getContrastProgress()),
                R.drawable.contrast_n, R.drawable.contrast_p, GPUFilterType.CONTRAST));
        beans.add(new AdjustBean(R.string.lightness, "Lightness",
                progressToValue(material.getBrightnessProgress()),
                R.drawable.brightness_n, R.drawable.brightness_p, GPUFilterType.BRIGHTNESS));
        beans.add(new AdjustBean(R.string.saturation, "Saturation",
                progressToValue(material.getSaturationProgress()),
                R.drawable.saturation_n, R.drawable.saturation_p, GPUFilterType.SATURATION));
        beans.add(new AdjustBean(R.string.vignette, "Vignette",
                progressToValue(material.getVignetteProgress()),
                R.drawable.vignette_n, R.drawable.vignette_p, GPUFilterType.VIGNETTE));
        beans.add(new AdjustBean(R.string.balance, "Balance",
                progressToValue(material.getBalanceProgress()),
                R.drawable.white_balance_n, R.drawable.white_balance_p, GPUFilterType.WHITE_BALANCE));

        adapter.notifyDataSetChanged();
        // Selects the first entry, so the slider opens on sharpen.
        this.currentBean = (AdjustBean) beans.get(0);
        refreshViews();
    }

    private void applyAdjustment(int progress, String type) {
        // Maps the bar's -100..100 range back to the material's 0..1000 range.
        int materialValue = Math.round(((progress + 100) / 200.0f) * 1000.0f);
        // For example, a bar value of 50 gives (150 / 200) * 1000 = 750. Each branch updates the
        // entry at the index loadBeans gave that name and calls the matching material setter. A
        // type that matches no branch changes nothing here but still runs the steps below.
        if ("Sharpen".equals(type)) {
            ((AdjustBean) beans.get(0)).setProgress(progress);
            adjustMaterial.setSharpenProgress(materialValue);
        } else if ("Exposure".equals(type)) {
            ((AdjustBean) beans.get(1)).setProgress(progress);
            adjustMaterial.setExposureProgress(materialValue);
        } else if ("Contrast".equals(type)) {
            ((AdjustBean) beans.get(2)).setProgress(progress);
            adjustMaterial.setContrastProgress(materialValue);
        } else if ("Lightness".equals(type)) {
            ((AdjustBean) beans.get(3)).setProgress(progress);
            adjustMaterial.setBrightnessProgress(materialValue);
        } else if ("Saturation".equals(type)) {
            ((AdjustBean) beans.get(4)).setProgress(progress);
            adjustMaterial.setSaturationProgress(materialValue);
        } else if ("Vignette".equals(type)) {
            ((AdjustBean) beans.get(5)).setProgress(progress);
            adjustMaterial.setVignetteProgress(materialValue);
        } else if ("Balance".equals(type)) {
            ((AdjustBean) beans.get(6)).setProgress(progress);
            adjustMaterial.setBalanceProgress(materialValue);
        }

        // On the first change to a fresh material, this tags the MATERIAL_CHANGE event and then
        // attaches the material to the layer.
        if (layer.getIndexOfMaterial(adjustMaterial) == -1) {
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
            layer.addMaterial(adjustMaterial);
        }

        // If the layer has a keyframe layer, the edit is added at the keyframe time given to the
        // constructor.
        KeyframeLayerMaterial keyframeLayer = KeyframeUtil.findKeyframeLayer(layer);
        if (keyframeLayer != null) {
            keyframeLayer.addKeyframe(keyframe);
        }

        project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * Shows the selected entry's value on both the label and the slider; nothing happens while no
     * entry is selected.
     */
    private void refreshViews() {
        if (currentBean == null) {
            return;
        }
        valueLabel.setText(String.valueOf(currentBean.getProgress()));
        seekBar.setProgress(currentBean.getProgress());
    }

}
