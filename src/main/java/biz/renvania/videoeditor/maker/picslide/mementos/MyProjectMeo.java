/*
 * Project memento that adds two flags and a string-to-string map to ProjectXMeo. Both flags start
 * false and the map starts null, so readers of getNamesContainer must handle null.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import java.util.Map;

public class MyProjectMeo extends ProjectXMeo {

    private static final long serialVersionUID = 1L;


    private boolean isIgnoreRotateBugStatus;
    private boolean isMute;

    /**
     * Stored and returned as the same reference, not copied, so edits to the returned map change
     * this memento.
     */
    private Map<String, String> namesContainer;

    public Map<String, String> getNamesContainer() {
        return namesContainer;
    }

    public boolean isIgnoreRotateBugStatus() {
        return isIgnoreRotateBugStatus;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setIgnoreRotateBugStatus(boolean isIgnoreRotateBugStatus) {
        this.isIgnoreRotateBugStatus = isIgnoreRotateBugStatus;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public void setNamesContainer(Map<String, String> namesContainer) {
        this.namesContainer = namesContainer;
    }

}
