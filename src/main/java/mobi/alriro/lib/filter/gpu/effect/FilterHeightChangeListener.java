package mobi.alriro.lib.filter.gpu.effect;

/**
 * A filter that needs the height of the frame it draws to.
 */
public interface FilterHeightChangeListener {

    void setHeight(float height);
}
