package render;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

/**
 * Draws a text bent along a curve by its material's curve value.
 * Part of the app's own canvas drawing, kept to what the model calls: the bending is the
 * renderer's.
 */
public class CurveTextRender extends TextRender {

    public CurveTextRender(TextMaterial material) {
        super(material);
    }

    @Override
    public CurveTextRender cloneFor(TextMaterial material) {
        return new CurveTextRender(material);
    }
}
