/*
 * Holds the fixed list of photo motion choices, each tying a name and two asset icons to an
 * AnimBuilder class. One shared instance is built on the first getInstance call, and list position
 * is the index getRes(int) returns by. getIndexOf maps an animation class back to that position.
 * When nothing matches, it falls back to the first entry, "no" with NoAnim.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.VideoAnimRes;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.LeftTopTranAnim;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.LeftTranAnim;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.NoAnim;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.RightBottomTranAnim;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.RightTranAnim;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.AnimBuilder;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.ZoomBigAnim;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.ZoomMinAnim;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * 视频动画管理器
 */
public class PhotoAnimManager implements WBManager {

    /**
     * Built once, so the Context from the first getInstance call is the one stored in every item;
     * contexts passed later are ignored.
     */
    private static PhotoAnimManager transManager;
    private List<VideoAnimRes> transResList = new ArrayList<VideoAnimRes>();


    private PhotoAnimManager(Context context) {
        // Order matters: index 0 must stay the NoAnim entry, because getIndexOf returns 0 when no
        // class matches.
        transResList.add(initResItem(context, "no", "videoanims/img_picedit_anim_no.png", "videoanims/img_picedit_anim_no_pressed.png", NoAnim.class));
        transResList.add(initResItem(context, "zoomin", "videoanims/img_picedit_anim_zoomin.png", "videoanims/img_picedit_anim_zoomin_pressed.png", ZoomBigAnim.class));
        transResList.add(initResItem(context, "zoomout", "videoanims/img_picedit_anim_zoomout.png", "videoanims/img_picedit_anim_zoomout_pressed.png", ZoomMinAnim.class));
        transResList.add(initResItem(context, "upright", "videoanims/img_picedit_anim_upright.png", "videoanims/img_picedit_anim_upright_pressed.png", RightBottomTranAnim.class));
        transResList.add(initResItem(context, "upleft", "videoanims/img_picedit_anim_upleft.png", "videoanims/img_picedit_anim_upleft_pressed.png", LeftTopTranAnim.class));
        transResList.add(initResItem(context, "right", "videoanims/img_picedit_anim_right.png", "videoanims/img_picedit_anim_right_pressed.png", RightTranAnim.class));
        transResList.add(initResItem(context, "left", "videoanims/img_picedit_anim_left.png", "videoanims/img_picedit_anim_left_pressed.png", LeftTranAnim.class));
    }

    public static PhotoAnimManager getInstance(Context context) {
        if (transManager == null) {
            transManager = new PhotoAnimManager(context);
        }

        return transManager;
    }


    /**
     * Icons come from assets. The first path becomes the icon file name, and the second, the
     * _pressed image, becomes the selected icon path.
     */
    private VideoAnimRes initResItem(Context context, String name, String selectIcon,
                                     String nonSelectIcon, Class<? extends AnimBuilder> animClass) {

        VideoAnimRes item = new VideoAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(selectIcon);
        item.setSelectedIconPath(nonSelectIcon);
        item.setAnimClass(animClass);

        return item;
    }


    /**
     * Relies on the list's equals-based contains, so this is true only for an object equal to one
     * of the seven entries.
     */
    public boolean contains(WBRes res) {
        return transResList.contains(res);
    }

    @Override
    public int getCount() {
        return transResList.size();
    }

    @Override
    public boolean isRes(String s) {
        // Name lookup is not supported: false for any string.
        return false;
    }

    /**
     * Linear scan over the seven entries, comparing animClass with equals. LeftTranAnim gives 6.
     * An unknown class or null gives 0, the NoAnim entry, so callers cannot tell "no match" from
     * "no animation".
     */
    public int getIndexOf(Class<? extends AnimBuilder> idClazz) {
        for (int i = 0; i < transResList.size(); i++) {
            VideoAnimRes videoAnimRes = transResList.get(i);
            if (videoAnimRes.getAnimClass() != null && videoAnimRes.getAnimClass().equals(idClazz)) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public VideoAnimRes getRes(String s) {
        // Returns null for any name; entries are reached by index.
        return null;
    }

    @Override
    public VideoAnimRes getRes(int i) {
        // An index outside 0 to 6 throws IndexOutOfBoundsException from ArrayList.get.
        return transResList.get(i);
    }

}
