/*
 * Checks that the sound effect assets are copied into the app's files directory, mirroring their
 * asset paths, and that the version stored under "audio_effect_change_key" decides when a copy
 * happens. The first test starts HomeActivity and waits until the stored version is 4, which is
 * the value expected after a full copy. The other tests call AssetCopier.copyAssets directly and
 * change the stored version or the files by hand. ShadowAssetDirs is installed as a Robolectric
 * shadow for all of them.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import biz.renvania.videoeditor.maker.picslide.activity.HomeActivity;
import biz.renvania.videoeditor.maker.picslide.testing.ShadowAssetDirs;
import util.PrefsUtil;

/** The built-in sound effects are played from the app's files, copied there from the assets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetDirs.class)
public class AssetCopierTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private byte[] asset(String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void theFirstStartCopiesEverySoundEffect() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Polls up to 250 times at 20 ms, about five seconds; a timeout does not fail here, but
        // the byte comparisons below do.
        for (int i = 0; i < 250 && PrefsUtil.getInt(context, "TAG", "audio_effect_change_key") != 4; i++) {
            Thread.sleep(20);
        }
        int copied = 0;
        // Walks each group under audio_effects and each file in its audio folder, comparing the
        // asset with the file at the same relative path under the files directory.
        for (String group : context.getAssets().list("audio_effects")) {
            for (String name : context.getAssets().list("audio_effects/" + group + "/audio")) {
                String path = "audio_effects/" + group + "/audio/" + name;
                assertArrayEquals(path, asset(path), Files.readAllBytes(new File(context.getFilesDir(), path).toPath()));
                copied++;
            }
        }
        // Stops the test from passing when no assets are listed at all.
        assertTrue(copied > 0);
    }

    @Test
    public void copiesAgainOnlyWhenTheStoredVersionDiffers() throws Exception {
        String path = "audio_effects/game/audio/01.mp3";
        AssetCopier.copyAssets(context);
        File copy = new File(context.getFilesDir(), path);
        // Three stray bytes show whether a later copy rewrote the file.
        Files.write(copy.toPath(), new byte[]{1, 2, 3});

        AssetCopier.copyAssets(context);
        // The stored version has not changed, so the copy is skipped and the file is still 3
        // bytes.
        assertEquals(3, copy.length());

        // Any stored version other than the current one forces a new copy.
        PrefsUtil.putInt(context, "TAG", "audio_effect_change_key", 3);
        AssetCopier.copyAssets(context);
        assertArrayEquals(asset(path), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aFailedCopyKeepsTheVersionForTheNextStart() throws Exception {
        // A directory where the file must go makes writing that file fail.
        assertTrue(new File(context.getFilesDir(), "audio_effects/game/audio/01.mp3/x").mkdirs());
        AssetCopier.copyAssets(context);
        // Since the version was not stored, the next start tries the copy again.
        assertNotEquals(4, PrefsUtil.getInt(context, "TAG", "audio_effect_change_key"));
    }
}
