/*
 * One pager page: a four-column grid of the effects in one AudioEffectManager, with preview
 * playback through a lazily created AudioPlayer. setData must be called before the view is
 * created, because onCreateView builds the adapter from effectManager and listener. Each
 * onCreateView starts a thread that prepares every effect once to read its duration, and it posts
 * a row refresh to the main thread for each one. A tap stops any current preview and plays the
 * tapped asset 100 ms later. When playback completes, the selection is cleared.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioPlayer;

import biz.renvania.videoeditor.maker.picslide.resources.AudioEffectManager;
import biz.renvania.videoeditor.maker.picslide.widgets.AudioEffectsView;

import com.fentalix.giphy.R;

import mobi.alriro.ffplayerlib.resource.MusicRes;

public class AudioEffectsGridFragment extends Fragment {
    private RecyclerView recyclerView;
    private AudioEffectManager effectManager;
    private AudioEffectsCridAdapter adapter;
    private AudioPlayer audioPlayer;
    private Handler handler;
    private AudioEffectsView.EffectsListener listener;

    public AudioEffectsGridFragment() {
    }

    /**
     * 播放完成的回调
     */
    private void onPlayerCompleted(MediaPlayer mediaPlayer) {
        if (adapter != null) {
            // -1 clears the highlight and loading indicator in every cell.
            adapter.setSelectPosition(-1);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 播放音乐
     */
    private void playAsset(int position) {
        // release may null the player during the 100 ms delay, and then nothing plays.
        if (audioPlayer != null) {
            audioPlayer.setAssetPath(((MusicRes) effectManager.getRes(position)).getMusicAssetsPath());
            audioPlayer.prepareAndPlay();
        }
    }

    //列表点击事件
    private void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(getContext());
        } else if (audioPlayer.isPlaying()) {
            // The shared preview player is stopped and reused, not recreated, when another cell is
            // tapped.
            audioPlayer.stop();
        }
        // The completion listener is set again on every tap, on the single preview player.
        audioPlayer.setCompletionListener((mp) -> onPlayerCompleted(mp));
        // Playback starts on the main thread 100 ms after the tap, once the stop above has run.
        // The handler exists because taps are only possible after onCreateView.
        handler.postDelayed(() -> playAsset(position), 100);
    }

    private void refreshItem(final int i) {
        if (adapter != null) {
            // adapter can be null here if the bitmaps were cleared while durations were still
            // loading.
            adapter.notifyItemChanged(i);
        }
    }

    private void loadDurations() {
        if (effectManager == null) {
            return;
        }
        // This is a separate local player, distinct from the preview field, so loading durations
        // never touches preview playback.
        AudioPlayer audioPlayer = null;
        for (int i = 0; i < effectManager.getCount(); i++) {
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer(getContext());
            } else if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.setAssetPath(((MusicRes) effectManager.getRes(i)).getMusicAssetsPath());
            // The player is prepared without playing, only to read the effect's duration.
            audioPlayer.prepare();

            ((MusicRes) effectManager.getRes(i)).setMusicTotalTime(audioPlayer.getDuration());
            // i is copied into a final local so the posted lambda refreshes the right row on the
            // main thread.
            final int index = i;
            handler.post(() -> refreshItem(index));
        }
        if (audioPlayer != null) {
            // The loader's player is released once, after all durations are read; it is never
            // stored in a field.
            audioPlayer.release();
        }

    }


    public void clearBitmapMemory() {
        if (adapter != null) {
            adapter.clearAll();
        }
        // With adapter null, later refreshItem, stopPlayback and onPlayerCompleted calls skip
        // their adapter work.
        adapter = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
        }
    }

    public void setData(AudioEffectManager effectManager, AudioEffectsView.EffectsListener listener) {
        this.effectManager = effectManager;
        this.listener = listener;
    }

    public void stopPlayback() {
        if (audioPlayer != null) {
            // Locking on the player object keeps this stop from overlapping release, which locks
            // the same object.
            synchronized (audioPlayer) {
                audioPlayer.stop();

            }
        }
        // The grid is only redrawn when a cell is actually selected.
        if (adapter != null && adapter.getSelectPosition() != -1) {
            adapter.setSelectPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_effects, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The grid has four columns, matching the cell width the adapter computes from a quarter
        // of the screen.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new AudioEffectsCridAdapter(getContext(), effectManager, listener);
        adapter.setItemClickListener((parent, view1, position, id) -> onItemClick(parent, view1, position, id));

        recyclerView.setAdapter(adapter);
        handler = new Handler();
        // Each onCreateView starts its own loader thread, which runs concurrently with the main
        // thread.
        new Thread(() -> loadDurations()).start();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both onDestroy and the pager adapter's release loop can call release. Every step in it
        // checks for null first, so repeating it is harmless.
        release();
    }

    public void release() {
        if (audioPlayer != null) {
            synchronized (audioPlayer) {
                audioPlayer.stop();
                // Nulling the field means the next tap creates a fresh player.
                audioPlayer = null;
            }
        }
        clearBitmapMemory();
    }
}
