/*
 * Covers three kinds of backgrounds. Colour and gradient bitmaps are drawn in code. Tile and image
 * bitmaps are decoded from assets at sizes that follow the static PicSlideApplication.isLowPhone
 * flag. Mementos are what a draft serialises. Native graphics mode makes getPixel return real
 * drawn pixels. For the mementos, the copy helper sends each one through Java object streams, and
 * then the rebuilt resource's fields are compared with the original's.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundResTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void colourAndGradientBackgroundsAreDrawn() {
        BgColorImageRes red = new BgColorImageRes();
        red.setColor(Color.RED);
        Bitmap icon = red.getIconBitmap();
        assertEquals(150, icon.getWidth());
        // The icon is 150 px wide, so (75, 75) is its centre, and a plain colour must fill it
        // there.
        assertEquals(Color.RED, icon.getPixel(75, 75));
        // The bitmap drawn behind clips is much smaller than the icon, only 20 px wide.
        assertEquals(20, red.getLocalImageBitmap().getWidth());

        BgShaderColorImageRes gradient = new BgShaderColorImageRes();
        gradient.setStartColor(Color.RED);
        gradient.setEndColor(Color.BLUE);
        Bitmap image = gradient.getLocalImageBitmap();
        assertEquals(10, image.getWidth());
        // The gradient is 10 px wide, so x = 0 and x = 9 are its two edges on row 5. Red falls and
        // blue rises from left to right, which places the start colour on the left and the end
        // colour on the right.
        assertTrue(Color.red(image.getPixel(0, 5)) > Color.red(image.getPixel(9, 5)));
        assertTrue(Color.blue(image.getPixel(0, 5)) < Color.blue(image.getPixel(9, 5)));
    }

    /** Tiles fill an 800 px square (600 on low phones); whole images decode at half size there. */
    @Test
    public void assetBackgroundsDecodeTheirImages() {
        BgImageManager manager = BgImageManager.getInstance(app);
        // An unknown name gives null rather than an exception.
        assertNull(manager.getRes("nothing"));
        BackgroundRes tile = (BackgroundRes) manager.getRes("bg_a_1");
        BackgroundRes image = (BackgroundRes) manager.getRes("hw_21_1");
        assertTrue(tile instanceof BgTileImageRes);
        // isLowPhone is a static shared by every test in the process. It is saved here and put
        // back in finally, so later tests see the value they started with even if an assertion
        // fails.
        boolean lowPhone = PicSlideApplication.isLowPhone;
        try {
            PicSlideApplication.isLowPhone = false;
            Bitmap tiled = tile.getLocalImageBitmap();
            assertEquals(800, tiled.getWidth());
            // Ten steps right and three steps down of 32 px land on the same colour as (16, 16),
            // so the tile pattern repeats every 32 px both ways. The next check shows the tile is
            // not flat: its corner differs from that point.
            assertEquals(tiled.getPixel(16, 16), tiled.getPixel(16 + 32 * 10, 16 + 32 * 3));
            assertNotEquals(tiled.getPixel(16, 16), tiled.getPixel(0, 0));
            // The whole image decodes 120 px wide here and 60 px on a low phone, half the width.
            assertEquals(120, image.getLocalImageBitmap().getWidth());

            PicSlideApplication.isLowPhone = true;
            // On a low phone the tiled fill is 600 px square instead of 800.
            assertEquals(600, tile.getLocalImageBitmap().getWidth());
            assertEquals(60, image.getLocalImageBitmap().getWidth());
        } finally {
            PicSlideApplication.isLowPhone = lowPhone;
        }
    }

    /** A saved draft keeps the background: its memento survives serialising and builds it back. */
    @Test
    public void mementosRoundTripThroughADraft() throws Exception {
        BgImageManager manager = BgImageManager.getInstance(app);
        for (String name : new String[]{"hw_21_2", "bg_b_1"}) {
            // "hw_21_2" is a whole image and "bg_b_1" a tile, so both subclasses go through the
            // same round trip.
            BgImageRes res = (BgImageRes) manager.getRes(name);
            res.setShowName("shown " + name);
            // createBackgroundRes builds an empty resource of the matching class from the copied
            // memento, and restoreFromMemento then fills in its fields.
            BackgroundMemento memento = (BackgroundMemento) copy(res.createMemento());
            BgImageRes restored = (BgImageRes) memento.createBackgroundRes();
            restored.setContext(app);
            restored.restoreFromMemento(memento);
            assertEquals(res.getClass(), restored.getClass());
            assertEquals(name, restored.getName());
            assertEquals(res.getImageFileName(), restored.getImageFileName());
            assertEquals(res.getBgType(), restored.getBgType());
            assertEquals("shown " + name, restored.getShowName());
            // Matching decoded widths show that the restored resource reads the same asset at the
            // same size.
            assertEquals(res.getLocalImageBitmap().getWidth(), restored.getLocalImageBitmap().getWidth());
        }

        // "bg_3" is a colour entry. Its memento restores into a BgColorImageRes created directly,
        // with no context set, and comes back black and of COLOR type.
        BgColorImageRes colour = (BgColorImageRes) manager.getRes("bg_3");
        BgColorImageRes restored = new BgColorImageRes();
        restored.restoreFromMemento(copy(colour.createMemento()));
        assertEquals(Color.BLACK, restored.getColor());
        assertEquals(BgResType.COLOR, restored.getBgType());
    }

    /**
     * Writes the object into a byte array and reads a new object back, the same trip a draft save
     * and load would take. The output stream is closed before reading so all bytes are flushed.
     * The cast is unchecked and returns the caller's type.
     */
    private static <T> T copy(T memento) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(memento);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }
}
