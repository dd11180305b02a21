/*
 * Converts points from a material's own coordinate space into the space of one of its ancestors by
 * walking up the parent chain, one matrix per level. getShapeVertices applies this to every
 * outline vertex. normalizePoint turns a point in the −1000..1000 range into render pixels.
 */
package app.sync;

import android.graphics.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

import java.util.ArrayList;
import java.util.List;

public class VertexMapper {

    private MaterialPart material;

    public VertexMapper(MaterialPart part) {
        this.material = part;
    }

    /**
     * The matrix steps run in the order they are added: scale by the parent's larger side over
     * 2000, shift by the parent's shape origin, then apply the parent's transform and then the
     * child's. For a 1000 × 500 parent the scale is 0.5, so (1000, −1000) becomes (500, −500)
     * before the shift.
     */
    private Vertex2d toParentSpace(MaterialPart child, Vertex2d vertex) {
        MaterialPart parent = child.getParent();
        if (parent == null) { //达到根节点
            return vertex;
        }

        Shape parentShape = parent.getShape();
        Vertex2d parentOrigin = parentShape.origin();

        float parentBaseWidth = parent.getShapeWidth();
        float parentBaseHeight = parent.getShapeHeight();

        float maxParentBase = Math.max(parentBaseWidth, parentBaseHeight);

        float renderBase = 2000;

        float scale = maxParentBase / renderBase;

        //构造把child坐标系转换成parent坐标系的矩阵变换
        Matrix fromChildToParent = new Matrix();

        //基准坐标系换成渲染坐标系
        fromChildToParent.postScale(scale, scale);
        //translate parent base center to render center
        fromChildToParent.postTranslate(parentOrigin.getX(), parentOrigin.getY());

        //加上parent的局部矩阵变换
        Matrix parentLocaleMatrix = parent.getTransform().getMatrix();
        //child空间变换到parent空间
        fromChildToParent.postConcat(parentLocaleMatrix);

        //child空间变换的矩阵
        MaterialPart currentChild = child;
        Matrix childLocaleMatrix = currentChild.getTransform().getMatrix();

        //child空间变换到parent空间
        fromChildToParent.postConcat(childLocaleMatrix);

        float[] vArr = {0f, 0f};
        // A null vertex yields (0, 0) without applying the matrix.
        if (vertex != null) {
            vArr = vertex.toArrays();
            fromChildToParent.mapPoints(vArr);
        }

        Vertex2d newVertex = new Vertex2d(vArr[0], vArr[1]);

        return newVertex;
    }


    /**
     * 计算vertex在ancestor中的坐标
     *
     * @param ancestor 祖先对象
     * @param vertex   当前材料坐标系中的坐标
     * @return 相对祖先的坐标
     */
    public Vertex2d mapToAncestor(MaterialPart ancestor, Vertex2d vertex) {
        // The first step into the direct parent always runs, then levels are added until the space
        // reached belongs to ancestor. An ancestor not on the chain means mapping all the way to
        // the root.
        MaterialPart current = material;

        MaterialPart parent = current.getParent();
        vertex = toParentSpace(current, vertex);

        while (parent != null && parent != ancestor) {
            current = parent;
            parent = current.getParent();

            vertex = toParentSpace(current, vertex);
        }

        return vertex;
    }

    /**
     * 计算当前材料的轮廓顶点在ancestor中的坐标
     *
     * @param ancestor 祖先对象
     * @return 顶点列表
     */
    public List getShapeVertices(MaterialPart ancestor) {
        List shapeVertices = new ArrayList();

        Shape materialShape = material.getShape();

        if (materialShape == null) {
            return shapeVertices;
        }

        // Vertices are visited from last to first, so the returned list is in reverse shape order.
        // A null shape gives an empty list.
        for (int i = materialShape.vertexCount() - 1; i >= 0; i--) {

            Vertex2d vertex2d = materialShape.vertexAt(i);

            vertex2d = mapToAncestor(ancestor, vertex2d);

            shapeVertices.add(vertex2d);
        }

        return shapeVertices;

    }

    /**
     * 将取值范围为(-1000~1000)的坐标点vertex映射为(0~renderWidth)范围的坐标点，
     *
     * @param renderWidth 渲染的宽度
     * @param vertex      在(-1000~1000)取值范围的坐标
     * @return 映射到(0~renderWidth)取值范围的坐标
     */
    public Vertex2d normalizePoint(int renderWidth, Vertex2d vertex) {

        int compareScaleBase = 2000;
        float cScaleBase = 1000;

        float[] vArr = vertex.toArrays();

        Matrix m1 = new Matrix();
        m1.postScale(1f, 1f);
        m1.postTranslate(cScaleBase, cScaleBase);

        m1.mapPoints(vArr);

        // Both axes are scaled by renderWidth: with 1080, (−1000, 0) shifts to (0, 1000) and
        // scales to (0, 540).
        float scale = (float) renderWidth / compareScaleBase;
        Matrix m2 = new Matrix();
        m2.setScale(scale, scale);
        m2.mapPoints(vArr);

        return new Vertex2d(vArr[0], vArr[1]);
    }


}
