/*
 * Plain holder that pairs a project draft with a video item's info so both travel together;
 * neither field is checked for null.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

public class VideoDraftBean {

    private ProjectDraftX projectDraftX;
    private VideoItemInfo videoItemInfo;

    public ProjectDraftX getProjectDraftX() {
        return projectDraftX;
    }

    public VideoItemInfo getVideoItemInfo() {
        return videoItemInfo;
    }

    public void setProjectDraftX(ProjectDraftX projectDraftX) {
        this.projectDraftX = projectDraftX;
    }

    public void setVideoItemInfo(VideoItemInfo videoItemInfo) {
        this.videoItemInfo = videoItemInfo;
    }
}
