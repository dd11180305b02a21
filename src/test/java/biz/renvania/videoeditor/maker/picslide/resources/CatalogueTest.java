/*
 * Pins the built-in catalogues that the editor's pickers show: effects, filters, transitions,
 * blend modes, backgrounds, textures, stickers and sound effects. Each manager is a singleton
 * taken with the test application. The tests check counts, where known entries sit, and the
 * lookups that map a clip's stored setting back to an entry. They also check that every listed
 * icon and bundled track opens from the assets. indexOf compares entries with equals, the same way
 * a grid would find the selected item.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.FrameRes;
import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.ffplayerlib.resource.TransRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.manager.WBManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Built once: a later call, whatever its context, gets the same list in the same order. */
    @Test
    public void effectsAndFiltersAreBuiltOnceInFixedOrder() {
        EffectItemMananger effects = EffectItemMananger.getInstance(app);
        // A ContextWrapper is a different context object, yet getInstance returns the same
        // manager, so whichever context comes first builds the list.
        assertSame(effects, EffectItemMananger.getInstance(new ContextWrapper(app)));
        assertEquals(46, effects.getCount());
        assertEquals("MovieSense", effects.getRes(0).getName());
        // Entry 0 is a FrameRes with frame path "film_screen", while the last of the 46 entries,
        // index 45, is a filter. Frames and filters therefore share one list.
        assertEquals("film_screen", ((FrameRes) effects.getRes(0)).getFramePath());
        FilterRes last = (FilterRes) effects.getRes(45);
        assertEquals(GPUFilterType.NINE_GRID, last.getGpuFilterType());
        // Lookup by name does not find "MovieSense" even though entry 0 carries that name, so
        // effects are reached only by index.
        assertNull(effects.getRes("MovieSense"));

        FilterItemMananger filters = FilterItemMananger.getInstance(app);
        assertEquals(42, filters.getCount());
        FilterRes original = (FilterRes) filters.getRes(0);
        assertEquals("Original", original.getName());
        assertEquals(GPUFilterType.NOFILTER, original.getGpuFilterType());
    }

    /** The paid grid starts at getProIndex; a clip's transition finds its entry by type alone. */
    @Test
    public void transitionsSplitAtTheFirstPaidEntry() {
        TransManager trans = TransManager.getInstance(app);
        assertEquals(18, trans.getCount());
        // Of the 18 transitions, indices 0 to 11 are free and index 12 is the first with a buy
        // material, which is what getProIndex reports.
        assertEquals(12, trans.getProIndex());
        assertNull(trans.getRes(11).getBuyMaterial());
        assertNotNull(trans.getRes(12).getBuyMaterial());

        TransRes clipTransition = new TransRes();
        // This TransRes is new and has only its type set, yet it equals the catalogue entry at 14.
        // Equality therefore follows the transition type, not the instance or its icons.
        clipTransition.setVideoTransType(GPUFilterType.MOSAIC);
        assertEquals(14, indexOf(trans, clipTransition));
        assertTrue(trans.contains(clipTransition));
        assertNotNull(((TransRes) trans.getRes(14)).getSelectedIcon());
    }

    @Test
    public void blendModeIndexFallsBackToOriginal() {
        BlendMananger blends = BlendMananger.getInstance(app);
        assertEquals(10, blends.getCount());
        assertEquals(8, blends.getIndexOfBlendModel(GLBlendMode.SCREEN));
        // SCREEN is entry 8 of 10, and a clip with no blend mode (null) maps to entry 0.
        assertEquals(0, blends.getIndexOfBlendModel(null));
    }

    /** The sticker groups list their asset folders; gif stickers pair icon i with gif i. */
    @Test
    public void stickerGroupsListTheirAssetFolders() {
        StickerMenuManager menu = StickerMenuManager.getInstance(app);
        assertEquals(8, menu.getCount());
        VideoStickerManager emoji = menu.getRes(0).getStickerManager();
        assertEquals(3, emoji.getCount());
        ImgStickerRes sticker = (ImgStickerRes) emoji.getRes(0);
        // Image stickers keep an asset path under the group's folder; entry 0 is emoji_01.png.
        assertEquals("stickers/emoji/emoji_01.png", sticker.getImageFileName());
        assertNotNull(sticker.getIconBitmap());

        VideoStickerManager phone = menu.getRes(2).getStickerManager();
        assertEquals(3, phone.getCount());
        GifStickerRes gif = (GifStickerRes) phone.getRes(1);
        assertEquals("phone_1", gif.getName());
        // Gif names count from 0 and icon files from 01, so the entry named phone_1, at index 1,
        // uses phone_02.png.
        assertEquals("stickers/phone/icon/phone_02.png", gif.getIconFileName());
        assertNotNull(gif.getIconBitmap());
    }

    /** Group and sound names come from the string ids the menu writes as numbers. */
    @Test
    public void audioEffectGroupsNameTheirSounds() {
        AudioEffectMenuManager menu = AudioEffectMenuManager.getInstance(app);
        assertEquals(5, menu.getCount());
        // Expected sound counts per group in menu order: 10 in the first group and 8 in each of
        // the other four.
        int[] sounds = {10, 8, 8, 8, 8};
        for (int i = 0; i < 5; i++) {
            AudioEffectGroupRes group = (AudioEffectGroupRes) menu.getRes(i);
            assertEquals(sounds[i], group.getAudioEffectManager().getCount());
            assertNotNull(group.getSelectIconBitmap());
        }
        AudioEffectGroupRes animal = (AudioEffectGroupRes) menu.getRes(2);
        assertEquals("Animal", animal.getName());
        MusicRes dog = (MusicRes) animal.getAudioEffectManager().getRes(0);
        assertEquals("Dog", dog.getName());
        // Each sound keeps its asset path, so the file can be opened for playback; here it is the
        // first file in the animal folder.
        assertEquals("audio_effects/animal/audio/01.mp3", dog.getMusicAssetsPath());
    }

    /** Every icon the catalogues list is in the assets, and so is every bundled track. */
    @Test
    public void everyListedAssetLoads() throws IOException {
        // Every manager whose entries show an icon in a picker. The nested loop decodes each
        // entry's icon and uses the entry's name as the failure message, so a missing asset is
        // named in the report.
        WBManager[] managers = {EffectItemMananger.getInstance(app), FilterItemMananger.getInstance(app),
                TransManager.getInstance(app), BlendMananger.getInstance(app), PhotoAnimManager.getInstance(app),
                BaseTextAnimManager.getInstance(app), BgImageManager.getInstance(app),
                TextureItemManager.getInstance(app), TextureItemMananger.getInstance(app),
                StickerMenuManager.getInstance(app), AudioEffectMenuManager.getInstance(app)};
        for (WBManager manager : managers) {
            for (int i = 0; i < manager.getCount(); i++) {
                assertNotNull(manager.getRes(i).getName(), manager.getRes(i).getIconBitmap());
            }
        }
        // MusicManager is taken without a context. Each of its 17 tracks is opened from the assets
        // and closed at once, so a missing file fails the test with IOException.
        MusicManager music = MusicManager.getInstance();
        assertEquals(17, music.getCount());
        for (MusicRes track : music.getResList()) {
            app.getAssets().open(track.getMusicAssetsPath()).close();
        }
    }

    /**
     * Linear scan from index 0 that returns the first entry equal to res, or -1 when none matches.
     */
    private static int indexOf(WBManager manager, Object res) {
        for (int i = 0; i < manager.getCount(); i++) {
            if (manager.getRes(i).equals(res)) {
                return i;
            }
        }
        return -1;
    }
}
