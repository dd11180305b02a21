package render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

/**
 * Paints a text's background, when it uses one: a rectangle of its size in the background colour
 * and alpha, with its corner radius.
 * Part of the app's own canvas drawing, kept to what the model calls. It keeps no state of its
 * own in the text's memento.
 */
public class BackgroundRender implements BackgroundPainter {

    private final TextMaterial material;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BackgroundRender(TextMaterial material) {
        this.material = material;
    }

    @Override
    public BackgroundRender cloneFor(TextMaterial material) {
        return new BackgroundRender(material);
    }

    @Override
    public void fillMemento(TextMaterialMeo meo) {
    }

    @Override
    public void applyMemento(TextMaterialMeo meo) {
    }

    @Override
    public void onMove() {
    }

    @Override
    public void onSetStartTime(long startTime) {
    }

    @Override
    public void onSetEndTime(long endTime) {
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
    }

    @Override
    public void refresh() {
        int color = material.getBgColor();
        paint.setColor(Color.argb(material.getBgAlpha(), Color.red(color), Color.green(color), Color.blue(color)));
    }

    @Override
    public void draw(Canvas canvas) {
        if (material.isUseBackground()) {
            float round = material.getBgRound();
            canvas.drawRoundRect(0, 0, material.getWidth(), material.getHeight(), round, round, paint);
        }
    }
}
