/*
 * A three-tab panel that shows the project's aspect-ratio picker, background picker and adjust bar
 * as pages of a view pager. The full constructor stores the project, layer and player. initViews
 * then builds the three pages through the ensure methods, adds them in ratio, background, adjust
 * order and wires up the pager. Tab taps and pager swipes both end in selectTab, so the
 * highlighted tab and the shown page stay at the same index. Taps outside the content area and
 * taps on the back button both report to the OnBackListener.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.utils.MyViewPager;

import com.fentalix.giphy.R;

import java.util.ArrayList;
import java.util.List;

import util.PrefsUtil;

public class RatioBgAdjustView extends FrameLayout implements View.OnClickListener {

    /**
     * Set through setListener and called when the panel should close.
     */
    public interface OnBackListener {
        void onBack();
    }

    private MyProjectX project;
    private MaterialPart layer;
    private PlayTime player;

    private View tabRatio;
    private View tabBackground;
    private View tabAdjust;
    private View ratioIndicator;
    private View backgroundIndicator;
    private View adjustIndicator;
    private TextView ratioLabel;
    private TextView backgroundLabel;
    private TextView adjustLabel;

    private RatioView ratioView;
    private BackgroundView backgroundView;
    private NormalAdjustBarView adjustBarView;
    private MyViewPager viewPager;

    /**
     * Holds the three page views in pager order: index 0 is ratio, 1 is background and 2 is
     * adjust. PageAdapter, selectTab and onClick all rely on this order.
     */
    private List pages;
    private OnBackListener listener;

    /**
     * Creates the ratio page on the first call only, from the project stored by the constructor.
     * Later calls keep the existing view.
     */
    public void ensureRatioView() {
        if (ratioView == null) {
            ratioView = new RatioView(getContext(), project);
        }
    }

    /**
     * Creates the background page once and binds it to the project.
     */
    public void ensureBackgroundView() {
        if (backgroundView == null) {
            backgroundView = new BackgroundView(getContext());
            backgroundView.bindProject(project);
        }
    }

    /**
     * Creates the adjust bar once, with the given player and the bar background color. A player
     * passed on a later call is ignored because the view already exists.
     */
    public void ensureAdjustBar(PlayTime player) {
        if (adjustBarView == null) {
            adjustBarView = new NormalAdjustBarView(getContext(), project, null, player);
            adjustBarView.setBackgroundColor(getResources().getColor(R.color.bg_bar_color));
        }
    }

    /**
     * Builds the views with project, layer and player left null.
     */
    public RatioBgAdjustView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The fields are assigned before initViews because the page views are created from project and
     * player inside it.
     */
    public RatioBgAdjustView(VideoActivityX activity, PlayTime player, MyProjectX project, MaterialPart materialPart) {
        super(activity);
        this.project = project;
        this.layer = materialPart;
        this.player = player;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_ratio_background_adjust, this, true);

        // A tap on the panel itself, outside the content, asks the listener to close.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });

        // Giving the content a listener makes it clickable, so taps inside it are consumed there
        // and do not reach the closing listener on the panel.
        findViewById(R.id.content).setOnClickListener(vv -> {
            // no-op: click content does nothing
        });

        pages = new ArrayList();

        tabRatio = findViewById(R.id.tab_ratio);
        tabRatio.setOnClickListener(this);
        tabBackground = findViewById(R.id.tab_background);
        tabBackground.setOnClickListener(this);
        tabAdjust = findViewById(R.id.tab_adjust);
        tabAdjust.setOnClickListener(this);
        ratioLabel = findViewById(R.id.label_ratio);
        backgroundLabel = findViewById(R.id.label_background);
        adjustLabel = findViewById(R.id.label_adjust);
        ratioIndicator = findViewById(R.id.indicator_ratio);
        backgroundIndicator = findViewById(R.id.indicator_background);
        adjustIndicator = findViewById(R.id.indicator_adjust);

        ratioLabel.setTypeface(PicSlideApplication.TextFont);
        backgroundLabel.setTypeface(PicSlideApplication.TextFont);
        adjustLabel.setTypeface(PicSlideApplication.TextFont);

        findViewById(R.id.back_button).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });

        // The pages must exist before they are added to the list below. The first tab is
        // highlighted to match the pager's starting page 0.
        ensureRatioView();
        ensureBackgroundView();
        ensureAdjustBar(player);
        selectTab(0);
        pages.add(ratioView);
        pages.add(backgroundView);
        pages.add(adjustBarView);

        viewPager = findViewById(R.id.viewpager);
        // The adapter reads the pages list, so it is set only after all three views have been
        // added.
        viewPager.setAdapter(new PageAdapter());
        backgroundView.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes between pages.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        findViewById(R.id.new_bg_msg).setVisibility(GONE);
    }

    /**
     * Highlights only the tab at index, with a visible indicator and a light label, and gives the
     * others a hidden indicator and a grey label. An index outside 0 to 2 leaves all three dimmed.
     */
    private void selectTab(int index) {
        final View[] indicators = {ratioIndicator, backgroundIndicator, adjustIndicator};
        TextView[] labels = {ratioLabel, backgroundLabel, adjustLabel};
        for (int i = 0; i < 3; i++) {
            if (index == i) {
                indicators[i].setVisibility(VISIBLE);
                labels[i].setTextColor(Color.parseColor("#E0E0E0"));
            } else {
                indicators[i].setVisibility(INVISIBLE);
                labels[i].setTextColor(Color.parseColor("#8F8F8F"));
            }
        }
    }

    /**
     * Lets the host release the background page. It does nothing before that page exists.
     */
    public void pauseBackground() {
        if (backgroundView != null) {
            backgroundView.release();
        }
    }

    public void setListener(OnBackListener listener) {
        this.listener = listener;
    }

    /**
     * Serves the prebuilt page views themselves as the pager's item keys, so the same View objects
     * are added and removed instead of being created per position.
     */
    class PageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View) pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This holds because instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab sets its highlight and moves the pager to the same index. The pager's change
        // listener then calls selectTab again with that index.
        switch (v.getId()) {
            case R.id.tab_ratio:
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_background:
                selectTab(1);
                viewPager.setCurrentItem(1);
                // Once the stored value is 10, later background taps skip both the write and the
                // hide.
                if (PrefsUtil.getInt(getContext(), "Tag", "new_bg_material") != 10) {
                    PrefsUtil.putInt(getContext(), "Tag", "new_bg_material", 10);
                    findViewById(R.id.new_bg_msg).setVisibility(GONE);
                }
                break;
            case R.id.tab_adjust:
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
