package player;

/**
 * The editor's preview as the clip toolbar knows it. VideoActivityX hands its VideoPlayViewX to
 * VideoOperateView under this type; the toolbar only keeps it and pauses playback through its
 * PartOperateListener.
 */
public interface VideoPlayer {
}
