/*
 * Pages a fixed set of prebuilt views. Each view serves as its own page key, so instantiateItem
 * adds it to the container and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it again. The page count follows pageViews, while the two titles are loaded once from
 * application string resources in the constructor.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import java.util.ArrayList;
import java.util.List;

public class LibraryPagerAdapter extends PagerAdapter {

    private List<View> pageViews = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();

    /**
     * Titles are indexed by page position, so getPageTitle works only for the first two pages.
     */
    public LibraryPagerAdapter() {
        pageTitles.add(PicSlideApplication.context.getString(R.string.library_normal_tag));
        pageTitles.add(PicSlideApplication.context.getString(R.string.library_you_like_tag));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is returned, which is why isViewFromObject can compare by identity.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

}
