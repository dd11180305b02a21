/*
 * Lazily created singleton that holds a synchronized list of tracks, a listener and a two-thread
 * pool. removeTracks releases each held track that also appears in the given list through
 * ReleaseHelper, then drops it from the held list.
 */
package mobi.alriro.videotracks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import helpers.ReleaseHelper;

public class TrackManager {

	private ExecutorService executor;

	private static TrackManager instance;

	private TrackListener listener;

	private List tracks; //数组

	public interface TrackListener {
	}

	private TrackManager() {
		// The wrapper makes single add or remove calls atomic across threads.
		tracks = Collections.synchronizedList(new ArrayList());
		executor = Executors.newFixedThreadPool(2);               //2 线程数
	}

	public static TrackManager getInstance() {           //实例
		if (instance == null) {
			instance = new TrackManager();
		}
		return instance;
	}

	public synchronized void removeTracks(List tracks) {
		// Matches are collected first, so this.tracks is never modified while being iterated,
		// which would throw ConcurrentModificationException.
		List list = new ArrayList<>();
		for (Object track : this.tracks) {
			// Only the held tracks that were requested are passed to ReleaseHelper.
			if (tracks.contains(track)) {
				list.add(track);
			}
		}
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Object track = iterator.next();
			ReleaseHelper.release(track);
			// Removes the first equal entry. A track held twice is matched, released and removed
			// twice.
			this.tracks.remove(track);
		}
	}

	public void setListener(TrackListener listener) {
		this.listener = listener;
	}


}
