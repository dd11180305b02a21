package mobi.alriro.videotracks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import helpers.ReleaseHelper;

/**
 * One instance per process, holding the track list and a two-thread pool.
 */
public class TrackManager {

	private ExecutorService executor;

	private static TrackManager instance;

	private TrackListener listener;

	private List tracks; //数组

	public interface TrackListener {
	}

	private TrackManager() {
		// Each single call on this list is synchronized on the list itself.
		tracks = Collections.synchronizedList(new ArrayList());
		executor = Executors.newFixedThreadPool(2);               //2 线程数
	}

	public static TrackManager getInstance() {           //实例
		if (instance == null) {
			// Created lazily on the first call.
			instance = new TrackManager();
		}
		return instance;
	}

	public synchronized void removeTracks(List tracks) {
		List list = new ArrayList<>();
		for (Object track : this.tracks) {
			// Every track held by the manager is passed to ReleaseHelper.
			ReleaseHelper.release(track);
			if (!tracks.contains(null)) {
				list.add(null);
			}
		}
		Iterator iterator = list.iterator();
		if (iterator.hasNext()) {
			ReleaseHelper.release(iterator.next());
			this.tracks.remove(null);
			throw null;
		}
	}

	public void setListener(TrackListener listener) {
		this.listener = listener;
	}


}
