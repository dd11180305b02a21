/*
 * Acts as the root node of the material tree: it clones as a fresh RootMaterial, builds
 * RootMaterialMeo mementos and sends visitors to onRootMaterial. Its count, init and play-time
 * hooks are empty, and setMediaPart passes the part straight to onSetMediaPart.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.RootMaterialMeo;

public class RootMaterial extends BaseMaterial
{
    @Override
    public RootMaterialMeo createMemento()
    {
        // The cast expects the memento to come from instanceCreateMemento below, which returns a
        // RootMaterialMeo.
        return (RootMaterialMeo) super.createMemento();
    }

    @Override
    protected MaterialPart instanceCloneMaterial()
    {
        return new RootMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento()
    {
        return new RootMaterialMeo();
    }

    @Override
    protected void onChangedChildCount()
    {

    }

    @Override
    protected void onIniMaterial()
    {

    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor)
    {
        visitor.onRootMaterial(this);
    }

    @Override
    protected void onChangedMaterialsCount()
    {

    }

    @Override
    protected void onUpdatePlayTime(PlayTime playTime)
    {

    }

    @Override
    public void setMediaPart(MediaPart mediaPart)
    {
        onSetMediaPart(mediaPart);
    }
}
