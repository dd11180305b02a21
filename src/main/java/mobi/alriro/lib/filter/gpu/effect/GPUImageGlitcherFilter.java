/*
 * Renders an animated glitch effect on a GPU image filter and exposes two tunable parameters,
 * "intensity" (the shader's amount) and "speed". Each setter caches its value in a field and
 * writes it to a shader uniform; onInit looks up the uniform locations and then re-sends the
 * cached values. Adjustments arrive as FilterConfig lists through applyAdjust, and onStartAnimator
 * can drive either parameter through its own lazily built ValueAnimator. Time is fed in through
 * setTime, and the shader quantizes it into steps that pick new random slices and colour shifts.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.LinearInterpolator;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageGlitcherFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {

    public static final String GLITCHER_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 transformMatrix;\n" +
            "varying vec2 vUv;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    vUv = inputTextureCoordinate.xy;" +
            "}";
    /**
     * Each pixel first runs a horizontal slice pass: up to ten random bands, each at most 0.25
     * tall, shift their texture lookup sideways by as much as amount/2 and wrap. A colour pass
     * then replaces one randomly chosen channel with a sample offset by as much as amount/6. The
     * loop stops once i exceeds 10 * amount, so amount 0.1 runs i = 0 and 1 (two slices) and
     * amount 0.3 runs four. sTime is floor(time * speed * 144), so with time 2.5 and speed 0.62
     * the pattern stays on step 223 until the product crosses the next integer.
     */
    public static final String GLITCHER_FRAGMENT_SHADER = "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;" +
            "varying vec2 vUv;" +
            "uniform float time;" +
            "uniform float amount;" +
            "uniform float speed;" +
            "float random1d(float n){" +
            "return fract(sin(n) * 43758.5453);" +
            "}\n" +
            "float random2d(vec2 n) { " +
            "return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 43758.5453);" +
            "}\n" +
            "float randomRange (in vec2 seed, in float min, in float max) {" +
            "return min + random2d(seed) * (max - min);" +
            "}\n" +
            // return 1 if v inside 1d range
            "float insideRange(float v, float bottom, float top) {" +
            "return step(bottom, v) - step(top, v);" +
            "}\n" +
            "float rand(vec2 co){" +
            "return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);" +
            "}\n" +
            "void main() {" +
            "vec2 uv = vUv;" +
            "float sTime = floor(time * speed * 6.0 * 24.0);" +
            "vec3 inCol = texture2D(inputImageTexture, uv).rgb;" +
            "vec3 outCol = inCol;" +
            // horiz slide
            "float maxOffset = amount/2.0;" +
            "vec2 uvOff;" +
            "for (float i = 0.0; i < 10.0; i += 1.0) {" +
            "if (i > 10.0 * amount) break;" +
            "float sliceY = random2d(vec2(sTime + amount, 2345.0 + float(i)));" +
            "float sliceH = random2d(vec2(sTime + amount, 9035.0 + float(i))) * 0.25;" +
            "float hOffset = randomRange(vec2(sTime + amount, 9625.0 + float(i)), -maxOffset, maxOffset);" +
            "uvOff = uv;" +
            "uvOff.x += hOffset;" +
            "vec2 uvOff = fract(uvOff);" +
            "if (insideRange(uv.y, sliceY, fract(sliceY+sliceH)) == 1.0 ){" +
            "outCol = texture2D(inputImageTexture, uvOff).rgb;" +
            "}" +
            "}\n" +
            // slide color
            "float maxColOffset = amount/6.0;" +
            "vec2 colOffset = vec2(randomRange(vec2(sTime + amount, 3545.0),-maxColOffset,maxColOffset), " +
            "randomRange(vec2(sTime , 7205.0),-maxColOffset,maxColOffset));" +
            "uvOff = fract(uv + colOffset);" +
            "float rnd = random2d(vec2(sTime + amount, 9545.0));" +
            "if (rnd < 0.33){" +
            "outCol.r = texture2D(inputImageTexture, uvOff).r;" +
            "}" +
            "else if (rnd < 0.66){" +
            "outCol.g = texture2D(inputImageTexture, uvOff).g;" +
            "} else{" +
            "outCol.b = texture2D(inputImageTexture, uvOff).b;" +
            "}" +
            "gl_FragColor = vec4(outCol,1.0);" +
            "}";

    /**
     * Set once onInit has fetched the uniform locations.
     */
    private boolean mIsInitialized = false;

    /**
     * Uniform handles from onInit; setters that run before onInit pass whatever these hold at that
     * point.
     */
    private int timeLocation;
    private int amountLocation;
    private int speedLocation;
    /**
     * Last value passed to setTime before the divide by 1000.
     */
    private float time;
    /**
     * Default and bounds match the "intensity" entry built in onInitConfig and the getters below.
     */
    private float amount = 0.1f;
    private final float maxAmount = 0.3f;
    private final float minAmount = 0.0f;
    private float speed = 0.62f;
    private final float maxSpeed = 1.0f;
    private final float minSpeed = 0.1f;
    /**
     * Each animator is created on first use in onStartAnimator and then reused for that parameter.
     */
    private ValueAnimator speedAnimator;
    private ValueAnimator amountAnimator;


    public GPUImageGlitcherFilter() {
        super(GLITCHER_VERTEX_SHADER, GLITCHER_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The locations are read from the linked program, so super.onInit must run first.
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
        speedLocation = GLES20.glGetUniformLocation(getProgram(), "speed");
        mIsInitialized = true;
        // Re-sends the cached values so that any value set before the locations existed reaches
        // the shader.
        setTime(time);
        setAmount(amount);
        setSpeed(speed);
    }

    @Override
    protected void onInitConfig(List<FilterConfig> configList) {
        FilterConfig filterConfig = new FilterConfig();
        filterConfig.setName("intensity");
        filterConfig.setValue(0.1f);
        filterConfig.setMinValue(0.0f);
        filterConfig.setMaxValue(0.3f);
        configList.add(filterConfig);

        filterConfig = new FilterConfig();
        filterConfig.setName("speed");
        filterConfig.setValue(0.62f);
        filterConfig.setMinValue(0.1f);
        filterConfig.setMaxValue(1.0f);
        configList.add(filterConfig);
    }

    @Override
    protected void applyAdjust(List<FilterConfig> configList) {
        // Each entry updates its uniform immediately and is then passed to handleAnimation using
        // the inherited fadeType and the time last given to setTime.
        for(FilterConfig filterConfig: configList){
            String filterName = filterConfig.getName();
            float filterValue = filterConfig.getValue();
            if("intensity".equals(filterName)){
                setAmount(filterValue);
            }
            if("speed".equals(filterName)){
                setSpeed(filterValue);
            }
            handleAnimation(filterName,fadeType,time,filterValue);
        }
    }

    @Override
    protected void calculateAdjust(List<FilterConfig> configList) {
        float amountValue = 0;
        float speedValue = 0;

        for(FilterConfig filterConfig: configList){
            if("intensity".equals(filterConfig.getName())){
                amountValue = filterConfig.getValue();
            }
            if("speed".equals(filterConfig.getName())){
                speedValue = amountValue*2;
            }
        }

        for(FilterConfig filterConfig: configList){
            if("intensity".equals(filterConfig.getName())){
                filterConfig.setValue(amountValue);
            }
            if("speed".equals(filterConfig.getName())){
                filterConfig.setValue(speedValue);
            }
        }
    }

    @Override
    protected void onStartAnimator(String name, float originValue, float toValue,
                                   float currentPlayTime, long duration) {
        // An empty range has nothing to animate, so no animator is touched.
        if(originValue == toValue)
            return;
        ValueAnimator valueAnimator = null;
        // Names other than "speed" and "intensity" leave valueAnimator null and return below.
        if("speed".equals(name)){
            if (speedAnimator == null) {
                speedAnimator = new ValueAnimator();
                speedAnimator.setInterpolator(new LinearInterpolator());
                // Each animated frame goes through setSpeed, so the field and the uniform stay in
                // step.
                speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setSpeed((Float) animation.getAnimatedValue());
                    }
                });
            }
            valueAnimator = speedAnimator;
        }else if("intensity".equals(name)){
            if (amountAnimator == null) {
                amountAnimator = new ValueAnimator();
                amountAnimator.setInterpolator(new LinearInterpolator());
                amountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setAmount((Float) animation.getAnimatedValue());
                    }
                });
            }
            valueAnimator = amountAnimator;
        }
        if(null == valueAnimator)
            return;

        // The same animator is reused, so its range and duration are reset on every call.
        valueAnimator.setFloatValues(originValue,toValue);
        currentPlayTime = calculateCurrentPlayTime(currentPlayTime);
        // fadeType 3 stretches the animation over the span from startTime to endTime instead of
        // the given duration.
        valueAnimator.setDuration(fadeType == 3 ? (endTime - startTime) : duration);
        // Seeking to the computed play time updates the animated value, which the update listener
        // then pushes to the shader.
        valueAnimator.setCurrentPlayTime((long)currentPlayTime);
    }

    @Override
    public float getMinValue(String name) {
        if("intensity".equals(name)){
            return minAmount;
        }else if("speed".equals(name)){
            return minSpeed;
        }
        // Unknown names fall back to the intensity bounds; getMaxValue and getDefaultValue do the
        // same.
        return minAmount;
    }

    @Override
    public float getMaxValue(String name) {
        if("intensity".equals(name)){
            return maxAmount;
        }else if("speed".equals(name)){
            return maxSpeed;
        }
        return maxAmount;
    }

    @Override
    public float getDefaultValue(String name) {
        if("intensity".equals(name)){
            return 0.1f;
        }else if("speed".equals(name)){
            return 0.62f;
        }
        return 0.1f;
    }

    @Override
    public void setTime(float time) {
        this.time = time;
        // The shader receives time divided by 1000, so 2500 becomes 2.5 before the speed scaling.
        setFloat(timeLocation, time/1000);
    }

    public void setAmount(float amount) {
        // Not clamped here; the 0 to 0.3 range is only reported through the getters and the config
        // entry.
        this.amount = amount;
        setFloat(amountLocation, amount);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        setFloat(speedLocation, speed);
    }

    @Override
    protected void handleAnimation(String filterName, int fadeType, float currentPlayTime, float value) {
        // Only delegates to the base class; it is the per-entry hook that applyAdjust calls.
        super.handleAnimation(filterName, fadeType, currentPlayTime, value);
    }

}
