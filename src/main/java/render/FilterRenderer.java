package render;

/**
 * Draws frames through filters into a target of a size.
 * Part of the app's own GL drawing, kept to what the model calls: the GL passes are the
 * renderer's.
 */
public class FilterRenderer {

    private final int width;
    private final int height;

    public FilterRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Draws one pass through the selected filter, mixed by the mix. */
    public void render(ShaderParams params, RenderMix mix) {
        params.getFilter().onOutputSizeChanged(width, height);
    }

    /** Draws one pass through the selected filter, unmixed. */
    public void applyFilter(ShaderParams params) {
        render(params, new RenderMix());
    }
}
