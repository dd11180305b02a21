/*
 * Application subclass whose onCreate sets up process-wide state that the rest of the app reads.
 * It publishes the application context, analytics instance, storage paths, locale flags,
 * screen-size flags and typefaces into static fields of this class and of several library config
 * holders. It then registers a font lookup, the sticker managers and two native ad view factories.
 * Static helpers report whether the active network is mobile or Wi-Fi and remove duplicates from
 * lists. Android runs onCreate before any activity, so the statics here hold null or false until
 * it finishes.
 */
package biz.renvania.videoeditor.maker.picslide.application;

import app.event.FirebaseEvents;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.multidex.MultiDexApplication;

import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.sysadslib.lib.ApplovinAd;
import biz.renvania.videoeditor.maker.picslide.activity.SysConfig;
import biz.renvania.videoeditor.maker.picslide.resources.EffectItemMananger;
import biz.renvania.videoeditor.maker.picslide.resources.FilterItemMananger;
import biz.renvania.videoeditor.maker.picslide.resources.StickerMenuManager;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentalix.giphy.Default;
import com.fentalix.giphy.utils.GiphySysConfig;
import com.fentalix.giphy.utils.GiphyUrlKey;
import com.fentalix.giphy.utils.UITextFont;
import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.utils.AppMusicContext;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.utils.Network;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mobi.alriro.lib.instatextview.resource.FontRes;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.resource.WBRes;
import biz.renvania.videoeditor.maker.picslide.widgets.CircleImageView;

import util.AppSetup;
import util.DensityUtil;
import util.PrefsUtil;

import http.HttpRequest;

import firebase.FirebaseHolder;

import font.FontHolder;

import common.AppContextHolder;

public class PicSlideApplication extends MultiDexApplication {
	private static final String TAG = "PicoShowApplication";

	/**
	 * Instance field, unlike the statics below, exposed only through the getter and setter;
	 * defaults to true.
	 */
	private Boolean ADFlag = true;

	public static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Loaded from bundled assets in onCreate and null before that; ThemeFont and DialogFont end up
	 * as the same object as TextFont.
	 */
	public static Typeface TextFont,ThemeFont,HomeFont,DialogFont, NumberFont,DialogTitleFont,DialogContentFont,DialogBtnFont;
	/**
	 * Set once in onCreate: exactly one of the three phone flags becomes true, and
	 * isMobileEnableFlow is true only when the startup network was mobile and not Wi-Fi.
	 */
	public static boolean isLowPhone = false, isMediumPhone = false, isHighPhone = false,isMobileEnableFlow=false;

	/**
	 * Assigned at the start of onCreate; PhoneWidth and the library configs below rely on it being
	 * set.
	 */
	public static Context context;
	/**
	 * One worker thread, so submitted tasks run one at a time in submission order.
	 */
	public static Executor executor = Executors.newSingleThreadExecutor();


	/**
	 * Needs context from onCreate and recomputes the width on every call rather than caching it.
	 */
	public static int PhoneWidth(){
		return DensityUtil.getScreenWidth(context);
	}

	/**
	 * True only when an active network exists, is available and is of the mobile type; a missing
	 * ConnectivityManager or no active network gives false.
	 */
	public static boolean isMobileEnable(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return false;
		}

		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null && network.isAvailable()
				&& (network.getType() == ConnectivityManager.TYPE_MOBILE)) {
			return true;
		}

		return false;

	}
	/**
	 * Same checks as isMobileEnable but for the Wi-Fi type; both can be false together, e.g. with
	 * no connection.
	 */
	public static boolean isWiFiEnable(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return false;
		}

		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null && network.isAvailable()
				&& (network.getType() == ConnectivityManager.TYPE_WIFI)) {
			return true;
		}

		return false;
	}

    /**
     * Deduplicates in place through a HashSet, so equality follows equals/hashCode and the
     * original order is lost: [b, a, b] ends with one a and one b in hash order. The same list
     * object is returned, so it must be modifiable.
     */
    public static List removeDuplicate(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

	public Boolean getADFlag() {
		return ADFlag;
	}

	public void setADFlag(Boolean ADFlag) {
		this.ADFlag = ADFlag;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Context is published first because PrefsUtil, DensityUtil and the config blocks below
		// read it.
		context = AppContextHolder.context = getApplicationContext();
		String language = Locale.getDefault().getLanguage();
		String countryStr = Locale.getDefault().getCountry();
		// Handing the same analytics instance to both helpers makes all events go through one
		// object.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		FirebaseEvents.setAnalytics(mFirebaseAnalytics);
		FirebaseHolder.init(mFirebaseAnalytics);
		app.track.render.Ext.init(this);
		// Only zh without TW or HK counts: zh_CN and zh with no country set the flags, zh_TW does
		// not.
		if ("zh".equals(language) && !"TW".equals(countryStr) && !"HK".equals(countryStr)) {
			SysConfig.isChina = true;
			MusicSysConfig.isChina = true;
		}
		AppContextHolder.appName = "PicSlide";
		AppContextHolder.onlineMusicName = "onlineMusic";

		// Restores the user's saved folder choice and root path from preferences.
		AppContextHolder.selectFolderSave = PrefsUtil.getString(context, "select_folder_save_prefs_name", "select_folder_save_key");
		AppContextHolder.selectFolderRootPath = PrefsUtil.getString(context, "select_folder_save_root_path", "select_folder_save_root_path_key");

		// External app storage can be unavailable and return null, so internal dirs are the
		// fallback and filesDirPath and cacheDirPath are never null.
		File filesDir = context.getExternalFilesDir(null);

		if (filesDir == null) {
			filesDir = context.getFilesDir();
		}

		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}

		// The movies dir has no fallback, so moviesDirPath keeps its earlier value when external
		// storage is missing.
		File videoDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		AppContextHolder.filesDirPath = filesDir.getAbsolutePath();
		AppContextHolder.cacheDirPath = cacheDir.getAbsolutePath();
		// The trailing slash lets callers append file names directly.
		AppContextHolder.onlineResourcePath = AppContextHolder.filesDirPath+ "/online_resource/";
		if (videoDir != null) {
			AppContextHolder.moviesDirPath = videoDir.getAbsolutePath();
		}
		// Arabic and Persian locales set isArabic in the app and in the music and GIF library
		// configs.
		if (language.equals("ar") || language.equals("fa")) {
			SysConfig.isArabic = true;
			MusicSysConfig.isArabic=true;
			GiphySysConfig.isArabic=true;
		}

		// createFromAsset throws if a font file is missing, which would abort startup.
		TextFont = Typeface.createFromAsset(getAssets(), "home/Heebo-Medium.ttf");
		HomeFont = Typeface.createFromAsset(getAssets(), "home/Futura.ttc");


		NumberFont = Typeface.createFromAsset(getAssets(), "home/Apl385.ttf");

		DialogTitleFont = Typeface.createFromAsset(getAssets(),"home/Heebo-Bold-3.ttf");
		DialogContentFont = Typeface.createFromAsset(getAssets(),"home/Heebo-Regular-7.ttf");
		DialogBtnFont = Typeface.createFromAsset(getAssets(),"home/Roboto-Medium-12.ttf");


		// Width buckets: 640 or less is low, 641 to 720 medium, anything wider high; 720 gives
		// medium, 1080 gives high.
		int d = DensityUtil.getScreenWidth(context);
		if (d <= 640) {
			isLowPhone = true;
		} else if (d > 640 && d <= 720) {
			isMediumPhone = true;
		} else {
			isHighPhone = true;
		}
		// Only low and medium are copied; high is implied when both are false.
		AppContextHolder.isLowPhone = isLowPhone;
		AppContextHolder.isMediumPhone = isMediumPhone;

		// Typefaces are added in manager index order, so an index into InstaTextView's list
		// matches FontManager's resource index.
		List<Typeface> fontTypefaces=new LinkedList<>();
		FontManager manager=FontManager.getInstance();
		for(int i=0;i<manager.getCount();i++){
			FontRes res=manager.getRes(i);
			Typeface typeface=res.getFontTypeface(getApplicationContext());
			fontTypefaces.add(typeface);
		}
		InstaTextView.setTfList(fontTypefaces);

		// Name lookup for other modules; returns null when the name resolves to nothing or to a
		// non-font resource.
		AppContextHolder.fontProvider = fontName -> {
			WBRes res = manager.getRes(fontName);
			if (res instanceof FontRes) {
				return ((FontRes) res).getFontTypeface(PicSlideApplication.this.getApplicationContext());
			}
			return null;
		};

		// Stays false with Wi-Fi or no network; true only for mobile without Wi-Fi.
		if (isMobileEnable(context)) {
			isMobileEnableFlow = !isWiFiEnable(context);
		}

		// From API 28 processes cannot share a WebView data directory, so each secondary process
		// of the app gets its own suffix while the main process keeps the default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			String processName = Application.getProcessName();
			if (!getPackageName().equals(processName)) {
				WebView.setDataDirectorySuffix(processName);
			}
		}

		//初始化giphy
		GiphyUrlKey.key="YOUR_GIPHY_API_KEY";
		// The GIF picker UI uses the app's text font.
		UITextFont.UIFont=TextFont;
		Default.APP_KEY="YOUR_GIPHY_API_KEY";

		//初始化 music
		AppMusicContext.context=context;
		// Music module config: package tag, font, style flag and a download folder under
		// PicSlide/.music/ on shared external storage.
		com.fentalix.onlinemusic.utils.MusicSysConfig.appPackageName="picslide";
		com.fentalix.onlinemusic.utils.MusicSysConfig.TextFont=TextFont;
		com.fentalix.onlinemusic.utils.MusicSysConfig.isMymovie = true;
		String path = Environment.getExternalStorageDirectory().getPath() + "/PicSlide/.music/";
		com.fentalix.onlinemusic.utils.MusicSysConfig.dir = path;
		Network.isMobileEnableFlow(context);

		//文件夹位置
		AppContextHolder.selectFolderSave = PrefsUtil.getString(context, "select_folder_save_prefs_name", "select_folder_save_key");

		AppContextHolder.selectFolderRootPath = PrefsUtil.getString(context, "select_folder_save_root_path", "select_folder_save_root_path_key");


		// TrackStyle gets the main text font, a regular-weight font and the effect and filter
		// managers, so those singletons are created at startup.
		FontHolder.font = TextFont;

		TrackStyle.init(context,FontHolder.font, Typeface.createFromAsset(getAssets(), "home/Heebo-Regular-7.ttf"),
				EffectItemMananger.getInstance(context),FilterItemMananger.getInstance(context));
		TrackStyle.setBackgroundColor(getResources().getColor(2131100414));

		Typeface tf = TextFont;
		// Theme and dialog fonts reuse TextFont instead of loading separate files.
		ThemeFont = DialogFont = tf;

		// Media picker config: fonts, context, colour strings without a leading '#', display
		// switches and resource ids for the scroll and preview volume icons.
		MediaFileConfig.TextFont = tf;
		MediaFileConfig.ThemeFont = ThemeFont;
		MediaFileConfig.HomeFont=HomeFont;
		MediaFileConfig.DialogFont = DialogFont;
		MediaFileConfig.context = context;
		MediaFileConfig.COLOR = "10FFE7";


		MediaFileConfig.NEXT_COLOR = "000000";
		MediaFileConfig.IS_SHOW_MORE = false;
		MediaFileConfig.IS_NEED_EDIT_SCALE = false;
		MediaFileConfig.SHOW_RESOURCE_BY_MONTH = true;
		MediaFileConfig.IS_NEED_SHOW_HEADER = true;
		MediaFileConfig.IS_MY_MOVIE_STYLE = true;
		MediaFileConfig.SCROLL_IMG_PATH = 2131689932;
		MediaFileConfig.SPLIT_LINE_COLOR = Color.parseColor("#363B3D");

		MediaFileConfig.PREVIEW_VOLUME_MUTE = 2131689943;
		MediaFileConfig.PREVIEW_VOLUME = 2131689944;

		MediaFileConfig.NEXT_COLOR = "2B6660";


		// AppSetup must run first because its config object is passed into the HttpRequest
		// instance.
		AppSetup.init(context);
		HttpRequest.newInstance()
				.setApplication( this )
				.setConfig( AppSetup.config );


		// One sticker manager per sticker menu entry, in menu order, shared through TrackStyle.
		List<mobi.alriro.lib.sticker.manager.StickerManager> managerList = new ArrayList<>();

		StickerMenuManager menuManager = StickerMenuManager.getInstance( context );
		for (int j = 0; j < menuManager.getCount(); j++) {
			managerList.add(menuManager.getRes( j ).getStickerManager());
		}

		TrackStyle.sharedList = managerList;


		// Registers the ad unit ids and two view factories: the first binds a media view and an
		// advertiser field, the second has neither.
		ApplovinAd.iniAd(
				"YOUR_AD_UNIT_ID_1",
				"YOUR_AD_UNIT_ID_2",
				"YOUR_AD_UNIT_ID_3",
				"YOUR_AD_UNIT_ID_4",
				"YOUR_AD_UNIT_ID_5",
				"YOUR_AD_UNIT_ID_6",
				() -> {
					// Each builder call maps an ad field to a view id in the given layout.
					MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(2131558652)
							.setTitleTextViewId(R.id.native_ad_title)
							.setBodyTextViewId(R.id.native_ad_social_context)
							.setAdvertiserTextViewId(R.id.native_ad_body)
							.setIconImageViewId(R.id.native_ad_icon)
							.setMediaContentViewGroupId(R.id.native_ad_media)
							.setOptionsContentViewGroupId(R.id.native_ad_options_view)
							.setCallToActionButtonId(R.id.native_ad_call_to_action)
							.build();
					MaxNativeAdView view = new MaxNativeAdView(binder, context);
					// Each text view is null-checked, so a layout missing one of the bound views
					// does not crash the factory.
					TextView textView=view.getTitleTextView();
					if (textView!=null){
						textView.setTypeface(TextFont);
					}
					textView=view.getBodyTextView();
					if (textView!=null){
						textView.setTypeface(TextFont);
					}
					textView=view.getAdvertiserTextView();
					if (textView!=null){
						textView.setTypeface(TextFont);
					}
					// The call-to-action Button is assigned to a TextView variable so it gets the
					// same typeface.
					textView=view.getCallToActionButton();
					if (textView!=null){
						textView.setTypeface(TextFont);
					}

					return view;
				},
				() -> {
					MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(2131558651)
							.setTitleTextViewId(R.id.native_ad_title)
							.setBodyTextViewId(R.id.native_ad_social_context)
							.setIconImageViewId(R.id.native_ad_icon)
							.setOptionsContentViewGroupId(R.id.native_ad_options_view)
							.setCallToActionButtonId(R.id.native_ad_call_to_action)
							.build();
					MaxNativeAdView view = new MaxNativeAdView( binder, context );
					TextView textView=view.getTitleTextView();
					if (textView!=null){
						textView.setTypeface(TextFont);
						// Caps the title at 185dp, converted to pixels for the current screen.
						textView.setMaxWidth(DensityUtil.dpToPx(context,185));
					}
					textView=view.getBodyTextView();
					if (textView!=null){
						textView.setTypeface(TextFont);
					}
					textView=view.getAdvertiserTextView();
					if (textView!=null){
						textView.setTypeface(TextFont);
					}
					textView=view.getCallToActionButton();
					if (textView!=null){
						textView.setTypeface(TextFont);
					}
					// The icon is fetched by id as the app's CircleImageView so a 4dp clip radius
					// can be applied; this is skipped if the layout has no such view.
					CircleImageView icon = view.findViewById(R.id.native_ad_icon);
					if (icon!=null){
						icon.setClipOutLines(true);
						icon.setClipRadius(DensityUtil.dpToPx(context,4));
					}
					return view;
				}
		);


	}

}
