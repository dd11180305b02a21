/*
 * Robolectric tests that open the video editor activity through EditorTests and then drive it with
 * clicks, synthetic touch events and lifecycle calls. The editor starts either on pictures left in
 * the gallery's picks or on a draft already placed in ProjectDraftXHolder. Every test opens the
 * editor through start, which keeps the ActivityController so that close can tear the editor down
 * afterwards. Any action whose effect is queued is followed by settle. Assertions read the
 * project, the tracks view, the touch view's panel and the draft's memento count, so each scenario
 * is checked both on screen and in the saved state.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.testing.EditorTests;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.materials.VideoLayerWrapper;
import biz.renvania.videoeditor.maker.picslide.materials.VideoTextureMaterial;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import biz.renvania.videoeditor.maker.picslide.view.materialtouch.MyMaterialTouchView;
import biz.renvania.videoeditor.maker.picslide.view.materialtouch.MyTransformPanel;
import biz.renvania.videoeditor.maker.picslide.view.materialtouch.TextTransformPanel;
import biz.renvania.videoeditor.maker.picslide.widgets.TextPromptDialog;
import biz.renvania.videoeditor.maker.picslide.widgets.VideoOperateView;
import biz.renvania.videoeditor.maker.picslide.view.ConnectWifiDialog;

import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;

import app.sync.KeyframeUtil;

/** The editor, started as the gallery and the Works tab start it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoActivityXTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TestMedia is given the per-test temporary folder, which the rule deletes after each test.
     */
    private final TestMedia media = new TestMedia(folder);
    /**
     * Kept so close can run the activity to destroyed; stays null in a test that fails before
     * start is reached.
     */
    private ActivityController<VideoActivityX> controller;
    private VideoActivityX editor;

    @Before
    public void reset() {
        // Both the gallery's picks and the watermark flag are static, so whatever an earlier test
        // left in them would otherwise carry into this one.
        SelectMediaAdapter.videoManageSelect.clear();
        SysConfig.IS_RESUME_SHOW_WATERMARK = false;
    }

    @After
    public void close() {
        // Null when the test ended before an editor was opened; otherwise pause, stop and destroy
        // run in order so the next test starts without a live editor.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Leaves two pictures in the gallery's picks and opens the editor on them. */
    private void openNewProject() throws Exception {
        openNewProject(new Intent());
    }

    /**
     * Two 400 by 400 pictures become the picks, and the given intent carries any extras the test
     * wants the editor to read.
     */
    private void openNewProject(Intent intent) throws Exception {
        EditorTests.pickPictures(media, 2, 400, 400);
        start(intent);
    }

    private void start(Intent intent) {
        // Every test opens the editor here, so controller and editor are always set together and
        // the initial queued work has run before any assertion.
        controller = EditorTests.openEditor(intent);
        editor = controller.get();
        settle();
    }

    /** Lets the draft and timeline workers and the main looper run what was queued. */
    private void settle() {
        EditorTests.settle(editor, 3);
    }

    private void touch(View view, int action, float x, float y, long downTime) {
        // All events of one gesture carry the down event's time, as MotionEvent gestures do, while
        // the event time is the current clock and the meta state is 0; the event is recycled after
        // dispatch because obtain hands it out from a shared pool.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(View view, float x, float y) {
        // A down and an up at the same point and time with no move between, followed by settle so
        // the resulting selection change has landed before the caller asserts.
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        touch(view, MotionEvent.ACTION_UP, x, y, down);
        settle();
    }

    private Rect playRect() {
        // The area of the touch view where the picture is drawn; taps and drags aim at its centre
        // so they land on a clip.
        return ((MyMaterialTouchView) editor.findViewById(R.id.touch_view)).getPlayRect();
    }

    @Test
    public void newProjectIsBuiltFromThePicksAndSavedAsTheFirstDraft() throws Exception {
        // The video_scale extra is passed as a string and is expected to come back as the
        // project's aspect ratio, compared to within 0.0001.
        openNewProject(new Intent().putExtra("video_scale", "0.5625"));

        // Two pictures of 2 s each, one after the other.
        assertEquals(2, editor.getProject().getVideoLayer().getChildSize());
        long duration = editor.getProject().getDuration();
        // Two clips of 2000 ms make 4000, with 2 ms of slack either way; the single draft entry is
        // the first save of the new project, and the total label shows 4000 ms as 00:04.
        assertEquals(4000, duration, 2);
        assertEquals(1, ProjectDraftXHolder.GetProjectDraft().getDraftCount());
        assertEquals(4000, editor.getTracksView().getVideoTotalTime(), 2);
        assertEquals("00:04", ((TextView) editor.findViewById(R.id.view_control_total)).getText().toString());
        assertEquals(0.5625f, editor.getProject().getAspectRatio(), 0.0001f);
        // A static flag, read here to see that the play surface was started.
        assertTrue(VideoActivityX.playSurfaceRun);
    }

    @Test
    public void draftOpensInItsLastState() throws Exception {
        MyProjectX saved = new MyProjectX();
        // Built outside an editor: its changes must not reach the draft on their own.
        saved.disableAutoNotifyChange();
        // Three 300 by 200 pictures, each expected to last 2000 ms, so the restored project should
        // come to 6000 ms within 3 ms.
        for (int i = 0; i < 3; i++) {
            saved.getVideoLayer().addChild(new VideoLayerWrapper(VideoTextureMaterial.createMaterial(media.image(300, 200))));
        }
        ProjectDraftX draft = ProjectDraftX.CreateDraft();
        draft.pushMemento(saved.createMemento());
        // The holder is also where the Works tab leaves the draft it opens.
        ProjectDraftXHolder.SetProjectDraft(draft);

        // Type 4 is the same extra the Works tab puts on the intent when a draft row is tapped.
        start(new Intent().putExtra("project_type_key", 4));

        assertEquals(3, editor.getProject().getVideoLayer().getChildSize());
        assertEquals(6000, editor.getProject().getDuration(), 3);
        // Opening must keep the very same draft object and add no memento, so the count stays at
        // the one pushed above.
        assertSame(draft, ProjectDraftXHolder.GetProjectDraft());
        assertEquals(1, draft.getDraftCount());
    }

    @Test
    public void playButtonPlaysAndPausesAndTheEndStopsIt() throws Exception {
        openNewProject();
        View play = editor.findViewById(R.id.play_button);

        play.performClick();
        // After 1500 ms of main-looper time the playhead should be past 1000 ms but short of the
        // 4000 ms end, and the now label shows whole seconds, 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        long playing = editor.getPlayView().getPlayTime().getTimestamp();
        assertTrue(playing >= 1000 && playing < 4000);
        assertEquals("00:01", ((TextView) editor.findViewById(R.id.view_control_now)).getText().toString());
        assertTrue(editor.getTracksView().getNowTime() >= 1000);

        play.performClick();
        // The timestamp is read right after the pause click; 1000 ms more of idle time must leave
        // it unchanged.
        long paused = editor.getPlayView().getPlayTime().getTimestamp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(paused, editor.getPlayView().getPlayTime().getTimestamp());

        play.performClick();
        // 5000 ms of idle time is more than the rest of the 4000 ms project, so playback must stop
        // exactly at the project's duration and report that it is not playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(editor.getProject().getDuration(), editor.getPlayView().getPlayTime().getTimestamp());
        assertFalse(editor.getPlayView().getPlayTime().isPlaying());

        // The export screen needs the surface: released on pause, back on resume.
        editor.setReleaseSurface(true);
        // With release set, pause clears the static surface flag and resume sets it again.
        controller.pause();
        assertFalse(VideoActivityX.playSurfaceRun);
        controller.resume();
        assertTrue(VideoActivityX.playSurfaceRun);
    }

    @Test
    public void tapSelectsTheClipAndADragMovesItWithAKeyframe() throws Exception {
        openNewProject();
        View touchView = editor.findViewById(R.id.touch_view);
        Rect rect = playRect();
        // The playhead is still at the start, so the centre of the play area lies on this first
        // clip.
        MaterialPart first = editor.getProject().getVideoLayer().getChild(0);

        tap(touchView, rect.exactCenterX(), rect.exactCenterY());
        assertSame(first, editor.getSelectedMaterial());
        assertSame(first, editor.getTracksView().getSelectMaterial());
        assertTrue(((MyMaterialTouchView) touchView).getNowPanel() instanceof MyTransformPanel);

        // The keyframe button starts a keyframe layer; a drag then leaves a keyframe of its own.
        editor.findViewById(R.id.add_keyframe_button).performClick();
        settle();
        // 1000 ms lies inside the first clip's 0 to 2000 ms span, so the drag that follows edits
        // that clip.
        editor.getPlayView().seekPlayTime(1000);
        settle();
        float[] before = first.getTransform().getTranslation();
        long down = SystemClock.uptimeMillis();
        touch(touchView, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), down);
        // Five moves of 20 px each carry the pointer 100 px to the right, and the up lands at the
        // same +100 px.
        for (int i = 1; i <= 5; i++) {
            touch(touchView, MotionEvent.ACTION_MOVE, rect.exactCenterX() + 20 * i, rect.exactCenterY(), down);
        }
        touch(touchView, MotionEvent.ACTION_UP, rect.exactCenterX() + 100, rect.exactCenterY(), down);
        settle();
        // Compared to within 0.01, so any horizontal move counts as a change.
        assertNotEquals(before[0], first.getTransform().getTranslation()[0], 0.01f);
        assertEquals(2, KeyframeUtil.findKeyframeLayer(first).getChildSize());

        // A drag the system cancels, then a plain tap elsewhere in time, leaves no keyframe.
        editor.getPlayView().seekPlayTime(1500);
        settle();
        down = SystemClock.uptimeMillis();
        touch(touchView, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), down);
        touch(touchView, MotionEvent.ACTION_MOVE, rect.exactCenterX() + 40, rect.exactCenterY(), down);
        // ACTION_CANCEL ends the gesture without an up, and the tap that follows has no move;
        // neither may add to the two keyframes.
        touch(touchView, MotionEvent.ACTION_CANCEL, rect.exactCenterX() + 40, rect.exactCenterY(), down);
        tap(touchView, rect.exactCenterX(), rect.exactCenterY());
        assertEquals(2, KeyframeUtil.findKeyframeLayer(first).getChildSize());

        // y is half of the play area's top offset, but at least 1, so the tap falls above the
        // picture and must clear the selection in both the editor and the tracks view.
        tap(touchView, rect.exactCenterX(), Math.max(1, rect.top / 2f));
        assertNull(editor.getSelectedMaterial());
        assertNull(editor.getTracksView().getSelectMaterial());
    }

    @Test
    public void textGetsTheResizePanelAndAudioGetsNone() throws Exception {
        openNewProject();
        MyMaterialTouchView touchView = editor.findViewById(R.id.touch_view);
        TextMaterial words = new TextMaterial();
        words.setText("hello");
        words.setStartTime(0);
        // The text spans 0 to 2000 ms, the same span as the first clip.
        words.setEndTime(2000);
        TextWrapper text = new TextWrapper(words);
        editor.getProject().getRootMaterial().addChild(text);
        settle();

        // onClickPart is called directly rather than reached through a tap; text must get the text
        // transform panel.
        editor.onClickPart(text);
        settle();
        assertTrue(touchView.getNowPanel() instanceof TextTransformPanel);

        // An audio material gets no transform panel, so the touch view shows its material chooser
        // instead.
        editor.onClickPart(new AudioMaterial());
        settle();
        assertSame(touchView.getMaterialChooser(), touchView.getNowPanel());
    }

    @Test
    public void undoAndRedoStepThroughTheDraft() throws Exception {
        openNewProject();
        // Deleting the second clip pushes one memento, so the draft holds two; icon alpha shows
        // availability, 1 for enabled and 0.5 for dimmed.
        editor.getProject().getVideoLayer().delChild(1);
        settle();
        assertEquals(2, ProjectDraftXHolder.GetProjectDraft().getDraftCount());
        View undoIcon = editor.findViewById(R.id.undo_icon);
        View redoIcon = editor.findViewById(R.id.redo_icon);
        assertEquals(1f, undoIcon.getAlpha(), 0f);
        assertEquals(0.5f, redoIcon.getAlpha(), 0f);

        // Undo brings back the two-clip state and, now at the first memento, dims undo and lights
        // redo.
        editor.findViewById(R.id.undo_button).performClick();
        settle();
        assertEquals(2, editor.getProject().getVideoLayer().getChildSize());
        assertEquals(0.5f, undoIcon.getAlpha(), 0f);
        assertEquals(1f, redoIcon.getAlpha(), 0f);

        // Redo reapplies the deletion, and at the last memento redo is dimmed again.
        editor.findViewById(R.id.redo_button).performClick();
        settle();
        assertEquals(1, editor.getProject().getVideoLayer().getChildSize());
        assertEquals(0.5f, redoIcon.getAlpha(), 0f);
    }

    @Test
    public void watermarkStaysWhenTheAdCannotBeWatched() throws Exception {
        openNewProject();
        ImageView watermark = editor.findViewById(R.id.watermark_img);
        assertNotNull(watermark.getDrawable());
        assertNotNull(editor.getProject().getWatermarkHandler());

        // Playing first lets the check below see that opening the watermark prompt pauses
        // playback.
        editor.findViewById(R.id.play_button).performClick();
        editor.findViewById(R.id.btn_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof TextPromptDialog && prompt.isShowing());
        assertFalse(editor.getPlayView().getPlayTime().isPlaying());

        // Offline, no ad fills and the Wi-Fi prompt shows; the watermark stays.
        ConnectivityManager cm = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before OK is pressed.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, OK leads to the Wi-Fi dialog, while both the watermark handler and the
        // watermark layout remain.
        prompt.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConnectWifiDialog);
        assertNotNull(editor.getProject().getWatermarkHandler());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.watermark_layout).getVisibility());

        // Pro opens the billing screen.
        editor.findViewById(R.id.btn_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // no_water is the prompt's Pro choice; the activity it starts is read from the shadow's
        // queue of started activities.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_water).performClick();
        Intent billing = shadowOf(editor).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
    }

    @Test
    public void watermarkComesBackOnResumeWhenTheShareScreenAsks() throws Exception {
        openNewProject();
        // Cancelling through the play view removes the project's watermark handler, which is the
        // state the resume path must undo.
        editor.getPlayView().cancelWatermark();
        assertNull(editor.getProject().getWatermarkHandler());

        SysConfig.IS_RESUME_SHOW_WATERMARK = true;
        // The flag is consumed on resume: it must read false afterwards, so the watermark comes
        // back only once per request.
        controller.pause().resume();

        assertNotNull(editor.getProject().getWatermarkHandler());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.watermark_layout).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.watermark_img).getVisibility());
        assertFalse(SysConfig.IS_RESUME_SHOW_WATERMARK);
    }

    @Test
    public void clipButtonOpensTheClipUnderThePlayheadInThePanelBox() throws Exception {
        openNewProject();
        // 3000 ms falls in the second clip, 2000 to 4000 ms, so the clip button must select child
        // 1.
        editor.getPlayView().seekPlayTime(3000);
        settle();

        editor.findViewById(R.id.limit).performClick();
        settle();

        assertSame(editor.getProject().getVideoLayer().getChild(1), editor.getSelectedMaterial());
        // The clip's panel is expected as the first child of the panel box.
        assertTrue(editor.getPanelBox().getChildAt(0) instanceof VideoOperateView);

        // Another panel in between: the same clip's panel opens again.
        editor.findViewById(R.id.adjust).performClick();
        settle();
        editor.findViewById(R.id.limit).performClick();
        settle();
        assertTrue(editor.getPanelBox().getChildAt(0) instanceof VideoOperateView);
    }

    @Test
    public void backLeavesWithTheDraftSaved() throws Exception {
        openNewProject();
        ProjectDraftX draft = ProjectDraftXHolder.GetProjectDraft();
        // Deleting the first clip leaves one clip; the draft reference is taken beforehand so it
        // can still be read after the activity finishes.
        editor.getProject().getVideoLayer().delChild(0);
        settle();

        editor.onBackPressed();
        settle();

        assertTrue(editor.isFinishing());
        // A fresh project restored from the draft's current memento shows what back saved: one
        // clip.
        MyProjectX reopened = new MyProjectX();
        reopened.restoreFromMemento(draft.getNowMemento());
        assertEquals(1, reopened.getVideoLayer().getChildSize());
    }
}
