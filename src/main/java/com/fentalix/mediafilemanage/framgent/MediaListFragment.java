/*
 * Shows the media of one folder, either videos or images, in a three-column grid grouped under day
 * or month headers, with an outer year or year.month header and a draggable scroll bar.
 * requestMediaFile loads the items on a plain background thread. It marks those already in the
 * project or in the shared SelectMediaAdapter.videoManageSelect list, stamps each with year, month
 * and day strings, and posts the result to the main-thread handler that fills the list read by the
 * adapter and both decorations. Selection changes come back through refreshSelectData,
 * addImageData/addVideoData and calculationSelectAll, which store a header state of 0, 1 or 2 that
 * header views turn into text alpha. requestMediaFile returns early until onCreateView has built
 * the views, and isDestroy keeps late results off a destroyed view.
 */
package com.fentalix.mediafilemanage.framgent;

import android.content.Context;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.adapter.MediaAdapter;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;
import com.fentalix.mediafilemanage.bean.ViewLocationBean;
import com.fentalix.mediafilemanage.decoration.SectionDecoration;
import com.fentalix.mediafilemanage.decoration.base.GalleryDecoration;
import com.fentalix.mediafilemanage.decoration.base.GalleryYearDecoration;
import com.fentalix.mediafilemanage.decoration.base.OnGroupClickListener;
import com.fentalix.mediafilemanage.utils.MediaInfoProvider;
import com.fentalix.mediafilemanage.utils.MyGridLayoutManager;
import com.fentalix.mediafilemanage.view.MyRecyclerView;
import com.fentalix.mediafilemanage.view.ScrollBarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;

import util.DensityUtil;

/**
 * Lazily loaded page for one media type; lazyLoad and refreshData both reload whatever folder
 * selectFolder holds at the time.
 */
public class MediaListFragment extends LazyLoadFragment {

    private static final String TAG = "MediaListFragment";

    @Override
    public void lazyLoad() {
        // Until a load has run, selectFolder is the default bean created in onCreateView, so the
        // first lazy load queries with that bean's path.
        requestMediaFile(selectFolder);
    }

    /**
     * Chooses the video or the image query in requestMediaFile and the empty-list text, and is
     * passed on to setCanTouch.
     */
    public boolean isVideo = true;

    private TextView tvEmpty;

    private MyRecyclerView mediaRecyclerView;
    private ScrollBarView scrollBarView;

    /**
     * The list the adapter and both decoration listeners read by position; its contents are
     * replaced only inside the main-thread runnable of requestMediaFile or by the add methods.
     */
    private List<MediaItemInfoHolder> mediaBeanList;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; load results and delayed scroll-bar fades go through it.
     */
    private Handler handler = new Handler();

    private MediaListFragmentListener fragmentListener;

    private MediaAdapter mAdapter;

    /**
     * Paths already used in the project; matching items get setAddProject(true) on each load, and
     * a null list skips that check.
     */
    private List<String> projectSelectPath;
    /**
     * Outer header layer, passed into the day decoration below rather than added to the list on
     * its own.
     */
    private GalleryYearDecoration yearDecoration;
    private GalleryDecoration decoration;
    /**
     * Kept as a field because getItemViewLocation looks up laid-out item views through it.
     */
    private MyGridLayoutManager gridlayoutManager;

    /**
     * Sets the fields directly on the new instance instead of through an arguments Bundle.
     */
    public static MediaListFragment newInstance(boolean isVideo,
                                                List<String> projectSelectPath,
                                                MediaListFragmentListener fragmentListener) {
        MediaListFragment fragment = new MediaListFragment();
        fragment.fragmentListener = fragmentListener;
        fragment.isVideo = isVideo;
        fragment.projectSelectPath = projectSelectPath;
        return fragment;
    }

    /**
     * Zero-pads values below 10 to two characters, e.g. 7 gives "07" and 12 stays "12"; used for
     * every month and day string stored on the holders.
     */
    public String oneToTwo(int i) {
        if (i < 10) {
            return "0" + i;
        }
        return String.valueOf(i);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is chosen from a global config flag, so both layouts must contain tv_empty,
        // recycler_view and scroll_bar_view.
        View view = inflater.inflate(MediaFileConfig.IS_NEED_SHOW_HEADER?R.layout.fmt_media_list_with_header: R.layout.fmt_media_list, container, false);

        tvEmpty = view.findViewById(R.id.tv_empty);
        mediaRecyclerView = view.findViewById(R.id.recycler_view);
        scrollBarView = view.findViewById(R.id.scroll_bar_view);

        //创建一个默认的 文件夹
        selectFolder = new MediaFolderBean();

        // Reset here so that a view created again after onDestroyView accepts loads once more.
        isDestroy = false;

        // Runs after the three views are found, because initView wires all of them together.
        initView();

        return view;
    }


    private void initView() {

        // Without the recycler view nothing can be wired; mAdapter then stays null and
        // requestMediaFile also returns early.
        if (mediaRecyclerView == null) {
            return;
        }

        mediaBeanList = new ArrayList<>();

        tvEmpty.setText(isVideo ? R.string.no_videos_yet : R.string.no_image_yet);

        // The adapter gets the same list instance that the decoration listeners below read, plus
        // the fragment listener for item clicks.
        mAdapter = new MediaAdapter(mediaBeanList, getContext(), fragmentListener);

        // Day-level header callbacks; every method checks the position against the current list
        // size because the decoration may ask for positions while the list is being emptied.
        GalleryDecoration.GalleryGroupListener listener = new GalleryDecoration.GalleryGroupListener() {

            @Override
            public String getGroupName(int position) {
                //获取组名，用于判断是否是同一组


                if (mediaBeanList.size() > position) {
                    // The returned key decides grouping: in month mode all items sharing a month
                    // string form one group, otherwise items sharing the full year.MM.dd string
                    // do.
                    if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH){
                        return mediaBeanList.get(position).getMonth();
                    }
                    return mediaBeanList.get(position).getDate();
                }
                return null;
            }

            @Override
            public void onBindView(View headView, int position) {
                if (mediaBeanList.size() > position) {
                    updateSelectState(headView, position);
                }
            }

            @Override
            public View getGroupView(int position) {
                //获取自定定义的组View
                if (mediaBeanList.size() > position) {
                    // Inflated with a null parent because the decoration draws this view itself
                    // instead of attaching it to the list.
                    View view = getLayoutInflater().inflate(R.layout.item_group, null, false);
                    // Setting a listener, even an empty one, makes the button clickable; the
                    // actual header click reaches the OnGroupClickListener below with this
                    // button's id.
                    view.findViewById(R.id.btn_item_head_time).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    //获取第几个月 为了获取文字描述
                    String month1 = mediaBeanList.get(position).getMonth();
                    // Drops a leading zero so "03" becomes "3" and then 3, which indexes
                    // months[2], "Mar"; the month strings come from oneToTwo, so they lie between
                    // "01" and "12".
                    if (month1 != null &&  month1.substring(0, 1).equals("0")){
                        month1 = month1.substring(1);
                    }
                    Integer month =  Integer.valueOf(month1);
                    String[] months = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

                    LinearLayout llGroup =  view.findViewById(R.id.ll);
                    TextView tvMonth = view.findViewById(R.id.tv_month);
                    TextView tvDay = view.findViewById(R.id.tv_day);

                    tvMonth.setText(months[month-1]);
                    tvMonth.setTypeface(MediaFileConfig.TextFont);
                    tvDay.setText(mediaBeanList.get(position).getDay());
                    tvDay.setTypeface(MediaFileConfig.TextFont);

                    // In month mode the day and month texts are hidden, since the outer year.month
                    // header already names the month.
                    if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH){
                        llGroup.setVisibility(View.GONE);
                        tvDay.setVisibility(View.GONE);
                        tvMonth.setVisibility(View.GONE);

                    }else {
                        llGroup.setVisibility(View.VISIBLE);
                        tvDay.setVisibility(View.VISIBLE);
                        tvMonth.setVisibility(View.VISIBLE);
                    }
                    // Applies the selection alpha when the header view is first built; onBindView
                    // applies it again on later binds.
                    updateSelectState(view, position);

                    return view;
                }
                return null;
            }

            // Maps the group's title state to text alpha: 0 (nothing selected) gives 0.4, 1
            // (partly selected) gives 0.75, 2 (all selected) gives 1; any other value leaves the
            // alpha unchanged.
            private void updateSelectState(View headView, int position) {

                TextView tvMonth = headView.findViewById(R.id.tv_month);
                TextView tvDay = headView.findViewById(R.id.tv_day);

                // when select all is true : 2 or false : 0
                int titleState = mediaBeanList.get(position).getTitleState();
                if (titleState == 0) {
                    tvMonth.setAlpha(0.4f);
                    tvDay.setAlpha(0.4f);
                } else if (titleState == 1) {
                    tvMonth.setAlpha(.75f);
                    tvDay.setAlpha(0.75f);
                } else if (titleState == 2) {
                    tvMonth.setAlpha(1f);
                    tvDay.setAlpha(1f);
                }
            }
        };


        // Outer header height: 27dp for the slim year.month header in month mode, 80dp for the
        // year header otherwise.
        int groupDecoration;
        if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
            groupDecoration = DensityUtil.dp2px(getContext(), 27f);
        }else {
            groupDecoration = DensityUtil.dp2px(getContext(), 80f);
        }

        // Outer header callbacks, grouped by year when IS_SINGLE_YEAR_DECORATION is set and by
        // month string otherwise.
        SectionDecoration.PowerGroupListener group =
                new SectionDecoration.PowerGroupListener() {

            //时间
            @Override
            public String getGroupName(int position) {
                if (mediaBeanList.size() > position) {
                    if (MediaFileConfig.IS_SINGLE_YEAR_DECORATION) {
                        return mediaBeanList.get(position).getYear();
                    } else {
                        return mediaBeanList.get(position).getMonth();
                    }
                }
                return null;
            }

            //时间表头
            @Override
            public View getGroupView(int position) {
                //获取自定定义的组View
                if (mediaBeanList.size() > position) {
                    View view = getLayoutInflater().inflate(R.layout.item_group_year, null, false);
                    TextView tvYear = view.findViewById(R.id.tv_year);
                    TextView tvMonth = view.findViewById(R.id.tv_month);

                    tvYear.setTypeface(MediaFileConfig.HomeFont);
                    tvMonth.setTypeface(MediaFileConfig.TextFont);


                    //月份显示
                    if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH){
                        tvMonth.setVisibility(View.VISIBLE);
                        tvYear.setVisibility(View.GONE);
                        String monthStr = mediaBeanList.get(position).getMonth();
                        // Parses and re-pads the month, so "3" or "03" both become "03" and the
                        // header reads year.MM.
                        int intM = Integer.parseInt(monthStr);
                        if (intM < 10){
                            StringBuffer temp = new StringBuffer();
                            temp.append("0").append(intM);
                            monthStr = temp.toString();
                        }else {
                            monthStr = String.valueOf(intM);
                        }

                        StringBuffer temp = new StringBuffer();
                        temp.append(mediaBeanList.get(position).getYear())
                                .append(".")
                                .append(monthStr);
                        tvMonth.setText(temp.toString());

                    }else {
                        tvMonth.setVisibility(View.GONE);
                        tvYear.setVisibility(View.VISIBLE);
                        // Year mode shows only the year, and the font set above is replaced with
                        // TextFont.
                        tvYear.setText(mediaBeanList.get(position).getYear());
                        tvYear.setTypeface(MediaFileConfig.TextFont);
                    }


                    return view;
                }
                return null;

            }
        };

        // The outer decoration is built first because the day decoration takes it through
        // setYearDecoration.
        yearDecoration = GalleryYearDecoration.Builder
                .init(group)
                .setGroupHeight(groupDecoration)
                .build();


        // Header views are cached by the decoration, which is why the add methods call clearCache
        // after changing the list.
        decoration = GalleryDecoration.Builder
                .init(listener)
                .setYearDecoration(yearDecoration)
                .setGroupHeight(DensityUtil.dp2px(getContext(), 60f))
                .setCacheEnable(true)
                .setOnClickListener(new OnGroupClickListener() {

                    @Override
                    public void onClick(int adapterPosition, int id) {


                        // Only clicks on the header's time button are forwarded, and only when a
                        // listener was supplied.
                        boolean isClick = fragmentListener != null;
                        isClick &= id == R.id.btn_item_head_time;
                        if (isClick) {
                            fragmentListener.onHeadItemClick(adapterPosition);
                        }
                    }
                })
                .build();


        // Three columns.
        gridlayoutManager = new MyGridLayoutManager(getContext(), 3);

        decoration.resetSpan(mediaRecyclerView, gridlayoutManager);

        mediaRecyclerView.setLayoutManager(gridlayoutManager);
        //必须在setLayoutManager之后
        mediaRecyclerView.addItemDecoration(decoration);

        // The adapter is set after the decoration so the first layout already draws the headers.
        mediaRecyclerView.setAdapter(mAdapter);

        ((SimpleItemAnimator) mediaRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        // The scroll bar starts invisible and appears only while the list or the bar is being
        // dragged.
        scrollBarView.setAlpha(0f);
        scrollBarView.setOnScrollBarListener(new ScrollBarView.onScrollBarListener() {
            @Override
            public void onScrollChanged(float percent) {                                                                                                                                               //触摸bar

                // Cancels any running fade so a drag in progress is never faded out under the
                // finger.
                scrollBarView.animate().cancel();
                scrollBarView.setAlpha(1f);

                mediaRecyclerView.setScrollLocation(percent);

            }

            @Override
            public void onScrollChangedEnd(float percent) {
                mediaRecyclerView.setScrollLocation(percent);
                mediaRecyclerView.setScrollLocationEnd();
                // When the drag ends the bar stays fully visible for 1500 ms, then fades over 600
                // ms; onDestroy removes this post if it is still pending.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollBarView.animate().alpha(0f).setDuration(600).start();
                    }
                }, 1500);

            }

            @Override
            public void onScrollToTop() {

                mediaRecyclerView.smoothScrollToPosition(0);
            }


        });

        // Links the other way: list scrolling moves the thumb and drives its alpha.
        mediaRecyclerView.setChangedListener(new MyRecyclerView.OnScrollBarChangedListener() {

            @Override
            public void onScrollBarChanged(float percent) {
                scrollBarView.setLocation(percent);
            }

            @Override
            public void onScrollBarVisibility(int isViable) {
                // The visibility value is not read; the bar only fades when it is currently
                // visible, so an already hidden bar starts no new animation.
                if (scrollBarView.getAlpha() <= 0) {
                    return;
                }

                scrollBarView.animate().alpha(0f).setDuration(600).start();

            }

            @Override
            public void onScrollBarAlpha(float alpha) {
                // An alpha of 0 is ignored; any other value is set directly, and one below 0.4,
                // e.g. 0.3, is set and then faded on to 0 over 600 ms.
                if (alpha == 0) {
                    return;
                }

                scrollBarView.animate().cancel();//关闭动画

                scrollBarView.setAlpha(alpha);


                if (alpha < 0.4f) {
                    scrollBarView.animate().alpha(0f).setDuration(600).start();
                }
            }

            @Override
            public void onCancelAlphaAnimation() {
                scrollBarView.animate().cancel();//关闭动画
            }
        });
    }

    /**
     * Default empty bean from onCreateView; the load thread replaces it with the folder it was
     * given, so refreshData and lazyLoad reload the last requested folder.
     */
    public MediaFolderBean selectFolder;

    @Override
    public void requestMediaFile(final MediaFolderBean folder) {//获取该文件夹文件资源

        // Returns early before onCreateView, when initView stopped early, or after onDestroyView.
        if (mediaRecyclerView == null || mAdapter == null || isDestroy) {
            return;
        }

        // Touch stays off until the posted runnable has put the new items in place and re-enables
        // it.
        mediaRecyclerView.setCanTouch(false,isVideo);
        // The grid is emptied at once, so items of the previous folder do not stay visible while
        // the new one loads.
        mediaBeanList.clear();
        mAdapter.notifyDataSetChanged();

        // Querying the media store and date formatting run off the main thread; only the finished
        // holder list is handed back through the handler.
        new Thread() {

            @Override
            public void run() {

                List<MediaItemInfoHolder> mediaItemInfoHolders = new ArrayList<>();
                List<MediaItemInfo> videoList;
                if (isVideo) {
                    videoList = MediaInfoProvider.getVideoListForFolder(folder.getPath());
                } else {
                    videoList = MediaInfoProvider.getImageListForFolder(folder.getPath());
                }
                // A null result is treated as an empty folder, which then shows the empty text.
                if (videoList != null) {
                    for (MediaItemInfo mediaInfo : videoList) {
                        MediaItemInfoHolder info = new MediaItemInfoHolder(mediaInfo);
                        mediaItemInfoHolders.add(info);
                    }
                }
                // Set on the worker thread before the results are posted, so a refresh issued in
                // between already asks for this folder.
                selectFolder = folder;
                //检查此素材是否添加过
                for (MediaItemInfoHolder mediaInfo : mediaItemInfoHolders) {
                    // An item is marked as added to the project when its path equals any entry in
                    // projectSelectPath.
                    if (mediaInfo != null) {
                        if (projectSelectPath != null) {
                            for (String path : projectSelectPath) {
                                if (TextUtils.equals(mediaInfo.getPath(), path)) {
                                    mediaInfo.setAddProject(true);
                                }
                            }
                        }
                    }
                    // Items already in the shared selection list are marked selected, so switching
                    // folders keeps earlier picks shown as selected.
                    for (MediaItemInfoHolder info : SelectMediaAdapter.videoManageSelect) {
                        if (mediaInfo!=null && TextUtils.equals(mediaInfo.getPath(),info.getPath())){
                            mediaInfo.setSelect(true);
                        }
                    }
                }

                // Each item gets its grouping strings from its added time, read as milliseconds
                // since the epoch in the default time zone; an empty value becomes "0", the epoch
                // itself.
                for (int y = 0; y < mediaItemInfoHolders.size(); y++) {
                    Calendar calendar = Calendar.getInstance();
                    String m = mediaItemInfoHolders.get(y).getAddedTime();
                    if (TextUtils.isEmpty(m)) m = "0";
                    calendar.setTime(new Date(Long.parseLong(m)));
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // For month 3 and day 15 this stores year.03.15 as the date, the year as text,
                    // "03" as month and "15" as day; these are the keys the decorations group by.
                    mediaItemInfoHolders.get(y).setDate(year + "." + oneToTwo(month) + "." + oneToTwo(day));
                    mediaItemInfoHolders.get(y).setYear(""+year);
                    mediaItemInfoHolders.get(y).setMonth(oneToTwo(month));
                    mediaItemInfoHolders.get(y).setDay(oneToTwo(day));
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been destroyed while the thread ran, so the same guard
                        // is repeated before touching any view.
                        if (mediaRecyclerView == null || mAdapter == null || isDestroy) {
                            return;
                        }
                        // Filled here, on the main thread, where the adapter reads the list.
                        mediaBeanList.clear();
                        mediaBeanList.addAll(mediaItemInfoHolders);

                        // The list is scrolled to the top, stale recycled views are dropped and
                        // the list's tracked scroll offset is reset, so the new folder starts from
                        // the top and the scroll bar does not keep the old offset.
                        mAdapter.hideAllIconImage();//首先隐藏所有

                        mediaRecyclerView.scrollToPosition(0);

                        mediaRecyclerView.getRecycledViewPool().clear();

                        mediaRecyclerView.resetScrolledY();

                        if (mediaBeanList == null || mediaBeanList.size() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Touch is re-enabled only after notifyDataSetChanged, when the adapter
                        // already sees the new items.
                        mediaRecyclerView.setCanTouch(true,isVideo);
                    }
                });

            }
        }.start();
    }


    @Override
    public void onDestroy() {

        if (handler != null){
            // Pending load results and scroll-bar fades are dropped before the fragment goes away,
            // so none of them run afterwards.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (mAdapter != null){
            mAdapter.destroyViewHolder();
        }
    }



    @Override
    public void refreshData() {
        // Reloads the current folder from scratch, including the marks from the shared selection
        // list.
        requestMediaFile(selectFolder);
    }

    public void refreshSelectData() {
        if (mediaBeanList == null){
            return;
        }
        for (int y =0; y < mediaBeanList.size();y++) {
            // Selected when any entry of the shared list has its path; selected rows are redrawn
            // too, as their numbers may have moved.
            boolean select = false;
            for (MediaItemInfo info : SelectMediaAdapter.videoManageSelect){
                if (mediaBeanList.get(y).getPath().equals(info.getPath())) {
                    select = true;
                    break;
                }
            }
            if (select || mediaBeanList.get(y).isSelect()) {
                mediaBeanList.get(y).setSelect(select);
                mAdapter.notifyItemChanged(y);
            }

            // Recomputes the header state of this row's group; a group of n rows is therefore
            // recomputed n times, each time with the same result.
            calculationSelectAll(y);
        }
    }

    /**
     * 计算全选
     */
    public boolean calculationSelectAll(int position) {//传入位置 查找该组是否全被选中了

        // Empty lists are not scored, and their header state is left as it was.
        if (null == mediaBeanList || mediaBeanList.size() < 1) {
            return false;
        }

        // The group key is the month or the full date, the same key the day-header listener uses,
        // so header state and header drawing agree on what a group is.
        String address = MediaFileConfig.SHOW_RESOURCE_BY_MONTH ? mediaBeanList.get(position).getMonth() : mediaBeanList.get(position).getDate();

        // selectNum counts the group's rows that are not selected, and isSelectAll turns false at
        // the first such row.
        int count = 0, selectNum = 0;

        boolean isADay, isSelectAll = true;

        for (MediaItemInfoHolder info : mediaBeanList) {

            if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH){
                isADay = TextUtils.equals(address, info.getMonth());
            }else {
                isADay = TextUtils.equals(address, info.getDate());
            }

            if (isADay) {
                count++;
                if (!info.isSelect()) {
                    selectNum++;
                    isSelectAll = false;
                }
            }
        }

        for (MediaItemInfoHolder info : mediaBeanList) {

            if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH){
                isADay = TextUtils.equals(address, info.getMonth());
            }else {
                isADay = TextUtils.equals(address, info.getDate());
            }

            if (isADay) {
                // Group of 4 with none selected: 4 equals 4, state 0; with 1 selected: 3
                // unselected, state 1; with all selected: 0 unselected, isSelectAll true, state 2.
                if (count == selectNum) {
                    info.setTitleState(0);
                } else {
                    info.setTitleState(isSelectAll ? 2 : 1);
                }
            }
        }

        // True only when every row of the position's group is selected; callers use it through
        // isSelectAll.
        return isSelectAll;
    }

    @Override
    public void addImageData(MediaItemInfoHolder holder) {
        if (holder == null){
            return;
        }

        // An item added here always counts as selected.
        holder.setSelect(true);

        int position = 0;

        // newly added items are dated with the current time
        Calendar calendar = Calendar.getInstance();
        String m = holder.getAddedTime();
        if (TextUtils.isEmpty(m)) m = "0";
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        holder.setDate(year + "." + oneToTwo(month) + "." + oneToTwo(day));
        holder.setYear(""+year);
        holder.setMonth(oneToTwo(month));
        holder.setDay(oneToTwo(day));

        // On an empty list the holder is only marked and dated here; it is not inserted.
        if (mediaBeanList !=null && mediaBeanList.size()>=1){

            // Keeps the last index whose path equals the new one; an item already listed is not
            // inserted twice and its own position is refreshed instead.
            int repet = -1;
            for (int y = 0;y < mediaBeanList.size(); y++){
                if (TextUtils.equals(mediaBeanList.get(y).getPath(),holder.getPath())){
                    repet = y;
                }
            }

            if (repet<0){
                // New items go to the top, which the decoration then groups under today's date
                // header.
                mediaBeanList.add(0, holder);
                mAdapter.notifyItemInserted(0);
            }else {
                position = repet;
            }

            // Recomputes the header state of the group at the insert or match position before the
            // headers are redrawn.
            refreshSelectAll(position);

            // Cached header views would still show the old alpha and grouping, so the cache is
            // cleared.
            decoration.clearCache();

            // The list size is passed as the inclusive end, so the range runs from position to the
            // end of the list; e.g. position 0 with 5 items asks for 6 rows.
            notifyItemRangeChanged(position,mediaBeanList.size());
        }

    }

    @Override
    public void addVideoData(MediaItemInfoHolder holder) {
        if (holder == null){
            return;
        }

        holder.setSelect(true);

        int position = 0;
        // newly added items are dated with the current time
        Calendar calendar = Calendar.getInstance();
        String m = holder.getAddedTime();
        if (TextUtils.isEmpty(m)) m = "0";
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        holder.setDate(year + "." + oneToTwo(month) + "." + oneToTwo(day));
        holder.setYear(""+year);
        holder.setMonth(oneToTwo(month));
        holder.setDay(oneToTwo(day));

        if (mediaBeanList !=null && mediaBeanList.size()>=1){
            int repet = -1;
            for (int y = 0;y < mediaBeanList.size(); y++){
                if (TextUtils.equals(mediaBeanList.get(y).getPath(),holder.getPath())){
                    repet = y;
                }
            }

            if (repet<0){
                mediaBeanList.add(0, holder);
                mAdapter.notifyItemInserted(0);
            }else {
                position = repet;
            }

            refreshSelectAll(position);

            decoration.clearCache();

            notifyItemRangeChanged(position,mediaBeanList.size());
        }
    }

    @Override
    public void refreshSelectAll(int item) {
        calculationSelectAll(item);
    }

    @Override
    public boolean isSelectAll(int position) {
        return calculationSelectAll(position);
    }

    @Override
    public List<ViewLocationBean> getItemViewLocation() {
        List<ViewLocationBean> locationBeans = new ArrayList<>();
        // Only positions with a laid-out view are reported, since findViewByPosition returns null
        // for rows off screen.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            View view = gridlayoutManager.findViewByPosition(i);
            if (view == null) {
                continue;
            }
            View viewById = view.findViewById(R.id.img_studio_icon);
            int[] arr = new int[2];
            // The returned coordinates are window coordinates of the item's img_studio_icon,
            // paired with its adapter position.
            viewById.getLocationInWindow(arr);
            ViewLocationBean locationBean = new ViewLocationBean(arr[0], arr[1], i);
            locationBeans.add(locationBean);
        }
        return locationBeans;
    }

    @Override
    public List<MediaItemInfoHolder> getMediaBeanList() {
        // The fragment's own list, the same instance handed to the adapter, so changes made
        // through it need an adapter notify to show.
        return mediaBeanList;
    }



    @Override
    public void stopRecyclerView() {

        // Skips when the view is gone or the global context needed for the screen size is missing.
        if (mediaRecyclerView == null || MediaFileConfig.context == null || isDestroy) {
            return;
        }
        // The synthetic touch point is half the screen width and height, passed unchanged as
        // coordinates to the list.
        int x = DensityUtil.getScreenWidth(MediaFileConfig.context) / 2;
        int y = DensityUtil.getScreenHeight(MediaFileConfig.context) / 2;
        long currentTime = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        // A down and an up event 10 ms apart are fed straight into the list's onTouchEvent, so it
        // handles them as a short tap.
        MotionEvent downEvent = MotionEvent.obtain(currentTime, currentTime, action, x, y, 0);
        action = MotionEvent.ACTION_UP;
        MotionEvent upEvent = MotionEvent.obtain(currentTime+10, currentTime+10, action, x, y, 0);

        mediaRecyclerView.onTouchEvent(downEvent);
        mediaRecyclerView.onTouchEvent(upEvent);

        // Events from MotionEvent.obtain come from a shared pool and are handed back once
        // dispatched.
        downEvent.recycle();
        upEvent.recycle();
    }

    @Override
    public void notifyItemChanged(int item) {
        if (mAdapter != null) mAdapter.notifyItemChanged(item);
    }

    @Override
    public void notifyItemRangeChanged(int start,int end) {
        // The end is inclusive: start 2 and end 5 refresh 4 rows.
        if (mAdapter != null) mAdapter.notifyItemRangeChanged(start,end-start+1);
    }


    @Override
    public void notifyAllSelectItemChanged() {
        if (mAdapter == null) return;
        for (MediaItemInfo select : SelectMediaAdapter.videoManageSelect){
            // Rows are found with List.indexOf, so matching relies on the equals of the holders;
            // entries not in this folder give -1 and are skipped.
            int selectItem = mediaBeanList.indexOf(select);
            if (selectItem >= 0) mAdapter.notifyItemChanged(selectItem);
        }
    }



    /**
     * True between onDestroyView and the next onCreateView; checked by requestMediaFile, its
     * posted runnable and stopRecyclerView.
     */
    private boolean isDestroy = false;

    @Override
    public void onDestroyView() {
        // Set before super so a load result arriving after this point leaves the dead view alone.
        isDestroy = true;
        super.onDestroyView();
    }


    @Override
    public String toString() {
        return "MediaListFragment{" +
                "isVideo=" + isVideo +
                ", tvEmpty=" + tvEmpty +
                ", mediaRecyclerView=" + mediaRecyclerView +
                ", scrollBarView=" + scrollBarView +
                ", mediaBeanList=" + mediaBeanList +
                ", handler=" + handler +
                ", fragmentListener=" + fragmentListener +
                ", mAdapter=" + mAdapter +
                ", projectSelectPath=" + projectSelectPath +
                ", yearDecoration=" + yearDecoration +
                ", decoration=" + decoration +
                ", gridlayoutManager=" + gridlayoutManager +
                ", isDestroy=" + isDestroy +
                ", selectFolder=" + selectFolder +
                '}';
    }

    /**
     * Callbacks to the host: header clicks come from the day decoration with the adapter position,
     * item clicks and long clicks go through the adapter, which receives this listener.
     */
    public interface MediaListFragmentListener {
        void onHeadItemClick(int position);

        void onItemClick(View v, MediaItemInfoHolder item, int position);

        void onItemLongClick(View v, int position);
    }
}
