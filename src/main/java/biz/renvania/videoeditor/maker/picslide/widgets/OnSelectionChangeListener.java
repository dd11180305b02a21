package biz.renvania.videoeditor.maker.picslide.widgets;

import mobi.alriro.lib.resource.WBRes;

/**
 * 选择事件监听器
 */
public interface OnSelectionChangeListener {
    /**
     * 选中项改变
     * @param position 当前选中的position
     * @param byUser 是否用户操作引起的改变
     */
    void onItemSelected(int position, boolean byUser);

    /**
     * 移除项
     * @param position 移除项的position
     */
    void onItemRemoved(int position);

    /**
     * 选择一个资源
     * @param resource 选择的资源
     */
    void onResourceChosen(WBRes resource);
}
