/*
 * Declares one callback per concrete material, wrapper and decor type, together with a visit-time
 * accessor. Each material's onAcceptAction calls the callback that matches its own type, so a
 * visitor gets typed access without casting. MaterialDecorator.acceptAction reads getVisitTime
 * first: a null time stops the visit, and otherwise the time decides whether the decorator and its
 * content are visited at all.
 */
package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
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

/**
 * 基于素材访问者模式的访问行为
 *
 */

public interface MaterialVisitor {

    /**
     * 音频素材
     *
     * @param audioMaterial 音频素材对象
     */
    void onAudioMaterial(AudioMaterial audioMaterial);

    /**
     * Every callback is abstract here, so a direct implementation must define all of them;
     * MaterialVisitorAdapter supplies empty defaults instead.
     */
    void onReplicaMaterial(ReplicaMaterial replicaMaterial);

    /**
     * 回调根素材
     *
     * @param rootMaterial 根素材
     */
    void onRootMaterial(RootMaterial rootMaterial);

    /**
     * 文本素材
     *
     * @param textMaterial 文本素材对象
     */
    void onTextMaterial(TextMaterial textMaterial);

    void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial);

    void onTextureMaterial(TextureMaterial textureMaterial);

    void onCoverMaterial(CoverMaterial coverMaterial);

    void onPIPWrapper(PipWrapper pipWrapper);

    void onBgWrapper(BgWrapper bgWrapper);

    void onBlandWrapper(BlandWrapper blandWrapper);

    void onFilterMaterial(FilterMaterial filterMaterial);

    void onTextWrapper(TextWrapper textWrapper);

    void onAnimationMaterial(AnimateMaterial animateMaterial);

    /**
     * VideoTransMaterial.onAcceptAction calls this callback with itself.
     */
    void onVideoTransMaterial(VideoTransMaterial videoTransMaterial);

    void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial);

    void onMaskDecor(MaskDecorPart maskDecor);

    void onShapeDecor(ShapeDecor shapeDecor);

    void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor);


    /**
     * Read by MaterialDecorator.acceptAction: a null result skips the visit, -1 matches any time,
     * and any other timestamp is tested with contains().
     */
    PlayTime getVisitTime();

    /**
     * Sets the time that getVisitTime should report; whether it is kept depends on the
     * implementation.
     */
    void setVisitTime(PlayTime playTime);
}
