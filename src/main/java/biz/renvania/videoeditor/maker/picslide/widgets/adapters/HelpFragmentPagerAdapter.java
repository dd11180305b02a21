/*
 * Backs a ViewPager of help pages titled from pages, and each page is a view inflated on demand
 * that holds a vertical RecyclerView of topics. Page 0 lists add topics, page 1 edit topics, and
 * any other position export topics. Each topic is a HelpContent built from a string, a string
 * array and a folder name, and is shown through HelpDirectoryAdapter. Pages are plain views, so
 * the view itself is the page's key object and is removed from the container on destroy.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import biz.renvania.videoeditor.maker.picslide.activity.HandbookActivity;

import com.fentalix.onlinemusic.R;

import java.util.ArrayList;
import java.util.List;

public class HelpFragmentPagerAdapter extends PagerAdapter {
    private Context context;
    private List pages;

    public HelpFragmentPagerAdapter(Context context, List pages) {
        this.context = context;
        this.pages = pages;
    }


    private void initRecyclerView(View view, int position) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The page lists its topics; a topic opens its steps in HandbookActivity.
        HelpDirectoryAdapter adapter = new HelpDirectoryAdapter((Activity) context, topics(position));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The topics of the add, edit and export pages. The videos of a topic's steps are
     * <folder>_1.mp4, <folder>_2.mp4, ... on the handbook server.
     */
    private List topics(int position) {
        List topics = new ArrayList();
        if (position == 0) {
            topics.add(topic(R.string.help_add_media_title, R.array.help_add_media_steps, "help_add_media"));
            topics.add(topic(R.string.help_audio_title, R.array.help_add_music_steps, "help_add_music"));
            topics.add(topic(R.string.help_text_title, R.array.help_add_text_steps, "help_add_text"));
        } else if (position == 1) {
            topics.add(topic(R.string.help_edit_video_title, R.array.help_edit_video_steps, "help_edit_video"));
            topics.add(topic(R.string.lab_transitions, R.array.help_transitions_steps, "help_transitions"));
            topics.add(topic(R.string.help_keyframe_title, R.array.help_keyframe_steps, "help_keyframe"));
        } else {
            topics.add(topic(R.string.help_export_video_title, R.array.help_export_video_steps, "help_export_video"));
            topics.add(topic(R.string.help_share_title, R.array.help_share_steps, "help_share"));
        }
        return topics;
    }

    /**
     * The same string is used as head, which the directory row shows, and as title; buildBody is
     * given the steps array and folder name to build the topic's steps.
     */
    private HandbookActivity.HelpContent topic(int title, int steps, String folder) {
        Resources resources = context.getResources();
        return new HandbookActivity.HelpContent(resources)
                .setHead(resources.getString(title))
                .setTitle(resources.getString(title))
                .buildBody(steps, folder);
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
        // Each element of pages must be a CharSequence, or this cast throws.
        return (CharSequence) pages.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, then added explicitly, and returned as the key that
        // isViewFromObject and destroyItem receive.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_help_content_item, container, false);
        initRecyclerView(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
