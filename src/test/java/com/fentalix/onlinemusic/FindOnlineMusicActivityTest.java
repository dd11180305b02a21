/*
 * Runs the online-music picker activity against a local HTTP server that serves a temporary folder
 * laid out as a catalogue: one banner list, one track list and one track file. setUp writes those
 * files, starts the server and points the static OnlineMusicManager.baseUrl and MusicSysConfig.dir
 * at the server and at a fresh download folder. It also clears the static
 * FindMusicActivity.musicRes; tearDown stops the server and puts the saved URL back. Each test
 * starts the activity and then waits for background loading or downloading by pumping the main
 * looper. It then clicks rows in the online and downloaded lists and checks the files, the static
 * state and the views.
 */
package com.fentalix.onlinemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentalix.onlinemusic.resources.OnlineMusicManager;
import com.fentalix.onlinemusic.utils.MusicSysConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import biz.renvania.videoeditor.maker.picslide.activity.FindMusicActivity;
import stubs.server.LoopbackServer;

/** Online music from the catalogue server (a loopback stand-in serving a folder). */
@RunWith(RobolectricTestRunner.class)
public class FindOnlineMusicActivityTest {

    /**
     * TemporaryFolder creates its folders under a new root for each test and deletes them
     * afterwards, so no download outlives a test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LoopbackServer server;
    private File site;
    /**
     * The field initializer runs before setUp replaces the URL, and JUnit builds a new instance
     * for every test, so this always holds the URL from before the test.
     */
    private final String savedBaseUrl = OnlineMusicManager.baseUrl;
    /**
     * The track is 50000 zero bytes except index 100, which setUp sets to 7, so the downloaded
     * copy can be checked at one known offset.
     */
    private final byte[] track = new byte[50000];

    @Before
    public void setUp() throws Exception {
        site = folder.newFolder("site");
        // The track list below sits at music/lists/pop.json, a path that matches this banner's id
        // "pop".
        write(site, "music/banners.json", "{\"banners\":[{\"id\":\"pop\",\"name\":\"Pop\"}]}".getBytes(StandardCharsets.UTF_8));
        // The duration 125000 matches the media info given in setUp and the end time checked
        // later, and the credit string is what the copy button must place on the clipboard.
        write(site, "music/lists/pop.json", ("{\"musics\":[{\"name\":\"Sunny Day.mp3\",\"author\":\"Ann\",\"duration\":125000,"
                + "\"file\":\"music/files/Sunny Day.mp3\",\"credit\":\"Sunny Day by Ann (CC BY)\"}]}").getBytes(StandardCharsets.UTF_8));
        track[100] = 7;
        write(site, "music/files/Sunny Day.mp3", track);
        server = LoopbackServer.start(site);
        OnlineMusicManager.baseUrl = server.baseUrl();
        // Each test downloads into its own empty folder, so the later file checks and the
        // empty-folder count see only that test's work.
        MusicSysConfig.dir = folder.newFolder("music").getPath() + "/";
        // musicRes is static, so a value left by an earlier test would survive into this one
        // unless it is cleared here.
        FindMusicActivity.musicRes = null;
        // Robolectric's MediaPlayer decodes nothing, so every source is reported as 125000 ms long
        // with no preparation delay, which lets the preview start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    @After
    public void tearDown() {
        // The server is stopped first, then the URL is restored for whatever runs next in the same
        // JVM.
        server.stop();
        OnlineMusicManager.baseUrl = savedBaseUrl;
    }

    private static void write(File root, String path, byte[] data) throws Exception {
        File file = new File(root, path);
        // Nested paths such as music/lists/pop.json need their parent folders made before the
        // write.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s at most, and idles the main looper each
     * round so callbacks posted from background threads run. The last idle flushes any callbacks
     * posted just as the condition turned true, and the assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the first attached fragment of the given class and throws AssertionError when none
     * is found.
     */
    private static <T extends Fragment> T fragment(FindOnlineMusicActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(Fragment fragment, int position) {
        // RecyclerView makes view holders only during layout, so the list is measured and laid out
        // at 1080x1920 before a row is looked up. Callers call this again after each click so that
        // they get the current holder.
        RecyclerView list = fragment.getView().findViewById(R.id.music_list_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private FindOnlineMusicActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindOnlineMusicActivity.class);
        // The chosen track's end time asserted below is its full 125000 ms, not this 20000.
        intent.putExtra("video_time", 20000L);
        return Robolectric.buildActivity(FindOnlineMusicActivity.class, intent).setup().get();
    }

    @Test
    public void aTrackDownloadsThenIsCreditedAndUsedFromTheDownloadedList() throws Exception {
        FindOnlineMusicActivity activity = start();
        MusicListFragment online = fragment(activity, MusicListFragment.class);
        // The catalogue loads off the main thread, so the test waits until the one track appears.
        waitFor(() -> online.getMusicList().size() == 1);
        ViewPager banners = activity.findViewById(R.id.online_music_banner);
        assertEquals(1, banners.getAdapter().getCount());

        View item = row(online, 0);
        // Tapping the row body starts the preview, while the credit copy button stays hidden in
        // the online list.
        item.findViewById(R.id.item_layout).performClick();
        assertTrue(online.isPlaying());
        assertEquals(View.GONE, row(online, 0).findViewById(R.id.use_music_copy).getVisibility());
        // The use button downloads the track; success shows up as one entry in the manager's list
        // of downloaded resources.
        row(online, 0).findViewById(R.id.music_use).performClick();
        OnlineMusicManager manager = OnlineMusicManager.getInstance();
        waitFor(() -> manager.getResList().size() == 1);

        File file = new File(MusicSysConfig.dir, "Sunny Day.mp3");
        assertTrue(file.isFile());
        assertEquals(7, Files.readAllBytes(file.toPath())[100]);
        // No partial .tmp file may remain beside the finished download.
        assertFalse(new File(MusicSysConfig.dir, "Sunny Day.mp3.tmp").exists());
        assertEquals(View.GONE, activity.findViewById(R.id.online_music_message).getVisibility());
        // After the download the pager moves to page 1, the downloaded tab, which is drawn in
        // white and whose text becomes the screen title.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.online_music_pager)).getCurrentItem());
        TextView tab = activity.findViewById(R.id.online_music_tab_downloaded);
        assertEquals(Color.WHITE, tab.getCurrentTextColor());
        assertEquals(tab.getText().toString(), ((TextView) activity.findViewById(R.id.online_music_title)).getText().toString());

        DownloadedMusicFragment downloaded = fragment(activity, DownloadedMusicFragment.class);
        row(downloaded, 0).findViewById(R.id.use_music_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Sunny Day by Ann (CC BY)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Using a downloaded track stores its local path and its 0 to 125000 ms range in the
        // static musicRes, sets RESULT_OK and finishes the activity.
        row(downloaded, 0).findViewById(R.id.music_use).performClick();
        assertEquals(file.getPath(), FindMusicActivity.musicRes.getMusicNativePath());
        assertEquals(0, FindMusicActivity.musicRes.getStartTime());
        assertEquals(125000, FindMusicActivity.musicRes.getEndTime());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingADownloadedTrackRemovesItsFileAndEntry() throws Exception {
        FindOnlineMusicActivity activity = start();
        MusicListFragment online = fragment(activity, MusicListFragment.class);
        waitFor(() -> online.getMusicList().size() == 1);
        row(online, 0).findViewById(R.id.music_use).performClick();
        waitFor(() -> OnlineMusicManager.getInstance().getResList().size() == 1);

        DownloadedMusicFragment downloaded = fragment(activity, DownloadedMusicFragment.class);
        // Deleting drops the entry from the manager, removes the file and empties the adapter, all
        // synchronously, with no wait.
        row(downloaded, 0).findViewById(R.id.download_music_del).performClick();
        assertEquals(0, OnlineMusicManager.getInstance().getResList().size());
        assertFalse(new File(MusicSysConfig.dir, "Sunny Day.mp3").exists());
        RecyclerView list = downloaded.getView().findViewById(R.id.music_list_rv);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesNoFile() throws Exception {
        // The server then has no track file, while the banner and list still load, so only the
        // download step fails.
        new File(site, "music/files/Sunny Day.mp3").delete();
        FindOnlineMusicActivity activity = start();
        MusicListFragment online = fragment(activity, MusicListFragment.class);
        waitFor(() -> online.getMusicList().size() == 1);
        row(online, 0).findViewById(R.id.music_use).performClick();
        TextView message = activity.findViewById(R.id.online_music_message);
        waitFor(() -> activity.getString(R.string.music_download_failed).contentEquals(message.getText()));
        assertEquals(0, OnlineMusicManager.getInstance().getResList().size());
        // The download folder must be empty, with neither the finished file nor a partial one.
        assertEquals(0, new File(MusicSysConfig.dir).list().length);
    }

    @Test
    public void withoutANetworkTheFailedToConnectMessageShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the message is already showing when setup returns, and no banners
        // are loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        FindOnlineMusicActivity activity = start();
        TextView message = activity.findViewById(R.id.online_music_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.warning_failed_connectnet), message.getText().toString());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.online_music_banner)).getAdapter().getCount());
    }

    @Test
    public void aMissingCatalogueShowsTheMessageToo() throws Exception {
        // No catalogue exists under this path, so the request fails, and the message appears only
        // after that failure comes back, hence the wait.
        OnlineMusicManager.baseUrl = server.baseUrl() + "nothing/";
        FindOnlineMusicActivity activity = start();
        TextView message = activity.findViewById(R.id.online_music_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.warning_failed_connectnet), message.getText().toString());
    }
}
