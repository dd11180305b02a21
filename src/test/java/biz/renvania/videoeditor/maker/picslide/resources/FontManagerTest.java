/*
 * Checks that each font the shared FontManager lists loads a Typeface from the assets, and that a
 * second load of the same FontRes returns the same cached object. It also checks that each font is
 * found again by its own name. A known asset path resolves to a font, while "DEFAULT" resolves to
 * nothing.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mobi.alriro.lib.instatextview.resource.FontRes;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontManagerTest {

    /**
     * Every listed font loads from the assets, once; a text finds its font again by the name it
     * stored, starting with the default text font.
     */
    @Test
    public void fontsLoadFromAssetsAndResolveByName() {
        Application app = RuntimeEnvironment.getApplication();
        FontManager fonts = FontManager.getInstance();
        for (int i = 0; i < fonts.getCount(); i++) {
            FontRes font = fonts.getRes(i);
            Typeface typeface = font.getFontTypeface(app);
            assertNotNull(typeface);
            // assertSame proves that the typeface is cached per FontRes rather than decoded on
            // each call.
            assertSame(typeface, font.getFontTypeface(app));
            assertSame(font, fonts.getRes(font.getName()));
        }
        // Font names are asset paths, so this is the name a saved text would store.
        assertNotNull(fonts.getRes("font/01_arial_bold.ttf"));
        // "DEFAULT" has no entry, so the lookup gives null.
        assertNull(fonts.getRes("DEFAULT"));
    }
}
