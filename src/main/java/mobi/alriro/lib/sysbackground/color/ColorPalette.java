package mobi.alriro.lib.sysbackground.color;

import android.graphics.Color;

/**
 * The fixed colour list of the colour galleries: greys from white to black, then hues around the
 * wheel in light, full and dark shades. The text panels park the pointer at entry 33 when a texture
 * is picked, so the list is longer than that.
 */
public class ColorPalette {

    private static final int[] colors = buildColors();

    public static final int COUNT = colors.length;

    private static int[] buildColors() {
        int greys = 8;
        int hues = 12;
        int[] out = new int[greys + hues * 3];
        for (int i = 0; i < greys; i++) {
            int v = 255 - i * 255 / (greys - 1);
            out[i] = Color.rgb(v, v, v);
        }
        float[] values = {1f, 1f, 0.6f};
        float[] saturations = {0.4f, 1f, 1f};
        int k = greys;
        for (int shade = 0; shade < 3; shade++) {
            for (int h = 0; h < hues; h++) {
                out[k++] = Color.HSVToColor(new float[]{h * 360f / hues, saturations[shade], values[shade]});
            }
        }
        return out;
    }

    /**
     * The colour at this index; indices outside the list wrap around.
     */
    public static int getColor(int index) {
        return colors[((index % COUNT) + COUNT) % COUNT];
    }
}
