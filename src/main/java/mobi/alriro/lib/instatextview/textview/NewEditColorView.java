/*
 * Hosts a tab strip and a lockable pager with three pages (text color, text background color and
 * border), each built around the same TextFixedView. Callers must store that view with
 * setColorListener before iniView, because iniView inflates the layout and constructs the three
 * pages, and each page reads the view's TextDrawer while it is being constructed. initData later
 * refreshes all three pages from the drawer, and it needs iniView to have run first.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.labelview.LockViewPager;

public class NewEditColorView extends FrameLayout {
    private TextTabStrip text_tab;
    private LockViewPager pager;
    private List<View> views;
    private List<String> names;
    private TextFixedView textFixedView;
    private MyPagerAdapter myPagerAdapter;
    private NewTextColorView newTextColorView;
    private NewBgColorView newBgColorView;
    private NewBorderView newBorderView;
    /**
     * Neither constructor inflates anything; the layout and pages are built only by iniView.
     */
    public NewEditColorView(Context context) {
        super(context);

    }

    public NewEditColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    private void initView() {
        text_tab = findViewById(R.id.text_tab);
        pager = findViewById(R.id.pager);
        names = new ArrayList<>();
        names.add(getResources().getString(R.string.text_color));
        names.add(getResources().getString(R.string.text_label));
        names.add(getResources().getString(R.string.text_border));
        views = new ArrayList<>();
        // The pages get the textFixedView held at this moment, so a later setColorListener call
        // does not reach them.
        newBgColorView =new NewBgColorView(getContext(),textFixedView);
        newTextColorView =new NewTextColorView(getContext(),textFixedView);
        newBorderView =new NewBorderView(getContext(),textFixedView);
        // This order sets the page order and must match the names list above, since page titles
        // are looked up by the same position.
        views.add(newTextColorView);
        views.add(newBgColorView);
        views.add(newBorderView);
        myPagerAdapter =new MyPagerAdapter();
        pager.setAdapter(myPagerAdapter);
        // A limit of 3 covers both neighbours of any of the three pages, so the pages stay
        // attached once created.
        pager.setOffscreenPageLimit(3);//预加载页面数量
        text_tab.setViewPager(pager);
    }
    /**
     * Serves the three pre-built views. Each view is itself the page key, which is why
     * isViewFromObject compares by identity and destroyItem only detaches the view without
     * discarding it.
     */
    class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return names.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
    public void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.new_edit_color_view, this, true);
        initView();
    }

    public void initData(){
        newTextColorView.initData();
        newBgColorView.initData();
        newBorderView.initData();
    }

    public void setColorListener(TextFixedView textFixedView){
        this.textFixedView =textFixedView;
    }
}
