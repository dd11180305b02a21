/*
 * Lists the materials that can be selected in the project. Picture-in-picture wrappers among the
 * root's children come first, then every child of the video layer. With no project set, the list
 * is empty.
 */
package biz.renvania.videoeditor.maker.picslide.view.materialtouch;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;

import java.util.ArrayList;
import java.util.List;

import app.sync.MaterialSequence;

public class MyMaterialSequence extends MaterialSequence {
    private MyProjectX myProjectX;
    @Override
    public List<MaterialPart> onUpdateSequence() {
        List<MaterialPart> partList = new ArrayList<>();
        if (myProjectX != null) {
            BaseMaterial rootMaterial = myProjectX.getRootMaterial();
            // The root is walked backwards, so root children [A pip, B, C pip] add C and then A.
            for (int i = rootMaterial.getChildSize()-1; i >=0 ; i--) {
                MaterialPart child = rootMaterial.getChild(i);
                if (child instanceof PipWrapper){
                    partList.add(child);
                }
            }



            // Video layer children follow all wrappers, in their stored order.
            BaseMaterial videoMaterial = myProjectX.getVideoLayer();
            int count = videoMaterial.getChildSize();
            for (int i = 0; i < count; i++) {
                partList.add(videoMaterial.getChild(i));
            }
        }
        return partList;
    }

    public void setMyProjectX(MyProjectX myProjectX) {
        this.myProjectX = myProjectX;
    }
}
