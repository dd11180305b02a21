/*
 * Checks how EventManager turns editor state into analytics events, and that each is sent at most
 * once. The tests set EventManager's public fields as the editing widgets would, call its log
 * methods, and read what was logged from the list the analytics instance exposes. setUp empties
 * that list before each test, and sent() empties it again after each read, so every assertion sees
 * only the events logged since the previous one. All the tests share the EventManager singleton,
 * so a field one test sets stays set for the next.
 */
package app.event;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.AdjustBean;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;

/**
 * Drives EventManager the way the editing widgets do; the Application hands FirebaseEvents the
 * analytics instance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PicSlideApplication.class)
public class EventManagerTest {
    private final EventManager events = EventManager.getInstance();
    private List<Pair<String, Bundle>> logged;

    @Before
    public void setUp() {
        // The list belongs to the analytics instance of the test application; clearing it drops
        // whatever was logged while the application started.
        logged = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
        logged.clear();
    }

    /** Each logged event as "name key=value". */
    private List<String> sent() {
        List<String> out = new ArrayList<>();
        for (Pair<String, Bundle> event : logged) {
            // One entry per bundle key, so an event with two parameters would give two strings;
            // values are read with getString.
            for (String key : event.second.keySet()) {
                out.add(event.first + " " + key + "=" + event.second.getString(key));
            }
        }
        // Clearing here makes the next call return only what was logged after this one.
        logged.clear();
        return out;
    }

    private static AdjustBean adjust(String type) {
        AdjustBean bean = new AdjustBean();
        bean.setType(type);
        return bean;
    }

    @Test
    public void aBlendChoiceIsSentOnceAndThenCleared() {
        // BlendModelAdapter names the mode, BlendModelView adds the opacity when the drag ends.
        events.pendingEffect = "Multiply";
        // The value sent is the effect name followed by the suffix: "Multiply" + "_35" gives
        // "Multiply_35".
        events.pendingSuffix = "_35";
        events.logStickerBlend();
        assertEquals(List.of("Sticker_blending blending_click=Multiply_35"), sent());
        // Closing the text or mixer panel with nothing chosen sends nothing.
        events.logTextBlend();
        events.logMixerOpacity();
        assertEquals(List.of(), sent());
        events.pendingSuffix = "_80";
        // With the effect name gone and only the suffix set, the value is just "_80".
        events.logMixerOpacity();
        assertEquals(List.of("Mixer_blending blending_click=_80"), sent());
    }

    @Test
    public void speedAndAdjustsGoToTheTrackBeingEditedOncePerType() {
        // The edit mode picks the event prefix: "mainVideo" gives "Video_", "pipVideo" gives
        // "Mixer_".
        events.setEditMode("mainVideo");
        events.speedRatio = 300;
        events.countSpeedChange();
        events.recordAdjustType(adjust("Brightness"));
        // The same adjust type recorded twice and flushed twice still gives one event.
        events.recordAdjustType(adjust("Brightness"));
        events.flushPendingAdjusts();
        events.flushPendingAdjusts();
        assertEquals(List.of("Video_speed Speed_type=Speed up", "Video_Adjust Adjust_type=Brightness"), sent());

        events.setEditMode("pipVideo");
        events.speedRatio = 200;
        events.countSpeedChange();
        events.recordAdjustType(adjust("Contrast"));
        events.flushPendingAdjusts();
        events.filterType = "Film";
        events.logFilterEdit();
        // The second call sends nothing because the first one consumed the filter type.
        events.logFilterEdit();
        assertEquals(List.of("Mixer_speed Speed_type=Slow mo", "Mixer_Adjust Adjust_type=Contrast",
                "Mixer_filter Filter_type=Film"), sent());
    }

    @Test
    public void eachTextStyleChangeIsSentOnceAndATransformWithNoTypeSendsNothing() {
        events.fontIndex = 1;
        events.textColorChanged = true;
        events.labelRadiusChanged = true;
        events.textAnimation = "Typewriter";
        events.logTextStyle();
        events.logTextAnimation();
        events.logTextStyle();
        events.logTextAnimation();
        // The expected font name comes from FontManager for index 1, so the test does not depend
        // on what that font is called.
        assertEquals(List.of("Text_Font Font_type=" + FontManager.getInstance().getRes(1).getName(),
                "Text_style Style_type=Text color", "Text_label_radius Label_radius_adjust=No",
                "Text_animation Animation_type=Typewriter"), sent());

        // A flip with no transform type set must log nothing.
        events.setEditMode("mainVideo");
        events.flipped = true;
        events.logTransform();
        assertEquals(List.of(), sent());
        // Reset because the singleton outlives this test.
        events.flipped = false;
    }
}
