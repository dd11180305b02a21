package biz.renvania.videoeditor.maker.picslide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.materialtracks.ResourceManager;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.materials.VideoTextureMaterial;
import biz.renvania.videoeditor.maker.picslide.view.track.VideoTrack;
import audio.RecordedAudioPart;
import media.AudioMediaPart;

/**
 * The timeline as the editor hosts it: a PicSlideTracksView in an activity, fed by a project.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PicSlideApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class PicSlideTracksViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final TestMedia media = new TestMedia(folder);
    private final List<String> calls = new ArrayList<>();
    private MyProjectX project;
    private PicSlideTracksView tracks;
    private final PlayTime playTime = new PlayTime();

    /** Records what the timeline asks of the editor. */
    private final PicSlideTracksView.PicoShowTracksListener listener = new PicSlideTracksView.PicoShowTracksListener() {
        @Override public void onPausePlay() { calls.add("pause"); }
        @Override public void changePartTime(long time) { calls.add("changePartTime " + time); }
        @Override public void onUpdateSelectVideoPart(MaterialPart part) { calls.add("updateSelect"); }
        @Override public void moveToTime(long time) { calls.add("moveTo " + time); }
        @Override public void changeCutEnable(boolean isCutEnable) { calls.add("cut " + isCutEnable); }
        @Override public void cancelVideoTrack() { calls.add("cancelVideo"); }
        @Override public void cancelAudioTrack() { calls.add("cancelAudio"); }
        @Override public void onAddVideoClick() { calls.add("addVideo"); }
        @Override public void onAddAudioClick() { calls.add("addAudio"); }
        // As the editor does: a tapped track is selected, a cancel clears the selection.
        @Override public void onCancelSelect() { calls.add("cancelSelect"); tracks.unSelectMaterial(); }
        @Override public void onClickPart(MaterialPart part) { calls.add("click"); tracks.selectTracksPart(part); }
        @Override public void onCancelSelectTrack() { calls.add("cancelTrack"); }
        @Override public void seekPlayTime(long time, boolean isAffirm) { calls.add("seek " + time + " " + isAffirm); }
        @Override public void onClickTransition(MaterialPart videoPartHolder) { calls.add("transition"); }
        @Override public void stopRecording() { calls.add("stopRecording"); }
    };

    @Before
    public void setUp() {
        project = new MyProjectX();
    }

    private MaterialPart clip(int width, int height) throws Exception {
        return VideoTextureMaterial.createMaterial(media.image(width, height));
    }

    /** Hosts the view the way the editor does and shows the project in it. */
    private void host() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        tracks = new PicSlideTracksView(activity);
        root.addView(tracks, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600));
        activity.setContentView(root);
        project.addProjectEventListener(tracks);
        tracks.setPlayerTime(playTime);
        tracks.setPicoShowTracksListener(listener);
        tracks.iniTracks(project);
        settle();
    }

    /** Lets the dispose executor and the main looper run what was queued, animations included. */
    private void settle() {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            tracks.getDisposeExecutor().execute(done::countDown);
            try {
                assertTrue(done.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private long downTime;
    private long eventTime;

    /** One finger event on the timeline, eventTime ms after the last one. */
    private void touch(int action, float x, float y, long after) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after));
        eventTime = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = eventTime;
        }
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        tracks.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A drag by dx in steps of step px, every interval ms, lifted after the last step. */
    private void drag(float x, float y, float dx, float step, long interval) {
        touch(MotionEvent.ACTION_DOWN, x, y, 0);
        for (float moved = step; moved <= Math.abs(dx); moved += step) {
            touch(MotionEvent.ACTION_MOVE, x + Math.signum(dx) * moved, y, interval);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y, interval);
    }

    /**
     * Two fingers on the timeline's middle row, spread from one span to the next. The detector
     * starts on the first move and zooms by the ratio of the later ones.
     */
    private void pinch(float... spans) {
        float cx = 540, cy = 300;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        int[] actions = new int[spans.length + 2];
        actions[0] = MotionEvent.ACTION_DOWN;
        actions[1] = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        for (int i = 2; i < actions.length - 1; i++) {
            actions[i] = MotionEvent.ACTION_MOVE;
        }
        actions[actions.length - 1] = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        downTime = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            float span = spans[Math.max(0, Math.min(i - 1, spans.length - 1))];
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = cx - span / 2;
            coords[0].y = cy;
            coords[1].x = cx + span / 2;
            coords[1].y = cy;
            int count = i == 0 ? 1 : 2;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            eventTime = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(downTime, eventTime, actions[i], count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            tracks.dispatchTouchEvent(event);
            event.recycle();
        }
        touch(MotionEvent.ACTION_UP, cx - spans[spans.length - 1] / 2, cy, 20);
    }

    /** Draws the timeline once, as the screen would; the buttons are placed when drawn. */
    private void draw() {
        tracks.draw(new Canvas(Bitmap.createBitmap(tracks.getWidth(), tracks.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A tap at a point of the timeline's canvas (x) and of the screen (y). */
    private void tap(double canvasX, double y) {
        float x = (float) (canvasX - tracks.getXScroll() + tracks.getStartLocation());
        touch(MotionEvent.ACTION_DOWN, x, (float) y, 0);
        touch(MotionEvent.ACTION_UP, x, (float) y, 50);
        settle();
    }

    /** The zoom, in px per second, as the clips row has it. */
    private float scale() {
        return tracks.videoTracks.get(0).getPxTimeScale();
    }

    /** The seeks asked of the editor since the last look. */
    private List<String> seeks() {
        List<String> seeks = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith("seek ")) {
                seeks.add(call);
            }
        }
        calls.clear();
        return seeks;
    }

    private MaterialPart text(long start, long end) {
        TextMaterial text = new TextMaterial();
        text.setText("hello");
        text.setStartTime(start);
        text.setEndTime(end);
        return new TextWrapper(text);
    }

    private MaterialPart music(long start, long end) throws Exception {
        MediaPath path = media.video(10000, 0, 0, true);
        AudioMaterial audio = new RecordedAudioPart();
        audio.setMediaPart(new AudioMediaPart(new MediaPath(path.getPath(), MediaPath.MediaType.AUDIO), start, end));
        audio.setStartTime(start);
        audio.setEndTime(end);
        return audio;
    }

    /** The kinds of track in each row, in order. */
    private String rows() {
        List<String> kinds = new ArrayList<>();
        for (List<? extends BaseTrack> row : List.of(tracks.mixStreamers, tracks.videoTracks, tracks.audioStreamers)) {
            StringBuilder kind = new StringBuilder();
            for (BaseTrack track : row) {
                kind.append(track.getClass().getSimpleName().charAt(0));
            }
            kinds.add(kind.toString());
        }
        return String.join("|", kinds);
    }

    @Test
    public void theRowsShowWhatTheProjectHoldsAndFollowEachChange() throws Exception {
        project.getVideoLayer().addChild(clip(400, 300));
        project.getVideoLayer().addChild(clip(300, 400));
        MaterialPart text = text(0, 2000);
        project.getRootMaterial().addChild(text);
        host();
        assertEquals("T|VV|", rows());

        project.getRootMaterial().addChild(music(500, 3000));
        settle();
        assertEquals("T|VV|A", rows());
        ProjectXMeo before = project.createMemento();
        project.getRootMaterial().delChild(text);
        project.getVideoLayer().addChild(clip(200, 200));
        settle();
        assertEquals("|VVV|A", rows());
        // Undo: the snapshot comes back and the editor tells the change as a restore.
        project.restoreFromMemento(before);
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("restore_from_draft"));
        settle();
        assertEquals("T|VV|A", rows());
    }

    @Test
    public void scrollFlingAndPinchMoveThePlayheadAndSeekThePreview() throws Exception {
        project.getVideoLayer().addChild(VideoTextureMaterial.createMaterial(media.video(20000, 320, 180, false)));
        project.getVideoLayer().addChild(VideoTextureMaterial.createMaterial(media.video(20000, 320, 180, false)));
        host();
        float scale = scale();
        calls.clear();

        // A slow drag 120 px to the left: the preview follows, and is confirmed on lifting.
        drag(540, 300, -120, 10, 40);
        long now = tracks.getNowTime();
        assertEquals((long) (120 / scale * 1000), now);
        List<String> seeks = seeks();
        assertEquals("seek " + now + " true", seeks.get(seeks.size() - 1));
        assertTrue(seeks.contains("seek " + now + " false"));

        // A fling keeps going after the finger is up.
        drag(540, 300, -200, 50, 10);
        long lifted = tracks.getNowTime();
        settle();
        assertTrue(tracks.getNowTime() > lifted);
        now = tracks.getNowTime();

        // Spreading two fingers zooms in around the playhead; a zoom past 85 dp/s is refused.
        pinch(600, 700, 1050);
        assertEquals(scale * 1.5f, scale(), 0.5f);
        assertEquals(now, tracks.getNowTime());
        float zoomed = scale();
        pinch(600, 700, 3000);
        assertEquals(zoomed, scale(), 0.01f);
    }

    @Test
    public void aTapSelectsAClipAndASecondTapDeselectsIt() throws Exception {
        MaterialPart first = clip(400, 300);
        project.getVideoLayer().addChild(first);
        project.getVideoLayer().addChild(clip(300, 400));
        host();
        draw();
        VideoTrack track = tracks.videoTracks.get(0);
        float y = track.getTopValue() + track.getTrackHeight() / 2 - 10;
        calls.clear();

        tap(track.getLeftValue() + 30, y);
        assertEquals(first, tracks.getSelectMaterial());
        tap(track.getLeftValue() + 30, y);
        assertEquals(null, tracks.getSelectMaterial());
        assertEquals(List.of("pause", "click", "seek 0 true", "pause", "cancelSelect", "seek 0 true"), calls);
    }

    @Test
    public void aClipReachingPastBothScreenEdgesFromTheLeftOneKeepsItsThumbnails() throws Exception {
        MediaPath video = media.video(20000, 320, 180, false);
        project.getVideoLayer().addChild(VideoTextureMaterial.createMaterial(video));
        host();
        // Zoomed in, the clip is wider than the screen; a slow drag of half the screen puts its
        // left edge on the screen's left edge.
        pinch(600, 700, 1050);
        drag(1000, 300, -tracks.getStartLocation(), 10, 40);
        settle();
        assertFalse(ResourceManager.getInstance().getFrames(video.getPath()).isEmpty());
    }
}
