package render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

/**
 * Draws a text material's text on a canvas, line by line, in its font, size, colour and alpha.
 * Part of the app's own canvas drawing, kept to what the model calls: the styled effects are the
 * renderer's. It keeps no state of its own in the text's memento.
 */
public class TextRender {

    protected final TextMaterial material;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextRender(TextMaterial material) {
        this.material = material;
    }

    public TextRender cloneFor(TextMaterial material) {
        return new TextRender(material);
    }

    public void fillMemento(TextMaterialMeo meo) {
    }

    public void applyMemento(TextMaterialMeo meo) {
    }

    public void onMove() {
    }

    public void onSetStartTime(long startTime) {
    }

    public void onSetEndTime(long endTime) {
    }

    public void onUpdatePlayTime(PlayTime playTime) {
    }

    public void refreshText() {
        paint.setTypeface(material.getTypeface());
        paint.setTextSize(material.getTextSize());
        int color = material.getTextColor();
        paint.setColor(Color.argb(Math.round(material.getTextAlpha() * material.getAlpha() / 255f),
                Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void refreshRender() {
        refreshText();
    }

    /**
     * Sizes the text's shape to its lines as drawn, or to the size the resize handle set, in the
     * units it is drawn in: its parent's interior units.
     */
    public void refreshSize() {
        refreshText();
        CharSequence text = material.getText();
        if (text == null) {
            return;
        }
        String[] lines = text.toString().split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float height = lines.length * paint.getFontSpacing();
        if (material.getAdjustShapeWidth() > 0 && material.getAdjustShapeHeight() > 0) {
            width = material.getAdjustShapeWidth();
            height = material.getAdjustShapeHeight();
        }
        material.setWidth(width);
        material.setHeight(height);
        material.updateShapeSize();
    }

    public void draw(Canvas canvas) {
        CharSequence text = material.getText();
        if (text == null) {
            return;
        }
        float y = -paint.ascent();
        for (String line : text.toString().split("\n")) {
            canvas.drawText(line, 0, y, paint);
            y += paint.getFontSpacing();
        }
    }
}
