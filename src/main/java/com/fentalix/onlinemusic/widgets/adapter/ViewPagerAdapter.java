/*
 * Builds one ViewPager page per title. Each page holds a vertical RecyclerView whose
 * ViewPagerBottomAdapter receives the whole titleList, so every page shows one row for each title.
 * Page titles come from the same list.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.fentalix.onlinemusic.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<String> titleList;

    public ViewPagerAdapter(List<String> titleList) {
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Every page inflates the same banner layout and gets its own fresh row adapter.
        View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_layout, container, false);
        RecyclerView recyclerView = inflate.findViewById(R.id.music_icon_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(container.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ViewPagerBottomAdapter viewPagerBottomAdapter = new ViewPagerBottomAdapter();
        recyclerView.setAdapter(viewPagerBottomAdapter);
        // refresh appends, but each page's adapter starts empty, so it holds exactly the titles.
        viewPagerBottomAdapter.refresh(titleList);
        container.addView(inflate);
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
