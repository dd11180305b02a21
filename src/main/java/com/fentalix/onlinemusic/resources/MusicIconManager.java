package com.fentalix.onlinemusic.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the online catalogue, shown as banners. A banner page holds up to
 * PAGE_SIZE categories.
 */
public class MusicIconManager {

    public static final int PAGE_SIZE = 8;

    private static MusicIconManager instance;

    private final List<MusicBanner> banners = new ArrayList<>();

    public static MusicIconManager getInstance() {
        if (instance == null) {
            instance = new MusicIconManager();
        }
        return instance;
    }

    public void setBanners(List<MusicBanner> list) {
        banners.clear();
        banners.addAll(list);
    }

    public List<MusicBanner> getBanners() {
        return banners;
    }

    public MusicBanner getBanner(int index) {
        return index >= 0 && index < banners.size() ? banners.get(index) : null;
    }

    /** The banners cut into pages of PAGE_SIZE, in order: 10 banners give pages of 8 and 2. */
    public List<List<MusicBanner>> getPages() {
        List<List<MusicBanner>> pages = new ArrayList<>();
        for (int i = 0; i < banners.size(); i += PAGE_SIZE) {
            pages.add(new ArrayList<>(banners.subList(i, Math.min(banners.size(), i + PAGE_SIZE))));
        }
        return pages;
    }

    /**
     * One category: info is its shown name, index its place in the whole catalogue.
     */
    public static class MusicBanner {
        private final String id;
        private final String info;
        private final int index;
        private final String icon;

        public MusicBanner(String id, String info, int index, String icon) {
            this.id = id;
            this.info = info;
            this.index = index;
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public String getInfo() {
            return info;
        }

        public int getIndex() {
            return index;
        }

        public String getIcon() {
            return icon;
        }
    }
}
