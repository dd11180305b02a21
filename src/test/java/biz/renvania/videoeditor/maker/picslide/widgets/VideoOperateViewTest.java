/*
 * Tests the clip toolbar and its panels. A VideoOperateView is bound to a clip of a fresh
 * MyProjectX and opens each panel into a FrameLayout used as the panel box, while its two
 * listeners record every callback as a string in calls for later checks. Buttons are found by
 * their visible label, seek bars are driven through their own change listener, and the custom
 * adjust bar is touched at an x computed from its track. Two tests run the real editor activity
 * and tear it down themselves. Tests that save or undo drafts reset the static draft manager by
 * reflection and wait on the draft worker with latches, since that work runs off the main thread.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.mask.PlaySpeedDecor;
import app.sync.SyncAction;
import audio.ExtractedAudioPart;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.testing.EditorTests;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.materials.VideoLayerWrapper;
import biz.renvania.videoeditor.maker.picslide.materials.VideoTextureMaterial;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXManager;
import biz.renvania.videoeditor.maker.picslide.resources.BlendMananger;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import common.AppContextHolder;
import media.AudioMediaPart;
import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import player.VideoPlayer;

/**
 * The clip toolbar and its panels, built as the editor builds them: a VideoOperateView bound to a
 * clip of a MyProjectX, opening its panels into the editor's panel box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PicSlideApplication.class)
public class VideoOperateViewTest {

    /**
     * Holds the generated pictures and videos and is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TestMedia media;
    private Activity activity;
    private MyProjectX project;
    private VideoLayerMaterial layer;
    private FrameLayout box;
    /**
     * Shared with every toolbar this test opens; tests set it to place the playhead before tapping
     * Split.
     */
    private final PlayTime playTime = new PlayTime();
    /**
     * Each callback appends a short string here, so tests assert on what was called without mocks.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static app context is set before the media and the project are created below.
        AppContextHolder.context = activity.getApplication();
        media = new TestMedia(folder);
        project = new MyProjectX();
        layer = project.getVideoLayer();
        // A plain FrameLayout handed to bind as the panel box, so panels the toolbar opens appear
        // as its children.
        box = new FrameLayout(activity);
        activity.setContentView(box);
    }

    /** What the editor does when a clip is selected. */
    private VideoOperateView open(MaterialPart part) {
        VideoOperateView view = new VideoOperateView(activity, new VideoPlayer() {
        });
        // Toolbar callbacks: back, pause and selection, the last recorded with the selected part's
        // start time.
        view.setPartOperateListener(new PartOperateView.PartOperateListener() {
            @Override
            public void onBack() {
                calls.add("back");
            }

            @Override
            public void onVideoPause() {
                calls.add("pause");
            }

            @Override
            public void selectPart(MaterialPart videoPart) {
                calls.add("select " + videoPart.getStartTime());
            }
        });
        // Media callbacks: seeks are recorded with their time and selection with the class name,
        // so a select from this listener (select ExtractedAudioPart) can be told from one from the
        // other listener (select 1000).
        view.setMediaPartEditListener(new VideoOperateView.MediaPartEditListener() {
            @Override
            public void onClickAudioVideoSeparation() {
            }

            @Override
            public void seekTime(long times) {
                calls.add("seek " + times);
            }

            @Override
            public void selectPart(MaterialPart materialPart) {
                calls.add("select " + materialPart.getClass().getSimpleName());
            }

            @Override
            public void updateSelectPart(MaterialPart materialPart) {
            }
        });
        // The same playTime and box go to every toolbar, so a new toolbar sees the playhead a test
        // has set and opens its panels into the same box.
        view.bind(project, part, playTime, box);
        return view;
    }

    /**
     * Reads each button's label, in on-screen order, from the toolbar's buttons_layout.
     */
    private static List<String> labels(View toolbar) {
        List<String> labels = new ArrayList<>();
        ViewGroup buttons = toolbar.findViewById(R.id.buttons_layout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            labels.add(((TextView) buttons.getChildAt(i).findViewById(R.id.text_view)).getText().toString());
        }
        return labels;
    }

    /**
     * Taps the first button whose label matches exactly; a missing label fails with the labels
     * that are there.
     */
    private static void click(View toolbar, String label) {
        ViewGroup buttons = toolbar.findViewById(R.id.buttons_layout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (label.equals(((TextView) button.findViewById(R.id.text_view)).getText().toString())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label + " in " + labels(toolbar));
    }

    /** A drag on a seek bar that ends at the given progress. */
    private static void drag(SeekBar bar, int progress) {
        // Calls start, setProgress and stop in the order a finger drag would. When the bar already
        // shows the target, setProgress reports no change, so only start and stop reach the
        // listener; the second volume drag relies on this.
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private static void touch(View view, int action, float x) {
        // Both times are the current uptime and y is fixed at 5, so only the action and x vary.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0));
    }

    /** A drag on the adjust bar, whose track (10dp to 230dp, centre 120dp) is measured when drawn. */
    private static void dragAdjust(BidirectionalSeekBar bar, int value) {
        // Drawing once lets the bar measure its track before the touch.
        bar.draw(new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888)));
        float dp = bar.getResources().getDisplayMetrics().density;
        // Maps -100..100 onto the 10dp..230dp track: 50 gives 120 + 55 = 175 dp and -50 gives 65
        // dp, then the result is scaled by the screen density.
        float x = (120 + 110 * value / 100f) * dp;
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
    }

    /** A clip of the video layer, made as the editor makes it. */
    private MaterialPart photo() throws Exception {
        // A 400x300 picture placed as a video-layer clip.
        return new VideoLayerWrapper(VideoTextureMaterial.createMaterial(media.image(400, 300)));
    }

    private MaterialPart video(boolean sound) throws Exception {
        // A 5000 ms, 1280x720 video, with or without a sound track.
        return new VideoLayerWrapper(VideoTextureMaterial.createMaterial(media.video(5000, 1280, 720, sound)));
    }

    private PipWrapper pip() throws Exception {
        // The same kind of picture, but as a PipWrapper that tests add to the root material
        // instead of the video layer.
        return new PipWrapper(VideoTextureMaterial.createMaterial(media.image(400, 300)));
    }

    @Test
    public void selectingAClipShowsTheButtonsOfItsKindAndBackClosesPanelThenToolbar() throws Exception {
        // Each kind of clip gets its own buttons: photos have Anim and Duration, videos Speed,
        // Volume, Fade and Extract audio, and a PipWrapper Blend.
        MaterialPart photo = photo();
        MaterialPart clip = video(true);
        layer.addChild(photo, clip);
        PipWrapper pip = pip();
        project.getRootMaterial().addChild(pip);

        assertEquals(List.of("Delete", "Copy", "Split", "Anim", "Duration", "Adjust", "Filter", "Transform"), labels(open(photo)));
        assertEquals(List.of("Delete", "Copy", "Split", "Adjust", "Filter", "Speed", "Volume", "Fade", "Extract audio", "Transform"),
                labels(open(clip)));
        assertEquals(List.of("Delete", "Copy", "Split", "Blend", "Adjust", "Filter", "Transform"), labels(open(pip)));

        VideoOperateView toolbar = open(clip);
        click(toolbar, "Adjust");
        // Opening a panel adds exactly one child to the box.
        assertEquals(1, box.getChildCount());
        // The first back closes only the panel and does not tell the listener; the second reaches
        // onBack.
        toolbar.handleBack();
        assertEquals(0, box.getChildCount());
        assertFalse(calls.contains("back"));
        toolbar.handleBack();
        assertTrue(calls.contains("back"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theEditorOpensTheClipToolbarOfTheSelectedClipAndBackClosesPanelThenToolbar() throws Exception {
        // The editor opens on two pictures, and idling runs its posted setup before a clip is
        // selected.
        ActivityController<VideoActivityX> controller = EditorTests.openEditor(media, 2);
        VideoActivityX editor = controller.get();
        ShadowLooper.idleMainLooper();

        // Selecting the first picture puts its toolbar, with the photo buttons, as the panel box's
        // first child.
        editor.selectMaterial(editor.getProject().getVideoLayer().getChild(0));
        FrameLayout panelBox = editor.getPanelBox();
        VideoOperateView toolbar = (VideoOperateView) panelBox.getChildAt(0);
        assertEquals(List.of("Delete", "Copy", "Split", "Anim", "Duration", "Adjust", "Filter", "Transform"), labels(toolbar));

        click(toolbar, "Transform");
        assertNotNull(panelBox.findViewById(R.id.btn_rotate));
        // The first back press removes the Transform panel but keeps the same toolbar instance;
        // the second closes the toolbar and clears the selection.
        editor.onBackPressed();
        assertEquals(null, panelBox.findViewById(R.id.btn_rotate));
        assertSame(toolbar, panelBox.getChildAt(0));
        editor.onBackPressed();
        assertEquals(0, panelBox.getChildCount());
        assertEquals(null, editor.getSelectedMaterial());
        // This class has no @After, so the activity and the static gallery selection are cleaned
        // up here.
        controller.pause().stop().destroy();
        SelectMediaAdapter.videoManageSelect.clear();
    }

    @Test
    public void splitCopyAndDeleteFollowTheTimeline() throws Exception {
        MaterialPart first = photo();
        MaterialPart second = photo();
        layer.addChild(first, second);
        // Two pictures of 2000 ms each, with the toolbar on the first.
        VideoOperateView toolbar = open(first);

        // Too near the end, or inside a transition: nothing happens. In the middle: the tail
        // follows and is selected.
        playTime.setTime(1950);
        // At 1950 the playhead is 50 ms from the first picture's end at 2000, which is too close
        // to split.
        click(toolbar, "Split");
        assertEquals(2, layer.getChildSize());
        VideoTransMaterial trans = new VideoTransMaterial(GPUFilterType.NOFILTER);
        trans.setStartTime(1500);
        trans.setEndTime(2000);
        // A transition over 1500-2000 now covers the playhead at 1800.
        layer.addMaterial(trans);
        playTime.setTime(1800);
        click(toolbar, "Split");
        assertEquals(2, layer.getChildSize());
        layer.delMaterial(trans);
        playTime.setTime(1000);
        // At 1000 the first picture now ends there, and its tail becomes child 1, selected through
        // the toolbar listener by its start time.
        click(toolbar, "Split");
        assertEquals(3, layer.getChildSize());
        assertEquals(1000, first.getEndTime());
        assertTrue(calls.contains("select " + layer.getChild(1).getStartTime()));

        // The toolbar is still bound to the first picture, now 1000 ms long, so Copy adds a fourth
        // clip.
        click(toolbar, "Copy");
        assertEquals(4, layer.getChildSize());
        assertEquals(first.getDuration(), layer.getChild(1).getDuration());

        // Delete takes the clip out and selects the one that slid into its place; the editor's
        // undo brings it back from the draft the deletion was saved to.
        Field manager = ProjectDraftXManager.class.getDeclaredField("draftManager");
        // Clearing the static draftManager by reflection gives this test a fresh manager; it is
        // cleared again at the end.
        manager.setAccessible(true);
        manager.set(null, null);
        ProjectDraftXHolder.SetProjectDraft(ProjectDraftX.CreateDraft("Clips"));
        // The starting state is saved before the deletion so that undo has a state to return to.
        project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        awaitDrafts();
        // Waiting before and after the deletion makes sure its save has finished before the layer
        // is checked.
        click(toolbar, "Delete");
        awaitDrafts();
        assertEquals(3, layer.getChildSize());
        assertFalse(layer.getIndexOfChild(first) >= 0);
        // The clip after the deleted one slides to start at 0.
        assertEquals(0, layer.getChild(0).getStartTime());
        CountDownLatch undone = new CountDownLatch(1);
        // Undo finishes on another thread and counts down the latch; the 10 s limit fails the test
        // instead of hanging it.
        ProjectDraftXHolder.UndoOperation(project, undone::countDown);
        assertTrue(undone.await(10, TimeUnit.SECONDS));
        assertEquals(4, project.getVideoLayer().getChildSize());
        manager.set(null, null);
    }

    /** Waits until the draft worker has run everything queued before. */
    private static void awaitDrafts() throws InterruptedException {
        // The save carries no project and serves only as a marker whose callback counts down when
        // the worker reaches it.
        CountDownLatch done = new CountDownLatch(1);
        ProjectDraftXHolder.SaveMementosToDraft(null, done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void rotateAndFlipAreSentWhenTheTransformPanelCloses() throws Exception {
        // The shared list of logged events is cleared so that only this test's events are counted.
        List<Pair<String, Bundle>> logged = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        logged.clear();
        MaterialPart clip = video(false);
        layer.addChild(clip);
        VideoOperateView toolbar = open(clip);

        click(toolbar, "Transform");
        box.findViewById(R.id.btn_rotate).performClick();
        box.findViewById(R.id.btn_flip_vertical).performClick();
        // Rotate and flip change the clip at once: it is at 90 degrees before the panel closes.
        assertEquals(90f, clip.getTransform().getRotation(), 0.01f);
        // Done closes the panel and sends a single event naming both kinds of change, not one
        // event per tap.
        box.findViewById(R.id.btn_bottom_done).performClick();

        assertEquals(0, box.getChildCount());
        assertEquals(1, logged.size());
        assertEquals("Video_Transform", logged.get(0).first);
        assertEquals("Transform_Flip_Rotate", logged.get(0).second.getString("Transform_type"));
    }

    @Test
    public void speedBarSetsTheClipSpeedSnapsToNormalAndClampsItsTransition() throws Exception {
        // A 2000 ms video after a 2000 ms picture; the 800 ms transition over 1200-2000 ends at
        // the picture's end.
        MaterialPart clip = new VideoLayerWrapper(VideoTextureMaterial.createMaterial(media.video(2000, 1280, 720, false)));
        layer.addChild(photo(), clip);
        VideoTransMaterial trans = new VideoTransMaterial(GPUFilterType.NOFILTER);
        trans.setStartTime(1200);
        trans.setEndTime(2000);
        layer.addMaterial(trans);
        VideoOperateView toolbar = open(clip);

        click(toolbar, "Speed");
        SeekBar bar = box.findViewById(R.id.seek_bar);
        // Progress 300 is 2x: above 200 each 100 adds 1x, so 220 later shows 1.20X.
        drag(bar, 300);
        // The speed change lives in a PlaySpeedDecor, found on the clip with a SyncAction.
        SyncAction find = new SyncAction(PlaySpeedDecor.class, layer.getChild(1));
        layer.getChild(1).acceptAction(find);
        PlaySpeedDecor decor = (PlaySpeedDecor) find.getResult();
        assertNotNull(decor);
        assertEquals(2f, decor.getSpeedMultiple(), 0.001f);
        assertEquals("2.00X", ((TextView) box.findViewById(R.id.tv_progress)).getText().toString());
        // Changing the speed seeks to the decor's start.
        assertTrue(calls.contains("seek " + decor.getStartTime()));
        // At 2x the clip lasts 1000 ms, so its transition may take 1000 / 2 - 100 = 400 ms.
        assertEquals(1, layer.getMaterialSize());
        assertEquals(400, layer.getMaterial(0).getDuration());
        // The shortened transition still ends where the picture ends.
        assertEquals(layer.getChild(0).getEndTime(), layer.getMaterial(0).getEndTime());

        drag(bar, 220);
        assertEquals("1.20X", ((TextView) box.findViewById(R.id.tv_progress)).getText().toString());
        // 190 lands near 200 and is pulled to exactly 200 and 1x.
        drag(bar, 190);
        assertEquals(200, bar.getProgress());
        assertEquals(1f, decor.getSpeedMultiple(), 0.001f);
    }

    @Test
    public void keyframesOfASpeedChangedClipPlayAtTheirOwnTimes() throws Exception {
        MaterialPart clip = video(false);
        layer.addChild(photo(), clip);
        VideoOperateView toolbar = open(clip);
        click(toolbar, "Speed");
        // At 2x the 5000 ms video starting at 2000 plays until 4500, so keyframes at 2001 and 3001
        // fall inside it.
        drag(box.findViewById(R.id.seek_bar), 300);
        // As the keyframe button does: a layer on the clip, then a keyframe at the playhead.
        KeyframeLayerMaterial keyframes = new KeyframeLayerMaterial();
        clip.addMaterial(keyframes);
        // The first keyframe keeps the clip's scale as it is then; the scale is set to 3 before
        // the second.
        project.addKeyframe(clip, new PlayTime().setTime(2001));
        clip.getTransform().setScale(3, 3);
        project.addKeyframe(clip, new PlayTime().setTime(3001));

        // Halfway between the keyframes in play time is halfway in the clip's own time too.
        project.getRootMaterial().updatePlayTime(new PlayTime().setTime(2501));
        // Updating from the root applies the keyframes at play time 2501, midway between the two.
        assertEquals(2f, clip.getTransform().getScale()[0], 0.01f);
        // The keyframe added at play time 3001 is found again at 3001, as the layer's second
        // child.
        assertSame(keyframes.getChild(1), keyframes.getKeyframe(3001));
    }

    @Test
    public void adjustAndFilterAreKeptOnTheClip() throws Exception {
        MaterialPart photo = photo();
        layer.addChild(photo);
        VideoOperateView toolbar = open(photo);

        click(toolbar, "Adjust");
        // Moving to 50 sets sharpen to 750 and -50 sets 250: 5 per step either side of 500.
        dragAdjust(box.findViewById(R.id.seek_bar), 50);
        // With a clip, the adjustment is kept as the clip's first material.
        AdjustFilterMaterial adjust = (AdjustFilterMaterial) photo.getMaterial(0);
        assertEquals(750, adjust.getSharpenProgress());
        toolbar.handleBack();
        // From the project tools (no clip) the adjustment is for all: it sits on the video layer.
        NormalAdjustBarView forAll = new NormalAdjustBarView(activity, project, null, playTime);
        dragAdjust(forAll.findViewById(R.id.seek_bar), -50);
        assertEquals(250, ((AdjustFilterMaterial) layer.getMaterial(0)).getSharpenProgress());

        click(toolbar, "Filter");
        RecyclerView list = box.findViewById(R.id.recyclerView);
        // Measuring and laying out the list makes the RecyclerView create its item views; without
        // it getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.getChildAt(2).findViewById(R.id.filter_icon).performClick();
        FilterMaterial filter = null;
        // AdjustFilterMaterial also passes instanceof FilterMaterial, so it is skipped to find the
        // chosen filter.
        for (int i = 0; i < photo.getMaterialSize(); i++) {
            if (photo.getMaterial(i) instanceof FilterMaterial && !(photo.getMaterial(i) instanceof AdjustFilterMaterial)) {
                filter = (FilterMaterial) photo.getMaterial(i);
            }
        }
        assertNotNull(filter);
        // Confirm closes the panel and records the filter's display name under its id.
        box.findViewById(R.id.tipConfirmTextView).performClick();
        assertEquals(0, box.getChildCount());
        assertEquals("Refreshing", project.getNamesContainer().get(filter.getId()));
    }

    @Test
    public void blendOpacityAndPhotoAnimation() throws Exception {
        PipWrapper pip = pip();
        project.getRootMaterial().addChild(pip);
        VideoOperateView toolbar = open(pip);
        click(toolbar, "Blend");
        RecyclerView modes = box.findViewById(R.id.recycler_view);
        modes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 1080, 200);
        // The third blend mode, index 2, must match BlendMananger's resource at index 2.
        modes.getChildAt(2).performClick();
        assertEquals(BlendMananger.getInstance(activity).getRes(2).getBlendMode(), pip.getBlendMode());
        SeekBar alpha = box.findViewById(R.id.seek_bar);
        // Opacity follows progress / 100: 35 gives 0.35.
        alpha.setProgress(35);
        assertEquals(0.35f, pip.getAlpha(), 0.001f);
        box.findViewById(R.id.btn_cancel).performClick();
        assertEquals(0, box.getChildCount());

        MaterialPart first = photo();
        MaterialPart second = photo();
        layer.addChild(first, second);
        toolbar = open(first);
        click(toolbar, "Anim");
        RecyclerView grid = box.findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        // The second animation in the grid goes to the first photo only, so the two photos differ.
        grid.getChildAt(1).performClick();
        VideoTextureMaterial firstPhoto = (VideoTextureMaterial) first.getMainMaterial();
        VideoTextureMaterial secondPhoto = (VideoTextureMaterial) second.getMainMaterial();
        assertNotNull(firstPhoto.getAnimType());
        assertFalse(firstPhoto.getAnimType() == secondPhoto.getAnimType());
        // "All" gives every photo the chosen animation.
        box.findViewById(R.id.btn_flex).performClick();
        assertSame(firstPhoto.getAnimType(), secondPhoto.getAnimType());
    }

    @Test
    public void videoSoundVolumeFadeAndExtract() throws Exception {
        MaterialPart clip = video(true);
        layer.addChild(clip);
        // The clip's sound is taken from the project before the toolbar opens and checked after
        // each panel.
        AudioMediaPart sound = project.getAudioFromMaterial(clip);
        VideoOperateView toolbar = open(clip);

        click(toolbar, "Volume");
        // Progress 40 gives volume 0.4.
        drag(box.findViewById(R.id.seek_bar), 40);
        assertEquals(0.4f, sound.getVolume(), 0.001f);
        // ok_img closes the Volume panel.
        box.findViewById(R.id.ok_img).performClick();
        // Touched again without moving, the bar keeps the volume it shows.
        click(toolbar, "Volume");
        drag(box.findViewById(R.id.seek_bar), 40);
        assertEquals(0.4f, sound.getVolume(), 0.001f);
        box.findViewById(R.id.ok_img).performClick();

        // 40% of 5000 ms is 2000 ms of fade at each end; a second tap takes the fades off.
        click(toolbar, "Fade");
        assertEquals(2000, sound.getFadeDuration());
        assertTrue(labels(toolbar).contains("Fade on"));
        // While fades are set, the button reads Fade on.
        click(toolbar, "Fade on");
        assertEquals(0, sound.getFadeDuration());

        Field manager = ProjectDraftXManager.class.getDeclaredField("draftManager");
        manager.setAccessible(true);
        // A fresh draft manager, then a wait so that nothing queued earlier lands on the new
        // draft.
        manager.set(null, null);
        awaitDrafts();
        ProjectDraftX draft = ProjectDraftX.CreateDraft("Extract");
        ProjectDraftXHolder.SetProjectDraft(draft);
        // The starting state is the draft's first save; the extraction is its second.
        project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        awaitDrafts();
        click(toolbar, "Extract audio");
        awaitDrafts();
        // The clip's own sound is muted, while the extracted part, added last to the root, stays
        // unmuted.
        assertTrue(sound.isMuted());
        MaterialPart extracted = project.getRootMaterial().getChild(project.getRootMaterial().getChildSize() - 1);
        assertTrue(extracted instanceof ExtractedAudioPart);
        assertFalse(((AudioMediaPart) extracted.getMediaPart()).isMuted());
        // Selection comes through the media listener, so it is recorded by class name.
        assertTrue(calls.contains("select ExtractedAudioPart"));
        // The extraction is one saved state, and one undo takes it back.
        assertEquals(2, draft.getDraftCount());
        CountDownLatch undone = new CountDownLatch(1);
        ProjectDraftXHolder.UndoOperation(project, undone::countDown);
        assertTrue(undone.await(10, TimeUnit.SECONDS));
        // After undo the last root child is no longer the extracted part.
        assertFalse(project.getRootMaterial().getChild(project.getRootMaterial().getChildSize() - 1) instanceof ExtractedAudioPart);
        manager.set(null, null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theEditorSelectsTheExtractedSoundOnItsNewTrack() throws Exception {
        // One 400x400 picture is picked, then a 5000 ms video of type 2 joins the same static
        // selection, and the editor opens from it with an empty intent.
        EditorTests.pickPictures(media, 1, 400, 400);
        ImageItemInfo info = new ImageItemInfo();
        info.setPath(media.video(5000, 1280, 720, true).getPath());
        info.setType(2);
        SelectMediaAdapter.videoManageSelect.add(new MediaItemInfoHolder(info));
        ActivityController<VideoActivityX> controller = EditorTests.openEditor(new Intent());
        VideoActivityX editor = controller.get();
        // settle lets the editor finish its setup before the video, child 1, is selected.
        EditorTests.settle(editor, 3);

        editor.selectMaterial(editor.getProject().getVideoLayer().getChild(1));
        click(editor.getPanelBox().getChildAt(0), "Extract audio");
        EditorTests.settle(editor, 3);
        MaterialPart root = editor.getProject().getRootMaterial();
        MaterialPart extracted = root.getChild(root.getChildSize() - 1);
        assertTrue(extracted instanceof ExtractedAudioPart);
        // The extracted part is both the last root child and the tracks view's selection.
        assertSame(extracted, editor.getTracksView().getSelectMaterial());
        controller.pause().stop().destroy();
        SelectMediaAdapter.videoManageSelect.clear();
    }

    @Test
    public void photoDurationChangesThePhotoOrEveryPhoto() throws Exception {
        MaterialPart first = photo();
        MaterialPart second = photo();
        layer.addChild(first, second);
        VideoOperateView toolbar = open(first);

        click(toolbar, "Duration");
        SeekBar bar = box.findViewById(R.id.seek_bar);
        // The bar opens at 15 for a 2000 ms picture.
        assertEquals(15, bar.getProgress());
        // 25 gives 3000 ms and 5 later gives 1000 ms, 100 ms per step; at first only the bound
        // picture changes.
        drag(bar, 25);
        assertEquals(3000, first.getDuration());
        assertEquals(2000, second.getDuration());

        // select_bg makes the bar apply to every picture, so both become 1000 ms.
        box.findViewById(R.id.select_bg).performClick();
        drag(bar, 5);
        assertEquals(1000, first.getDuration());
        assertEquals(1000, second.getDuration());
        box.findViewById(R.id.btn_bottom_done).performClick();
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void stickerToolbarOffersBlendOnlyForAPictureSticker() throws Exception {
        PipWrapper sticker = pip();
        project.getRootMaterial().addChild(sticker);
        SimpleOperateView toolbar = new SimpleOperateView(activity);
        toolbar.bind(project, sticker, playTime, box);
        // Binding twice must not duplicate the buttons.
        toolbar.bind(project, sticker, playTime, box);
        assertEquals(List.of("Delete", "Copy", "Split", "Blend"), labels(toolbar));

        click(toolbar, "Blend");
        assertEquals(1, box.getChildCount());
        // Cancel closes the blend panel.
        box.findViewById(R.id.btn_cancel).performClick();
        assertEquals(0, box.getChildCount());

        // A clip wrapped as VideoLayerWrapper instead of PipWrapper loses Blend.
        toolbar.updateMaterial(photo());
        assertEquals(List.of("Delete", "Copy", "Split"), labels(toolbar));
    }
}
