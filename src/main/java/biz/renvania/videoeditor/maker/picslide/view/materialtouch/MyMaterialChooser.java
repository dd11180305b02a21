/*
 * Chooses the editing panel shown for a selected material and supplies the material sequence that
 * the touch layer picks from. The project is given at construction. onInit hands the project to
 * the sequence, because createMaterialSequence builds that sequence without one. Text materials
 * get a text panel and other ordinary materials get a transform panel. Wrapped, canvas, filter and
 * audio materials get no panel, and crop, mask and shape requests always return null.
 */
package biz.renvania.videoeditor.maker.picslide.view.materialtouch;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BlandWrapper;
import biz.renvania.ffplayerlibx.view.panel.MaterialChooser;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;

import app.sync.MaterialSequence;

public class MyMaterialChooser extends MaterialChooser {

    public MyMaterialChooser(MyProjectX myProjectX) {
        this.myProjectX = myProjectX;
    }

    private MyProjectX myProjectX;

    @Override
    protected MaterialSequence createMaterialSequence() {
        return new MyMaterialSequence();
    }

    /**
     * 获取编辑面板
     *
     * @param material 选择的素材
     */
    @Nullable
    @Override
    public MaterialPanel getSelectMaterialPanel(@Nullable MaterialPart material) {
        if (material == null) {
            return null;
        }
        // The main material decides the panel type, while the BlandWrapper test and the panel's
        // init use the selection itself.
        MaterialPart materialPart = material.getMainMaterial();
        MaterialPanel materialPanel = null;
        // A BlandWrapper selection gets no panel whatever it wraps, because this test runs before
        // any main-material test.
        if (material instanceof BlandWrapper) {
        } else if (materialPart instanceof CanvasFrameMaterial) {
            // 编辑画布的特殊情况不做处理
        } else if (materialPart instanceof FilterMaterial) {
            // 滤镜不提供Panel
        } else if (materialPart instanceof AudioMaterial) {
            // 音频不提供Panel
        } else {
            // 素材默认的
            if (material.getMainMaterial() instanceof TextMaterial) {
                materialPanel = new TextTransformPanel(myProjectX);
            } else {

                materialPanel = new MyTransformPanel(myProjectX);
            }
            // The panel is bound to the touch view and to the selection as it was chosen, which
            // may be a wrapper rather than its main material.
            materialPanel.init(touchView, material);
        }
        return materialPanel;
    }

    public MaterialPanel getCropPanel(@Nullable MaterialPart material) {
        return null;
    }

    public MaterialPanel getMaskPanel(@Nullable MaterialPart material) {
        return null;
    }

    public MaterialPanel getShapePanel(@Nullable MaterialPart material) {
        return null;
    }


    @Override
    protected void onInit() {
        super.onInit();
        if (materialSequence instanceof MyMaterialSequence) {
            ((MyMaterialSequence) materialSequence).setMyProjectX(myProjectX);
        }
    }
}
