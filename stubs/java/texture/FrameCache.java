// Stand-in for the GL renderer's process-wide frame buffer cache (texture.FrameCache), which is not
// served. It holds nothing.
package texture;

public class FrameCache {

    private static final FrameCache INSTANCE = new FrameCache();

    public static FrameCache getInstance() {
        return INSTANCE;
    }

    public void flush() {
    }

    public void recycle() {
    }

    public void release() {
    }
}
