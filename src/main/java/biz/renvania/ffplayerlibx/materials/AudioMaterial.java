/*
 * A material with no state of its own: its setup, child-count, material-count and play-time hooks
 * are empty, so its behaviour comes from BaseMaterial. Visitors reach it through onAudioMaterial,
 * and clones, splits and mementos are built from AudioMaterial and AudioMaterialMeo instances.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;

public class AudioMaterial extends BaseMaterial {

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new AudioMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new AudioMaterialMeo();
    }

    @Override
    protected void onChangedChildCount() {

    }

    @Override
    protected void onIniMaterial() {

    }

    @Override
    protected void onChangedMaterialsCount() {

    }

    @Override
    protected void onAcceptAction(MaterialVisitor materialVisitor) {
        materialVisitor.onAudioMaterial(this);
    }

    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {

    }

    @Override
    public AudioMaterial clone() {
        return (AudioMaterial) super.clone();
    }

    @Override
    public AudioMaterial splitByTime(long time) {
        return (AudioMaterial) super.splitByTime(time);
    }

    @Override
    public CloneableSplittable splitByTime_2(long time) {
        return splitByTime(time);
    }

    @Override
    public CloneableSplittable clone_2() {
        return clone();
    }

}
