/*
 * Holds every text style setting of a TextMaterial as flat fields with getters and setters, on top
 * of the common shape, transform and time data. Text size is held in two ways. setWidth and
 * setHeight write the inherited shape fields that setShape otherwise fills, while textSize,
 * adjustTextSize and the adjust shape sizes are separate fields. The text itself is turned into a
 * String on the way in. instanceMaterialObject builds a bare TextMaterial and passes none of these
 * fields to it.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * Saved form of a TextMaterial: the text, its style and its animation. Booleans that TextMaterial stores as
 * 2 (true) and 1 (false) keep 0 for "never written".
 */
public class TextMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    /** Kept as a String: spanned text is not Serializable. */
    private String charSequence;
    private int canvasWidth;
    /**
     * These are TextDrawer enum constants, stored as given and null until set.
     */
    private TextDrawer.SHADOWALIGN shadowAlign;
    private TextDrawer.TEXTALIGN align;
    /**
     * textAlpha is kept apart from textColor, and the setters store each value unchanged without
     * adjusting the other.
     */
    private int textAlpha;
    private int textColor;
    private int shadowColor;
    /**
     * The shadow offsets are ints and the radius is a float; each is stored unchanged.
     */
    private int dxShadow;
    private int dyShadow;
    private float radiusShadow;
    /**
     * These two gravity ints, one per axis, are separate from the inherited gravity that setShape
     * writes.
     */
    private int horTextGravity;
    private int verTextGravity;
    /**
     * Background values are stored one by one with no cross-check; for example, bgAlpha is kept
     * apart from bgColor.
     */
    private int bgColor;
    private int bgAlpha;
    private int bgRound;
    private int bgStrokeWidth;
    private boolean bgDash;
    private float bgSkew;
    /**
     * The spacing offsets are ints, while letterSpacing below is a float, and the three are
     * independent fields.
     */
    private int textSpaceOffset;
    private int lineSpaceOffset;
    /**
     * Separate from the inherited width and height that setWidth and setHeight write; this class
     * does not keep them equal.
     */
    private float textSize;
    /**
     * Saved without a guard, unlike borderColor, which keeps -1 until it is written.
     */
    private int borderAlpha;
    /**
     * Boolean flags default to false, so a memento that was never filled reads as not flipped, not
     * mirrored, not bold and so on.
     */
    private boolean flip;
    private boolean mirror;
    private float curveValue;
    private float letterSpacing;
    private boolean bold;
    private boolean dashedLine;
    private boolean underLine;
    private boolean incline;
    private int offsetX;
    private int offsetY;
    private int borderWidth;
    /**
     * An int, unlike the float textSize; the adjust shape width and height are floats kept apart
     * from the inherited width and height.
     */
    private int adjustTextSize;
    private float adjustShapeWidth;
    private float adjustShapeHeight;
    /**
     * Named like a boolean but held as an int, as hasBorder is, and 0 until set.
     */
    private int isUseBackground;
    /** -1 means not written: fillMemento writes the colour only when a border is on. */
    private int borderColor = -1;
    private int hasBorder;
    /**
     * Only the font's name is kept, null until set, and nothing here checks it.
     */
    private String fontName;
    /**
     * A Class object rather than an instance. java.lang.Class is Serializable, so the text
     * animation's type can be saved even though no animation object is stored.
     */
    private Class<? extends AnimText> animClass;

    @Override
    public MaterialPart instanceMaterialObject() {
        return new TextMaterial();
    }

    /** The text size shares the shape size field, see {@link MaterialPartMeo#width}. */
    public void setWidth(float width) {
        // Writes only width. setShape in the parent sets both sizes together with the parent
        // values, so calling this after setShape replaces the width that setShape stored.
        this.width = width;
    }

    /**
     * The two sizes are independent, so setting the height leaves the width as it was.
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Returns the String made by setCharSequence, so styling spans on the original input do not
     * come back.
     */
    public CharSequence getCharSequence() {
        return charSequence;
    }

    public void setCharSequence(CharSequence charSequence) {
        // Null stays null; any other CharSequence is flattened with toString, so a styled title
        // becomes the same characters with no styling.
        this.charSequence = charSequence == null ? null : charSequence.toString();
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    /** The skew is written as the background skew and read back as the skew. */
    public float getSkew() {
        return bgSkew;
    }

    public void setBgSkew(float bgSkew) {
        this.bgSkew = bgSkew;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public TextDrawer.TEXTALIGN getAlign() {
        return align;
    }

    public void setAlign(TextDrawer.TEXTALIGN align) {
        this.align = align;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
    }

    public int getDyShadow() {
        return dyShadow;
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    public int getHorTextGravity() {
        return horTextGravity;
    }

    public void setHorTextGravity(int horTextGravity) {
        this.horTextGravity = horTextGravity;
    }

    public int getVerTextGravity() {
        return verTextGravity;
    }

    public void setVerTextGravity(int verTextGravity) {
        this.verTextGravity = verTextGravity;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getBgRound() {
        return bgRound;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    public int getBgStrokeWidth() {
        return bgStrokeWidth;
    }

    public void setBgStrokeWidth(int bgStrokeWidth) {
        this.bgStrokeWidth = bgStrokeWidth;
    }

    public boolean isBgDash() {
        return bgDash;
    }

    public void setBgDash(boolean bgDash) {
        this.bgDash = bgDash;
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public float getCurveValue() {
        return curveValue;
    }

    public void setCurveValue(float curveValue) {
        this.curveValue = curveValue;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isDashedLine() {
        return dashedLine;
    }

    public void setDashedLine(boolean dashedLine) {
        this.dashedLine = dashedLine;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public boolean isIncline() {
        return incline;
    }

    public void setIncline(boolean incline) {
        this.incline = incline;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getAdjustTextSize() {
        return adjustTextSize;
    }

    public void setAdjustTextSize(int adjustTextSize) {
        this.adjustTextSize = adjustTextSize;
    }

    public float getAdjustShapeWidth() {
        return adjustShapeWidth;
    }

    public void setAdjustShapeWidth(float adjustShapeWidth) {
        this.adjustShapeWidth = adjustShapeWidth;
    }

    public float getAdjustShapeHeight() {
        return adjustShapeHeight;
    }

    public void setAdjustShapeHeight(float adjustShapeHeight) {
        this.adjustShapeHeight = adjustShapeHeight;
    }

    public int getIsUseBackground() {
        return isUseBackground;
    }

    public void setIsUseBackground(int isUseBackground) {
        this.isUseBackground = isUseBackground;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getHasBorder() {
        return hasBorder;
    }

    public void setHasBorder(int hasBorder) {
        this.hasBorder = hasBorder;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Class<? extends AnimText> getAnimClass() {
        return animClass;
    }

    public void setAnimClass(Class<? extends AnimText> animClass) {
        // Stores the type as given; the generic bound limits it to AnimText subclasses at compile
        // time.
        this.animClass = animClass;
    }
}
