/*
 * Drives a full editor activity, opened by EditorTests over media written to a temporary folder,
 * to check adding and styling texts end to end. open() builds and settles the activity before
 * every test, and close() takes the controller through pause, stop and destroy in that order.
 * addText makes the same clicks a user would: the bottom menu's Text entry, typing into the input
 * panel, then Done. It returns what the editor then reports as selected. Nearly every action is
 * followed by settle(), so work the click posted has run before any state is read.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import static biz.renvania.ffplayerlibx.testing.EditorTests.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.testing.EditorTests;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.ffplayerlibx.view.panel.MaterialChooser;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import biz.renvania.videoeditor.maker.picslide.view.materialtouch.MyMaterialTouchView;
import biz.renvania.videoeditor.maker.picslide.view.materialtouch.TextTransformPanel;

/** Texts in the running editor: the bottom menu's Text button and the text toolbar's Apply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TextInEditorTest {

    /**
     * JUnit creates this folder before each test and deletes it after, so media from one test
     * never reaches the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<VideoActivityX> controller;
    private VideoActivityX editor;

    @Before
    public void open() throws Exception {
        // Runs before every test, so each test gets its own activity and project.
        controller = EditorTests.openEditor(new TestMedia(folder), 2);
        editor = controller.get();
        settle();
    }

    @After
    public void close() {
        // The lifecycle calls are chained in order, so this activity is destroyed before the next
        // test opens another.
        controller.pause().stop().destroy();
    }

    /**
     * Called after clicks and seeks so that posted work has run before the test reads the editor's
     * state.
     */
    private void settle() {
        EditorTests.settle(editor, 3);
    }

    /** Bottom menu Text, the words typed, Done. */
    private TextWrapper addText(String words) {
        // The view with id sign_layout acts as the bottom menu's Text entry; the input panel is
        // only in the panel box after the settle that follows.
        editor.findViewById(R.id.sign_layout).performClick();
        settle();
        TextInputView input = child(editor.getPanelBox(), TextInputView.class);
        ((EditText) input.findViewById(R.id.text_input_edit)).setText(words);
        input.findViewById(R.id.text_input_done).performClick();
        settle();
        // The new text is read back as the editor's selection, so the cast fails if adding left
        // something other than a text selected.
        return (TextWrapper) editor.getSelectedMaterial();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * string, or null. contentEquals compares characters, so styled text still matches.
     */
    private static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sends a down, five evenly spaced moves 20 ms apart, then an up at 120 ms, so the view sees a
     * whole gesture. With dx 60 the moves land at x+12, x+24, x+36, x+48 and x+60.
     */
    private void drag(View view, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    x + dx * step / 5, y + dy * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's words are measured
    public void textButtonAddsTheTypedWordsAtThePlayheadOnTheRowAndThePreview() throws Exception {
        // Seeking first lets the test check that the new text starts at the playhead.
        editor.getPlayView().seekPlayTime(1000);
        settle();

        // The count is taken before adding, so the assertion checks the difference and not an
        // absolute count.
        int states = ProjectDraftXHolder.GetProjectDraft().getDraftCount();
        TextWrapper text = addText("  Hello  ");
        // Adding the text is one saved state.
        assertEquals(states + 1, ProjectDraftXHolder.GetProjectDraft().getDraftCount());

        assertNotNull(text);
        // The two leading and two trailing spaces are gone from the stored words.
        assertEquals("Hello", ((TextMaterial) text.getMainMaterial()).getText().toString());
        assertEquals(1000, text.getStartTime());
        MaterialPart root = editor.getProject().getRootMaterial();
        // The new text is appended as the root's last child.
        assertSame(text, root.getChild(root.getChildSize() - 1));
        assertSame(text, editor.getTracksView().getSelectMaterial());
        // The text toolbar is in the panel box right after adding.
        assertNotNull(child(editor.getPanelBox(), TextOperateView.class));

        // On the preview the text has the resize panel; dragging its corner handle resizes it.
        editor.getPlayView().seekPlayTime(1500);
        settle();
        MyMaterialTouchView touchView = editor.findViewById(R.id.touch_view);
        MaterialPanel panel = touchView.getNowPanel();
        assertTrue(panel instanceof TextTransformPanel);
        // Its box follows its words: a line high, not the frame's height, so the words' middle
        // selects it and a tap near the frame's top edge does not; longer words widen it.
        TextMaterial words = (TextMaterial) text.getMainMaterial();
        Rect play = touchView.getPlayRect();
        MaterialChooser chooser = touchView.getMaterialChooser();
        assertTrue(text.getShapeHeight() > 0);
        // A quarter of the root's height is the bound that shows the box is far below the full
        // frame.
        assertTrue(text.getShapeHeight() < editor.getProject().getRootMaterial().getShapeHeight() / 4);
        assertSame(text, chooser.findMaterial(play.centerX(), play.centerY()));
        // 10 px below the play area's top edge, which lies outside a box one line high that sits
        // over the middle.
        assertNotSame(text, chooser.findMaterial(play.centerX(), play.top + 10));
        float shortWidth = text.getShapeWidth();
        // The width is read again straight after setText with no settle, so the wrapper's width
        // follows the words at once. Going from 5 characters to 17 must more than double it.
        words.setText("Hello, wide world");
        assertTrue(text.getShapeWidth() > 2 * shortWidth);
        settle();
        // screenShape is private to MaterialPanel and read by reflection, so renaming it fails
        // this test at run time and not at compile time.
        Field shapeField = MaterialPanel.class.getDeclaredField("screenShape");
        shapeField.setAccessible(true);
        MaterialPanel.ScreenShape shape = (MaterialPanel.ScreenShape) shapeField.get(panel);
        // 4 dp in pixels; at the xxhdpi qualifier the density is 3, so pad is 12 px.
        float pad = 4 * editor.getResources().getDisplayMetrics().density;
        // The handle point is the shape's bottom-right corner moved out by pad on both axes.
        float handleX = shape.getCenter().getX() + shape.getWidth() / 2 + pad;
        float handleY = shape.getCenter().getY() + shape.getHeight() / 2 + pad;
        float before = words.getAdjustShapeWidth();
        // A touch of the handle that a parent cancels leaves the next drag of the words a move.
        long down = SystemClock.uptimeMillis();
        touchView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, handleX, handleY - 2, 0));
        // The gesture ends in a cancel with no up, as happens when a parent takes the touch.
        touchView.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_CANCEL, handleX, handleY - 2, 0));
        // Dragging from the shape's centre must move the text and leave its adjusted width as it
        // was.
        drag(touchView, shape.getCenter().getX(), shape.getCenter().getY(), 60, 40);
        assertEquals(before, words.getAdjustShapeWidth(), 0.01f);
        // Read again because the move changed the shape's centre, and with it the handle's
        // position.
        shape = (MaterialPanel.ScreenShape) shapeField.get(panel);
        handleX = shape.getCenter().getX() + shape.getWidth() / 2 + pad;
        handleY = shape.getCenter().getY() + shape.getHeight() / 2 + pad;
        // The handle is dragged 150 px left and 60 px up. The width must change, and the wrapper's
        // width must equal the material's new adjusted width.
        drag(touchView, handleX, handleY - 2, -150, -60);
        assertNotEquals(before, words.getAdjustShapeWidth(), 0.01f);
        assertEquals(words.getAdjustShapeWidth(), text.getShapeWidth(), 0.01f);
    }

    @Test
    public void applyToAllCopiesTheSelectedTextsStyleToEveryText() {
        TextMaterial first = (TextMaterial) addText("First").getMainMaterial();
        // Clears the selection between the two adds, so the second Text click starts with nothing
        // selected.
        editor.unAllSelectMaterial();
        TextWrapper second = addText("Second");
        TextMaterial styled = (TextMaterial) second.getMainMaterial();
        // The style is set on the material directly, so only the Apply button's copying is under
        // test.
        styled.setTextColor(Color.RED);
        styled.setHasBorder(true);
        styled.setBorderColor(Color.BLUE);
        styled.setBgColor(Color.GREEN);

        TextOperateView toolbar = child(editor.getPanelBox(), TextOperateView.class);
        // Finds the Apply label, then climbs to the first ancestor with a click listener. This
        // throws if the label is missing or no ancestor is clickable.
        View apply = findByText(toolbar, editor.getString(R.string.message_dialog_btn_text_apply));
        while (!apply.hasOnClickListeners()) {
            apply = (View) apply.getParent();
        }
        apply.performClick();
        settle();

        assertEquals(Color.RED, first.getTextColor());
        assertTrue(first.hasBorder());
        assertEquals(Color.BLUE, first.getBorderColor());
        assertEquals(Color.GREEN, first.getBgColor());
        // Only the style is copied; the first text keeps its own words.
        assertEquals("First", first.getText().toString());
    }
}
