/*
 * Tracks which materials sit on the video, mix and audio tracks of a project and reports what
 * changed. On each MATERIAL_CHANGE event, onUpdate copies the current video, mix and audio lists
 * into their last* counterparts and rebuilds the current lists from the project's first
 * VideoLayerMaterial and the root's children. getVideoChange, getMixChange and getAudioChange then
 * diff current against last and report deletions, then additions, to a MaterialChangeListener. The
 * getters never touch the last* lists, so calling one twice between updates reports the same diff
 * again. onUpdate must run before the getters for a diff to mean anything.
 */
package biz.renvania.materialtracks;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BlandWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.FrameRes;
import mobi.alriro.lib.resource.manager.WBManager;

public abstract class MaterialChangeTracker implements ProjectX.ProjectEventListener {

    /**
     * Non-null children of the first video layer, kept in child order; an element's position here
     * is the index passed to onAddMaterial.
     */
    protected final List<MaterialPart> videoMaterials = new ArrayList<>();

    /**
     * Copy of videoMaterials taken at the start of the latest MATERIAL_CHANGE; it is what
     * getVideoChange compares against.
     */
    protected final List<MaterialPart> lastVideoMaterials = new ArrayList<>();


    /**
     * Main materials of the first layer that pass isEffectMaterial, followed by root children that
     * are PipWrapper instances or pass isEffectMaterial.
     */
    protected final List<MaterialPart> mixMaterials = new ArrayList<>();

    protected final List<MaterialPart> lastMixMaterials = new ArrayList<>();


    /**
     * Root children whose main material is an AudioMaterial; the child itself is stored, not its
     * main material.
     */
    protected final List<MaterialPart> audioMaterials = new ArrayList<>();

    protected final List<MaterialPart> lastAudioMaterials = new ArrayList<>();

    /**
     * Membership is compared with equals through removeAll, so a reorder with the same elements
     * reports nothing. Example: last [A, B] and current [B, C] give onDelMaterial(A, 1), then
     * onAddMaterial(1, C, 1), and a return value of 2. removeAll drops every equal copy, and
     * indexOf gives the first occurrence.
     */
    public int getAudioChange(MaterialChangeListener changeListener) {
        List<MaterialPart> addMaterials = new ArrayList<>(audioMaterials);
        addMaterials.removeAll(lastAudioMaterials);

        List<MaterialPart> delMaterials = new ArrayList<>(lastAudioMaterials);
        delMaterials.removeAll(audioMaterials);

        {
            for (MaterialPart material : delMaterials) {
                changeListener.onDelMaterial(material, delMaterials.size());
            }
        }

        {
            for (MaterialPart material : addMaterials) {
                changeListener.onAddMaterial(audioMaterials.indexOf(material), material, addMaterials.size());
            }
        }

        return delMaterials.size() + addMaterials.size();
    }

    /**
     * Same diff as getAudioChange, run on the mix lists.
     */
    public int getMixChange(MaterialChangeListener changeListener) {

        List<MaterialPart> addMaterials = new ArrayList<>(mixMaterials);
        addMaterials.removeAll(lastMixMaterials);

        List<MaterialPart> delMaterials = new ArrayList<>(lastMixMaterials);
        delMaterials.removeAll(mixMaterials);

        {
            for (MaterialPart material : delMaterials) {
                changeListener.onDelMaterial(material, delMaterials.size());
            }
        }

        {
            for (MaterialPart material : addMaterials) {
                changeListener.onAddMaterial(mixMaterials.indexOf(material), material, addMaterials.size());
            }
        }

        return delMaterials.size() + addMaterials.size();
    }

    /**
     * Returns the internal list itself, so the caller sees it rebuilt on each MATERIAL_CHANGE, and
     * edits made through it change what getVideoChange compares.
     */
    public List<MaterialPart> getTextureMaterials() {
        return videoMaterials;
    }

    public int getTextureSize() {
        return videoMaterials.size();
    }

    /**
     * Same diff as getAudioChange, run on the video lists; the add index is a position among the
     * first layer's children.
     */
    public int getVideoChange(MaterialChangeListener changeListener) {
        List<MaterialPart> addMaterials = new ArrayList<>(videoMaterials);
        addMaterials.removeAll(lastVideoMaterials);

        List<MaterialPart> delMaterials = new ArrayList<>(lastVideoMaterials);
        delMaterials.removeAll(videoMaterials);

        {
            for (MaterialPart material : delMaterials) {
                changeListener.onDelMaterial(material, delMaterials.size());
            }
        }

        {
            for (MaterialPart material : addMaterials) {
                changeListener.onAddMaterial(videoMaterials.indexOf(material), material, addMaterials.size());
            }
        }

        return delMaterials.size() + addMaterials.size();
    }

    /**
     * A BlandWrapper always counts. A FilterMaterial counts when some FilterRes in
     * TrackStyle.materialResManager has the same GPU filter type. A CanvasFrameMaterial counts
     * when some FrameRes path contains the material's frame path. Any other type returns false.
     * TrackStyle.init must have supplied materialResManager before a filter or frame material is
     * tested.
     */
    protected boolean isEffectMaterial(MaterialPart materialPart) {
        WBManager resManager = TrackStyle.materialResManager;

        if (materialPart instanceof BlandWrapper) {
            return true;
        } else if (materialPart instanceof FilterMaterial) {
            FilterMaterial filterMaterial = (FilterMaterial) materialPart;
            for (int i = 0; i < resManager.getCount(); i++) {
                if (resManager.getRes(i) instanceof FilterRes) {
                    if (((FilterRes) resManager.getRes(i)).getGpuFilterType() == filterMaterial.getFilterType()) {
                        return true;
                    }
                }
            }
        } else if (materialPart instanceof CanvasFrameMaterial) {
            for (int i = 0; i < resManager.getCount(); i++) {
                if (resManager.getRes(i) instanceof FrameRes) {
                    FrameRes frameRes = (FrameRes) resManager.getRes(i);
                    FramePart framePart = ((CanvasFrameMaterial) materialPart).getFramePart();
                    if (framePart != null && framePart.getPath() != null) {
                        // Substring test: a FrameRes path only has to contain the frame part's
                        // path somewhere, not equal it.
                        if (frameRes.getFramePath().contains(framePart.getPath())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent projectEvent) {
        // Every other event type leaves all six lists untouched.
        if (projectEvent == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
            RootMaterial root = projectX.getRootMaterial();
            VideoLayerMaterial firstLayer = TrackStyle.findFirstPart(root);
            // Returning here before the snapshot leaves both current and last lists as they were,
            // so the getters keep reporting the previous diff.
            if (firstLayer == null) {
                return;
            }

            //video
            {
                // The snapshot must come before the clear; clearing first would leave nothing to
                // diff against.
                lastVideoMaterials.clear();
                lastVideoMaterials.addAll(videoMaterials);

                videoMaterials.clear();
            }


            //mix
            {
                lastMixMaterials.clear();
                lastMixMaterials.addAll(mixMaterials);

                mixMaterials.clear();
            }

            //audio
            {
                lastAudioMaterials.clear();
                lastAudioMaterials.addAll(audioMaterials);

                audioMaterials.clear();
            }

            {
                for (int i = 0; i < firstLayer.getChildSize(); i++) {
                    MaterialPart lastVideoLayer = firstLayer.getChild(i);
                    if (lastVideoLayer != null) {
                        videoMaterials.add(lastVideoLayer);
                    }
                }
            }

            {
                // The main material of each layer material is what gets tested and stored, not the
                // layer entry itself.
                for (int j = 0; j < firstLayer.getMaterialSize(); j++) {
                    MaterialPart lastMaterial = firstLayer.getMaterial(j);
                    if (lastMaterial != null) {
                        MaterialPart firstPart = lastMaterial.getMainMaterial();
                        if (isEffectMaterial(firstPart)) {
                            mixMaterials.add(firstPart);
                        }
                    }
                }
            }

            {
                // A root child that is a PipWrapper is added to mix, and it is added again if it
                // also passes isEffectMaterial. Here the effect test runs on the child itself,
                // while the audio test runs on its main material.
                for (int j = 0; j < root.getChildSize(); j++) {
                    MaterialPart topMaterialPart = root.getChild(j);
                    if (topMaterialPart instanceof PipWrapper) {
                        mixMaterials.add(topMaterialPart);
                    }
                    if (topMaterialPart != null) {
                        MaterialPart firstMaterial = topMaterialPart.getMainMaterial();
                        if (isEffectMaterial(topMaterialPart)) {
                            mixMaterials.add(topMaterialPart);
                        }

                        if (firstMaterial instanceof AudioMaterial) {
                            audioMaterials.add(topMaterialPart);
                        }
                    }
                }
            }
        }
    }

    /**
     * materialSize is the total number of deletions, or of additions, in the current batch, and it
     * is the same for every callback in that batch.
     */
    public interface MaterialChangeListener {
        void onAddMaterial(int index, MaterialPart materialPart, int materialSize);

        void onDelMaterial(MaterialPart materialPart, int materialSize);
    }
}
