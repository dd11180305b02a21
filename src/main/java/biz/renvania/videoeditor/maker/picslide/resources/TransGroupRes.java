/*
 * Transition entry that stands for a list of TransRes members and forwards icon, selected-icon and
 * transition-type queries to one chosen member. Members are appended with addTransRes and chosen
 * with setNowRes. Until a member is chosen, the icon getters return null and getVideoTransType
 * returns NOFILTER.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.TransRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 转场资源，如果转场资源组，即返回当前的资源
 */
public class TransGroupRes extends TransRes {
    /**
     * Insertion order sets the indexes used by getTransRes, indexOf and setNowRes.
     */
    private List<TransRes> transResList = new ArrayList<>();

    private TransRes nowRes;

    public int getCount() {
        return transResList.size();
    }

    public int indexOf(TransRes res) {
        return transResList.indexOf(res);
    }

    public TransRes getTransRes(int i) {
        // An index at or beyond the size gives null, but a negative index still reaches List.get
        // and throws.
        if (i < transResList.size()) {
            return transResList.get(i);
        } else {
            return null;
        }
    }

    public void addTransRes(TransRes res) {
        transResList.add(res);
    }

    @Override
    public String getIconFileName() {
        if (nowRes != null) {
            return nowRes.getIconFileName();
        }
        return null;
    }

    @Override
    public Bitmap getIconBitmap() {
        if (nowRes != null) {
            return nowRes.getIconBitmap();
        }
        return null;
    }

    @Override
    public String getSelectedIconPath() {
        if (nowRes != null) {
            return nowRes.getSelectedIconPath();
        }
        return null;
    }

    @Override
    public Bitmap getSelectedIcon() {
        if (nowRes != null) {
            return nowRes.getSelectedIcon();
        }
        return null;
    }

    @Override
    public GPUFilterType getVideoTransType() {
        if (nowRes != null) {
            return nowRes.getVideoTransType();
        }
        return GPUFilterType.NOFILTER;
    }

    public void setNowRes(int i) {
        // There is no range check here: an index outside 0 to getCount() minus one throws, and the
        // previous choice stays in place.
        nowRes = transResList.get(i);
    }

    @Override
    public boolean equals(Object obj) {
        // Returns true when obj equals any member by that member's equals; an empty group equals
        // nothing. So searching a list with the group as the key finds any element that one of its
        // members equals.
        if (obj instanceof TransRes) {
            for (TransRes transRes : transResList) {
                if (transRes.equals(obj)) {
                    return true;
                }
            }
        }
        return false;
    }

    public TransRes getNowRes() {
        return nowRes;
    }
}
