/*
 * Keeps one fixed-width tab view per adapter page in a horizontal LinearLayout. The highlight
 * stays in step with the pager through the listener added in setViewPager. Every page selection,
 * whether from a swipe or from a tab tap calling setCurrentItem, runs select, which marks the tab,
 * paints its background and scrolls the strip. notifyDataSetChanged reads the pager, so it works
 * only after setViewPager has run, and it must be called again whenever the adapter's pages
 * change.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import util.DensityUtil;

/**
 * Horizontally scrolling row of tabs bound to a ViewPager. An adapter that implements IconTabProvider gives
 * each tab an icon; otherwise the page title is shown. The current page's tab is highlighted, and a
 * tab tap turns the pager to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Gives the icon of each page's tab.
     */
    public interface IconTabProvider {
        Bitmap getPageIconResBitmap(int position);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#33FFFFFF");

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition;
    /**
     * One width serves every tab and also the scroll offset in select.
     */
    private int tabWidth;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to the strip's width when the tabs are fewer than would fill it.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabWidth = DensityUtil.dp2px(context, 52);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
                // Only page selection reaches the outside listener; its scroll callbacks are never
                // called from here.
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Clearing first keeps repeated rebuilds from duplicating tabs.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Without an adapter the strip stays empty and currentPosition keeps its old value.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            // The adapter's type decides for every tab, so the strip shows either all icons or all
            // titles.
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int padding = DensityUtil.dp2px(getContext(), 10);
                icon.setPadding(padding, padding, padding, padding);
                icon.setImageBitmap(((IconTabProvider) adapter).getPageIconResBitmap(i));
                tab = icon;
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                tab = text;
            }
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // New tab views start unselected, so the current page's highlight is applied again.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? SELECTED_COLOR : Color.TRANSPARENT);
        }
        // An out-of-range position gives null here, so the highlight is cleared and no scroll
        // happens.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolling leaves one tab width before the selected tab. At density 2 the tabs are
            // 104 px wide, so a tab at left 312 scrolls to 208; the first tab clamps to 0. Right
            // after a rebuild, before layout, lefts are 0, so this scrolls to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - tabWidth), 0);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The tab views, one per page.
     */
    public View getTab(int position) {
        // Returns null for a position outside the tabs.
        return tabsContainer.getChildAt(position);
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }
}
