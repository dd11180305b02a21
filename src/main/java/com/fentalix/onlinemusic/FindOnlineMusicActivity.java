/*
 * Lets the user browse catalogue categories, preview tracks, download them and return one as the
 * pick. onCreate wires a banner pager and a two-page ViewPager, Online and Downloaded, which share
 * one StartPlayListener. When connected, loadBanners runs and then openBanner(0) fills the Online
 * list. That listener stores the last range from onMusicTime and sends "use" to onUse. onUse
 * either picks the track, sends the user to Downloaded, or downloads it first. pick depends on
 * onMusicTime having arrived before onSelectMusicRes, and it leaves the result in a static field.
 */
package com.fentalix.onlinemusic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import biz.renvania.videoeditor.maker.picslide.activity.FindMusicActivity;

import com.fentalix.onlinemusic.resources.MusicIconManager;
import com.fentalix.onlinemusic.resources.OnlineMusicManager;
import com.fentalix.onlinemusic.resources.OnlineMusicRes;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.view.BannerDotsView;
import com.fentalix.onlinemusic.view.DYLoadingView;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicBannerAdapter;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

/**
 * The online music picker AddAudioView opens ("video_time" in). Category banners and their track
 * lists come from the catalogue server; "use" on a track downloads it, after which it is in the
 * Downloaded tab, whose "use" picks it. The pick, with its range, is left in
 * FindMusicActivity.musicRes and the result is RESULT_OK.
 */
public class FindOnlineMusicActivity extends FragmentActivityTemplate {

    /**
     * This is the video_time extra, or 0 when it is absent. The shown code only reads it back
     * through getVideoTime.
     */
    private long videoTime;
    /**
     * startTime and endTime hold the last range either list reported. pick uses endTime only when
     * it is greater than startTime.
     */
    private long startTime;
    private long endTime;

    private MusicListFragment onlineFragment;
    private DownloadedMusicFragment downloadedFragment;
    private ViewPager pager;
    private OnlineMusicBannerAdapter bannerAdapter;
    private BannerDotsView dotsView;
    private DYLoadingView loadingView;
    private TextView messageView;
    private TextView titleView;
    /** The title of the Online page: the category shown there. */
    private CharSequence categoryTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_online_music);
        videoTime = getIntent().getLongExtra("video_time", 0);

        titleView = findViewById(R.id.online_music_title);
        titleView.setTypeface(MusicSysConfig.TextFont);
        categoryTitle = titleView.getText();
        messageView = findViewById(R.id.online_music_message);
        loadingView = findViewById(R.id.online_music_loading);
        dotsView = findViewById(R.id.online_music_banner_dots);
        // Both previews are stopped before finishing, as on back and after a pick.
        findViewById(R.id.online_music_back).setOnClickListener(v -> {
            stopAll();
            finish();
        });

        ViewPager bannerPager = findViewById(R.id.online_music_banner);
        bannerAdapter = new OnlineMusicBannerAdapter(this);
        // Only the banner's index is used, and it resolves through MusicIconManager.getBanner.
        bannerAdapter.setListener((info, index) -> openBanner(index));
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dotsView.setDotsCurrent(position);
            }
        });

        MusicListFragment.StartPlayListener listener = new MusicListFragment.StartPlayListener() {
            @Override
            public void onMusicTime(long start, long end) {
                startTime = start;
                endTime = end;
            }

            @Override
            public void onSelectMusicRes(MusicRes musicRes) {
                onUse(musicRes);
            }

            @Override
            public void onStartPlay(MusicListFragment fragment) {
                // Only one list plays at a time.
                if (fragment == onlineFragment) {
                    downloadedFragment.stop();
                } else {
                    // The Downloaded list reports null, so any fragment other than the online one
                    // stops the online list.
                    onlineFragment.stop();
                }
            }
        };
        onlineFragment = new MusicListFragment();
        // The empty list matters: because musicResList is then non-null, onCreateView skips
        // loading the bundled tracks. The page stays empty until openBanner supplies a category.
        onlineFragment.setMusicType(MusicListFragment.MusicType.ASSETS);
        onlineFragment.setMusicList(new ArrayList<>());
        onlineFragment.setStartPlayListener(listener);
        downloadedFragment = new DownloadedMusicFragment();
        downloadedFragment.setStartPlayListener(listener);

        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.music_tab_online));
        titles.add(getString(R.string.music_tab_downloaded));
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(onlineFragment);
        fragments.add(downloadedFragment);
        pager = findViewById(R.id.online_music_pager);
        pager.setAdapter(new OnlineMusicPagerAdapter(getSupportFragmentManager(), titles, fragments));
        // Each tab label jumps to its page. The listener below recolours the labels: white for the
        // current page, grey for the other.
        findViewById(R.id.online_music_tab_list).setOnClickListener(v -> pager.setCurrentItem(0));
        findViewById(R.id.online_music_tab_downloaded).setOnClickListener(v -> pager.setCurrentItem(1));
        // The tab of the page shown is highlighted; the Downloaded page is titled by its tab.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((TextView) findViewById(R.id.online_music_tab_list)).setTextColor(position == 0 ? 0xFFFFFFFF : 0xFF9E9E9E);
                ((TextView) findViewById(R.id.online_music_tab_downloaded)).setTextColor(position == 1 ? 0xFFFFFFFF : 0xFF9E9E9E);
                // The Downloaded page shows its tab name, and the Online page shows the current
                // category.
                titleView.setText(position == 1 ? titles.get(1) : categoryTitle);
            }
        });

        // When offline there is no retry. The message view and a toast explain it, and both lists
        // stay empty.
        if (isConnected()) {
            loadBanners();
        } else {
            showMessage(getString(R.string.warning_failed_connectnet));
            Toast.makeText(this, R.string.warning_failed_connectnet, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void loadBanners() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        OnlineMusicManager.getInstance().loadBanners(new OnlineMusicManager.ResultListener<List<MusicIconManager.MusicBanner>>() {
            @Override
            public void onResult(List<MusicIconManager.MusicBanner> banners) {
                stopLoading();
                // The banner pages come from MusicIconManager's grouping, not from the callback's
                // list. That list only decides whether the first category opens. The dots get one
                // entry per page.
                List<List<MusicIconManager.MusicBanner>> pages = MusicIconManager.getInstance().getPages();
                bannerAdapter.setData(pages);
                dotsView.setDotsCount(pages.size());
                dotsView.setDotsCurrent(0);
                // With no banners, the Online list stays empty and only the loading view is
                // hidden.
                if (!banners.isEmpty()) {
                    openBanner(0);
                }
            }

            @Override
            public void onFailed(String message) {
                stopLoading();
                showMessage(getString(R.string.warning_failed_connectnet));
            }
        });
    }

    /** Loads the tracks of a category into the online list. */
    private void openBanner(int index) {
        // An unknown index yields null, and the tap is ignored.
        final MusicIconManager.MusicBanner banner = MusicIconManager.getInstance().getBanner(index);
        if (banner == null) {
            return;
        }
        categoryTitle = banner.getInfo();
        // The title changes at once only while the Online page is showing. Otherwise the page
        // listener applies categoryTitle when page 0 is selected.
        if (pager.getCurrentItem() == 0) {
            titleView.setText(categoryTitle);
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        OnlineMusicManager.getInstance().loadMusicList(banner.getId(), new OnlineMusicManager.ResultListener<List<MusicRes>>() {
            @Override
            public void onResult(List<MusicRes> list) {
                stopLoading();
                // setMusicList stops the current online preview and rebuilds its adapter, and the
                // pager then switches to Online.
                onlineFragment.setMusicList(list);
                pager.setCurrentItem(0);
            }

            @Override
            public void onFailed(String message) {
                stopLoading();
                showMessage(getString(R.string.warning_failed_connectnet));
            }
        });
    }

    /** A downloaded track is picked; another one is downloaded first. */
    private void onUse(MusicRes musicRes) {
        // A track with a local path, or one that is not from the catalogue, is picked at once.
        if (musicRes.getMusicNativePath() != null || !(musicRes instanceof OnlineMusicRes)) {
            pick(musicRes);
            return;
        }
        OnlineMusicManager manager = OnlineMusicManager.getInstance();
        // A catalogue track that is already downloaded is not picked from the Online list. The
        // user is sent to the Downloaded tab to use it there.
        if (manager.isDownloaded(musicRes)) {
            pager.setCurrentItem(1);
            return;
        }
        // The preview is stopped, and progress is shown as a percentage in the message view,
        // starting at 0.
        onlineFragment.stop();
        showMessage(getString(R.string.music_downloading, 0));
        manager.download((OnlineMusicRes) musicRes, new OnlineMusicManager.DownloadListener() {
            @Override
            public void onProgress(int percent) {
                showMessage(getString(R.string.music_downloading, percent));
            }

            @Override
            public void onSuccess(MusicRes res) {
                messageView.setVisibility(View.GONE);
                // After a download, the track is not picked automatically. The Downloaded list is
                // refreshed and shown so the user can choose it.
                downloadedFragment.refresh();
                pager.setCurrentItem(1);
            }

            @Override
            public void onFailed(String message) {
                showMessage(getString(R.string.music_download_failed));
            }
        });
    }

    private void pick(MusicRes musicRes) {
        try {
            // The range is written onto what clone() returns. If cloning throws, nothing is stored
            // and the screen stays open.
            MusicRes picked = musicRes.clone();
            // For example, start 5000 with end 0, when no range was ever reported, makes the end
            // fall back to the track's total time. An end at or before the start does the same.
            long end = endTime > startTime ? endTime : picked.getMusicTotalTime();
            picked.setStartTime(startTime);
            picked.setEndTime(end);
            // The caller reads the pick from this static field after RESULT_OK.
            FindMusicActivity.musicRes = picked;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return;
        }
        stopAll();
        setResult(RESULT_OK);
        finish();
    }

    public long getVideoTime() {
        return videoTime;
    }

    private void stopLoading() {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
    }

    private void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    private void stopAll() {
        onlineFragment.stop();
        downloadedFragment.stop();
    }

    @Override
    public void onBackPressed() {
        stopAll();
        // The back key stops both previews before the normal back handling.
        super.onBackPressed();
    }
}
