/*
 * Builds an UpdateWarnView and a ChoiceDialog on a bare Robolectric activity and checks that each
 * hands the tapped view to the listener its caller sets: the update button, then the photo tile,
 * then the video tile.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import biz.renvania.videoeditor.maker.picslide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing in the app opens these two yet: they are shown here the way a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateWarnViewTest {

    @Test
    public void theUpdateNoticeAndTheVideoOrPhotoChoiceReportTheTapToTheirCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> taps = new ArrayList<>();

        UpdateWarnView warn = new UpdateWarnView(activity);
        activity.setContentView(warn);
        // The listener records each tapped view's id, so the final list shows both which views
        // reported and in what order.
        warn.setOnClickListener(v -> taps.add(v.getId()));
        warn.findViewById(R.id.btn_update).performClick();

        ChoiceDialog choice = new ChoiceDialog(activity);
        choice.show();
        // Idling the main looper runs the work that show() posted, so isShowing reflects the
        // dialog as it is displayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(choice.isShowing());
        // The listener is set after show(), and the taps that follow still reach it.
        choice.setClickListener(v -> taps.add(v.getId()));
        choice.findViewById(R.id.fl_photo).performClick();
        choice.findViewById(R.id.fl_video).performClick();

        assertEquals(List.of(R.id.btn_update, R.id.fl_photo, R.id.fl_video), taps);
    }
}
