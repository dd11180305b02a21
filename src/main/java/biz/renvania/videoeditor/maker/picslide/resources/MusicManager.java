/*
 * Builds a fixed in-memory catalogue of bundled music tracks and hands it out through one shared
 * instance. The first getInstance call runs the constructor, which creates each MusicRes through
 * initItem in a set order. That order makes list position the index used by getRes(int) and
 * getResList. Each track pairs an asset path under music/ with a native path under
 * HomeActivity.dir.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import biz.renvania.videoeditor.maker.picslide.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class MusicManager implements WBManager {
    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static MusicManager manager;
    private List<MusicRes> resList = new ArrayList<>();

    private MusicManager() {
        // HomeActivity.dir is read here only once, so native paths keep the value it held on the
        // first getInstance call. The length argument is written as seconds times 1000, so 30 *
        // 1000 passes 30000.
        initItem("Lucky day", "music/Lucky_Day.mp3", HomeActivity.dir + "Lucky_Day.mp3", 30 * 1000);
        initItem("On my way home ", "music/On_My_Way_Home.mp3", HomeActivity.dir + "On_My_Way_Home.mp3", 30 * 1000);
        initItem("The only girl", "music/The_Only_Girl.mp3", HomeActivity.dir + "The_Only_Girl.mp3", 28 * 1000);
        initItem("Bike rides", "music/bike_rides.mp3", HomeActivity.dir + "bike_rides.mp3", 31 * 1000);
        initItem("Floaters", "music/floaters.mp3", HomeActivity.dir + "floaters.mp3", 31 * 1000);
        initItem("Highway wildflowers", "music/highway_wildflowers.mp3", HomeActivity.dir + "highway_wildflowers.mp3", 32 * 1000);
        initItem("Shake", "music/shake.mp3", HomeActivity.dir + "shake.mp3", 46 * 1000);
        initItem("Popular music", "music/popular_music.mp3", HomeActivity.dir + "popular_music.mp3", 32 * 1000);
        initItem("Travel", "music/theme_travel_music.aac", HomeActivity.dir + "theme_travel_music.aac", 57 * 1000);
        initItem("Youth", "music/theme_youth_music.aac", HomeActivity.dir + "theme_youth_music.aac", 43 * 1000);
        initItem("Thuglife 1", "music/track1.mp3", HomeActivity.dir + "track1.mp3", 11 * 1000);
        initItem("Thuglife 2", "music/track2.mp3", HomeActivity.dir + "track2.mp3", 10 * 1000);

        initItem("All My Shuffling", "music/All_My_Shuffling.mp3", HomeActivity.dir + "All_My_Shuffling.mp3", 35 * 1000);
        initItem("Bumper Tag", "music/Bumper_Tag.mp3", HomeActivity.dir + "Bumper_Tag.mp3", 35 * 1000);
        initItem("Rag Time Time", "music/Rag_Time_Time.mp3", HomeActivity.dir + "Rag_Time_Time.mp3", 25 * 1000);
        initItem("Sandbox", "music/Sandbox.mp3", HomeActivity.dir + "Sandbox.mp3", 30 * 1000);
        initItem("Sunflower", "music/Sunflower.mp3", HomeActivity.dir + "Sunflower.mp3", 35 * 1000);
    }

    public static MusicManager getInstance() {
        if (manager == null) {
            manager = new MusicManager();
        }

        return manager;
    }

    /**
     * Fills a MusicRes with the given paths and length, gives every track the same author text,
     * and appends it to resList, so call order fixes each track's index.
     */
    private MusicRes initItem(String name, String assetspath, String nativePath, int totaltime) {
        MusicRes item = new MusicRes();
        item.setMusicName(name);
        item.setMusicAssetsPath(assetspath);
        item.setMusicNativePath(nativePath);
        item.setMusicTotalTime(totaltime);
        item.setMusicAuthor("From Youtube");

        resList.add(item);
        return item;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public boolean isRes(String s) {
        // Lookup by name is not supported: the answer is false for any string.
        return false;
    }

    @Override
    public WBRes getRes(String s) {
        // Returns null for any name; entries are reached by index.
        return null;
    }

    public List<MusicRes> getResList() {
        // Returns the live list itself, so a caller's changes alter what getCount and getRes(int)
        // report.
        return resList;
    }

    @Override
    public WBRes getRes(int i) {
        // An index outside 0 to getCount()-1 throws IndexOutOfBoundsException from ArrayList.get.
        return resList.get(i);
    }
}
