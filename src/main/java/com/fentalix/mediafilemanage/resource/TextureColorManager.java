/*
 * Holds one shared in-memory list of texture items that a picker can show: twenty-four solid
 * colours followed by sixteen gradients, each built from fixed strings when the single instance is
 * first requested. getInstance creates that instance lazily and returns the same object on every
 * later call, so the list is filled only once per process. The WBManager lookups by index or by
 * name all return null and isRes always answers false, so the items are reached through
 * getResList, with getCount giving the list size.
 */
package com.fentalix.mediafilemanage.resource;

import android.content.Context;

import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextureColorManager implements WBManager {
    /**
     * Lazily created single instance; getInstance sets it once and never replaces it.
     */
    private static TextureColorManager itemManager;
    /**
     * Filled once by the constructor with forty items, in the order they are added.
     */
    private List<MediaItemInfoHolder> resList = new ArrayList<>();

    /**
     * Only the context passed on the first call is used to build the items; contexts passed later
     * are ignored because the instance already exists.
     */
    public static TextureColorManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextureColorManager(context);
        }
        return itemManager;
    }

    /**
     * Each item gets the context, the category "texture", a numbered id, a label, a lower-case
     * group key, a path under /original and a path under /icon, where both paths reuse the
     * two-digit number of the id.
     */
    private TextureColorManager(Context context){
            // Colour entries: ids color01 to color24, label "Color", group "color"; for example
            // color05 uses /original/color_05.png and /icon/color_icon_05.png.
            resList.add(new MediaItemInfoHolder(context,"texture","color01","Color","color","/original/color_01.png","/icon/color_icon_01.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color02","Color","color","/original/color_02.png","/icon/color_icon_02.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color03","Color","color","/original/color_03.png","/icon/color_icon_03.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color04","Color","color","/original/color_04.png","/icon/color_icon_04.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color05","Color","color","/original/color_05.png","/icon/color_icon_05.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color06","Color","color","/original/color_06.png","/icon/color_icon_06.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color07","Color","color","/original/color_07.png","/icon/color_icon_07.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color08","Color","color","/original/color_08.png","/icon/color_icon_08.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color09","Color","color","/original/color_09.png","/icon/color_icon_09.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color10","Color","color","/original/color_10.png","/icon/color_icon_10.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color11","Color","color","/original/color_11.png","/icon/color_icon_11.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color12","Color","color","/original/color_12.png","/icon/color_icon_12.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color13","Color","color","/original/color_13.png","/icon/color_icon_13.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color14","Color","color","/original/color_14.png","/icon/color_icon_14.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color15","Color","color","/original/color_15.png","/icon/color_icon_15.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color16","Color","color","/original/color_16.png","/icon/color_icon_16.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color17","Color","color","/original/color_17.png","/icon/color_icon_17.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color18","Color","color","/original/color_18.png","/icon/color_icon_18.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color19","Color","color","/original/color_19.png","/icon/color_icon_19.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color20","Color","color","/original/color_20.png","/icon/color_icon_20.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color21","Color","color","/original/color_21.png","/icon/color_icon_21.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color22","Color","color","/original/color_22.png","/icon/color_icon_22.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color23","Color","color","/original/color_23.png","/icon/color_icon_23.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","color24","Color","color","/original/color_24.png","/icon/color_icon_24.png"));
            // Gradient entries follow the colours, so they sit at list indices 24 to 39; for
            // example gradient01 is at index 24 and uses /original/gradient_01.png.
            resList.add(new MediaItemInfoHolder(context,"texture","gradient01","Gradient","gradient","/original/gradient_01.png","/icon/gradient_icon_01.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient02","Gradient","gradient","/original/gradient_02.png","/icon/gradient_icon_02.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient03","Gradient","gradient","/original/gradient_03.png","/icon/gradient_icon_03.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient04","Gradient","gradient","/original/gradient_04.png","/icon/gradient_icon_04.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient05","Gradient","gradient","/original/gradient_05.png","/icon/gradient_icon_05.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient06","Gradient","gradient","/original/gradient_06.png","/icon/gradient_icon_06.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient07","Gradient","gradient","/original/gradient_07.png","/icon/gradient_icon_07.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient08","Gradient","gradient","/original/gradient_08.png","/icon/gradient_icon_08.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient09","Gradient","gradient","/original/gradient_09.png","/icon/gradient_icon_09.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient10","Gradient","gradient","/original/gradient_10.png","/icon/gradient_icon_10.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient11","Gradient","gradient","/original/gradient_11.png","/icon/gradient_icon_11.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient12","Gradient","gradient","/original/gradient_12.png","/icon/gradient_icon_12.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient13","Gradient","gradient","/original/gradient_13.png","/icon/gradient_icon_13.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient14","Gradient","gradient","/original/gradient_14.png","/icon/gradient_icon_14.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient15","Gradient","gradient","/original/gradient_15.png","/icon/gradient_icon_15.png"));
            resList.add(new MediaItemInfoHolder(context,"texture","gradient16","Gradient","gradient","/original/gradient_16.png","/icon/gradient_icon_16.png"));
        }

    @Override
    public WBRes getRes(int idx) {
        // Returns null for every index, so an item cannot be fetched through this method; use
        // getResList().get(idx) instead.
        return null;
    }

    @Override
    public WBRes getRes(String name) {
        // Returns null for every name, including the ids such as "color01" that the list holds.
        return null;
    }

    @Override
    public int getCount() {
        // Reports the list size, which is 40 after construction unless a caller has changed the
        // list returned by getResList.
        return resList.size();
    }

    public List<MediaItemInfoHolder> getResList() {
        // Returns the field itself, not a copy, so any change a caller makes shows up in getCount
        // and in every later getResList call.
        return resList;
    }

    @Override
    public boolean isRes(String cat) {
        // Answers false for any category, including "texture", which every item in the list uses.
        return false;
    }
}
