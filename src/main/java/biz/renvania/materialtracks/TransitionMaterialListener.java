/*
 * Keeps owner.videoTracks in step with changes to video track materials, using the event and
 * option captured at construction. An addition goes through insertVideoTrack at the given index.
 * Selection moves to the new track when it wraps the same main material as the selected track. A
 * removal is ignored while a track is being moved. Otherwise the first video track for the part is
 * removed, and transitions are kept when the option asks for it.
 */
package biz.renvania.materialtracks;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.MediaTrack2;

import java.util.ArrayList;
import java.util.List;

class TransitionMaterialListener implements MaterialChangeTracker.MaterialChangeListener {
    final String option;
    final ProjectX.ProjectEvent event;
    final boolean visible;
    final MultipleTracksView owner;

    TransitionMaterialListener(MultipleTracksView owner, boolean visible, String option, ProjectX.ProjectEvent event) {
        this.owner = owner;
        this.visible = visible;
        this.option = option;
        this.event = event;
    }

    @Override
    public void onAddMaterial(int index, MaterialPart part, int audioTrackCount) {
        // The hidden flag is passed inverted, so an invisible listener inserts the track hidden.
        BaseTrack mediaTrack = this.owner.insertVideoTrack(index, part, !this.visible);
        if (this.owner.selectedTrack != null) {
            // Main materials are compared by identity, so the new track takes over the selection
            // from the track it replaces.
            if (this.owner.selectedTrack.getPart().getMainMaterial() == part.getMainMaterial()) {
                this.owner.selectedTrack = mediaTrack;
                mediaTrack.setSelect(true);
            }
        }
    }

    @Override
    public void onDelMaterial(MaterialPart part, int audioTrackCount) {
        if (this.owner.movingTrack != null) {
            return;
        }
        // k indexes this copy, which matches owner.videoTracks when the loop starts; the break
        // after one removal keeps the index valid.
        List<MediaTrack2> l = new ArrayList<>(this.owner.videoTracks);
        for (int k = 0; k < l.size(); k++) {
            MediaTrack2 videoTrack = l.get(k);
            if (videoTrack.getPart() != part) {
                continue;
            }
            if (videoTrack == this.owner.selectedTrack)
                this.owner.selectedTrack = null;

            if ("Do not delete transitions".equals(option)) {
                // The option is cleared on the event, so it applies to this one removal only.
                event.clearOption();
                this.owner.removeVideoTrackAt(k, true, false);
            } else {
                this.owner.removeTrackAt(k, !this.visible);
            }
            break;
        }
    }
}
