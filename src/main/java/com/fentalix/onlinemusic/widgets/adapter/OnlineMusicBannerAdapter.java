/*
 * Pages through groups of music banners in a ViewPager. Each page holds one inner list of list and
 * shows it in a horizontal two-row grid RecyclerView through a new BannerRecyclerViewAdapter. Item
 * clicks on that grid are passed on to OnlineMusicBannerListener with the item's info and index.
 * setData replaces the groups, and because getItemPosition always returns POSITION_NONE, every
 * page is rebuilt after each change.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.resources.MusicIconManager;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

public class OnlineMusicBannerAdapter extends PagerAdapter {

    public List<List<MusicIconManager.MusicBanner>> list = new ArrayList<>();
    public Context context;
    /**
     * Refers only to the adapter of the page instantiated last; earlier pages keep their own
     * adapters.
     */
    private BannerRecyclerViewAdapter bannerRecyclerViewAdapter;
    private OnlineMusicBannerListener onlineMusicBannerListener;

    public OnlineMusicBannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The forwarding callback calls onlineMusicBannerListener directly, so setListener is expected
     * to run before any banner item is clicked.
     */
    private void initListener() {
        bannerRecyclerViewAdapter.setBannerListener(new BannerRecyclerViewAdapter.BannerItemListener() {
            @Override
            public void onClickItem(String info, int index) {
                onlineMusicBannerListener.onItemClick(info, index);
            }
        });
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and recreate every page after
     * notifyDataSetChanged, so new banner data always appears.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Gives no title of its own; PagerAdapter returns null by default.
        return super.getPageTitle(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_layout, container, false);
        RecyclerView recyclerView = inflate.findViewById(R.id.music_icon_rv);
        // A span count of 2 with horizontal orientation lays items out in two rows that scroll
        // sideways.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(container.getContext(), 2);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        bannerRecyclerViewAdapter = new BannerRecyclerViewAdapter(list.get(position));
        recyclerView.setAdapter(bannerRecyclerViewAdapter);
        initListener();
        container.addView(inflate);
        return inflate;
    }

    private void setSpace(Context context, RecyclerView recyclerView) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int cellWidth = DensityUtil.dp2px(context, 35);

        recyclerView.addItemDecoration(new OnlineMusicBannerAdapter.SpaceItemDecoration(cellWidth));
    }

    /**
     * The given list is kept by reference and all pages are rebuilt.
     */
    public void setData(List<List<MusicIconManager.MusicBanner>> musicBanners) {
        list = musicBanners;
        notifyDataSetChanged();
    }

    public void setListener(OnlineMusicBannerListener listener) {
        this.onlineMusicBannerListener = listener;
    }

    public interface OnlineMusicBannerListener {
        void onItemClick(String info, int index);
    }

    /**
     * Adds the given number of pixels on the left and right of items at adapter positions 1 and 4
     * only; all other items get no extra offset.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childLayoutPosition = parent.getChildAdapterPosition(view);

            if (childLayoutPosition == 1 || childLayoutPosition == 4) {
                outRect.left = space;
                outRect.right = space;
            }
        }
    }
}
