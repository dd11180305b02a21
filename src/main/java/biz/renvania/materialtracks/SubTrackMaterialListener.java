/*
 * Builds clip tracks for materials added to a sub track, and passes removals to
 * owner.onMaterialRemoved. onAddMaterial ignores parts that already have a track in
 * owner.overlayTracks, and parts for which createClipTrack returns null. The new track goes into
 * overlayTracks and rowHandler at the part's position after the material container. When the
 * listener is not visible, the existing overlay tracks are rescaled and refreshed, and the new
 * track is faded in through fadeTrack.
 */
package biz.renvania.materialtracks;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.TouchTrack;

import java.util.ArrayList;
import java.util.List;

class SubTrackMaterialListener implements MaterialChangeTracker.MaterialChangeListener {
    final boolean visible;
    final MultipleTracksView owner;

    SubTrackMaterialListener(MultipleTracksView owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void onAddMaterial(int index, MaterialPart part, int audioTrackCount) {

        // Tracks are matched by identity, so a part that is reported twice is added only once.
        for (BaseTrack materialTrack : owner.overlayTracks) {
            if (materialTrack.getPart() == part) {
                return;
            }
        }
        BaseTrack track = this.owner.createClipTrack(part);
        if (track == null) {
            return;
        }

        // Unlike the main track listener, the align coordinates are set here before the track is
        // inserted.
        if (track instanceof TouchTrack) {
            ((TouchTrack) track).setAlignCoordsBack(this.owner.alignCoordsBack);
        }
        int indexOfOverlayContainer = this.owner.rootMaterial.getIndexOfChild(part);
        // For example, with the part at child 4 and the container at child 1, the index is 4 - 2 =
        // 2.
        indexOfOverlayContainer -= this.owner.rootMaterial.getIndexOfChild(owner.materialContainer) + 1;
        if (this.visible) {
            // Only the visible case sets an alpha here. In the hidden case the track keeps the
            // alpha that createClipTrack gave it until fadeTrack runs.
            track.setAlpha(255);
        } else {

            List<BaseTrack> l = new ArrayList<>(this.owner.overlayTracks);
            for (BaseTrack materialTrack : l) {
                materialTrack.setPxTimeScale(this.owner.pxTimeScale);
                materialTrack.update();
            }
        }
        // A negative index, or one past the last existing row, appends instead.
        if (indexOfOverlayContainer >= 0 && indexOfOverlayContainer < this.owner.overlayTracks.size()) {
            this.owner.overlayTracks.add(indexOfOverlayContainer, track);
            this.owner.rowHandler.insertRow((indexOfOverlayContainer), track);
        } else {
            this.owner.overlayTracks.add(track);
            this.owner.rowHandler.addRow(track);
        }
        // The fade runs only after the track is in both the list and the row handler.
        if (!this.visible)
            this.owner.fadeTrack(track, true, true);
    }

    @Override
    public void onDelMaterial(MaterialPart part, int audioTrackCount) {

        this.owner.onMaterialRemoved(part, this.visible);
    }
}
