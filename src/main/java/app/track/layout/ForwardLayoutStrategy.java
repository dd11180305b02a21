/*
 * Stacks track nodes downward from the spacing, raising the running top by each node's height
 * after that node lays out its tracks.
 */
package app.track.layout;

import biz.renvania.materialtracks.tracks.BaseTrack;
import node.TrackNode;

public class ForwardLayoutStrategy extends LayoutStrategy {
    @Override
    void layout(BaseTrack targetTrack, TrackNode node) {
        // With spacing 10 and node heights 40 then 30, the tops become 10 and 50.
        float currentTop = spacing;
        while (node != null) {
            node.setTop(currentTop);
            node.layoutTracks(targetTrack);
            currentTop += node.getHeight();
            node = node.getNext();
        }
    }
}
