/*
 * Builds a fixed in-memory catalogue of 100 transition clips and shares it through one lazily
 * created instance. getInstance creates the object on its first call. The private constructor then
 * fills the list in twelve consecutive groups, and each entry pairs an id and a label with a clip
 * path, a preview clip path and an icon path. getCount reports the list size through the WBManager
 * interface. The entries themselves are reached only through getResList, because the interface
 * lookups by index and by name return fixed values. Every caller shares the same list for as long
 * as the static field holds the instance.
 */
package com.fentalix.mediafilemanage.resource;

import android.content.Context;

import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Only part of WBManager is implemented. The count is real, but getRes and isRes return constants,
 * so code that treats this object as a generic WBManager sees 100 entries and gets null for every
 * lookup.
 */
public class TransitionManager implements WBManager {

  /**
   * The list is initialized at its declaration, which Java runs before the constructor body, so it
   * already exists when the constructor's add calls start. List order is the order of those add
   * calls, and the indexes seen through getResList follow it. Inserting an entry in the middle
   * shifts the index of every entry after it.
   */
  private List<MediaItemInfoHolder> resList = new ArrayList<>();

  /**
   * Holds the one shared instance once getInstance has run. Nothing in this class resets it, so it
   * stays set for as long as the class stays loaded.
   */
  private static TransitionManager itemManager;

  /**
   * Every call after the first returns the same instance. Only the Context passed on the first
   * call is used to build the entries, and a Context passed later is ignored, so all holders keep
   * the first caller's Context.
   */
  public static TransitionManager getInstance(Context context) {
    // A null field means the catalogue has not been built yet. Once the field is set, this branch
    // is skipped and the 100 holders are never rebuilt, even when a different Context is passed.
    if (null == itemManager) {
      itemManager = new TransitionManager(context);
    }
    return itemManager;
  }

  /**
   * Private, so getInstance is the only way to build the catalogue. After the Context, every add
   * passes the same shape: the fixed string "transition", an id, a display label, a lowercase key
   * equal to the id without its two-digit suffix, and then three paths under /mp4, /preview_video
   * and /icon built from that key and suffix. For example, id christmas_01 pairs with
   * /mp4/christmas_01.mp4, /preview_video/christmas_preview_01.mp4 and
   * /icon/christmas_icon_01.png.
   */
  private TransitionManager(Context context) {
    // Christmas group: 13 entries numbered 01 to 13, at list indexes 0 to 12.
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_01", "Christmas", "christmas", "/mp4/christmas_01.mp4", "/preview_video/christmas_preview_01.mp4", "/icon/christmas_icon_01.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_02", "Christmas", "christmas", "/mp4/christmas_02.mp4", "/preview_video/christmas_preview_02.mp4", "/icon/christmas_icon_02.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_03", "Christmas", "christmas", "/mp4/christmas_03.mp4", "/preview_video/christmas_preview_03.mp4", "/icon/christmas_icon_03.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_04", "Christmas", "christmas", "/mp4/christmas_04.mp4", "/preview_video/christmas_preview_04.mp4", "/icon/christmas_icon_04.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_05", "Christmas", "christmas", "/mp4/christmas_05.mp4", "/preview_video/christmas_preview_05.mp4", "/icon/christmas_icon_05.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_06", "Christmas", "christmas", "/mp4/christmas_06.mp4", "/preview_video/christmas_preview_06.mp4", "/icon/christmas_icon_06.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_07", "Christmas", "christmas", "/mp4/christmas_07.mp4", "/preview_video/christmas_preview_07.mp4", "/icon/christmas_icon_07.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_08", "Christmas", "christmas", "/mp4/christmas_08.mp4", "/preview_video/christmas_preview_08.mp4", "/icon/christmas_icon_08.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_09", "Christmas", "christmas", "/mp4/christmas_09.mp4", "/preview_video/christmas_preview_09.mp4", "/icon/christmas_icon_09.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_10", "Christmas", "christmas", "/mp4/christmas_10.mp4", "/preview_video/christmas_preview_10.mp4", "/icon/christmas_icon_10.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_11", "Christmas", "christmas", "/mp4/christmas_11.mp4", "/preview_video/christmas_preview_11.mp4", "/icon/christmas_icon_11.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_12", "Christmas", "christmas", "/mp4/christmas_12.mp4", "/preview_video/christmas_preview_12.mp4", "/icon/christmas_icon_12.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "christmas_13", "Christmas", "christmas", "/mp4/christmas_13.mp4", "/preview_video/christmas_preview_13.mp4", "/icon/christmas_icon_13.png"));
    // Popular group: 9 entries at indexes 13 to 21.
    resList.add(new MediaItemInfoHolder(context, "transition", "popular_01", "Popular", "popular", "/mp4/popular_01.mp4", "/preview_video/popular_preview_01.mp4", "/icon/popular_icon_01.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "popular_02", "Popular", "popular", "/mp4/popular_02.mp4", "/preview_video/popular_preview_02.mp4", "/icon/popular_icon_02.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "popular_03", "Popular", "popular", "/mp4/popular_03.mp4", "/preview_video/popular_preview_03.mp4", "/icon/popular_icon_03.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "popular_04", "Popular", "popular", "/mp4/popular_04.mp4", "/preview_video/popular_preview_04.mp4", "/icon/popular_icon_04.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "popular_05", "Popular", "popular", "/mp4/popular_05.mp4", "/preview_video/popular_preview_05.mp4", "/icon/popular_icon_05.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "popular_06", "Popular", "popular", "/mp4/popular_06.mp4", "/preview_video/popular_preview_06.mp4", "/icon/popular_icon_06.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "popular_07", "Popular", "popular", "/mp4/popular_07.mp4", "/preview_video/popular_preview_07.mp4", "/icon/popular_icon_07.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "popular_08", "Popular", "popular", "/mp4/popular_08.mp4", "/preview_video/popular_preview_08.mp4", "/icon/popular_icon_08.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "popular_09", "Popular", "popular", "/mp4/popular_09.mp4", "/preview_video/popular_preview_09.mp4", "/icon/popular_icon_09.png"));
    // Funny group: 6 entries at indexes 22 to 27.
    resList.add(new MediaItemInfoHolder(context, "transition", "funny_01", "Funny", "funny", "/mp4/funny_01.mp4", "/preview_video/funny_preview_01.mp4", "/icon/funny_icon_01.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "funny_02", "Funny", "funny", "/mp4/funny_02.mp4", "/preview_video/funny_preview_02.mp4", "/icon/funny_icon_02.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "funny_03", "Funny", "funny", "/mp4/funny_03.mp4", "/preview_video/funny_preview_03.mp4", "/icon/funny_icon_03.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "funny_04", "Funny", "funny", "/mp4/funny_04.mp4", "/preview_video/funny_preview_04.mp4", "/icon/funny_icon_04.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "funny_05", "Funny", "funny", "/mp4/funny_05.mp4", "/preview_video/funny_preview_05.mp4", "/icon/funny_icon_05.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "funny_06", "Funny", "funny", "/mp4/funny_06.mp4", "/preview_video/funny_preview_06.mp4", "/icon/funny_icon_06.png"));
    // The label here contains a space ("Famous Scene"), while the key and paths use famous_scene.
    // The group has 11 entries at indexes 28 to 38.
    resList.add(new MediaItemInfoHolder(context, "transition", "famous_scene_01", "Famous Scene", "famous_scene", "/mp4/famous_scene_01.mp4", "/preview_video/famous_scene_preview_01.mp4", "/icon/famous_scene_icon_01.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "famous_scene_02", "Famous Scene", "famous_scene", "/mp4/famous_scene_02.mp4", "/preview_video/famous_scene_preview_02.mp4", "/icon/famous_scene_icon_02.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "famous_scene_03", "Famous Scene", "famous_scene", "/mp4/famous_scene_03.mp4", "/preview_video/famous_scene_preview_03.mp4", "/icon/famous_scene_icon_03.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "famous_scene_04", "Famous Scene", "famous_scene", "/mp4/famous_scene_04.mp4", "/preview_video/famous_scene_preview_04.mp4", "/icon/famous_scene_icon_04.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "famous_scene_05", "Famous Scene", "famous_scene", "/mp4/famous_scene_05.mp4", "/preview_video/famous_scene_preview_05.mp4", "/icon/famous_scene_icon_05.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "famous_scene_06", "Famous Scene", "famous_scene", "/mp4/famous_scene_06.mp4", "/preview_video/famous_scene_preview_06.mp4", "/icon/famous_scene_icon_06.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "famous_scene_07", "Famous Scene", "famous_scene", "/mp4/famous_scene_07.mp4", "/preview_video/famous_scene_preview_07.mp4", "/icon/famous_scene_icon_07.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "famous_scene_08", "Famous Scene", "famous_scene", "/mp4/famous_scene_08.mp4", "/preview_video/famous_scene_preview_08.mp4", "/icon/famous_scene_icon_08.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "famous_scene_09", "Famous Scene", "famous_scene", "/mp4/famous_scene_09.mp4", "/preview_video/famous_scene_preview_09.mp4", "/icon/famous_scene_icon_09.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "famous_scene_10", "Famous Scene", "famous_scene", "/mp4/famous_scene_10.mp4", "/preview_video/famous_scene_preview_10.mp4", "/icon/famous_scene_icon_10.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "famous_scene_11", "Famous Scene", "famous_scene", "/mp4/famous_scene_11.mp4", "/preview_video/famous_scene_preview_11.mp4", "/icon/famous_scene_icon_11.png"));
    // Green Screen group: 9 entries at indexes 39 to 47. It splits its label and key the same way
    // as the group above.
    resList.add(new MediaItemInfoHolder(context, "transition", "green_screen_01", "Green Screen", "green_screen", "/mp4/green_screen_01.mp4", "/preview_video/green_screen_preview_01.mp4", "/icon/green_screen_icon_01.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "green_screen_02", "Green Screen", "green_screen", "/mp4/green_screen_02.mp4", "/preview_video/green_screen_preview_02.mp4", "/icon/green_screen_icon_02.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "green_screen_03", "Green Screen", "green_screen", "/mp4/green_screen_03.mp4", "/preview_video/green_screen_preview_03.mp4", "/icon/green_screen_icon_03.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "green_screen_04", "Green Screen", "green_screen", "/mp4/green_screen_04.mp4", "/preview_video/green_screen_preview_04.mp4", "/icon/green_screen_icon_04.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "green_screen_05", "Green Screen", "green_screen", "/mp4/green_screen_05.mp4", "/preview_video/green_screen_preview_05.mp4", "/icon/green_screen_icon_05.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "green_screen_06", "Green Screen", "green_screen", "/mp4/green_screen_06.mp4", "/preview_video/green_screen_preview_06.mp4", "/icon/green_screen_icon_06.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "green_screen_07", "Green Screen", "green_screen", "/mp4/green_screen_07.mp4", "/preview_video/green_screen_preview_07.mp4", "/icon/green_screen_icon_07.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "green_screen_08", "Green Screen", "green_screen", "/mp4/green_screen_08.mp4", "/preview_video/green_screen_preview_08.mp4", "/icon/green_screen_icon_08.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "green_screen_09", "Green Screen", "green_screen", "/mp4/green_screen_09.mp4", "/preview_video/green_screen_preview_09.mp4", "/icon/green_screen_icon_09.png"));
    // Love group: 6 entries at indexes 48 to 53.
    resList.add(new MediaItemInfoHolder(context, "transition", "love_01", "Love", "love", "/mp4/love_01.mp4", "/preview_video/love_preview_01.mp4", "/icon/love_icon_01.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "love_02", "Love", "love", "/mp4/love_02.mp4", "/preview_video/love_preview_02.mp4", "/icon/love_icon_02.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "love_03", "Love", "love", "/mp4/love_03.mp4", "/preview_video/love_preview_03.mp4", "/icon/love_icon_03.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "love_04", "Love", "love", "/mp4/love_04.mp4", "/preview_video/love_preview_04.mp4", "/icon/love_icon_04.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "love_05", "Love", "love", "/mp4/love_05.mp4", "/preview_video/love_preview_05.mp4", "/icon/love_icon_05.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "love_06", "Love", "love", "/mp4/love_06.mp4", "/preview_video/love_preview_06.mp4", "/icon/love_icon_06.png"));
    // Load group: 6 entries at indexes 54 to 59.
    resList.add(new MediaItemInfoHolder(context, "transition", "load_01", "Load", "load", "/mp4/load_01.mp4", "/preview_video/load_preview_01.mp4", "/icon/load_icon_01.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "load_02", "Load", "load", "/mp4/load_02.mp4", "/preview_video/load_preview_02.mp4", "/icon/load_icon_02.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "load_03", "Load", "load", "/mp4/load_03.mp4", "/preview_video/load_preview_03.mp4", "/icon/load_icon_03.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "load_04", "Load", "load", "/mp4/load_04.mp4", "/preview_video/load_preview_04.mp4", "/icon/load_icon_04.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "load_05", "Load", "load", "/mp4/load_05.mp4", "/preview_video/load_preview_05.mp4", "/icon/load_icon_05.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "load_06", "Load", "load", "/mp4/load_06.mp4", "/preview_video/load_preview_06.mp4", "/icon/load_icon_06.png"));
    // No Signal group: 6 entries at indexes 60 to 65. The spaced label maps to the underscore key
    // no_signal.
    resList.add(new MediaItemInfoHolder(context, "transition", "no_signal_01", "No Signal", "no_signal", "/mp4/no_signal_01.mp4", "/preview_video/no_signal_preview_01.mp4", "/icon/no_signal_icon_01.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "no_signal_02", "No Signal", "no_signal", "/mp4/no_signal_02.mp4", "/preview_video/no_signal_preview_02.mp4", "/icon/no_signal_icon_02.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "no_signal_03", "No Signal", "no_signal", "/mp4/no_signal_03.mp4", "/preview_video/no_signal_preview_03.mp4", "/icon/no_signal_icon_03.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "no_signal_04", "No Signal", "no_signal", "/mp4/no_signal_04.mp4", "/preview_video/no_signal_preview_04.mp4", "/icon/no_signal_icon_04.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "no_signal_05", "No Signal", "no_signal", "/mp4/no_signal_05.mp4", "/preview_video/no_signal_preview_05.mp4", "/icon/no_signal_icon_05.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "no_signal_06", "No Signal", "no_signal", "/mp4/no_signal_06.mp4", "/preview_video/no_signal_preview_06.mp4", "/icon/no_signal_icon_06.png"));
    // Countdown group: 6 entries at indexes 66 to 71. Unlike every other group, its icon paths end
    // in .webp rather than .png, so code that derives or checks the icon extension cannot assume
    // .png.
    resList.add(new MediaItemInfoHolder(context, "transition", "countdown_01", "Countdown", "countdown", "/mp4/countdown_01.mp4", "/preview_video/countdown_preview_01.mp4", "/icon/countdown_icon_01.webp"));
    resList.add(new MediaItemInfoHolder(context, "transition", "countdown_02", "Countdown", "countdown", "/mp4/countdown_02.mp4", "/preview_video/countdown_preview_02.mp4", "/icon/countdown_icon_02.webp"));
    resList.add(new MediaItemInfoHolder(context, "transition", "countdown_03", "Countdown", "countdown", "/mp4/countdown_03.mp4", "/preview_video/countdown_preview_03.mp4", "/icon/countdown_icon_03.webp"));
    resList.add(new MediaItemInfoHolder(context, "transition", "countdown_04", "Countdown", "countdown", "/mp4/countdown_04.mp4", "/preview_video/countdown_preview_04.mp4", "/icon/countdown_icon_04.webp"));
    resList.add(new MediaItemInfoHolder(context, "transition", "countdown_05", "Countdown", "countdown", "/mp4/countdown_05.mp4", "/preview_video/countdown_preview_05.mp4", "/icon/countdown_icon_05.webp"));
    resList.add(new MediaItemInfoHolder(context, "transition", "countdown_06", "Countdown", "countdown", "/mp4/countdown_06.mp4", "/preview_video/countdown_preview_06.mp4", "/icon/countdown_icon_06.webp"));
    // Time group: 16 entries at indexes 72 to 87. The numbers run 01 to 04 and then 06 to 17, so
    // from time_06 on, the suffix is one higher than the entry's 1-based position in the group.
    // For example, time_06 is the fifth Time entry and sits at index 76.
    resList.add(new MediaItemInfoHolder(context, "transition", "time_01", "Time", "time", "/mp4/time_01.mp4", "/preview_video/time_preview_01.mp4", "/icon/time_icon_01.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_02", "Time", "time", "/mp4/time_02.mp4", "/preview_video/time_preview_02.mp4", "/icon/time_icon_02.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_03", "Time", "time", "/mp4/time_03.mp4", "/preview_video/time_preview_03.mp4", "/icon/time_icon_03.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_04", "Time", "time", "/mp4/time_04.mp4", "/preview_video/time_preview_04.mp4", "/icon/time_icon_04.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_06", "Time", "time", "/mp4/time_06.mp4", "/preview_video/time_preview_06.mp4", "/icon/time_icon_06.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_07", "Time", "time", "/mp4/time_07.mp4", "/preview_video/time_preview_07.mp4", "/icon/time_icon_07.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_08", "Time", "time", "/mp4/time_08.mp4", "/preview_video/time_preview_08.mp4", "/icon/time_icon_08.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_09", "Time", "time", "/mp4/time_09.mp4", "/preview_video/time_preview_09.mp4", "/icon/time_icon_09.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_10", "Time", "time", "/mp4/time_10.mp4", "/preview_video/time_preview_10.mp4", "/icon/time_icon_10.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_11", "Time", "time", "/mp4/time_11.mp4", "/preview_video/time_preview_11.mp4", "/icon/time_icon_11.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_12", "Time", "time", "/mp4/time_12.mp4", "/preview_video/time_preview_12.mp4", "/icon/time_icon_12.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_13", "Time", "time", "/mp4/time_13.mp4", "/preview_video/time_preview_13.mp4", "/icon/time_icon_13.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_14", "Time", "time", "/mp4/time_14.mp4", "/preview_video/time_preview_14.mp4", "/icon/time_icon_14.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_15", "Time", "time", "/mp4/time_15.mp4", "/preview_video/time_preview_15.mp4", "/icon/time_icon_15.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_16", "Time", "time", "/mp4/time_16.mp4", "/preview_video/time_preview_16.mp4", "/icon/time_icon_16.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "time_17", "Time", "time", "/mp4/time_17.mp4", "/preview_video/time_preview_17.mp4", "/icon/time_icon_17.png"));
    // End group: 6 entries at indexes 88 to 93.
    resList.add(new MediaItemInfoHolder(context, "transition", "end_01", "End", "end", "/mp4/end_01.mp4", "/preview_video/end_preview_01.mp4", "/icon/end_icon_01.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "end_02", "End", "end", "/mp4/end_02.mp4", "/preview_video/end_preview_02.mp4", "/icon/end_icon_02.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "end_03", "End", "end", "/mp4/end_03.mp4", "/preview_video/end_preview_03.mp4", "/icon/end_icon_03.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "end_04", "End", "end", "/mp4/end_04.mp4", "/preview_video/end_preview_04.mp4", "/icon/end_icon_04.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "end_05", "End", "end", "/mp4/end_05.mp4", "/preview_video/end_preview_05.mp4", "/icon/end_icon_05.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "end_06", "End", "end", "/mp4/end_06.mp4", "/preview_video/end_preview_06.mp4", "/icon/end_icon_06.png"));
    // Emoji group: the last 6 entries, at indexes 94 to 99, bringing the total to 100. Adding new
    // entries after this group leaves every existing index unchanged.
    resList.add(new MediaItemInfoHolder(context, "transition", "emoji_01", "Emoji", "emoji", "/mp4/emoji_01.mp4", "/preview_video/emoji_preview_01.mp4", "/icon/emoji_icon_01.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "emoji_02", "Emoji", "emoji", "/mp4/emoji_02.mp4", "/preview_video/emoji_preview_02.mp4", "/icon/emoji_icon_02.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "emoji_03", "Emoji", "emoji", "/mp4/emoji_03.mp4", "/preview_video/emoji_preview_03.mp4", "/icon/emoji_icon_03.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "emoji_04", "Emoji", "emoji", "/mp4/emoji_04.mp4", "/preview_video/emoji_preview_04.mp4", "/icon/emoji_icon_04.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "emoji_05", "Emoji", "emoji", "/mp4/emoji_05.mp4", "/preview_video/emoji_preview_05.mp4", "/icon/emoji_icon_05.png"));
    resList.add(new MediaItemInfoHolder(context, "transition", "emoji_06", "Emoji", "emoji", "/mp4/emoji_06.mp4", "/preview_video/emoji_preview_06.mp4", "/icon/emoji_icon_06.png"));
  }

  /**
   * The total is 13+9+6+11+9+6+6+6+6+16+6+6 = 100, which is what this method reports right after
   * construction.
   */
  @Override
  public int getCount() {
    // Reads the shared list's current size rather than a stored number. If a caller adds or
    // removes entries through the list from getResList, the count returned here changes to match.
    return resList.size();
  }

  /**
   * Ignores the index and returns null for every value, including 0 to 99 where entries exist. A
   * caller that needs an entry by position must index into getResList instead.
   */
  @Override
  public WBRes getRes(int i) {
    return null;
  }

  /**
   * Returns null for any string, including ids such as christmas_01 that the constructor adds. A
   * lookup by id therefore has to search getResList and compare each entry itself.
   */
  @Override
  public WBRes getRes(String s) {
    return null;
  }

  /**
   * Answers false for every string, so a membership test through this method finds no match even
   * for ids that are in the list.
   */
  @Override
  public boolean isRes(String s) {
    return false;
  }

  /**
   * Returns the list field itself rather than a copy. Callers read the same 100 entries in
   * constructor order, and any change they make is seen by getCount and by every other caller of
   * getInstance.
   */
  public List<MediaItemInfoHolder> getResList() {
    return resList;
  }
}
