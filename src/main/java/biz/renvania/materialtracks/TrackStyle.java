/*
 * Holds static layout and style settings shared by the track classes: context, typefaces, resource
 * managers, thumbnail size, background colour and track-area height. init fills all of them and
 * must run before classes that read TrackStyle.context in their constructors or use
 * materialResManager. updateTrackHeight derives trackAreaHeight from screen width, thumb width and
 * the number of top tracks.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

import java.util.List;

import util.DensityUtil;
import mobi.alriro.lib.resource.manager.WBManager;

public abstract class TrackStyle {
    public static boolean largeScreen;
    public static boolean smallScreen;
    public static Context context;
    public static Typeface boldTypeface;
    public static Typeface normalTypeface;
    /**
     * Holds 16 until updateTrackHeight replaces it.
     */
    public static int trackAreaHeight = 16;
    public static WBManager materialResManager;
    public static WBManager extraResManager;

    private static int baseTrackUnit = 16;

    public static List sharedList;


    private static int thumbWidthPx;
    private static int thumbHeightPx;
    private static int backgroundColor;

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static int getThumbHeight() {
        return thumbHeightPx;
    }

    public static int getThumbWidth() {
        return thumbWidthPx;
    }

    /**
     * Returns the first VideoLayerMaterial among the root's children in child order, or null if
     * there is none.
     */
    public static VideoLayerMaterial findFirstPart(RootMaterial rootMaterial) {
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            MaterialPart part = rootMaterial.getChild(i);
            if (part instanceof VideoLayerMaterial) {
                return (VideoLayerMaterial) part;
            }
        }

        return null;

    }

    public static void init(Context context, Typeface typefaceBold, Typeface typefaceNormal, WBManager materialResManager, WBManager extraResManager) {
        TrackStyle.context = context;
        TrackStyle.boldTypeface = typefaceBold;
        TrackStyle.normalTypeface = typefaceNormal;


        TrackStyle.materialResManager = materialResManager;
        TrackStyle.extraResManager = extraResManager;


        // The threshold is 720 px; each call sets one flag and neither flag is ever reset.
        if (DensityUtil.getScreenWidth(context) < 720) {
            smallScreen = true;
        } else {
            largeScreen = true;
        }

        TrackStyle.thumbHeightPx = (int) TrackStyle.context.getResources().getDimension(R.dimen.track_video_thumb_height);
        TrackStyle.thumbWidthPx = DensityUtil.dip2px(TrackStyle.context, 60.0f);

        TrackStyle.backgroundColor = Color.parseColor("#1b1b1d");

        // This call runs after thumbWidthPx is set, since updateTrackHeight divides by it.
        updateTrackHeight(1);
    }

    /**
     * Uses integer division. Example: screen 1080 with thumb 180 gives 6 + 20 = 26; with
     * topTrackSize 1, the result is 26 + 2 × 26 = 78. init must have set thumbWidthPx first.
     */
    public static void updateTrackHeight(int topTrackSize) {
        baseTrackUnit = DensityUtil.getScreenWidth(context) / thumbWidthPx + 20;
        if (baseTrackUnit < 16) {
            baseTrackUnit = 26;
        }

        trackAreaHeight = baseTrackUnit + (topTrackSize + 1) * baseTrackUnit;
    }

    public static void setBackgroundColor(int textureColor) {
        backgroundColor = textureColor;

    }
}
