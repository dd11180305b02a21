/*
 * Implements TrackManager.TrackListener, which declares no methods, and keeps the tracks view it
 * was given.
 */
package mobi.alriro.videotracks;

public final class RecorderTracksListener implements TrackManager.TrackListener {
	public final MultipleTracksView tracks;

	public RecorderTracksListener(MultipleTracksView tracks) {
		this.tracks = tracks;
	}

}
