package mobi.alriro.lib.filter.gpu.adjust;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Shifts the colour temperature, in kelvin; 5000 leaves it as it is. The GL program is the renderer's; this class keeps the values the model sets.
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    private float temperature = 5000f;

    public GPUImageWhiteBalanceFilter() {
    }

    public GPUImageWhiteBalanceFilter(float temperature) {
        this.temperature = temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
