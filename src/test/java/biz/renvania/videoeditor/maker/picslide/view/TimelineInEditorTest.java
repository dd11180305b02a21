package biz.renvania.videoeditor.maker.picslide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import biz.renvania.videoeditor.maker.picslide.view.track.VideoTrack;
import biz.renvania.videoeditor.maker.picslide.widgets.TransitionsView;

import com.fentalix.mediafilemanage.VideoManageActivity;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;

import mobi.alriro.ffplayerlib.core.ImageItemInfo;

/** The timeline inside the editor: what its buttons and its playhead ask of VideoActivityX. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TimelineInEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final TestMedia media = new TestMedia(folder);
    private ActivityController<VideoActivityX> controller;
    private VideoActivityX editor;
    private PicSlideTracksView tracks;

    /** Opens the editor on two pictures of 2 s each, as the gallery does. */
    @Before
    public void open() throws Exception {
        SelectMediaAdapter.videoManageSelect.clear();
        for (int i = 0; i < 2; i++) {
            MediaPath picture = media.image(400, 400);
            ImageItemInfo info = new ImageItemInfo();
            info.setPath(picture.getPath());
            info.setType(1);
            SelectMediaAdapter.videoManageSelect.add(new MediaItemInfoHolder(info));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivityX.class);
        controller = Robolectric.buildActivity(VideoActivityX.class, intent).setup().visible();
        editor = controller.get();
        tracks = editor.getTracksView();
        settle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        SelectMediaAdapter.videoManageSelect.clear();
    }

    /** Lets the draft and timeline workers and the main looper run what was queued. */
    private void settle() {
        for (int i = 0; i < 3; i++) {
            CountDownLatch drafts = new CountDownLatch(1);
            ProjectDraftXHolder.SaveMementosToDraft(null, drafts::countDown);
            CountDownLatch worker = new CountDownLatch(1);
            tracks.getDisposeExecutor().execute(worker::countDown);
            try {
                assertTrue(drafts.await(5, TimeUnit.SECONDS));
                assertTrue(worker.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /** Draws the timeline once, as the screen would; its buttons are placed when drawn. */
    private void draw() {
        tracks.draw(new Canvas(Bitmap.createBitmap(tracks.getWidth(), tracks.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A tap at a point of the timeline's canvas (x) and of the view (y). */
    private void tap(double canvasX, float y) {
        float x = (float) (canvasX - tracks.getXScroll() + tracks.getStartLocation());
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        tracks.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        tracks.dispatchTouchEvent(event);
        event.recycle();
        settle();
    }

    private void seek(long time) {
        editor.getPlayView().seekPlayTime(time);
        settle();
    }

    @Test
    public void theButtonBetweenTwoClipsOpensTheTransitions() {
        VideoTrack first = tracks.videoTracks.get(0);
        seek(2000);
        draw();
        System.out.println("xs=" + tracks.getXScroll() + " start=" + tracks.getStartLocation() + " w=" + tracks.getWidth()
                + " h=" + tracks.getHeight() + " right=" + first.getRightValue() + " top=" + first.getTopValue()
                + " th=" + first.getTrackHeight() + " btns=" + tracks.transButtons.size());
        tap(first.getRightValue(), first.getTopValue() + first.getTrackHeight() / 2f);
        System.out.println("panel=" + editor.getPanelBox().getChildCount() + " started=" + shadowOf(editor).peekNextStartedActivity());
        assertTrue(editor.getPanelBox().getChildAt(0) instanceof TransitionsView);
    }
}
