package biz.renvania.ffplayerlibx.view.panel;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

import app.sync.MaterialSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel in use while nothing is selected. A tap selects the first material of the sequence
 * that is shown at that time and lies under the finger, and puts its panel in use.
 */
public class MaterialChooser extends MaterialPanel {

    protected MaterialSequence materialSequence;

    @Override
    protected void onInit() {
        super.onInit();
        materialSequence = createMaterialSequence();
    }

    /** The hit order; by default the root's children, the last (topmost) first. */
    protected MaterialSequence createMaterialSequence() {
        return new MaterialSequence() {
            @Override
            public List onUpdateSequence() {
                List<MaterialPart> list = new ArrayList<>();
                RootMaterial root = touchView.getRootMaterial();
                if (root != null) {
                    for (int i = root.getChildSize() - 1; i >= 0; i--) {
                        list.add(root.getChild(i));
                    }
                }
                return list;
            }
        };
    }

    /** The panel for the material, or null when it gets none. */
    @Nullable
    public MaterialPanel getSelectMaterialPanel(@Nullable MaterialPart material) {
        if (material == null) {
            return null;
        }
        MaterialPanel panel = new MaterialPanel();
        panel.init(touchView, material);
        return panel;
    }

    @Override
    protected void onSingleTap(MotionEvent e) {
        MaterialPart hit = findMaterial(e.getX(), e.getY());
        MaterialPanel panel = getSelectMaterialPanel(hit);
        touchView.setNowPanel(panel);
    }

    /** The first material of the sequence shown now and under the point, or null. */
    @Nullable
    public MaterialPart findMaterial(float x, float y) {
        if (materialSequence == null) {
            return null;
        }
        materialSequence.updateSequence();
        long time = touchView.getPlayTime().getTimestamp();
        for (MaterialPart part : materialSequence.getMaterials()) {
            if (part == null || !part.contains(time)) {
                continue;
            }
            MaterialPanel probe = new MaterialPanel();
            probe.touchView = touchView;
            probe.selectMaterial = part;
            probe.update();
            probe.updateTransformPanel();
            if (probe.screenShape.contains(x, y)) {
                return part;
            }
        }
        return null;
    }
}
