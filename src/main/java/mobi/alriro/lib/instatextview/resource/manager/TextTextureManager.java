/*
 * Builds twelve TextureRes entries once per process; each uses one assets file as both its icon
 * and its image. Entries are reachable only by index, because both lookups by name report nothing.
 */
package mobi.alriro.lib.instatextview.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * The text fill textures: the twelve tiled background textures, each its own icon.
 */
public class TextTextureManager implements WBManager {

    private static TextTextureManager manager;

    private final List<TextureRes> resList = new ArrayList<>();

    /**
     * Only the context of the first call is kept, in every entry; later calls ignore theirs.
     */
    public static TextTextureManager getInstance(Context context) {
        if (manager == null) {
            manager = new TextTextureManager(context);
        }
        return manager;
    }

    private TextTextureManager(Context context) {
        for (int i = 1; i <= 12; i++) {
            // For example, i = 3 gives texture/bg_texture_03.png. %02d pads to two digits, and
            // Locale.US keeps ASCII digits whatever the device locale.
            String path = String.format(Locale.US, "texture/bg_texture_%02d.png", i);
            TextureRes res = new TextureRes();
            res.setContext(context);
            // Names run texture1 to texture12 without padding, unlike the file names.
            res.setName("texture" + i);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName(path);
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName(path);
            resList.add(res);
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // Always null, so a texture cannot be found again by its name; isRes agrees by returning
        // false.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
