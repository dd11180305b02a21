/*
 * Turns materials added to the main track into track rows in the owner, and passes removals to
 * owner.onMaterialRemoved. onAddMaterial skips any part that already has an overlay track. It then
 * picks a factory by the kind of part: overlay, text, local texture or other texture. A part that
 * matches none of these gets no track. The new track goes into owner.overlayTracks and
 * owner.rowHandler at the part's position after the material container. When the listener is not
 * visible, the track starts transparent and is faded in.
 */
package biz.renvania.materialtracks;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.TouchTrack;

import java.util.ArrayList;
import java.util.List;

class MainTrackMaterialListener implements MaterialChangeTracker.MaterialChangeListener {
    final boolean visible;
    final MultipleTracksView owner;

    MainTrackMaterialListener(MultipleTracksView owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void onAddMaterial(int index, MaterialPart part, int audioTrackCount) {
        // Parts are compared by identity, so a part that is reported twice gets only one row.
        for (BaseTrack materialTrack : owner.overlayTracks) {
            if (materialTrack.getPart() == part) {
                return;
            }
        }
        BaseTrack track = null;
        MaterialPart materialPart2 = part.getMainMaterial();
        // The overlay check comes first, so an overlay part whose main material is text still gets
        // a media track rather than a handle track.
        if (this.owner.isOverlayMaterial(part)) {
            track = this.owner.createMediaTrack(part);
        } else if (materialPart2 instanceof TextMaterial) {
            track = this.owner.createHandleTrack(part);
        } else if (materialPart2 instanceof TextureMaterial) {
            if (this.owner.isLocalVideoOrImage(part)) {
                track = this.owner.createTrack(part);
            } else {
                track = this.owner.createEffectTrack(part);
            }
        }
        if (track == null) {
            return;
        }
        if (this.visible)
            track.setAlpha(255);
        else {
            // The track starts fully transparent here; fadeTrack at the end of this method brings
            // it in.
            track.setAlpha(0);

            List<BaseTrack> l = new ArrayList<>(this.owner.overlayTracks);
            for (BaseTrack materialTrack : l) {
                materialTrack.setPxTimeScale(this.owner.pxTimeScale);
                materialTrack.update();
            }
        }
        int indexOfOverlayContainer = this.owner.rootMaterial.getIndexOfChild(part);
        // Gives the position relative to the first child after the material container. For
        // example, a part at child 5 with the container at child 2 gives 5 - (2 + 1) = 2, the
        // third overlay row.
        indexOfOverlayContainer -= this.owner.rootMaterial.getIndexOfChild(owner.materialContainer) + 1;
        // A negative index, or one beyond the existing rows, appends instead.
        if (indexOfOverlayContainer >= 0 && indexOfOverlayContainer < this.owner.overlayTracks.size()) {
            this.owner.overlayTracks.add(indexOfOverlayContainer, track);
            this.owner.rowHandler.insertRow((indexOfOverlayContainer), track);
        } else {
            this.owner.overlayTracks.add(track);
            this.owner.rowHandler.addRow(track);
        }
        // Align coordinates are set only after the track is in the row list and the row handler.
        if (track instanceof TouchTrack)
            ((TouchTrack) track).setAlignCoordsBack(this.owner.alignCoordsBack);

        if (!this.visible)
            this.owner.fadeTrack(track, true, true);
    }

    @Override
    public void onDelMaterial(MaterialPart part, int audioTrackCount) {
        this.owner.onMaterialRemoved(part, this.visible);
    }
}
