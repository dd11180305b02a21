/*
 * Checks what the Application's onCreate sets up: shared typefaces handed to the library configs,
 * language flags, the phone-size class, storage paths in AppContextHolder, TrackStyle's resources
 * and the native-ad view factories. The @Before method clears the static flags and runs onCreate a
 * second time, so each test sees only the setup for its own qualifiers. The qualifier tests change
 * locale or screen through @Config, and the main test reads private static fields of ApplovinAd by
 * reflection.
 */
package biz.renvania.videoeditor.maker.picslide.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.fentalix.giphy.utils.GiphySysConfig;
import com.fentalix.giphy.utils.UITextFont;
import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.onlinemusic.utils.MusicSysConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import biz.renvania.materialtracks.TrackStyle;
import biz.renvania.sysadslib.lib.ApplovinAd;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.SysConfig;
import biz.renvania.videoeditor.maker.picslide.resources.EffectItemMananger;
import biz.renvania.videoeditor.maker.picslide.resources.FilterItemMananger;
import biz.renvania.videoeditor.maker.picslide.resources.StickerMenuManager;
import biz.renvania.videoeditor.maker.picslide.widgets.CircleImageView;
import common.AppContextHolder;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

/**
 * Robolectric builds the Application before each test. The flags it sets are static and only ever
 * set, and earlier tests in this process have set them, so each test clears them and starts the
 * Application again as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PicSlideApplication.class)
public class PicSlideApplicationTest {

    /**
     * onCreate has already run once for this test. The chained assignments set every listed flag
     * to false, and the second onCreate then sets only the flags the current locale and screen
     * call for, so a flag a previous test turned on cannot survive.
     */
    @Before
    public void startAgain() {
        SysConfig.isChina = SysConfig.isArabic = false;
        MusicSysConfig.isChina = MusicSysConfig.isArabic = GiphySysConfig.isArabic = false;
        PicSlideApplication.isLowPhone = PicSlideApplication.isMediumPhone = PicSlideApplication.isHighPhone = false;
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * setAccessible lets the test read a private field. Passing null to get works only because the
     * field is static, and a wrong name throws NoSuchFieldException, which fails the test.
     */
    private static Object adField(String name) throws Exception {
        Field field = ApplovinAd.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Calls the factory's public no-argument createAdView by reflection, so the test need not know
     * the factory's class. getMethod finds only public methods, and the result is cast to
     * MaxNativeAdView.
     */
    private static MaxNativeAdView nativeView(String factoryField) throws Exception {
        Object factory = adField(factoryField);
        return (MaxNativeAdView) factory.getClass().getMethod("createAdView").invoke(factory);
    }

    @Test
    public void startFillsFontsFlagsPathsTracksAndAds() throws Exception {
        // The runner built this instance from the @Config annotation, so the instanceof check
        // confirms the configured class was used.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PicSlideApplication);

        assertNotNull(PicSlideApplication.TextFont);
        assertNotNull(PicSlideApplication.HomeFont);
        assertNotNull(PicSlideApplication.NumberFont);
        assertNotNull(PicSlideApplication.DialogTitleFont);
        assertNotNull(PicSlideApplication.DialogContentFont);
        assertNotNull(PicSlideApplication.DialogBtnFont);
        // assertSame rather than assertEquals: the dialog font, the UI font and both library
        // configs must hold the very same Typeface object as TextFont.
        assertSame(PicSlideApplication.TextFont, PicSlideApplication.DialogFont);
        assertSame(PicSlideApplication.TextFont, UITextFont.UIFont);
        assertSame(PicSlideApplication.TextFont, MusicSysConfig.TextFont);
        assertSame(PicSlideApplication.TextFont, MediaFileConfig.TextFont);

        // The default screen is 320 px wide: a low phone, and only that.
        assertTrue(PicSlideApplication.isLowPhone);
        // The size flags are exclusive: this or-check fails if either of the other two was also
        // set.
        assertFalse(PicSlideApplication.isMediumPhone || PicSlideApplication.isHighPhone);
        // The size class is mirrored into AppContextHolder, and the other screen tests check that
        // copy too.
        assertTrue(AppContextHolder.isLowPhone);
        assertFalse(SysConfig.isChina || SysConfig.isArabic);

        assertSame(app, AppContextHolder.context);
        // All paths come from external app storage. onlineResourcePath is the files path plus
        // "/online_resource/" with a trailing slash, which the assertion compares exactly.
        String files = app.getExternalFilesDir(null).getAbsolutePath();
        assertEquals(files, AppContextHolder.filesDirPath);
        assertEquals(files + "/online_resource/", AppContextHolder.onlineResourcePath);
        assertEquals(app.getExternalCacheDir().getAbsolutePath(), AppContextHolder.cacheDirPath);
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath(), AppContextHolder.moviesDirPath);

        // Comparing counts checks that InstaTextView's list has one entry per FontManager font,
        // not which typefaces those entries are.
        assertEquals(FontManager.getInstance().getCount(), InstaTextView.getTfList().size());

        assertSame(app, TrackStyle.context);
        assertSame(PicSlideApplication.TextFont, TrackStyle.boldTypeface);
        // assertSame holds only if getInstance returns the same object that TrackStyle was given.
        assertSame(EffectItemMananger.getInstance(app), TrackStyle.materialResManager);
        assertSame(FilterItemMananger.getInstance(app), TrackStyle.extraResManager);
        assertEquals(app.getColor(R.color.track_background), TrackStyle.getBackgroundColor());
        // Each sticker menu entry puts its sticker manager into TrackStyle.sharedList in menu
        // order, so position i is checked against entry i.
        StickerMenuManager menu = StickerMenuManager.getInstance(app);
        assertEquals(menu.getCount(), TrackStyle.sharedList.size());
        for (int i = 0; i < menu.getCount(); i++) {
            assertSame(menu.getRes(i).getStickerManager(), TrackStyle.sharedList.get(i));
        }

        assertSame(app, MediaFileConfig.context);
        // The color is kept as six hex digits with no leading '#', and is compared as that exact
        // string.
        assertEquals("2B6660", MediaFileConfig.NEXT_COLOR);
        // getDrawable throws for an unknown resource id, so these three checks show the config
        // fields hold drawable ids that resolve.
        assertNotNull(app.getDrawable(MediaFileConfig.SCROLL_IMG_PATH));
        assertNotNull(app.getDrawable(MediaFileConfig.PREVIEW_VOLUME_MUTE));
        assertNotNull(app.getDrawable(MediaFileConfig.PREVIEW_VOLUME));

        // Reads the six ad unit fields in a fixed order, banner through open, and compares them as
        // one array so that a mismatch reports its index.
        String[] units = new String[6];
        String[] names = {"APPLOVIN_BANNER", "APPLOVIN_INTER", "APPLOVIN_REWARDED", "APPLOVIN_SAVE_NATIVE", "APPLOVIN_EDIT_NATIVE", "APPLOVIN_OPEN"};
        for (int i = 0; i < names.length; i++) {
            units[i] = (String) adField(names[i]);
        }
        assertArrayEquals(new String[]{"YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2", "YOUR_AD_UNIT_ID_3",
                "YOUR_AD_UNIT_ID_4", "YOUR_AD_UNIT_ID_5", "YOUR_AD_UNIT_ID_6"}, units);
        // Each factory call inflates a new view; the edit binder names no advertiser view.
        MaxNativeAdView share = nativeView("createShareNativeViewFactory");
        // Two calls giving different objects shows that the factory caches no view between calls.
        assertNotSame(share, nativeView("createShareNativeViewFactory"));
        // The share layout uses TextFont for its title and does bind an advertiser view, unlike
        // the edit layout below.
        assertSame(PicSlideApplication.TextFont, share.getTitleTextView().getTypeface());
        assertNotNull(share.getAdvertiserTextView());
        MaxNativeAdView edit = nativeView("createEditNativeViewFactory");
        assertNotSame(edit, nativeView("createEditNativeViewFactory"));
        assertNull(edit.getAdvertiserTextView());
        assertSame(PicSlideApplication.TextFont, edit.getCallToActionButton().getTypeface());
        // The icon found by its id is the app's own CircleImageView, not a plain ImageView.
        assertTrue(edit.findViewById(R.id.native_ad_icon) instanceof CircleImageView);
    }

    /**
     * zh-rCN turns on the China flag in both SysConfig and MusicSysConfig. The Arabic flag stays
     * off because the language is not Arabic.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void simplifiedChineseSetsTheChinaFlags() {
        assertTrue(SysConfig.isChina);
        assertTrue(MusicSysConfig.isChina);
        assertFalse(SysConfig.isArabic);
    }

    /**
     * Only the mainland region counts: zh-rTW is Chinese but leaves both China flags false.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalChineseLeavesTheChinaFlagsOff() {
        assertFalse(SysConfig.isChina);
        assertFalse(MusicSysConfig.isChina);
    }

    /**
     * A bare "ar" language qualifier, with no region, is enough to set all three Arabic flags.
     */
    @Test
    @Config(qualifiers = "ar")
    public void arabicSetsTheArabicFlagsOfAllThreeConfigs() {
        assertTrue(SysConfig.isArabic);
        assertTrue(MusicSysConfig.isArabic);
        assertTrue(GiphySysConfig.isArabic);
        assertFalse(SysConfig.isChina);
    }

    /**
     * 360 dp at xhdpi (2x density) gives 720 px of width, which falls in the medium class.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aScreen720PixelsWideIsAMediumPhone() {
        assertTrue(PicSlideApplication.isMediumPhone);
        assertFalse(PicSlideApplication.isLowPhone || PicSlideApplication.isHighPhone);
        assertTrue(AppContextHolder.isMediumPhone);
        assertFalse(AppContextHolder.isLowPhone);
    }

    /**
     * The same 360 dp at xxhdpi (3x) is 1080 px, the high class. For AppContextHolder only the low
     * and medium flags are checked, and both must be off.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aScreen1080PixelsWideIsAHighPhone() {
        assertTrue(PicSlideApplication.isHighPhone);
        assertFalse(PicSlideApplication.isLowPhone || PicSlideApplication.isMediumPhone);
        assertFalse(AppContextHolder.isLowPhone || AppContextHolder.isMediumPhone);
    }
}
