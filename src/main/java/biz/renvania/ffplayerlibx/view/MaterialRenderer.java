/*
 * Renders a tree of timeline materials to OpenGL ES one frame at a time. It acts as a visitor
 * whose on* callbacks run per node at the time held in visitTime. Each callback draws its node
 * into an offscreen RenderCanvas kept in a named RenderEntry and passes the result up through the
 * pendingLayers FIFO. A parent drains that queue, takes the last layer as its content and
 * re-queues the rest, while backgrounds go to drawnLayers instead. Canvas-drawn text and texture
 * sources wait in current until drawWithBlend draws them onto displayTarget, which paints into the
 * screen-sized mainRenderer. Between frames refresh releases leftover layers and entries not
 * requested since the previous refresh, and renderFrame composites mainRenderer to the default
 * framebuffer at the size given to resize.
 */
package biz.renvania.ffplayerlibx.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;

import biz.renvania.ffplayerlibx.Environment2;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.CropStrategy;
import biz.renvania.ffplayerlibx.animate.TransAnimated;
import biz.renvania.ffplayerlibx.animate.TransStrategy;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.TextureCrop;
import biz.renvania.ffplayerlibx.graphics.utils.TextureFillType;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.CollageMaterial;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.materials.wrappers.BgWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.BlandWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.medias.base.VideoMediaPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;

import canvas.CanvasFilterRenderer;
import canvas.JCompositor;
import canvas.RenderCanvas;
import canvas.TextureLayer;
import layouts.LaceMaterial;
import layouts.LayoutMaterial;
import layouts.SpaceMaterial;
import app.mask.MaskDecorPart;
import app.mask.ShapeDecor;
import media.ImageMediaPart;
import render.DrawParams;
import render.FilterRenderer;
import render.RenderLayer;
import render.ShaderParams;
import shapestyles.ShapeChild;
import shapestyles.ShapeStyle;
import source.TextureFlipPart;
import texture.CanvasRenderer;
import texture.FrameCache;
import gl.texture.GlRendererBase;
import texture.ImageTexture;
import texture.TextureCache;
import videofilter.AlphaFilter;

/**
 * Nearly every visitor callback starts by returning when destroyed or paused is set, so setting
 * either flag stops drawing at the next node; the layout-style callbacks throw instead of drawing.
 */
public class MaterialRenderer extends MaterialVisitorAdapter {
    /**
     * Volatile because waitForVideo polls it inside its sleep loop; when true, that loop stops
     * waiting for the decoder at its next check.
     */
    protected volatile boolean skipWait;
    /**
     * Checked at the start of nearly every callback and inside both wait loops, so setting it
     * through setPaused ends a pending wait within one sleep interval of 2 or 5 ms.
     */
    protected volatile boolean paused;
    /**
     * Screen-sized canvas built in the constructor; displayTarget draws into it and renderFrame
     * composites it to the window. onMaskDecor also masks it directly when no layer is pending.
     */
    protected RenderCanvas mainRenderer;
    protected JCompositor compositor;
    protected FilterRenderer displayTarget;
    /**
     * FIFO of rendered layers handed from a child callback to its parent: addPending appends and
     * drainPending empties it in insertion order. By convention the last element is the node just
     * rendered, and callers put earlier ones back untouched.
     */
    private final LinkedList pendingLayers = new LinkedList<>();
    /**
     * Background canvases produced by onBgWrapper, not queued as pending; onVideoLayerMaterial
     * draws video layers onto them, and refresh releases and clears the list.
     */
    private final ArrayList drawnLayers = new ArrayList<>();
    /**
     * Shader parameter holder shared by filters, mask brushes and transitions;
     * onVideoTransMaterial selects the transition filter in it, and resize and release clear it.
     */
    protected ShaderParams transitionFilters = new ShaderParams();
    /**
     * Cache of offscreen entries looked up by name through getOrCreateEntry; resize drops all of
     * them, and flushEntries drops those not requested since the last flush.
     */
    protected List entries = new ArrayList<>();
    /**
     * Entries requested since the last flush, filled by getOrCreateEntry and emptied by
     * flushEntries; the same entry may appear more than once.
     */
    protected List usedEntries = new ArrayList<>();
    /**
     * Entry bound by prepareEntry for a canvas-drawn source whose drawing onto displayTarget is
     * deferred. drawWithBlend draws it and sets it back to null; callers that need the canvas for
     * themselves take the entry and null the field instead.
     */
    private RenderEntry current;
    /**
     * Set when a preview that is neither playing nor exporting waited without getting a decoded
     * frame; renderFrame then skips clearing and compositing, and refresh resets it.
     */
    protected boolean frameStalled;
    protected PlayTime visitTime = new PlayTime();
    protected volatile boolean destroyed;
    /**
     * Replaced in the constructor by the screen size from Environment2; canvases created by
     * updateEntrySize, the crop animation and onShapeDecor use this size.
     */
    protected Point screenSize = new Point();
    protected Point viewSize = new Point();
    /**
     * View size set by resize; renderFrame uses it for the viewport and the crop animation uses it
     * for the shape it draws at.
     */
    protected int width, height;
    /**
     * width / height, recomputed only when resize changes the size; for example 1080x1920 gives
     * 0.5625.
     */
    protected float aspect;
    /**
     * Screen-sized rectangle used as the full-frame shape for canvas-drawn textures, backgrounds,
     * the crop canvas and the window aspect in drawWrapper.
     */
    protected Shape canvasShape;

    /**
     * Draws the deferred current entry: its source layer is redrawn into its own canvas, then that
     * canvas is drawn onto target with the given blend mode. It does nothing when no entry is
     * pending and nulls current after drawing, so the same entry is not drawn twice. Callers
     * invoke it with NORMAL before their own drawing so the deferred text or texture lands
     * underneath what follows.
     */
    private void drawWithBlend(FilterRenderer target, GLBlendMode mode, float alpha) {
        if (this.isEntryMissing()) {
            return;
        }
        current.target.clear(0, 0, 0, 0);
        current.target.draw(current.layer);
        RenderLayer canvasLayer = (RenderLayer) current.canvas;
        DrawParams params = new DrawParams();
        params.setBlendMode(mode);
        // Alpha is set only for non-NORMAL modes; NORMAL draws use whatever alpha DrawParams
        // carries by default.
        if (mode != GLBlendMode.NORMAL) {
            params.setAlpha(alpha);
        }
        float[] savedMatrix = null;
        // Non-NORMAL blending draws with the flip multiplied in front of the canvas matrix. The
        // saved matrix is put back after drawing, so the entry keeps its usual orientation for
        // later frames.
        if (params.getBlendMode() != GLBlendMode.NORMAL) {
            savedMatrix = canvasLayer.getMatrix();
            float[] flipMatrix = new float[16];
            float[] finalMatrix = new float[16];
            android.opengl.Matrix.setIdentityM(flipMatrix, 0);
            android.opengl.Matrix.setIdentityM(finalMatrix, 0);
            android.opengl.Matrix.scaleM(flipMatrix, 0, 1, -1, 1);
            android.opengl.Matrix.multiplyMM(finalMatrix, 0, flipMatrix, 0, savedMatrix, 0);
            canvasLayer.setMatrix(finalMatrix);
        }
        target.drawWithParams(canvasLayer, params);
        if (savedMatrix != null) {
            canvasLayer.setMatrix(savedMatrix);
        }
        current = null;
    }

    /**
     * Draws a wrapper whose source is an Android Canvas renderer. prepareEntry begins the render
     * and binds the entry, then the canvas is transformed by the wrapper's animated translate,
     * rotate and scale, and applyVideoAlpha and endRender finish it. Canvas state saved before
     * transforming is restored at the end, so transforms do not pile up across frames. The drawn
     * entry stays in current for drawWithBlend to put on screen.
     */
    private void drawWrapper(MaterialPart part, CanvasRenderer renderer, float alpha) {
        prepareEntry(part, renderer);
        Canvas canvas = renderer.getCanvas();
        int canvasSave = 0;
        // A null canvas skips every transform; alpha and endRender still run.
        if (canvas != null) {
            canvasSave = canvas.save();
            MaterialPart parent = part.getParent();
            if (parent == null) {
                return;
            }
            float originalWidth = canvas.getWidth();
            float originalHeight = canvas.getHeight();
            PointF interiorSize = Shape.fitSize(canvas.getWidth(), canvas.getHeight());
            float interiorWidth = interiorSize.x;
            float interiorHeight = interiorSize.y;
            float windowWidth = canvasShape.getWidth();
            float windowHeight = canvasShape.getHeight();
            float windowAspect = windowWidth / windowHeight;
            float paddedWidth, paddedHeight;
            // Fits the window's aspect inside the canvas. Example: a 1000x500 canvas (aspect 2)
            // and a 1080x1920 window (aspect 0.5625): 2 > 0.5625, so paddedHeight = 500 and
            // paddedWidth = 281.25, giving paddingX = (281.25 - 1000) / 2 = -359.375 and paddingY
            // = 0.
            if (originalWidth / originalHeight > windowAspect) {
                paddedHeight = originalHeight;
                paddedWidth = originalHeight * windowAspect;
            } else {
                paddedWidth = originalWidth;
                paddedHeight = originalWidth / windowAspect;
            }
            float paddingX = (paddedWidth - originalWidth) / 2;
            float paddingY = (paddedHeight - originalHeight) / 2;
            // canvasScale turns the transform's translate into canvas pixels, using the ratio of
            // the canvas's larger side to the fitted interior's larger side.
            float canvasScaleX = interiorWidth / windowWidth;
            float canvasScaleY = interiorHeight / windowHeight;
            float canvasScale = Math.max(originalWidth, originalHeight)
                    / Math.max(interiorWidth, interiorHeight);
            canvas.scale(canvasScaleX, canvasScaleY);
            canvas.translate(paddingX, paddingY);
            Transform transform = part.getTransform();
            TransAnimated animated = transform.getAnimated();
            float[] translate = animated.getAnimatedTranslate(transform.getTranslate());
            float[] scale = animated.getAnimatedScale(transform.getScale());
            float rotate = animated.getAnimatedRotate(transform.getRotate());
            // Canvas operations act on drawn points in reverse order, so content is first scaled,
            // then rotated about the canvas centre, and only then moved by the scaled translate.
            canvas.translate(translate[0] * canvasScale, translate[1] * canvasScale);
            float centerX = originalWidth / 2;
            float centerY = originalHeight / 2;
            canvas.rotate(rotate, centerX, centerY);
            canvas.scale(scale[0], scale[1], centerX, centerY);
        }

        this.applyVideoAlpha(part, alpha);
        renderer.endRender();
        if (canvas != null) {
            canvas.restoreToCount(canvasSave);
        }
    }

    /**
     * Returns the Android Canvas renderer behind a part when its media part's base is an
     * ImageMediaPart whose source renderer is a CanvasRenderer. Parts without media, or with any
     * other renderer, give null. Callers use a non-null result to send the part through
     * drawWrapper or a _c2d entry instead of the GL texture path.
     */
    private CanvasRenderer findVideoSource(MaterialPart part) {
        MediaPart mediaPart = part.getMediaPart();
        if (mediaPart == null) {
            return null;
        }
        MediaPart root = mediaPart.getBasePart();
        if (root instanceof ImageMediaPart) {
            ImageMediaPart image = (ImageMediaPart) root;
            GlRendererBase renderer = image.getSource().getRenderer();
            if (renderer instanceof CanvasRenderer) {
                return (CanvasRenderer) renderer;
            }
        }
        return null;
    }

    /**
     * True when an AnimateMaterial child of the wrapper is active at visitTime and has an active
     * FilterMaterial child. This decides whether onPIPWrapper or onAnimationMaterial draws a
     * canvas-backed picture-in-picture, so both must evaluate it at the same visitTime.
     */
    private boolean hasAnimatedVideo(PipWrapper wrapper) {
        boolean hasAnimated = false;
        for (int i = 0; i < wrapper.getMaterialSize(); i++) {
            MaterialPart child = wrapper.getMaterial(i);
            if (child instanceof AnimateMaterial && child.contains(this.visitTime.getTime())) {
                for (int j = 0; j < child.getMaterialSize(); j++) {
                    MaterialPart anim = child.getMaterial(j);
                    if (anim instanceof FilterMaterial && anim.contains(this.visitTime.getTime())) {
                        hasAnimated = true;
                        break;
                    }
                }
            }
        }
        return hasAnimated;
    }

    /**
     * True when nothing is deferred in current or the deferred entry has no draw target yet.
     */
    private boolean isEntryMissing() {
        return current == null || current.target == null;
    }

    /**
     * Sets up a shape style's canvas so drawing in the material's interior coordinates lands on
     * the shape's area of the canvas. Shape width is vertex 1 x minus vertex 0 x, and height is
     * vertex 0 y minus vertex 2 y, so the shape needs at least three vertices in that order. Three
     * canvas steps compose: scale interior to fitted shape size, offset by half that size plus the
     * first vertex (y taken with opposite sign), then scale shape size to canvas size.
     */
    private void applyShapeScale(MaterialPart part, Canvas canvas) {
        if (part == null || canvas == null) {
            return;
        }
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        float interiorWidth = part.getInteriorWidth();
        float interiorHeight = part.getInteriorHeight();
        Shape shapeData = part.getShape();
        float shapeWidth = ((Vertex3d) shapeData.getVertices().get(1)).getX()
                - ((Vertex3d) shapeData.getVertices().get(0)).getX();
        float shapeHeight = ((Vertex3d) shapeData.getVertices().get(0)).getY()
                - ((Vertex3d) shapeData.getVertices().get(2)).getY();
        PointF shapeSize = Shape.fitSize(shapeWidth, shapeHeight);
        shapeWidth = shapeSize.x;
        shapeHeight = shapeSize.y;
        float scaleX = shapeWidth / interiorWidth;
        float scaleY = shapeHeight / interiorHeight;
        canvas.scale(scaleX, scaleY);

        Vertex3d origin = (Vertex3d) shapeData.getVertices().get(0);
        if (origin != null) {
            float offsetX = shapeWidth / 2 + origin.getX();
            float offsetY = shapeHeight / 2 - origin.getY();
            canvas.translate(offsetX, offsetY);
        }

        scaleX = canvasWidth / shapeWidth;
        scaleY = canvasHeight / shapeHeight;
        canvas.scale(scaleX, scaleY);
    }

    /**
     * Scales the canvas so the material's interior size fills it; a 500x250 canvas with a 1000x500
     * interior gives 0.5 on both axes. Text masks use it, since no shape offset applies to them.
     */
    private void applyInteriorScale(MaterialPart part, Canvas canvas) {
        if (part == null) {
            return;
        }
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        float interiorWidth = part.getInteriorWidth();
        float interiorHeight = part.getInteriorHeight();
        float scaleX = canvasWidth / interiorWidth;
        float scaleY = canvasHeight / interiorHeight;
        canvas.scale(scaleX, scaleY);
    }

    /**
     * Begins a canvas renderer's drawing for a part and keeps its entry in current; only parts
     * with a parent are handled. If the deferred entry has a different tag it is drawn to
     * displayTarget first; with the same tag it is replaced once a new entry binds. The renderer
     * is bound only if it has not rendered yet, so a second call in one frame leaves current
     * alone. The caller must call endRender on the renderer afterwards.
     */
    private void prepareEntry(MaterialPart part, CanvasRenderer renderer) {
        MaterialPart parent = part.getParent();
        if (renderer != null && parent != null) {
            String tag;
            // The tag is TEXT when the main material is a TextureMaterial and TEXTURE otherwise;
            // it serves only as the comparison key for the flush above.
            if (part.getMainMaterial() instanceof TextureMaterial) {
                tag = "TEXT";
            } else {
                tag = "TEXTURE";
            }
            if (this.current != null && !tag.equals(current.tag)) {
                this.drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
            }
            if (!renderer.isReady()) {
                renderer.prepare();
            }
            if (!renderer.isRendered()) {
                renderer.beginRender();
                // This local shadows the field; the field is set only once the entry is bound to a
                // non-null shape.
                RenderEntry current = entryFor(part);
                Shape physicalShape;
                // Text is laid out on the parent's shape, and other sources on the screen-sized
                // canvasShape.
                if (part.getMainMaterial() instanceof TextMaterial) {
                    physicalShape = parent.getShape();
                } else {
                    physicalShape = canvasShape;
                }

                if (physicalShape != null) {
                    bindEntry(current, renderer, physicalShape);
                    this.current = current;
                    current.tag = tag;
                }
            }
        }
    }

    /**
     * Converts alpha from 0..1 to the video alpha filter's 0..255 integer by truncation; 0.5 gives
     * 127. Only VideoMediaPart sources that have an alpha filter are affected.
     */
    private void applyVideoAlpha(MaterialPart part, float alpha) {
        if (part.getMediaPart() != null) {
            MediaSource mediaPart = part.getMediaPart().getSource();
            if (mediaPart instanceof VideoMediaPart) {
                AlphaFilter filter = ((VideoMediaPart) mediaPart).getAlphaFilter();
                if (filter != null) {
                    filter.setAlpha((int) (alpha * 255));
                }
            }
        }
    }

    /**
     * Blocks the calling thread in 5 ms sleeps while the renderer has a texture but no decoded
     * frame (timestamp -1), for at most timeoutMs. Export mode never waits, and destroy or pause
     * end the wait early. An interrupt is printed and the loop carries on, so only the timeout or
     * a flag ends it.
     */
    protected void waitForFrame(GlRendererBase renderer, long timeoutMs) {
        long start = System.currentTimeMillis();
        while (!this.visitTime.isExporting() && renderer.getTextureId() != -1
                && renderer.getTimestamp() == -1) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() - start > timeoutMs) {
                break;
            }
            if (this.destroyed || this.paused) {
                break;
            }
        }
    }

    /**
     * Blocks during playback until the renderer's frame timestamp reaches the part's timeline end
     * less half a frame interval. Example: end 1000 and interval 40 keep it waiting while the
     * timestamp is below 980, or still -1. Image media, finished or seeking parts, a missing
     * renderer or texture, and skipWait all end it after the first check. Otherwise it polls every
     * 2 ms until timeoutMs passes or destroy or pause is set.
     */
    protected void waitForVideo(VideoMediaPart mediaPart, long timeoutMs) {
        if (mediaPart == null)
            return;
        if (mediaPart.getMediaPath() == null)
            return;
        if (mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE)
            return;
        long start = System.currentTimeMillis();
        boolean needWait;
        do {
            GlRendererBase renderer = mediaPart.getRenderer();
            needWait = !this.skipWait && !mediaPart.isFinished() && !mediaPart.isSeeking()
                    && renderer != null && renderer.getTextureId() != -1 && (renderer.getTimestamp() == -1
                    || renderer.getTimestamp() < mediaPart.getTimeline().getEndTime() - mediaPart.getFrameInterval() / 2.0);
            if (needWait) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while (needWait && System.currentTimeMillis() - start <= timeoutMs
                && !this.destroyed
                && !this.paused);
    }

    /**
     * Puts the finished frame on screen: it draws any deferred entry, binds the default
     * framebuffer at the view size and composites mainRenderer through the compositor. The GLES20
     * calls need the GL context to be current on the calling thread.
     */
    public void renderFrame() {
        if (this.destroyed || this.paused) {
            return;
        }
        this.drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // A stalled preview frame stops here after the framebuffer is bound, so no clear and no
        // composite happen for it.
        if (this.frameStalled) return;
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mainRenderer.setAspect(aspect);
        // When visitTime asks for a crop, a flipped TextureCrop of type CROP, built from these
        // fixed values, is set on mainRenderer before compositing.
        if (this.visitTime.isCropRequired()) {
            TextureCrop crop = new TextureCrop(1000, 1000, 1000, 1000, TextureFillType.CROP);
            crop.setFlip(true);
            mainRenderer.setTextureCrop(crop);
        }
        compositor.composite(this.mainRenderer, null);
    }

    /**
     * Factory for the FilterRenderer that draws into an entry's canvas; it is protected so a
     * subclass can supply another target, and createNamedTarget does the same with a label.
     */
    protected FilterRenderer createTarget(RenderCanvas canvas) {
        return new CanvasFilterRenderer(canvas);
    }

    protected FilterRenderer createNamedTarget(RenderCanvas canvas, String name) {
        return new CanvasFilterRenderer(canvas, name);
    }

    /**
     * Sizes everything from Environment2's screen size: canvasShape and mainRenderer match it, and
     * displayTarget draws into mainRenderer. The two fixed transition entries start empty.
     */
    public MaterialRenderer() {
        Point size = Environment2.getInstance().getScreenSize();
        this.screenSize = size;
        int screenWidth = size.x;
        int screenHeight = size.y;
        this.canvasShape = new RectShape(screenWidth, screenHeight);
        this.mainRenderer = new RenderCanvas(canvasShape, screenWidth, screenHeight);
        this.mainRenderer.init();
        this.displayTarget = createNamedTarget(mainRenderer, "displayCanvas");
        this.compositor = new JCompositor();
        this.transFrom = new TransEntry("trans_from");
        this.transTo = new TransEntry("trans_to");
    }

    /**
     * Tears the renderer down for good. destroyed is set first so callbacks, waits, refresh and
     * renderFrame return. Then every entry, both transition entries, the main canvas, the display
     * target, the shader filters and the compositor are released. TextureCache and FrameCache are
     * shared singletons, so clearing them affects every other user of those caches.
     */
    public void release() {
        this.destroyed = true;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            RenderEntry entry = (RenderEntry) iterator.next();
            entry.release();
        }
        this.entries.clear();
        this.transFrom.release();
        this.transTo.release();
        this.mainRenderer.release();
        this.displayTarget.destroy();
        this.transitionFilters.clear();
        this.compositor.release();
        TextureCache.getInstance().clear();
        FrameCache.getInstance().release();
    }

    /**
     * Finds the draw target owning a layer by scanning entries for one whose canvas or source
     * layer is that exact object; the first match wins. Layers outside the cache, such as
     * mainRenderer, give null, and callers then skip drawing.
     */
    protected FilterRenderer findTargetFor(RenderLayer layer) {
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            RenderEntry entry = (RenderEntry) iterator.next();
            if (entry.canvas == layer) {
                return entry.target;
            }
            if (entry.layer == layer) {
                return entry.target;
            }
        }
        return null;
    }

    @Override
    public PlayTime getVisitTime() {
        return this.visitTime;
    }

    /**
     * Gives an entry a screen-sized canvas and target, rebuilding both when the canvas is missing
     * or its size differs from screenSize, and returns true when it rebuilt them. A rebuild also
     * clears the entry's layer, since release drops it.
     */
    protected boolean updateEntrySize(RenderEntry entry) {
        if (entry.canvas == null || entry.canvas.getWidth() != this.screenSize.x
                || entry.canvas.getHeight() != this.screenSize.y) {
            entry.release();
            RectShape shape = new RectShape(this.screenSize.x, this.screenSize.y);
            entry.canvas = new RenderCanvas(shape,
                    this.screenSize.x, this.screenSize.y);
            entry.canvas.init();
            entry.target = this.createTarget(entry.canvas);
            return true;
        }
        return false;
    }

    /**
     * Binds an entry to a GL renderer, rebuilding when there is no layer, the layer's texture is
     * another renderer, or the canvas is missing. The layer gets a rectangle of the physical
     * shape's size, while the canvas gets the physical shape itself at the renderer's pixel size.
     * Returns true when rebuilt; callers use that to force a redraw of cached mask and shape
     * canvases.
     */
    protected boolean bindEntry(RenderEntry entry, GlRendererBase renderer, Shape physicalShape) {
        if (entry.layer == null || entry.layer.getTexture() != renderer || entry.canvas == null) {
            entry.release();
            int width = renderer.getWidth();
            int height = renderer.getHeight();
            RectShape virtualShape = new RectShape(physicalShape.getWidth(),
                    physicalShape.getHeight());
            entry.layer = new TextureLayer(virtualShape, renderer);
            entry.layer.init();
            entry.canvas = new RenderCanvas(physicalShape, width, height);
            entry.canvas.init();
            entry.target = this.createTarget(entry.canvas);
            return true;
        }
        return false;
    }

    /**
     * Drops entries not requested through getOrCreateEntry since the last flush, and releases
     * transition entries that onVideoLayerMaterial marked dirty. Texture and frame caches are
     * flushed only when something was released, while FrameCache.recycle runs on every call.
     * Clearing usedEntries at the end starts tracking for the next frame.
     */
    protected void flushEntries() {
        List needFlush = new ArrayList();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            RenderEntry entry = (RenderEntry) iterator.next();
            if (!this.usedEntries.contains(entry)) {
                needFlush.add(entry);
            }
        }
        boolean needCacheFlush = false;
        iterator = needFlush.iterator();
        // The loop body runs once; its only exit is the return at the end.
        while (true) {
            while (iterator.hasNext()) {
                RenderEntry entry = (RenderEntry) iterator.next();
                if (entry != null) {
                    entry.release();
                    this.entries.remove(entry);
                    needCacheFlush = true;
                }
            }
            if (this.transFrom.dirty) {
                this.transFrom.release();
                needCacheFlush = true;
            }
            if (this.transTo.dirty) {
                this.transTo.release();
                needCacheFlush = true;
            }
            if (needCacheFlush) {
                TextureCache.getInstance().flush();
                FrameCache.getInstance().flush();
            }
            FrameCache.getInstance().recycle();
            this.usedEntries.clear();
            return;
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Entry keyed by the part's id; derived keys with suffixes such as _c2d, _mask, _frame or
     * clone keep a material's extra canvases apart from this one.
     */
    protected RenderEntry entryFor(MaterialPart part) {
        return getOrCreateEntry(part.getId());
    }

    /**
     * Fixed entries for the outgoing and incoming clips of a transition. They are kept outside
     * entries, so resize does not drop them and flushEntries releases them only when dirty.
     */
    private final TransEntry transFrom;
    private final TransEntry transTo;

    /**
     * Applies an animation node to the output of its parent's node face, in one of three cases.
     * These are a canvas-backed picture-in-picture with an active filter animation, a crop
     * animation, or a transition animation carrying a motion blur filter. Any other strategy
     * leaves the pending layers as they are.
     */
    @Override
    public void onAnimationMaterial(AnimateMaterial animation) {
        if (this.destroyed || this.paused) return;
        if (animation.getParent() == null) return;
        MaterialPart animTarget = animation.getParent().getNodeFace();

        // Picture-in-picture whose source is drawn on a canvas: render it directly
        if (animTarget instanceof PipWrapper) {
            final PipWrapper smallVideo = (PipWrapper) animTarget;
            CanvasRenderer videoSource = this.findVideoSource(smallVideo);
            if (smallVideo.getContent() instanceof TextureMaterial && videoSource != null) {
                // Without an active filter animation, onPIPWrapper draws the picture-in-picture
                // itself, so nothing is done here.
                if (!hasAnimatedVideo(smallVideo)) return;
                drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
                // drawWrapper applies the wrapper's transform and alpha now; onPIPWrapper runs the
                // same test and then skips them, so they are not applied twice.
                drawWrapper(smallVideo, videoSource, smallVideo.getAnimatedAlpha());
                if (isEntryMissing()) return;
                // The entry's canvas is filled and queued, giving the animation's filter a layer
                // to work on; current is left set.
                current.target.clear(0, 0, 0, 0);
                current.target.draw(current.layer);
                RenderCanvas hwLayer = current.canvas;
                if (hwLayer != null) {
                    addPending(hwLayer);
                }
                return;
            }
        }

        // Crop animation: redraw the content and apply the aspect-corrected crop
        if (animation.getStrategy() instanceof CropStrategy) {
            // The crop is drawn at view size into a screen-sized canvas that is created once per
            // animation entry and reused afterwards.
            RectShape physicalShape = new RectShape(this.width, this.height);
            CropStrategy strategy = (CropStrategy) animation.getStrategy();
            List pendingList = this.drainPending();
            if (pendingList.size() > 0) {
                final RenderLayer content = (RenderLayer) pendingList.get(pendingList.size() - 1);
                RenderEntry cropEntry = this.entryFor(animation);
                if (cropEntry.canvas == null) {
                    cropEntry.canvas = new RenderCanvas(physicalShape, this.screenSize.x, this.screenSize.y);
                    cropEntry.canvas.init();
                    cropEntry.target = this.createNamedTarget(cropEntry.canvas, " animationMaterial ");
                }
                float[] canvasMatrix = new float[16];
                android.opengl.Matrix.setIdentityM(canvasMatrix, 0);
                // A vertical flip is set on the canvas while the content is drawn into it.
                android.opengl.Matrix.scaleM(canvasMatrix, 0, 1, -1, 1);
                cropEntry.canvas.setMatrix(canvasMatrix);
                cropEntry.canvas.setShape(physicalShape);
                cropEntry.target.clear(0, 0, 0, 0);
                cropEntry.target.draw(content);
                // Earlier layers go back first and the cropped canvas last, so the parent takes it
                // as its content.
                for (int i = 0; i < pendingList.size() - 1; i++) {
                    addPending((RenderLayer) pendingList.get(i));
                }
                addPending(cropEntry.canvas);
                strategy.getTextureCrop().update();
                cropEntry.canvas.setShape(this.canvasShape);
                // An aspect correction is multiplied in front of the crop matrix and written back
                // into the array getTextureCropMatrix returned. Aspect 0.5 scales x by 2 and
                // translates x by -(1 - 0.5) / 2 = -0.25. Aspect 2 scales y by 2 and translates y
                // by -(1 - 1/2) / 2 = -0.25.
                float aspectRatio = this.aspect;
                float[] textureMatrix = strategy.getTextureCrop()
                        .getTextureCropMatrix();
                float[] matrix = new float[16];
                android.opengl.Matrix.setIdentityM(matrix, 0);
                if (aspectRatio <= 1) {
                    android.opengl.Matrix.scaleM(matrix, 0, 1 / aspectRatio, 1, 1);
                    android.opengl.Matrix.translateM(matrix, 0, -(1 - aspectRatio) / 2, 0, 0);
                } else {
                    android.opengl.Matrix.scaleM(matrix, 0, 1, aspectRatio, 1);
                    android.opengl.Matrix.translateM(matrix, 0, 0, -(1 - 1 / aspectRatio) / 2, 0);
                }
                float[] cropResult = new float[16];
                android.opengl.Matrix.multiplyMM(cropResult, 0, matrix, 0, textureMatrix, 0);
                System.arraycopy(cropResult, 0, textureMatrix, 0, 16);
                cropEntry.canvas.setTextureCrop(strategy.getTextureCrop());
            }
        }
        // Transition animation with a motion-blur filter: shrink the content by the blur mix
        else if (animation.getStrategy() instanceof TransStrategy) {
            // Only the first MOTION_BLUR filter child counts; without one, or with a mix of 0, the
            // pending content passes up unchanged.
            FilterMaterial blurMaterial = null;
            for (int i = 0; i < animation.getMaterialSize(); i++) {
                MaterialPart child = animation.getMaterial(i);
                if (child instanceof FilterMaterial
                        && ((FilterMaterial) child).getFilterType() == GPUFilterType.MOTION_BLUR) {
                    blurMaterial = (FilterMaterial) child;
                    break;
                }
            }
            if (blurMaterial == null) return;
            float blendWeight = blurMaterial.getAnimated()
                    .getAnimatedMix(blurMaterial.getFilterMix());
            if (blendWeight == 0) return;
            List pendingList = this.drainPending();
            if (pendingList.size() > 0) {
                final RenderLayer content = (RenderLayer) pendingList.get(pendingList.size() - 1);
                RenderEntry cropEntry = this.entryFor(animation);
                float contentW = content.getWidth();
                float contentH = content.getHeight();
                // The entry is rebuilt whenever a different content layer arrives, with a canvas
                // matching that content's size.
                if (cropEntry.canvas == null || cropEntry.layer != content) {
                    cropEntry.release();
                    cropEntry.layer = content;
                    RectShape physicalShape = new RectShape(contentW, contentH);
                    cropEntry.canvas = new RenderCanvas(physicalShape, (int) contentW, (int) contentH);
                    cropEntry.canvas.init();
                    cropEntry.target = this.createNamedTarget(cropEntry.canvas, " animationMaterial");
                }
                // The canvas takes over the content's shape, crop and matrix, so it is later
                // placed where the content would have been. The content is then drawn at its own
                // size with a zoom matrix and keeps that shape and matrix afterwards.
                cropEntry.canvas.setShape(content.getShape());
                cropEntry.canvas.setTextureCrop(content.getTextureCrop());
                cropEntry.canvas.setMatrix(content.getMatrix());
                cropEntry.target.clear(0, 0, 0, 0);
                content.setShape(new RectShape(contentW, contentH));
                // Shrinks by 8 pixels times the mix across the width: mix 0.5 on 1000 px gives
                // zoomPx 4 and zoomScale 0.996, with y negated for the flip.
                float zoomPx = 8 * blendWeight;
                float zoomScale = 1.0f - zoomPx / contentW;
                float[] zoomMatrix = new float[16];
                android.opengl.Matrix.setIdentityM(zoomMatrix, 0);
                android.opengl.Matrix.scaleM(zoomMatrix, 0, zoomScale, -zoomScale, 1);
                content.setMatrix(zoomMatrix);
                cropEntry.target.draw(content);
                for (int i = 0; i < pendingList.size() - 1; i++) {
                    addPending((RenderLayer) pendingList.get(i));
                }
                addPending(cropEntry.canvas);
            }
        }
    }

    /**
     * Renders a background into a screen-sized canvas and stores it in drawnLayers rather than the
     * pending queue; onVideoLayerMaterial later draws the video onto it.
     */
    @Override
    public void onBgWrapper(BgWrapper material) {
        if (this.destroyed || this.paused) return;
        if (material.getContent() instanceof ColorMaterial) {
            // Solid color background
            ColorMaterial colorMaterial = (ColorMaterial) material.getContent();
            RenderEntry entry = this.entryFor(material);
            this.updateEntrySize(entry);
            entry.canvas.setShape(this.canvasShape);
            // Cleared to the color material's fractions with full alpha; the third component is
            // read from getBlurFraction.
            entry.target.clear(colorMaterial.getRedFraction(), colorMaterial.getGreenFraction(),
                    colorMaterial.getBlurFraction(), 1);
            this.drawnLayers.add(entry.canvas);
        } else {
            List pendingList = this.drainPending();
            if (pendingList.size() > 0) {
                RenderLayer contentRenderLayer;
                // Both branches take the last pending layer as content; with more than one, the
                // others are re-queued first.
                if (pendingList.size() > 1) {
                    for (int i = 0; i < pendingList.size() - 1; i++) {
                        this.addPending((RenderLayer) pendingList.get(i));
                    }
                    contentRenderLayer = (RenderLayer) pendingList.get(pendingList.size() - 1);
                } else {
                    contentRenderLayer = (RenderLayer) pendingList.get(0);
                }
                RenderEntry entry = this.entryFor(material);
                this.updateEntrySize(entry);
                // The content takes the background's shape and transform and is drawn over opaque
                // black. It is then released, since only the entry's canvas is kept.
                contentRenderLayer.setShape(material.getShape());
                contentRenderLayer.setMatrix(material.getTransform().getMatrix());
                entry.canvas.setShape(this.canvasShape);
                entry.target.clear(0, 0, 0, 1);
                entry.target.draw(contentRenderLayer);
                this.drawnLayers.add(entry.canvas);
                contentRenderLayer.release();
            }
        }
    }

    /**
     * Draws the last pending layer straight onto displayTarget with the wrapper's transform and
     * blend mode at full alpha, after drawing any deferred entry so that entry lies beneath.
     * Earlier pending layers are drained and not re-queued. Non-NORMAL modes use the same vertical
     * flip as drawWithBlend; the flipped matrix stays on the layer, which is released right after.
     */
    @Override
    public void onBlandWrapper(BlandWrapper material) {
        if (this.destroyed || this.paused) return;
        this.drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
        List pendingList = this.drainPending();
        if (pendingList.size() > 0) {
            final RenderLayer layer = (RenderLayer) pendingList.get(pendingList.size() - 1);
            layer.setMatrix(material.getTransform().getMatrix());
            FilterRenderer target = displayTarget;
            DrawParams params = new DrawParams();
            params.setBlendMode(material.getBlendMode());
            params.setAlpha(1);
            if (params.getBlendMode() != GLBlendMode.NORMAL) {
                float[] savedMatrix = layer.getMatrix();
                float[] flipMatrix = new float[16];
                float[] finalMatrix = new float[16];
                android.opengl.Matrix.setIdentityM(flipMatrix, 0);
                android.opengl.Matrix.setIdentityM(finalMatrix, 0);
                android.opengl.Matrix.scaleM(flipMatrix, 0, 1, -1, 1);
                android.opengl.Matrix.multiplyMM(finalMatrix, 0, flipMatrix, 0, savedMatrix, 0);
                layer.setMatrix(finalMatrix);
            }
            target.drawWithParams(layer, params);
            layer.release();
        }
    }

    /**
     * Renders the canvas frame's Android Canvas renderer into a deferred entry, which reaches the
     * screen when the next drawWithBlend draws current.
     */
    @Override
    public void onCanvasFrameMaterial(CanvasFrameMaterial material) {
        if (this.destroyed || this.paused) return;
        CanvasRenderer renderer = material.getCanvasLayer();
        this.prepareEntry(material, renderer);
        renderer.endRender();
    }

    /**
     * No drawing happens for this node.
     */
    @Override
    public void onCollageMaterial(CollageMaterial material) {
    }

    /**
     * No drawing happens here; text is drawn by onTextWrapper, onMaskDecor and onShapeDecor
     * through getShapeData.
     */
    @Override
    public void onTextMaterial(TextMaterial material) {
    }

    /**
     * Draws a cover image or video straight onto displayTarget, cleared to opaque black first, so
     * it replaces whatever was drawn before it. It only runs during playback. Mirror and flip
     * flags go to a TextureFlipPart source before drawing, and sources with a positive duration
     * first wait up to 6000 ms for the decoder through waitForVideo.
     */
    @Override
    public void onCoverMaterial(CoverMaterial material) {
        if (this.destroyed || this.paused || !this.visitTime.isPlaying()) return;
        Shape physicalShape = material.getShape();
        if (physicalShape == null) return;
        ImageMediaPart imagePart = material.getTextureMediaPart();
        if (imagePart == null) return;
        VideoMediaPart mediaPart = imagePart.getSource();
        GlRendererBase renderer = mediaPart.getRenderer();
        if (renderer == null) return;
        if (mediaPart instanceof TextureFlipPart) {
            TextureFlipPart flippable = (TextureFlipPart) mediaPart;
            flippable.setMirror(material.isTextureMirror());
            flippable.setFlip(material.isTextureFlip());
            flippable.applyFlip();
        }
        if (!renderer.isReady()) {
            renderer.prepare();
        }
        MediaPart rootPart = imagePart.getBasePart();
        if (rootPart != null && rootPart.getDuration() > 0) {
            if (this.visitTime.isPlaying()) {
                this.waitForVideo(mediaPart, 1000 * 6);
            } else if (!this.visitTime.isExporting()) {
                this.waitForFrame(renderer, 1000);
                if (renderer.getTimestamp() == -1) {
                    this.frameStalled = true;
                }
            }
        }
        Transform transform = material.getTransform();
        TextureCrop textureCrop = material.getTextureCrop();
        RenderEntry current = entryFor(material);
        bindEntry(current, renderer, physicalShape);
        current.canvas.setShape(physicalShape);
        current.canvas.setTextureCrop(textureCrop);
        current.canvas.setMatrix(transform.getMatrix());
        current.target.clear(0, 0, 0, 0);
        current.target.draw(current.layer);
        this.displayTarget.clear(0, 0, 0, 1);
        this.displayTarget.draw(current.canvas);
    }

    /**
     * Unless destroyed or paused, visiting this node throws a NullPointerException, so trees drawn
     * by this renderer cannot contain it.
     */
    @Override
    public void onLaceMaterial(LaceMaterial material) {
        if (this.destroyed || this.paused) return;
        // Not handled by this renderer
        throw null;
    }

    /**
     * Applies a filter node in place to the most recent pending layer: the queue is drained and
     * put back unchanged, and the filter draws into the target owning the last layer. With nothing
     * pending it filters displayTarget, after the deferred entry is drawn there. A last layer
     * owned by no entry gives a null target, and nothing is drawn.
     */
    @Override
    public void onFilterMaterial(FilterMaterial material) {
        if (this.destroyed || this.paused) return;
        this.drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
        List pendingList = this.drainPending();
        Iterator iterator = pendingList.iterator();
        while (iterator.hasNext()) {
            RenderLayer layer = (RenderLayer) iterator.next();
            this.addPending(layer);
        }

        FilterRenderer targetTexture;
        if (pendingList.size() > 0) {
            targetTexture =
                    this.findTargetFor((RenderLayer) pendingList.get(pendingList.size() - 1));
        } else {
            targetTexture = this.displayTarget;
        }
        if (targetTexture != null) {
            material.drawFilter(targetTexture, this.transitionFilters);
        }
    }

    /**
     * Unless destroyed or paused, visiting this node throws a NullPointerException, so trees drawn
     * by this renderer cannot contain it.
     */
    @Override
    public void onLayoutMaterial(LayoutMaterial material) {
        if (this.destroyed || this.paused) return;
        // Not handled by this renderer
        throw null;
    }

    /**
     * Masks content with the decor's mask shape. Content comes from the text material, a
     * canvas-backed source or the last pending layer, and falls back to mainRenderer on
     * displayTarget when nothing is pending. The mask canvas is redrawn only when needed, then
     * drawn mask-only onto the content's own target. For brushes other than MASK it goes onto a
     * clone the brush has drawn into, and that clone is laid back over the content.
     */
    @Override
    public void onMaskDecor(MaskDecorPart material) {
        if (this.destroyed || this.paused) return;
        // True when the content is a ShapeDecor; that decor's output is already in the pending
        // queue, so no extra content entry is built.
        boolean hasTextureMaterial = material.getContent() instanceof ShapeDecor;
        boolean hasTextMaterial = material.getMainMaterial() instanceof TextMaterial;
        RenderEntry contentEntry = null;
        FilterRenderer contentTarget = null;
        RenderLayer contentLayer = null;
        if (!hasTextureMaterial) {
            if (hasTextMaterial) {
                TextMaterial textMaterial = (TextMaterial) material.getMainMaterial();
                this.drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
                CanvasRenderer textRenderer = textMaterial.getShapeData();
                this.prepareEntry(textMaterial, textRenderer);
                textRenderer.endRender();
                if (this.isEntryMissing()) return;
                // The text entry is taken out of current and the field nulled, so the next
                // drawWithBlend does not also draw it onto the display.
                contentEntry = current;
                current = null;
                contentEntry.target.clear(0, 0, 0, 0);
                if (material.getParent() != null) {
                    Shape shape = material.getParent().getShape();
                    contentEntry.canvas.setShape(shape);
                }
                contentEntry.target.draw(contentEntry.layer);
            } else {
                this.drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
                current = null;
                CanvasRenderer contentRenderer = findVideoSource(material);
                if (contentRenderer != null) {
                    if (!contentRenderer.isReady()) {
                        contentRenderer.prepare();
                    }
                    if (!contentRenderer.isRendered()) {
                        contentRenderer.beginRender();
                        // Keyed by hashCode plus _c2d so it stays apart from the mask entry under
                        // the material's id; it is built only if the canvas source has not
                        // rendered this frame.
                        contentEntry = getOrCreateEntry(
                                material.hashCode() + "_c2d");
                        bindEntry(contentEntry, contentRenderer, material.getShape());
                        contentRenderer.endRender();
                        contentEntry.target.clear(0, 0, 0, 0);
                        contentEntry.target.draw(contentEntry.layer);
                    }
                }
            }
        }

        if (contentEntry != null) {
            this.addPending(contentEntry.canvas);
        }

        // This only peeks at the queue: everything is re-queued, and the last layer and its owning
        // target become the content to mask.
        List pendingLayers = this.drainPending();
        for (int i = 0; i < pendingLayers.size(); i++) {
            this.addPending((RenderLayer) pendingLayers.get(i));
        }
        if (pendingLayers.size() > 0) {
            contentLayer = (RenderLayer) pendingLayers.get(pendingLayers.size() - 1);
            contentTarget =
                    this.findTargetFor((RenderLayer) pendingLayers.get(pendingLayers.size() - 1));
        }
        if (contentLayer == null) {
            this.drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
            contentLayer = (RenderLayer) this.mainRenderer;
            contentTarget = this.displayTarget;
        }

        if (contentTarget != null) {
            float[] matrix = null;
            float[] contentMatrix = null;
            RenderCanvas contentCanvas = null;
            FilterRenderer drawTarget = contentTarget;
            MaskBrush brush = material.getBrush();
            if (brush.getBrushType() != MaskBrush.BrushType.MASK) {
                contentMatrix = contentLayer.getMatrix();

                // The clone is keyed by the material's string form plus clone, rebuilt when the
                // content layer changes, and sized to the content.
                RenderEntry clonEntry = this.getOrCreateEntry(
                        material + "clone");
                if (clonEntry.layer == null || clonEntry.layer != contentLayer) {
                    clonEntry.release();
                    clonEntry.layer = contentLayer;
                    int contentW = contentLayer.getWidth();
                    int contentH = contentLayer.getHeight();
                    RectShape physicalShape = new RectShape(contentW, contentH);
                    clonEntry.canvas = new RenderCanvas(physicalShape, contentW, contentH);
                    clonEntry.canvas.init();
                    clonEntry.target = this.createNamedTarget(clonEntry.canvas,
                            " replica material ");
                }
                contentCanvas = clonEntry.canvas;
                clonEntry.target.clear(0, 0, 0, 0);
                float[] matrix3 = new float[16];
                android.opengl.Matrix.setIdentityM(matrix3, 0);
                // The content is drawn with an identity matrix into the clone, then the brush
                // draws over it; the original matrix, saved in contentMatrix, is put back at the
                // end.
                contentLayer.setMatrix(matrix3);
                clonEntry.target.draw(contentLayer);
                brush.draw(clonEntry.target, this.transitionFilters);
                drawTarget = clonEntry.target;
            }

            CanvasRenderer maskShape = material.getRenderer();
            if (!maskShape.isReady()) {
                maskShape.prepare();
            }
            RenderEntry maskEntry = this.entryFor(material);
            Shape physicalShape = material.getShape();
            if (physicalShape == null) {
                return;
            }
            // Redraws the mask canvas only when the entry was rebuilt, the renderer is not ready,
            // or it needs a refresh; otherwise the cached mask is reused.
            if (this.bindEntry(maskEntry, maskShape, physicalShape)
                    || !maskShape.isReady() || maskShape.needsRefresh()) {
                if (!maskShape.isRendered()) {
                    maskShape.beginRender();
                    // Text masks scale by interior size only, while shape masks also move to the
                    // shape's area.
                    if (!hasTextureMaterial && hasTextMaterial) {
                        this.applyInteriorScale(material, maskShape.getCanvas());
                    } else {
                        this.applyShapeScale(material, maskShape.getCanvas());
                    }
                    maskShape.endRender();
                }

                maskEntry.target.clear(0, 0, 0, 0);
                maskEntry.target.draw(maskEntry.layer);
            }

            maskEntry.canvas.setShape(physicalShape);
            if (!hasTextureMaterial && hasTextMaterial) {
                maskEntry.canvas.setMatrix(material.getTransform().getMatrix());
            }
            // Brushes other than MASK draw onto the clone, so the mask canvas is flipped
            // vertically for this draw and its matrix is restored afterwards.
            if (brush.getBrushType() != MaskBrush.BrushType.MASK) {
                matrix = maskEntry.canvas.getMatrix();
                float[] testMatrix = new float[16];
                float[] finalMatrix = new float[16];
                android.opengl.Matrix.setIdentityM(testMatrix, 0);
                android.opengl.Matrix.setIdentityM(finalMatrix, 0);
                android.opengl.Matrix.scaleM(testMatrix, 0, 1, -1, 1);
                android.opengl.Matrix.multiplyMM(finalMatrix, 0, testMatrix, 0, matrix, 0);
                maskEntry.canvas.setMatrix(finalMatrix);
            }

            DrawParams params = new DrawParams();
            // Mask-only drawing with the brush's reverse flag and the decor's animated alpha.
            params.setMaskOnly(true);
            params.setReverse(brush.isReverse());
            params.setAlpha(material.getAnimatedAlpha());
            drawTarget.drawWithParams(maskEntry.canvas, params);
            if (matrix != null) {
                maskEntry.canvas.setMatrix(matrix);
            }

            // The masked clone is drawn back onto the content's target, over the original content.
            if (contentCanvas != null) {
                contentTarget.draw(contentCanvas);
            }

            if (contentMatrix != null) {
                contentLayer.setMatrix(contentMatrix);
            }
        }
    }

    /**
     * Draws a picture-in-picture onto displayTarget. TextureMaterial content with a canvas-backed
     * source and no active filter animation goes through drawWrapper. It is drawn at once with the
     * wrapper's blend mode and alpha when the mode is not NORMAL, and otherwise left in current.
     * Then the last pending layer, if any, is drawn with the wrapper's transform, blend mode and
     * alpha and released; earlier pending layers are not re-queued.
     */
    @Override
    public void onPIPWrapper(PipWrapper material) {
        if (this.destroyed || this.paused) return;
        if (material.getContent() instanceof TextureMaterial) {
            CanvasRenderer renderer = findVideoSource(material);
            if (renderer != null && !hasAnimatedVideo(material)) {
                boolean needBlend = material.getBlendMode() != GLBlendMode.NORMAL;
                if (needBlend) {
                    this.drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
                }
                this.drawWrapper(material, renderer, material.getAnimatedAlpha());
                if (needBlend) {
                    this.drawWithBlend(displayTarget, material.getBlendMode(),
                            material.getAnimatedAlpha());
                }
            } else {
                drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
            }
        }
        List pendingList = this.drainPending();
        if (pendingList.size() > 0) {
            // When onAnimationMaterial already drew this wrapper through drawWrapper, transform
            // and alpha were applied there and are skipped here.
            boolean skipAnimTransform = material.getContent() instanceof TextureMaterial
                    && this.findVideoSource(material) != null
                    && this.hasAnimatedVideo(material);
            RenderLayer layer = (RenderLayer) pendingList.get(pendingList.size() - 1);
            if (!skipAnimTransform) {
                layer.setMatrix(material.getTransform().getMatrix());
            }

            DrawParams params = new DrawParams();
            params.setBlendMode(material.getBlendMode());
            if (!skipAnimTransform) {
                params.setAlpha(material.getAnimatedAlpha());
            }
            if (params.getBlendMode() != GLBlendMode.NORMAL) {
                float[] savedMatrix = layer.getMatrix();
                float[] flipMatrix = new float[16];
                float[] finalMatrix = new float[16];
                android.opengl.Matrix.setIdentityM(flipMatrix, 0);
                android.opengl.Matrix.setIdentityM(finalMatrix, 0);
                android.opengl.Matrix.scaleM(flipMatrix, 0, 1, -1, 1);
                android.opengl.Matrix.multiplyMM(finalMatrix, 0, flipMatrix, 0, savedMatrix, 0);
                layer.setMatrix(finalMatrix);
            }

            this.displayTarget.drawWithParams(layer, params);
            layer.release();
        }
    }

    /**
     * Copies the source behind the last pending layer. It finds the entry whose canvas is that
     * layer and redraws that entry's source layer into a canvas with the replica's shape. All
     * pending layers stay queued, and the replica canvas is appended last, so the parent sees the
     * copy as its content. Nothing is added when the last layer belongs to no entry.
     */
    @Override
    public void onReplicaMaterial(ReplicaMaterial material) {
        if (this.destroyed || this.paused) return;
        List pendingList = this.drainPending();
        if (pendingList.size() > 0) {
            Iterator iterator = pendingList.iterator();
            while (iterator.hasNext()) {
                RenderLayer layer = (RenderLayer) iterator.next();
                this.addPending(layer);
            }

            final RenderLayer contentLayer = (RenderLayer) pendingList.get(pendingList.size() - 1);
            RenderLayer sourceLayer = null;
            Iterator iterator2 = this.entries.iterator();
            while (iterator2.hasNext()) {
                RenderEntry entry = (RenderEntry) iterator2.next();
                if (entry.canvas == contentLayer) {
                    sourceLayer = entry.layer;
                    break;
                }
            }
            if (sourceLayer != null) {
                RenderEntry currentEntry = this.entryFor(material);
                // The entry uses the content layer as its change key but draws the source layer,
                // at the source's pixel size.
                if (currentEntry.layer == null || currentEntry.layer != contentLayer) {
                    currentEntry.release();
                    currentEntry.layer = contentLayer;
                    int sourceWidth = sourceLayer.getWidth();
                    int sourceHeight = sourceLayer.getHeight();
                    Shape physicalShape = material.getShape();
                    currentEntry.canvas = new RenderCanvas(physicalShape, sourceWidth,
                            sourceHeight);
                    currentEntry.canvas.init();
                    currentEntry.target = this.createNamedTarget(currentEntry.canvas,
                            " replica material ");
                }
                currentEntry.target.clear(0, 0, 0, 0);
                currentEntry.target.draw(sourceLayer);
                this.addPending(currentEntry.canvas);
            }
        }
    }

    /**
     * Clips content into a shape style. Each shape child draws the content with its own crop
     * rectangle into a screen-sized canvas. An optional child layer, the optional stroke as a mask
     * and the fill frame are drawn on top, and the canvas is queued with the decor's transform.
     * Content is the text material, a canvas-backed source or a pending layer; another pending
     * layer supplies the child when the first shape child has a source.
     */
    @Override
    public void onShapeDecor(ShapeDecor material) {
        if (this.destroyed || this.paused) return;
        Shape clippingShape = material.getShape();
        ShapeStyle shapeStyle = material.getShapeStyle();
        if (clippingShape == null || shapeStyle == null) return;

        RenderEntry entry = getOrCreateEntry(shapeStyle.getId() + "_decor_shape");
        boolean newCanvas = false;
        // newCanvas forces every child's crop rectangle to be recomputed for the new canvas.
        if (entry.canvas == null) {
            entry.canvas = new RenderCanvas(clippingShape, this.screenSize.x, this.screenSize.y);
            entry.canvas.init();
            entry.target = createNamedTarget(entry.canvas, "ShapeDecorCanvas");
            newCanvas = true;
        }

        FilterRenderer target = entry.target;
        entry.canvas.setShape(clippingShape);
        List shapeChildren = material.getShapeChildren();
        RenderLayer contentLayer = null;
        RenderLayer childRawLayer = null;
        CanvasRenderer contentShape = findVideoSource(material);
        int contentIndex = -1, childIndex = -1;
        List pendingList = this.drainPending();

        // For text content the deferred entry is drawn, the text rendered, and its entry taken out
        // of current so only this canvas shows it.
        if (material.getMainMaterial() instanceof TextMaterial) {
            drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
            TextMaterial textMaterial = (TextMaterial) material.getMainMaterial();
            CanvasRenderer textRenderer = textMaterial.getShapeData();
            prepareEntry(textMaterial, textRenderer);
            textRenderer.endRender();
            RenderEntry textEntry = current;
            current = null;

            if (shapeChildren.size() > 0
                    && ((ShapeChild) shapeChildren.get(0)).source != null) {
                // Here the child is the last pending layer, since the text itself is not in the
                // queue.
                childIndex = pendingList.size() - 1;
            }
            if (textEntry != null) {
                textEntry.target.clear(0, 0, 0, 0);
                float[] aspectMatrix = new float[16];
                MaterialPart parentPart = material.getParent();
                // Text is stretched by the parent's height-to-width ratio, e.g. 1920 / 1080 =
                // 1.778. The layer's matrix is then reset to identity.
                float aspect = parentPart != null
                        ? parentPart.getShapeHeight() / parentPart.getShapeWidth() : 1.0f;
                android.opengl.Matrix.setIdentityM(aspectMatrix, 0);
                android.opengl.Matrix.scaleM(aspectMatrix, 0, 1, aspect, 1);
                textEntry.layer.setMatrix(aspectMatrix);
                textEntry.target.draw(textEntry.layer);
                android.opengl.Matrix.setIdentityM(aspectMatrix, 0);
                textEntry.layer.setMatrix(aspectMatrix);
                contentLayer = textEntry.canvas;
            }
        } else {
            drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
            // With pending-layer content, the content is the last layer and, when the first child
            // has a source, the child is the one before it. Example with three pending layers:
            // content index 2, child index 1.
            if (contentShape == null) {
                contentIndex = pendingList.size() - 1;
                if (shapeChildren != null && shapeChildren.size() > 0
                        && ((ShapeChild) shapeChildren.get(0)).source != null) {
                    childIndex = pendingList.size() - 2;
                }
            } else {
                // With canvas-backed content, the child is the last pending layer and the content
                // is rendered into a _c2d entry. If the source already rendered this frame,
                // contentLayer stays null and the children draw no content.
                if (shapeChildren.size() > 0 && ((ShapeChild) shapeChildren.get(0)).source != null) {
                    childIndex = pendingList.size() - 1;
                }
                if (!contentShape.isReady()) {
                    contentShape.prepare();
                }
                if (!contentShape.isRendered()) {
                    contentShape.beginRender();
                    RenderEntry videoEntry = getOrCreateEntry(
                            shapeStyle.getId() + "_c2d");
                    bindEntry(videoEntry, contentShape, material.getPath());
                    contentShape.endRender();
                    videoEntry.target.clear(0, 0, 0, 0);
                    videoEntry.target.draw(videoEntry.layer);
                    contentLayer = videoEntry.canvas;
                }
            }
        }

        // Take out the content and the child layer; pass the other layers on
        for (int i = 0; i < pendingList.size(); i++) {
            // Layers other than the content and the child are re-queued in order for the parent.
            RenderLayer raw = (RenderLayer) pendingList.get(i);
            if (contentIndex != -1 && pendingList.indexOf(raw) == contentIndex) {
                contentLayer = raw;
            } else if (childIndex != -1 && pendingList.indexOf(raw) == childIndex) {
                childRawLayer = raw;
            } else {
                addPending(raw);
            }
        }

        // The decor canvas is cleared on every visit; with a null child list it stays empty and is
        // not queued.
        target.clear(0, 0, 0, 0);
        if (shapeChildren == null) {
            return;
        }

        // Draw the content clipped to each child's crop rectangle
        Iterator iterator = shapeChildren.iterator();
        while (iterator.hasNext()) {
            ShapeChild child = (ShapeChild) iterator.next();
            if (contentLayer != null) {
                contentLayer.setShape(material.getPath());
                // Each child draws the content on the decor path with its own transform, flipped
                // vertically.
                float[] childMatrix = RenderLayer.toGlMatrix(child.transform.getMatrix());
                float[] shapeMatrix = new float[16];
                float[] flipMatrix = new float[16];
                android.opengl.Matrix.setIdentityM(shapeMatrix, 0);
                android.opengl.Matrix.setIdentityM(flipMatrix, 0);
                android.opengl.Matrix.scaleM(shapeMatrix, 0, 1, -1, 1);
                android.opengl.Matrix.multiplyMM(flipMatrix, 0, shapeMatrix, 0, childMatrix, 0);
                contentLayer.setMatrix(flipMatrix);
                DrawParams params2 = new DrawParams();
                RectF strokeRect = child.getRect();
                // The crop rectangle is computed when the canvas is new, or when the child has no
                // cached crop but has a rect. The result is cached on the child for later frames.
                if (newCanvas || child.cropRect == null && strokeRect != null) {
                    RectF rect = new RectF(strokeRect);
                    // Rotations at non-zero multiples of 90 turn the rect by -90 degrees about the
                    // origin and move it down by the interior height.
                    if (child.rotation != 0 && child.rotation % 90 == 0) {
                        android.graphics.Matrix matrix = new android.graphics.Matrix();
                        matrix.postRotate(-90, 0, 0);
                        matrix.postTranslate(0, material.getInteriorHeight());
                        matrix.mapRect(rect);
                    }

                    // Flips y into bottom-up order: interior height 1000 and rect (100, 200, 300,
                    // 400) give (100, 600, 300, 800).
                    float[] rTest = new float[]{rect.left,
                            (float) material.getInteriorHeight() - rect.bottom,
                            rect.right, (float) material.getInteriorHeight() - rect.top};
                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    // Scale is the target's larger side over 2000, e.g. 1920 / 2000 = 0.96. One
                    // axis is then corrected by the ratio of fitted target size to fitted clipping
                    // size: y when the clipping shape's getAspect exceeds the target's
                    // getAspectRatio, x otherwise. Mapped corners are truncated to ints.
                    float scale = (float) Math.max(target.getWidth(), target.getHeight())
                            / 2000.0F;
                    float videoRatio = target.getAspectRatio();
                    float path2DRatio = clippingShape.getAspect();
                    PointF videoSize = Shape.fitSize(clippingShape.getWidth(),
                            clippingShape.getHeight());
                    PointF viewSize = Shape.fitSize(target.getWidth(), target.getHeight());
                    matrix.postScale(scale, scale);
                    if (path2DRatio > videoRatio) {
                        matrix.postScale(1.0F, viewSize.y / videoSize.y);
                    } else {
                        matrix.postScale(viewSize.x / videoSize.x, 1.0F);
                    }

                    matrix.mapPoints(rTest);
                    child.cropRect = new int[]{(int) rTest[0], (int) rTest[1], (int) rTest[2],
                            (int) rTest[3]};
                }

                params2.setCropRect(child.cropRect);
                // Draws with the crop rect, an opaque black border and the decor's animated alpha.
                params2.setBorderColor(0, 0, 0, 1);
                params2.setAlpha(material.getAnimatedAlpha());
                target.drawWithParams(contentLayer, params2);
            }
        }

        // Draw the child layer on top of the content
        if (childRawLayer != null) {
            // The child layer is placed with the first child's parent transform, blended with its
            // mode (ADD when none is set) at full alpha, and then released.
            ShapeChild cachedChild = (ShapeChild) shapeChildren.get(0);

            childRawLayer.setMatrix(cachedChild.parentTransform.getMatrix());
            DrawParams blendParams = new DrawParams();
            GLBlendMode blendMode = cachedChild.blendMode;
            if (blendMode == null) {
                blendMode = GLBlendMode.ADD;
            }
            blendParams.setBlendMode(blendMode);
            blendParams.setAlpha(1);
            target.drawWithParams(childRawLayer, blendParams);
            childRawLayer.release();
        }

        // Draw stroke (on top of shape + child)
        CanvasRenderer strokeShape = material.getStrokeStyle();
        // The optional stroke's cached canvas is redrawn only when rebuilt, not ready or needing a
        // refresh, then drawn mask-only over the content and child.
        if (strokeShape != null) {
            if (!strokeShape.isReady()) {
                strokeShape.prepare();
            }
            RenderEntry strokeEntry = getOrCreateEntry(
                    shapeStyle.getId() + "_mask");
            if (bindEntry(strokeEntry, strokeShape, clippingShape) || !strokeShape.isReady() || strokeShape.needsRefresh()) {
                if (!strokeShape.isRendered()) {
                    strokeShape.beginRender();
                    applyShapeScale(material, strokeShape.getCanvas());
                    strokeShape.endRender();
                }
                strokeEntry.target.clear(0, 0, 0, 0);
                strokeEntry.target.draw(strokeEntry.layer);
            }
            DrawParams maskParams = new DrawParams();
            maskParams.setMaskOnly(true);
            target.drawWithParams(strokeEntry.canvas, maskParams);
        }

        // Draw fill on top of shape + child + stroke (with alpha fade)
        CanvasRenderer fillShape = material.getFillStyle();
        // The fill frame is redrawn under the same conditions. It is drawn flipped vertically with
        // the animated alpha, and its matrix is restored afterwards so the cached canvas keeps its
        // orientation.
        if (!fillShape.isReady()) {
            fillShape.prepare();
        }
        RenderEntry fillEntry = getOrCreateEntry(shapeStyle.getId() + "_frame");
        if (bindEntry(fillEntry, fillShape, clippingShape) || !fillShape.isReady() || fillShape.needsRefresh()) {
            if (!fillShape.isRendered()) {
                fillShape.beginRender();
                applyShapeScale(material, fillShape.getCanvas());
                fillShape.endRender();
            }
            fillEntry.target.clear(0, 0, 0, 0);
            fillEntry.target.draw(fillEntry.layer);
        }
        float fillAlpha = material.getAnimatedAlpha();
        float[] fillCanvasMatrix = fillEntry.canvas.getMatrix();
        float[] fillFlipMatrix = new float[16];
        float[] fillFinalMatrix = new float[16];
        android.opengl.Matrix.setIdentityM(fillFlipMatrix, 0);
        android.opengl.Matrix.setIdentityM(fillFinalMatrix, 0);
        android.opengl.Matrix.scaleM(fillFlipMatrix, 0, 1, -1, 1);
        android.opengl.Matrix.multiplyMM(fillFinalMatrix, 0, fillFlipMatrix, 0,
                fillCanvasMatrix, 0);
        fillEntry.canvas.setMatrix(fillFinalMatrix);
        if (fillAlpha != 1.0f) {
            DrawParams params = new DrawParams();
            params.setAlpha(fillAlpha);
            target.drawWithParams(fillEntry.canvas, params);
        } else {
            target.draw(fillEntry.canvas);
        }
        fillEntry.canvas.setMatrix(fillCanvasMatrix);

        // The decor canvas takes the decor's transform and is queued last; onTextWrapper may
        // replace that matrix with the wrapper's own.
        entry.canvas.setMatrix(material.getTransform().getMatrix());
        this.addPending(entry.canvas);
    }

    /**
     * Unless destroyed or paused, visiting this node throws a NullPointerException, so trees drawn
     * by this renderer cannot contain it.
     */
    @Override
    public void onSpaceMaterial(SpaceMaterial material) {
        if (this.destroyed || this.paused) return;
        // Not handled by this renderer
        throw null;
    }

    /**
     * Text content is rendered into a deferred entry through prepareEntry, and disabled text is
     * skipped. With a non-NORMAL blend mode the earlier deferred entry is drawn first and the text
     * is drawn at once with that mode; otherwise it waits in current. Other content draws the last
     * pending layer onto displayTarget with the wrapper's blend mode and alpha, then releases it.
     */
    @Override
    public void onTextWrapper(TextWrapper material) {
        if (this.destroyed || this.paused) return;
        if (material.getContent() instanceof TextMaterial) {
            TextMaterial textMaterial = (TextMaterial) material.getContent();
            if (!textMaterial.isEnabled()) return;
            boolean needForceDraw = material.getBlendMode() != GLBlendMode.NORMAL;
            if (needForceDraw) {
                this.drawWithBlend(displayTarget, GLBlendMode.NORMAL, 1);
                CanvasRenderer sourceRenderer = textMaterial.getShapeData();
                this.prepareEntry(textMaterial, sourceRenderer);
                sourceRenderer.endRender();
                this.drawWithBlend(displayTarget, material.getBlendMode(), 1);
            } else {
                CanvasRenderer sourceRenderer = textMaterial.getShapeData();
                this.prepareEntry(textMaterial, sourceRenderer);
                sourceRenderer.endRender();
            }
        } else {
            List pendingList = this.drainPending();
            if (pendingList.size() > 0) {
                final RenderLayer layer = (RenderLayer) pendingList.get(pendingList.size() - 1);
                // Only shape decors, directly or under a mask decor, take the wrapper's transform
                // here; other content keeps the matrix its own callback set.
                if (material.getContent() instanceof ShapeDecor ||
                        (material.getContent() instanceof MaskDecorPart
                                && ((MaskDecorPart) material.getContent())
                                        .getContent() instanceof ShapeDecor)) {
                    layer.setMatrix(material.getTransform().getMatrix());
                }

                DrawParams params = new DrawParams();
                params.setBlendMode(material.getBlendMode());
                params.setAlpha(material.getAnimatedAlpha());
                this.displayTarget.drawWithParams(layer, params);
                layer.release();
            }
        }
    }

    /**
     * Renders a GL texture or video source into its entry canvas with the material's shape, crop
     * and transform, then queues that canvas. Canvas-backed sources are left to drawWrapper.
     * Sources with a positive duration first wait for their decoder: up to 6000 ms during
     * playback, or up to 1000 ms while neither playing nor exporting. In the second case the frame
     * is marked stalled when no frame has arrived.
     */
    @Override
    public void onTextureMaterial(TextureMaterial material) {
        if (this.destroyed || this.paused) return;
        Shape physicalShape = material.getShape();
        if (physicalShape == null) return;
        ImageMediaPart imagePart = material.getTextureMediaPart();
        if (imagePart == null) return;
        VideoMediaPart mediaPart = imagePart.getSource();
        GlRendererBase renderer = mediaPart.getRenderer();
        if (renderer == null) return;
        if (mediaPart instanceof TextureFlipPart) {
            TextureFlipPart flippable = (TextureFlipPart) mediaPart;
            flippable.setMirror(material.isTextureMirror());
            flippable.setFlip(material.isTextureFlip());
            flippable.applyFlip();
        }
        CanvasRenderer textureShape = this.findVideoSource(material);
        if (textureShape != null) return;
        if (!renderer.isReady()) {
            renderer.prepare();
        }
        MediaPart rootPart = imagePart.getBasePart();
        if (rootPart != null && rootPart.getDuration() > 0 && !this.paused) {
            if (this.visitTime.isPlaying()) {
                this.waitForVideo(mediaPart, 1000 * 6);
            } else if (!this.visitTime.isExporting()) {
                this.waitForFrame(renderer, 1000);
                if (renderer.getTimestamp() == -1) {
                    this.frameStalled = true;
                }
            }
        }

        Transform transform = material.getTransform();
        TextureCrop textureCrop = material.getTextureCrop();
        RenderEntry current = entryFor(material);
        material.getParent();
        bindEntry(current, renderer, physicalShape);
        current.canvas.setShape(physicalShape);
        current.canvas.setTextureCrop(textureCrop);
        current.canvas.setMatrix(transform.getMatrix());
        current.target.clear(0, 0, 0, 0);
        // Drawn with alpha 0 until a renderer other than ImageTexture reports a frame, so an empty
        // texture is not shown.
        float alpha = material.getAnimatedAlpha();
        // Stay invisible until a video frame has arrived
        if (!(renderer instanceof ImageTexture) && renderer.getTimestamp() == -1) {
            alpha = 0;
        }
        // Any alpha other than exactly 1 goes through DrawParams; exactly 1 uses the plain draw.
        if (alpha != 1) {
            DrawParams params = new DrawParams();
            params.setAlpha(alpha);
            current.target.drawWithParams(current.layer, params);
        } else {
            current.target.draw(current.layer);
        }

        this.addPending(current.canvas);
    }

    /**
     * Finishes the video track. A single pending layer is the frame: it goes onto displayTarget
     * over opaque black, or first onto the last background's canvas, which is then drawn flipped
     * onto the display. The transition entries are then marked dirty so the next refresh frees
     * them. Several pending layers mean a transition: each is drawn into transFrom (the first) or
     * transTo (the rest) and queued for onVideoTransMaterial.
     */
    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial material) {
        if (this.destroyed || this.paused) return;
        List pendingList = this.drainPending();
        if (pendingList.size() == 1) {
            RenderLayer renderer = (RenderLayer) pendingList.get(0);
            this.displayTarget.clear(0, 0, 0, 1);
            if (this.drawnLayers.size() > 0) {
                RenderLayer previousLayer = (RenderLayer) this.drawnLayers
                        .get(this.drawnLayers.size() - 1);
                FilterRenderer target = this.findTargetFor(previousLayer);
                if (target != null) {
                    target.draw(renderer);
                    float[] matrix = new float[16];
                    android.opengl.Matrix.setIdentityM(matrix, 0);
                    android.opengl.Matrix.scaleM(matrix, 0, 1, -1, 1);
                    previousLayer.setMatrix(matrix);
                    this.displayTarget.draw(previousLayer);
                }
            } else {
                this.displayTarget.draw(renderer);
            }

            renderer.release();
            if (this.transFrom.canvas != null) {
                this.transFrom.dirty = true;
            }
            if (this.transTo.canvas != null) {
                this.transTo.dirty = true;
            }
        } else if (pendingList.size() > 1) {
            if (this.drawnLayers.size() > 0) {
                if (this.drawnLayers.size() <= pendingList.size()) {
                    // Pairs each layer with a background in order and stays on the last background
                    // once the list runs out. One background and two layers both use background 0;
                    // two and two use 0 and 1. This runs only when there are no more backgrounds
                    // than layers.
                    int backgroundIndex = 1;
                    for (int index = 0; index < pendingList.size(); index++) {
                        RenderLayer layer = (RenderLayer) pendingList.get(index);
                        if (backgroundIndex - 1 < this.drawnLayers.size()) {
                            RenderLayer background = (RenderLayer) this.drawnLayers.get(backgroundIndex - 1);
                            if (backgroundIndex < this.drawnLayers.size()) {
                                backgroundIndex++;
                            }

                            RenderEntry entry2;
                            if (index == 0) {
                                entry2 = this.transFrom;
                            } else {
                                entry2 = this.transTo;
                            }

                            // Transition entries keep screen-sized canvases; the background is
                            // flipped and drawn first, then the layer over it.
                            this.updateEntrySize(entry2);
                            RenderCanvas canvas = entry2.canvas;
                            FilterRenderer target = entry2.target;
                            float[] matrix = new float[16];
                            android.opengl.Matrix.setIdentityM(matrix, 0);
                            android.opengl.Matrix.scaleM(matrix, 0, 1, -1, 1);
                            background.setMatrix(matrix);
                            target.draw(background);
                            target.draw(layer);
                            this.addPending(canvas);
                            layer.release();
                        }
                    }
                }
            } else {
                // Without backgrounds, each layer is drawn over opaque black into its transition
                // canvas.
                Iterator iterator = pendingList.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    RenderLayer layer = (RenderLayer) iterator.next();
                    RenderEntry entry2;
                    if (index == 0) {
                        entry2 = this.transFrom;
                    } else {
                        entry2 = this.transTo;
                    }

                    this.updateEntrySize(entry2);
                    RenderCanvas canvas = entry2.canvas;
                    FilterRenderer target = entry2.target;
                    if (target != null) {
                        target.clear(0, 0, 0, 1);
                        target.draw(layer);
                        this.addPending(canvas);
                    }

                    layer.release();
                    ++index;
                }
            }
        }

    }

    /**
     * Blends the first two pending layers onto displayTarget with the material's transition
     * filter. Its duration and progress are set when it is a GPUImageTransitionFilter. At least
     * two layers are needed, as queued by onVideoLayerMaterial; any further layers are drained and
     * not re-queued.
     */
    @Override
    public void onVideoTransMaterial(VideoTransMaterial material) {
        if (this.destroyed || this.paused) return;
        List pendingList = this.drainPending();
        if (pendingList.size() > 1) {
            final RenderLayer layerOne = (RenderLayer) pendingList.get(0);
            final RenderLayer layerTwo = (RenderLayer) pendingList.get(1);
            this.transitionFilters.applyFilter(material.getFilterType());
            GPUImageFilter filter = this.transitionFilters.getFilter();
            if (filter instanceof GPUImageTransitionFilter) {
                GPUImageTransitionFilter transition = (GPUImageTransitionFilter) filter;
                transition.setDuration(material.getDuration());
                transition.setTime(material.getProgress());
            }

            this.displayTarget.clear(0, 0, 0, 1);
            this.displayTarget.drawTransition(layerOne, layerTwo, this.transitionFilters);
            layerOne.release();
            layerTwo.release();
        }

    }

    /**
     * Looks entries up by name in a linear scan, and when several share a name the last one wins.
     * A missing entry is created empty. The result is always recorded in usedEntries, so
     * flushEntries keeps it this frame.
     */
    protected RenderEntry getOrCreateEntry(String id) {
        RenderEntry selected = null;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            RenderEntry entry = (RenderEntry) iterator.next();
            if (entry != null && id.equals(entry.name)) {
                selected = entry;
            }
        }
        if (selected == null) {
            selected = new RenderEntry(id);
            this.entries.add(selected);
        }
        this.usedEntries.add(selected);
        return selected;
    }

    /**
     * Empties the pending queue into a new list in insertion order; callers add back whatever they
     * do not consume.
     */
    protected List drainPending() {
        List pending = new ArrayList();
        while (!this.pendingLayers.isEmpty()) {
            RenderLayer layer = (RenderLayer) this.pendingLayers.removeFirst();
            pending.add(layer);
        }
        return pending;
    }

    @Override
    public void setVisitTime(PlayTime time) {
        this.visitTime = time;
    }

    protected void addPending(RenderLayer renderer) {
        this.pendingLayers.addLast(renderer);
    }

    /**
     * When true, waitForVideo returns without waiting.
     */
    public void setSkipWait(boolean skipWait) {
        this.skipWait = skipWait;
    }

    /**
     * When true, callbacks and renderFrame return at once and both wait loops end at their next
     * check.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Resets per-frame state for the next visit pass at time. Leftover pending layers and
     * background canvases are released, unused entries flushed and the stall flag cleared.
     */
    public void refresh(PlayTime time) {
        if (this.destroyed) return;
        this.visitTime = time;
        List pendingLayers = this.drainPending();
        Iterator iterator = pendingLayers.iterator();

        RenderLayer renderer;
        while (iterator.hasNext()) {
            renderer = (RenderLayer) iterator.next();
            renderer.release();
        }
        iterator = this.drawnLayers.iterator();
        while (iterator.hasNext()) {
            renderer = (RenderLayer) iterator.next();
            renderer.release();
        }
        drawnLayers.clear();
        flushEntries();
        this.frameStalled = false;
    }

    /**
     * Records the view size and acts only when it changed. It recomputes aspect (1920x1080 gives
     * 1.778), resets the GL viewport and clear, disables depth testing, and drops all cached
     * entries and shader filters. Transition entries and mainRenderer are kept. The GLES20 calls
     * need the GL context current on this thread.
     */
    public void resize(int width, int height) {
        int oldWidth = this.width;
        int oldHeight = this.height;
        this.width = width;
        this.height = height;
        if (width != oldWidth || height != oldHeight) {
            this.aspect = (float) width / (float) height;
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                RenderEntry entry = (RenderEntry) iterator.next();
                entry.release();
            }
            this.entries.clear();
            this.transitionFilters.clear();
        }
    }

    /**
     * Cached offscreen drawing slot: target draws layer into canvas, name is the lookup key, and
     * tag is used only by prepareEntry.
     */
    static class RenderEntry {
        String name;
        RenderLayer layer;
        RenderCanvas canvas;
        FilterRenderer target;
        String tag;

        public RenderEntry(String name) {
            this.name = name;
        }

        /**
         * Releases canvas and target, but the layer is only dropped, since it can be a layer owned
         * elsewhere, such as pending content stored by the animation and clone paths.
         */
        public void release() {
            if (this.canvas != null) {
                this.canvas.release();
            }
            if (this.target != null) {
                this.target.destroy();
            }
            this.layer = null;
            this.canvas = null;
            this.target = null;
        }
    }

    /**
     * Transition slot whose dirty flag marks it for release at the next flushEntries; release
     * clears the flag again.
     */
    static class TransEntry extends RenderEntry {
        boolean dirty;

        public TransEntry(String name) {
            super(name);
        }

        @Override
        public void release() {
            super.release();
            this.dirty = false;
        }
    }

}
