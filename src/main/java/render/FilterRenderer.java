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

    public float getAspectRatio() {
        return (float) width / height;
    }

    /** Fills the target with the colour; the GL pass is the renderer's. */
    public void clear(float red, float green, float blue, float alpha) {
    }

    /** Draws the layer into the target; the GL pass is the renderer's. */
    public void draw(RenderLayer layer) {
    }

    /** Draws the layer into the target with the options; the GL pass is the renderer's. */
    public void drawWithParams(RenderLayer layer, DrawParams params) {
    }

    /** Draws the transition from one layer to the other through the selected filter. */
    public void drawTransition(RenderLayer from, RenderLayer to, ShaderParams params) {
        params.getFilter().onOutputSizeChanged(width, height);
    }

    public void destroy() {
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
