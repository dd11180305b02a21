/*
 * Draws an animated frame decoration onto a canvas layer that follows the material's play time.
 * initFrame, or a memento restore, builds a BoxShape sized to the screen, points its draw callback
 * at drawFrame, and picks a FramePart subclass by matching substrings of the frame path. Each
 * play-time update stores the time and passes it to the shape; when the shape draws, drawFrame
 * wipes the canvas and has the frame part paint that time. Start, end and move changes are
 * forwarded to the frame part, and clones and mementos carry only the path, view size and play
 * time, rebuilding the part from the path.
 */
package biz.renvania.ffplayerlibx.materials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import biz.renvania.ffplayerlibx.Environment2;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.CanvasFrameMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import gl.texture.Shape;

import shape.BoxShape;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;
import mobi.alriro.ffplayerlib.frame.AntMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BatHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BoneHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.Close2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.CloseScreenFramePart;
import mobi.alriro.ffplayerlib.frame.DropGifFramePart;
import mobi.alriro.ffplayerlib.frame.Easter02FramePart;
import mobi.alriro.ffplayerlib.frame.Easter03FramePart;
import mobi.alriro.ffplayerlib.frame.Easter05FramePart;
import mobi.alriro.ffplayerlib.frame.FilmScreenFramePart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.frame.GhostHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.frame.HWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.LoveFramePart;
import mobi.alriro.ffplayerlib.frame.MonochGifFramePart;
import mobi.alriro.ffplayerlib.frame.Open2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.OpenScreenFramePart;
import mobi.alriro.ffplayerlib.frame.PumpkinHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SkullHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.WitchHWMaskFramePart;

import util.DensityUtil;

import common.AppContextHolder;

/**
 * 可以画的边框贴纸层
 */
public class CanvasFrameMaterial extends BaseMaterial {
    
    /**
     * Paint with PorterDuff CLEAR mode, set up once in the constructor; drawing it over the whole
     * canvas resets every pixel to transparent so the previous frame's output does not stay under
     * the new one.
     */
    private Paint clearPaint;
    /**
     * View size handed to every FramePart constructor, so it has to be assigned before
     * createFramePart runs, as initFrame and onRestoreFromMemento both do.
     */
    private int viewWidth;
    private int viewHeight;
    
    /**
     * Stays null when the path is null or matches none of the known name patterns; drawFrame then
     * only clears the canvas.
     */
    private FramePart framePart;
    
    /**
     * Absolute time from PlayTime.getTime(), not offset by the material's start time; it is handed
     * to framePart.draw and saved in mementos.
     */
    private long playTime;
    
    /**
     * Created only by initFrame or onRestoreFromMemento; onUpdatePlayTime dereferences it, so one
     * of them must run before play-time updates arrive.
     */
    private Shape canvasLayer;  //画布层
    
    public CanvasFrameMaterial() {
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
    
    /**
     * Chooses the FramePart class from substrings of the path, first match winning, and builds it
     * with the screen density, the material's current start and end time and the stored view size.
     * For example "frames/12.webp" skips the "15.webp" and "11.webp" tests and becomes a
     * DropGifFramePart, while an unrecognised path yields null.
     */
    private FramePart createFramePart(String path) {
        if (path == null)
            return null;
        FramePart tmp = null;
        int d = DensityUtil.getDensity(AppContextHolder.context);
        Context context = AppContextHolder.context;
        // The numbered webp names are tested before the generic ".webp" check because any such
        // path also contains ".webp" and would otherwise fall into GifFramePart.
        if (path.contains("15.webp")) {
            tmp = new LoveFramePart(d, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("11.webp")) {
            tmp = new MonochGifFramePart(d, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("12.webp") || path.contains("13.webp")) {
            tmp = new DropGifFramePart(d, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains(".webp")) {
            // Only the webp branches receive a Context along with the path; the name-keyed parts
            // below get density, timing and view size alone.
            tmp = new GifFramePart(d, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("close_screen")) {
            tmp = new CloseScreenFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("film_screen")) {
            tmp = new FilmScreenFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("close2_screen")) {
            tmp = new Close2ScreenFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("open_screen")) {
            tmp = new OpenScreenFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("open2_screen")) {
            tmp = new Open2ScreenFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_01")) {
            tmp = new HWMaskFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_02")) {
            tmp = new BatHWMaskFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_03")) {
            tmp = new SkullHWMaskFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_04")) {
            tmp = new SpiderHWMaskFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_05")) {
            tmp = new PumpkinHWMaskFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_06")) {
            tmp = new BoneHWMaskFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_07")) {
            tmp = new SpiderMoveHWMaskFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_08")) {
            tmp = new AntMoveHWMaskFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_09")) {
            tmp = new WitchHWMaskFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_10")) {
            tmp = new GhostHWMaskFramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("easter02")) {
            tmp = new Easter02FramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("easter03")) {
            tmp = new Easter03FramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("easter05")) {
            tmp = new Easter05FramePart(d, getStartTime(), getEndTime(), viewWidth, viewHeight);
        }
        // Stores the path on the part so onClone and onCreateMemento can later read it back and
        // rebuild an equivalent part.
        if (tmp != null)
            tmp.setPath(path);
        return tmp;
    }
    
    /**
     * Used as the size supplier of the layer built by initFrame; it returns the same screen size
     * as getPreviewSize, so both ways of building the layer yield the same dimensions.
     */
    private static Point getViewSize() {
        return Environment2.getInstance().getScreenSize();
    }
    
    private static Point getPreviewSize() {
        return Environment2.getInstance().getScreenSize();
    }
    
    @Override
    public CanvasFrameMaterial clone() {
        return (CanvasFrameMaterial) super.clone();
    }
    
    /**
     * Draw callback of canvasLayer: it clears first, then lets the frame part paint for the last
     * play time stored by onUpdatePlayTime.
     */
    public void drawFrame(Canvas canvas) {
        canvas.drawPaint(clearPaint);
        if (framePart != null) {
            framePart.draw(canvas, playTime);
        }
    }
    
    public FramePart getFramePart() {
        return framePart;
    }
    
    /**
     * Stores the time for drawFrame and forwards it to the canvas layer, which throws
     * NullPointerException if neither initFrame nor a restore has created it yet.
     */
    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {
        this.playTime = playTime.getTime();
        canvasLayer.setPlayTime(this.playTime);
    }
    
    @Override
    protected void onIniMaterial() {
    
    }
    
    @Override
    protected MaterialPart instanceCloneMaterial() {
        // Returns a blank instance with no layer or frame part; onClone below fills it in.
        return new CanvasFrameMaterial();
    }
    
    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new CanvasFrameMaterialMeo();
    }
    
    @Override
    public CanvasFrameMaterial splitByTime(long splitTime) {
        return (CanvasFrameMaterial) super.splitByTime(splitTime);
    }
    
    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onCanvasFrameMaterial(this);
    }
    
    @Override
    protected void onChangedChildCount() {
    
    }
    
    @Override
    protected void onChangedMaterialsCount() {
    
    }
    
    /**
     * Rather than sharing this instance's frame part or layer, the copy calls initFrame with the
     * same path and view size and builds its own. When this material has no frame part, a null
     * path is passed, so the copy gets a layer but no part.
     */
    @Override
    protected void onClone(MaterialPart materialPart) {
        super.onClone(materialPart);
        if (!(materialPart instanceof CanvasFrameMaterial)) {
            return;
        }
        CanvasFrameMaterial canvasFrameMaterial = (CanvasFrameMaterial) materialPart;
        // Runs after super.onClone, and createFramePart reads the copy's start and end time, so
        // the rebuilt part takes whatever timing the copy has at this point.
        canvasFrameMaterial.initFrame(framePart != null ? framePart.getPath() : null, viewWidth, viewHeight);
    }
    
    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        if (!(materialPartMeo instanceof CanvasFrameMaterialMeo)) {
            return;
        }
        CanvasFrameMaterialMeo canvasFrameMaterialMeo = (CanvasFrameMaterialMeo) materialPartMeo;
        // The frame path is written only when a part exists; otherwise the memento keeps its own
        // default and restoring it creates no part.
        if (framePart != null) {
            canvasFrameMaterialMeo.setFramePath(framePart.getPath());
        }
        canvasFrameMaterialMeo.setPlayTime(playTime);
        canvasFrameMaterialMeo.setViewWidth(viewWidth);
        canvasFrameMaterialMeo.setViewHeight(viewHeight);
    }
    
    /**
     * Shifts the frame part by the same amount as the material so its animation keeps its position
     * relative to the material's time range.
     */
    @Override
    protected void onMove(long diffTime) {
        super.onMove(diffTime);
        if (framePart != null)
            framePart.move(diffTime);
    }
    
    /**
     * Restores play time and view size before rebuilding the layer and part, since createFramePart
     * passes viewWidth and viewHeight into the new FramePart.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof CanvasFrameMaterialMeo)) {
            return;
        }
        CanvasFrameMaterialMeo canvasFrameMaterialMeo = (CanvasFrameMaterialMeo) materialPartMeo;
        playTime = canvasFrameMaterialMeo.getPlayTime();
        viewHeight = canvasFrameMaterialMeo.getViewHeight();
        viewWidth = canvasFrameMaterialMeo.getViewWidth();
        // The layer is rebuilt here because mementos hold no Shape; the callback is the same
        // drawFrame that initFrame installs.
        canvasLayer = new BoxShape(CanvasFrameMaterial::getPreviewSize);
        canvasLayer.setOnDrawListener(this::drawFrame);
        String path = canvasFrameMaterialMeo.getFramePath();
        // TextUtils.isEmpty is true for null or a zero-length string, and in that case framePart
        // keeps its current value.
        if (!TextUtils.isEmpty(path))
            framePart = createFramePart(path);
    }
    
    /**
     * Passes the new end time on to the frame part so the part's timing follows the material's.
     */
    @Override
    protected void onSetEndTime(long startTime) {
        super.onSetEndTime(startTime);
        if (framePart != null) {
            framePart.setEndTime(startTime);
        }
    }
    
    /**
     * Passes the new start time on to the frame part so the part's timing follows the material's.
     */
    @Override
    protected void onSetStartTime(long startTime) {
        super.onSetStartTime(startTime);
        if (framePart != null) {
            framePart.setStartTime(startTime);
        }
    }
    
    
    /**
     * Main setup entry point: it stores the view size, creates a screen-sized canvas layer that
     * draws through drawFrame, then builds the frame part. A null path leaves framePart null, and
     * calling this again replaces both the layer and the part.
     */
    public void initFrame(String path, int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        canvasLayer = new BoxShape(CanvasFrameMaterial::getViewSize);
        canvasLayer.setOnDrawListener(new Shape.OnDrawListener() {
            @Override
            public void onDraw(Canvas canvas) {
                drawFrame(canvas);
            }
        });
        // Must come after the view size is assigned above, because createFramePart reads viewWidth
        // and viewHeight.
        framePart = createFramePart(path);
        
    }
    
    public Shape getCanvasLayer() {
        return canvasLayer;
    }
    
    @Override
    public CloneableSplittable splitByTimeAsSplittable(long splitTime) {
        return splitByTime(splitTime);
    }
    
    @Override
    public CloneableSplittable cloneAsSplittable() {
        return clone();
    }
}
