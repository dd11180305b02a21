package biz.renvania.videoeditor.maker.picslide.testing;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Makes AssetManager.list behave as on a phone. Robolectric lists every file below the folder
 * ("game/audio/01.mp3"); Android lists the folder's direct entries ("game").
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class ShadowAssetDirs extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
        if (all == null) {
            return null;
        }
        Set<String> direct = new LinkedHashSet<>();
        for (String name : all) {
            int slash = name.indexOf('/');
            direct.add(slash < 0 ? name : name.substring(0, slash));
        }
        return direct.toArray(new String[0]);
    }
}
