package com.fentalix.mediafilemanage.bean;

/**
 * A folder holding media, with how many pictures and videos it holds. A null path stands for all
 * media of the device; for the material lists the name picks the list (transitions, colours,
 * textures).
 */
public class MediaFolderBean {
    private String path;
    private String name;
    private int videoNumber;
    private int imageNumber;

    public MediaFolderBean() {
    }

    public MediaFolderBean(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVideoNumber() {
        return videoNumber;
    }

    public void setVideoNumber(int videoNumber) {
        this.videoNumber = videoNumber;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }
}
