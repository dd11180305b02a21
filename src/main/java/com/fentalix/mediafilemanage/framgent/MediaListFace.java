package com.fentalix.mediafilemanage.framgent;

import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;
import com.fentalix.mediafilemanage.bean.ViewLocationBean;

import java.util.List;

/**
 * 列表接口
 */
public interface MediaListFace {

    /**
     * Add image data.
     *
     * @param mediaBean the media bean
     */
    void addImageData(MediaItemInfoHolder mediaBean);

    /**
     * Add video data.
     *
     * @param mediaBean the media bean
     */
    void addVideoData(MediaItemInfoHolder mediaBean);

    /**
     * 媒体控件的位置
     *
     * @return item view location
     */
    List<ViewLocationBean> getItemViewLocation();

    /**
     * Gets media bean list.
     *
     * @return the media bean list
     */
    List<MediaItemInfoHolder> getMediaBeanList();

    /**
     * Is select all boolean.
     *
     * @param position the position
     * @return the boolean
     */
    boolean isSelectAll(int position);

    /**
     * Notify all select item changed.
     */
    void notifyAllSelectItemChanged();

    /**
     * Notify item changed.
     *
     * @param index the index
     */
    void notifyItemChanged(int index);

    /**
     * 通知一个项目范围变了
     *
     * @param index        the index
     * @param requestCount the request count
     */
    void notifyItemRangeChanged(int index, int requestCount);

    /**
     * Refresh data.
     */
    void refreshData();

    /**
     * Refresh select all.
     *
     * @param position the position
     */
    void refreshSelectAll(int position);

    /**
     * Request media file.
     *
     * @param folderBean the folder bean
     */
    void requestMediaFile(MediaFolderBean folderBean);

    /**
     * Stop recycler view.
     */
    void stopRecyclerView();
}
