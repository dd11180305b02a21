/*
 * Lists the text animations offered in the editor as twelve AnimTextRes entries, each tying a
 * display name and two asset icons to an AnimText class. The constructor builds all of them; the
 * instance is shared through getInstance, and callers then reach entries by position through
 * getCount and getRes(int).
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;

import com.fentalix.giphy.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.animtext.FallAnimText;
import mobi.alriro.animtext.HorTranAnimText;
import mobi.alriro.animtext.HypercolorAnimText;
import mobi.alriro.animtext.JumpAnimText;
import mobi.alriro.animtext.PopUpAnimText;
import mobi.alriro.animtext.RevealAnimText;
import mobi.alriro.animtext.ShakeAnimText;
import mobi.alriro.animtext.SkewAnimText;
import mobi.alriro.animtext.VerTranAnimText;
import mobi.alriro.animtext.ZoomAnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class BaseTextAnimManager implements WBManager {
    private static BaseTextAnimManager manager;
    private Context context;
    /**
     * Initialised at its declaration, so the list already exists when the constructor body starts
     * adding to it.
     */
    private List<AnimTextRes> resList = new ArrayList();

    /**
     * The context must be assigned before the first add, because iniAnimTextRes reads
     * this.context. Entry 0 is the localized "none" choice backed by DefaultAnimText. For entry n,
     * counting from 1, the normal icon is text_an_a<n>.webp and the selected icon is
     * text_an_b<n>.webp, so entry 12 (Reveal) uses text_an_a12 and text_an_b12. The other eleven
     * names are fixed English strings.
     */
    public BaseTextAnimManager(Context context) {
        this.context = context;
        this.resList.add(iniAnimTextRes(context.getString(R.string.none), "animtext/anim_icons/text_an_a1.webp", "animtext/anim_icons/text_an_b1.webp", DefaultAnimText.class));
        this.resList.add(iniAnimTextRes("Color", "animtext/anim_icons/text_an_a2.webp", "animtext/anim_icons/text_an_b2.webp", HypercolorAnimText.class));
        this.resList.add(iniAnimTextRes("Zoom", "animtext/anim_icons/text_an_a3.webp", "animtext/anim_icons/text_an_b3.webp", ZoomAnimText.class));
        this.resList.add(iniAnimTextRes("Shake", "animtext/anim_icons/text_an_a4.webp", "animtext/anim_icons/text_an_b4.webp", ShakeAnimText.class));
        this.resList.add(iniAnimTextRes("Pop Up", "animtext/anim_icons/text_an_a5.webp", "animtext/anim_icons/text_an_b5.webp", PopUpAnimText.class));
        this.resList.add(iniAnimTextRes("Skew", "animtext/anim_icons/text_an_a6.webp", "animtext/anim_icons/text_an_b6.webp", SkewAnimText.class));
        this.resList.add(iniAnimTextRes("Fader", "animtext/anim_icons/text_an_a7.webp", "animtext/anim_icons/text_an_b7.webp", FaderAnimText.class));
        this.resList.add(iniAnimTextRes("Fall", "animtext/anim_icons/text_an_a8.webp", "animtext/anim_icons/text_an_b8.webp", FallAnimText.class));
        this.resList.add(iniAnimTextRes("HorTran", "animtext/anim_icons/text_an_a9.webp", "animtext/anim_icons/text_an_b9.webp", HorTranAnimText.class));
        this.resList.add(iniAnimTextRes("VerTran", "animtext/anim_icons/text_an_a10.webp", "animtext/anim_icons/text_an_b10.webp", VerTranAnimText.class));
        this.resList.add(iniAnimTextRes("Jump", "animtext/anim_icons/text_an_a11.webp", "animtext/anim_icons/text_an_b11.webp", JumpAnimText.class));
        this.resList.add(iniAnimTextRes("Reveal", "animtext/anim_icons/text_an_a12.webp", "animtext/anim_icons/text_an_b12.webp", RevealAnimText.class));
    }

    /**
     * Caches the first instance built here and ignores later Context arguments. The public
     * constructor can still create separate instances outside this cache.
     */
    public static BaseTextAnimManager getInstance(Context context) {
        if (manager == null) {
            manager = new BaseTextAnimManager(context);
        }
        return manager;
    }

    /**
     * The class is stored, not instantiated here, so the animation object is made later by whoever
     * reads the resource.
     */
    private AnimTextRes iniAnimTextRes(String name, String iconPath, String selectedIconPath, Class<? extends AnimText> animClass) {
        AnimTextRes animTextRes = new AnimTextRes();
        animTextRes.setName(name);
        animTextRes.setContext(this.context);
        animTextRes.setAnimClass(animClass);
        animTextRes.setIconType(WBRes.LocationType.ASSERT);
        animTextRes.setIconFileName(iconPath);
        animTextRes.setSelectedIconPath(selectedIconPath);
        return animTextRes;
    }

    @Override // mobi.alriro.lib.resource.manager.WBManager
    public int getCount() {
        return this.resList.size();
    }

    @Override // mobi.alriro.lib.resource.manager.WBManager
    public WBRes getRes(int index) {
        // The index follows the constructor's add order, from 0 (none) to 11 (Reveal).
        return this.resList.get(index);
    }

    @Override // mobi.alriro.lib.resource.manager.WBManager
    public WBRes getRes(String name) {
        return null;
    }

    @Override // mobi.alriro.lib.resource.manager.WBManager
    public boolean isRes(String name) {
        return false;
    }
}
