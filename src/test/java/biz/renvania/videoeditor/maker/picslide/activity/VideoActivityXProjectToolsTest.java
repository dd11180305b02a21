/*
 * Exercises the editor's project-wide tools on a project of three 400x300 pictures: aspect ratio,
 * background, the global adjust bar, transitions and the effect panel. Each test opens a tool from
 * its button, lays the panel box out at 1080x1600 so the lists bind their rows, then clicks or
 * touches a row and checks the materials in the project tree and the events the listener added in
 * open has recorded. idle drains the main looper for a fixed span of clock time, while pump steps
 * the clock in 10 ms slices for tests where the preview plays and idle would not return.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import static biz.renvania.ffplayerlibx.testing.EditorTests.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BgWrapper;
import biz.renvania.ffplayerlibx.testing.EditorTests;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.resources.BgColorImageRes;
import biz.renvania.videoeditor.maker.picslide.view.VideoPlayViewX;
import biz.renvania.videoeditor.maker.picslide.widgets.BidirectionalSeekBar;
import biz.renvania.videoeditor.maker.picslide.widgets.ColorSelectView;
import biz.renvania.videoeditor.maker.picslide.widgets.EffectView;
import biz.renvania.videoeditor.maker.picslide.widgets.RatioBgAdjustView;
import biz.renvania.videoeditor.maker.picslide.widgets.TransitionsView;

/** The project tools of the editor: ratio, background, global adjust, transitions and effects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoActivityXProjectToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<VideoActivityX> controller;
    private VideoActivityX editor;
    private MyProjectX project;
    /**
     * Every ProjectEvent fired after setup, in order; tests clear it just before the action whose
     * events they check.
     */
    private final List<ProjectX.ProjectEvent> events = new ArrayList<>();

    @Before
    public void open() throws Exception {
        // Three 400x300 pictures are picked before the editor opens with an empty intent; the
        // first clip's shape is the 4:3 the Keep ratio later returns to.
        EditorTests.pickPictures(new TestMedia(folder), 3, 400, 300);
        controller = EditorTests.openEditor(new Intent());
        editor = controller.get();
        project = editor.getProject();
        idle(400);
        // The listener is added after the first idle, so events from loading the project stay out
        // of the list.
        project.addProjectEventListener((p, event) -> events.add(event));
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due within it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper for ms of clock time in 10 ms steps, at most 20 due tasks a step: while
     * the preview plays, the timeline's repaint loop posts itself again at once, so idleFor would
     * never return. The short sleeps let the effect panel's 30 ms ticker thread post its ticks.
     */
    private static void pump(long ms) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // For ms = 3600 this is 360 steps; the cap of 20 tasks a step keeps a task that reposts
        // itself from holding a single step forever.
        for (long t = 0; t < ms; t += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(2);
            for (int k = 0; k < 20 && !looper.isIdle(); k++) {
                looper.runOneTask();
            }
        }
    }

    /**
     * Sends one single-pointer event, with down time and event time both now and meta state 0,
     * straight to the view and then recycles it; a press needs separate DOWN and UP calls.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lays the panel box out at the screen's size so the lists bind their rows. */
    private void layOut() {
        // Measured and laid out twice with a 50 ms idle between, so rows bound after the first
        // pass are measured and placed by the second.
        View box = editor.getPanelBox();
        box.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        box.layout(0, 0, 1080, 1600);
        idle(50);
        box.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        box.layout(0, 0, 1080, 1600);
    }

    private static View row(RecyclerView list, int position) {
        // Only rows laid out on screen have a holder; a missing one fails with the position in the
        // message instead of a NullPointerException.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /**
     * Counts direct materials of parent only, by isInstance so subclasses count too; nested
     * materials are not searched.
     */
    private int count(MaterialPart parent, Class<?> type) {
        int n = 0;
        for (int i = 0; i < parent.getMaterialSize(); i++) {
            if (type.isInstance(parent.getMaterial(i))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void ratioSixteenNineLetterboxesThePreviewAndIsSaved() {
        editor.findViewById(R.id.adjust).performClick();
        assertNotNull(child(editor.getPanelBox(), RatioBgAdjustView.class));
        layOut();
        VideoPlayViewX preview = editor.getPlayView();
        View player = preview.findViewById(R.id.player_view);
        editor.findViewById(R.id.tab_range16x9).performClick();
        // The ratio is width over height, 16 / 9 ≈ 1.778, compared with a tolerance of 0.0001.
        assertEquals(16f / 9f, project.getAspectRatio(), 0.0001f);
        assertTrue(events.contains(ProjectX.ProjectEvent.ASPECT_RATIO_CHANGE));
        assertTrue(events.contains(ProjectX.ProjectEvent.SAVE_TO_DRAFT));
        idle(100);
        // The preview box is 1080x756: 16:9 fills its width, 1080 * 9 / 16 = 608 high (letterbox).
        assertEquals(1080, preview.getWidth());
        assertEquals(756, preview.getHeight());
        assertEquals(1080, player.getWidth());
        assertEquals(608, player.getHeight());
        assertEquals(608, preview.getShowHeight());
        // Keep takes the first clip's shape: 400x300, so 4:3 fills the height, 756 * 4 / 3 = 1008 wide.
        editor.findViewById(R.id.tab_keep).performClick();
        assertEquals(4f / 3f, project.getAspectRatio(), 0.0001f);
        idle(100);
        assertEquals(1008, player.getWidth());
        assertEquals(756, player.getHeight());
    }

    @Test
    public void blurGoesOnEveryClipAndAColourOnTheRootAndClosingSaves() {
        editor.findViewById(R.id.background).performClick();
        layOut();
        RecyclerView grid = editor.getPanelBox().findViewById(R.id.recycler_view);
        // Row 0 of the grid is expected to put exactly one BgWrapper on each clip of the video
        // layer.
        row(grid, 0).performClick();
        VideoLayerMaterial layer = project.getVideoLayer();
        for (int i = 0; i < layer.getChildSize(); i++) {
            assertEquals(1, count(layer.getChild(i), BgWrapper.class));
        }
        ColorSelectView colours = editor.getPanelBox().findViewById(R.id.color_select_view);
        // The centre tap comes first; the colour checked below is the one chosen by the later tap
        // on the first swatch.
        touch(colours, MotionEvent.ACTION_DOWN, colours.getWidth() / 2f, colours.getHeight() / 2f);
        touch(colours, MotionEvent.ACTION_UP, colours.getWidth() / 2f, colours.getHeight() / 2f);
        // A tap just inside the first swatch's right edge picks that swatch: it starts 6dp in and
        // the swatches share the width less 12dp.
        float dp = colours.getResources().getDisplayMetrics().density;
        // The first swatch ends at 6dp plus one share of the width less 12dp; 2 px are taken off
        // to land inside it. At xxhdpi the density is 3, so 6dp is 18 px.
        float x = 6 * dp + (colours.getWidth() - 12 * dp) / ColorSelectView.PALETTE.length - 2;
        touch(colours, MotionEvent.ACTION_DOWN, x, colours.getHeight() / 2f);
        touch(colours, MotionEvent.ACTION_UP, x, colours.getHeight() / 2f);
        idle(200);
        assertTrue(project.getBackgroundRes() instanceof BgColorImageRes);
        assertEquals(Color.parseColor(ColorSelectView.PALETTE[0]), ((BgColorImageRes) project.getBackgroundRes()).getColor());
        // A colour background is one BgWrapper on the root material, not one per clip.
        assertEquals(1, count(project.getRootMaterial(), BgWrapper.class));
        events.clear();
        // Back is expected to close the panel, leaving the box empty, and to save a draft.
        editor.findViewById(R.id.back_button).performClick();
        assertTrue(events.contains(ProjectX.ProjectEvent.SAVE_TO_DRAFT));
        assertEquals(0, editor.getPanelBox().getChildCount());
    }

    @Test
    public void theAdjustTabAdjustsTheWholeVideoLayer() {
        editor.findViewById(R.id.adjust).performClick();
        editor.findViewById(R.id.tab_adjust).performClick();
        layOut();
        BidirectionalSeekBar bar = editor.getPanelBox().findViewById(R.id.seek_bar);
        // The bar is drawn once into a 300x40 bitmap before it is touched, so whatever it works
        // out while drawing is in place for the touch.
        bar.draw(new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888)));
        // 120dp plus half of 110dp is 175dp, 525 px at density 3; that tap is expected to give a
        // sharpen progress of 750.
        float x = (120 + 110 * 50 / 100f) * bar.getResources().getDisplayMetrics().density;
        touch(bar, MotionEvent.ACTION_DOWN, x, 10);
        touch(bar, MotionEvent.ACTION_UP, x, 10);
        // The adjust filter sits on the video layer itself, at material index 0, not on each clip.
        assertEquals(1, count(project.getVideoLayer(), AdjustFilterMaterial.class));
        assertEquals(750, ((AdjustFilterMaterial) project.getVideoLayer().getMaterial(0)).getSharpenProgress());
    }

    @Test
    public void aTransitionButtonAddsOneAndApplyToAllDoesEveryJointInOneChange() throws Exception {
        VideoLayerMaterial layer = project.getVideoLayer();
        MaterialPart first = layer.getChild(0);
        // Opens the transition panel for the joint after the first clip directly, without a button
        // click.
        editor.onClickTransition(first);
        TransitionsView panel = child(editor.getPanelBox(), TransitionsView.class);
        assertNotNull(panel);
        layOut();
        RecyclerView grid = panel.findViewById(R.id.recycler_view);
        // Row 1 is expected to add one transition at material index 0 that ends where the first
        // clip ends.
        row(grid, 1).performClick();
        assertEquals(1, count(layer, VideoTransMaterial.class));
        MaterialPart trans = layer.getMaterial(0);
        assertEquals(first.getEndTime(), trans.getEndTime());
        // Clips 0-2000, 2001-4001, 4002-6002. TransitionsView's room is the smaller of the first
        // clip's end since the previous end (2000 - 0) and the third clip's start since that end
        // (4002 - 2000): 2000, which holds its full 1100. The video layer then ties it to its clip
        // and tells it the clip's timing, which keeps it within half of each neighbouring clip
        // (VideoTransMaterial.calcTransitionDuration): min(2000, 2001) / 2 = 1000.
        assertEquals(1000, trans.getEndTime() - trans.getStartTime());

        events.clear();
        panel.findViewById(R.id.btn_flex).performClick();
        // Apply to all finishes asynchronously; the wait stops at the first MATERIAL_CHANGE or
        // gives up after 50 rounds of a 20 ms sleep and 20 ms of looper time, about 2 seconds.
        for (int i = 0; i < 50 && !events.contains(ProjectX.ProjectEvent.MATERIAL_CHANGE); i++) {
            Thread.sleep(20);
            idle(20);
        }
        // Two joints between three clips; the last clip has none.
        assertEquals(2, count(layer, VideoTransMaterial.class));
        // Exactly one MATERIAL_CHANGE shows both transitions went in as a single change, not one
        // per joint.
        int changes = 0;
        for (ProjectX.ProjectEvent e : events) {
            if (e == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
                changes++;
            }
        }
        assertEquals(1, changes);

        events.clear();
        // Done is expected to save a draft.
        panel.findViewById(R.id.btn_bottom_done).performClick();
        assertTrue(events.contains(ProjectX.ProjectEvent.SAVE_TO_DRAFT));
    }

    @Test
    public void aTapAddsAThreeSecondEffectOfTheItemsKind() {
        editor.findViewById(R.id.cd_text).performClick();
        EffectView panel = child(editor.getPanelBox(), EffectView.class);
        assertNotNull(panel);
        layOut();
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        // 3 is a frame (Closing1), 5 a filter (MirrorLeft).
        View frameRow = row(list, 3);
        // DOWN and UP are sent with no looper time between them, so the press counts as a tap and
        // not as a long press.
        touch(frameRow, MotionEvent.ACTION_DOWN, 5, 5);
        touch(frameRow, MotionEvent.ACTION_UP, 5, 5);
        // The newest effect is the root's last child; it may be the frame itself or a wrapper
        // whose main material is one, so both are accepted.
        MaterialPart added = project.getRootMaterial().getChild(project.getRootMaterial().getChildSize() - 1);
        assertTrue(added.getMainMaterial() instanceof CanvasFrameMaterial || added instanceof CanvasFrameMaterial);
        assertEquals(3000, added.getEndTime() - added.getStartTime());

        // A tap on a filter replaces the panel's frame with a filter of the same length.
        View filterRow = row(list, 5);
        touch(filterRow, MotionEvent.ACTION_DOWN, 5, 5);
        touch(filterRow, MotionEvent.ACTION_UP, 5, 5);
        // The replacement is again the root's last child, and 3000 matches the frame's length.
        MaterialPart filter = project.getRootMaterial().getChild(project.getRootMaterial().getChildSize() - 1);
        assertTrue(filter.getMainMaterial() instanceof FilterMaterial || filter instanceof FilterMaterial);
        assertEquals(3000, filter.getEndTime() - filter.getStartTime());
    }

    @Test
    public void selectingATabInTheEffectPanelLeavesTheListWhereItIs() {
        editor.findViewById(R.id.cd_text).performClick();
        EffectView panel = child(editor.getPanelBox(), EffectView.class);
        layOut();
        // A tab from a new TabLayout is passed to onTabSelected directly, so only the panel's
        // reaction to the selection is checked.
        TabLayout tabs = new TabLayout(editor);
        panel.onTabSelected(tabs.newTab().setText("Mirror"));
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        // The first child is still adapter position 0, so selecting the tab did not scroll the
        // list.
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
    }

    @Test
    public void noTransitionWhereTheRoomIsTooShort() {
        VideoLayerMaterial layer = project.getVideoLayer();
        MaterialPart first = layer.getChild(0);
        // A first clip of 0-230 leaves a room of 230, under the 240 a transition needs.
        first.setEndTime(230);
        editor.onClickTransition(first);
        TransitionsView panel = child(editor.getPanelBox(), TransitionsView.class);
        layOut();
        // Row 1 is the same row that adds a transition in the longer case, so only the room
        // differs.
        row(panel.findViewById(R.id.recycler_view), 1).performClick();
        assertEquals(0, count(layer, VideoTransMaterial.class));
    }

    @Test
    public void aLongPressGrowsTheEffectWhileThePreviewPlaysAndStopsOnRelease() throws Exception {
        editor.findViewById(R.id.cd_text).performClick();
        EffectView panel = child(editor.getPanelBox(), EffectView.class);
        layOut();
        View filterRow = row(panel.findViewById(R.id.recyclerView), 5);
        // DOWN with no UP starts a long press; pump then gives the 30 ms ticker and the playing
        // preview 3.6 s of clock time.
        touch(filterRow, MotionEvent.ACTION_DOWN, 5, 5);
        pump(3600);
        MaterialPart root = project.getRootMaterial();
        MaterialPart effect = root.getChild(root.getChildSize() - 1);
        assertTrue(effect instanceof FilterMaterial);
        assertTrue(editor.getPlayView().getPlayTime().isPlaying());
        long held = effect.getEndTime() - effect.getStartTime();
        // More than 3000 shows the hold grew the effect past the fixed length a tap gives.
        assertTrue("held " + held, held > 3000);

        touch(filterRow, MotionEvent.ACTION_UP, 5, 5);
        // After release the preview must stop, and a further 500 ms of pumping must leave the end
        // where it is, so the growth stopped too.
        pump(200);
        assertFalse(editor.getPlayView().getPlayTime().isPlaying());
        long end = effect.getEndTime();
        pump(500);
        assertEquals(end, effect.getEndTime());
    }

    @Test
    public void aLongPressCancelledByTheListStopsLikeARelease() throws Exception {
        editor.findViewById(R.id.cd_text).performClick();
        EffectView panel = child(editor.getPanelBox(), EffectView.class);
        layOut();
        View filterRow = row(panel.findViewById(R.id.recyclerView), 5);
        touch(filterRow, MotionEvent.ACTION_DOWN, 5, 5);
        pump(1000);
        assertTrue(editor.getPlayView().getPlayTime().isPlaying());

        // CANCEL, which a parent list sends when it takes over a gesture, must end the hold just
        // as UP does.
        touch(filterRow, MotionEvent.ACTION_CANCEL, 5, 5);
        pump(200);
        assertFalse(editor.getPlayView().getPlayTime().isPlaying());
    }
}
