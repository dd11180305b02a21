/*
 * Lets the user pick a track from two MusicListFragment pages, bundled (ASSETS) and local
 * (NATIVE), in a two-page ViewPager whose tab indicators selectTap keeps in step. Each page's
 * listener stores the trimmed start and end times in shared fields and puts a clone of the
 * selected MusicRes in the static musicRes. The confirm button appears only after a selection.
 * When tapped, it stamps that clone with the stored times and returns RESULT_OK. Starting playback
 * in one page stops the other, and both confirm and back stop both pages before finishing.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.giphy.R;
import com.fentalix.onlinemusic.MusicListFragment;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

/**
 * 查找音乐界面（选择音乐的界面）
 */
public class FindMusicActivity extends FragmentActivityTemplate {
    // 音频资源的 Key
    public static final String AUDIO_RES = "AUDIO_RES";
    // 音频类型标识
    public static final int AUDIO = 1;
    // 全局静态变量，用于临时存储用户选中的音乐资源
    public static MusicRes musicRes;


    // 选中音乐的截取起始时间
    private long startTime;
    // 选中音乐的截取结束时间
    private long endTime;

    // 官方音乐列表 Fragment (Featured)
    private MusicListFragment assetsFragment;

    // 本地音乐列表 Fragment (My Music)
    private MusicListFragment nativeFragment;

    // ViewPager 页面切换容器
    private ViewPager viewPager;
    // Featured Tab 按钮
    private View featuredButton;

    // My Music Tab 按钮
    private View myMusicButton;

    // 确定按钮
    private View shareButton;
    // Featured Tab 的选中状态指示
    private View featuredSelectView;

    // My Music Tab 的选中状态指示
    private View myMusicSelectView;

    /**
     * 根据选中的 Tab 索引，更新顶部 Tab 的选中状态和指示线可见性
     * @param position 0 为 Featured, 1 为 My Music
     */
    private void selectTap(int position) {
        // Any position other than 0 is treated as My Music.
        if (position == 0) {
            featuredSelectView.setVisibility(View.VISIBLE);
            myMusicSelectView.setVisibility(View.GONE);
        } else {
            myMusicSelectView.setVisibility(View.VISIBLE);
            featuredSelectView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findmusic);

        if (SysConfig.isArabic) {
            setScaleBack();
        }


        TextView tv = findViewById(R.id.tv);
        TextView tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.top_title_find_music);

        tv.setTypeface(PicSlideApplication.TextFont);
        tv1.setTypeface(PicSlideApplication.TextFont);
        tv2.setTypeface(PicSlideApplication.TextFont);


        featuredButton = findViewById(R.id.featured_btn);
        myMusicButton = findViewById(R.id.local_btn);
        featuredSelectView = findViewById(R.id.featured_select);
        myMusicSelectView = findViewById(R.id.local_select);

        // 初始化官方音乐列表 Fragment
        assetsFragment = new MusicListFragment();
        assetsFragment.setMusicType(MusicListFragment.MusicType.ASSETS);
        assetsFragment.setStartPlayListener(new MusicListFragment.StartPlayListener() {

            @Override
            public void onMusicTime(long start, long end) {
                // 记录官方音乐的播放截取时间
                startTime = start;
                // Both pages write these same two fields, so confirm uses the times from whichever
                // page reported last.
                endTime = end;
            }

            @Override
            public void onSelectMusicRes(MusicRes musicRes) {
                // 选中音乐后，克隆资源并显示确定按钮
                try {
                    // The static field holds a clone, so the setStartTime and setEndTime calls on
                    // confirm change the copy, not the object the list holds. If cloning throws,
                    // musicRes keeps its previous value.
                    FindMusicActivity.musicRes = musicRes.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // shareButton is assigned further down in onCreate; this callback only runs on a
                // later selection, by which time the field is set.
                shareButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartPlay(MusicListFragment fragment) {
                // 当官方音乐列表开始播放时，停止本地音乐列表播放
                nativeFragment.stop();
            }
        });

        // 初始化本地音乐列表 Fragment
        nativeFragment = new MusicListFragment();
        nativeFragment.setMusicType(MusicListFragment.MusicType.NATIVE);
        nativeFragment.setStartPlayListener(new MusicListFragment.StartPlayListener() {
            @Override
            public void onMusicTime(long start, long end) {
                // 记录本地音乐的播放截取时间
                startTime = start;
                endTime = end;
            }

            @Override
            public void onSelectMusicRes(MusicRes musicRes) {
                // 选中音乐后，克隆资源并显示确定按钮
                try {
                    FindMusicActivity.musicRes = musicRes.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                shareButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartPlay(MusicListFragment fragment) {
                // 当本地音乐列表开始播放时，停止官方音乐列表播放
                assetsFragment.stop();
            }
        });

        // Featured Tab 点击事件
        featuredButton.setOnClickListener(view -> {
            // viewPager is assigned below; taps only arrive after onCreate, when it is already
            // bound.
            viewPager.setCurrentItem(0);
            selectTap(0);
        });

        // My Music Tab 点击事件
        myMusicButton.setOnClickListener(view -> {
            viewPager.setCurrentItem(1);
            // onPageSelected also calls selectTap when the page changes; the direct call covers
            // tapping the tab that is already shown, where no page change fires.
            selectTap(1);
        });

        viewPager = (ViewPager) findViewById(R.id.vp);
        // 绑定 ViewPager 适配器
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return assetsFragment; // 官方音乐
                } else if (position == 1) {
                    return nativeFragment; // 本地音乐
                }
                // getCount is 2, so the pager only asks for positions 0 and 1.
                return null;
            }

            @Override
            public int getCount() {
                return 2; // 共有 2 个 Tab
            }
        });

        // ViewPager 页面滑动监听，同步 Tab 状态
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTap(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        shareButton = findViewById(R.id.share_btn);
        // 确定按钮点击事件（保存选中音乐的截取时间后关闭界面）
        shareButton.setOnClickListener(v -> {
            // 将截取时间写入选中的音乐资源中
            musicRes.setStartTime(startTime);
            musicRes.setEndTime(endTime);
            // Tells the opener that a pick was confirmed, unlike the back button.
            setResult(RESULT_OK);

            // 停止所有正在播放的音乐
            assetsFragment.stop();
            // Both pages are stopped because either one may still be playing.
            nativeFragment.stop();

            // 关闭 Activity
            finish();
        });

        // 顶部返回按钮
        findViewById(R.id.nav_remove_watermark_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止所有正在播放的音乐
                assetsFragment.stop();
                nativeFragment.stop();
                // 直接关闭 Activity
                finish();
            }
        });
    }

    private void setScaleBack() {

    }


}
