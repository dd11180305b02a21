/*
 * Serves ViewPager pages from a fixed list of fragments, taking the page count and page i directly
 * from that list.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    private List fragments;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment) fragments.get(i);
    }

    /**
     * Protected, so instances come only from subclasses or this package. The list is kept as
     * passed, and each element must be a Fragment because getItem casts it.
     */
    protected FragmentAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

}
