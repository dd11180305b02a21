/*
 * Named resource that holds a list of other resources, keeping its own name field in place of the
 * inherited one.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;

public class FilterGroupRes extends WBRes {

    private String name;
    private List<WBRes> resList = new ArrayList<>();

    public List<WBRes> getResList() {
        return resList;
    }

    public void setResList(List<WBRes> resList) {
        this.resList = resList;
    }

    /**
     * If setResList stored null, this recreates an empty list before adding, so adding never fails
     * on a null list.
     */
    public void addResList(WBRes wbRes) {
        if(resList == null){
            resList = new ArrayList<>();
        }
        resList.add(wbRes);
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
