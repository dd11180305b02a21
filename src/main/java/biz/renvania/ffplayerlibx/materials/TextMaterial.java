/*
 * Holds the state of a styled text layer (text, font, colours, shadow, border, background,
 * gravity, spacing, curve, mirror and flip) and paints it onto a Canvas when its BoxShape calls
 * draw. Painting is split between a TextRender and a BackgroundPainter. The TextRender is an
 * AnimTextRender, or a CurveTextRender once a memento with a nonzero curve is restored. draw, the
 * refresh methods and the start, end and play-time hooks reach both renderers while holding one
 * shared lock. Most setters store a field and then ask for a re-measure (refreshText), a repaint
 * (refreshTextRender) or a background refresh. Cloning and memento restore bracket their setter
 * calls with disableUpdate and enableUpdate, which mutes the first two kinds of refresh, and then
 * refresh once at the end; mementos store booleans as 2 or 1 so that 0 can be read as a memento
 * lacking the field.
 */
package biz.renvania.ffplayerlibx.materials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.Environment2;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.lib.instatextview.text.TextDrawer;

import common.AppContextHolder;
import render.AnimTextRender;
import render.BackgroundPainter;
import render.BackgroundRender;
import render.CurveTextRender;
import render.TextRender;
import util.DensityUtil;
import shape.BoxShape;
import gl.texture.Shape;

public class TextMaterial extends BaseMaterial
{

    /**
     * Sized to the screen in the constructor and resized in parent units by updateShapeSize; its
     * draw callback is wired to draw below, so the shape decides when painting happens.
     */
    protected Shape shape;
    /**
     * Replaced by reference on each onUpdatePlayTime; until the first update it is a fresh
     * PlayTime.
     */
    private PlayTime playTime = new PlayTime();

    /**
     * Chosen by curve value when a memento is restored (AnimTextRender for 0, CurveTextRender
     * otherwise), and replaced with a copy made by cloneFor when this material is cloned.
     */
    private TextRender textRenderer;
    private BackgroundPainter backgroundRenderer;

    protected CharSequence text;// 文字
    protected float defaultTextSize;// 文本原始值
    protected float skew; //倾斜
    private boolean incline; //文字倾斜
    protected TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;// 阴影
    private TextDrawer.TEXTALIGN textAlign = TextDrawer.TEXTALIGN.LEFT;
    private int horTextGravity = Gravity.CENTER_HORIZONTAL; // 水平对齐
    private int verTextGravity = Gravity.CENTER_VERTICAL;// 垂直对齐
    protected float alpha = 255;// 材料透明度

    protected int textColor = Color.WHITE;
    protected int textAlpha = 255;// 文字透明度
    protected int shadowColor = Color.BLACK;// 阴影颜色
    protected int borderColor = Color.BLACK;// 文字边框

    protected boolean hasBorder;//是否有边框

    protected int borderWidth = 0;
    protected int borderAlpha = 0;

    protected boolean useBackground;//是否使用背景
    protected int bgColor = Color.BLACK;// 背景颜色
    protected int bgAlpha = 0;
    protected int bgRound = 0;
    protected boolean bgDash;
    private int bgStrokeWidth;

    protected float radiusShadow = 30;// 阴影半径
    private int dxShadow;
    private int dyShadow;

    private boolean mirror; // 镜像
    private boolean flip; // 翻转

    private boolean underLine;
    private boolean dashedLine;
    private boolean doubleLine;
    private boolean bold;

    private float letterSpacing;

    private boolean sizeLocked = false;
    /**
     * Starts at -1, but the constructor sets 150; a saved size of 0 is restored as -1.
     */
    private float textSize = -1;
    /**
     * Width and height start at -1 and are only stored by their setters; they reach the shape
     * through updateShapeSize.
     */
    private float width = -1;
    private float height = -1;
    private int lineSpaceOffset = 0;// 行间距
    private float curveValue;// 弧形数值
    private String fontName;// 预设字体名称

    private int textSpaceOffset = 0;
    private int offsetX; // 文本水平偏移量
    private int offsetY; // 文本垂直偏移量

    private int canvasWidth = 2000;// 控件宽度

    protected Typeface typeface;// 字体文件

    protected Context context;// 上下文

    /**
     * Monitor held around renderer calls in draw, the refresh methods and the start, end and
     * play-time hooks, so painting and re-measuring do not interleave there; getLock hands out the
     * same object.
     */
    private final Object lock = new Object();
    private boolean enabled = true;// 该材料是否可用
    /**
     * Works as the update gate: while false, refreshText and refreshTextRender return at once, but
     * refreshBackground ignores it. It is a single flag, so one enableUpdate ends every pending
     * disableUpdate.
     */
    private boolean initialized = true;// 初始化是否完毕

    /**
     * Cleared by resetTextSize when a size is set by hand; saved as 2 for true and 1 for false.
     */
    private boolean adjustTextSize = true;// 文字是否自适应尺寸
    /**
     * -1 means no adjusted size; restore maps any value of 0 or below to -1.
     */
    private float adjustShapeWidth = -1;
    private float adjustShapeHeight = -1;

    /**
     * Font loaded through the font provider in the constructor; when it loads, this path also
     * becomes the saved font name.
     */
    private String defaultFontPath = "font/01_arial_bold.ttf";


    public TextMaterial()
    {
        this.context = AppContextHolder.context;
        defaultTextSize = DensityUtil.toPixels(context, 12f);

        Point size = Environment2.getInstance().getScreenSize();
        shape = new BoxShape(size.x, size.y);
        shape.setOnDraw(this::draw);

        // Overrides the -1 field default so a new material starts with a concrete size of 150.
        textSize = 150f;
        Typeface typeface = null;
        // With no font provider, or when loading returns null, the material falls back to
        // Typeface.DEFAULT and records its name as DEFAULT, so fontName is set on either branch.
        if (null != AppContextHolder.fontProvider) {
            typeface = AppContextHolder.fontProvider.load(defaultFontPath);
        }
        if(null != typeface) {
            this.typeface = typeface;
            fontName = defaultFontPath;
        } else {
            this.typeface = Typeface.DEFAULT;
            fontName = "DEFAULT";
        }
        // Renderers are built last and receive this, so the material they are handed already has
        // its font and sizes in place.
        backgroundRenderer = new BackgroundRender(this);
        textRenderer = new AnimTextRender(this);
    }


    /**
     * Writes this material's own style fields into the memento; onCreateMemento calls it after the
     * base fields and before the renderers add their own state. The three flags below use 2 for
     * true and 1 for false, which applyMemento reads back, leaving 0 to mean the field was never
     * written.
     */
    private void fillMemento(TextMaterialMeo textMaterialMeo)
    {
        textMaterialMeo.setCharSequence(getText());
        textMaterialMeo.setCanvasWidth(getCanvasWidth());
        textMaterialMeo.setShadowAlign(getShadowAlign());
        textMaterialMeo.setAlign(getAlign());
        textMaterialMeo.setTextAlpha(getTextAlpha());
        textMaterialMeo.setTextColor(getTextColor());
        textMaterialMeo.setShadowColor(getShadowColor());
        textMaterialMeo.setDxShadow(getDxShadow());
        textMaterialMeo.setDyShadow(getDyShadow());
        textMaterialMeo.setRadiusShadow(getRadiusShadow());
        textMaterialMeo.setWidth(getWidth());
        textMaterialMeo.setHeight(getHeight());
        textMaterialMeo.setHorTextGravity(getHorTextGravity());
        textMaterialMeo.setVerTextGravity(getVerTextGravity());
        textMaterialMeo.setBgColor(getBgColor());
        textMaterialMeo.setBgAlpha(getBgAlpha());
        textMaterialMeo.setBgRound(getBgRound());
        textMaterialMeo.setBgStrokeWidth(getBgStrokeWidth());
        textMaterialMeo.setBgDash(isBgDash());
        textMaterialMeo.setBgSkew(getSkew());
        textMaterialMeo.setTextSpaceOffset(getTextSpaceOffset());
        textMaterialMeo.setLineSpaceOffset(getLineSpaceOffset());
        textMaterialMeo.setTextSize(getTextSize());
        textMaterialMeo.setBorderAlpha(getBorderAlpha());
        textMaterialMeo.setFlip(isFlip());
        textMaterialMeo.setMirror(isMirror());
        textMaterialMeo.setCurveValue(getCurveValue());
        textMaterialMeo.setLetterSpacing(getLetterSpacing());
        textMaterialMeo.setBold(isBold());
        textMaterialMeo.setDashedLine(isDashedLine());
        textMaterialMeo.setUnderLine(isUnderLine());
        textMaterialMeo.setIncline(isIncline());
        textMaterialMeo.setOffsetX(getOffsetX());
        textMaterialMeo.setOffsetY(getOffsetY());
        textMaterialMeo.setBorderWidth(getBorderWidth());

        textMaterialMeo.setAdjustTextSize(isAdjustTextSize() ? 2 : 1);
        textMaterialMeo.setAdjustShapeWidth(adjustShapeWidth);
        textMaterialMeo.setAdjustShapeHeight(adjustShapeHeight);

        textMaterialMeo.setIsUseBackground(isUseBackground() ? 2 : 1);
        textMaterialMeo.setHasBorder(hasBorder() ? 2 : 1);
        // The border colour is written only when a border is on.
        if (hasBorder()) {
            textMaterialMeo.setBorderColor(getBorderColor());
        }
        // The font is saved by name only; applyMemento reloads the Typeface from it through the
        // font provider.
        textMaterialMeo.setFontName(fontName);
    }


    /**
     * Copies the style settings onto another TextMaterial through its setters. The target's
     * updates are muted first, so its text refreshes are skipped, though the background setters
     * still refresh. onClone refreshes once after swapping in cloned renderers. storeText is used
     * instead of setText, so the text is copied untrimmed and without a size refresh.
     */
    private void copyTo(TextMaterial textMaterial)
    {
        textMaterial.disableUpdate();
        textMaterial.storeText(this.getText());
        textMaterial.setCanvasWidth(this.getCanvasWidth());
        textMaterial.setWidth(this.getWidth());
        textMaterial.setHeight(this.getHeight());
        textMaterial.setVerTextGravity(this.getVerTextGravity());
        textMaterial.setHorTextGravity(this.getHorTextGravity());
        textMaterial.setLineSpaceOffset(this.getLineSpaceOffset());
        textMaterial.setTextSpaceOffset(this.getTextSpaceOffset());
        textMaterial.setTextSize(this.getTextSize());
        textMaterial.setAlign(this.getAlign());
        textMaterial.setFont(this.getTypeface(), this.getFontName());
        textMaterial.setShadowAlign(this.getShadowAlign());
        textMaterial.setTextColor(this.getTextColor());
        textMaterial.setTextAlpha(this.getTextAlpha());
        textMaterial.setShadowColor(this.getShadowColor());
        textMaterial.setBorderColor(this.getBorderColor());
        textMaterial.setRadiusShadow(this.getRadiusShadow());
        textMaterial.setHasBorder(this.hasBorder());
        textMaterial.setUseBackground(this.useBackground);
        // A disabled background is copied with colour 0: a material with useBackground false and a
        // red bgColor yields a clone whose bgColor is 0.
        textMaterial.setBgColor(this.useBackground ? this.getBgColor() : 0);
        textMaterial.setBgAlpha(this.getBgAlpha());
        textMaterial.setBgRound(this.getBgRound());
        textMaterial.setSizeLocked(this.isSizeLocked());
        textMaterial.setBorderAlpha(this.getBorderAlpha());
        textMaterial.setFlip(this.isFlip());
        textMaterial.setMirror(this.isMirror());
        textMaterial.setCurveValue(this.getCurveValue());
        textMaterial.setDxShadow(this.getDxShadow());
        textMaterial.setDyShadow(this.getDyShadow());
        textMaterial.setDashedLine(this.isDashedLine());
        textMaterial.setLetterSpacing(this.getLetterSpacing());
        textMaterial.setUnderLine(this.isUnderLine());
        textMaterial.setIncline(this.isIncline());
        textMaterial.setBold(this.isBold());

        textMaterial.setSkew(this.getSkew());
        textMaterial.setBgDash(this.isBgDash());
        textMaterial.setBgStrokeWidth(this.getBgStrokeWidth());
        textMaterial.setOffsetX(this.getOffsetX());
        textMaterial.setOffsetY(this.getOffsetY());
        textMaterial.setBorderWidth(this.getBorderWidth());

        // Assigned directly, bypassing setAdjustShapeSize, which would call refreshSize on the
        // target's renderer straight away.
        textMaterial.adjustTextSize = this.adjustTextSize;
        textMaterial.adjustShapeWidth = this.adjustShapeWidth;
        textMaterial.adjustShapeHeight = this.adjustShapeHeight;
        textMaterial.enableUpdate();
    }

    /**
     * Pushes saved fields back through the setters with updates muted and turns zero or missing
     * values into defaults. It does not restore the text or the renderers' own state;
     * onRestoreFromMemento handles those around this call.
     */
    private void applyMemento(TextMaterialMeo mento)
    {
        float widthValue = mento.getWidth();
        float heightValue = mento.getHeight();

        disableUpdate();
        setWidth(widthValue);
        setHeight(heightValue);
        // A gravity of 0 is read as unset and becomes Gravity.CENTER, on both axes.
        setHorTextGravity(mento.getHorTextGravity() == 0 ? Gravity.CENTER : mento.getHorTextGravity());
        setVerTextGravity(mento.getVerTextGravity() == 0 ? Gravity.CENTER : mento.getVerTextGravity());
        setTextSpaceOffset(mento.getTextSpaceOffset());
        setLineSpaceOffset(mento.getLineSpaceOffset());
        // A saved size of 0 becomes -1, the field's unset value.
        setTextSize(mento.getTextSize() == 0 ? -1 : mento.getTextSize());
        setAlign(mento.getAlign());
        // Without a font provider, the current typeface and font name are kept unchanged.
        if (null != AppContextHolder.fontProvider) {
            setFont(AppContextHolder.fontProvider.load(mento.getFontName()), mento.getFontName());
        }

        setStartTime(mento.getStartTime());
        setEndTime(mento.getEndTime());

        // Drafts saved before the flag was written (0) had the border colour only when a border
        // was on, so for them any colour other than -1 counts as having a border.
        this.setHasBorder(mento.getHasBorder() == 0 ? mento.getBorderColor() != -1 : mento.getHasBorder() == 2);
        this.setTextColor(mento.getTextColor());
        this.setTextAlpha(mento.getTextAlpha());
        this.setShadowColor(mento.getShadowColor());
        setDxShadow(mento.getDxShadow());
        setDyShadow(mento.getDyShadow());

        this.setRadiusShadow(mento.getRadiusShadow());
        this.setShadowAlign(mento.getShadowAlign());
        this.setBorderColor(mento.getBorderColor());
        this.setBgColor(mento.getBgColor());
        this.setBgAlpha(mento.getBgAlpha());
        this.setBgRound(mento.getBgRound());
        this.setBgStrokeWidth(mento.getBgStrokeWidth());
        this.setBgDash(mento.isBgDash());
        this.setSkew(mento.getSkew());

        this.setBorderAlpha(mento.getBorderAlpha());
        this.setMirror(mento.isMirror());
        this.setFlip(mento.isFlip());
        this.setCurveValue(mento.getCurveValue());

        this.setLetterSpacing(mento.getLetterSpacing());
        this.setBold(mento.isBold());
        this.setIncline(mento.isIncline());
        this.setUnderLine(mento.isUnderLine());
        this.setDashedLine(mento.isDashedLine());

        this.setOffsetX(mento.getOffsetX());
        this.setOffsetY(mento.getOffsetY());
        this.setBorderWidth(mento.getBorderWidth());

        // Only 2 means true, so both 1 and a missing 0 restore as false.
        setAdjustTextSize(mento.getAdjustTextSize() == 2);
        // Zero or negative sizes collapse to -1; for example, a saved width of 0 becomes -1.
        adjustShapeWidth = (mento.getAdjustShapeWidth() <= 0 ? -1 : mento.getAdjustShapeWidth());
        adjustShapeHeight = (mento.getAdjustShapeHeight() <= 0 ? -1 : mento.getAdjustShapeHeight());
        // For a memento without the flag, a nonzero background colour means the background was on.
        // This check needs setBgColor above to have run already, since it reads getBgColor.
        if (mento.getIsUseBackground() == 0) {
            setUseBackground(getBgColor() != 0);
        } else {
            setUseBackground(mento.getIsUseBackground() == 2);
        }

        // Re-enabling does not refresh; onRestoreFromMemento refreshes once the renderers have
        // applied their own state.
        enableUpdate();
    }


    /** 设置画图特性 */
    private void applyTransform(Canvas canvas)
    {
        // Canvas concatenates each call, so the translation moves the frame first, and the scale
        // and rotation then pivot on the shape's centre in that moved frame.
        Transform transform = this.getTransform();

        float[] translationF = transform.getTranslation();
        float[] scaleF = transform.getScale();
        float rotateF = transform.getRotation();

        canvas.translate(translationF[0], translationF[1]);
        canvas.scale(scaleF[0], scaleF[1], getShapeWidth() / 2f, getShapeHeight() / 2f);
        canvas.rotate(rotateF, getShapeWidth() / 2f, getShapeHeight() / 2f);
    }




    /**
     * Maps the parent's interior units onto the canvas and moves the origin to this shape's first
     * vertex. With no parent the canvas is left untouched.
     */
    private void applyParentScale(Canvas canvas) {
        MaterialPart parent = this.getParent();
        if (parent == null) {
            return;
        }
        float displayWidth = canvas.getWidth();
        float displayHeight = canvas.getHeight();

        float width = parent.getInteriorWidth();
        float height = parent.getInteriorHeight();

        // The scale factor is canvas pixels per parent unit; for example, a 1080-pixel-wide canvas
        // over an interior width of 2 gives 540.
        canvas.scale(displayWidth / width, displayHeight / height);

        Vertex2d vertex = this.getShape().getVertex(0);
        if (vertex != null) {
            // Treats vertex coordinates as measured from the parent's centre with y pointing up.
            // With a 2 by 2 interior, a vertex at (-0.5, 0.5) gives a translation of (0.5, 0.5),
            // its position from the top-left corner in y-down canvas space.
            canvas.translate(width / 2 + vertex.getX(), height / 2 - vertex.getY());
        }
    }




    /**
     * 存储文本
     *
     * @param text
     */
    private void storeText(CharSequence text)
    {
        // Plain assignment with no trim and no refresh, for callers that refresh later themselves.
        this.text = text;
    }

    /** 各种获取设置方法 */

    public int getDxShadow()
    {
        return dxShadow;
    }

    public void setDxShadow(int dxShadow)
    {
        // The shadow setters call refreshTextRender, which reaches the renderer's refreshRender,
        // rather than refreshText, which reaches refreshSize.
        this.dxShadow = dxShadow;
        refreshTextRender();
    }

    public int getDyShadow()
    {
        return dyShadow;
    }

    public void setDyShadow(int dyShadow)
    {
        this.dyShadow = dyShadow;
        refreshTextRender();
    }


    public String getFontName()
    {
        return fontName;
    }

    /**
     * 设置翻转
     *
     * @param flip 是否翻转
     */
    public void setFlip(boolean flip)
    {
        // No refresh is called: draw reads flip each time it paints.
        this.flip = flip;
    }


    /**
     * 获取材料图形数据
     */
    public Shape getShapeData()
    {
        return shape;
    }

    public void setHeight(float height)
    {
        // The width and height setters do not refresh; the shape picks up the values when
        // updateShapeSize runs.
        this.height = height;
    }


    public float getHeight()
    {
        return this.height;
    }

    /**
     * 设置水平方向文字对齐方式
     *
     * @param gravity 对齐方式
     */
    public void setHorTextGravity(int gravity)
    {
        // Gravity, spacing, offsets, alignment, letter spacing and font all go through
        // refreshText, which calls the renderer's refreshSize.
        horTextGravity = gravity;
        refreshText();
    }

    public int getHorTextGravity()
    {
        return horTextGravity;
    }




    /**
     * 设置文字倾斜
     *
     * @param incline 是否倾斜
     */
    public void setIncline(boolean incline)
    {
        this.incline = incline;
        refreshTextRender();
    }


    public void setLetterSpacing(float letterSpacing)
    {
        this.letterSpacing = letterSpacing;
        refreshText();
    }

    public float getLetterSpacing()
    {
        return letterSpacing;
    }

    public int getLineSpaceOffset()
    {
        return lineSpaceOffset;
    }

    public void setLineSpaceOffset(int lineSpaceOffset)
    {
        this.lineSpaceOffset = lineSpaceOffset;
        refreshText();
    }


    public int getOffsetX()
    {
        return offsetX;
    }


    /**
     * 设置镜像
     *
     * @param mirror 是否镜像
     */
    public void setMirror(boolean mirror)
    {
        // Like flip, mirror is applied inside draw, so it is stored without a refresh.
        this.mirror = mirror;
    }


    public void setOffsetX(int offsetX)
    {
        this.offsetX = offsetX;
        refreshText();
    }

    public int getOffsetY()
    {
        return offsetY;
    }

    public void setOffsetY(int offsetY)
    {
        this.offsetY = offsetY;
        refreshText();
    }


    public float getRadiusShadow()
    {
        return radiusShadow;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign()
    {
        return shadowAlign;
    }

    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign)
    {
        this.shadowAlign = shadowAlign;
        refreshTextRender();
    }

    public void setRadiusShadow(float radiusShadow)
    {
        this.radiusShadow = radiusShadow;
        refreshTextRender();
    }

    public int getShadowColor()
    {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor)
    {
        this.shadowColor = shadowColor;
        refreshTextRender();
    }


    public float getSkew()
    {
        return skew;
    }

    public TextDrawer.TEXTALIGN getTextAlign()
    {
        return textAlign;
    }

    /**
     * 设置字形斜体
     *
     * @param skew 斜体类型
     */
    public void setSkew(float skew)
    {
        this.skew = skew;
        refreshTextRender();
    }

    public int getTextAlpha()
    {
        return textAlpha;
    }

    public void setAdjustShapeSize(float width, float height)
    {
        // Calls refreshSize directly, so unlike refreshText it runs even while updates are
        // disabled and without holding the lock.
        adjustShapeWidth = width;
        adjustShapeHeight = height;
        textRenderer.refreshSize();
    }

    public int getTextColor()
    {
        return textColor;
    }

    public void setAlign(TextDrawer.TEXTALIGN align)
    {
        textAlign = align;
        refreshText();
    }


    public void setTextAlpha(int textAlpha)
    {
        this.textAlpha = textAlpha;
        refreshTextRender();
    }

    public int getTextSpaceOffset()
    {
        return textSpaceOffset;
    }


    public void setSizeLocked(boolean b)
    {
        this.sizeLocked = b;
    }


    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
        refreshTextRender();
    }

    public void setText(CharSequence text)
    {
        // Null is ignored and the previous text is kept. Any other value becomes a trimmed plain
        // String, so "  Hi " is stored as "Hi" and any spans are dropped. refreshSize is then
        // called directly, outside the lock and the update gate.
        if (text == null) return;
        text = String.valueOf(text).trim();
        storeText(text);
        textRenderer.refreshSize();
    }


    public float getTextSize()
    {
        return textSize;
    }

    public void setTextSize(float textSize)
    {
        // Stores the size without refreshing and leaves auto-sizing as it is; resetTextSize is the
        // variant that also turns auto-sizing off and re-measures.
        this.textSize = textSize;
    }

    public int getVerTextGravity()
    {
        return verTextGravity;
    }

    public void setTextSpaceOffset(int spaceRate)
    {
        this.textSpaceOffset = spaceRate;
        refreshText();
    }

    public TextRender getTextRenderer()
    {
        return textRenderer;
    }

    public void setTextRenderer(TextRender textRenderer)
    {
        // Swapping the renderer copies none of its state; onClone runs the refreshes after setting
        // the cloned one.
        this.textRenderer = textRenderer;
    }


    public float getWidth()
    {
        return this.width;
    }


    public Typeface getTypeface()
    {
        return typeface;
    }

    public void setFont(Typeface font, String fontName)
    {
        this.typeface = font;
        this.fontName = fontName;
        refreshText();
    }


    public boolean isAdjustTextSize()
    {
        return adjustTextSize;
    }

    /**
     * 是否有下划线
     *
     * @param underLine 下划线
     */
    public void setUnderLine(boolean underLine)
    {
        this.underLine = underLine;
        // Underline, dashed line and double line exclude each other: turning one on clears the
        // others, while turning it off leaves them as they are.
        if (underLine) {
            dashedLine = false;
            doubleLine = false;
        }
        refreshTextRender();
    }


    public boolean isBgDash()
    {
        return bgDash;
    }

    public void setUseBackground(boolean useBackground)
    {
        this.useBackground = useBackground;
        refreshBackground();
    }


    public void resetTextSize(float reSize)
    {
        // Stores a hand-set size, turns auto-sizing off and re-measures, with the re-measure gated
        // like any refreshText.
        textSize = reSize;
        setAdjustTextSize(false);
        refreshText();
    }

    public boolean isDashedLine()
    {
        return dashedLine;
    }


    public void setHasBorder(boolean hasBorder)
    {
        this.hasBorder = hasBorder;
        refreshTextRender();
    }


    public boolean isFlip()
    {
        return flip;
    }


    public void setVerTextGravity(int gravity)
    {
        verTextGravity = gravity;
        refreshText();
    }


    /** 按文字宽高更新材料图形尺寸 */
    public void updateShapeSize()
    {
        // Resizes the shape from width and height measured against the parent's interior, and only
        // when a parent exists; notifyUpdateShape runs in both cases.
        MaterialPart parent = this.getParent();
        if (parent != null) {
            float interiorWidth = parent.getInteriorWidth();
            float interiorHeight = parent.getInteriorHeight();
            getShape().resize(getWidth(), getHeight(), interiorWidth, interiorHeight);
        }
        notifyUpdateShape();
    }

    /** The shape is sized in the parent's units, so a new parent sizes it again. */
    @Override
    protected void setParent(MaterialPart parent)
    {
        super.setParent(parent);
        refreshText();
    }


    public boolean isEnabled()
    {
        return enabled;
    }


    public void setWidth(float width)
    {
        this.width = width;
    }

    public boolean isIncline()
    {
        return incline;
    }


    @Override
    protected MaterialPart instanceCloneMaterial()
    {
        // Only a blank instance; onClone then fills it from this one.
        return new TextMaterial();
    }


    @Override
    public TextMaterial clone()
    {
        // The cast expects the base to build the copy through instanceCloneMaterial, which makes a
        // TextMaterial.
        return (TextMaterial) super.clone();
    }

    @Override
    public TextMaterial splitByTime(long time)
    {
        return (TextMaterial) super.splitByTime(time);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento()
    {
        return new TextMaterialMeo();
    }


    @Override
    protected void onAcceptAction(MaterialVisitor visitor)
    {
        visitor.onTextMaterial(this);
    }


    @Override
    protected void onClone(MaterialPart material)
    {
        super.onClone(material);
        if (!(material instanceof TextMaterial)) {
            return;
        }

        TextMaterial textMaterial = (TextMaterial) material;
        copyTo(textMaterial);
        // The target's constructor-built renderers are replaced by copies bound to it, and only
        // then do the three refreshes run, so they reach the cloned renderers and not the
        // discarded ones.
        textMaterial.setTextRenderer(textRenderer.cloneFor(textMaterial));
        textMaterial.setBackgroundRenderer(backgroundRenderer.cloneFor(textMaterial));
        textMaterial.refreshText();
        textMaterial.refreshTextRender();
        textMaterial.refreshBackground();
    }


    @Override
    protected void onCreateMemento(MaterialPartMeo materialMeo)
    {
        // Base fields go first, then this material's fields, then each renderer adds its own;
        // other memento types get only the base fields.
        super.onCreateMemento(materialMeo);
        if (!(materialMeo instanceof TextMaterialMeo)) {
            return;
        }
        TextMaterialMeo textMaterialMeo = (TextMaterialMeo) materialMeo;
        fillMemento(textMaterialMeo);
        textRenderer.fillMemento(textMaterialMeo);
        backgroundRenderer.fillMemento(textMaterialMeo);
    }

    @Override
    protected void onMove(long deltaTime)
    {
        super.onMove(deltaTime);

        // Forwarded to both renderers without taking the lock.
        textRenderer.onMove();
        backgroundRenderer.onMove();
    }


    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialMeo)
    {
        super.onRestoreFromMemento(materialMeo);
        if (!(materialMeo instanceof TextMaterialMeo)) {
            return;
        }

        TextMaterialMeo textMaterialMeo = (TextMaterialMeo) materialMeo;
        // The text is stored before the renderer is chosen, without trimming or refresh.
        storeText(textMaterialMeo.getCharSequence());


        // modify textRenderer

        float curveValue = textMaterialMeo.getCurveValue();
        // Picks the renderer by curve: 0 needs an AnimTextRender and any other value a
        // CurveTextRender. An existing renderer of the right type is kept; otherwise a new one is
        // built, whose state then comes only from the memento applied below. The background
        // renderer is kept as it is.
        if (curveValue == 0f) {
            if (textRenderer instanceof AnimTextRender) {
            } else {
                textRenderer = new AnimTextRender(this);
            }
        }
        if (curveValue != 0f) {
            if (textRenderer instanceof CurveTextRender) {
            } else {
                textRenderer = new CurveTextRender(this);
            }
        }

        // The order is the material's fields, then each renderer's saved state, then one refresh
        // of text and background, because applyMemento leaves its setters' refreshes muted.
        applyMemento(textMaterialMeo);
        textRenderer.applyMemento(textMaterialMeo);
        backgroundRenderer.applyMemento(textMaterialMeo);
        refreshText();
        refreshBackground();
    }

    @Override
    protected void onSetEndTime(long endTime)
    {
        super.onSetEndTime(endTime);
        // The lock keeps timing changes from reaching the renderers while draw or a refresh is
        // using them.
        synchronized (lock) {
            textRenderer.onSetEndTime(endTime);
            backgroundRenderer.onSetEndTime(endTime);
        }
    }

    @Override
    protected void onSetStartTime(long startTime)
    {
        super.onSetStartTime(startTime);
        synchronized (lock) {
            textRenderer.onSetStartTime(startTime);
            backgroundRenderer.onSetStartTime(startTime);
        }
    }

    @Override
    protected void onUpdatePlayTime(PlayTime playTime)
    {
        // The reference is kept, not copied, and returned by getPlayTime; the shape gets only the
        // time value, after the renderers.
        this.playTime = playTime;
        synchronized (lock) {
            textRenderer.onUpdatePlayTime(playTime);
            backgroundRenderer.onUpdatePlayTime(playTime);
        }
        shape.updatePlayTime(playTime.getTime());
    }

    public PlayTime getPlayTime()
    {
        return playTime;
    }

    /**
     * 镜像
     *
     * @return 是否镜像
     */
    public boolean isMirror()
    {
        return mirror;
    }


    /** 绘制流程 */
    public void draw(Canvas canvas)
    {

        // The saved canvas state is restored at the end so these transforms do not affect whatever
        // is drawn next on the same canvas.
        int save = canvas.save();
        // Parent scale comes first, so the transform, mirror and flip below work in parent units
        // around the shape's centre.
        applyParentScale(canvas);
        applyTransform(canvas);
        if (mirror) {
            // A -1 scale about the centre reflects across it: with a shape 200 wide, x = 40 maps
            // to 160.
            canvas.scale(-1, 1, getShapeWidth() / 2f, getShapeHeight() / 2f);
        }
        if (flip) {
            canvas.scale(1, -1, getShapeWidth() / 2f, getShapeHeight() / 2f);
        }
        synchronized (lock) {
            // The background is drawn before the text, so the text is painted on top.
            backgroundRenderer.draw(canvas);
            textRenderer.draw(canvas);
        }
        canvas.restoreToCount(save);
    }

    /** 暂不启用更新 */
    public void disableUpdate()
    {
        // Callers pair this with enableUpdate and refresh afterwards, as onClone does through
        // copyTo and onRestoreFromMemento does through applyMemento.
        initialized = false;
    }


    /**
     * 获取大小是否锁定
     *
     * @return 控件大小是否锁定
     */
    public boolean isSizeLocked()
    {
        return sizeLocked;
    }


    /** 获取透明度 */
    public float getAlpha()
    {
        return alpha;
    }

    public void setAlpha(float alpha)
    {
        // Stored without any refresh; neither copyTo nor fillMemento carries this value.
        this.alpha = alpha;
    }


    /**
     * 获取是否有下划线
     *
     * @return 是否有下划线
     */
    public boolean isUnderLine()
    {
        return underLine;
    }


    /** 刷新背景 */
    public void refreshBackground()
    {
        synchronized (lock) {
            backgroundRenderer.refresh();
        }
    }

    /** 开启更新 */
    public void enableUpdate()
    {
        initialized = true;
    }

    /**
     * 是否使用文字背景
     *
     * @return 是否使用文字背景
     */
    public boolean isUseBackground()
    {
        return useBackground;
    }

    /** 刷新文本 */
    public void refreshText()
    {
        // Skipped while updates are disabled; otherwise it re-measures through refreshSize under
        // the lock.
        if (!initialized) {
            return;
        }
        synchronized (lock) {
            textRenderer.refreshSize();
        }
    }

    public CharSequence getText()
    {
        return text;
    }

    public void setBackgroundRenderer(BackgroundPainter backgroundRenderer)
    {
        this.backgroundRenderer = backgroundRenderer;
    }


    public int getCanvasWidth()
    {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth)
    {
        this.canvasWidth = canvasWidth;
    }


    public Context getContext()
    {
        return context;
    }

    /**
     * 获取弧形数值
     *
     * @return 弧形数值
     */
    public float getCurveValue()
    {
        return curveValue;
    }

    public void setCurveValue(float curveValue)
    {
        // Changes only the stored curve and refreshes; the renderer type is chosen from the curve
        // only in onRestoreFromMemento, so the current renderer handles the new value.
        this.curveValue = curveValue;
        refreshText();
        refreshBackground();
    }

    public Object getLock()
    {
        return lock;
    }

    public void setDashedLine(boolean dashedLine)
    {
        this.dashedLine = dashedLine;
        // Turning dashed line on clears underline and double line, mirroring setUnderLine.
        if (dashedLine) {
            underLine = false;
            doubleLine = false;
        }
        refreshTextRender();

    }


    public boolean hasBorder()
    {
        return hasBorder;
    }


    public void refreshTextRender()
    {
        if (!initialized) {
            return;
        }
        synchronized (lock) {
            textRenderer.refreshRender();
        }
    }


    public float getAdjustShapeWidth()
    {
        return adjustShapeWidth;
    }


    public float getAdjustShapeHeight()
    {
        return adjustShapeHeight;
    }


    public TextDrawer.TEXTALIGN getAlign()
    {
        return textAlign;
    }

    public void setAdjustTextSize(boolean adjustTextSize)
    {
        this.adjustTextSize = adjustTextSize;
    }


    public AnimText getAnimText()
    {

        // Null whenever the renderer is not an AnimTextRender, for example after restoring a
        // memento with a nonzero curve.
        if (this.textRenderer instanceof AnimTextRender) {
            return ((AnimTextRender) textRenderer).getAnimText();
        } else {
            return null;
        }
    }

    /**
     * 设置文字背景透明度
     *
     * @param bgAlpha 背景透明度
     */
    public void setBgAlpha(int bgAlpha)
    {
        // The background setters call refreshBackground, which takes the lock and is not gated by
        // disableUpdate, so they repaint even during bulk updates.
        this.bgAlpha = bgAlpha;
        refreshBackground();
    }

    public int getBgAlpha()
    {
        return bgAlpha;
    }

    /**
     * 设置文字背景颜色
     *
     * @param mBgColor 背景颜色
     */
    public void setBgColor(int mBgColor)
    {
        this.bgColor = mBgColor;
        refreshBackground();
    }

    public int getBgColor()
    {
        return bgColor;
    }

    /**
     * 设置背景边框些许虚化
     *
     * @param bgDash 背景边框虚化 （虚实线）
     */
    public void setBgDash(boolean bgDash)
    {
        this.bgDash = bgDash;
        refreshBackground();
    }

    public float getDefaultTextSize()
    {
        return defaultTextSize;
    }


    /**
     * 设置背景圆角半径
     *
     * @param mBgRound 圆角半径
     */
    public void setBgRound(int mBgRound)
    {
        this.bgRound = mBgRound;
        refreshBackground();
    }

    public int getBgRound()
    {
        return bgRound;
    }

    /**
     * 设置背景边框宽度
     *
     * @param bgStrokeWidth 背景边框宽度
     */
    public void setBgStrokeWidth(int bgStrokeWidth)
    {
        this.bgStrokeWidth = bgStrokeWidth;
        refreshBackground();
    }

    public int getBgStrokeWidth()
    {
        return bgStrokeWidth;
    }

    public int getBorderAlpha()
    {
        return borderAlpha;
    }


    public boolean isBold()
    {
        return bold;
    }

    public void setBold(boolean bold)
    {
        this.bold = bold;
        refreshTextRender();
    }


    public int getBorderColor()
    {
        return borderColor;
    }

    public void setBorderAlpha(int borderAlpha)
    {
        this.borderAlpha = borderAlpha;
        refreshTextRender();
    }


    public int getBorderWidth()
    {
        return borderWidth;
    }


    public void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
        refreshTextRender();
    }


    public void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;
        refreshTextRender();
    }


    /**
     * Empty hooks: this material does nothing when child or material counts change, or on init.
     */
    @Override
    protected void onChangedChildCount()
    {

    }

    @Override
    protected void onChangedMaterialsCount()
    {

    }

    @Override
    protected void onIniMaterial()
    {

    }
}
