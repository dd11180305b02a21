/*
 * Opens FindLocalMusicActivity under Robolectric and picks a track from each of its two lists. One
 * is a bundled asset from the Featured list; the other is a device file reported by DeviceMusic,
 * which is registered as the MediaStore provider. Each pick ends up in the static
 * FindMusicActivity.musicRes, which setUp clears. The shadow media player gives every source a
 * length of 30 s, which becomes the end time of the asset pick.
 */
package com.fentalix.onlinemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import biz.renvania.videoeditor.maker.picslide.activity.FindMusicActivity;
import biz.renvania.videoeditor.maker.picslide.resources.MusicManager;

/** The local picker: the bundled music (Featured) and the device's music (My Music). */
@RunWith(RobolectricTestRunner.class)
public class FindLocalMusicActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's audio as MediaStore lists it. */
    public static class DeviceMusic extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider; the test sets it before
         * registering.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The row's four values are placed by position into whatever projection the query asks
            // for, so a projection of any other width makes addRow throw IllegalArgumentException;
            // its 90000 ms becomes the pick's end time.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Walk", "Bob", 90000L, path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // musicRes is static and outlives a test, so a pick from an earlier test cannot satisfy
        // these assertions.
        FindMusicActivity.musicRes = null;
        // Every source the shadow player opens reports a length of 30000 ms and prepares without
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    private static MusicListFragment list(FindMusicActivity activity, MusicListFragment.MusicType type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Featured and My Music are both MusicListFragment instances, told apart by their
            // type, ASSETS or NATIVE.
            if (f instanceof MusicListFragment && ((MusicListFragment) f).getMusicType() == type) {
                return (MusicListFragment) f;
            }
        }
        throw new AssertionError("no " + type + " list");
    }

    private static RecyclerView laidOut(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.music_list_rv);
        // Robolectric lays nothing out, so without this the list has no view holders to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void aBundledTrackIsPreviewedAndPickedFromTheStartChosenOnItsSeekBar() {
        FindLocalMusicActivity activity = Robolectric.buildActivity(FindLocalMusicActivity.class).setup().get();
        MusicListFragment featured = list(activity, MusicListFragment.MusicType.ASSETS);
        RecyclerView rv = laidOut(featured);
        assertEquals(MusicManager.getInstance().getCount(), rv.getAdapter().getItemCount());

        // Tapping a row starts its preview through the shadow player.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(featured.isPlaying());
        // The list is laid out again because the playing row now shows its extra info and seek
        // bar.
        View row = laidOut(featured).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.second_info).getVisibility());
        SeekBar seekBar = row.findViewById(R.id.view_play_music_controller);
        // setProgress fires no touch callbacks, so the stop-tracking callback is called directly
        // to commit 5000 ms as the start.
        seekBar.setProgress(5000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        // Use makes the confirm button appear; confirming stores the pick and finishes the
        // activity with RESULT_OK.
        row.findViewById(R.id.music_use).performClick();
        View confirm = activity.findViewById(R.id.share_btn);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();

        assertEquals("music/Lucky_Day.mp3", FindMusicActivity.musicRes.getMusicAssetsPath());
        assertEquals(5000, FindMusicActivity.musicRes.getStartTime());
        // The end time is the track's full length, which the shadow player reports as 30000 ms.
        assertEquals(30000, FindMusicActivity.musicRes.getEndTime());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDevicesMusicIsListedUnderTheRescanRowAndPicked() throws Exception {
        // A real empty file, so the path the provider reports exists on disk.
        File song = folder.newFile("walk.mp3");
        DeviceMusic.path = song.getPath();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registered under MediaStore's authority so the activity's audio query reaches
        // DeviceMusic.
        Robolectric.buildContentProvider(DeviceMusic.class).create(info);

        FindLocalMusicActivity activity = Robolectric.buildActivity(FindLocalMusicActivity.class).setup().get();
        activity.findViewById(R.id.local_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.local_select).getVisibility());
        MusicListFragment device = list(activity, MusicListFragment.MusicType.NATIVE);
        RecyclerView rv = laidOut(device);
        // The rescan entry comes first, then the one device song at position 1.
        assertEquals(2, rv.getAdapter().getItemCount());

        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_use).performClick();
        activity.findViewById(R.id.share_btn).performClick();
        assertEquals(song.getPath(), FindMusicActivity.musicRes.getMusicNativePath());
        assertNull(FindMusicActivity.musicRes.getMusicAssetsPath());
        // The end time comes from the row's 90000 ms, not from the shadow player's 30000.
        assertEquals(90000, FindMusicActivity.musicRes.getEndTime());
    }
}
