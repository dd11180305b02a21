package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import biz.renvania.videoeditor.maker.picslide.resources.HelpFragmentBean;

import com.fentalix.onlinemusic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each page is a view containing a vertical list, and the entries of pages serve as the page
 * titles.
 */
public class HelpFragmentPagerAdapter extends PagerAdapter {
    private Context context;
    private List pages;

    public HelpFragmentPagerAdapter(Context context, List pages) {
        this.context = context;
        this.pages = pages;
    }


    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        HelpFragmentAdapter adapter = new HelpFragmentAdapter();
        recyclerView.setAdapter(adapter);

        List items = new ArrayList();
        // Every page gets the same ten empty beans, whatever its position.
        for (int i = 0; i < 10; i++) {
            items.add(new HelpFragmentBean());
        }
        adapter.refresh(items);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Entries of pages must be CharSequence, or this cast throws.
        return (CharSequence) pages.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated against the container for its layout params, then attached manually below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_help_content_item, container, false);
        initRecyclerView(view);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key object is the view itself, as returned by instantiateItem.
        return view == object;
    }
}
