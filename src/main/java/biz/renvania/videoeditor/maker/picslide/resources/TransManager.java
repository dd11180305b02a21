/*
 * Builds, once, the ordered list of transitions offered to callers and serves them by position
 * through WBManager. Each entry pairs a name, an asset icon, a selected icon and a GPUFilterType.
 * The last six also carry the buy name "trans" and a buy material created by BuyMaterialManager.
 * getProIndex gives the position where that buy-tagged block starts, and contains tests membership
 * using the argument's equals.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.TransRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * 转场管理器
 */
public class TransManager implements WBManager {
    /**
     * Shared instance, created by the first getInstance call and never cleared here.
     */
    private static TransManager transManager;
    /**
     * Holds 18 entries in insertion order; position 0 is the NOFILTER entry.
     */
    private List<TransRes> transResList;

    public int getProIndex() {
        return proIndex;
    }

    /**
     * Position of the first entry built with a buy name. It is set once, at the end of the
     * constructor.
     */
    private int proIndex;

    private TransManager(Context context) {
        transResList = new ArrayList<>();
        // The "a" files are the plain icons and the "b" files the selected icons. Their numbers
        // run 1 to 18, each equal to the list position plus one.
        transResList.add(initResItem(context, "None", "trans/icon/transition_icon_a1.png", "trans/icon/transition_icon_b1.png", GPUFilterType.NOFILTER));
        transResList.add(initResItem(context, "fade", "trans/icon/transition_icon_a2.png", "trans/icon/transition_icon_b2.png", GPUFilterType.FADE));
        transResList.add(initResItem(context, "Black", "trans/icon/transition_icon_a3.png", "trans/icon/transition_icon_b3.png", GPUFilterType.GRADIENT_BLACK));
        transResList.add(initResItem(context, "White", "trans/icon/transition_icon_a4.png", "trans/icon/transition_icon_b4.png", GPUFilterType.GRADIENT_WHITE));
        transResList.add(initResItem(context, "Pull down", "trans/icon/transition_icon_a5.png", "trans/icon/transition_icon_b5.png", GPUFilterType.WIPE_DOWN));
        transResList.add(initResItem(context, "Pull left", "trans/icon/transition_icon_a6.png", "trans/icon/transition_icon_b6.png", GPUFilterType.WIPE_LEFT));
        transResList.add(initResItem(context, "Pull right", "trans/icon/transition_icon_a7.png", "trans/icon/transition_icon_b7.png", GPUFilterType.WIPE_RIGHT));
        transResList.add(initResItem(context, "Pull up", "trans/icon/transition_icon_a8.png", "trans/icon/transition_icon_b8.png", GPUFilterType.WIPE_UP));
        transResList.add(initResItem(context, "Slide up", "trans/icon/transition_icon_a9.png", "trans/icon/transition_icon_b9.png", GPUFilterType.SLIDE_UP));
        transResList.add(initResItem(context, "Slide right", "trans/icon/transition_icon_a10.png", "trans/icon/transition_icon_b10.png", GPUFilterType.SLIDE_RIGHT));
        transResList.add(initResItem(context, "Slide left", "trans/icon/transition_icon_a11.png", "trans/icon/transition_icon_b11.png", GPUFilterType.SLIDE_LEFT));
        transResList.add(initResItem(context, "Slide down", "trans/icon/transition_icon_a12.png", "trans/icon/transition_icon_b12.png", GPUFilterType.SLIDE_DOWN));

        // From here on, every entry uses the six-argument overload. These six must stay last for
        // proIndex to point at the first of them.
        transResList.add(initResItem(context, "rotate scall", "trans/icon/transition_icon_a13.png", "trans/icon/transition_icon_b13.png", GPUFilterType.ROTATE_SCALE,"trans"));
        transResList.add(initResItem(context, "cross zoom", "trans/icon/transition_icon_a14.png", "trans/icon/transition_icon_b14.png", GPUFilterType.CROSS_ZOOM,"trans"));
        transResList.add(initResItem(context, "mosaic", "trans/icon/transition_icon_a15.png", "trans/icon/transition_icon_b15.png", GPUFilterType.MOSAIC,"trans"));
        transResList.add(initResItem(context, "tran1", "trans/icon/transition_icon_a16.png", "trans/icon/transition_icon_b16.png", GPUFilterType.POLKA_DOTS_CURTAIN,"trans"));
        transResList.add(initResItem(context, "tran2", "trans/icon/transition_icon_a17.png", "trans/icon/transition_icon_b17.png", GPUFilterType.DIRECTION_ALWARP,"trans"));
        transResList.add(initResItem(context, "tran3", "trans/icon/transition_icon_a18.png", "trans/icon/transition_icon_b18.png", GPUFilterType.COLOUR_DISTANCE,"trans"));

        // Worked example: 18 entries minus 6 gives 12, the position of the "rotate scall" entry.
        // Adding entries after this block without changing the 6 would move proIndex onto a
        // different entry.
        proIndex = transResList.size() - 6;
    }

    /**
     * Once the instance exists, the context from later calls is ignored.
     */
    public static TransManager getInstance(Context context) {
        if (transManager == null) {
            transManager = new TransManager(context);

        }
        return transManager;
    }

    @Override
    public int getCount() {
        return transResList.size();
    }

    @Override
    public WBRes getRes(String s) {
        return null;
    }

    @Override
    public WBRes getRes(int i) {
        return transResList.get(i);
    }

    @Override
    public boolean isRes(String s) {
        return false;
    }

    /**
     * Sets only the icon location, both icon paths and the transition type. No buy name or buy
     * material is set, which separates these entries from the block after proIndex.
     */
    private TransRes initResItem(Context context, String name, String iconFileName, String selectedIconPath, GPUFilterType gpuFilterType) {
        TransRes res = new TransRes();

        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        res.setSelectedIconPath(selectedIconPath);
        res.setVideoTransType(gpuFilterType);

        return res;
    }

    /**
     * Stores the buy name and also asks the BuyMaterialManager singleton for a material built from
     * that same name.
     */
    private TransRes initResItem(Context context, String name, String iconFileName, String selectedIconPath, GPUFilterType gpuFilterType,String buyName) {
        TransRes res = new TransRes();

        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        res.setSelectedIconPath(selectedIconPath);
        res.setVideoTransType(gpuFilterType);
        res.setBuyName(buyName);
        res.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyName));
        return res;
    }

    /**
     * List.contains calls wbRes.equals on each entry. So a TransGroupRes argument counts as
     * contained when any of its members equals an entry here.
     */
    public boolean contains(WBRes wbRes) {
        return transResList.contains(wbRes);
    }
}
