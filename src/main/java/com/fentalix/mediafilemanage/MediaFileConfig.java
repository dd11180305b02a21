/*
 * Static settings shared across the process and read by the media adapters: fonts, the accent
 * color, layout flags and selection limits. The adapters read these values when they create or
 * bind views, so a change only shows on views created or bound after it.
 */
package com.fentalix.mediafilemanage;

import android.content.Context;
import android.graphics.Typeface;

import biz.renvania.sysadslib.lib.BannerNativeAD;

public class MediaFileConfig  {
    public static Context context;
    public static boolean IS_MY_MOVIE_STYLE = false;
    public static int MAX_SELECT_NUMBER = 100;
    public static Typeface DialogFont;
    public static final int DEFAULT_ANIM_DURATION = 300;

    public static int SCROLL_IMG_PATH = 0;
    public static Typeface HomeFont;
    public static Typeface ThemeFont;
    public static Typeface TextFont;
    public static boolean IS_NEED_EDIT_SCALE = true;
    public static int galleryBottomPadding = -1;
    public static int SPLIT_LINE_COLOR = 0xFFF7F7F7;
    public static String adUnitId;
    @Deprecated
    public static BannerNativeAD GalleryAD;
    /**
     * Also sets the margin MediaAdapter subtracts from the screen width before it sizes cells:
     * 13dp when true, 43dp otherwise.
     */
    public static boolean SHOW_RESOURCE_BY_MONTH = false; //是否按照年->月的模式展示资源
    /**
     * Hex RGB without '#'. The adapters prepend "#" or "#b3" before Color.parseColor, so this must
     * be exactly six hex digits for either form to parse.
     */
    public static String COLOR = "3390FF";
    public static String NEXT_COLOR = "ffffff";
    public static int PREVIEW_VOLUME_MUTE = R.mipmap.img_camera_mute;
    public static int PREVIEW_VOLUME = R.mipmap.img_camera_volume;
    public static boolean IS_NEED_SHOW_HEADER = false; //是否显示按照年月等分组时的组名

    public static float smallFirstYearScale = 0.85f; // 在按照年、月等分组展示文件，并且该分组下只有一个资源时，该资源的缩放比例
    public static boolean IS_SINGLE_YEAR_DECORATION = true; //  是否在图片和视频的左右两边显示修饰图片
    public static boolean IS_SMALL_FIRST_YEAR_DECORATION = false; // 是否在按照年、月等分组展示文件，并且该分组下只有一个资源时，显示装饰图
    public static boolean IS_SHOW_MORE = true; // 是否显示点击更多
}
