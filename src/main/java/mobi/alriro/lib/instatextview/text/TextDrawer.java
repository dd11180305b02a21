package mobi.alriro.lib.instatextview.text;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws styled text. The model keeps these settings of it; the colour panels of the text editor
 * (NewTextColorView, NewBgColorView, NewBorderView) edit the rest through a TextFixedView.
 */
public class TextDrawer {

    /**
     * Where the text's shadow falls. NONE is ordinal 0; the shadow panel picks values()[progress + 1],
     * so the directions follow in its offset table's order.
     */
    public enum SHADOWALIGN {NONE, TOP, TOP_RIGHT, BOTTOM_RIGHT, LEFT, BOTTOM_LEFT, TOP_LEFT, CENTER, RIGHT, BOTTOM}

    /** How lines of text are aligned. */
    public enum TEXTALIGN {LEFT, CENTER, RIGHT}

    private String text = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 0 to COUNT-1: a palette colour; COUNT or more: a texture (index + COUNT); -1: none picked. */
    private int paintColorIndex = -1;
    private int textCombinationIndex = -1;
    private int[] colors;
    private int textColor = Color.WHITE;
    private int textAlpha = 255;
    private Bitmap shaderBitmap;

    private boolean showSideTraces;
    private int sideTracesColor = Color.BLACK;
    private int sideTracesColorIndex = -1;

    private boolean showBackground;
    private int bgColor = Color.TRANSPARENT;
    private int bgColorIndex = -1;
    private int bgAlpha = 255;

    private SHADOWALIGN paintShadowLayer = SHADOWALIGN.NONE;

    public TextDrawer() {
        paint.setTextSize(48);
        paint.setColor(textColor);
        sidePaint.setStyle(Paint.Style.STROKE);
        sidePaint.setStrokeWidth(6);
        sidePaint.setTextSize(48);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getPaintColorIndex() {
        return paintColorIndex;
    }

    public void setPaintColorIndex(int paintColorIndex) {
        this.paintColorIndex = paintColorIndex;
    }

    public int getTextCombinationIndex() {
        return textCombinationIndex;
    }

    public void setTextCombinationIndex(int textCombinationIndex) {
        this.textCombinationIndex = textCombinationIndex;
    }

    public int[] getColors() {
        return colors;
    }

    /** Colours of a combination drawn along the text; null draws the single text colour. */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int getTextColor() {
        return textColor;
    }

    /** A plain colour replaces a texture fill. */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.shaderBitmap = null;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public Bitmap getShaderBitmap() {
        return shaderBitmap;
    }

    /** Fills the letters with this bitmap, tiled; null goes back to the text colour. */
    public void setShaderBitmap(Bitmap shaderBitmap) {
        this.shaderBitmap = shaderBitmap;
    }

    public boolean isShowSideTraces() {
        return showSideTraces;
    }

    public void setShowSideTraces(boolean showSideTraces) {
        this.showSideTraces = showSideTraces;
    }

    public int getSideTracesColor() {
        return sideTracesColor;
    }

    public void setSideTracesColor(int sideTracesColor) {
        this.sideTracesColor = sideTracesColor;
    }

    public int getSideTracesColorIndex() {
        return sideTracesColorIndex;
    }

    public void setSideTracesColorIndex(int sideTracesColorIndex) {
        this.sideTracesColorIndex = sideTracesColorIndex;
    }

    public boolean isShowBackground() {
        return showBackground;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColorIndex() {
        return bgColorIndex;
    }

    public void setBgColorIndex(int bgColorIndex) {
        this.bgColorIndex = bgColorIndex;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public SHADOWALIGN getPaintShadowLayer() {
        return paintShadowLayer;
    }

    /**
     * Sets the shadow direction on the paint. The border panel calls it again with the current
     * value after switching the border, so the paint's shadow follows the border state.
     */
    public void setPaintShadowLayer(SHADOWALIGN align) {
        this.paintShadowLayer = align == null ? SHADOWALIGN.NONE : align;
        if (paintShadowLayer == SHADOWALIGN.NONE) {
            paint.clearShadowLayer();
        } else {
            int dx = 0;
            int dy = 0;
            String name = paintShadowLayer.name();
            if (name.contains("LEFT")) dx = -4;
            if (name.contains("RIGHT")) dx = 4;
            if (name.contains("TOP")) dy = -4;
            if (name.contains("BOTTOM")) dy = 4;
            paint.setShadowLayer(showSideTraces ? 2 : 4, dx, dy, Color.argb(128, 0, 0, 0));
        }
    }

    /**
     * Draws the text centred in a width x height box: background, border (side traces), then the
     * letters in the colour or texture at the text alpha.
     */
    public void draw(Canvas canvas, int width, int height) {
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = (width - textWidth) / 2f;
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        if (showBackground) {
            bgPaint.setColor(bgColor);
            bgPaint.setAlpha(bgAlpha);
            canvas.drawRect(new RectF(x - 8, baseline + fm.ascent - 8, x + textWidth + 8, baseline + fm.descent + 8), bgPaint);
        }
        if (showSideTraces) {
            sidePaint.setTextSize(paint.getTextSize());
            sidePaint.setTypeface(paint.getTypeface());
            sidePaint.setColor(sideTracesColor);
            canvas.drawText(text, x, baseline, sidePaint);
        }
        if (shaderBitmap != null) {
            paint.setShader(new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            paint.setShader(null);
            paint.setColor(colors != null && colors.length > 0 ? colors[0] : textColor);
        }
        paint.setAlpha(textAlpha);
        canvas.drawText(text, x, baseline, paint);
    }
}
