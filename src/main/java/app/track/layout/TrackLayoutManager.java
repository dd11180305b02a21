/*
 * Keeps tracks in a linked chain of nodes rooted at one gap node, and lays that chain out with a
 * strategy chosen by track kind. A track goes to the first node that accepts it; if none does, it
 * is handed to appendNode on the last node. A drag runs as createPlaceStreamer, then
 * moveToNearestSlot calls from the placeholder's listener, then endMove, which puts the part track
 * beside the placeholder. Each layout recomputes the total height and the PIP count, then reports
 * the height to the listener.
 */
package app.track.layout;

import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.videoeditor.maker.picslide.view.track.MyPlaceStreamer;
import biz.renvania.videoeditor.maker.picslide.view.track.MyTouchStreamer;
import biz.renvania.videoeditor.maker.picslide.view.track.PIPTrack;
import node.TrackNode;

import java.util.ArrayList;
import java.util.List;

public class TrackLayoutManager {
    private final TrackNode rootNode;

    /**
     * Number of nodes after the root that hold at least one PIPTrack; it is refreshed by each
     * layoutTracks call.
     */
    private int pipCount;


    /**
     * Also serves as the layout spacing, but only through setMoveBorder; the strategy's own
     * spacing also starts at zero.
     */
    private float moveBorder = 0f;
    private float totalHeight;

    /**
     * Placeholder for the current drag; it is null until createPlaceStreamer runs.
     */
    protected MyPlaceStreamer placeStreamer;
    private HeightChangeListener heightListener;

    /**
     * 回调接口，用于通知高度变化
     */
    public interface HeightChangeListener {
        void onHeightChanged(float newHeight);
    }

    private LayoutStrategy layoutStrategy;

    /**
     * Default chain: a large-gap root laid out backward, the same as a non-audio manager.
     */
    public TrackLayoutManager() {
        rootNode = new LargeGapTrackNode();
        layoutStrategy = new BackwardLayoutStrategy();

    }

    public TrackLayoutManager(boolean isAudio) {
        if (isAudio) {
            rootNode = new SmallGapTrackNode();
            layoutStrategy = new ForwardLayoutStrategy();
        } else {
            rootNode = new LargeGapTrackNode();
            layoutStrategy = new BackwardLayoutStrategy();
        }

    }

    /**
     * Probes at the placeholder's vertical middle: with bottom 300 and track height 80, the probe
     * is 260. The first node in range that can place the placeholder wins. If that node already
     * holds it, nothing changes; otherwise the placeholder is removed from every node, added to
     * the target, and the chain is laid out again.
     */
    private void moveToNearestSlot() {
        TrackNode targetNode = null;
        TrackNode currentNode = rootNode;
        while (currentNode != null) {
            if (currentNode.isInRange(placeStreamer.getBottomValue()-placeStreamer.getTrackHeight()/2.0f)) {
                if (currentNode.canPlace(placeStreamer)) {
                    targetNode = currentNode;
                    break;
                }
            }
            currentNode = currentNode.getNext();
        }
        // 将元素移动到目标节点
        if (targetNode != null && !targetNode.hasTrack(placeStreamer)) {

            // Removal walks every node, so the placeholder is left only in the target.
            currentNode = rootNode;
            while (currentNode != null) {
                if (currentNode.hasTrack(placeStreamer)) {
                    currentNode.removeTrack(placeStreamer);
                }
                currentNode = currentNode.getNext();
            }
            targetNode.addTrack(placeStreamer);
            relayout(placeStreamer);
        }
    }

    /**
     * Touch streamers get relayout as their post-thumb callback, so each such callback lays out
     * the chain around that track.
     */
    public void addTrack(BaseTrack track) {
        if (track instanceof MyTouchStreamer) {
            MyTouchStreamer touchStreamer = (MyTouchStreamer) track;
            touchStreamer.setPostThumbListener(this::relayout);
        }

        TrackNode currentNode = rootNode;
        while (currentNode != null) {
            if (currentNode.accepts(track)) {
                currentNode.addTrack(track);
                return;
            }
            // No node accepted the track, so it goes to appendNode on the last node.
            if (currentNode.getNext() == null) {
                currentNode.appendNode(track);
                return;
            }
            currentNode = currentNode.getNext();
        }
    }

    /**
     * Stops at the first node holding the track; later nodes are not searched.
     */
    public void removeTrack(BaseTrack track) {
        TrackNode currentNode = rootNode;
        while (currentNode != null) {
            if (currentNode.hasTrack(track)) {
                currentNode.removeTrack(track);
                break;
            }
            currentNode = currentNode.getNext();
        }
    }


    /**
     * 松手结束移动
     */
    public BaseTrack endMove() {
        // Without an earlier createPlaceStreamer call, there is no drag to finish.
        if (placeStreamer == null) return null;
        // Detaching the listener stops further re-slotting while the part track is inserted.
        placeStreamer.setMovePartListener(null);

        TrackNode currentNode = rootNode;
        BaseTrack insertTrack = placeStreamer.getPartStreamer();

        boolean isPartTop = false;
        while (currentNode != null) {
            // Only nodes before the placeholder's node are checked for a level-1 track under the
            // placeholder; the loop stops at the placeholder's own node.
            if (currentNode.hasTrack(placeStreamer)) {
                //在占位轨道的邻居处插入实际轨道
                BaseTrack neighborTrack = currentNode.findNeighbor(placeStreamer);
                currentNode.insertNear(neighborTrack, insertTrack);
                break;
            }
            List<BaseTrack> tracks = currentNode.getTracksUnder(placeStreamer);
            for (BaseTrack track : tracks) {
                if (track.getLevel() == 1) {
                    isPartTop = true;
                    break;
                }
            }
            currentNode = currentNode.getNext();
        }

        // Only a level-2 part changes: it is raised to level 1 when a level-1 track lies under the
        // placeholder in an earlier node, and otherwise stays at 2.
        if (insertTrack.getLevel() == 2) {
            if (isPartTop) {
                insertTrack.setLevel(1);
            } else {
                insertTrack.setLevel(2);
            }
        }
        return insertTrack;
    }

    public float getMoveBorder() {
        return moveBorder;
    }

    public int getPipCount() {
        return pipCount;
    }

    /**
     * Collects every track of the same level in node order. For tracks A, B, C at that level, B
     * yields A, while A, or a track not found (index -1), yields null.
     */
    public BaseTrack findPreviousSameLevel(BaseTrack track) {
        List<BaseTrack> trackArrayList = new ArrayList<>();
        TrackNode currentNode = rootNode;
        while (currentNode != null) {
            List<BaseTrack> tracks = currentNode.getTracks();
            for (BaseTrack track1 : tracks) {
                if (track.getLevel() == track1.getLevel()) {
                    trackArrayList.add(track1);
                }
            }
            currentNode = currentNode.getNext();
        }
        // 找到目标轨道的位置
        int targetIndex = trackArrayList.indexOf(track);
        if (targetIndex > 0) {
            // 返回前一个轨道
            return trackArrayList.get(targetIndex - 1);
        } else {
            // 如果目标轨道是第一个，返回null
            return null;
        }
    }

    public float getTotalHeight() {
        return totalHeight;
    }

    /**
     * The border doubles as the strategy's spacing, so the next layout starts from it.
     */
    public void setMoveBorder(float moveBorder) {
        this.moveBorder = moveBorder;
        if (layoutStrategy != null) {
            layoutStrategy.setSpacing(moveBorder);
        }
    }

    public void setHeightListener(HeightChangeListener listener) {
        this.heightListener = listener;
    }


    /**
     * Walks to the tail, then back toward the root, passing null as the moving track to every
     * node, with the root last.
     */
    public void clearTracks() {
        TrackNode currentNode = rootNode;
        while (currentNode.getNext() != null) {
            currentNode = currentNode.getNext();
        }
        while (currentNode.getPrev() != null) {
            currentNode.setMovingTrack(null);
            currentNode = currentNode.getPrev();
        }

        rootNode.setMovingTrack(null);
    }

    /**
     * Marks the given track as moving on every node, then lays out the whole chain with that track
     * as the layout target.
     */
    public synchronized void relayout(BaseTrack about) {
        TrackNode currentNode = rootNode;
        while (currentNode != null) {
            currentNode.setMovingTrack(about);
            currentNode = currentNode.getNext();
        }
        layoutTracks(about);
    }

    public MyPlaceStreamer createPlaceStreamer(MyTouchStreamer streamer) {
        // Replaces any earlier placeholder and copies the manager's current move border.
        placeStreamer = new MyPlaceStreamer(streamer);
        placeStreamer.setMoveBorder(moveBorder);

        TrackNode currentNode = rootNode;

        while (currentNode != null) {
            // The placeholder goes next to the original streamer's neighbor in every node that
            // holds the streamer, not only the first.
            if (currentNode.hasTrack(streamer)) {
                //在原轨道的邻居处插入占位轨道
                BaseTrack neighborTrack = currentNode.findNeighbor(streamer);
                currentNode.insertNear(neighborTrack, placeStreamer);
            }
            currentNode = currentNode.getNext();
        }

        // The placeholder's move-part callback now runs moveToNearestSlot until endMove clears it.
        placeStreamer.setMovePartListener(this::moveToNearestSlot);

        return placeStreamer;
    }

    /**
     * Lays out the chain with no moving target.
     */
    public void layoutAll() {
        layoutTracks(null);

    }

    /**
     * 布局
     */
    public void layoutTracks(BaseTrack about) {
        // The count restarts at zero on each pass, so it reflects only the current chain.
        pipCount = 0;
        layoutStrategy.layout(about, rootNode);

        // Heights of all nodes, root included, are summed; the PIP scan below starts after the
        // root.
        totalHeight = rootNode.getHeight();
        TrackNode cc = rootNode.getNext();
        while (cc != null) {
            totalHeight += cc.getHeight();
            List<BaseTrack> trackItems = new ArrayList<>(cc.getTracks());
            for (BaseTrack item : trackItems) {
                if (item instanceof PIPTrack) {
                    pipCount++;
                    // One PIPTrack is enough for the node to count once.
                    break;
                }
            }
            cc = cc.getNext();
        }
        // The listener receives the new total after every layout, even when the total has not
        // changed.
        if (heightListener != null) {
            heightListener.onHeightChanged(totalHeight);
        }
    }
}
