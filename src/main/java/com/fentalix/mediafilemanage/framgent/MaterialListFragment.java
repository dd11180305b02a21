/*
 * Shows three grids of editing materials (transitions, colors and textures) from one fragment and
 * keeps exactly one grid visible at a time. initView fills three lists from singleton resource
 * managers, and each list gets its own adapter, grid layout manager and header decoration.
 * requestMediaFile switches the visible grid by comparing the folder name with the color and
 * texture string resources. Selection-refresh calls from the host fan out to all three adapters,
 * while RefreshMaterialEvent, received on the main thread between onCreate and onDestroy,
 * refreshes only the visible color or texture grid.
 */
package com.fentalix.mediafilemanage.framgent;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.common.util.CollectionUtils;
import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.mediafilemanage.adapter.TransitionAdapter;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;
import com.fentalix.mediafilemanage.bean.ViewLocationBean;
import com.fentalix.mediafilemanage.decoration.SectionDecoration;
import com.fentalix.mediafilemanage.decoration.base.GalleryDecoration;
import com.fentalix.mediafilemanage.decoration.base.GalleryYearDecoration;
import com.fentalix.mediafilemanage.decoration.base.OnGroupClickListener;
import com.fentalix.mediafilemanage.event.RefreshMaterialEvent;
import com.fentalix.mediafilemanage.resource.TextureColorManager;
import com.fentalix.mediafilemanage.resource.TextureManager;
import com.fentalix.mediafilemanage.resource.TransitionManager;
import com.fentalix.mediafilemanage.utils.MyGridLayoutManager;
import com.fentalix.mediafilemanage.view.MyRecyclerView;
import com.fentalix.mediafilemanage.view.ScrollBarView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;

import util.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 素材列表（转场、颜色、纹理）
 */
public class MaterialListFragment extends LazyLoadFragment {
    /**
     * Transition items, copied from TransitionManager's list in initView; the adapter, decoration
     * and listeners for this grid all read this same list instance.
     */
    private List<MediaItemInfoHolder> mediaBeanList;
    /**
     * Color items from TextureColorManager, shown in the grid whose adapter is put into color
     * style.
     */
    private List<MediaItemInfoHolder> mediaBeanColorList;
    /**
     * Texture items from TextureManager, backing the third grid.
     */
    private List<MediaItemInfoHolder> mediaBeanTextureList;
    /**
     * One adapter per list, each built with the same fragmentListener; every notify method
     * null-checks them because they exist only after initView runs.
     */
    private TransitionAdapter mAdapter, mAdapterColor, mAdapterTexture;
    private List<String> projectSelectPath;
    private GalleryDecoration decoration , decorationColor, decorationTexture; // 悬浮式条目
    private MyGridLayoutManager gridlayoutManager, gridlayoutManagerColor, gridlayoutManagerTexture;
    private MyRecyclerView mediaRecyclerView, mediaRecyclerColorView, mediaRecyclerTextureView; // 媒体列表
    private MediaListFragment.MediaListFragmentListener fragmentListener;  // 回调的监听器接口
    private ScrollBarView scrollBarView; // 滚动条
    /**
     * Name of the folder last applied by requestMediaFile, used to skip repeated requests;
     * onCreateView resets it to "" so the first request after the view is rebuilt always takes
     * effect.
     */
    private String lastFolderName = "";
    private MediaFolderBean folder;
    private TransitionManager transitionManager;
    private TextureColorManager textureColorManager;
    private TextureManager textureManager;
    /**
     * Created with the fragment; its pending callbacks and messages are cleared in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * True between onDestroyView and the next onCreateView, so stopRecyclerView does not touch
     * views that are being torn down.
     */
    private boolean isDestroy = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; onEvent can therefore arrive
        // while the view is destroyed, and it uses the grid views directly.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // The header flag only chooses the layout; both layouts must contain the three recycler
        // views and the scroll bar, because initView uses them without checking all of them.
        if (MediaFileConfig.IS_NEED_SHOW_HEADER) {
            view = inflater.inflate(R.layout.fmt_media_list_with_header, container, false);
        } else {
            view = inflater.inflate(R.layout.fmt_media_list, container, false);
        }
        mediaRecyclerView = view.findViewById(R.id.recycler_view);
        mediaRecyclerColorView = view.findViewById(R.id.recycler_color_view);
        mediaRecyclerTextureView = view.findViewById(R.id.recycler_texture_view);
        scrollBarView = view.findViewById(R.id.scroll_bar_view);
        isDestroy = false;
        lastFolderName = "";
        // initView needs the fields found above, so it must run after the findViewById calls.
        initView();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * 构建悬浮式布局悬浮式回调
     * @param mediaBeanList
     * @return
     */
    @NonNull
    private GalleryDecoration getGalleryDecoration(List<MediaItemInfoHolder> mediaBeanList) {
        // Builds the sticky header decoration for one list: the group listener supplies the
        // headers, the year decoration is nested inside it, groups are 60dp high, and caching of
        // the group views is turned on.
        return GalleryDecoration.Builder.init(getPowerGroupListener(mediaBeanList))
                .setYearDecoration(getYearDecoration(mediaBeanList))
                .setGroupHeight(DensityUtil.dp2px(this.getContext(), 60))
                .setCacheEnable(true)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int id, int position) {
                        // The fragment listener's head-item callback runs only when the position
                        // reported by the decoration equals the head-time button id and a listener
                        // was passed to newInstance.
                        boolean positionChanged = position == R.id.btn_item_head_time;
                        if (null != fragmentListener & positionChanged) {
                            fragmentListener.onHeadItemClick(id);
                        }
                    }
                })
                .build();
    }

    /**
     * 年份悬浮式装饰
     *
     * @return GalleryYearDecoration
     */
    private GalleryYearDecoration getYearDecoration(List<MediaItemInfoHolder> mediaBeanList) {
        // Headers are 27dp high when resources are grouped by month and 50dp otherwise.
        int groupHeight = MediaFileConfig.SHOW_RESOURCE_BY_MONTH ? DensityUtil.dp2px(getContext(), 27) : DensityUtil.dp2px(getContext(), 50);
        return GalleryYearDecoration.Builder.init(new SectionDecoration.PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                //获取组名
                if (mediaBeanList.size() > position) {
                    // Returns null for positions past the end of the list; the decoration receives
                    // null rather than an exception when it asks beyond the data.
                    return mediaBeanList.get(position).getShowGroupName();
                } else {
                    return null;
                }

            }

            @Override
            public View getGroupView(int position) {
                if (mediaBeanList.size() > position) {
                    //获取自定定义的组View
                    View view = getLayoutInflater().inflate(R.layout.item_group_year, null, false);
                    TextView tvYear = view.findViewById(R.id.tv_year);
                    TextView tvMonth = view.findViewById(R.id.tv_month);
                    tvYear.setTypeface(MediaFileConfig.HomeFont);
                    tvMonth.setTypeface(MediaFileConfig.TextFont);
                    // Month mode shows only the month text view; otherwise only the year text view
                    // is shown, styled grey.
                    if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
                        tvMonth.setVisibility(View.VISIBLE);
                        tvYear.setVisibility(View.GONE);
                        tvMonth.setText(mediaBeanList.get(position).getShowGroupName());
                    } else {
                        tvMonth.setVisibility(View.GONE);
                        tvYear.setVisibility(View.VISIBLE);
                        // setTextSize takes sp, so 16dp is turned into pixels and then converted
                        // back to sp before it is applied.
                        tvYear.setTextSize(DensityUtil.px2sp(getContext(), DensityUtil.dp2px(getContext(), 16)));
                        tvYear.setTextColor(Color.parseColor("#929292"));
                        tvYear.setText(mediaBeanList.get(position).getShowGroupName());
                    }
                    return view;
                } else {
                    return null;
                }

            }
        }).setGroupHeight(groupHeight).build();
    }

    /**
     * 悬浮式回调getPowerGroupListener
     *
     * @return PowerGroupListener
     */
    private GalleryDecoration.GalleryGroupListener getPowerGroupListener(List<MediaItemInfoHolder> mediaBeanList) {
        return new GalleryDecoration.GalleryGroupListener() {

            // Maps the item's title state to text opacity: 0 gives 0.4, 1 gives 0.75 and 2 gives
            // full opacity; any other value leaves the alpha as inflated.
            private void updateSelectState(View view, int position) {
                TextView tvMonth = view.findViewById(R.id.tv_month);
                TextView tvDay = view.findViewById(R.id.tv_day);
                int selectState = mediaBeanList.get(position).getTitleState();
                if (selectState == 0) {
                    tvMonth.setAlpha(0.4f);
                    tvDay.setAlpha(0.4f);
                } else if (selectState == 1) {
                    tvMonth.setAlpha(0.75f);
                    tvDay.setAlpha(0.75f);
                } else if (selectState == 2) {
                    tvMonth.setAlpha(1f);
                    tvDay.setAlpha(1f);
                }

            }

            @Override
            public String getGroupName(int position) {
                //获取组名
                if (mediaBeanList.size() > position) {
                    return mediaBeanList.get(position).getShowGroupName();
                } else {
                    return null;
                }

            }


            @Override
            public View getGroupView(int position) {
                if (mediaBeanList.size() > position) {
                    TextView tvMonth;
                    TextView tvDay;
                    //获取自定定义的组View
                    View view = getLayoutInflater().inflate(R.layout.item_group, null, false);
                    view.findViewById(R.id.btn_item_head_time).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    LinearLayout llItem = view.findViewById(R.id.ll);
                    tvMonth = view.findViewById(R.id.tv_month);
                    tvDay = view.findViewById(R.id.tv_day);
                    tvMonth.setTypeface(MediaFileConfig.TextFont);
                    tvDay.setText(mediaBeanList.get(position).getShowGroupName());
                    tvDay.setTypeface(MediaFileConfig.TextFont);
                    if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
                        view.setVisibility(View.GONE);
                        llItem.setVisibility(View.GONE);
                        tvDay.setVisibility(View.VISIBLE);
                        tvMonth.setVisibility(View.VISIBLE);
                    }else{
                        view.setVisibility(View.GONE);
                        llItem.setVisibility(View.GONE);
                        tvDay.setVisibility(View.GONE);
                        tvMonth.setVisibility(View.GONE);
                    }
                    // The alpha is applied once at creation here, and onBindView applies it again
                    // when a header view is reused for another position.
                    updateSelectState(view, position);
                    return view;
                } else {
                    return null;
                }

            }


            @Override
            public void onBindView(View view, int position) {
                //绑定
                if (mediaBeanList.size() > position) {
                    // Guarded by the size check so a stale position after the list shrinks does
                    // not throw.
                    updateSelectState(view, position);
                }
            }
        };
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Returns early when the layout has no main grid; the other views are not checked, and
        // every list and adapter then stays null.
        if (null == mediaRecyclerView) {
            return;
        }
        mediaBeanList = new ArrayList<>();
        mediaBeanColorList = new ArrayList<>();
        mediaBeanTextureList = new ArrayList<>();
        transitionManager = TransitionManager.getInstance(MediaFileConfig.context);
        textureColorManager = TextureColorManager.getInstance(MediaFileConfig.context);
        textureManager = TextureManager.getInstance(MediaFileConfig.context);
        // The managers' lists are copied into fresh lists, so adding or removing items here does
        // not change the managers' lists, although the item objects are shared.
        mediaBeanList.addAll(transitionManager.getResList());
        mediaBeanColorList.addAll(textureColorManager.getResList());
        mediaBeanTextureList.addAll(textureManager.getResList());
        mAdapter = new TransitionAdapter(mediaBeanList, getContext(), fragmentListener);
        decoration = getGalleryDecoration(mediaBeanList);
        gridlayoutManager = new MyGridLayoutManager(getContext(), 3);
        // Span setup on the decoration is done before the layout manager is attached, and the same
        // order is repeated for the color and texture grids.
        decoration.resetSpan(mediaRecyclerView, gridlayoutManager);
        mediaRecyclerView.setLayoutManager(gridlayoutManager);
        mediaRecyclerView.addItemDecoration(decoration);
        mediaRecyclerView.setAdapter(mAdapter);
        // The color grid uses the same adapter class, switched into color style.
        mAdapterColor = new TransitionAdapter(mediaBeanColorList, getContext(), fragmentListener);
        mAdapterColor.setColorStyle(true);
        decorationColor = getGalleryDecoration(mediaBeanColorList);
        gridlayoutManagerColor = new MyGridLayoutManager(getContext(), 3);
        decorationColor.resetSpan(mediaRecyclerColorView, gridlayoutManagerColor);
        mediaRecyclerColorView.setLayoutManager(gridlayoutManagerColor);
        mediaRecyclerColorView.addItemDecoration(decorationColor);
        mediaRecyclerColorView.setAdapter(mAdapterColor);
        // The color and texture grids start hidden, so the transition grid is shown until
        // requestMediaFile chooses another one.
        mediaRecyclerColorView.setVisibility(View.GONE);

        mAdapterTexture = new TransitionAdapter(mediaBeanTextureList, getContext(), fragmentListener);
        decorationTexture = getGalleryDecoration(mediaBeanTextureList);
        gridlayoutManagerTexture = new MyGridLayoutManager(getContext(), 3);
        decorationTexture.resetSpan(mediaRecyclerTextureView, gridlayoutManagerTexture);
        mediaRecyclerTextureView.setLayoutManager(gridlayoutManagerTexture);
        mediaRecyclerTextureView.addItemDecoration(decorationTexture);
        mediaRecyclerTextureView.setAdapter(mAdapterTexture);
        mediaRecyclerTextureView.setVisibility(View.GONE);
        ((SimpleItemAnimator) mediaRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) mediaRecyclerColorView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) mediaRecyclerTextureView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The scroll bar is kept in the layout but made fully transparent.
        scrollBarView.setAlpha(0);
    }

    /**
     * 创建MaterialListFragment对象
     *
     * @param projectSelectPath the project select path 之前已经选择好的图片
     * @param fragmentListener  the fragment listener 监听器
     * @return material list fragment
     */
    public static MaterialListFragment newInstance(List<String> projectSelectPath, MediaListFragment.MediaListFragmentListener fragmentListener) {
        // The listener and the previous selection paths are set straight on the new instance; the
        // listener reaches the adapters only when initView runs, so it must be set before the view
        // is created.
        MaterialListFragment fragment = new MaterialListFragment();
        fragment.fragmentListener = fragmentListener;
        fragment.projectSelectPath = projectSelectPath;
        return fragment;
    }

    /**
     * 获取当前显示的媒体列表
     *
     * @return the current media list
     */
    public List<MediaItemInfoHolder> getCurrentMediaList() {
        // Visibility decides which list is returned, checking color first and then texture; when
        // neither is visible, including the case where no grid is visible, the transition list is
        // returned.
        if (mediaRecyclerColorView.getVisibility() == View.VISIBLE) {
            return mediaBeanColorList;
        } else if (mediaRecyclerTextureView.getVisibility() == View.VISIBLE) {
            return mediaBeanTextureList;
        } else {
            return mediaBeanList;
        }
    }

    /**
     * 得到媒体的表项位置
     *
     * @return item view location
     */
    @Override
    public List<ViewLocationBean> getItemViewLocation() {
        // Collects window coordinates of each item icon in whichever grid is visible, checking the
        // main grid first, then texture, then color; the result is empty when no grid is visible.
        List<ViewLocationBean> viewLocationBeans = new ArrayList<>();
        if(mediaRecyclerView.getVisibility()== View.VISIBLE){
            int count = gridlayoutManager.getItemCount();
            for (int i = 0; i < count; i++) {
                // findViewByPosition returns null for positions that have no attached view, so
                // only laid-out rows are reported, each tagged with its adapter position i.
                View view = gridlayoutManager.findViewByPosition(i);
                if (null != view) {
                    View mediaShowView = view.findViewById(R.id.img_studio_icon);
                    int[] location = new int[2];
                    mediaShowView.getLocationInWindow(location);
                    viewLocationBeans.add(new ViewLocationBean(location[0], location[1], i));
                }
            }
        }else if(mediaRecyclerTextureView.getVisibility() == View.VISIBLE){
            int count = gridlayoutManagerTexture.getItemCount();
            for (int i = 0; i < count; i++) {
                View view = gridlayoutManagerTexture.findViewByPosition(i);
                if (null != view) {
                    View mediaShowView = view.findViewById(R.id.img_studio_icon);
                    int[] location = new int[2];
                    mediaShowView.getLocationInWindow(location);
                    viewLocationBeans.add(new ViewLocationBean(location[0], location[1], i));
                }
            }
        }else if(mediaRecyclerColorView.getVisibility() == View.VISIBLE){
            int count = gridlayoutManagerColor.getItemCount();
            for (int i = 0; i < count; i++) {
                View view = gridlayoutManagerColor.findViewByPosition(i);
                if (null != view) {
                    View mediaShowView = view.findViewById(R.id.img_studio_icon);
                    int[] location = new int[2];
                    mediaShowView.getLocationInWindow(location);
                    viewLocationBeans.add(new ViewLocationBean(location[0], location[1], i));
                }
            }
        }
        return viewLocationBeans;
    }

    @Override
    public List<MediaItemInfoHolder> getMediaBeanList() {
        // Returns a new list that joins transitions, colors and textures in that order; for
        // example, 5 transitions and 3 colors give 8 entries, with the colors at 5 to 7.
        List<MediaItemInfoHolder> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mediaBeanList)) {
            result.addAll(mediaBeanList);
        }

        if (!CollectionUtils.isEmpty(mediaBeanColorList)) {
            result.addAll(mediaBeanColorList);
        }

        if (!CollectionUtils.isEmpty(mediaBeanTextureList)) {
            result.addAll(mediaBeanTextureList);
        }
        return result;
    }

    @Override
    public boolean isSelectAll(int position) {
        // Material grids never report all-selected, because calculationSelectAll always returns
        // false.
        return calculationSelectAll(position);
    }

    @Override
    public void notifyAllSelectItemChanged() {
        if (null != mAdapter) {
            // Walks the shared static selection and refreshes each row whose selected item is
            // found by indexOf in this list; selections missing from a list give -1 and are
            // skipped.
            for (MediaItemInfo info : SelectMediaAdapter.videoManageSelect) {
                int index = mediaBeanList.indexOf(info);
                if (index >= 0) mAdapter.notifyItemChanged(index);
            }
        }
        if (null != mAdapterColor) {
            for (MediaItemInfo info : SelectMediaAdapter.videoManageSelect) {
                int index = mediaBeanColorList.indexOf(info);
                if (index >= 0) mAdapterColor.notifyItemChanged(index);
            }
        }
        if (null != mAdapterTexture) {
            for (MediaItemInfo info : SelectMediaAdapter.videoManageSelect) {
                int index = mediaBeanTextureList.indexOf(info);
                if (index >= 0) mAdapterTexture.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void notifyItemChanged(int index) {
        if (null != mAdapter) {
            // The same index is sent to all three adapters, whichever grid is visible.
            mAdapter.notifyItemChanged(index);
        }
        if (null != mAdapterColor) {
            mAdapterColor.notifyItemChanged(index);
        }
        if (null != mAdapterTexture) {
            mAdapterTexture.notifyItemChanged(index);
        }
    }

    @Override
    public void notifyItemRangeChanged(int index, int requestCount) {
        if (null != mAdapter) {
            // Each adapter is told that items changed from index onward, with its own total item
            // count used as the range length instead of requestCount.
            mAdapter.notifyItemRangeChanged(index, mAdapter.getItemCount());
        }
        if (null != mAdapterColor) {
            mAdapterColor.notifyItemRangeChanged(index, mAdapterColor.getItemCount());
        }
        if (null != mAdapterTexture) {
            mAdapterTexture.notifyItemRangeChanged(index, mAdapterTexture.getItemCount());
        }
    }

    @Override
    public void onDestroy() {
        if (null != handler) {
            // Pending handler work is cleared before the fragment is torn down, so no queued
            // callback runs afterwards.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (null != mAdapter) {
            // Each adapter releases its view holders after super.onDestroy, and then the EventBus
            // subscription registered in onCreate is removed.
            mAdapter.destroyViewHolder();
        }
        if (null != mAdapterColor) {
            mAdapterColor.destroyViewHolder();
        }
        if (null != mAdapterTexture) {
            mAdapterTexture.destroyViewHolder();
        }
        EventBus.getDefault().unregister(this);
    }

    public String oneToTwo(int index) {
        // Pads to two characters only for values below 10: 7 gives "07" and 12 gives "12", while a
        // negative value such as -3 gives "0-3".
        return index < 10 ? ("0" + index) : String.valueOf(index);
    }

    @Override
    public void onDestroyView() {
        // Set before the view is torn down, so stopRecyclerView sees the flag even while the
        // teardown is running.
        isDestroy = true;
        super.onDestroyView();
    }

    /**
     * 移除选择媒体的列表
     *
     * @param path 路径
     */
    public void removeSelectMediaList(String path) {
        try {
            // Every entry whose path equals path is deselected and redrawn in all three lists, so
            // duplicates across lists are all cleared; TextUtils.equals treats two nulls as equal.
            int size1 = mediaBeanList.size();
            for (int i = 0; i < size1; i++) {
                if (TextUtils.equals(mediaBeanList.get(i).getPath(), path)) {
                    mediaBeanList.get(i).setSelect(false);
                    mAdapter.notifyItemChanged(i);
                }
            }
            int size2 = mediaBeanColorList.size();
            for (int i = 0; i < size2; i++) {
                if (TextUtils.equals(mediaBeanColorList.get(i).getPath(), path)) {
                    mediaBeanColorList.get(i).setSelect(false);
                    mAdapterColor.notifyItemChanged(i);
                }
            }
            int size3 = mediaBeanTextureList.size();
            for (int i = 0; i < size3; i++) {
                if (TextUtils.equals(mediaBeanTextureList.get(i).getPath(), path)) {
                    mediaBeanTextureList.get(i).setSelect(false);
                    mAdapterTexture.notifyItemChanged(i);
                }
            }
        } catch (Exception exception) {
            // Any exception, for example one caused by a null list or adapter before initView has
            // run, is printed and ignored, and it stops the remaining lists from being updated.
            exception.printStackTrace();
        }
    }

    @Override
    public void requestMediaFile(MediaFolderBean folderBean) {
        // A request for the folder that is already shown does nothing, so repeated taps on the
        // same folder do not reset visibility.
        if (TextUtils.equals(folderBean.getName(), lastFolderName)) {
            return;
        }
        // The color and texture folders are recognised only by their localized string resources;
        // any other name, including the transition folder, shows the main grid.
        if(TextUtils.equals(folderBean.getName(),getResources().getString(R.string.color))){
            mediaRecyclerColorView.setVisibility(View.VISIBLE);
            mediaRecyclerTextureView.setVisibility(View.GONE);
            mediaRecyclerView.setVisibility(View.GONE);
        }else if(TextUtils.equals(folderBean.getName(),getResources().getString(R.string.textures))){
            mediaRecyclerColorView.setVisibility(View.GONE);
            mediaRecyclerTextureView.setVisibility(View.VISIBLE);
            mediaRecyclerView.setVisibility(View.GONE);
        }else{
            mediaRecyclerColorView.setVisibility(View.GONE);
            mediaRecyclerTextureView.setVisibility(View.GONE);
            mediaRecyclerView.setVisibility(View.VISIBLE);
        }
        lastFolderName = folderBean.getName();
    }

    @Override
    public void lazyLoad() {}

    @Override
    public void addVideoData(MediaItemInfoHolder mediaBean) {}

    @Override
    public void refreshData() {}

    @Override
    public void refreshSelectAll(int position) {}

    @Override
    public void stopRecyclerView() {
        // Returns early when views are missing, no app context is set, or the view has been
        // destroyed, because the synthetic touches need live views.
        if (null == mediaRecyclerView || null == MediaFileConfig.context) {
            return;
        }
        if (isDestroy) {
            return;
        }
        if (null == mediaRecyclerColorView || null == mediaRecyclerTextureView) {
            return;
        }
        // 在屏幕中心模拟一次点击，停止列表滚动
        int width = DensityUtil.getScreenWidth(MediaFileConfig.context) / 2;
        // The screen center is used as the coordinate of the fake tap, which makes an ACTION_DOWN
        // that stops an ongoing fling.
        int height = DensityUtil.getScreenHeight(MediaFileConfig.context) / 2;
        long downTime = SystemClock.uptimeMillis();
        // The up event is timestamped 10ms after the down, so the pair forms a short tap.
        long upTime = downTime + 10;
        MotionEvent motionEventDown = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, width, height, 0);
        MotionEvent motionEventUp = MotionEvent.obtain(upTime, upTime, MotionEvent.ACTION_UP, width, height, 0);
        // The same down and up pair is given to all three grids, hidden ones included.
        mediaRecyclerView.onTouchEvent(motionEventDown);
        mediaRecyclerView.onTouchEvent(motionEventUp);
        mediaRecyclerColorView.onTouchEvent(motionEventDown);
        mediaRecyclerColorView.onTouchEvent(motionEventUp);
        mediaRecyclerTextureView.onTouchEvent(motionEventDown);
        mediaRecyclerTextureView.onTouchEvent(motionEventUp);
        // Both events came from MotionEvent.obtain and are recycled once every grid has handled
        // them.
        motionEventDown.recycle();
        motionEventUp.recycle();
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaListFragment{" +
                ", mediaRecyclerView=" + mediaRecyclerView +
                ", scrollBarView=" + scrollBarView +
                ", mediaBeanList=" + mediaBeanList +
                ", handler=" + handler +
                ", fragmentListener=" + fragmentListener +
                ", mAdapter=" + mAdapter +
                ", projectSelectPath=" + projectSelectPath +
                ", decoration=" + decoration +
                ", gridlayoutManager=" + gridlayoutManager +
                ", isDestroy=" + isDestroy +
                '}';
    }

    @Override
    public void addImageData(MediaItemInfoHolder mediaBean) {}

    public boolean calculationSelectAll(int position) {
        // Always false; isSelectAll relies on this result for every position.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMaterialEvent event) {
        // Only the visible color or texture grid is refreshed at event.position; when the
        // transition grid is showing, the event changes nothing.
        if (mediaRecyclerColorView.getVisibility() == View.VISIBLE) {
            mAdapterColor.notifyItemChanged(event.position);
        } else if (mediaRecyclerTextureView.getVisibility() == View.VISIBLE) {
            mAdapterTexture.notifyItemChanged(event.position);
        }
    }


}
