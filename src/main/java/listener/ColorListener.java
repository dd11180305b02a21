package listener;

/**
 * Told the colour a colour gallery's pointer has come to rest on.
 */
public interface ColorListener {

    void onColorChanged(int color);
}
