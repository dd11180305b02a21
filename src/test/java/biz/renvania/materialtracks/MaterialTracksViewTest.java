/*
 * Runs the timeline base class the way the editor does, through a minimal subclass that records
 * each diff callback and whether it ran on the main thread. The first test feeds a project's
 * material changes, including restore-tagged changes and a memento restore, through iniTracks and
 * the project listener, then waits for the dispose executor before reading the calls. The second
 * test has BitmapPool decode a black picture and a red video frame, checks that both are cropped
 * to the thumbnail size, and checks that cached frames are recycled when the cache lets them go or
 * when the tracks are released.
 */
package biz.renvania.materialtracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.materials.VideoTextureMaterial;
import media.ImageMediaPart;

/**
 * The timeline base as the editor runs it: the project's material changes are diffed on the
 * view's dispose executor, and the thumbnail pool decodes frames and frees them on release.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PicSlideApplication.class)
public class MaterialTracksViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The rule creates its folder before each test, and TestMedia only touches the folder inside
     * tests.
     */
    private final TestMedia media = new TestMedia(folder);

    /** The smallest timeline: it records what the diff reports, and on which thread. */
    static class Tracks extends MaterialTracksView {
        /**
         * Filled on the dispose executor and read only after a latch on that executor, in settled.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * OR-ed in, so a single call on the main thread is enough to fail the check at the end.
         */
        boolean onMainThread;

        Tracks(Context context) {
            super(context);
        }

        private void call(String what) {
            // Calls made during a restore-tagged update get " (restore)" added.
            calls.add(what + (isUpdateFromRestore ? " (restore)" : ""));
            onMainThread |= Looper.getMainLooper().isCurrentThread();
        }

        /**
         * The video, mix and audio trackers all share this listener, so the entries do not say
         * which track changed.
         */
        private MaterialChangeTracker.MaterialChangeListener listener() {
            return new MaterialChangeTracker.MaterialChangeListener() {
                @Override
                public void onAddMaterial(int index, MaterialPart part, int size) {
                    call("add " + index);
                }

                @Override
                public void onDelMaterial(MaterialPart part, int size) {
                    call("del");
                }
            };
        }

        @Override protected GestureDetector.SimpleOnGestureListener getGestureListener() {
            return new GestureDetector.SimpleOnGestureListener();
        }
        @Override protected ScaleGestureDetector.SimpleOnScaleGestureListener getScaleListener() {
            return new ScaleGestureDetector.SimpleOnScaleGestureListener();
        }
        @Override protected MaterialChangeTracker.MaterialChangeListener getVideoChangeListener() {
            return listener();
        }
        @Override protected MaterialChangeTracker.MaterialChangeListener getMixChangeListener() {
            return listener();
        }
        @Override protected MaterialChangeTracker.MaterialChangeListener getAudioChangeListener() {
            return listener();
        }
        /**
         * An empty tracker is enough here; only the listener callbacks and row updates are
         * recorded.
         */
        @Override protected void onIniTracks() {
            rootMaterial = projectX.getRootMaterial();
            materialTrackLayer = new MaterialChangeTracker() {
            };
        }
        @Override protected void onUpdateVideoCount() {
            call("video rows");
        }
        @Override protected void onUpdateMixOrAudioCount() {
            call("mix or audio rows");
        }
        @Override protected void onUpdateTrackData() {
            call("track data");
        }
        @Override protected void onIniView() {
        }
        @Override protected void onPanBy() {
        }
        @Override protected void onUpdateKeyDetector() {
        }
        @Override protected void onAdjustNowPlayFrame() {
        }
        @Override protected void onUpdatePlayTime() {
        }
        @Override protected void onSetProgress(long time) {
        }
    }

    /** The calls since the last look, once the executor has done what was queued before. */
    private static List<String> settled(Tracks view) throws InterruptedException {
        // A latch task queued behind everything else; this only waits for earlier work if the
        // executor runs tasks in the order queued.
        CountDownLatch done = new CountDownLatch(1);
        view.getDisposeExecutor().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        List<String> calls = new ArrayList<>(view.calls);
        view.calls.clear();
        return calls;
    }

    @Test
    public void theProjectsMaterialChangesAreDiffedOffTheMainThread() throws Exception {
        MyProjectX project = new MyProjectX();
        VideoLayerMaterial layer = project.getVideoLayer();
        MaterialPart photo = VideoTextureMaterial.createMaterial(media.image(400, 300));
        // Added before iniTracks, so the first diff reports it at index 0.
        layer.addChild(photo);
        Tracks view = new Tracks(RuntimeEnvironment.getApplication());
        // The view must listen to the project, or later material changes would not reach it.
        project.addProjectEventListener(view);

        view.iniTracks(project);
        assertEquals(List.of("add 0", "video rows"), settled(view));
        layer.addChild(VideoTextureMaterial.createMaterial(media.image(300, 400)));
        assertEquals(List.of("add 1", "video rows"), settled(view));
        // An undo or redo tags its change; the tag is cleared once the project has told everyone.
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("restore_from_draft"));
        // A restore-tagged change only reloads the track data, and the call is marked as a
        // restore.
        assertEquals(List.of("track data (restore)"), settled(view));
        layer.delChild(photo);
        assertEquals(List.of("del", "video rows"), settled(view));
        // Changes between the start and the end of a restore are not looked at until the next one.
        project.notifyProjectEvent(ProjectX.ProjectEvent.START_RESTORE_FROM_MEMENTO);
        layer.addChild(photo);
        project.notifyProjectEvent(ProjectX.ProjectEvent.FINISH_RESTORE_FROM_MEMENTO);
        assertEquals(List.of(), settled(view));
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        // The next plain change diffs the photo added during the restore, now at index 1.
        assertEquals(List.of("add 1", "video rows"), settled(view));
        assertFalse(view.onMainThread);
    }

    private static Bitmap frame(BitmapPool pool, ImageMediaPart part, long bucket) throws InterruptedException {
        // The callback may come on another thread; a one-slot queue hands the bitmap back, and
        // poll gives null after five seconds.
        BlockingQueue<Bitmap> frames = new ArrayBlockingQueue<>(1);
        pool.requestFrame(part, bucket, source -> frames.add(source.getBitmap()));
        return frames.poll(5, TimeUnit.SECONDS);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePoolCropsEachFrameToAThumbnailAndRecyclesItWhenTheTracksAreReleased() throws Exception {
        // The pool is a singleton shared with the rest of the application.
        BitmapPool pool = BitmapPool.getInstance();
        // TestMedia's pictures are black; the clip shows red at 10 s, its third five-second bucket.
        Bitmap picture = frame(pool, new ImageMediaPart(media.image(400, 300)), 0);
        MediaPath clip = media.video(20000, 320, 180, false);
        Bitmap red = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The frame is registered at 10,000,000 µs, which is 10 s, the start of bucket 2 when
        // buckets are five seconds long.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 10_000_000L, red);
        ImageMediaPart clipPart = new ImageMediaPart(clip);
        Bitmap clipFrame = frame(pool, clipPart, 2);

        // Both frames must come back cropped to the thumbnail size: the picture with a black
        // centre and the clip with a red bottom-right corner.
        int width = TrackStyle.getThumbWidth(), height = TrackStyle.getThumbHeight();
        assertEquals(List.of(width, height, Color.BLACK, width, height, Color.RED),
                List.of(picture.getWidth(), picture.getHeight(), picture.getPixel(width / 2, height / 2),
                        clipFrame.getWidth(), clipFrame.getHeight(), clipFrame.getPixel(width - 1, height - 1)));

        // A frame the cache lets go is recycled at once; release recycles the rest after the
        // requests queued before it.
        ResourceManager.CachedFrame cached = new ResourceManager.CachedFrame(clip.getPath(), 2);
        cached.setBitmap(clipFrame);
        // Releasing the cached frame recycles its bitmap immediately.
        cached.release();
        assertTrue(clipFrame.isRecycled());
        // Releasing any tracks view frees the pool's frames, including the picture decoded
        // earlier.
        new Tracks(RuntimeEnvironment.getApplication()).release();
        Bitmap later = frame(pool, clipPart, 2);
        // Checked only after the later request returned, because release recycles once the
        // requests queued before it have finished.
        assertTrue(picture.isRecycled());
        // A frame decoded after the release stays usable.
        assertFalse(later.isRecycled());
    }
}
