/*
 * Implements every MaterialVisitor callback as an empty body, so a subclass overrides only the
 * material types it handles. It also adds four layout callbacks that the interface lacks, and
 * these can be reached only through a reference typed as this adapter or a subclass. The
 * visit-time pair does not store anything: setVisitTime ignores its argument and getVisitTime
 * always reports -1, which MaterialDecorator.acceptAction treats as matching every time.
 */
package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.CollageMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.BgWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.BlandWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;

import app.mask.MaskDecorPart;
import app.mask.PlaySpeedDecor;
import app.mask.ShapeDecor;
import layouts.LaceMaterial;
import layouts.LayoutMaterial;
import layouts.SpaceMaterial;

/**
 * 基于素材访问者模式的访问行为
 * 系统为素材元素提供了很多的功能，为了避免在素材元素类中编写大量的功能介入代码，使用了访问者模式
 * 素材器件提供了完整的 接收访问动作的机制
 * 使用<code>MaterialVisitorAdapter</code>的子类，可以很方便的实现
 */
public abstract class MaterialVisitorAdapter implements MaterialVisitor {

    /**
     * An empty body means the visit passes over this material type, and MaterialDecorator still
     * continues with its own animation step.
     */
    @Override
    public void onAnimationMaterial(AnimateMaterial animateMaterial) {

    }

    @Override
    public void onAudioMaterial(AudioMaterial audioMaterial) {

    }

    @Override
    public void onBgWrapper(BgWrapper bgWrapper) {

    }

    @Override
    public void onBlandWrapper(BlandWrapper blandWrapper) {

    }

    @Override
    public void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial) {

    }

    @Override
    public void onCoverMaterial(CoverMaterial coverMaterial) {

    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {

    }

    @Override
    public void onPIPWrapper(PipWrapper pipWrapper) {

    }

    @Override
    public void onReplicaMaterial(ReplicaMaterial replicaMaterial) {

    }

    @Override
    public void onRootMaterial(RootMaterial rootMaterial) {

    }

    @Override
    public void onTextMaterial(TextMaterial textMaterial) {

    }

    @Override
    public void onTextWrapper(TextWrapper textWrapper) {

    }

    @Override
    public void onTextureMaterial(TextureMaterial textureMaterial) {

    }

    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {

    }

    @Override
    public void onVideoTransMaterial(VideoTransMaterial videoTransMaterial) {

    }

    @Override
    public void onMaskDecor(MaskDecorPart maskDecor) {

    }

    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {

    }

    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor) {

    }

    /**
     * The argument is discarded, so a subclass that needs a real visit time must override both
     * this method and getVisitTime.
     */
    @Override
    public void setVisitTime(PlayTime playTime) {

    }


    /**
     * These layout callbacks are not interface methods, so a caller holding only a MaterialVisitor
     * cannot invoke them.
     */
    public void onSpaceMaterial(SpaceMaterial spaceMaterial) {}

    public void onLaceMaterial(LaceMaterial laceMaterial) {}

    public void onCollageMaterial(CollageMaterial collageMaterial) {}

    public void onLayoutMaterial(LayoutMaterial layoutMaterial) {}

    /**
     * A fresh PlayTime is created on each call, so changes a caller makes to the returned object
     * never carry over to the next call.
     */
    @Override
    public PlayTime getVisitTime() {
        // Setting the timestamp to -1 makes MaterialDecorator's time check pass unconditionally,
        // so by default every decorated content is visited.
        return new PlayTime().setTimestamp(-1L);
    }
}
