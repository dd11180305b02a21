package mobi.alriro.animtext;

import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;

/**
 * An animated text placed on the timeline as a sticker: its size, the padding around it and
 * whether a border is drawn around it. How it draws is the renderer's.
 */
public class AnimTextSticker extends TouchVideoSticker {

    private int width;
    private int height;
    private int offset;
    private boolean useBorder;
    private int textSpaceOffset;
    private int lineSpaceOffset;
    private boolean styleChanged;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStickerSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /** The padding between the text and the sticker's edge. */
    public int getOffset() {
        return offset;
    }

    public boolean isUseBorder() {
        return useBorder;
    }

    /** Extra space between letters, in pixels (the spacing panel). */
    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
    }

    /** Extra space between lines, in pixels. */
    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
    }

    /** Marks the text style changed, so the next draw lays the text out again. */
    public void updateTextStyle() {
        styleChanged = true;
    }

    public boolean isStyleChanged() {
        return styleChanged;
    }

    public void draw(Canvas canvas, long time) {
    }

    public void drawBorder(Canvas canvas, long time) {
    }
}
