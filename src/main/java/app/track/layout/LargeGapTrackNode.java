/*
 * A track node whose height comes from a dimension resource, and which accepts a track unless
 * another track already in it contains that track.
 */
package app.track.layout;

import android.content.res.Resources;

import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.materialtracks.tracks.BaseTrack;
import node.TrackNode;

public class LargeGapTrackNode extends TrackNode {

    public LargeGapTrackNode() {
        // TrackStyle.context must be set before any node is built, since the height is read here
        // once.
        Resources res = TrackStyle.context.getResources();

        this.height = res.getDimension(2131165954);
    }

    @Override
    public boolean accepts(BaseTrack item) {
        for (BaseTrack t1 : tracks) {
            // The identity check keeps the item from rejecting itself; an empty node accepts any
            // track.
            if (t1 != item) {
                if (t1.contains(item)) return false;
            }
        }
        return true;
    }

    @Override
    public TrackNode newInstance() {
        return new LargeGapTrackNode();
    }
}
