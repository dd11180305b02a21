package mobi.alriro.lib.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;
import mobi.alriro.lib.sysbackground.widget.colorgallery.TextColorGalleryView;

/**
 * The three colour pages of the text editor on a TextFixedView: set up as their comments ask
 * (setColorListener, iniView, initData), then tapped like a user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PicSlideApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class NewEditColorViewTest {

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

    @Test
    public void tappedColoursReachTheTextDrawer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextFixedView textView = new TextFixedView(activity);
        NewEditColorView colorView = new NewEditColorView(activity);
        colorView.setColorListener(textView);
        colorView.iniView();
        colorView.initData();
        activity.setContentView(colorView);
        shadowOf(Looper.getMainLooper()).idle();
        TextDrawer drawer = textView.getTextDrawer();

        // The text colour page: a tap sets the colour and remembers its palette index.
        NewTextColorView textPage = find(colorView, NewTextColorView.class);
        ColorGalleryView textColors = find(textPage, ColorGalleryView.class);
        textColors.getItemView(5).performClick();
        assertEquals(ColorPalette.getColor(5), drawer.getTextColor());
        assertEquals(5, drawer.getPaintColorIndex());

        // The border page spends its first two reports on set-up (the new listener, the item
        // size); a tap then draws the border, and the "none" swatch after the palette hides it.
        NewBorderView borderPage = find(colorView, NewBorderView.class);
        TextColorGalleryView borderColors = find(borderPage, TextColorGalleryView.class);
        borderColors.getItemView(3).performClick();
        assertTrue(drawer.isShowSideTraces());
        assertEquals(ColorPalette.getColor(3), drawer.getSideTracesColor());
        borderColors.getItemView(ColorPalette.COUNT).performClick();
        assertFalse(drawer.isShowSideTraces());

        // The label page likewise; after "none" on both pages, opening again marks no colour.
        NewBgColorView bgPage = find(colorView, NewBgColorView.class);
        TextColorGalleryView bgColors = find(bgPage, TextColorGalleryView.class);
        bgColors.getItemView(2).performClick();
        assertTrue(drawer.isShowBackground());
        bgColors.getItemView(ColorPalette.COUNT).performClick();
        assertFalse(drawer.isShowBackground());
        colorView.initData();
        assertEquals(View.INVISIBLE, bgColors.getPointerVisibility());
        assertEquals(View.INVISIBLE, borderColors.getPointerVisibility());
    }
}
