/*
 * Shows the help screen: a tab strip bound to a pager with three pages titled add, edit and
 * export. onCreateView inflates the layout, stores the root view and context, looks up the tab and
 * pager, then builds the adapter. setTitleLocation relies on the stored view and context, so it
 * can only run after onCreateView.
 */
package biz.renvania.videoeditor.maker.picslide.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.HelpFragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import util.ScreenUtil;

public class HelpFragment extends BaseFragment {
    private View view;
    private TabLayout help_tab;
    private ViewPager help_vp;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help, container, false);
        // The context comes from the parent container, so this requires the fragment to be
        // inflated into a non-null container.
        mContext = container.getContext();
        initView(view);
        initAdapter();

        return view;
    }

    @Override
    public void setTitleLocation() {
        // Reveals the title bar and pads its top by the status bar height so it sits just below
        // the status bar.
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.home_title_layout);
        layout.setVisibility(View.VISIBLE);
        layout.setPadding(0, ScreenUtil.getStatusBarHeight(mContext), 0,0);
    }

    private void initView(View view) {
        help_tab = (TabLayout) view.findViewById(R.id.help_tab);
        help_vp = (ViewPager) view.findViewById(R.id.help_vp);
    }

    private void initAdapter() {
        // The order of these three strings is the order of the pages and their tabs.
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.help_add));
        list.add(getResources().getString(R.string.help_edit));
        list.add(getResources().getString(R.string.help_export));

        HelpFragmentPagerAdapter adapter = new HelpFragmentPagerAdapter(getContext(), list);
        help_vp.setAdapter(adapter);
        // Tabs are built from the pager's adapter, so the adapter has to be set before this call.
        help_tab.setupWithViewPager(help_vp);
    }
}
