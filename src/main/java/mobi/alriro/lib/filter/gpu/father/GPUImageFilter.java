package mobi.alriro.lib.filter.gpu.father;

import android.opengl.Matrix;

import java.util.LinkedList;

/**
 * A filter a frame is drawn through. The GL program is the renderer's; this class keeps the
 * shaders, the size of the frame it draws to, the transform matrix and the uniform values set
 * since the last draw (queued until the renderer runs them on its GL thread).
 */
public class GPUImageFilter {

    /**
     * Every vertex shader of the filters declares transformMatrix, so ScaleAnim and the effect
     * filters can move the picture. The default one does too.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 transformMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private final String vertexShader;
    private final String fragmentShader;
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final float[] transformMatrix = new float[16];
    private int outputWidth;
    private int outputHeight;
    private int program;
    protected boolean mIsInitialized;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        Matrix.setIdentityM(transformMatrix, 0);
    }

    /**
     * Called by the renderer on its GL thread with the program it linked from the shaders.
     */
    public final void init(int program) {
        this.program = program;
        onInit();
        onInitialized();
    }

    public void onInit() {
        mIsInitialized = true;
    }

    public void onInitialized() {
    }

    public int getProgram() {
        return program;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public String getVertexShader() {
        return vertexShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    public void onOutputSizeChanged(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * Queues a float uniform for the next draw.
     */
    protected void setFloat(final int location, final float value) {
        runOnDraw(() -> android.opengl.GLES20.glUniform1f(location, value));
    }

    public void setTransform(float[] matrix) {
        System.arraycopy(matrix, 0, transformMatrix, 0, 16);
    }

    public float[] getTransform() {
        return transformMatrix;
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    /**
     * Runs the queued uniform writes; the renderer calls it on its GL thread before drawing.
     */
    public void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    public void destroy() {
        mIsInitialized = false;
        synchronized (runOnDraw) {
            runOnDraw.clear();
        }
    }
}
