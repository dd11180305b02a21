/*
 * Builds lists of sticker resources from the app's assets for one chosen sticker category and
 * hands them out by index through the WBManager interface. A category enum picks an asset
 * directory and a loader: still-image folders become ImgStickerRes entries, and animated folders
 * pair an icon file with an animation file to make a GifStickerRes or WebpStickerRes. Loading
 * happens either in the two-argument constructor or later through loadSticker on an instance whose
 * context is set, such as the shared one from getInstance. Every load appends to a single list, so
 * clearResList has to run before another category is loaded in its place.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;

import biz.renvania.videoeditor.maker.picslide.type.StickerTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import util.DensityUtil;

/**
 * Keeps the loaded resources in memory; getCount and getRes(int) read that same list, so index i
 * in a picker maps straight to the i-th loaded sticker.
 */
public class VideoStickerManager implements WBManager {

    /**
     * Used for asset listing and screen width in every loader, so it must be non-null before any
     * load; the shared instance starts without one.
     */
    private Context context;
    /**
     * Filled only by the loaders and emptied only by clearResList; entries keep the order in which
     * the asset manager listed the files.
     */
    private List<VideoStickerRes> stickerResList;
    /**
     * Records the category last passed in, even one that matched no branch and added nothing.
     */
    private StickerTypeEnum type;

    /**
     * Built through the private constructor, so it has no context and an empty list until
     * setContext and loadSticker are called on it.
     */
    public static VideoStickerManager manager = new VideoStickerManager();

    /**
     * Returns the same shared object on every call; callers that load into it share one list, so
     * they need clearResList between categories.
     */
    public static VideoStickerManager getInstance() {
        return manager;
    }

    /**
     * Only creates the empty list; context and type stay null here.
     */
    private VideoStickerManager() {
        stickerResList = new ArrayList<>();
    }

    /**
     * Stores the context first because each loader below reads it, then loads the named category
     * at once, so the instance is ready to use on return.
     */
    public VideoStickerManager(Context context, StickerTypeEnum videoTypeEnum) {
        this.context = context;
        stickerResList = new ArrayList<>();
        type = videoTypeEnum;
        // Each branch maps a category to its asset folder; GIF categories pass a name prefix plus
        // a folder under stickers, image categories pass the folder alone. A type with no branch
        // leaves the list empty.
        if (videoTypeEnum == StickerTypeEnum.SYMBOL) {
            loadGifSticker("symbol","gif_symbol");
        } else if (videoTypeEnum == StickerTypeEnum.FONT) {
            loadGifSticker("font","gif_font");
        }else if(videoTypeEnum==StickerTypeEnum.EMOJI){
            loadImageSticker("emoji");
        }else if(videoTypeEnum==StickerTypeEnum.SUMMER){
            loadImageSticker("summer");
        }else if(videoTypeEnum==StickerTypeEnum.CARTOON_ARROW){
            loadImageSticker("cartoon_arrow");
        }else if(videoTypeEnum==StickerTypeEnum.HAND_PAINTED_STICKERS){
            loadImageSticker("hand_painted_stickers");
        }else if(videoTypeEnum==StickerTypeEnum.LINEAR_ARROW){
            loadImageSticker("linear_arrow");
        }else if(videoTypeEnum==StickerTypeEnum.CARTOON){
            loadImageSticker("cartoon");
        }else if(videoTypeEnum==StickerTypeEnum.BEACH){
            loadImageSticker("beach");
        }else if(videoTypeEnum==StickerTypeEnum.EMOJI_GIF){
            loadGifSticker("emoji_gif","gif_emoji");
        }else if(videoTypeEnum==StickerTypeEnum.GMOJI_GIF){
            loadGifSticker("gmoji_gif","gif_gmoji");
        } else if(videoTypeEnum==StickerTypeEnum.LIGHT_GIF){
            // These three categories pass an explicit width of one third of the screen, e.g. 1080
            // px gives Math.round(360.0) = 360, instead of the default sixth.
            loadGifSticker("light_gif","gif_light",Math.round(DensityUtil.getScreenWidth(context) / 3.0F));
        } else if(videoTypeEnum==StickerTypeEnum.THUG_LIFE_GIF){
            loadGifSticker("thug_life_gif","gif_thug_life",Math.round(DensityUtil.getScreenWidth(context) / 3.0F));
        } else if(videoTypeEnum==StickerTypeEnum.FIRE){
            loadImageSticker("fire",Math.round(DensityUtil.getScreenWidth(context) / 3.0F));
        } else if(videoTypeEnum==StickerTypeEnum.CMOJI_GIF){
            loadGifSticker("cmoji_gif","gif_cmoji");
        } else if(videoTypeEnum==StickerTypeEnum.LOVEDAY_GIF){
            loadGifSticker("loveday_gif","gif_loveday");
        } else if(videoTypeEnum==StickerTypeEnum.LOVEDDY_1){
            loadImageSticker("loveday_1");
        } else if(videoTypeEnum==StickerTypeEnum.PMOJI){
            loadImageSticker("pmoji");
        } else if(videoTypeEnum==StickerTypeEnum.QMOJI_GIF){
            loadGifSticker("qmoji_gif","gif_qmoji");
        } else if(videoTypeEnum==StickerTypeEnum.RAINBOW){
            loadImageSticker("rainbow");
        } else if(videoTypeEnum==StickerTypeEnum.SOCIAL_ICON){
            loadImageSticker("social_icon");
        } else if(videoTypeEnum==StickerTypeEnum.TRAVEL){
            loadImageSticker("travel");
        }else if(videoTypeEnum==StickerTypeEnum.NY_1){
            loadImageSticker("ny_1");
        }else if(videoTypeEnum==StickerTypeEnum.NY_2){
            loadImageSticker("ny_2");
        }else if(videoTypeEnum==StickerTypeEnum.NY_3){
            loadImageSticker("ny_3");
        }else if(videoTypeEnum==StickerTypeEnum.PIGYEAR_1){
            loadImageSticker("bigyear_1");
        }else if(videoTypeEnum==StickerTypeEnum.PIGYEAR_2){
            loadImageSticker("bigyear_2");
        }else if(videoTypeEnum==StickerTypeEnum.VALENTINE_1){
            loadGifSticker("valentine_1","valentine_1");
        }else if(videoTypeEnum==StickerTypeEnum.VALENTINE_2){
            loadImageSticker("valentine_2");
        }else if(videoTypeEnum==StickerTypeEnum.SPRING){
            loadImageSticker("spring");
        }
        else if(videoTypeEnum==StickerTypeEnum.HALLOWEEN_1){
            loadImageSticker("halloween_1");
        }
        else if(videoTypeEnum==StickerTypeEnum.HALLOWEEN_2){
            loadImageSticker("halloween_2");
        }
        else if(videoTypeEnum==StickerTypeEnum.HALLOWEEN_3){
            loadImageSticker("halloween_3");
        }
        else if(videoTypeEnum==StickerTypeEnum.WHITE){
            loadGifSticker("white_gif","gif_white");
        }
        else if(videoTypeEnum==StickerTypeEnum.STICKER_TKS_DAY){
            loadImageSticker("tks_day");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS){
            loadImageSticker("christmas/01");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS_1){
            loadImageSticker("christmas/02");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS_2){
            loadImageSticker("newyear");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS_3){
            loadImageSticker("xmas_4");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS_4){
            loadImageSticker("xmas_5");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS_GIF){
            loadGifSticker("christmas_gif","gif_christmas");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_STICKER_01){
            loadImageSticker("easter_sticker_01");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_STICKER_02){
            loadImageSticker("easter_sticker_02");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_EASTER_03){
            loadImageSticker("easter_easter_03");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_GIF_04){
            loadGifSticker("easter_gif_04","easter_gif_04");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_SPRING_06){
            loadImageSticker("easter_spring_06");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_CORONAVIRUS_07){
            loadImageSticker("easter_coronavirus_07");
        }
        else if(videoTypeEnum==StickerTypeEnum.MOTHERSDAY_2){
            loadImageSticker("mothersday_1");
        }else if(videoTypeEnum==StickerTypeEnum.STICKER_01){
            loadImageSticker("sticker01");
        }else if(videoTypeEnum==StickerTypeEnum.MOTHERSDAY_3){
            loadImageSticker("mothersday_2");
        }else if(videoTypeEnum==StickerTypeEnum.SPRING_05){
            loadImageSticker("spring05");
        }else if(videoTypeEnum==StickerTypeEnum.LUMINOUS_STICKERS){
            loadImageSticker("luminous_stickers");
        }else if(videoTypeEnum==StickerTypeEnum.BUBBLE){
            loadImageSticker("bubble");
        }else if(videoTypeEnum==StickerTypeEnum.POLAROID){
            loadImageSticker("polaroid");
        }else if(videoTypeEnum==StickerTypeEnum.HALLOWEEN_20_1){
            loadImageSticker("halloween_20_1");
        }else if(videoTypeEnum==StickerTypeEnum.HALLOWEEN_20_2){
            loadGifSticker("cmoji_gif","halloween_20_2");
        }else if(videoTypeEnum==StickerTypeEnum.CAT_1){
            loadImageSticker("cat_1");
        }else if(videoTypeEnum==StickerTypeEnum.MERRY_CHRISTMAS){
            loadGifSticker("merry_christmas","merry_christmas");
        }else if(videoTypeEnum==StickerTypeEnum.COMMON){
            loadImageSticker("common");
        }else if(videoTypeEnum==StickerTypeEnum.PHONE){
            loadGifSticker("phone","phone");
        }else if(videoTypeEnum==StickerTypeEnum.EGG){
            loadGifSticker("egg_gif","egg");
        }else if(videoTypeEnum==StickerTypeEnum.HOPE){
            loadImageSticker("hope");
        }else if(videoTypeEnum==StickerTypeEnum.RABBIT){
            loadImageSticker("rabbit");
        }else if(videoTypeEnum==StickerTypeEnum.SPRING06){
            loadImageSticker("spring");
        }
    }

    /**
     * Empties the shared list without touching type or context; needed before loadSticker when
     * switching category, since loading only appends.
     */
    public void clearResList() {
        stickerResList.clear();
    }

    /**
     * Runs the same category-to-folder dispatch as the constructor but on an existing instance,
     * appending to whatever the list already holds.
     */
    public void loadSticker(StickerTypeEnum videoTypeEnum) {
        // Set before loading, so getType reports this category even if listing the assets fails.
        type = videoTypeEnum;
        if (videoTypeEnum == StickerTypeEnum.SYMBOL) {
            loadGifSticker("symbol","gif_symbol");
        } else if (videoTypeEnum == StickerTypeEnum.FONT) {
            loadGifSticker("font","gif_font");
        }else if(videoTypeEnum==StickerTypeEnum.EMOJI){
            loadImageSticker("emoji");
        }else if(videoTypeEnum==StickerTypeEnum.SUMMER){
            loadImageSticker("summer");
        }else if(videoTypeEnum==StickerTypeEnum.CARTOON_ARROW){
            loadImageSticker("cartoon_arrow");
        }else if(videoTypeEnum==StickerTypeEnum.HAND_PAINTED_STICKERS){
            loadImageSticker("hand_painted_stickers");
        }else if(videoTypeEnum==StickerTypeEnum.LINEAR_ARROW){
            loadImageSticker("linear_arrow");
        }else if(videoTypeEnum==StickerTypeEnum.CARTOON){
            loadImageSticker("cartoon");
        }else if(videoTypeEnum==StickerTypeEnum.BEACH){
            loadImageSticker("beach");
        }else if(videoTypeEnum==StickerTypeEnum.EMOJI_GIF){
            loadGifSticker("emoji_gif","gif_emoji");
        }else if(videoTypeEnum==StickerTypeEnum.GMOJI_GIF){
            loadGifSticker("gmoji_gif","gif_gmoji");
        } else if(videoTypeEnum==StickerTypeEnum.LIGHT_GIF){
            loadGifSticker("light_gif","gif_light",Math.round(DensityUtil.getScreenWidth(context) / 3.0F));
        } else if(videoTypeEnum==StickerTypeEnum.THUG_LIFE_GIF){
            loadGifSticker("thug_life_gif","gif_thug_life",Math.round(DensityUtil.getScreenWidth(context) / 3.0F));
        } else if(videoTypeEnum==StickerTypeEnum.FIRE){
            loadImageSticker("fire",Math.round(DensityUtil.getScreenWidth(context) / 3.0F));
        } else if(videoTypeEnum==StickerTypeEnum.CMOJI_GIF){
            loadGifSticker("cmoji_gif","gif_cmoji");
        } else if(videoTypeEnum==StickerTypeEnum.LOVEDAY_GIF){
            loadGifSticker("loveday_gif","gif_loveday");
        } else if(videoTypeEnum==StickerTypeEnum.LOVEDDY_1){
            loadImageSticker("loveday_1");
        } else if(videoTypeEnum==StickerTypeEnum.PMOJI){
            loadImageSticker("pmoji");
        } else if(videoTypeEnum==StickerTypeEnum.QMOJI_GIF){
            loadGifSticker("qmoji_gif","gif_qmoji");
        } else if(videoTypeEnum==StickerTypeEnum.RAINBOW){
            loadImageSticker("rainbow");
        } else if(videoTypeEnum==StickerTypeEnum.SOCIAL_ICON){
            loadImageSticker("social_icon");
        } else if(videoTypeEnum==StickerTypeEnum.TRAVEL){
            loadImageSticker("travel");
        }else if(videoTypeEnum==StickerTypeEnum.NY_1){
            loadImageSticker("ny_1");
        }else if(videoTypeEnum==StickerTypeEnum.NY_2){
            loadImageSticker("ny_2");
        }else if(videoTypeEnum==StickerTypeEnum.NY_3){
            loadImageSticker("ny_3");
        }else if(videoTypeEnum==StickerTypeEnum.PIGYEAR_1){
            loadImageSticker("bigyear_1");
        }else if(videoTypeEnum==StickerTypeEnum.PIGYEAR_2){
            loadImageSticker("bigyear_2");
        }else if(videoTypeEnum==StickerTypeEnum.VALENTINE_1){
            loadGifSticker("valentine_1","valentine_1");
        }else if(videoTypeEnum==StickerTypeEnum.VALENTINE_2){
            loadImageSticker("valentine_2");
        }else if(videoTypeEnum==StickerTypeEnum.SPRING){
            loadImageSticker("spring");
        }
        else if(videoTypeEnum==StickerTypeEnum.HALLOWEEN_1){
            loadImageSticker("halloween_1");
        }
        else if(videoTypeEnum==StickerTypeEnum.HALLOWEEN_2){
            loadImageSticker("halloween_2");
        }
        else if(videoTypeEnum==StickerTypeEnum.HALLOWEEN_3){
            loadImageSticker("halloween_3");
        }
        else if(videoTypeEnum==StickerTypeEnum.WHITE){
            loadGifSticker("white_gif","gif_white");
        }
        else if(videoTypeEnum==StickerTypeEnum.STICKER_TKS_DAY){
            loadImageSticker("tks_day");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS){
            loadImageSticker("christmas/01");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS_1){
            loadImageSticker("christmas/02");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS_2){
            loadImageSticker("newyear");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS_3){
            loadImageSticker("xmas_4");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS_4){
            loadImageSticker("xmas_5");
        }
        else if(videoTypeEnum==StickerTypeEnum.CHRISTMAS_GIF){
            loadGifSticker("christmas_gif","gif_christmas");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_STICKER_01){
            loadImageSticker("easter_sticker_01");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_STICKER_02){
            loadImageSticker("easter_sticker_02");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_EASTER_03){
            loadImageSticker("easter_easter_03");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_GIF_04){
            loadGifSticker("easter_gif_04","easter_gif_04");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_SPRING_06){
            loadImageSticker("easter_spring_06");
        }
        else if(videoTypeEnum==StickerTypeEnum.EASTER_CORONAVIRUS_07){
            loadImageSticker("easter_coronavirus_07");
        }
        else if(videoTypeEnum==StickerTypeEnum.MOTHERSDAY_2){
            loadImageSticker("mothersday_1");
        }else if(videoTypeEnum==StickerTypeEnum.STICKER_01){
            loadImageSticker("sticker01");
        }else if(videoTypeEnum==StickerTypeEnum.MOTHERSDAY_3){
            loadImageSticker("mothersday_2");
        }else if(videoTypeEnum==StickerTypeEnum.SPRING_05){
            loadImageSticker("spring05");
        }else if(videoTypeEnum==StickerTypeEnum.LUMINOUS_STICKERS){
            loadImageSticker("luminous_stickers");
        }else if(videoTypeEnum==StickerTypeEnum.BUBBLE){
            loadImageSticker("bubble");
        }else if(videoTypeEnum==StickerTypeEnum.POLAROID){
            loadImageSticker("polaroid");
        }else if(videoTypeEnum==StickerTypeEnum.HALLOWEEN_20_1){
            loadImageSticker("halloween_20_1");
        }else if(videoTypeEnum==StickerTypeEnum.HALLOWEEN_20_2){
            loadGifSticker("cmoji_gif","halloween_20_2");
        }else if(videoTypeEnum==StickerTypeEnum.CAT_1){
            loadImageSticker("cat_1");
        }else if(videoTypeEnum==StickerTypeEnum.MERRY_CHRISTMAS){
            loadGifSticker("merry_christmas","merry_christmas");
        }else if(videoTypeEnum==StickerTypeEnum.COMMON){
            loadImageSticker("common");
        }else if(videoTypeEnum==StickerTypeEnum.PHONE){
            loadGifSticker("phone","phone");
        }else if(videoTypeEnum==StickerTypeEnum.EGG){
            loadGifSticker("egg_gif","egg");
        }else if(videoTypeEnum==StickerTypeEnum.HOPE){
            loadImageSticker("hope");
        }else if(videoTypeEnum==StickerTypeEnum.RABBIT){
            loadImageSticker("rabbit");
        }else if(videoTypeEnum==StickerTypeEnum.SPRING06){
            loadImageSticker("spring");
        }else if(videoTypeEnum==StickerTypeEnum.SUPPORT){
            loadGifSticker("support","support");
        }
    }

    /**
     * Must be called on the shared instance before loadSticker, since the loaders call getAssets
     * and the screen-width helper through this context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Reflects the last constructor or loadSticker argument, not necessarily what the list holds
     * if clearResList was called since.
     */
    public StickerTypeEnum getType() {
        return type;
    }

    /**
     * Lists the icon and gif subfolders of stickers/<dicPathName> and pairs their files by
     * position, making one animated resource per file in the gif folder, each with the given
     * display width.
     */
    private void loadGifSticker(String gifDirectoryPrefix,String dicPathName,int width) {

        try {
            // Both listings happen before the loop, so an IOException here adds no entries at all
            // from this folder.
            String[] iconFileNameArr = context.getAssets().list("stickers/" + dicPathName + "/icon");
            String[] gifFileNameArr = context.getAssets().list("stickers/" + dicPathName + "/gif");

            int count = 0;
            // The gif folder's length bounds the loop, so the icon folder needs at least as many
            // entries; the j-th icon is paired with the j-th animation in listing order.
            for (int j = 0; j < gifFileNameArr.length; j++) {
                String iconFileName = iconFileNameArr[j];
                String gifFileName = gifFileNameArr[j];

                // count runs alongside j, so names come out as prefix_0, prefix_1, and so on; for
                // SYMBOL the first is symbol_0.
                String resName = gifDirectoryPrefix + "_" + count;

                // The group is the prefix with gif_ in front, e.g. gif_symbol, and both paths are
                // full asset paths such as stickers/gif_symbol/icon/<name> and
                // stickers/gif_symbol/gif/<name>.
                stickerResList.add(initResItem(context, "gif_" + gifDirectoryPrefix, resName,
                        "stickers/" + dicPathName + "/icon/" + iconFileName,
                        "stickers/" + dicPathName + "/gif/" + gifFileName,width));

                count++;
            }

        } catch (IOException e) {
            // A listing failure is only printed; the method returns normally and the list keeps
            // what earlier loads added.
            e.printStackTrace();
        }
    }

    /**
     * Default width is one sixth of the screen width, e.g. 1080 px gives Math.round(180.0) = 180.
     */
    private void loadGifSticker(String gifDirectoryPrefix,String dicPathName) {
        loadGifSticker(gifDirectoryPrefix,dicPathName, Math.round(DensityUtil.getScreenWidth(context) / 6.0F));
    }


    /**
     * Makes one still-image resource per file directly under stickers/<directoryPath>, with the
     * folder as group name and no separate icon file.
     */
    private void loadImageSticker(String directoryPath,int width) {
        try {
            // A single listing call; if it throws, nothing from this folder is added.
            String[] fileNameArr = context.getAssets().list("stickers/" + directoryPath);

            for (String fileName : fileNameArr) {

                // The name joins folder and file name, so emoji with a file a.png becomes
                // emoji_a.png at path stickers/emoji/a.png; the file name keeps its extension.
                stickerResList.add(initResItem(context, directoryPath, directoryPath + "_" + fileName,
                        "stickers/" + directoryPath + "/" + fileName,width));
            }


        } catch (IOException e) {
            // The exception is only printed, as in the GIF loader, and loading carries on silently
            // with whatever the list already holds.
            e.printStackTrace();
        }

    }

    /**
     * Same one-sixth default as the GIF loader, so a 720 px screen gives Math.round(120.0) = 120.
     */
    private void loadImageSticker(String directoryPath) {
        loadImageSticker(directoryPath,Math.round(DensityUtil.getScreenWidth(context) / 6.0F));
    }


    /**
     * Builds an ImgStickerRes whose image is read from assets by its full path; the same file acts
     * as the image, since no icon path is set here.
     */
    private VideoStickerRes initResItem(Context context, String groupName, String resName, String imageFileName,int width) {
        // Declared as the base type so the shared setters apply; the asset file name needs the
        // cast below because only ImgStickerRes has that setter.
        VideoStickerRes videoStickerRes = new ImgStickerRes();

        videoStickerRes.setContext(context);
        videoStickerRes.setName(resName);
        // The ASSERT location type tells the resource that the file name is an asset path, not a
        // file-system path.
        videoStickerRes.setImageType(WBRes.LocationType.ASSERT);
        ((ImgStickerRes) videoStickerRes).setImageFileName(imageFileName);
        videoStickerRes.setGroupName(groupName);
        // The display width chosen by the caller, one sixth or one third of the screen width.
        videoStickerRes.setShowWidth(width);

        return videoStickerRes;
    }

    /**
     * Picks the animated resource class from the animation path, sets the icon as an asset path,
     * and gives both kinds the same name, group and width.
     */
    private VideoStickerRes initResItem(Context context, String groupName, String resName, String iconFileName, String filePath,int width) {
        // Animated stickers are either webp or gif, told apart by their path
        if (filePath.contains("webp")) {
            // The webp branch returns early, so the GIF setup below only runs for paths without
            // webp.
            VideoStickerRes res = new WebpStickerRes();

            res.setContext(context);
            res.setName(resName);
            res.setGroupName(groupName);
            ((WebpStickerRes) res).setWebpPath(filePath);
            // Only the icon gets a location type; the animation path is handed to setWebpPath or
            // setGifPath as it is.
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName(iconFileName);
            res.setShowWidth(width);
            return res;
        }
        // GIF is the fallback for every path that did not match webp, whatever its extension.
        VideoStickerRes videoStickerRes = new GifStickerRes();

        videoStickerRes.setContext(context);
        videoStickerRes.setName(resName);
        videoStickerRes.setGroupName(groupName);
        ((GifStickerRes) videoStickerRes).setGifPath(filePath);
        videoStickerRes.setIconType(WBRes.LocationType.ASSERT);
        videoStickerRes.setIconFileName(iconFileName);

        // Set last, but the order of setters here has no effect on the result; each writes its own
        // property.
        videoStickerRes.setShowWidth(width);

        return videoStickerRes;

    }


    @Override
    public boolean isRes(String name) {
        return false;
    }

    @Override
    public int getCount() {
        return stickerResList.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public WBRes getRes(int index) {
        return stickerResList.get(index);
    }
}
