/*
 * Checks the photo and text animation catalogues that the clip and text pickers list. Robolectric
 * runs with native graphics, so the icon bitmaps really decode. Each test takes the shared manager
 * for the test application, then pins its size, the class behind chosen entries and the icons
 * drawn for them.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import biz.renvania.videoeditor.maker.picslide.materials.videoanims.AnimBuilder;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.LeftTranAnim;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.NoAnim;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.RevealAnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.ffplayerlib.resource.VideoAnimRes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimManagersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A clip's animation finds its entry by builder class; any other class falls back to "no". */
    @Test
    public void photoAnimIndexFallsBackToNone() {
        PhotoAnimManager anims = PhotoAnimManager.getInstance(app);
        assertEquals(7, anims.getCount());
        // LeftTranAnim is the last of the seven entries, at index 6. AnimBuilder is not the class
        // of any entry, so the lookup falls back to index 0, the NoAnim entry checked just below.
        assertEquals(6, anims.getIndexOf(LeftTranAnim.class));
        assertEquals(0, anims.getIndexOf(AnimBuilder.class));
        VideoAnimRes none = anims.getRes(0);
        assertSame(NoAnim.class, none.getAnimClass());
        // Both the plain and the selected icon must decode, since the picker draws one or the
        // other.
        assertNotNull(none.getIconBitmap());
        assertNotNull(none.getSelectedIcon());
    }

    @Test
    public void textAnimsKeepTheirOrder() {
        BaseTextAnimManager anims = BaseTextAnimManager.getInstance(app);
        assertEquals(12, anims.getCount());
        // getRes returns the base resource type, so each text entry is cast to AnimTextRes to
        // reach its name and animation class.
        AnimTextRes none = (AnimTextRes) anims.getRes(0);
        assertEquals("None", none.getName());
        assertSame(DefaultAnimText.class, none.getAnimClass());
        // Index 11 is the last of the twelve entries, so RevealAnimText closes the list and
        // DefaultAnimText opens it.
        assertSame(RevealAnimText.class, ((AnimTextRes) anims.getRes(11)).getAnimClass());
        assertNotNull(none.getSelectedIcon());
    }
}
