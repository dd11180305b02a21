/*
 * Shows a list of MusicRes in a MusicListNewAdapter, with a MusicPreviewPlayer bound to that
 * adapter. bindList rebuilds both, so every new list, from setMusicList or a rescan, gets a fresh
 * adapter and player. If setMusicList gave no list before the view existed, onCreateView loads one
 * by type. Adapter callbacks start, stop and toggle the preview and report to the
 * StartPlayListener, and "use" sends the range before the track. The preview is stopped before
 * each list swap and on pause.
 */
package com.fentalix.onlinemusic;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.resources.MusicManager;

import com.fentalix.onlinemusic.widgets.adapter.MusicListNewAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * A list of music to preview and pick: the bundled tracks (ASSETS, or a list given with
 * setMusicList) or the device's audio (NATIVE, read from MediaStore, with a rescan row on top).
 */
public class MusicListFragment extends Fragment {

    /**
     * NATIVE reads the device's music in onCreateView and is the only type that shows the empty
     * message.
     */
    public enum MusicType {ASSETS, NATIVE}

    /**
     * onMusicTime gives the picked range in ms, onSelectMusicRes the track "use" was pressed on,
     * and onStartPlay tells that this list began a preview.
     */
    public interface StartPlayListener {
        void onMusicTime(long start, long end);

        void onSelectMusicRes(MusicRes musicRes);

        void onStartPlay(MusicListFragment fragment);
    }

    private MusicType musicType = MusicType.ASSETS;
    private StartPlayListener startPlayListener;
    /**
     * The list stays null until it is given or loaded. Once it is non-null, onCreateView skips the
     * default loading.
     */
    private List<MusicRes> musicResList;
    private MusicListNewAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private MusicPreviewPlayer previewPlayer;

    public void setMusicType(MusicType musicType) {
        this.musicType = musicType;
    }

    public MusicType getMusicType() {
        return musicType;
    }

    public void setStartPlayListener(StartPlayListener startPlayListener) {
        this.startPlayListener = startPlayListener;
    }

    /** Shows the given tracks instead of the bundled ones. */
    public void setMusicList(List<MusicRes> list) {
        // The old preview is stopped before its adapter is replaced. If the view is not created
        // yet, the list is only kept for onCreateView.
        stop();
        musicResList = list;
        if (recyclerView != null) {
            bindList();
        }
    }

    public List<MusicRes> getMusicList() {
        return musicResList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);
        recyclerView = view.findViewById(R.id.music_list_rv);
        emptyView = view.findViewById(R.id.music_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only fills the list when none was given. ASSETS uses MusicManager's bundled list.
        if (musicResList == null) {
            if (musicType == MusicType.NATIVE) {
                musicResList = queryDeviceMusic(getContext());
            } else {
                musicResList = MusicManager.getInstance().getResList();
            }
        }
        bindList();
        return view;
    }

    private void bindList() {
        // The adapter and player are replaced on every call. setMusicList and the rescan stop the
        // old preview first.
        adapter = new MusicListNewAdapter(getContext(), musicResList, musicType);
        previewPlayer = new MusicPreviewPlayer(getContext(), adapter);
        adapter.setListener(new MusicListNewAdapter.MusicAdapterListener() {
            @Override
            public boolean isPlay() {
                return previewPlayer.isPlaying();
            }

            @Override
            public void startPlayMusicRes(MusicRes musicRes) {
                if (previewPlayer.play(musicRes) && startPlayListener != null) {
                    // Passes this fragment so the listener can tell which list began playing.
                    startPlayListener.onStartPlay(MusicListFragment.this);
                }
            }

            @Override
            public void stopPlayMusicRes(MusicRes musicRes) {
                previewPlayer.stop();
            }

            @Override
            public void use(MusicRes musicRes) {
                select(musicRes);
            }

            @Override
            public void clickPlayButton(View v) {
                previewPlayer.toggle();
            }

            @Override
            public void onSearchMusic() {
                // The rescan row re-reads MediaStore and rebuilds the list in place, whatever the
                // type.
                stop();
                musicResList = queryDeviceMusic(getContext());
                bindList();
            }
        });
        adapter.setMusicLocalSeekBarListener(new MusicListNewAdapter.MusicLocalSeekBarListener() {
            @Override
            public void startTracking() {
                previewPlayer.startTracking();
            }

            @Override
            public void stopTracking(int progress) {
                // The progress after the drag becomes the range start, paired with the playing
                // track's total time. Nothing is reported when no track is playing.
                previewPlayer.stopTracking(progress);
                MusicRes res = previewPlayer.getPlayingRes();
                if (res != null && startPlayListener != null) {
                    startPlayListener.onMusicTime(progress, previewPlayer.getTotalTime(res));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        if (emptyView != null) {
            // An empty ASSETS list shows no message, only a blank list.
            boolean empty = musicResList == null || musicResList.isEmpty();
            emptyView.setText(R.string.music_no_local);
            emptyView.setVisibility(empty && musicType == MusicType.NATIVE ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reports the range of the chosen track (from the picked start when it is the one playing,
     * else from 0, to its end) and then the track itself.
     */
    private void select(MusicRes musicRes) {
        if (startPlayListener == null) {
            return;
        }
        // This is compared by reference, so only the object now playing keeps its picked start;
        // any other track starts at 0.
        long start = musicRes == previewPlayer.getPlayingRes() ? previewPlayer.getStartTime() : 0;
        startPlayListener.onMusicTime(start, previewPlayer.getTotalTime(musicRes));
        startPlayListener.onSelectMusicRes(musicRes);
    }

    /** Stops the preview, if any. */
    public void stop() {
        if (previewPlayer != null) {
            previewPlayer.stop();
        }
    }

    public boolean isPlaying() {
        // Returns false before any list has been bound.
        return previewPlayer != null && previewPlayer.isPlaying();
    }

    @Override
    public void onPause() {
        super.onPause();
        stop();
    }

    /** The device's music from MediaStore, by title; empty when it cannot be read. */
    public static List<MusicRes> queryDeviceMusic(Context context) {
        List<MusicRes> list = new ArrayList<>();
        // The reads below depend on this column order: title 0, artist 1, duration 2, path 3.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        // Only tracks with a duration above 0 are returned, sorted by title ascending.
        // try-with-resources closes the cursor even when a read throws.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.DURATION + " > ?", new String[]{"0"},
                MediaStore.Audio.Media.TITLE + " ASC")) {
            // A null cursor gives an empty list.
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                MusicRes res = new MusicRes();
                // The title fills both the name and the music name.
                res.setName(cursor.getString(0));
                res.setMusicName(cursor.getString(0));
                res.setMusicAuthor(cursor.getString(1));
                res.setMusicTotalTime(cursor.getLong(2));
                // The DATA path becomes the native path. FindOnlineMusicActivity.onUse picks
                // tracks with such a path directly.
                res.setMusicNativePath(cursor.getString(3));
                list.add(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
