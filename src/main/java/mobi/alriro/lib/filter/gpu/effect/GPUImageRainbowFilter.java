/*
 * Tints an image with moving rainbow bands: the fragment shader builds a colour from a cosine
 * palette whose phase depends on the pixel position, the elapsed time and two direction weights,
 * then mixes that colour with the original. The four panel parameters "intensity", "offset",
 * "shiftx" and "shifty" are declared in onInitConfig and routed to setters in applyAdjust. In
 * onStartAnimator they are animated by lazily created linear ValueAnimators that are seeked rather
 * than started. Each setter stores its value in a field and writes it to a uniform whose location
 * onInit looks up; onInitialized re-sends the stored fields, and setTime drives the band motion.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.LinearInterpolator;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

/**
 * Rainbow Filter Configuration
 *
 * <style>
 * <li>intensity(Intensity): Set the intensity of the filter, the minimum value is 0.0 and the maximum value is 0.5, default is 0.5</li>
 * <li>offset(Offset): Set the fluctuation degree of filter, the minimum value is 0.0 and the maximum value is 0.5, default is 0.5</li>
 * <li>shiftx(Shift X): Set the vector X position change, the minimum value is -1, the maximum is 1, and the default is 1</li>
 * <li>shifty(Shift Y): Set the vector Y position change, the minimum value is -1, the maximum is 1, and the default is 1</li>
 * </style>
 */
public class GPUImageRainbowFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {

    /**
     * Passes the vertex position through transformMatrix and forwards the texture coordinate as
     * vUv for the fragment stage.
     */
    public static final String BAD_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 transformMatrix;\n" +
            "varying vec2 vUv;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    vUv = inputTextureCoordinate.xy;" +
            "}";

    /**
     * rainbow2 is a cosine palette: each channel is 0.5+0.5*cos(2π(t+d)) with phases 0, 0.33 and
     * 0.67, so at t=0 the colour is about (1.0, 0.26, 0.26), and it repeats every 1.0 of t. Before
     * the palette is sampled, vUv is shifted by the texture's red and green minus 0.5, scaled by
     * offset, so image content bends the bands; with offset 0 they stay straight. The result is
     * mixed with the original by amount, so at the maximum of 0.5 the output is half image and
     * half rainbow.
     */
    public static final String BAD_FRAGMENT_SHADER = "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;" +
            "uniform float time;" +
            "uniform float amount;" +
            "uniform float offset;" +
            "uniform float directionXmpr;" +
            "uniform float directionYmpr;" +
            "varying vec2 vUv;" +

            "vec3 rainbow2( in float t )" +
            "{" +
            "vec3 d = vec3(0.0,0.33,0.67);" +
            "return 0.5 + 0.5*cos( 6.28318*(t+d) );" +
            "}" +


            "void main() {" +
            "vec2 p = vUv;" +
            "vec3 origCol = texture2D( inputImageTexture, p ).rgb;" +
            "vec2 off = texture2D( inputImageTexture, p ).rg - 0.5;" +
            "p += off * offset;" +
            "vec3 rb = rainbow2( (p.x*directionXmpr + p.y*directionYmpr + time * 2.0) * 0.5);" +
            "vec3 col = mix(origCol,rb,amount);" +
            "gl_FragColor = vec4(col, 1.0);" +
            "}";
    /**
     * Uniform locations are filled by onInit from the linked program; before that they hold Java's
     * default 0.
     */
    private int amountLocation;
    private int offsetLocation;
    private int directionXLocation;
    private int directionYLocation;
    /**
     * Elapsed time as stored by setTime, already divided by 1000; applyAdjust also passes it to
     * handleAnimation.
     */
    protected float time;
    protected int timeLocation;
    private boolean mIsInitialized = false;
    /**
     * Shader mix weight for the rainbow; 0 leaves the image unchanged.
     */
    private float amount = 0.5f;

    private final float minAmount = 0f;
    private final float maxAmount = 0.5f;

    /**
     * Scale of the colour-driven displacement of the sampling position in the shader.
     */
    private float offset = 0.5f;
    private final float minOffset = 0f;
    private final float maxOffset = 0.5f;

    /**
     * Weights of x and y in the palette phase. With both at 1 the phase grows from 0 to 1 between
     * corner (0,0) and corner (1,1), giving one diagonal cycle. With x at 1 and y at 0 the bands
     * are vertical and half a cycle spans the width. The max and min fields feed getMaxValue and
     * getMinValue.
     */
    private float directionX = 1f;
    private float maxDirectionX = 1f, minDirectionX = -1f;
    private float directionY = 1f;
    private float maxDirectionY = 1f, minDirectionY = -1f;

    /**
     * One reusable animator per parameter, created on first use in onStartAnimator.
     */
    private ValueAnimator intensityAnimator;
    private ValueAnimator offsetAnimator;
    private ValueAnimator directionXAnimator;
    private ValueAnimator directionYAnimator;

    public GPUImageRainbowFilter() {
        super(BAD_VERTEX_SHADER, BAD_FRAGMENT_SHADER);
    }

    // 面板交互参数配置。
    @Override
    protected void onInitConfig(List<FilterConfig> list) {
        // Each entry's name is the key matched by applyAdjust, onStartAnimator and the getters;
        // the values and ranges here agree with getDefaultValue, getMaxValue and getMinValue.
        FilterConfig intensityCfg = new FilterConfig();
        intensityCfg.setName("intensity");
        intensityCfg.setValue(0.5f);
        intensityCfg.setMinValue(0f);
        intensityCfg.setMaxValue(0.5f);
        list.add(intensityCfg);
        FilterConfig offsetCfg = new FilterConfig();
        offsetCfg.setName("offset");
        offsetCfg.setValue(0.5f);
        offsetCfg.setMinValue(0f);
        offsetCfg.setMaxValue(0.5f);
        list.add(offsetCfg);
        FilterConfig directionCfgX = new FilterConfig();
        directionCfgX.setName("shiftx");
        directionCfgX.setValue(1f);
        directionCfgX.setMaxValue(1f);
        directionCfgX.setMinValue(-1f);
        list.add(directionCfgX);
        FilterConfig directionCfgY = new FilterConfig();
        directionCfgY.setName("shifty");
        directionCfgY.setValue(1f);
        directionCfgY.setMaxValue(1f);
        directionCfgY.setMinValue(-1f);
        list.add(directionCfgY);
    }

    /**
     * Routes each config to its setter by name, then hands it to handleAnimation with the current
     * fadeType and the time in seconds; names other than the four known ones reach only
     * handleAnimation.
     */
    @Override
    protected void applyAdjust(List<FilterConfig> configs) {
        for (FilterConfig config : configs) {
            String name = config.getName();
            float value = config.getValue();
            if ("intensity".equals(name)) {
                setAmount(value);
            }

            if ("offset".equals(name)) {
                setOffset(value);
            }

            if ("shiftx".equals(name)) {
                setDirectionX(value);
            }

            if ("shifty".equals(name)) {
                setDirectionY(value);
            }
            handleAnimation(name, fadeType, time, value);
        }
    }

    @Override
    protected void calculateAdjust(List<FilterConfig> configs) {
        float amount = 0;
        float offset = 0;
        float directionX = 0;
        float directionY = 0;
        for (FilterConfig config : configs) {
            if ("amount".equals(config.getName())) {
                amount = config.getValue();
            }
            if ("offset".equals(config.getName())) {
                offset = config.getValue();
            }
            if ("directionX".equals(config.getName())) {
                directionX = amount * 2;
            }
            if ("directionY".equals(config.getName())) {
                directionY = 2 * amount;
            }
        }
        for (FilterConfig config : configs) {
            if ("amount".equals(config.getName())) {
                config.setValue(amount);
            }
            if ("offset".equals(config.getName())) {
                config.setValue(offset);
            }
            if ("directionX".equals(config.getName())) {
                config.setValue(directionX);
            }
            if ("directionY".equals(config.getName())) {
                config.setValue(directionY);
            }
        }
    }

    /**
     * Defaults mirror onInitConfig; any other name gets 0.5.
     */
    @Override
    public float getDefaultValue(String name) {
        if ("intensity".equals(name)) {
            return 0.5f;
        }

        if ("offset".equals(name)) {
            return 0.5f;
        }

        if ("shiftx".equals(name)) {
            return 1f;
        }

        if ("shifty".equals(name)) {
            return 1f;
        }

        return 0.5f;
    }

    /**
     * Shift limits come from the maxDirection fields; any other name gets 0.5.
     */
    @Override
    public float getMaxValue(String name) {
        if ("intensity".equals(name)) {
            return 0.5f;
        }

        if ("offset".equals(name)) {
            return 0.5f;
        }

        if ("shiftx".equals(name)) {
            return maxDirectionX;
        }

        if ("shifty".equals(name)) {
            return maxDirectionY;
        }

        return 0.5f;
    }

    /**
     * Shift limits come from the minDirection fields; any other name gets 0.
     */
    @Override
    public float getMinValue(String name) {
        if ("intensity".equals(name)) {
            return 0f;
        }

        if ("offset".equals(name)) {
            return 0f;
        }

        if ("shiftx".equals(name)) {
            return minDirectionX;
        }

        if ("shifty".equals(name)) {
            return minDirectionY;
        }

        return 0f;
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    protected void handleAnimation(String name, int fadeType, float time, float value) {
        super.handleAnimation(name, fadeType, time, value);
    }

    /**
     * Looks up the uniforms by the names declared in BAD_FRAGMENT_SHADER, where the shift weights
     * are called directionXmpr and directionYmpr.
     */
    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
        directionXLocation = GLES20.glGetUniformLocation(getProgram(), "directionXmpr");
        directionYLocation = GLES20.glGetUniformLocation(getProgram(), "directionYmpr");
        mIsInitialized = true;
    }

    /**
     * Runs after onInit, so the stored fields, whether defaults or values from earlier setter
     * calls, are written with the real uniform locations.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setAmount(amount);
        setOffset(offset);
        setDirectionX(directionX);
        setDirectionY(directionY);
    }

    /**
     * Equal endpoints leave nothing to animate. For a known key, the matching animator is created
     * once with a linear interpolator and a listener that calls the setter; any other key returns
     * with nothing changed.
     */
    @Override
    protected void onStartAnimator(String key, float from, float to, float currentTime, long duration) {
        if (from == to) {
            return;
        }

        ValueAnimator animator = null;

        if ("intensity".equals(key)) {
            if (intensityAnimator == null) {
                intensityAnimator = new ValueAnimator();
                intensityAnimator.setInterpolator(new LinearInterpolator());
                intensityAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    setAmount(value);
                });
            }
            animator = intensityAnimator;
        } else if ("offset".equals(key)) {
            if (offsetAnimator == null) {
                offsetAnimator = new ValueAnimator();
                offsetAnimator.setInterpolator(new LinearInterpolator());
                offsetAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    setOffset(value);
                });
            }
            animator = offsetAnimator;
        } else if ("shiftx".equals(key)) {
            if (directionXAnimator == null) {
                directionXAnimator = new ValueAnimator();
                directionXAnimator.setInterpolator(new LinearInterpolator());
                directionXAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    setDirectionX(value);
                });
            }
            animator = directionXAnimator;
        } else if ("shifty".equals(key)) {
            if (directionYAnimator == null) {
                directionYAnimator = new ValueAnimator();
                directionYAnimator.setInterpolator(new LinearInterpolator());
                directionYAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    setDirectionY(value);
                });
            }
            animator = directionYAnimator;
        } else {
            return;
        }

        // Resets the range on the reused animator, so each call replaces the previous endpoints.
        animator.setFloatValues(from, to);

        // The animator is never started: setCurrentPlayTime seeks it, and ValueAnimator then
        // computes the value at that point and calls the update listener, so the parameter tracks
        // the supplied time instead of the wall clock. When fadeType is 3 the span is endTime -
        // startTime rather than duration. For example, going from 0 to 0.5 over 1000 with playTime
        // 500 gives 0.25.
        float playTime = calculateCurrentPlayTime(currentTime);
        animator.setDuration(fadeType == 3 ? endTime - startTime : duration);
        animator.setCurrentPlayTime((long) playTime);
    }

    /**
     * Each setter stores the value so onInitialized can re-send it, then writes it to its uniform.
     */
    public void setAmount(final float amount) {
        this.amount = amount;
        setFloat(amountLocation, this.amount);
    }

    public void setDirectionX(final float directionX) {
        this.directionX = directionX;
        setFloat(directionXLocation, this.directionX);
    }

    public void setDirectionY(final float directionY) {
        this.directionY = directionY;
        setFloat(directionYLocation, this.directionY);
    }

    public void setOffset(float offset) {
        this.offset = offset;
        setFloat(offsetLocation, this.offset);
    }

    @Override
    public void setTime(float time) {
        // The value passed in is divided by 1000, so 1500 becomes 1.5. The shader adds time*2*0.5
        // to the palette phase, so the bands move one full colour cycle per unit here.
        this.time = time / 1000f;
        setFloat(this.timeLocation, this.time);
    }
}
