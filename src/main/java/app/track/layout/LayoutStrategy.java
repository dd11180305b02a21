/*
 * Base for strategies that assign tops along a linked chain of nodes, starting from a spacing set
 * from outside.
 */
package app.track.layout;

import biz.renvania.materialtracks.tracks.BaseTrack;
import node.TrackNode;

public abstract class LayoutStrategy {
    /**
     * Starting offset for the first node; it stays zero until setSpacing is called.
     */
    protected float spacing;

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }
    abstract void layout(BaseTrack targetTrack, TrackNode node);
}
