/*
 * Holds the text styling of one keyframe (text, shadow, border and background colours, alphas,
 * corner radius, shadow offset and blur, and a curve value) and blends it toward the next keyframe
 * over time. onUpdateAnimTime reads this key's values and those of toState, and writes the blended
 * or held result into the animState object rather than into itself. Colours are blended channel by
 * channel through colorShade, other numbers linearly. clone copies the blended fields to a new
 * instance and then passes this key's timestamp to iniState.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.graphics.Color;
import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

import mobi.alriro.lib.instatextview.text.TextDrawer;

public class TextState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    //字体
    protected int textColor;
    //字体描边
    protected int shadowColor;
    //字体描边
    @Deprecated
    protected TextDrawer.SHADOWALIGN shadowAlign;
    //字体边框
    protected int borderColor;
    //字体边框透明度
    protected int borderAlpha;
    //字体背景
    protected int bgColor;
    //字体背景透明度
    protected int bgAlpha;
    //字体背景圆角
    protected int bgRound;
    //阴影偏移
    protected int dxShadow, dyShadow;
    //阴影模糊
    protected float radiusShadow;
    //贝塞尔曲线，是一个值
    protected float curveValue;

    /**
     * 颜色渐变
     *
     * @param from  源颜色
     * @param to    目标颜色
     * @param ratio 变化率
     * @return 颜色值
     */
    private int colorShade(int from, int to, float ratio) {
        int fr = Color.red(from);
        int fg = Color.green(from);
        int fb = Color.blue(from);
        int fa = Color.alpha(from);

        int tr = Color.red(to);
        int tg = Color.green(to);
        int tb = Color.blue(to);
        int ta = Color.alpha(to);

        // Each channel moves the same fraction of the way from source to target and is truncated
        // to an int. Example: opaque black to opaque white at ratio 0.5 keeps alpha 255 and gives
        // each colour channel (int) 127.5 = 127. The ratio is not clamped here, so channels can
        // leave 0..255 before packing.
        fa = (int) (fa + (ta-fa)*ratio);
        fr = (int) (fr + (tr-fr)*ratio);
        fg = (int) (fg + (tg-fg)*ratio);
        fb = (int) (fb + (tb-fb)*ratio);

        return Color.argb(fa,fr,fg,fb);
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    @Override
    protected KeyframeState createDefaultSate() {
        // Default look: opaque white text, fully transparent shadow, border and background
        // colours, background alpha 0xff, no rounding or shadow offset, shadow blur radius 2 and
        // curve value 0.
        TextState textSate = new TextState();
        textSate.textColor = Color.WHITE;
        textSate.shadowColor = Color.TRANSPARENT;
        textSate.borderColor = Color.TRANSPARENT;
        textSate.borderAlpha = 0;
        textSate.bgColor = Color.TRANSPARENT;
        textSate.bgAlpha = 0xff;
        textSate.bgRound = 0;
        textSate.dxShadow = 0;
        textSate.dyShadow = 0;
        textSate.radiusShadow = 2;
        textSate.curveValue = 0;
        return textSate;
    }

    @Override
    protected KeyframeState createPlaySate() {
        // A blank instance whose fields keep Java defaults (zero, shadowAlign null) until
        // onUpdateAnimTime writes into it.
        return new TextState();
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgRound() {
        return bgRound;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getCurveValue() {
        return curveValue;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public int getDyShadow() {
        return dyShadow;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getTextColor() {
        return textColor;
    }

    @Deprecated
    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    @Override
    protected void onUpdateAnimTime(long time) {
        // Without a play state there is nowhere to write the result, so the update is skipped.
        if (animState == null) {
            return;
        }

        TextState aState = (TextState) animState;

        // Blend only when the following key is also a TextState and lies strictly later; the
        // strict check keeps endTime - startTime positive, so the division below never divides by
        // zero.
        if (toState instanceof TextState && keyTimestamp < toState.getKeyTimestamp()) {
            TextState nextState = (TextState) toState;

            long startTime = keyTimestamp;
            long endTime = toState.getKeyTimestamp();
            // Fraction of the gap already elapsed, e.g. keys at 1000 and 3000 with time 1500 give
            // 500 / 2000 = 0.25. It is not clamped, so a time outside the two keys gives a rate
            // below 0 or above 1.
            float rate = (time-startTime)/(float)(endTime-startTime);

            aState.textColor = colorShade(textColor,nextState.textColor,rate);
            aState.shadowColor = colorShade(shadowColor,nextState.shadowColor,rate);
            aState.borderColor = colorShade(borderColor,nextState.borderColor,rate);
            aState.bgColor = colorShade(bgColor,nextState.bgColor,rate);

            // Numeric fields blend linearly like the colour channels; the int fields are truncated
            // to whole numbers.
            aState.bgAlpha = (int) (bgAlpha + (nextState.bgAlpha-bgAlpha)*rate);
            aState.bgRound = (int) (bgRound + (nextState.bgRound-bgRound)*rate);
            aState.borderAlpha = (int) (borderAlpha + (nextState.borderAlpha-borderAlpha)*rate);
            aState.curveValue = curveValue + (nextState.curveValue-curveValue)*rate;
            // Example at rate 0.25: dxShadow 0 toward -10 gives -2.5, cast to -2, since the int
            // cast truncates toward zero.
            aState.dxShadow = (int) (dxShadow + (nextState.dxShadow-dxShadow)*rate);
            aState.dyShadow = (int) (dyShadow + (nextState.dyShadow-dyShadow)*rate);
            aState.radiusShadow = radiusShadow + (nextState.radiusShadow-radiusShadow)*rate;
        } else {
            // No later TextState to blend toward, so this key's values are copied to the play
            // state unchanged.
            aState.textColor = textColor;
            aState.shadowColor = shadowColor;
            aState.borderColor = borderColor;
            aState.borderAlpha = borderAlpha;
            aState.bgColor = bgColor;
            aState.bgAlpha = bgAlpha;
            aState.bgRound = bgRound;
            aState.dxShadow = dxShadow;
            aState.dyShadow = dyShadow;
            aState.radiusShadow = radiusShadow;
            aState.curveValue = curveValue;
        }
    }

    @Override
    protected KeyframeState clone(){
        // Copies the eleven blended fields into a new instance; shadowAlign is not among them, so
        // the copy's stays null.
        TextState textSate = new TextState();
        textSate.textColor = textColor;
        textSate.shadowColor = shadowColor;
        textSate.borderColor = borderColor;
        textSate.borderAlpha = borderAlpha;
        textSate.bgColor = bgColor;
        textSate.bgAlpha = bgAlpha;
        textSate.bgRound = bgRound;
        textSate.dxShadow = dxShadow;
        textSate.dyShadow = dyShadow;
        textSate.radiusShadow = radiusShadow;
        textSate.curveValue = curveValue;
        textSate.iniState(keyTimestamp);
        return textSate;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setCurveValue(float curveValue) {
        this.curveValue = curveValue;
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Deprecated
    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    /**
     * Nothing is precomputed when the target changes; onUpdateAnimTime reads toState directly on
     * each call.
     */
    @Override
    protected void onUpdateToState() {
    }

}
