package mobi.alriro.lib.filter.gpu.father;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;

/**
 * A filter whose values are named settings (FilterConfig) with limits and defaults. A value can
 * fade in over the start of the filter's time window (fadeType 1), fade out over its end
 * (fadeType 2), or move from its minimum to the set value over the whole window (fadeType 3);
 * fadeType 0 keeps it still. Subclasses move their animators in onStartAnimator.
 */
public class BaseAdjustGPUImageFilter extends GPUImageFilter {

    public static final long FADE_DURATION = 1000L;

    protected int fadeType;
    protected long startTime;
    protected long endTime;
    private final List<FilterConfig> configList = new ArrayList<>();

    public BaseAdjustGPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        onInitConfig(configList);
    }

    protected void onInitConfig(List<FilterConfig> configList) {
    }

    protected void applyAdjust(List<FilterConfig> configList) {
    }

    /**
     * Derives values that follow others; the default keeps the list as it is.
     */
    protected void calculateAdjust(List<FilterConfig> configList) {
    }

    protected void onStartAnimator(String name, float originValue, float toValue, float currentPlayTime, long duration) {
    }

    public List<FilterConfig> getFilterConfigs() {
        return configList;
    }

    /**
     * Sets one named value and applies the whole list again.
     */
    public void setFilterConfig(String name, float value) {
        for (FilterConfig config : configList) {
            if (config.getName().equals(name)) {
                config.setValue(value);
            }
        }
        adjust();
    }

    public void adjust() {
        calculateAdjust(configList);
        applyAdjust(configList);
    }

    public void setFadeType(int fadeType) {
        this.fadeType = fadeType;
    }

    public int getFadeType() {
        return fadeType;
    }

    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Play time relative to the start of the filter's window, never below 0.
     */
    protected float calculateCurrentPlayTime(float playTime) {
        return Math.max(0f, playTime - startTime);
    }

    protected void handleAnimation(String name, int fadeType, float playTime, float value) {
        switch (fadeType) {
            case 1:
                onStartAnimator(name, getMinValue(name), value, playTime, FADE_DURATION);
                break;
            case 2:
                // Shifted so the fade ends with the window: relative time 0 is endTime - FADE_DURATION.
                onStartAnimator(name, value, getMinValue(name), playTime - (endTime - startTime - FADE_DURATION), FADE_DURATION);
                break;
            case 3:
                onStartAnimator(name, getMinValue(name), value, playTime, endTime - startTime);
                break;
            default:
                break;
        }
    }

    public float getMinValue(String name) {
        return 0f;
    }

    public float getMaxValue(String name) {
        return 1f;
    }

    public float getDefaultValue(String name) {
        return 0f;
    }
}
