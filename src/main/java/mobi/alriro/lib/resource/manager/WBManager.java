package mobi.alriro.lib.resource.manager;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sticker.manager.StickerManager;

/**
 * A catalogue of resources, reached by position or by name.
 */
public interface WBManager extends StickerManager {

    int getCount();

    WBRes getRes(int index);

    WBRes getRes(String name);

    boolean isRes(String name);

    /**
     * Whether one of the entries equals res.
     */
    default boolean contains(WBRes res) {
        for (int i = 0; i < getCount(); i++) {
            if (getRes(i).equals(res)) {
                return true;
            }
        }
        return false;
    }
}
