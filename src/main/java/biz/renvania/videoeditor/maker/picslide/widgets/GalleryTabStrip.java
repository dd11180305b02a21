/*
 * Shows one text tab per ViewPager page in a horizontally scrolling row, and draws a selection
 * mark, a full-width underline and an optional dot under the tabs. setViewPager puts the inner
 * PageChangeRelay on the pager and builds the tabs through populateTabs. From then on the relay
 * feeds selectedPosition and positionOffset: onDraw uses them to slide the mark between tabs, and
 * scrollToTab uses them to keep the active tab in view while the user drags. A tab click goes back
 * to the pager through setCurrentItem, and each pager callback is passed on to pageChangeListener
 * when one is set. The constructor fills the style fields from defaults and XML attributes, and
 * updateTabStyles copies them onto the tab views.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import biz.renvania.videoeditor.maker.picslide.R;

import java.util.Locale;

import util.DensityUtil;

public class GalleryTabStrip extends HorizontalScrollView
{
  /**
   * Two-entry attribute set read in the constructor: index 0 as a dimension into textSize and
   * index 1 as a color into textColor, so the order of the entries must match those indices.
   */
  private static final int[] TAB_ATTRS =
    new int[] { 16842901, 16842904 };
  /**
   * Optional outside listener; PageChangeRelay passes each of the three pager callbacks to it when
   * it is non-null, and setting it again replaces the earlier one.
   */
  public ViewPager.OnPageChangeListener pageChangeListener;
  /**
   * The listener that setViewPager registers on the ViewPager; it must stay the pager's listener
   * for the mark, scrolling and text colors to follow paging.
   */
  private final PageChangeRelay internalPageListener = new PageChangeRelay();
  /**
   * Width wraps the tab's text and height fills the strip; addTab uses it when shouldExpand is
   * false.
   */
  private LinearLayout.LayoutParams tabLayoutParams;
  /**
   * Zero width with weight 1, so every tab gets an equal share of the strip width; used when
   * shouldExpand is true, with the same params object shared by all such tabs.
   */
  private LinearLayout.LayoutParams expandedTabLayoutParams;
  /**
   * Page index the mark starts from; the relay overwrites it on every onPageScrolled, and it is
   * saved and restored with instance state.
   */
  private int selectedPosition = 0;
  /**
   * Fraction from 0 to 1 of the way from selectedPosition towards the next page, as reported by
   * the last onPageScrolled; 0 means the pager reported a settled page.
   */
  private float positionOffset = 0.0F;
  private Paint indicatorPaint;
  private Paint dotPaint;
  private Paint dividerPaint;
  private int indicatorColor;
  private int underlineColor;
  private int dividerColor;
  private int tabCount;
  /**
   * Index of the tab that gets a dot above its middle, or -1 for none; onDraw ignores values at or
   * beyond tabCount.
   */
  private int dotsPosition = -1;

  private int dotsColor;
  private boolean shouldExpand;
  private boolean allCaps;
  private boolean bigTextStyle;
  /**
   * Pixels left free to the left of the active tab when the strip scrolls; subtracted for every
   * position except the first tab at zero offset.
   */
  private int scrollOffset;
  private int indicatorHeight;
  private int underlineHeight;
  private int dividerPadding;
  private int tabPaddingLeftRight;
  private int dividerWidth;
  private int textSize;
  private int textColor;
  private int selectedTextColor;
  private Typeface typeface;
  private int typefaceStyle;
  /**
   * Last value passed to scrollTo, kept so scrollToTab skips the call when the position has not
   * changed.
   */
  private int scrollX;
  private int tabBackground;

  private LinearLayout tabsContainer;
  private ViewPager viewPager;
  private Locale locale;
  private boolean selectShowDot;
  private float selectDotRadius;
  /**
   * anchorScrollX is the tab offset at the last settled page (offset 0), before scrollOffset is
   * subtracted. scrollAnchored marks
   * it as unused; the next scrollToTab consumes it.
   */
  private int anchorScrollX;
  private boolean scrollAnchored;

  public GalleryTabStrip(Context context)
  {
    this(context, null);
  }

  public GalleryTabStrip(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public GalleryTabStrip(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

    this.indicatorColor = -10066330;
    this.underlineColor = 436207616;
    this.dividerColor = 436207616;
    this.dotsColor = -65536;
    this.shouldExpand = false;
    this.allCaps = true;
    this.bigTextStyle = true;
    this.scrollOffset = 52;
    this.indicatorHeight = 8;
    this.underlineHeight = 2;
    this.dividerPadding = 12;
    this.tabPaddingLeftRight = 24;
    this.dividerWidth = 1;
    this.textSize = 11;
    this.textColor = -10066330;
    this.selectedTextColor = -1;
    this.typeface = null;
    this.typefaceStyle = 1;
    this.scrollX = 0;

    this.tabBackground = 2131230954;

    this.selectShowDot = false;
    this.selectDotRadius = 1.5F;

    this.anchorScrollX = 0;
    this.scrollAnchored = false;

    // Filling the viewport makes the tab row at least as wide as the strip, which lets expanded
    // tabs share the full width; setWillNotDraw(false) makes sure onDraw runs for the mark.
    setFillViewport(true);
    setWillNotDraw(false);

    this.tabsContainer = new LinearLayout(context);
    // Horizontal row holding one child per tab; child index equals page index everywhere in the
    // class.
    this.tabsContainer.setOrientation(0);

    this.tabsContainer.setLayoutParams(
      new FrameLayout.LayoutParams(
        -1,
        -1));

    addView(this.tabsContainer);

    DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
    // The defaults above are in dp (unit 1) and, for text, sp (unit 2) and become pixels here,
    // before XML is read, so attribute values, already in pixels, override them as they are; e.g.
    // scrollOffset 52 becomes 104 px at density 2.
    this.scrollOffset = ((int)TypedValue.applyDimension(1, this.scrollOffset,
      localDisplayMetrics));
    this.indicatorHeight = ((int)TypedValue.applyDimension(1,
      this.indicatorHeight, localDisplayMetrics));
    this.underlineHeight = ((int)TypedValue.applyDimension(1,
      this.underlineHeight, localDisplayMetrics));

    this.dividerPadding = ((int)TypedValue.applyDimension(1,
      this.dividerPadding, localDisplayMetrics));

    this.tabPaddingLeftRight = ((int)TypedValue.applyDimension(1,
      this.tabPaddingLeftRight, localDisplayMetrics));

    this.dividerWidth = ((int)TypedValue.applyDimension(1,
      this.dividerWidth, localDisplayMetrics));

    this.textSize = ((int)TypedValue.applyDimension(2, this.textSize,
      localDisplayMetrics));

    TypedArray localTypedArray =
      context.obtainStyledAttributes(attrs, TAB_ATTRS);

    this.textSize = localTypedArray.getDimensionPixelSize(0, this.textSize);
    this.textColor = localTypedArray.getColor(1, this.textColor);

    localTypedArray.recycle();

    // Styleable entries are read by index, so each number must match the position of that
    // attribute in the PagerSlidingTabStrip styleable; each getter keeps the current field when
    // the attribute is absent.
    TypedArray localObject = context.obtainStyledAttributes(attrs,
            R.styleable.PagerSlidingTabStrip);
    this.indicatorColor =
      localObject.getColor(3,
        this.indicatorColor);

    this.underlineColor =
      localObject.getColor(12,
        this.underlineColor);

    this.dividerColor =
      localObject.getColor(1,
        this.dividerColor);
    this.dotsColor =
      localObject.getColor(0,
        this.dotsColor);

    this.indicatorHeight =
      localObject.getDimensionPixelSize(4,
        this.indicatorHeight);

    this.underlineHeight =
      localObject.getDimensionPixelSize(13,
        this.underlineHeight);

    this.dividerPadding =
      localObject.getDimensionPixelSize(2,
        this.dividerPadding);

    this.tabPaddingLeftRight =
      localObject.getDimensionPixelSize(10,
        this.tabPaddingLeftRight);

    this.tabBackground =
      localObject.getResourceId(9,
        this.tabBackground);

    this.shouldExpand =
      localObject.getBoolean(8,
        this.shouldExpand);

    this.scrollOffset =
      localObject.getDimensionPixelSize(7,
        this.scrollOffset);

    this.allCaps =
      localObject.getBoolean(11,
        this.allCaps);

    localObject.recycle();

    // The dot radius default goes through DensityUtil.dpToPx, unlike the TypedValue conversions
    // above.
    this.selectDotRadius =
      DensityUtil.dpToPx(
        getContext(), this.selectDotRadius);
    this.indicatorPaint = new Paint();
    this.indicatorPaint.setAntiAlias(true);
    this.indicatorPaint.setStyle(Paint.Style.FILL);

    this.dividerPaint = new Paint();
    this.dividerPaint.setAntiAlias(true);
    this.dividerPaint.setStrokeWidth(dividerWidth);

    this.dotPaint = new Paint();
    this.dotPaint.setAntiAlias(true);
    this.dotPaint.setStyle(Paint.Style.FILL);
    this.dotPaint.setColor(dotsColor);

    this.tabLayoutParams = new LinearLayout.LayoutParams(-2, -1);
    this.expandedTabLayoutParams = new LinearLayout.LayoutParams(0, -1, 1.0F);

    if (this.locale == null)
      this.locale = getResources().getConfiguration().locale;
  }

  private void addTab(final int position, View tabView)
  {
    // position is captured by the click listener, so each tab switches the pager to the page it
    // was built for; this relies on tab index equal to page index, which populateTabs keeps by
    // rebuilding all tabs in order.
    tabView.setFocusable(true);
    tabView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View paramAnonymousView) {
        GalleryTabStrip.this.viewPager.setCurrentItem(position);
      }
    });

    tabView.setPadding(this.tabPaddingLeftRight, 0, this.tabPaddingLeftRight,
            0);

    // Inserted at index position, so calls in ascending order on an empty container add tabs left
    // to right.
    this.tabsContainer.addView(tabView, position, this.shouldExpand ? this.expandedTabLayoutParams
            : this.tabLayoutParams);
  }

  private void addTextTab(int position, String title)
  {
    TextView tab = new TextView(getContext());
    tab.setText(title);
    // 17 is center gravity; the single-line setting keeps a long title from making the tab taller.
    tab.setGravity(17);

    tab.setSingleLine();

    addTab(position, tab);
  }

  /**
   * Scrolls the strip so the tab at tabPosition, moved on by positionOffset pixels, sits
   * scrollOffset from the left edge, then recolors tab text once per settle; the relay calls it
   * only while dragging, and it returns at once with no tabs. Example: tab left 400, a 60 px drag
   * and scrollOffset 104 give scrollTo(356, 0).
   */
  private void scrollToTab(int tabPosition, int positionOffset)
  {
    if (this.tabCount == 0) {
      return;
    }

    int newScrollX = this.tabsContainer.getChildAt(tabPosition).getLeft() +
      positionOffset;
    int tabScrollX = newScrollX;

    // No offset is subtracted for the first tab at rest, so that case maps to scroll position 0
    // rather than to -scrollOffset.
    if ((tabPosition > 0) || (positionOffset > 0)) {
      newScrollX -= this.scrollOffset;
    }

    if (newScrollX != this.scrollX) {
      this.scrollX = newScrollX;
      scrollTo(this.scrollX, 0);
    }

    // After a settled position, highlight the tab the drag moved towards
    if (this.scrollAnchored) {
      // Cleared before the loop so the recolor runs only on the first scroll step after a settled
      // frame.
      this.scrollAnchored = false;
      for (int k = 0; k < this.tabCount; k++) {
        View tab = this.tabsContainer.getChildAt(k);
        tab.setBackgroundResource(this.tabBackground);

        if ((tab instanceof TextView)) {
          TextView tv = (TextView)tab;

          // Compares the current pixel position with the one stored at the settled page: a larger
          // value means the drag heads to the next page. Example: anchored at 400 on tab 2 and now
          // at 460 gives tab 3; dragging back reports tabPosition 1 at a value below 400, giving
          // tab 1.
          int lastTab = (this.anchorScrollX < tabScrollX) ?
            tabPosition + 1 : tabPosition;

          if (k == lastTab)
            tv.setTextColor(this.selectedTextColor);
          else {
            tv.setTextColor(this.textColor);
          }

        }

      }

    }

    // Reads the field positionOffset, the fraction the relay stored just before this call, not the
    // pixel parameter, so the anchor is stored only when the pager reports exactly 0.
    if (this.positionOffset == 0.0F) {
      this.anchorScrollX = tabScrollX;
      this.scrollAnchored = true;
    }
  }

  /**
   * Reapplies padding, background, size, typeface and colors to every tab. Caps are turned on only when
   * both bigTextStyle and allCaps are true, and are never turned off here.
   */
  private void updateTabStyles()
  {
    for (int i = 0; i < this.tabCount; i++)
    {
      View v = this.tabsContainer.getChildAt(i);

      v.setPadding(this.tabPaddingLeftRight, 0, this.tabPaddingLeftRight, 0);
      v.setBackgroundResource(this.tabBackground);

      if ((v instanceof TextView)) {
        TextView tab = (TextView)v;
        // Unit 0 is pixels, since the constructor already turned textSize into pixels.
        tab.setTextSize(0, this.textSize);
        tab.setTypeface(this.typeface, this.typefaceStyle);
        if (selectedPosition == i)
          tab.setTextColor(this.selectedTextColor);
        else {
          tab.setTextColor(this.textColor);
        }

        if ((this.bigTextStyle) && (this.allCaps))
          tab.setAllCaps(true);
      }
    }
  }

  public int getDividerColor()
  {
    return this.dividerColor;
  }

  public int getDividerPadding()
  {
    return this.dividerPadding;
  }

  public int getDotsPosition() {
    return this.dotsPosition;
  }

  public int getIndicatorColor() {
    return this.indicatorColor;
  }

  public int getIndicatorHeight() {
    return this.indicatorHeight;
  }

  public int getScrollOffset() {
    return this.scrollOffset;
  }

  public boolean getShouldExpand() {
    return this.shouldExpand;
  }

  public int getTabBackground() {
    return this.tabBackground;
  }

  public int getTabPaddingLeftRight() {
    return this.tabPaddingLeftRight;
  }

  public int getTextColor() {
    return this.textColor;
  }

  public int getTextSize() {
    return this.textSize;
  }

  public int getUnderlineColor() {
    return this.underlineColor;
  }

  public int getUnderlineHeight() {
    return this.underlineHeight;
  }

  /**
   * Rebuilds every tab from the adapter's page titles and needs viewPager set with a non-null
   * adapter; a null page title throws NullPointerException at toString. Text colors come from
   * selectedPosition right away and again from the pager's current item after the next layout.
   */
  public void populateTabs()
  {
    this.tabsContainer.removeAllViews();
    // The drawing and scrolling code index tabs only up to tabCount, so it is refreshed before
    // tabs are added; it does not follow later changes to the adapter's count until populateTabs
    // runs again.
    this.tabCount = this.viewPager.getAdapter().getCount();

    for (int i = 0; i < this.tabCount; i++)
    {
      this.viewPager.getAdapter();

      addTextTab(i,this.viewPager.getAdapter()
        .getPageTitle(i)
              .toString());
    }

    updateTabStyles();

    // The listener removes itself first, so it runs once, on the first global layout after the
    // tabs were added.
    getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
          GalleryTabStrip.this.getViewTreeObserver()
            .removeOnGlobalLayoutListener(this);
          GalleryTabStrip.this.selectedPosition = GalleryTabStrip.this.viewPager
                  .getCurrentItem();
          GalleryTabStrip.this.updateTabStyles();

        }
      });
  }

  /**
   * Draws the selection mark, then the underline, then the optional dot; nothing is drawn in the
   * layout editor or when there are no tabs.
   */
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if ((isInEditMode()) || (this.tabCount == 0)) {
      return;
    }

    int height = getHeight();

    this.indicatorPaint.setColor(this.indicatorColor);

    View currentTab = this.tabsContainer.getChildAt(this.selectedPosition);
    float lineLeft = currentTab.getLeft();
    float lineRight = currentTab.getRight();

    // Between pages the mark is interpolated linearly towards the next tab; e.g. current tab
    // 0..200, next 200..360 and offset 0.25 give 50..240. On the last tab there is no next tab, so
    // it keeps its own bounds.
    if ((this.positionOffset > 0.0F) &&
      (this.selectedPosition < this.tabCount - 1)) {
      View nextTab = this.tabsContainer.getChildAt(this.selectedPosition + 1);
      float nextTabLeft = nextTab.getLeft();
      float nextTabRight = nextTab.getRight();

      lineLeft = this.positionOffset * nextTabLeft + (1.0F - this.positionOffset) *
              lineLeft;

      lineRight = this.positionOffset * nextTabRight + (1.0F - this.positionOffset) *
              lineRight;
    }

    if (selectShowDot){
      // Dot mode draws a circle of selectDotRadius at the mark's horizontal middle; its y works
      // out to about height/2 + textSize/2 plus the DensityUtil.dpToPx(5) result, below the middle
      // of the text.
      canvas.drawCircle(((lineRight + lineLeft) / 2),
              height - (height/2-this.textSize/2-DensityUtil.dpToPx(getContext(), 5.0F)), selectDotRadius, this.indicatorPaint);
    }else{
      canvas.drawRect(lineLeft, height - this.indicatorHeight, lineRight, height,
              this.indicatorPaint);
    }


    // The underline reuses indicatorPaint after a color switch and is drawn after the mark, so it
    // paints over the mark's bottom underlineHeight pixels; the color is set back at the start of
    // each onDraw.
    this.indicatorPaint.setColor(this.underlineColor);
    canvas.drawRect(0.0F, height - this.underlineHeight,
      this.tabsContainer.getWidth(), height, this.indicatorPaint);

    if (this.dotsPosition != -1 && this.dotsPosition < this.tabCount) {
      View dotleft = this.tabsContainer.getChildAt(this.dotsPosition);
      // Dot centered horizontally on that tab at y = height/5 with radius height/15 in integer
      // math; e.g. height 45 gives y 9 and radius 3.
      canvas.drawCircle(dotleft.getLeft() + ((dotleft.getRight() - dotleft
              .getLeft()) / 2), height / 5, height / 15, this.dotPaint);
    }
  }

  /**
   * state must be a SavedState from onSaveInstanceState, or the cast throws ClassCastException;
   * only selectedPosition comes back, and tab colors follow on the next restyle or page change.
   */
  public void onRestoreInstanceState(Parcelable state)
  {
    SavedState savedState = (SavedState)state;
    super.onRestoreInstanceState(savedState.getSuperState());
    this.selectedPosition = savedState.savedTabPosition;
    requestLayout();
  }

  public Parcelable onSaveInstanceState()
  {
    Parcelable superState = super.onSaveInstanceState();
    SavedState s = new SavedState(superState);
    s.savedTabPosition = this.selectedPosition;
    return s;
  }

  /**
   * Stores the flag only; tabs change on the next updateTabStyles, e.g. through setTextColor or
   * populateTabs.
   */
  public void setAllCaps(boolean allCaps) {
    this.allCaps = allCaps;
  }

  public void setBigTextStyle(boolean bigTextStyle) {
    this.bigTextStyle = bigTextStyle;
  }

  public void setDividerColor(int dividerColor)
  {
    this.dividerColor = dividerColor;
    invalidate();
  }

  public void setDividerColorResource(int resId)
  {
    this.dividerColor = getResources().getColor(resId);
    invalidate();
  }

  public void setDividerPadding(int dividerPadding)
  {
    this.dividerPadding = dividerPadding;
    invalidate();
  }

  /**
   * dotPaint's color is set only here and in the constructor, so the paint is updated directly; no
   * redraw is requested.
   */
  public void setDotsColor(int dotsColor) {
    this.dotPaint.setColor(dotsColor);
    this.dotsColor = dotsColor;
  }

  /**
   * No invalidate here; the dot moves on the next redraw, which the relay requests on every page
   * scroll.
   */
  public void setDotsPosition(int dotsPosition) {
    this.dotsPosition = dotsPosition;
  }

  public void setIndicatorColor(int indicatorColor) {
    this.indicatorColor = indicatorColor;
    invalidate();
  }

  public void setIndicatorColorResource(int resId) {
    this.indicatorColor = getResources().getColor(resId);
    invalidate();
  }

  public void setIndicatorHeight(int indicatorLineHeightPx) {
    this.indicatorHeight = indicatorLineHeightPx;
    invalidate();
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    this.pageChangeListener = listener;
  }

  /**
   * The new offset applies from the next scrollToTab; the current scroll position stays as it is.
   */
  public void setScrollOffset(int scrollOffsetPx) {
    this.scrollOffset = scrollOffsetPx;
    invalidate();
  }

  /**
   * onDraw switches between the dot and the bar mark on its next call; no redraw is requested.
   */
  public void setSelectShowDot(boolean selectShowDot)
  {
    this.selectShowDot = selectShowDot;
  }

  /**
   * Existing tabs keep their params; only tabs that addTab adds afterwards use the new choice.
   */
  public void setShouldExpand(boolean shouldExpand) {
    this.shouldExpand = shouldExpand;
    requestLayout();
  }

  /**
   * Applied to tabs later by updateTabStyles, onPageSelected and scrollToTab, not right away.
   */
  public void setTabBackground(int resId) {
    this.tabBackground = resId;
  }

  public void setTabPaddingLeftRight(int paddingPx) {
    this.tabPaddingLeftRight = paddingPx;
    updateTabStyles();
  }

  /**
   * Stored only; used on the next restyle or page change.
   */
  public void setTabTextSelectColor(int color)
  {
    this.selectedTextColor = color;
  }

  public void setTextColor(int textColor)
  {
    this.textColor = textColor;
    updateTabStyles();
  }

  public void setTextColorResource(int resId) {
    this.textColor = getResources().getColor(resId);
    updateTabStyles();
  }

  public void setTextSize(int textSizePx) {
    this.textSize = textSizePx;
    updateTabStyles();
  }

  public void setUnderlineColor(int underlineColor) {
    this.underlineColor = underlineColor;
    invalidate();
  }

  public void setUnderlineColorResource(int resId) {
    this.underlineColor = getResources().getColor(resId);
    invalidate();
  }

  public void setUnderlineHeight(int underlineHeightPx) {
    this.underlineHeight = underlineHeightPx;
    invalidate();
  }

  /**
   * Needs a pager that already has its adapter, else IllegalStateException, though the pager is
   * stored first either way; setOnPageChangeListener replaces the pager's single listener, so
   * outside code listens through this strip's setOnPageChangeListener.
   */
  public void setViewPager(ViewPager pager)
  {
    this.viewPager = pager;

    if (pager.getAdapter() == null)
    {
      throw new IllegalStateException(
        "ViewPager does not have adapter instance.");
    }
    pager.setOnPageChangeListener(this.internalPageListener);
    populateTabs();
  }

  /**
   * Connects pager callbacks to the strip: it stores paging state for onDraw, scrolls the strip
   * during drags, recolors tab text on selection and passes each call on to pageChangeListener.
   */
  private class PageChangeRelay
          implements ViewPager.OnPageChangeListener
  {
    private boolean dragging;

    public PageChangeRelay()
    {
      this.dragging = false;
    }

    /**
     * State 1 is dragging and 0 is idle; the settling state 2 leaves the flag as it is, so the
     * strip follows a page that settles after a drag but does not scroll for a tab click, which
     * settles without a drag.
     */
    public void onPageScrollStateChanged(int state) {
      if (state == 1)
        this.dragging = true;
      else if (state == 0) {
        this.dragging = false;
      }

      if (GalleryTabStrip.this.pageChangeListener != null)
        GalleryTabStrip.this.pageChangeListener.onPageScrollStateChanged(state);
    }

    public void onPageScrolled(int currentPosition, float positionOffset,
      int positionOffsetPixels)
    {
      // Stored before scrollToTab runs, because scrollToTab reads the positionOffset field to
      // decide when to anchor.
      GalleryTabStrip.this.selectedPosition = currentPosition;
      GalleryTabStrip.this.positionOffset = positionOffset;

      if (this.dragging) {
        // Turns the fraction into pixels with the current tab's width; e.g. 0.5 of a 200 px tab is
        // 100 px.
        GalleryTabStrip.this.scrollToTab(currentPosition,
          (int)(positionOffset *
          GalleryTabStrip.this.tabsContainer.getChildAt(currentPosition)
          .getWidth()));
      }

      // Redraws on every scroll step so the mark follows paging even when the strip itself does
      // not scroll.
      GalleryTabStrip.this.invalidate();

      if (GalleryTabStrip.this.pageChangeListener != null)
        GalleryTabStrip.this.pageChangeListener.onPageScrolled(
          currentPosition, positionOffset, positionOffsetPixels);
    }

    /**
     * Passes the call on first, then gives the tab at position the selected text color and the
     * rest the normal color, resetting every background as well.
     */
    public void onPageSelected(int position)
    {
      if (GalleryTabStrip.this.pageChangeListener != null)
        GalleryTabStrip.this.pageChangeListener.onPageSelected(position);

      for (int i = 0; i < GalleryTabStrip.this.tabCount; i++) {
        View v = GalleryTabStrip.this.tabsContainer.getChildAt(i);
        v.setBackgroundResource(GalleryTabStrip.this.tabBackground);

        if ((v instanceof TextView)) {
          TextView tab = (TextView)v;
          if (i == position)
            tab.setTextColor(GalleryTabStrip.this.selectedTextColor);
          else
            tab.setTextColor(GalleryTabStrip.this.textColor);
        }
      }
    }
  }

  /**
   * Carries the selected tab index across state saving, after the parent view's own state.
   */
  static class SavedState extends View.BaseSavedState
  {
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
    {
      public GalleryTabStrip.SavedState createFromParcel(Parcel in) {
        return new GalleryTabStrip.SavedState(in);
      }

      public GalleryTabStrip.SavedState[] newArray(int size)
      {
        return new GalleryTabStrip.SavedState[size];
      }
    };
    int savedTabPosition;

    /**
     * Reads in the order writeToParcel writes: parent state first, then the tab index.
     */
    private SavedState(Parcel in)
    {
      super(in);
      this.savedTabPosition = in.readInt();
    }

    public SavedState(Parcelable superState) {
      super(superState);
    }

    public void writeToParcel(Parcel dest, int flags)
    {
      super.writeToParcel(dest, flags);
      dest.writeInt(this.savedTabPosition);
    }
  }
}
