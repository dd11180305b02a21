/*
 * Keeps one process-wide cache of video thumbnails, each entry identified by a video path and a
 * position derived from a time. Callers register entries with addFrame, prune with loadThumbnails,
 * look them up with findFrame or getFramesFor, and fill them through loadFrame, which decodes on a
 * two-thread pool. List access happens under the manager's lock on top of the synchronized list,
 * so pool threads and callers see the same entries. A decoded bitmap is kept only if its entry is
 * still cached; otherwise it goes back to BitmapPool. release empties the cache and drops the
 * singleton.
 */
package biz.renvania.materialtracks;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceManager {


    public static class CachedFrame {
        public String videoPath;
        public int position;
        public Bitmap bitmap;

        public CachedFrame(String videoPath, int position) {
            this.videoPath = videoPath;
            this.position = position;
        }


        public boolean loading;

        public boolean matches(String path, long time) {
            // positions are counted in steps of five seconds
            int targetPos = Math.round((time / 1000) / 5.0f);
            return this.videoPath.equals(path) && this.position == targetPos;
        }

        /**
         * Returns the bitmap to BitmapPool and clears the field so the frame no longer points at a
         * pooled bitmap.
         */
        public void release() {
            if (bitmap != null) {
                BitmapPool.getInstance().releaseBitmap(bitmap);
            }
            bitmap = null;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CachedFrame) {
                CachedFrame f = (CachedFrame) o;
                return videoPath.equals(f.videoPath) && position == f.position;
            }
            return false;
        }

        @Override
        public String toString() {
            return " videoPath:" + videoPath + " position:" + position;
        }
    }

    private List<CachedFrame> frames = Collections.synchronizedList(new ArrayList<CachedFrame>());

    private ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by getInstance and cleared by release, after which getInstance builds a fresh
     * manager with a new pool.
     */
    private static ResourceManager instance;

    private ResourceManager() {
        executor = Executors.newFixedThreadPool(2);
    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    private static int compareFrames(CachedFrame f1, CachedFrame f2) {
        if (f1.position < f2.position) {
            return -1; // f1 should come before f2
        }
        if (f1.position > f2.position) {
            return 1; // f1 should come after f2
        }
        return 0; // f1 and f2 are equal
    }

    /**
     * Rejects a frame whose path and position are already cached, so the list holds at most one
     * entry per pair; returns whether it was added.
     */
    public synchronized boolean tryAddFrame(CachedFrame frame) {
        boolean exists = false;
        for (CachedFrame f : frames) {
            if (f.position == frame.position && f.videoPath.equals(frame.videoPath)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            frames.add(frame);
            return true;
        }
        return false;
    }

    /**
     * Entries not equal to any in usedFrames are removed and their bitmaps released; removing by
     * equals hits the right entry because tryAddFrame keeps pairs unique.
     */
    public synchronized void removeFramesNotIn(List<CachedFrame> usedFrames) {
        List<CachedFrame> toRemove = new ArrayList<>();
        for (CachedFrame f : this.frames) {
            if (usedFrames.contains(f)) {
                continue;
            }
            toRemove.add(f);
        }
        for (CachedFrame f : toRemove) {
            frames.remove(f);
            f.release();
        }
    }

    /**
     * Only prunes; decoding is started separately through loadFrame.
     */
    public void loadThumbnails(List<CachedFrame> usedFrames) {
        removeFramesNotIn(usedFrames);
    }

    public void addFrame(CachedFrame frame) {
        tryAddFrame(frame);
    }

    /**
     * Returns the first entry whose path matches and whose position equals the time's rounded
     * step, or null.
     */
    public synchronized CachedFrame findFrame(String videoPath, long time) {
        int size = frames.size();
        for (int i = 0; i < size; i++) {
            CachedFrame f = null;
            synchronized (frames) {
                if (i < frames.size()) {
                    f = frames.get(i);
                }
            }
            if (f == null) {
                continue;
            }
            if (f.matches(videoPath, time)) {
                return f;
            }
        }
        return null;
    }


    public CachedFrame getFrame(String videoPath, long time) {
        return findFrame(videoPath, time);
    }

    public synchronized List<CachedFrame> getFramesFor(String videoPath) {
        List<CachedFrame> list = new ArrayList<>();
        for (CachedFrame f : frames) {
            if (f.videoPath.equals(videoPath)) {
                list.add(f);
            }
        }
        // Sorted by ascending position; the list is new but holds the cached entries themselves,
        // so releasing one affects the cache.
        Collections.sort(list, (f1, f2) -> compareFrames(f1, f2));
        return list;
    }

    public List<CachedFrame> getFrames(String videoPath) {
        return getFramesFor(videoPath);
    }

    public void putBitmap(CachedFrame frame, BitmapPool.BitmapSource source) {
        loadFrame(frame, source);
    }

    /**
     * Runs the task on the main thread, e.g. a repaint once a frame is in.
     */
    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public synchronized void loadFrame(CachedFrame frame, BitmapPool.BitmapSource source) {

        try {
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // getBitmap runs on a pool thread outside the manager's lock, so a slow
                        // decode does not block lookups.
                        Bitmap bitmap = source.getBitmap();
                        synchronized (ResourceManager.this) {
                            // Matched by identity: if the entry was pruned, even when an equal one
                            // has been added since, the bitmap goes back to the pool instead of
                            // being attached.
                            if (holdsFrame(frame)) {
                                frame.setBitmap(bitmap);
                            } else if (bitmap != null) {
                                BitmapPool.getInstance().releaseBitmap(bitmap);
                            }
                        }
                        // Called on the pool thread after every load, whether the bitmap was kept,
                        // released or null; use post to reach the main thread.
                        if (listener != null) listener.onFinish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean holdsFrame(CachedFrame frame) {
        synchronized (frames) {
            for (CachedFrame f : frames) {
                if (f == frame) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void release() {
        // Queued loads still run, but their bitmaps are released because the cleared list no
        // longer holds their frames.
        executor.shutdown();
        for (CachedFrame f : frames) {
            f.release();
        }
        frames.clear();
        instance = null;
    }

    private OnFinishListener listener;

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
