/*
 * Shows OnlineMusicManager's downloaded tracks through a DownloadListAdapter, with one
 * MusicPreviewPlayer driven by the adapter's callbacks. When a preview starts, the
 * StartPlayListener gets null, and FindOnlineMusicActivity takes that to mean the online list must
 * stop. Seek-bar releases and "use" report a start and total time through onMusicTime, and "use"
 * then hands the track to onSelectMusicRes. The preview stops on pause, on delete and on stop().
 */
package com.fentalix.onlinemusic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.resources.OnlineMusicManager;
import com.fentalix.onlinemusic.resources.OnlineMusicRes;
import com.fentalix.onlinemusic.widgets.adapter.DownloadListAdapter;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * The tracks downloaded from the online catalogue: preview, delete, copy the credit, use.
 */
public class DownloadedMusicFragment extends Fragment {

    private DownloadListAdapter adapter;
    private MusicPreviewPlayer previewPlayer;
    /**
     * This may stay null. Every callback checks it, so previews still work without a listener.
     */
    private MusicListFragment.StartPlayListener startPlayListener;

    public void setStartPlayListener(MusicListFragment.StartPlayListener startPlayListener) {
        this.startPlayListener = startPlayListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.music_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built from getResList when the view is created. Later additions and
        // removals reach it through addMusicResList and deletMusicResList, not through a new list.
        adapter = new DownloadListAdapter(getContext(), OnlineMusicManager.getInstance().getResList());
        previewPlayer = new MusicPreviewPlayer(getContext(), adapter);
        adapter.setListener(new DownloadListAdapter.DownloadAdapterListener() {
            @Override
            public void startPlayMusicRes(MusicRes musicRes) {
                // The listener hears about a preview only when play reports that it started.
                if (previewPlayer.play(musicRes) && startPlayListener != null) {
                    startPlayListener.onStartPlay(null);
                }
            }

            @Override
            public void stopPlayMusicRes(MusicRes musicRes) {
                previewPlayer.stop();
            }

            @Override
            public boolean isPlay() {
                return previewPlayer.isPlaying();
            }

            @Override
            public void delete(int position) {
                // The preview is stopped before deleting, so a removed track does not keep
                // playing. The adapter is told only when the manager reports that the delete
                // succeeded.
                previewPlayer.stop();
                if (OnlineMusicManager.getInstance().delete(position)) {
                    adapter.deletMusicResList();
                }
            }

            @Override
            public void clickPlayButton(View v) {
                previewPlayer.toggle();
            }

            @Override
            public void copy(int position) {
                // The row position is looked up in the manager's list, so it must match the
                // adapter's row order. When the track is not an OnlineMusicRes or has no credit,
                // "name - author" is copied instead.
                MusicRes res = OnlineMusicManager.getInstance().getResList().get(position);
                String credit = res instanceof OnlineMusicRes ? ((OnlineMusicRes) res).getCredit() : null;
                if (credit == null) {
                    credit = res.getMusicName() + " - " + res.getMusicAuthor();
                }
                ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("credit", credit));
                Toast.makeText(getContext(), R.string.music_credit_copied, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void use(MusicRes musicRes) {
                if (startPlayListener == null) {
                    return;
                }
                // The start comes from the preview only when this exact object is the track
                // playing; otherwise the track is used from 0.
                long start = musicRes == previewPlayer.getPlayingRes() ? previewPlayer.getStartTime() : 0;
                // The range is sent before the selection because the activity's pick reads the
                // stored start and end.
                startPlayListener.onMusicTime(start, previewPlayer.getTotalTime(musicRes));
                startPlayListener.onSelectMusicRes(musicRes);
            }
        });
        adapter.setDownloadSeekBarListener(new DownloadListAdapter.DownloadSeekBarListener() {
            @Override
            public void startTracking() {
                previewPlayer.startTracking();
            }

            @Override
            public void stopTracking(int progress) {
                // The seek-bar progress after the drag is reported as the new start, paired with
                // the playing track's total time. Nothing is reported when no track is playing.
                previewPlayer.stopTracking(progress);
                MusicRes res = previewPlayer.getPlayingRes();
                if (res != null && startPlayListener != null) {
                    startPlayListener.onMusicTime(progress, previewPlayer.getTotalTime(res));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** Shows a track that has just been downloaded. */
    public void refresh() {
        // Does nothing until onCreateView has built the adapter.
        if (adapter != null) {
            adapter.addMusicResList();
        }
    }

    public void stop() {
        if (previewPlayer != null) {
            previewPlayer.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always silences the preview.
        stop();
    }
}
