/*
 * Tests the text toolbar and its panels against a MyProjectX with no editor activity around them.
 * setUp gives a FragmentActivity a vertical screen whose box fills the free height. openToolbar
 * adds a text, creates a TextOperateView, passes it the project and a callback that collects into
 * applied, and binds the text with box as the place for panels. It then clears events, so each
 * test sees only the events its own actions raise. Panels are reached through their labels, tab
 * positions and view ids, laid out at 1080 px wide and touched with drags. idle() runs the main
 * looper 300 ms forward after each step.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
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
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import biz.renvania.videoeditor.maker.picslide.resources.BaseTextAnimManager;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.lib.instatextview.resource.FontRes;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import render.AnimTextRender;
import util.DensityUtil;

/**
 * The text toolbar as the editor builds it: TextOperateView with setProject and bindMaterial on a
 * text of a MyProjectX, its panels opened and used through their own views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PicSlideApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class TextPanelsTest {

    private FragmentActivity activity;
    private MyProjectX project;
    /**
     * Shared with the toolbar and the input view; moving it changes the time at which the next
     * pick adds a keyframe.
     */
    private final PlayTime playTime = new PlayTime();
    /**
     * Filled by the listener added in setUp. It is cleared after openToolbar and again just before
     * the close clicks, so assertions see only the events under test.
     */
    private final List<ProjectX.ProjectEvent> events = new ArrayList<>();
    /**
     * Gets every text the toolbar passes to the callback given in setProject.
     */
    private final List<TextMaterial> applied = new ArrayList<>();
    private FrameLayout box;
    private TextOperateView operateView;
    private TextWrapper wrapper;
    private TextMaterial text;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views added later are
        // attached to a live window.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        project = new MyProjectX();
        project.addProjectEventListener((p, e) -> events.add(e));
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        box = new FrameLayout(activity);
        // Height 0 with weight 1 makes box take whatever height is left once openToolbar adds the
        // toolbar below it.
        screen.addView(box, new LinearLayout.LayoutParams(-1, 0, 1));
        activity.setContentView(screen);
    }

    /** What the editor does when a text is selected. */
    private void openToolbar() {
        // Adds the text at time 0 by the same static call the input view's Done uses.
        wrapper = TextInputView.addText(project, 0, "Hello");
        text = (TextMaterial) wrapper.getMainMaterial();
        operateView = new TextOperateView(activity);
        operateView.setProject(project, applied::add);
        ((ViewGroup) box.getParent()).addView(operateView);
        // false is passed as it stands; box is where the toolbar may open panels, as the animation
        // test later finds its panel there.
        operateView.bindMaterial(wrapper, false, playTime, box);
        idle();
        // Clears the events raised while adding and binding, so they are not counted against the
        // test.
        events.clear();
    }

    private static void idle() {
        // Runs all tasks due within 300 ms of simulated time, including delayed ones, on
        // Robolectric's paused main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Clicks the toolbar button with this label. */
    private void clickButton(int label) {
        View button = findByText(operateView, activity.getString(label));
        // The label string is the failure message, so a missing button names itself.
        assertNotNull(activity.getString(label), button);
        // Labels often sit inside a clickable layout, so the walk goes up to the first ancestor
        // with a listener. It throws if no ancestor has one.
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        button.performClick();
        idle();
    }

    private static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first, root included; returns the first view of the type in child order, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays a view out at a phone's width so touches land where the user's would. */
    private static void layout(View view) {
        // 1080 px is 360 dp at xxhdpi, the width in the class's qualifier, and the height may grow
        // to at most 1920 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** A finger drag to the left across a colour strip. */
    private static void drag(View strip, float dx) {
        long t = SystemClock.uptimeMillis();
        float y = strip.getHeight() / 2f;
        float x = strip.getWidth() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - dx / 2, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - dx, y, 0));
    }

    /**
     * Selects the tab by position and idles so the page is attached, then finds its view. The view
     * is laid out because drag aims at its width and height, and both are 0 before layout.
     */
    private <T extends View> T showPage(BaseTextColorView colorView, int tab, Class<T> page) {
        find(colorView, TabLayout.class).getTabAt(tab).select();
        idle();
        T view = find(colorView, page);
        layout(view);
        return view;
    }

    @Test
    public void blankEntryIsTrimmedLikeAnyWordsAndTheTextIsStillAdded() {
        // Builds the input view alone, bound to the test's project and time, with no toolbar
        // opened.
        TextInputView input = new TextInputView(activity);
        box.addView(input);
        input.bind(project, playTime);
        List<TextWrapper> added = new ArrayList<>();
        input.setOnTextAddListener(added::add);

        ((EditText) input.findViewById(R.id.text_input_edit)).setText("   ");
        // No idle follows, so the add listener has already run when the click returns.
        input.findViewById(R.id.text_input_done).performClick();

        // Three spaces trim to an empty string, and the text is still added as the root's last
        // child.
        assertEquals("", ((TextMaterial) added.get(0).getMainMaterial()).getText().toString());
        assertSame(added.get(0), project.getRootMaterial().getChild(project.getRootMaterial().getChildSize() - 1));
        // The add raised a save to the draft.
        assertTrue(events.contains(ProjectX.ProjectEvent.SAVE_TO_DRAFT));
    }

    @Test
    public void colourPanelStylesTheTextAndClosingReportsTheChange() {
        openToolbar();
        clickButton(R.string.text_color);
        BaseTextColorView colorView = find(operateView, BaseTextColorView.class);
        assertNotNull(colorView);
        // Read before the drag, so the assertion checks for any change rather than a particular
        // colour.
        int before = text.getTextColor();

        ColorItemHeadView head = showPage(colorView, 0, ColorItemHeadView.class);
        drag(head.findViewById(R.id.colorSelect_view), DensityUtil.dpToPx(activity, 40));
        assertTrue(text.getTextColor() != before);

        ColorItemBorderView border = showPage(colorView, 1, ColorItemBorderView.class);
        drag(border.findViewById(R.id.colorSelect_view), DensityUtil.dpToPx(activity, 40));
        assertTrue(text.hasBorder());
        // The first border pick turns the border on and sets its width to 28.
        assertEquals(28, text.getBorderWidth());

        ColorItemShadowView shadow = showPage(colorView, 2, ColorItemShadowView.class);
        ((SeekBar) shadow.findViewById(R.id.seekBar_shadow)).setProgress(1);
        assertEquals(TextDrawer.SHADOWALIGN.TOP_RIGHT, text.getShadowAlign());
        assertEquals(10, text.getDxShadow());
        assertEquals(-10, text.getDyShadow());

        ColorItemBgView bg = showPage(colorView, 3, ColorItemBgView.class);
        drag(bg.findViewById(R.id.colorSelect_view), DensityUtil.dpToPx(activity, 40));
        ((SeekBar) bg.findViewById(R.id.seekBar_alpha)).setProgress(128);
        ((SeekBar) bg.findViewById(R.id.seekBar_size)).setProgress(10);
        assertTrue(text.isUseBackground());
        // Alpha progress 128 is stored as 128; size progress 10 becomes a corner round of 10 dip
        // in pixels.
        assertEquals(128, text.getBgAlpha());
        assertEquals(DensityUtil.dip2px(activity, 10), text.getBgRound());

        ColorItemSpacingView spacing = showPage(colorView, 4, ColorItemSpacingView.class);
        ((SeekBar) spacing.findViewById(R.id.text_space_seek)).setProgress(15);
        ((SeekBar) spacing.findViewById(R.id.line_space_seek)).setProgress(4);
        spacing.findViewById(R.id.align_center_button).performClick();
        // The asserts tie text spacing progress 15 to 1.5 dp with a shown value of 1, and line
        // spacing progress 4 to 4 dp with a shown value of 4.
        assertEquals(DensityUtil.dpToPx(activity, 1.5f), text.getTextSpaceOffset());
        assertEquals(DensityUtil.dpToPx(activity, 4), text.getLineSpaceOffset());
        assertEquals(TextDrawer.TEXTALIGN.CENTER, text.getTextAlign());
        assertEquals("1", ((TextView) spacing.findViewById(R.id.spacing_text_value)).getText().toString());
        assertEquals("4", ((TextView) spacing.findViewById(R.id.spacing_line_value)).getText().toString());

        // Cleared just before the close, so the exact list holds only the close's events in their
        // order.
        events.clear();
        colorView.findViewById(R.id.remove_text_edit).performClick();
        assertEquals(List.of(ProjectX.ProjectEvent.MATERIAL_CHANGE, ProjectX.ProjectEvent.SAVE_TO_DRAFT), events);
        // Closing empties both box and the toolbar's content container, and the toolbar reports no
        // panel open.
        assertEquals(0, box.getChildCount() + ((ViewGroup) operateView.findViewById(R.id.content_container)).getChildCount());
        assertFalse(operateView.isPanelOpen());
    }

    @Test
    public void colourPicksOnAKeyframedTextAddKeyframes() {
        openToolbar();
        KeyframeLayerMaterial keyframes = new KeyframeLayerMaterial();
        // With a keyframe layer on the material, style picks add keyframes as well as setting the
        // style.
        text.addMaterial(keyframes);
        clickButton(R.string.text_color);
        BaseTextColorView colorView = find(operateView, BaseTextColorView.class);

        ColorItemBorderView border = showPage(colorView, 1, ColorItemBorderView.class);
        drag(border.findViewById(R.id.colorSelect_view), DensityUtil.dpToPx(activity, 40));
        // One border pick at time 0 gives one keyframe.
        assertEquals(1, keyframes.getChildSize());

        // The shadow pick is made at 1000 ms, a time with no keyframe yet, and the count goes to
        // 2.
        playTime.setTime(1000);
        ColorItemShadowView shadow = showPage(colorView, 2, ColorItemShadowView.class);
        drag(shadow.findViewById(R.id.colorSelect_view), DensityUtil.dpToPx(activity, 40));
        assertEquals(2, keyframes.getChildSize());
    }

    @Test
    public void closingTheColourPanelLeavesTheFontPanelOpen() {
        openToolbar();
        clickButton(R.string.text_font);
        clickButton(R.string.text_color);
        // Only the colour panel is closed; the font panel opened before it stays and the toolbar
        // still reports a panel open.
        find(operateView, BaseTextColorView.class).findViewById(R.id.remove_text_edit).performClick();
        assertNotNull(find(operateView, BaseTextFontView.class));
        assertTrue(operateView.isPanelOpen());
    }

    @Test
    public void pickedFontIsSetOnTheTextAndSaved() {
        openToolbar();
        clickButton(R.string.text_font);
        BaseTextFontView fontView = find(operateView, BaseTextFontView.class);
        RecyclerView list = fontView.findViewById(R.id.recycler_view);
        // RecyclerView binds no view holders before layout, and the position lookup below would
        // return null.
        layout(list);
        // One row for each font the manager holds.
        assertEquals(FontManager.getInstance().getCount(), list.getAdapter().getItemCount());

        // The click goes to the text view inside row 2, not to the row itself.
        list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.video_text_style_editor_item_text_view).performClick();
        FontRes font = FontManager.getInstance().getRes(2);
        assertEquals(font.getName(), text.getFontName());
        // assertSame needs the very typeface object the font gives, not only an equal one.
        assertSame(font.getFontTypeface(activity), text.getTypeface());

        events.clear();
        fontView.findViewById(R.id.textfont_close).performClick();
        // Closing the font panel raises only a save, and no material change.
        assertEquals(List.of(ProjectX.ProjectEvent.SAVE_TO_DRAFT), events);
    }

    @Test
    public void pickedAnimationIsSetOnTheTextAndSaved() throws Exception {
        openToolbar();
        clickButton(R.string.text_anim);
        // The animation panel opens in box, not inside the toolbar.
        BaseTextAnimView animView = find(box, BaseTextAnimView.class);
        RecyclerView list = animView.findViewById(R.id.recycler_view);
        layout(list);

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        AnimTextRes res = (AnimTextRes) BaseTextAnimManager.getInstance(activity).getRes(3);
        // The text's renderer is an AnimTextRender whose animation has the class of resource 3.
        assertSame(res.getAnimClass(), ((AnimTextRender) text.getTextRenderer()).getAnimText().getClass());

        // A fresh draft is installed before closing, so the save that follows goes into it.
        ProjectDraftX draft = ProjectDraftX.CreateDraft();
        ProjectDraftXHolder.SetProjectDraft(draft);
        events.clear();
        // Tapping bg_view closes the panel, raises a save and leaves box empty.
        animView.findViewById(R.id.bg_view).performClick();
        assertTrue(events.contains(ProjectX.ProjectEvent.SAVE_TO_DRAFT));
        assertEquals(0, box.getChildCount());

        // The draft keeps the animation: the text reopened from it plays the one picked.
        CountDownLatch saved = new CountDownLatch(1);
        // The save finishes asynchronously and counts the latch down when done; the test fails if
        // that takes more than 10 seconds.
        ProjectDraftXHolder.SaveMementosToDraft(null, saved::countDown);
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        MyProjectX reopened = new MyProjectX();
        // A new project restored from the draft's current memento must give its last text the same
        // animation class.
        reopened.restoreFromMemento(draft.getNowMemento());
        MaterialPart root = reopened.getRootMaterial();
        TextMaterial reopenedText = (TextMaterial) root.getChild(root.getChildSize() - 1).getMainMaterial();
        assertSame(res.getAnimClass(), reopenedText.getAnimText().getClass());
    }
}
