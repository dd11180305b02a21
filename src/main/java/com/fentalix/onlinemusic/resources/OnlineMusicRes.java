package com.fentalix.onlinemusic.resources;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * A track of the online catalogue: where to fetch it and the credit line its licence asks for.
 */
public class OnlineMusicRes extends MusicRes {

    private String url;
    private String credit;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    @Override
    public OnlineMusicRes clone() throws CloneNotSupportedException {
        return (OnlineMusicRes) super.clone();
    }
}
