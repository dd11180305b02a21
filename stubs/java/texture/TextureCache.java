// Stand-in for the GL renderer's process-wide texture cache (texture.TextureCache), which is not
// served. It holds nothing.
package texture;

public class TextureCache {

    private static final TextureCache INSTANCE = new TextureCache();

    public static TextureCache getInstance() {
        return INSTANCE;
    }

    public void flush() {
    }

    public void clear() {
    }
}
