/*
 * Overlays flickering noise and horizontal scan lines on an image. The fragment shader adds two
 * terms to the original colour: the colour times a per-pixel pseudo-random value times
 * noiseAmount, and the colour times a sin/cos stripe pattern along y times linesAmount. The panel
 * parameters "wave", "lines" and "noise" are declared in onInitConfig, applied in applyAdjust and
 * animated by lazily created linear ValueAnimators that onStartAnimator seeks to a play time.
 * setTime and setHeight feed the noise seed and the stripe frequency; onInit looks up the uniform
 * locations and then re-sends the stored time and height.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.LinearInterpolator;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

/**
 * 场景配置
 *
 * <style>
 * <li>wave(wave): 设置波浪的强度，最小值是0.1，最大值是0.9，默认是0.4</li>
 * <li>lines(Lines): 设置扫描线的强度，最小值是0.1，最大值是0.9，默认是0.4</li>
 * <li>noise(Noise): 设置噪音的强度，最小值是0.1，最大值是0.9，默认是0.4</li>
 * </style>
 */
public class GPUImageScanlinesFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener, FilterHeightChangeListener {

    /**
     * Passes the vertex position through transformMatrix and forwards the texture coordinate as
     * vUv.
     */
    public static final String SCANLINES_VERTEX_SHADER = "" +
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
     * rand turns a coordinate into a value in [0,1); because its input is vUv+time, a new time
     * gives a new noise pattern. lineAmount = height*1.8*count is the angular frequency along
     * vUv.y. At count 0.4 one sin cycle spans 2π/0.72 ≈ 8.7 units of height whatever the height,
     * so a height of 1000 gives about 115 cycles. Red and blue follow sin and green follows cos.
     * Every term is added to the original colour, so the stripes both brighten and darken, and
     * alpha is kept.
     */
    public static final String SCANLINES_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture; " +
            "uniform  float time; " +
            "uniform float height; " +
            "uniform float count; " +
            "uniform float noiseAmount; " +
            "uniform float linesAmount;" +
            "varying  vec2 vUv; " +

            "float PI = 3.1415926; " +
            "float rand( const in vec2 uv ) {" +
            "const  float a = 20.9898, b = 78.233, c = 43758.5453; " +
            "float dt = dot( uv.xy, vec2( a,b ) ), sn = mod( dt, PI );" +
            "return fract(sin(sn) * c);" +
            "}\n" +

            "void main() {" +
            "vec4 cTextureScreen = texture2D( inputImageTexture, vUv );" +
            "float dx = rand( vUv + time );" +

            "vec3 cResult = cTextureScreen.rgb * dx * noiseAmount;" +

            "float lineAmount = height * 1.8 * count;" +
            "vec2 sc = vec2( sin( vUv.y * lineAmount), cos( vUv.y * lineAmount) );" +

            "cResult += cTextureScreen.rgb * vec3( sc.x, sc.y, sc.x ) * linesAmount;" +
            "cResult = cTextureScreen.rgb + ( cResult );" +

            "gl_FragColor =  vec4( cResult, cTextureScreen.a );}\n";


    private boolean mIsInitialized = false;
    /**
     * Uniform locations are filled by onInit; time and height keep the last values received so
     * that onInit can re-send them.
     */
    protected int timeLocation;
    protected int heightLocation;
    private int noiseAmountLocation;
    private int countLocation;
    private int linesAmountLocation;
    /**
     * time is stored as received and is divided by 100 only when it is sent to the shader.
     */
    protected float time;
    protected float height;


    /**
     * count is the stripe-frequency factor exposed as "wave"; its min and max match the 0.1 to 0.9
     * range in onInitConfig.
     */
    private float count = 0.4f;
    private final float minCount = 0.1f;
    private final float maxCount = 0.9f;

    /**
     * Weight of the noise term added to the colour.
     */
    private float noiseAmount = 0.4f;
    private final float minNoiseAmount = 0.1f;
    private final float maxNoiseAmount = 0.9f;

    /**
     * Weight of the scan-line term added to the colour.
     */
    private float linesAmount = 0.4f;
    private final float minLinesAmount = 0.1f;
    private final float maxLinesAmount = 0.9f;


    /**
     * One reusable animator per parameter, created on first use in onStartAnimator.
     */
    private ValueAnimator countAnimator;
    private ValueAnimator noiseAmountAnimator;
    private ValueAnimator linesAmountAnimator;

    public GPUImageScanlinesFilter() {
        super(SCANLINES_VERTEX_SHADER, SCANLINES_FRAGMENT_SHADER);
    }

    @Override
    protected void onInitConfig(List<FilterConfig> list) {
        // These names are the keys matched by applyAdjust, onStartAnimator and the getters; "wave"
        // drives the count uniform.
        FilterConfig countCfg = new FilterConfig();
        countCfg.setName("wave");
        countCfg.setValue(0.4f);
        countCfg.setMinValue(0.1f);
        countCfg.setMaxValue(0.9f);
        list.add(countCfg);

        FilterConfig linesAmountCfg = new FilterConfig();
        linesAmountCfg.setName("lines");
        linesAmountCfg.setValue(0.4f);
        linesAmountCfg.setMinValue(0.1f);
        linesAmountCfg.setMaxValue(0.9f);
        list.add(linesAmountCfg);

        FilterConfig noiseAmountCfg = new FilterConfig();
        noiseAmountCfg.setName("noise");
        noiseAmountCfg.setValue(0.4f);
        noiseAmountCfg.setMinValue(0.1f);
        noiseAmountCfg.setMaxValue(0.9f);
        list.add(noiseAmountCfg);
    }

    @Override
    protected void applyAdjust(List<FilterConfig> configs) {
        // Panel names differ from the setters: wave goes to setCount, noise to setNoiseAmount and
        // lines to setLinesAmount. Every config, known or not, then goes to handleAnimation with
        // the raw time as stored by setTime.
        for (FilterConfig config : configs) {
            String name = config.getName();
            float value = config.getValue();
            if ("wave".equals(name)) {
                setCount(value);
            }
            if ("noise".equals(name)) {
                setNoiseAmount(value);
            }
            if ("lines".equals(name)) {
                setLinesAmount(value);
            }

            handleAnimation(name, fadeType, time, value);
        }
    }

    /**
     * Every key, known or not, gets 0.4, which matches onInitConfig.
     */
    @Override
    public float getDefaultValue(String key) {
        if ("wave".equals(key)) {
            return 0.4f;
        }

        if ("noise".equals(key)) {
            return 0.4f;
        }

        if ("lines".equals(key)) {
            return 0.4f;
        }
        return 0.4f;
    }

    /**
     * Every key, known or not, gets 0.9.
     */
    @Override
    public float getMaxValue(String key) {
        if ("wave".equals(key)) {
            return 0.9f;
        }

        if ("noise".equals(key)) {
            return 0.9f;
        }

        if ("lines".equals(key)) {
            return 0.9f;
        }
        return 0.9f;
    }

    /**
     * Every key, known or not, gets 0.1.
     */
    @Override
    public float getMinValue(String key) {
        if ("wave".equals(key)) {
            return 0.1f;
        }

        if ("noise".equals(key)) {
            return 0.1f;
        }

        if ("lines".equals(key)) {
            return 0.1f;
        }
        return 0.1f;
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    protected void handleAnimation(String name, int fadeType, float time, float value) {
        super.handleAnimation(name, fadeType, time, value);
    }

    @Override
    protected void onStartAnimator(String name, float from, float to, float currentTime, long duration) {

        // Equal endpoints leave nothing to animate; each known name reuses its own animator, and
        // any other name returns with nothing changed.
        if (from == to) {
            return;
        }

        ValueAnimator animator = null;
        if ("wave".equals(name)) {
            if (countAnimator == null) {
                countAnimator = new ValueAnimator();
                countAnimator.setInterpolator(new LinearInterpolator());
                countAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    setCount(value);
                });
            }
            animator = countAnimator;
        } else if ("noise".equals(name)) {
            if (noiseAmountAnimator == null) {
                noiseAmountAnimator = new ValueAnimator();
                noiseAmountAnimator.setInterpolator(new LinearInterpolator());
                noiseAmountAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    setNoiseAmount(value);
                });
            }
            animator = noiseAmountAnimator;
        } else if ("lines".equals(name)) {
            if (linesAmountAnimator == null) {
                linesAmountAnimator = new ValueAnimator();
                linesAmountAnimator.setInterpolator(new LinearInterpolator());
                linesAmountAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    setLinesAmount(value);
                });
            }
            animator = linesAmountAnimator;
        } else {
            return;
        }

        // Resets the endpoints on the reused animator, so each call replaces the previous range.
        animator.setFloatValues(from, to);

        // Seeks instead of starting: setCurrentPlayTime sets the animated value for that point and
        // calls the listener, so the parameter follows the supplied time. When fadeType is 3 the
        // span is endTime - startTime rather than duration.
        float playTime = calculateCurrentPlayTime(currentTime);

        animator.setDuration(fadeType == 3 ? endTime - startTime : duration);
        animator.setCurrentPlayTime((long) playTime);
    }

    @Override
    public void onInit() {
        // The final setTime and setHeight calls push values that were received before the uniform
        // locations existed.
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
        countLocation = GLES20.glGetUniformLocation(getProgram(), "count");
        noiseAmountLocation = GLES20.glGetUniformLocation(getProgram(), "noiseAmount");
        linesAmountLocation = GLES20.glGetUniformLocation(getProgram(), "linesAmount");
        mIsInitialized = true;
        setTime(time);
        setHeight(height);
    }

    @Override
    public void setTime(float time) {
        // For example, 250 is sent as 2.5, which shifts the rand input in the shader.
        this.time = time;
        setFloat(this.timeLocation,
                this.time / 100.0f);
    }

    @Override
    public void setHeight(float height) {
        // Sent unscaled; in the shader it multiplies the stripe frequency.
        this.height = height;
        setFloat(this.heightLocation,
                this.height);
    }

    /**
     * Stores the value and writes it to the count uniform, which scales lineAmount in the shader.
     */
    public void setCount(float count) {
        this.count = count;
        setFloat(this.countLocation,
                this.count);
    }

    public void setNoiseAmount(float noiseAmount) {
        this.noiseAmount = noiseAmount;
        setFloat(this.noiseAmountLocation,
                this.noiseAmount);
    }

    public void setLinesAmount(float linesAmount) {
        this.linesAmount = linesAmount;
        setFloat(this.linesAmountLocation,
                this.linesAmount);
    }
}
