/*
 * Holds one process-wide list of five fonts identified by assets path. Lookups by index or by path
 * return the same FontRes objects. Each of those caches its Typeface, so a font compares equal by
 * identity across callers.
 */
package mobi.alriro.lib.instatextview.resource.manager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.FontRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * The text fonts in list order; index 0 is the default text font.
 */
public class FontManager implements WBManager {

    private static FontManager manager;

    private final List<FontRes> resList = new ArrayList<>();

    public static FontManager getInstance() {
        if (manager == null) {
            manager = new FontManager();
        }
        return manager;
    }

    /**
     * This order fixes the indexes. Index 0 is the default font, and inserting an entry shifts the
     * index of every font after it.
     */
    private FontManager() {
        resList.add(initItem("font/01_arial_bold.ttf"));
        resList.add(initItem("font/02_sans.ttf"));
        resList.add(initItem("font/03_serif.ttf"));
        resList.add(initItem("font/04_serif_bold_italic.ttf"));
        resList.add(initItem("font/05_mono.ttf"));
    }

    /**
     * Only the name is set here; FontRes loads the Typeface from this same path on first use.
     */
    private FontRes initItem(String path) {
        FontRes res = new FontRes();
        res.setName(path);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public FontRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * The font of this assets path, or null.
     */
    @Override
    public WBRes getRes(String name) {
        // Exact, case-sensitive match on the path, with the first match winning; a null name
        // matches nothing.
        for (FontRes res : resList) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
