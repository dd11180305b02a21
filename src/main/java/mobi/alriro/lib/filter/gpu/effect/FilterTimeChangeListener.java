package mobi.alriro.lib.filter.gpu.effect;

/**
 * A filter that animates over the time since its material started.
 */
public interface FilterTimeChangeListener {

    void setTime(float time);
}
