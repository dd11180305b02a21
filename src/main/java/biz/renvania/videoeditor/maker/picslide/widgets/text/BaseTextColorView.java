/*
 * Tabbed text-style editor with five pages: colour, border, shadow, background and spacing. Each
 * page is built once, and the material, project and play-time callback given to the first
 * constructor are passed into it. Pages are created before the adapter, because the pager and the
 * tabs read the page and title lists through StylePagerAdapter. The remove button forwards to
 * OnRemoveListener when one has been registered.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.utils.MyViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fentalix.giphy.R;

import java.util.ArrayList;
import java.util.List;

public class BaseTextColorView extends FrameLayout {

  private TextMaterial textMaterial;

  private List pageViews;

  private List pageTitles;

  private TabLayout tabLayout;

  private MyViewPager viewPager;

  private StylePagerAdapter pagerAdapter;
  private MyProjectX projectX;
  private PlayTime callback;
  private ColorItemHeadView headView;
  private ColorItemBorderView borderView;
  private ColorItemShadowView shadowView;
  private ColorItemBgView bgView;
  private ColorItemSpacingView spacingView;
  private OnRemoveListener removeListener;

  /**
   * The fields are assigned before initView because the page views receive them during
   * construction; the attribute constructor leaves all three null.
   */
  public BaseTextColorView(Context context, TextMaterial textMaterial, MyProjectX projectX, PlayTime callback) {
    super(context);
    this.textMaterial = textMaterial;
    this.projectX = projectX;
    this.callback = callback;
    initView();
  }

  public BaseTextColorView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.textstyle_editor_view, this, true);

    // An empty listener makes this view consume taps so they do not fall through to the views
    // behind the panel.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });

    tabLayout = findViewById(R.id.tabs);
    viewPager = findViewById(R.id.pager);

    pageViews = new ArrayList();

    headView = new ColorItemHeadView(getContext(), textMaterial, projectX, callback);
    borderView = new ColorItemBorderView(getContext(), textMaterial, projectX, callback);
    shadowView = new ColorItemShadowView(getContext(), textMaterial, projectX, callback);
    bgView = new ColorItemBgView(getContext(), textMaterial, projectX, callback);
    // The spacing page is the only one built without the play-time callback.
    spacingView = new ColorItemSpacingView(getContext(), textMaterial, projectX);
    pageTitles = new ArrayList();

    // Titles and views are added in the same order, so title i labels page i; both lists hold five
    // entries.
    pageTitles.add(getResources().getString(R.string.color));
    pageTitles.add(getResources().getString(R.string.vudio_strong_border));
    pageTitles.add(getResources().getString(R.string.text_shadow));
    pageTitles.add(getResources().getString(R.string.text_bg_color));
    pageTitles.add(getResources().getString(R.string.text_space));

    pageViews.add(headView);
    pageViews.add(borderView);
    pageViews.add(shadowView);
    pageViews.add(bgView);
    pageViews.add(spacingView);

    pagerAdapter = new StylePagerAdapter();
    viewPager.setNoScroll(true);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);

    findViewById(R.id.remove_text_edit).setOnClickListener((v) -> onRemoveClick(v));
  }

  private void onRemoveClick(View v) {
    if (removeListener != null) {
      removeListener.onRemove();
    }
  }

  public void setOnRemoveAddTextStyleViewListener(OnRemoveListener removeAddTextStyleViewListener) {
    this.removeListener = removeAddTextStyleViewListener;
  }

  public interface OnRemoveListener {
    public void onRemove();
  }

  /**
   * Serves the prebuilt page views rather than inflating new ones. Each page is attached when the
   * pager instantiates it and detached when the pager destroys it. As a result the same view
   * instance, with its state, is reused each time.
   */
  class StylePagerAdapter extends PagerAdapter {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      return pageViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return (CharSequence) pageTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      container.addView((View) pageViews.get(position));
      return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself, so comparing by identity is enough.
      return view == object;
    }
  }
}
