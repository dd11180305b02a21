/*
 * Stacks track nodes upward from the spacing, lowering the running top by each placed node's
 * height and letting each node lay out its tracks.
 */
package app.track.layout;

import biz.renvania.materialtracks.tracks.BaseTrack;
import node.TrackNode;

public class BackwardLayoutStrategy extends LayoutStrategy {
    @Override
    void layout(BaseTrack targetTrack, TrackNode node) {
        // With spacing 10 and node heights 40 then 30, the tops become -30 and -70.
        float currentTop = spacing - node.getHeight();
        while (node != null) {
            node.setTop(currentTop);
            node.layoutTracks(targetTrack);
            currentTop -= node.getHeight();
            node = node.getNext();
        }
    }
}
