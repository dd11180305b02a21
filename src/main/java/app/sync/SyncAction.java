/*
 * Every visit callback overridden below passes its material to check, which keeps the first one
 * that is an instance of the wanted type, subclasses included. The match lives in one field that
 * find and getResult share. Once a match is stored, later visits leave it unchanged and find does
 * no further visit. getResult before any visit returns null, and find with a null part returns
 * null.
 */
package app.sync;

import app.mask.MaskDecorPart;
import app.mask.PlaySpeedDecor;
import app.mask.ShapeDecor;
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
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.BgWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.BlandWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import layouts.LaceMaterial;
import layouts.LayoutMaterial;
import layouts.SpaceMaterial;

/**
 * Finds the first material of a type in a part's tree, at any time: visit the part with it, then
 * read {@link #getResult()}, or call {@link #find()}, which visits when nothing was found yet.
 *
 * @param <T> the type looked for
 */
public class SyncAction<T extends MaterialPart> extends MaterialVisitorAdapter {

    /**
     * Matching uses isInstance, so an instance of any subclass of the type matches too.
     */
    private final Class<T> type;
    /**
     * May be null; find then returns null without visiting.
     */
    private final MaterialPart part;
    /**
     * Null until the first match; only check writes it and nothing resets it, so one SyncAction
     * answers one search.
     */
    private T result;

    public SyncAction(Class<T> type, MaterialPart part) {
        this.type = type;
        this.part = part;
    }

    public T getResult() {
        return result;
    }

    public T find() {
        // Testing result keeps a second find from visiting again once a match is stored; while
        // nothing matches, each call visits the part again.
        if (result == null && part != null) {
            part.acceptAction(this);
        }
        return result;
    }

    private void check(MaterialPart material) {
        // Testing result first keeps the earliest visited match, so a later instance of the same
        // type never replaces it.
        if (result == null && type.isInstance(material)) {
            result = type.cast(material);
        }
    }

    /**
     * Each override only hands its material to check; a material reached through a callback not
     * overridden here is never tested.
     */
    @Override
    public void onAnimationMaterial(AnimateMaterial material) {
        check(material);
    }

    @Override
    public void onAudioMaterial(AudioMaterial material) {
        check(material);
    }

    @Override
    public void onBgWrapper(BgWrapper material) {
        check(material);
    }

    @Override
    public void onBlandWrapper(BlandWrapper material) {
        check(material);
    }

    @Override
    public void onCanvasFrameMaterial(CanvasFrameMaterial material) {
        check(material);
    }

    @Override
    public void onCoverMaterial(CoverMaterial material) {
        check(material);
    }

    @Override
    public void onFilterMaterial(FilterMaterial material) {
        check(material);
    }

    @Override
    public void onPIPWrapper(PipWrapper material) {
        check(material);
    }

    @Override
    public void onReplicaMaterial(ReplicaMaterial material) {
        check(material);
    }

    /**
     * The root is tested like any other material, so a search for RootMaterial can match here.
     */
    @Override
    public void onRootMaterial(RootMaterial material) {
        check(material);
    }

    @Override
    public void onTextMaterial(TextMaterial material) {
        check(material);
    }

    @Override
    public void onTextWrapper(TextWrapper material) {
        check(material);
    }

    @Override
    public void onTextureMaterial(TextureMaterial material) {
        check(material);
    }

    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial material) {
        check(material);
    }

    @Override
    public void onVideoTransMaterial(VideoTransMaterial material) {
        check(material);
    }

    @Override
    public void onMaskDecor(MaskDecorPart material) {
        check(material);
    }

    @Override
    public void onShapeDecor(ShapeDecor material) {
        check(material);
    }

    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor material) {
        check(material);
    }

    /**
     * The layouts package's space, lace and layout callbacks test their materials the same way as
     * the library's own types.
     */
    @Override
    public void onSpaceMaterial(SpaceMaterial material) {
        check(material);
    }

    @Override
    public void onLaceMaterial(LaceMaterial material) {
        check(material);
    }

    @Override
    public void onCollageMaterial(CollageMaterial material) {
        check(material);
    }

    @Override
    public void onLayoutMaterial(LayoutMaterial material) {
        check(material);
    }
}
