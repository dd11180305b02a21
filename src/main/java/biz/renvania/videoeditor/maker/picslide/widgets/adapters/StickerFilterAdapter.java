/*
 * Supplies ViewPager pages, one per entry in pages, each a horizontally scrolling RecyclerView
 * from the filter_grid layout. instantiateItem and destroyItem keep pageViews in step with the
 * pages the pager currently holds. notifyDataSetChanged walks that list to refresh the
 * FilterAdapter stored in each live page's tag.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class StickerFilterAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    private Context context;

    private List pages;
    private List pageViews;


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view= (View)object;
        // Dropping the view here keeps notifyDataSetChanged from touching pages the pager has
        // discarded.
        pageViews.remove(view);
        container.removeView(view);
    }

    public StickerFilterAdapter(Context context, List pages){
        this.context = context;
        this.pages = pages;
        pageViews = new ArrayList<>();
    }

    @Override
    public Bitmap getPageIconResBitmap(int position) {
        // Tabs get no icon bitmap from this adapter.
        return null;
    }


    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(context, R.layout.filter_grid,null);
        RecyclerView recyclerView = view.findViewById(R.id.filter_grid_view);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);

        recyclerView.setLayoutManager(manager);

        pageViews.add(view);

        container.addView(view);

        // The view itself is the page key, which isViewFromObject checks by identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for(int i=0;i<pageViews.size();i++){
            View view = (View)pageViews.get(i);
            // Each live page's tag must already hold a FilterAdapter, or this cast or call throws.
            FilterAdapter adapter = (FilterAdapter) view.getTag();
            adapter.notifyDataSetChanged();

        }
    }
}
