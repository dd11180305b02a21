/*
 * Builds one fixed, ordered catalogue of screen frames and GPU video effects and serves it through
 * the WBManager methods. getInstance creates the single shared manager on its first call. The
 * private constructor then fills resList once by calling the initAssetsItem overloads. Each
 * overload turns a name, an asset icon path and either a frame path or a GPUFilterType into a
 * FrameRes or a FilterRes. The overloads that also take a buy key and an icon colour attach the
 * BuyMaterial that BuyMaterialManager returns for that key. Callers then read entries by position
 * through getRes(int), getCount and getResList.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.FrameRes;
import mobi.alriro.ffplayerlib.resource.TouchAnimRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class EffectItemMananger implements WBManager {

	/**
	 * Shared instance, created lazily by getInstance and kept for as long as the class stays
	 * loaded.
	 */
	private static EffectItemMananger itemManager;

	/**
	 * Catalogue in insertion order; getRes(int) indexes these positions, so moving an add call
	 * changes which entry an index returns.
	 */
	private List<WBRes> resList;

	/**
	 * Builds the manager only when none exists yet; every entry keeps the Context of that first
	 * call, and later calls ignore their argument.
	 */
	public static EffectItemMananger getInstance(Context context) {
		if (itemManager == null) {
			itemManager = new EffectItemMananger(context);
		}
		return itemManager;

	}

	/**
	 * Adds 46 entries: five frames at positions 0 to 4, then effects in mirror, personality,
	 * bending, dynamic, RGB and split-screen groups; for example getRes(5) is MirrorLeft and
	 * getRes(41) is 2Screens.
	 */
	private EffectItemMananger(Context context) {
		resList = new ArrayList<>();

		// A String fourth argument selects a FrameRes overload, so these first five entries are
		// frames, not filters; the first three also share the buy key buy_sense.
		resList.add(
				initAssetsItem(context, "MovieSense", "frame/icon/screen/screen_moviesense.webp",
						"film_screen","buy_sense", Color.parseColor("#E80F0F")));
		// Color.parseColor on a six-digit hex string returns an opaque ARGB int, so #E80F0F
		// becomes 0xFFE80F0F before it is stored as the icon colour.
		resList.add(
				initAssetsItem(context, "Opening1", "frame/icon/screen/screen_opening1.webp",
						"open2_screen","buy_sense", Color.parseColor("#E80F0F")));
		resList.add(
				initAssetsItem(context, "Opening2", "frame/icon/screen/screen_opening2.webp",
						"open_screen","buy_sense", Color.parseColor("#E80F0F")));
		// Entries built without a buy key get no buy name, buy material or icon colour set on
		// them.
		resList.add(initAssetsItem(context, "Closing1", "frame/icon/screen/screen_closing1.webp", "close_screen"));
		resList.add(initAssetsItem(context, "Closing2", "frame/icon/screen/screen_closing2.webp", "close2_screen"));


		// Mirror
		resList.add(initAssetsItem(context, "MirrorLeft", "effect/icon/mirror/mirror_mirrorleft.webp",
				GPUFilterType.LEFT_MIRROR));
		resList.add(initAssetsItem(context, "MirrorRight", "effect/icon/mirror/mirror_mirrorright.webp",
				GPUFilterType.RIGHT_MIRROR));
		resList.add(initAssetsItem(context, "MirrorUp", "effect/icon/mirror/mirror_mirrorup.webp",
				GPUFilterType.TOP_MIRROR));
		resList.add(initAssetsItem(context, "MirrorDown", "effect/icon/mirror/mirror_mirrordtown.webp",
				GPUFilterType.BOTTOM_MIRROR));
		// Several items share the buy key buy_mirror, and each one asks BuyMaterialManager for its
		// BuyMaterial under that same key.
		resList.add(
				initAssetsItem(context, "Mirror1", "effect/icon/mirror/mirror_mirror1.webp",
						GPUFilterType.FOUR_RIGHT_MIRROR,"buy_mirror", Color.parseColor("#E80F0F")));
		resList.add(
				initAssetsItem(context, "Mirror2", "effect/icon/mirror/mirror_mirror2.webp",
						GPUFilterType.FOUR_LEFT_MIRROR,"buy_mirror", Color.parseColor("#E80F0F")));

		resList.add(
				initAssetsItem(context, "MirrorSpin", "effect/icon/mirror/mirror_mirrorspin.webp",
						GPUFilterType.BASE_KALEIDOSCOPE,"buy_mirror", Color.parseColor("#E80F0F")));

		//Personality
		resList.add(
				initAssetsItem(context, "Blood", "effect/icon/personality/personality_blood.webp",
						GPUFilterType.RED_COLOR_INVERT,"buy_personality", Color.parseColor("#50E3C2")));
		resList.add(
				initAssetsItem(context, "X Ray", "effect/icon/personality/personality_xray.webp",
						GPUFilterType.INVERT_FLASH,"buy_personality", Color.parseColor("#50E3C2")));

		resList.add(
				initAssetsItem(context, "Hue", "effect/icon/personality/personality_coloroverlay.webp",
						GPUFilterType.VIDEO_DUOTONE));

		resList.add(
				initAssetsItem(context, "HueExclude", "effect/icon/personality/personality_hueexclude.webp",
						GPUFilterType.HUE_SATURATION,"buy_personality", Color.parseColor("#E80F0F")));

		resList.add(
				initAssetsItem(context, "Solarize", "effect/icon/personality/personality_solarize.webp",
						GPUFilterType.SOLARIZE));
		resList.add(
				initAssetsItem(context, "Sobel1", "effect/icon/personality/personality_sobel1.webp",
						GPUFilterType.VIDEO_SOBELW_EDGE));
		resList.add(
				initAssetsItem(context, "Sobel2", "effect/icon/personality/personality_sobel2.webp",
						GPUFilterType.VIDEO_SOBEL_EDGE));
		resList.add(
				initAssetsItem(context, "Flash", "effect/icon/personality/personality_flash.webp",
						GPUFilterType.LIGHTNING,"buy_personality", Color.parseColor("#50E3C2")));
		resList.add(
				initAssetsItem(context, "Grey", "effect/icon/personality/personality_grey.webp",
						GPUFilterType.VIDEO_GRAY));

		//Bending
		resList.add(
				initAssetsItem(context, "Surge", "effect/icon/bending/bending_surge.webp",
						GPUFilterType.X_WARP));
		resList.add(
				initAssetsItem(context, "Noise", "effect/icon/bending/bending_noise.webp",
						GPUFilterType.VIDEO_BAD_TV));
		resList.add(
				initAssetsItem(context, "Spherical", "effect/icon/bending/bending_spherical.webp",
						GPUFilterType.VIDEO_SWIRL_BULGE_ANIM,"buy_bending", Color.parseColor("#E80F0F")));
		resList.add(
				initAssetsItem(context, "Ripple", "effect/icon/bending/bending_ripple.webp",
						GPUFilterType.VIDEO_WOBBLE));
		//Dynamic
		resList.add(
				initAssetsItem(context, "OffsetBlur", "effect/icon/dynamic/dynamic_offsetblur.webp",
						GPUFilterType.VIDEO_BLUR,"buy_dynamic", Color.parseColor("#ff83db")));
		resList.add(
				initAssetsItem(context, "Spooky", "effect/icon/dynamic/dynamic_spooky.webp",
						GPUFilterType.SPOOKY,"buy_dynamic", Color.parseColor("#E80F0F")));
		resList.add(
				initAssetsItem(context, "Detach", "effect/icon/dynamic/dynamic_detach.webp",
						GPUFilterType.GHOST2,"buy_dynamic", Color.parseColor("#E80F0F")));
		resList.add(
				initAssetsItem(context, "Disco", "effect/icon/dynamic/dynamic_disco.webp",
						GPUFilterType.DISCO));
		resList.add(
				initAssetsItem(context, "RadialBlur", "effect/icon/dynamic/dynamic_dadialBlur.webp",
						GPUFilterType.ZOOM_BLUE));
		resList.add(
				initAssetsItem(context, "Jitter", "effect/icon/dynamic/dynamic_jitter.webp",
						GPUFilterType.VIDEO_SHADER));
		resList.add(
				initAssetsItem(context, "Elasticity", "effect/icon/dynamic/dynamic_elasticity.webp",
						GPUFilterType.VIDEO_BIG1));
		resList.add(
				initAssetsItem(context, "DV/DV", "effect/icon/dynamic/dynamic_dv.webp",
						GPUFilterType.VIDEO_SCANLINES));
		resList.add(
				initAssetsItem(context, "Zoom", "effect/icon/dynamic/dynamic_zoom.webp",
						GPUFilterType.SCALE_ANIM,"buy_dynamic", Color.parseColor("#50E3C2")));
		resList.add(
				initAssetsItem(context, "Describe", "effect/icon/dynamic/dynamic_describe.webp",
						GPUFilterType.VIDEO_BIG2));

		//RGB
		resList.add(
				initAssetsItem(context, "Rainbow", "effect/icon/rgb/rgb_rainbow.webp",
						GPUFilterType.VIDEO_RAINBOW));

		resList.add(
				initAssetsItem(context, "Malfunction", "effect/icon/rgb/rgb_malfunction.webp",
						GPUFilterType.VIDEO_GLITCHER));

		resList.add(
				initAssetsItem(context, "Wave", "effect/icon/rgb/rgb_wave.webp",
						GPUFilterType.WARP_RGB,"buy_rgb", Color.parseColor("#FF6600")));
		resList.add(
				initAssetsItem(context, "Psychedlic", "effect/icon/rgb/rgb_psychedlic.webp",
						GPUFilterType.PSYCHEDLIC));
		resList.add(
				initAssetsItem(context, "Shift", "effect/icon/rgb/rgb_shift.webp",
						GPUFilterType.VIDEO_RGB));

		resList.add(
				initAssetsItem(context, "Mapping", "effect/icon/rgb/rgb_mapping.webp",
						GPUFilterType.VIDEO_RAINBOW));

		//Splits
		resList.add(initAssetsItem(context, "2Screens", "filter/icon/split_screen/splitscreen_2screens.webp", GPUFilterType.TWO_GRID));
		// Split screens fill the last positions, 41 to 45; the 2 and 3 screen layouts carry no buy
		// key, while the 4, 6 and 9 screen ones use buy_split_screen.
		resList.add(initAssetsItem(context, "3Screens", "filter/icon/split_screen/splitscreen_3screens.webp", GPUFilterType.THREE_GRID_FILTER));
		resList.add(initAssetsItem(context, "4Screens", "filter/icon/split_screen/splitscreen_4screens.webp", GPUFilterType.FOUR_GRID,"buy_split_screen", Color.parseColor("#FF6600")));
		resList.add(initAssetsItem(context, "6Screens", "filter/icon/split_screen/splitscreen_6screens.webp", GPUFilterType.SIX_GRID,"buy_split_screen", Color.parseColor("#FF6600")));
		resList.add(initAssetsItem(context, "9Screens", "filter/icon/split_screen/splitscreen_9screens.webp", GPUFilterType.NINE_GRID,"buy_split_screen", Color.parseColor("#FF6600")));

	}

	/**
	 * Builds a filter entry whose icon is read from the app assets (LocationType.ASSERT) and whose
	 * rendering is chosen by filterType.
	 */
	private FilterRes initAssetsItem(Context context, String name, String iconFileName,
									 GPUFilterType filterType) {
		FilterRes filterRes = new FilterRes();
		filterRes.setContext(context);
		filterRes.setName(name);
		filterRes.setIconType(WBRes.LocationType.ASSERT);
		filterRes.setIconFileName(iconFileName);
		filterRes.setGpuFilterType(filterType);

		return filterRes;
	}

	/**
	 * Does the same as the plain filter builder, then sets the buy key, the icon colour and the
	 * BuyMaterial that BuyMaterialManager creates for that key.
	 */
	private FilterRes initAssetsItem(Context context, String name, String iconFileName,
									 GPUFilterType filterType,String buyName,int colorIcon) {
		FilterRes filterRes = new FilterRes();
		filterRes.setContext(context);
		filterRes.setName(name);
		filterRes.setIconType(WBRes.LocationType.ASSERT);
		filterRes.setIconFileName(iconFileName);
		filterRes.setGpuFilterType(filterType);
		filterRes.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		filterRes.setColorIcon(colorIcon);
		filterRes.setBuyMaterial(buyMaterial);
		return filterRes;
	}
	/**
	 * Frame counterpart of the plain filter builder: the entry stores framePath, a name such as
	 * film_screen, in place of a GPUFilterType.
	 */
	private FrameRes initAssetsItem(Context context, String name, String iconFileName,
									 String framePath) {
		FrameRes filterRes = new FrameRes();
		filterRes.setContext(context);
		filterRes.setName(name);
		filterRes.setIconType(WBRes.LocationType.ASSERT);
		filterRes.setIconFileName(iconFileName);
		filterRes.setFramePath(framePath);

		return filterRes;
	}
	/**
	 * Frame builder that also sets the buy key, icon colour and BuyMaterial, in the same order as
	 * the filter version.
	 */
	private FrameRes initAssetsItem(Context context, String name, String iconFileName,
									String framePath, String buyName,int colorIcon) {
		FrameRes filterRes = new FrameRes();
		filterRes.setContext(context);
		filterRes.setName(name);
		filterRes.setIconType(WBRes.LocationType.ASSERT);
		filterRes.setIconFileName(iconFileName);
		filterRes.setFramePath(framePath);
		filterRes.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		filterRes.setColorIcon(colorIcon);
		filterRes.setBuyMaterial(buyMaterial);
		return filterRes;
	}
	private TouchAnimRes initAssetsItem(Context context, String name, String iconFileName,
										Class touchAnimType,String buyName,int colorIcon) {
		TouchAnimRes filterRes = new TouchAnimRes();
		filterRes.setContext(context);
		filterRes.setName(name);
		filterRes.setaClass(touchAnimType);
		filterRes.setIconFileName(iconFileName);
		filterRes.setIconType(WBRes.LocationType.ASSERT);
		filterRes.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		filterRes.setColorIcon(colorIcon);
		filterRes.setBuyMaterial(buyMaterial);
		return filterRes;
	}

	/**
	 * Returns the live list, not a copy, so any change a caller makes shows up in getRes and
	 * getCount.
	 */
	public List<WBRes> getResList() {
		return resList;
	}

	@Override
	public WBRes getRes(String name) {
		return null;
	}

	/**
	 * Relies on List.contains, so whether a match is found depends on how WBRes defines equals.
	 */
	public boolean contains(WBRes res) {
		return resList.contains(res);
	}

	@Override
	public boolean isRes(String resName) {
		return false;
	}

	/**
	 * Positional lookup; an index outside 0 to getCount() - 1 makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	@Override
	public WBRes getRes(int index) {
		return resList.get(index);
	}

	/**
	 * Stays 46 unless a caller changes the list returned by getResList.
	 */
	@Override
	public int getCount() {
		return resList.size();
	}
}
