/*
 * Panel with a horizontal row of category icons above a ViewPager of audio effect pages; tapping
 * an icon switches the page, and selecting a page highlights the matching icon. The selected
 * position lives in a static field, so every instance shares it and a rebuilt panel reopens on the
 * last choice. The pager adapter is built with the EffectsListener, so it is rebuilt whenever the
 * listener changes; the back button forwards to the same listener. The hosting context must be a
 * FragmentActivityTemplate, whose fragment manager the adapter uses.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import app.event.EventManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.AudioEffectMenuManager;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.AudioEffectsAdapter;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.AudioEffectsIconAdapter;

import com.fentalix.giphy.R;
import com.fentalix.giphy.resources.GiphyAssetsManager;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

public class AudioEffectsView extends FrameLayout {

    private Context context;

    private RecyclerView iconRecycler;
    private ViewPager viewPager;
    private FrameLayout backButton;

    /**
     * Static, so it outlives this view; initPager reads it to restore both the pager page and the
     * icon highlight.
     */
    public static int selectedIndex = 0;

    private AudioEffectsIconAdapter iconAdapter;
    private AudioEffectsAdapter effectsAdapter;

    private EffectsListener listener;

    public AudioEffectsView(Context context, EffectsListener listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }

    /**
     * When built from XML, listener stays null until setOnAudioEffectsListener, so back taps do
     * nothing and the first pager adapter gets no listener.
     */
    public AudioEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }


    private void initView(Context context) {
        // 加载布局
        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(2131558797, this, true);

        viewPager = (ViewPager) findViewById(R.id.pager);
        iconRecycler = (RecyclerView) findViewById(R.id.effect_icon_recycle);
        backButton = (FrameLayout) findViewById(R.id.back_layout);
        backButton.setOnClickListener(this::onBackClick);

        // The context field must be set before initIconList, which builds its layout manager and
        // adapter from it.
        this.context = context;
        initIconList();
        GiphyAssetsManager.getInstance(context).initListFromNative();
        initPager();
        // Needs the adapter that initPager sets, so it runs last; events are tagged with the name
        // of the menu entry at the current page.
        EventManager.getInstance().eventPrefix = AudioEffectMenuManager.getInstance(this.context).getRes(viewPager.getCurrentItem()).getName();
    }

    private void onBackClick(View view) {
        if (listener != null) {
            listener.onBack();
        }
    }


    private FragmentActivityTemplate getMyContext() {
        return (FragmentActivityTemplate) getContext();
    }

    private void initIconList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconRecycler.setLayoutManager(linearLayoutManager);
        iconAdapter = new AudioEffectsIconAdapter(context);
        iconRecycler.setAdapter(iconAdapter);
        iconAdapter.setIconClickListener(new AudioEffectsIconAdapter.IconClickListener() {
            @Override
            public void onItemClick(int position) {
                /*事件调用*/
                EventManager.getInstance().eventPrefix = AudioEffectMenuManager.getInstance(context).getRes(position).getName();

                selectedIndex = position;
                // When the page actually changes, ViewPager calls onPageSelected, which refreshes
                // the page and moves the icon highlight.
                viewPager.setCurrentItem(selectedIndex);
            }
        });

    }


    private void initPager() {
        if (effectsAdapter != null) {
            effectsAdapter.clearFragments();
            effectsAdapter = null;
        }

        effectsAdapter = new AudioEffectsAdapter(getMyContext().getSupportFragmentManager(), PicSlideApplication.context, listener);

        viewPager.setId(viewPager.hashCode());

        viewPager.setAdapter(effectsAdapter);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (effectsAdapter != null) {
                    effectsAdapter.refreshPage();
                }
                selectedIndex = position;


                iconAdapter.setSelectedIndex(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Restores the shared selection on both the pager and the icon row.
        viewPager.setCurrentItem(selectedIndex);
        iconAdapter.setSelectedIndex(selectedIndex);

    }


    public void releaseEffects() {
        if (effectsAdapter != null) {
            effectsAdapter.release();
        }
    }

    public void setOnAudioEffectsListener(EffectsListener listener) {
        this.listener = listener;
        // Each initPager call adds a page change listener, so the old one is removed first to keep
        // only one per pager.
        viewPager.clearOnPageChangeListeners();
        initPager();
    }

    public interface EffectsListener {
        void onMusicSelected(MusicRes musicRes);

        void onBack();
    }

}
