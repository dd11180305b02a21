/*
 * Holds a texture taken from an ImageMediaPart as an editable material, together with its fill
 * type, crop, edge-pixel mode, mirror and flip flags, texture transform and alpha animation.
 * onIniMaterial sets the defaults: a CROP fill, a crop built from that fill type, and new
 * Transform and AlphaAnimated objects. onSetMediaPart records the unwrapped image part, and
 * onSetShape then rebuilds the crop from that texture's size and the shape's size, so the media
 * part has to be set before the shape for the crop to match the texture. The four move*Border
 * methods drag one edge of the shape and turn the size change into a proportional crop offset.
 * Clone and memento code copy the same fields, with the transform carried as three nine-value
 * matrices.
 */
package biz.renvania.ffplayerlibx.materials;

import android.graphics.RectF;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.EdgePixelMode;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.TextureCrop;
import biz.renvania.ffplayerlibx.graphics.utils.TextureFillType;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.TextureMaterialMeo;
import media.ImageMediaPart;

/**
 * TextureMaterial
 * 类型: 属性编辑材料,显示一个图像(视频也算)的材料
 * 说明: 其中有 crop(图片裁剪),fill(填充类型),
 * 		 transMat(平移矩阵),scaleMat(缩放矩阵),rotateMat(旋转矩阵)
 */
public class TextureMaterial extends BaseMaterial implements AnimateSupport {

    //边缘处理
    private EdgePixelMode edgePixelMode;

    //纹理填充方式
    private TextureFillType fillType;

    //纹理裁剪
    private TextureCrop textureCrop;

    //透明度的动画
    private AlphaAnimated alphaAnimated;

    //纹理Transform
    private Transform textureTransform;

    /**
     * Set only by onSetMediaPart, and only when the unwrapped base part is an ImageMediaPart;
     * onSetShape reads its texture size to rebuild the crop.
     */
    private ImageMediaPart textureMediaPart;

    /**
     * setTextureMirror, onSetShape's crop rebuild and memento restore all push this value into
     * textureCrop, keeping the field and the crop in step.
     */
    private boolean textureMirror;

    /**
     * Paired with textureCrop's flip flag in the same way textureMirror is paired with its mirror
     * flag.
     */
    private boolean textureFlip;

    public float getAnimatedAlpha() {
        // Reads the alpha animation with 1F passed in; alphaAnimated is created in onIniMaterial,
        // so this relies on that initialisation having run.
        return alphaAnimated.getAnimatedAlpha(1F);
    }

    public EdgePixelMode getEdgePixelMode() {
        return edgePixelMode;
    }

    public TextureFillType getFillType() {
        return fillType;
    }

    public TextureCrop getTextureCrop() {
        return textureCrop;
    }

    public ImageMediaPart getTextureMediaPart() {
        return textureMediaPart;
    }

    public Transform getTextureTransform() {
        return textureTransform;
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new TextureMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new TextureMaterialMeo();
    }

    public boolean isTextureFlip() {
        return textureFlip;
    }

    public boolean isTextureMirror() {
        return textureMirror;
    }

    /**
     * The plain move methods change nothing and report false; only the *Border variants move the
     * shape and adjust the crop.
     */
    public boolean moveBottom(float distY) {
        return false;
    }

    /**
     * Drags the bottom edge, vertices 2 and 3, by distY and scales the crop's bottom in proportion
     * to the new height; returns false when the drag is rejected.
     */
    public boolean moveBottomBorder(float distY) {
        Shape materialShape = getShape();
        materialShape.moveVertex(2, 0, distY, 0);
        materialShape.moveVertex(3, 0, distY, 0);
        // maxY is vertex 2's original y from getOriVertices, the limit that the CROP check
        // compares against.
        float maxY = materialShape.getOriVertices().get(2).getY();
        float currentY = materialShape.getVertex(2).getY();

        // The height is read after the vertices moved, so it already includes distY.
        float currentHeight = materialShape.getHeight();

        // Only the CROP fill type limits the drag; any other fill type always goes on to adjust
        // the crop. On rejection, moving both vertices back by -distY leaves the shape as it was.
        if (fillType == TextureFillType.CROP) {
            if (currentY < maxY) {//不能拉大
                //复原
                materialShape.moveVertex(2, 0, -distY, 0);
                materialShape.moveVertex(3, 0, -distY, 0);
                return false;
            }
        }
        // Example: height 120 after the move, distY 20, crop height 300 gives 120 / 140 ≈ 0.857,
        // and 300 − 257 ≈ 43, so postBottomValue receives about −43.
        float targetHeight = currentHeight / (currentHeight + distY);
        float cropH = textureCrop.getCropHeight();
        textureCrop.postBottomValue(-(cropH - targetHeight * cropH));
        notifyUpdateShape();


        return true;
    }

    public boolean moveLeft(float distX) {
        return false;
    }

    /**
     * Left-edge counterpart using vertices 0 and 3; under CROP the move is undone and false is
     * returned when vertex 0 ends at a smaller x than its original.
     */
    public boolean moveLeftBorder(float distX) {
        Shape materialShape = getShape();
        materialShape.moveVertex(0, distX, 0, 0);
        materialShape.moveVertex(3, distX, 0, 0);

        float maxX = materialShape.getOriVertices().get(0).getX();
        float currentX = materialShape.getVertex(0).getX();

        float currentWidth = materialShape.getWidth();

        if (fillType == TextureFillType.CROP) {
            if (currentX < maxX) {//不能拉大
                //复原
                materialShape.moveVertex(0, -distX, 0, 0);
                materialShape.moveVertex(3, -distX, 0, 0);

                return false;
            }
        }
        // Example: width 200 after the move, distX 50, crop width 300 gives 200 / 250 = 0.8, so
        // postLeftValue receives 300 − 240 = 60.
        float targetWidth = currentWidth / (currentWidth + distX);
        float cropW = textureCrop.getCropWidth();
        textureCrop.postLeftValue(cropW - targetWidth * cropW);
        notifyUpdateShape();

        return true;
    }

    public boolean moveRight(float distX) {
        return false;
    }

    /**
     * Right-edge counterpart using vertices 1 and 2; here the CROP check rejects an x greater than
     * the original, and the ratio divides by width minus distX.
     */
    public boolean moveRightBorder(float distX) {
        Shape materialShape = getShape();
        materialShape.moveVertex(1, distX, 0, 0);
        materialShape.moveVertex(2, distX, 0, 0);

        float maxX = materialShape.getOriVertices().get(1).getX();
        float currentX = materialShape.getVertex(1).getX();

        float currentWidth = materialShape.getWidth();

        if (fillType == TextureFillType.CROP) {
            if (currentX > maxX) {//不能拉大
                //复原
                materialShape.moveVertex(1, -distX, 0, 0);
                materialShape.moveVertex(2, -distX, 0, 0);

                return false;
            }
        }

        // Example: width 200 after the move, distX 50, crop width 300 gives 200 / 150 ≈ 1.333, so
        // postRightValue receives 400 − 300 = 100.
        float targetWidth = currentWidth / (currentWidth - distX);
        float cropW = textureCrop.getCropWidth();
        textureCrop.postRightValue(targetWidth * cropW - cropW);
        notifyUpdateShape();

        return true;
    }

    public boolean moveTop(float distY) {
        return false;
    }

    /**
     * Top-edge counterpart using vertices 0 and 1; the CROP check rejects a y greater than vertex
     * 0's original y.
     */
    public boolean moveTopBorder(float distY) {
        Shape materialShape = getShape();
        materialShape.moveVertex(0, 0, distY, 0);
        materialShape.moveVertex(1, 0, distY, 0);

        float maxY = materialShape.getOriVertices().get(0).getY();
        float currentY = materialShape.getVertex(0).getY();

        float currentHeight = materialShape.getHeight();

        if (fillType == TextureFillType.CROP) {
            if (currentY > maxY) {//不能拉大
                //复原
                materialShape.moveVertex(0, 0, -distY, 0);
                materialShape.moveVertex(1, 0, -distY, 0);

                return false;
            }
        }

        // Example: height 120 after the move, distY 30, crop height 300 gives 120 / 90 ≈ 1.333, so
        // postTopValue receives −(400 − 300) = −100.
        float targetHeight = currentHeight / (currentHeight - distY);
        float cropH = textureCrop.getCropHeight();
        textureCrop.postTopValue(-(targetHeight * cropH - cropH));
        notifyUpdateShape();

        return true;
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onTextureMaterial(this);
    }

    @Override
    protected void onChangedChildCount() {
    }

    @Override
    protected void onChangedMaterialsCount() {
    }

    @Override
    protected void onClone(MaterialPart newMaterial) {
        // super runs first so the base state is copied before these fields; a target that is not a
        // TextureMaterial gets only the base copy.
        super.onClone(newMaterial);

        if (!(newMaterial instanceof TextureMaterial)) {
            return;
        }

        TextureMaterial textureMaterial = (TextureMaterial) newMaterial;
        textureMaterial.edgePixelMode = edgePixelMode;
        textureMaterial.fillType = fillType;
        textureMaterial.textureMirror = textureMirror;
        textureMaterial.textureFlip = textureFlip;
        // The crop goes through cloneCrop rather than being shared by reference between the two
        // materials.
        textureMaterial.textureCrop = textureCrop.cloneCrop();


        // Each of the three matrices is read out as nine floats and written into the clone's own
        // existing transform, rather than handing this Transform object over.
        float[] transMatV = new float[9];
        float[] scaleMatV = new float[9];
        float[] rotateMatV = new float[9];
        this.textureTransform.getTransMatValues(transMatV);
        this.textureTransform.getScaleMatValues(scaleMatV);
        this.textureTransform.getRotateMatValues(rotateMatV);

        //将图片的矩阵复制给新的实例
        textureMaterial.textureTransform.setMatValues(transMatV, scaleMatV, rotateMatV);
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);

        // A memento of another type receives only the base state from super.
        if (!(memento instanceof TextureMaterialMeo)) {
            return;
        }

        TextureMaterialMeo textureMeo = (TextureMaterialMeo) memento;
        textureMeo.setEdgePixelMode(edgePixelMode);
        textureMeo.setFillType(fillType);
        textureMeo.setTextureMirror(textureMirror);
        textureMeo.setTextureFlip(textureFlip);


        float[] transMatV = new float[9];
        float[] scaleMatV = new float[9];
        float[] rotateMatV = new float[9];
        this.textureTransform.getTransMatValues(transMatV);
        this.textureTransform.getScaleMatValues(scaleMatV);
        this.textureTransform.getRotateMatValues(rotateMatV);
        textureMeo.setTextureTransform(transMatV, scaleMatV, rotateMatV);

        // Crop data is written only when a crop exists: the texture width and height, plus the
        // rect as [left, top, right, bottom], which is the order onRestoreFromMemento reads back.
        if (textureCrop != null) {
            RectF cropRect = textureCrop.getCropRect();
            textureMeo.setTexWidth(textureCrop.getTexWidth());
            textureMeo.setTexHeight(textureCrop.getTexHeight());
            textureMeo.setCropRect(new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.bottom});
        }
    }


    @Override
    protected void onIniMaterial() {
        // CROP is the default, so the move*Border limits apply from the start; this crop is built
        // from the fill type alone, and onSetShape replaces it once a texture is known.
        this.fillType = TextureFillType.CROP;
        textureCrop = new TextureCrop(fillType);

        this.textureTransform = new Transform();

        alphaAnimated = new AlphaAnimated();
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);

        if (!(memento instanceof TextureMaterialMeo)) {
            return;
        }

        TextureMaterialMeo textureMeo = (TextureMaterialMeo) memento;
        this.edgePixelMode = textureMeo.getEdgePixelMode();
        this.fillType = textureMeo.getFillType();
        this.textureMirror = textureMeo.isTextureMirror();
        this.textureFlip = textureMeo.isTextureFlip();

        // The three arrays go into the existing transform in the same trans, scale, rotate order
        // that onCreateMemento saved them.
        textureTransform.setMatValues(textureMeo.getTextureTransMatValues(), textureMeo.getTextureScaleMatValues(),
                textureMeo.getTextureRotateMatValues());

        // The existing crop is updated in place with the restored fill, mirror and flip; the
        // texture size and rect are applied only when the saved array holds at least four values.
        if (textureCrop != null) {
            textureCrop.setFillType(fillType);
            textureCrop.setMirror(textureMirror);
            textureCrop.setFlip(textureFlip);
            float[] cropList = textureMeo.getCropRect();
            if (cropList != null) {
                if (cropList.length >= 4) {
                    textureCrop.setTexWidth(textureMeo.getTexWidth());
                    textureCrop.setTexHeight(textureMeo.getTexHeight());
                    textureCrop.setCropRect(new RectF(cropList[0],
                            cropList[1], cropList[2], cropList[3]));
                }
            }
        }
    }

    @Override
    protected void onSetMediaPart(MediaPart mediaPart) {
        // A null part returns before super, so the previous media part and texture stay in place.
        if (mediaPart == null) {
            return;
        }
        super.onSetMediaPart(mediaPart);

        // The base part is unwrapped first; if it is not an ImageMediaPart, textureMediaPart keeps
        // its previous value.
        MediaPart rawMediaPart = mediaPart.getBasePart();
        if (rawMediaPart instanceof ImageMediaPart) {
            textureMediaPart = (ImageMediaPart) rawMediaPart;
        }
    }

    @Override
    protected void onSetShape(Shape shape) {
        super.onSetShape(shape);

        float width = shape.getWidth();
        float height = shape.getHeight();
        // With a texture known, the crop is rebuilt from the texture size and the shape size
        // truncated to int (199.7 becomes 199), replacing any earlier crop rect, and mirror and
        // flip are applied again to the new crop. Without a texture, the old crop is kept.
        if (textureMediaPart != null) {
            textureCrop = new TextureCrop(textureMediaPart.getTexWidth(), textureMediaPart.getTexHeight(),
                    (int) width, (int) height, fillType);
            textureCrop.setMirror(textureMirror);
            textureCrop.setFlip(textureFlip);
        }

    }

    @Override
    protected void onUpdatePlayTime(PlayTime playTime) {
    }

    public void setEdgePixelMode(EdgePixelMode edgePixelMode) {
        this.edgePixelMode = edgePixelMode;
    }

    public void setFillType(TextureFillType fillType) {
        // Only the field changes here; the crop takes the new fill type when onSetShape rebuilds
        // it or when a memento is restored.
        this.fillType = fillType;
    }

    public void setTextureFlip(boolean textureFlip) {
        this.textureFlip = textureFlip;
        // The flag is forwarded to the crop so the two stay in step; with no crop, only the field
        // is set.
        if (textureCrop != null) {
            textureCrop.setFlip(textureFlip);
        }
    }

    public void setTextureMirror(boolean textureMirror) {
        this.textureMirror = textureMirror;
        if (textureCrop != null) {
            textureCrop.setMirror(textureMirror);
        }
    }

    @Override
    public AlphaAnimated getAnimated() {
        return alphaAnimated;
    }

    /**
     * 按时间分割
     *
     * @param splitTime 分割的时间
     * @return 分割后的新的Material
     */
    @Override
    public TextureMaterial splitByTime(long splitTime) {
        return (TextureMaterial) super.splitByTime(splitTime);
    }

    @Override
    public TextureMaterial clone() {
        // The cast narrows the base clone's return type for callers.
        return (TextureMaterial) super.clone();
    }
}
