/*
 * Callbacks a text's background painter receives: copying to another material, saving to and
 * restoring from the text's memento, edits of position and time span, play-time updates, and
 * drawing.
 */
package render;

import android.graphics.Canvas;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

/**
 * Paints what lies behind a text.
 */
public interface BackgroundPainter {

    BackgroundPainter cloneFor(TextMaterial material);

    void fillMemento(TextMaterialMeo meo);

    void applyMemento(TextMaterialMeo meo);

    void onMove();

    void onSetStartTime(long startTime);

    void onSetEndTime(long endTime);

    void onUpdatePlayTime(PlayTime playTime);

    void refresh();

    void draw(Canvas canvas);
}
