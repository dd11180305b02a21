package biz.renvania.videoeditor.maker.picslide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.testing.EditorTests;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.view.track.VideoTrack;
import biz.renvania.videoeditor.maker.picslide.widgets.SimpleOperateView;
import biz.renvania.videoeditor.maker.picslide.widgets.TransitionsView;
import biz.renvania.videoeditor.maker.picslide.widgets.VideoOperateView;

import com.fentalix.mediafilemanage.VideoManageActivity;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;

import app.media.materials.MaterialFactory;
import media.AudioMediaPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

import util.DensityUtil;

/** The timeline inside the editor: what its buttons and its playhead ask of VideoActivityX. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
// The timeline's buttons take taps only while their paint is visible: under the legacy graphics
// shadow a new Paint answers alpha 0, so the real graphics run here.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        controller = EditorTests.openEditor(media, 2);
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
        EditorTests.settle(editor, 3);
    }

    /** Draws the timeline once, as the screen would; its buttons are placed when drawn. */
    private void draw() {
        tracks.draw(new Canvas(Bitmap.createBitmap(tracks.getWidth(), tracks.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The view x of a point of the timeline's canvas. */
    private float screenX(double canvasX) {
        return (float) (canvasX - tracks.getXScroll() + tracks.getStartLocation());
    }

    private long downTime;

    private void touch(int action, float x, float y, long after) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after));
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        tracks.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap at a point of the view. */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y, 0);
        touch(MotionEvent.ACTION_UP, x, y, 50);
        settle();
    }

    @Test
    public void theButtonBetweenTwoClipsOpensTheTransitions() {
        VideoTrack first = tracks.videoTracks.get(0);
        editor.moveToTime(2000);
        settle();
        draw();

        // The button sits on the joint, over the clips' right edge, at the row's middle.
        tap(screenX(first.getRightValue()), first.getTopValue() + first.getTrackHeight() / 2f);
        assertTrue(editor.getPanelBox().getChildAt(0) instanceof TransitionsView);
        assertNull(shadowOf(editor).peekNextStartedActivity());
    }

    @Test
    public void theAddButtonOpensTheGalleryForMoreClips() {
        VideoTrack last = tracks.videoTracks.get(1);
        editor.moveToTime(1000);
        settle();
        draw();

        // Past the screen's right edge, the add button waits pinned at the row's right end.
        tap(tracks.getWidth() - 60, last.getTopValue() + last.getTrackHeight() / 2f);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(VideoManageActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(VideoManageActivity.TYPE_ADD_CLIP, gallery.requestCode);
        assertEquals(VideoManageActivity.TYPE_ADD_CLIP, gallery.intent.getIntExtra(VideoManageActivity.GALLERY_TYPE_KEY, 0));
    }

    @Test
    public void splitIsAllowedOnlyWithAtLeast100msOfTheClipOnEachSide() {
        editor.moveToTime(1000);
        settle();
        // The open clip toolbar's Split follows the rule.
        editor.selectMaterial(editor.getProject().getVideoLayer().getChild(0));
        assertTrue(editor.isCutEnable());
        assertTrue(splitEnabled());
        // 10 ms before the first clip's end, then 50 ms into the second: no split.
        editor.moveToTime(1990);
        settle();
        assertFalse(editor.isCutEnable());
        assertFalse(splitEnabled());
        editor.moveToTime(1000);
        settle();
        editor.moveToTime(2050);
        settle();
        assertFalse(editor.isCutEnable());
        assertFalse(splitEnabled());
        editor.moveToTime(2150);
        settle();
        assertTrue(editor.isCutEnable());
        assertTrue(splitEnabled());
    }

    /** Whether the open toolbar's Split takes presses (a disabled one has no click handler of its own). */
    private boolean splitEnabled() {
        return ((View) EditorTests.find(editor.getPanelBox(), "Split").getParent()).getId() == R.id.buttons_layout;
    }

    @Test
    public void aTappedEffectGetsItsToolbarAndAPictureInPictureTheClipToolbar() throws Exception {
        FilterMaterial effect = new FilterMaterial(GPUFilterType.VIDEO_SCANLINES);
        effect.setStartTime(0);
        effect.setEndTime(2000);
        editor.getProject().getRootMaterial().addChild(effect);
        PipWrapper pip = MaterialFactory.createPipWrapper(media.image(400, 300), 2000);
        editor.getProject().getRootMaterial().addChild(pip);
        editor.moveToTime(1000);
        settle();

        // The effect gets the toolbar stickers get (Delete, Copy, Split), the picture-in-picture the clip toolbar.
        BaseTrack track = track(effect);
        tap(400, (float) (track.getTopValue() + track.getTrackHeight() / 2f - tracks.getYScroll()));
        assertSame(effect, editor.getSelectedMaterial());
        assertTrue(editor.getPanelBox().getChildAt(0) instanceof SimpleOperateView);
        track = track(pip);
        tap(400, (float) (track.getTopValue() + track.getTrackHeight() / 2f - tracks.getYScroll()));
        assertSame(pip, editor.getSelectedMaterial());
        assertTrue(editor.getPanelBox().getChildAt(0) instanceof VideoOperateView);
    }

    @Test
    public void theRightThumbTrimsAClipDownToItsMinimumWidth() {
        VideoTrack first = tracks.videoTracks.get(0);
        MaterialPart clip = editor.getProject().getVideoLayer().getChild(0);
        editor.moveToTime(1000);
        settle();
        float y = first.getTopValue() + first.getTrackHeight() / 2f;
        tap(screenX(first.getLeftValue() + 60), y);
        float scale = first.getPxTimeScale();

        // Dragged far to the left, the thumb stops at the track's smallest width, 15 dp.
        dragRightThumb(first, -600);
        long min = (long) (DensityUtil.dp2px(editor, 15) / scale * 1000);
        long duration = editor.getProject().getVideoLayer().getChild(0).getDuration();
        assertTrue(duration + " ms", duration >= min && duration < min + 10 / scale * 1000);
        assertEquals(duration, editor.getProject().getVideoLayer().getChild(1).getStartTime(), 2);
        // The trimmed clip stays in its place in the video layer.
        assertSame(editor.getProject().getVideoLayer(), clip.getParent());
        assertEquals(0, editor.getProject().getVideoLayer().getIndexOfChild(clip));
    }

    @Test
    public void aLongPressedClipMovesBehindTheNext() {
        MaterialPart first = editor.getProject().getVideoLayer().getChild(0);
        VideoTrack track = tracks.videoTracks.get(0);
        editor.moveToTime(1000);
        settle();
        float y = track.getTopValue() + track.getTrackHeight() / 2f;

        // Held past the long-press time, the clip follows the finger to the right and drops.
        longDrag(540, y, 300, 0);
        assertEquals(2, editor.getProject().getVideoLayer().getChildSize());
        assertSame(first, editor.getProject().getVideoLayer().getChild(1));
    }

    @Test
    public void theBeatButtonMarksThePlayheadAndTheRulerReadsTheTime() {
        editor.moveToTime(1000);
        settle();

        editor.findViewById(R.id.add_stuck_button).performClick();
        settle();
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(tracks.getWidth(), tracks.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        tracks.draw(canvas);
        // The marker line is placed as it is drawn, at the playhead; the label reads "mm:ss.S / mm:ss".
        assertEquals(1, tracks.stuckStreamers.size());
        assertEquals(tracks.videoTracks.get(0).getRightValue() / 2, tracks.stuckStreamers.get(0).getLeftValue(), 1);
        assertTrue(texts.toString(), texts.contains("00:01.0 / 00:04"));
        // The digit after the point is the tenth of a second.
        editor.moveToTime(1550);
        settle();
        texts.clear();
        tracks.draw(canvas);
        assertTrue(texts.toString(), texts.contains("00:01.5 / 00:04"));
    }

    @Test
    public void aLongPressedTextMovesAlongItsRow() {
        MaterialPart text = text(0, 1000);
        editor.moveToTime(500);
        settle();
        BaseTrack track = tracks.mixStreamers.get(0);
        float scale = tracks.videoTracks.get(0).getPxTimeScale();

        // Held, then dragged one second to the right.
        longDrag(540, (float) (track.getTopValue() + track.getTrackHeight() / 2f - tracks.getYScroll()), scale, 0);
        assertEquals(1000, text.getStartTime(), 30);
        assertEquals(2000, text.getEndTime(), 30);
    }

    @Test
    public void aLongPressedTextOrAudioMovesIntoAnotherRowAndOnTop() throws Exception {
        // In each half, A and B share the first row, and C, which overlaps B, has the next.
        MaterialPart[] texts = {text(0, 1000), text(1500, 2500), text(2000, 3000)};
        MaterialPart[] sounds = {music(0, 1000), music(1500, 2500), music(2000, 3000)};
        editor.moveToTime(500);
        settle();
        RootMaterial root = editor.getProject().getRootMaterial();
        for (MaterialPart[] parts : List.of(texts, sounds)) {
            BaseTrack a = track(parts[0]), c = track(parts[2]);
            double scroll = parts == texts ? tracks.getYScroll() : tracks.getAudioYScroll();

            // A, dragged onto C's row, joins it and comes after C in the project.
            longDrag(540, (float) (a.getTopValue() + a.getTrackHeight() / 2f - scroll), 0, c.getTopValue() - a.getTopValue());
            assertEquals(c.getTopValue(), a.getTopValue(), 0);
            assertEquals(root.getIndexOfChild(parts[2]) + 1, root.getIndexOfChild(parts[0]));
            assertEquals(0, parts[0].getStartTime());
        }
    }

    @Test
    public void anAudioTrackTrimmedByItsThumbKeepsOneSecond() throws Exception {
        // At 1000-2500 on the timeline, the last 1.5 s of its sound: the file's times differ.
        MaterialPart music = music(1000, 2500);
        ((AudioMediaPart) music.getMediaPart()).setTrimTime(8500, 10000);
        editor.moveToTime(2000);
        settle();
        BaseTrack track = track(music);
        tap(400, (float) (track.getTopValue() + track.getTrackHeight() / 2f - tracks.getAudioYScroll()));
        assertSame(music, tracks.getSelectMaterial());

        dragRightThumb(track, -600);
        assertEquals(2000, music.getEndTime());
        assertEquals(2000, music.getMediaPart().getEndTime());
        assertEquals(9500, music.getMediaPart().getMediaEndTime());
        // Drawn out again, it stops where its sound ends.
        dragRightThumb(track, 600);
        assertEquals(2500, music.getEndTime(), 15);
        assertEquals(10000, music.getMediaPart().getMediaEndTime(), 15);
    }

    /** Holds the finger on a point past the long-press time, then drags it by (dx, dy) and lets go. */
    private void longDrag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y, 0);
        touch(MotionEvent.ACTION_MOVE, x, y, 700);
        for (int i = 1; i <= 17; i++) {
            touch(MotionEvent.ACTION_MOVE, x + dx / 17 * i, y + dy / 17 * i, 20);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + dy, 20);
        settle();
    }

    /** A text of the project's root, from start to end. */
    private MaterialPart text(long start, long end) {
        TextMaterial words = new TextMaterial();
        words.setText("hello");
        words.setStartTime(start);
        words.setEndTime(end);
        TextWrapper text = new TextWrapper(words);
        editor.getProject().getRootMaterial().addChild(text);
        return text;
    }

    /** A music of the project's root, from start to end, cut from the start of a 10 s sound. */
    private MaterialPart music(long start, long end) throws Exception {
        AudioMaterial music = new AudioMaterial();
        MediaPath sound = media.video(10000, 0, 0, true);
        music.setMediaPart(new AudioMediaPart(new MediaPath(sound.getPath(), MediaPath.MediaType.AUDIO), 0, end - start));
        music.setStartTime(start);
        music.setEndTime(end);
        editor.getProject().getRootMaterial().addChild(music);
        return music;
    }

    /** The timeline's track for a material of the mix or audio half. */
    private BaseTrack track(MaterialPart part) {
        for (BaseTrack track : tracks.getAllStreamerTrackList()) {
            if (track.getPart() == part) {
                return track;
            }
        }
        throw new AssertionError(part);
    }

    /** Drags the selected track's right thumb by dx in slow 5 px steps. */
    private void dragRightThumb(BaseTrack track, float dx) {
        draw();
        float y = (float) (track.getTopValue() + track.getTrackHeight() / 2f);
        float thumb = track.getRightValue() + 60;
        while (!track.selectRightThumb(thumb, y)) {
            thumb--;
        }
        float x = screenX(thumb);
        y -= tracks.getYScroll();
        touch(MotionEvent.ACTION_DOWN, x, y, 0);
        for (int i = 1; i < Math.abs(dx) / 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x + Math.signum(dx) * 5 * i, y, 20);
        }
        touch(MotionEvent.ACTION_MOVE, x + dx, y, 40);
        touch(MotionEvent.ACTION_UP, x + dx, y, 40);
        settle();
    }

    @Test
    public void aTextEndSnapsToThePlayheadAndKeepsHalfASecond() {
        MaterialPart text = text(0, 2000);
        editor.moveToTime(1000);
        settle();
        BaseTrack track = tracks.mixStreamers.get(0);
        float scale = tracks.videoTracks.get(0).getPxTimeScale();
        tap(400, (float) (track.getTopValue() + track.getTrackHeight() / 2f - tracks.getYScroll()));
        assertSame(text, tracks.getSelectMaterial());

        // Let go 20 px right of the playhead (within 10 dp), the end lands on it.
        dragRightThumb(track, -(scale - 20));
        assertEquals(1000, text.getEndTime());
        // Pushed far past the start, the text keeps its minimum of 500 ms.
        dragRightThumb(track, -400);
        assertEquals(500, text.getEndTime());
    }

    @Test
    public void aTextEndSnapsToABeatMarker() {
        editor.moveToTime(1000);
        settle();
        editor.findViewById(R.id.add_stuck_button).performClick();
        MaterialPart text = text(0, 2000);
        editor.moveToTime(300);
        settle();
        BaseTrack track = tracks.mixStreamers.get(0);
        float scale = tracks.videoTracks.get(0).getPxTimeScale();
        tap(screenX(scale), (float) (track.getTopValue() + track.getTrackHeight() / 2f - tracks.getYScroll()));
        assertSame(text, tracks.getSelectMaterial());

        // Slowly (under 2 dp an event) to 8 px (under 4 dp) past the marker at 1 s: the end sticks to it.
        dragRightThumb(track, -(scale - 8));
        assertEquals(1000, text.getEndTime());
    }
}
