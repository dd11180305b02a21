/*
 * Builds a fixed, ordered catalogue of colour-grading GPU filters and serves it through the
 * WBManager methods. getInstance creates one shared manager on its first call. The private
 * constructor fills resList once through initAssetsItem, which turns a display name, an asset icon
 * path, a group colour and a GPUFilterType into a FilterRes. Callers then read entries by position
 * with getRes(int), getCount or getResList, and no entry here carries buy data.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;
import android.graphics.Color;

import biz.renvania.videoeditor.maker.picslide.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class FilterItemMananger implements WBManager {

  /**
   * Shared instance created on the first getInstance call; later calls return it and ignore their
   * Context.
   */
  private static FilterItemMananger itemManager;

  /**
   * Insertion order fixes the position of each entry as seen by getRes(int).
   */
  private List<WBRes> resList;

  public static FilterItemMananger getInstance(Context context) {
    if (itemManager == null) {
      itemManager = new FilterItemMananger(context);
    }
    return itemManager;
  }

  /**
   * Adds 42 entries: the no-filter item at position 0, then six groups, each tinted by one colour
   * passed to every entry in it; Simple sits at position 1 and Food7 at 41. Only the first entry
   * takes its name from a string resource (R.string.raw), so that name follows the device language
   * while the others are fixed English names.
   */
  private FilterItemMananger(Context context) {
    resList = new ArrayList<>();

    // 原图
    resList.add(initAssetsItem(context, context.getString(R.string.raw), "filter/icon/edit/filter_none_pressed.png", Color.parseColor("#999999"), GPUFilterType.NOFILTER));

    // 清新
    resList.add(initAssetsItem(context, "Simple", "filter/icon/refreshing/fitler_simple.webp", Color.parseColor("#FFB6B6"), GPUFilterType.B_2));
    // Color.parseColor turns #FFB6B6 into the opaque int 0xFFFFB6B6, which setColor stores; every
    // entry in this group shares that value.
    resList.add(initAssetsItem(context, "Refreshing", "filter/icon/refreshing/fitler_refreshing.webp", Color.parseColor("#FFB6B6"), GPUFilterType.B_3));
    resList.add(initAssetsItem(context, "Peach", "filter/icon/refreshing/fitler_peach.webp", Color.parseColor("#FFB6B6"), GPUFilterType.B_4));
    resList.add(initAssetsItem(context, "Rosy", "filter/icon/refreshing/fitler_rosy.webp", Color.parseColor("#FFB6B6"), GPUFilterType.B_5));
    resList.add(initAssetsItem(context, "Mood", "filter/icon/refreshing/fitler_mood.webp", Color.parseColor("#FFB6B6"), GPUFilterType.B_6));
    resList.add(initAssetsItem(context, "Fragrance", "filter/icon/refreshing/fitler_fragrance.webp", Color.parseColor("#FFB6B6"), GPUFilterType.B_7));

    // Puss
    resList.add(initAssetsItem(context, "Afternoon", "filter/icon/puss/fitler_afternoon.webp", Color.parseColor("#FF8447"), GPUFilterType.B_11));
    resList.add(initAssetsItem(context, "Summer", "filter/icon/puss/fitler_summer.webp", Color.parseColor("#FF8447"), GPUFilterType.B_12));
    resList.add(initAssetsItem(context, "No Time", "filter/icon/puss/fitler_notime.webp", Color.parseColor("#FF8447"), GPUFilterType.B_13));
    resList.add(initAssetsItem(context, "Moment", "filter/icon/puss/fitler_moment.webp", Color.parseColor("#FF8447"), GPUFilterType.B_14));
    resList.add(initAssetsItem(context, "Happy", "filter/icon/puss/fitler_happy.webp", Color.parseColor("#FF8447"), GPUFilterType.B_15));
    resList.add(initAssetsItem(context, "Vibrant", "filter/icon/puss/fitler_vibrant.webp", Color.parseColor("#FF8447"), GPUFilterType.B_16));
    resList.add(initAssetsItem(context, "Yellow", "filter/icon/puss/fitler_yellow.webp", Color.parseColor("#FF8447"), GPUFilterType.TONE_YELLOW));

    // 品质
    resList.add(initAssetsItem(context, "Vegetation", "filter/icon/qualities/fitler_vegetation.webp", Color.parseColor("#76AA8C"), GPUFilterType.B_8));
    resList.add(initAssetsItem(context, "White", "filter/icon/qualities/fitler_white.webp", Color.parseColor("#76AA8C"), GPUFilterType.B_9));
    resList.add(initAssetsItem(context, "Green", "filter/icon/qualities/fitler_green.webp", Color.parseColor("#76AA8C"), GPUFilterType.B_10));

    // The qualities group continues after the blank line; these four use TONE_ filter types but
    // keep the #76AA8C tint, giving seven entries at positions 14 to 20.
    resList.add(initAssetsItem(context, "Blue", "filter/icon/qualities/fitler_blue.webp", Color.parseColor("#76AA8C"), GPUFilterType.TONE_BLUE));
    resList.add(initAssetsItem(context, "Hulk", "filter/icon/qualities/fitler_hulk.webp", Color.parseColor("#76AA8C"), GPUFilterType.TONE_HULK));
    resList.add(initAssetsItem(context, "Natural", "filter/icon/qualities/fitler_natural.webp", Color.parseColor("#76AA8C"), GPUFilterType.TONE_NATURAL));
    resList.add(initAssetsItem(context, "Young", "filter/icon/qualities/fitler_young.webp", Color.parseColor("#76AA8C"), GPUFilterType.TONE_YOUNG));

    // 自然
    resList.add(initAssetsItem(context, "Natural1", "filter/icon/natural/fitler_natural1.webp", Color.parseColor("#55A8C4"), GPUFilterType.B_17));
    resList.add(initAssetsItem(context, "Natural2", "filter/icon/natural/fitler_natural2.webp", Color.parseColor("#55A8C4"), GPUFilterType.B_18));
    resList.add(initAssetsItem(context, "Natural3", "filter/icon/natural/fitler_natural3.webp", Color.parseColor("#55A8C4"), GPUFilterType.B_19));
    resList.add(initAssetsItem(context, "Natural4", "filter/icon/natural/fitler_natural4.webp", Color.parseColor("#55A8C4"), GPUFilterType.B_20));
    resList.add(initAssetsItem(context, "Natural5", "filter/icon/natural/fitler_natural5.webp", Color.parseColor("#55A8C4"), GPUFilterType.B_21));
    resList.add(initAssetsItem(context, "Natural6", "filter/icon/natural/fitler_natural6.webp", Color.parseColor("#55A8C4"), GPUFilterType.B_22));
    resList.add(initAssetsItem(context, "Natural7", "filter/icon/natural/fitler_natural7.webp", Color.parseColor("#55A8C4"), GPUFilterType.B_23));

    // style
    resList.add(initAssetsItem(context, "Style1", "filter/icon/style/fitler_style1.webp", Color.parseColor("#737373"), GPUFilterType.B_27));
    // Style numbers run against the B_ numbers: Style1 uses B_27 and Style4 uses B_24, while
    // Style5 to Style7 switch to other filter types and .png icons.
    resList.add(initAssetsItem(context, "Style2", "filter/icon/style/fitler_style2.webp", Color.parseColor("#737373"), GPUFilterType.B_26));
    resList.add(initAssetsItem(context, "Style3", "filter/icon/style/fitler_style3.webp", Color.parseColor("#737373"), GPUFilterType.B_25));
    resList.add(initAssetsItem(context, "Style4", "filter/icon/style/fitler_style4.webp", Color.parseColor("#737373"), GPUFilterType.B_24));
    resList.add(initAssetsItem(context, "Style5", "filter/icon/style/fitler_style5.png", Color.parseColor("#737373"), GPUFilterType.DREAM));
    resList.add(initAssetsItem(context, "Style6", "filter/icon/style/fitler_style6.png", Color.parseColor("#737373"), GPUFilterType.MISS));
    resList.add(initAssetsItem(context, "Style7", "filter/icon/style/fitler_style7.png", Color.parseColor("#737373"), GPUFilterType.TONE_ONCE));

    // 美食
    resList.add(initAssetsItem(context, "Food1", "filter/icon/food/fitler_food1.webp", Color.parseColor("#A791D6"), GPUFilterType.TONE_WARM));
    resList.add(initAssetsItem(context, "Food2", "filter/icon/food/fitler_food2.webp", Color.parseColor("#A791D6"), GPUFilterType.TONE_ROMANCE));
    resList.add(initAssetsItem(context, "Food3", "filter/icon/food/fitler_food3.webp", Color.parseColor("#A791D6"), GPUFilterType.TONE_PINK));
    resList.add(initAssetsItem(context, "Food4", "filter/icon/food/fitler_food4.webp", Color.parseColor("#A791D6"), GPUFilterType.B_55));
    resList.add(initAssetsItem(context, "Food5", "filter/icon/food/fitler_food5.webp", Color.parseColor("#A791D6"), GPUFilterType.B_66));
    resList.add(initAssetsItem(context, "Food6", "filter/icon/food/fitler_food6.webp", Color.parseColor("#A791D6"), GPUFilterType.B_77));
    resList.add(initAssetsItem(context, "Food7", "filter/icon/food/fitler_food7.webp", Color.parseColor("#A791D6"), GPUFilterType.B_88));

  }

  /**
   * Builds an asset-icon FilterRes; unlike the effect catalogue, it sets a plain colour with
   * setColor and sets no icon colour or buy data.
   */
  private FilterRes initAssetsItem(Context context, String name, String iconFileName, int color, GPUFilterType filterType) {
    FilterRes filterRes = new FilterRes();
    filterRes.setContext(context);
    filterRes.setName(name);
    filterRes.setIconType(WBRes.LocationType.ASSERT);
    filterRes.setIconFileName(iconFileName);
    filterRes.setColor(color);
    filterRes.setGpuFilterType(filterType);

    return filterRes;
  }

  private FilterRes initNaturalAssetsItem(Context context, String name, String iconFileName, int color, GPUFilterType filterType) {
    FilterRes filterRes = new FilterRes();
    filterRes.setContext(context);
    filterRes.setName(name);
    filterRes.setIconType(WBRes.LocationType.ASSERT);
    filterRes.setIconFileName(iconFileName);
    filterRes.setColor(color);
    filterRes.setGpuFilterType(filterType);

    return filterRes;
  }

  @Override
  public WBRes getRes(String name) {
    return null;
  }

  @Override
  public int getCount() {
    // Stays 42 unless a caller changes the list returned by getResList.
    return resList.size();
  }

  /**
   * Positional lookup over resList; an index outside 0 to getCount() - 1 makes ArrayList.get throw
   * IndexOutOfBoundsException.
   */
  @Override
  public WBRes getRes(int index) {
    return resList.get(index);
  }

  @Override
  public boolean isRes(String resName) {
    return false;
  }

  /**
   * Returns the live list, not a copy, so changes a caller makes affect getRes and getCount.
   */
  public List<WBRes> getResList() {
    return resList;
  }
}
