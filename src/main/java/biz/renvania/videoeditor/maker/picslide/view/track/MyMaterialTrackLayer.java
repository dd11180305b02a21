/*
 * Extends the material change tracker with a second list that tracks "stuck" materials, the
 * children of the project's stuck layer. On each MATERIAL_CHANGE event, onUpdate copies the
 * current list into a snapshot and rebuilds it. getMixChange then compares the two lists through
 * updateStuckChange, reports removals and additions to the stuck change listener, and adds their
 * count to the base tracker's result.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.MaterialChangeTracker;
import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.materials.StuckLayerMaterial;
import biz.renvania.videoeditor.maker.picslide.materials.StuckMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义轨道层面
 */
public class MyMaterialTrackLayer extends MaterialChangeTracker {

    /**
     * Current stuck children, in the same order as in the stuck layer; rebuilt on each material
     * change.
     */
    protected final List<MaterialPart> stuckMaterials = new ArrayList<>();

    /**
     * Copy of stuckMaterials taken just before the latest rebuild; it is the "before" side of the
     * comparison.
     */
    protected final List<MaterialPart> lastStuckMaterials = new ArrayList<>();

    protected MaterialChangeListener stuckChangeListener;

    @Override
    public int getMixChange(MaterialChangeListener callback) {
        int result = super.getMixChange(callback);
        result += updateStuckChange();
        return result;
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent projectEvent) {
        super.onUpdate(projectX, projectEvent);
        if (projectEvent == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
            BaseMaterial firstBaseMaterial = TrackStyle.findFirstPart(projectX.getRootMaterial());

            // Returns before touching either list, so both keep whatever the previous update left
            // in them.
            if (firstBaseMaterial == null) {
                return;
            }

            lastStuckMaterials.clear();
            lastStuckMaterials.addAll(stuckMaterials);

            // The first layer's effect materials are already in mixMaterials (super.onUpdate).
            stuckMaterials.clear();

            // For a project that is not a MyProjectX, stuckMaterials stays empty, so every
            // previously stuck part shows up as deleted in the next comparison.
            if (projectX instanceof MyProjectX) {
                MyProjectX myProjectX = (MyProjectX) projectX;
                StuckLayerMaterial stuckLayer = myProjectX.getStuckLayerMaterial();

                for (int i = 0; i < stuckLayer.getChildSize(); i++) {
                    StuckMaterial stuckMaterial = stuckLayer.getChild(i);
                    stuckMaterials.add(stuckMaterial);
                }
            }
        }
    }

    /**
     * 设置元素变换监听器
     *
     * @param stuckChangeListener 监听器
     */
    public void setStuckChangeListener(MaterialChangeListener stuckChangeListener) {
        this.stuckChangeListener = stuckChangeListener;
    }

    /**
     * 更新材料变化
     *
     * @return 变化数量
     */
    public int updateStuckChange() {
        // removeAll compares items with equals. For example, last [A, B] and current [B, C] give
        // added [C] and deleted [A], and the method returns 2. Neither list is changed here, so
        // calling again before the next onUpdate reports the same changes again.
        List<MaterialPart> addedStucks = new ArrayList<>(stuckMaterials);
        addedStucks.removeAll(lastStuckMaterials);

        List<MaterialPart> delStucks = new ArrayList<>(lastStuckMaterials);
        delStucks.removeAll(stuckMaterials);

        for (MaterialPart mix : delStucks) {
            // Deletions are reported before additions. stuckChangeListener must be set whenever
            // there is a difference, because it is called without a check.
            stuckChangeListener.onDelMaterial(mix, delStucks.size());
        }

        for (MaterialPart added : addedStucks) {
            // Each addition carries its index in the current list and the total number of
            // additions.
            stuckChangeListener.onAddMaterial(stuckMaterials.indexOf(added), added, addedStucks.size());
        }

        return addedStucks.size() + delStucks.size();
    }

}
