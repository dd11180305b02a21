/*
 * Draws an MCircleSeekBar laid out at 600 by 600 into a bitmap and checks one pixel at its centre
 * against a fixed colour.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric rasterize real pixels; without it the drawn bitmap would
 * not show the knob.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MCircleSeekBarTest {

    /** The knob is the app's mipmap 0x7f0f015e: it reaches the view only when the app's resources do. */
    @Test
    public void drawsTheKnobFromTheAppsResources() {
        MCircleSeekBar bar = new MCircleSeekBar(RuntimeEnvironment.getApplication());
        int size = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        bar.measure(size, size);
        bar.layout(0, 0, 600, 600);
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // The point (300, 300) is the centre of the 600 by 600 view.
        assertEquals(Color.rgb(0xF5, 0xA6, 0x23), bitmap.getPixel(300, 300));
    }
}
