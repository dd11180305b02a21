/*
 * Drives the editor's sticker panel end to end on a 360x640 dp xxhdpi screen. open starts a
 * LoopbackServer on a temporary folder and points online-sticker and Giphy downloads at it. It
 * then opens VideoActivityX on one test picture, seeks the playhead and clicks clip_layout to show
 * StickerSelectView. Each test picks a tab, clicks grid cells and checks the PipWrapper appended
 * last to the project's root material. settle, idle and waitFor run the queued and background
 * work, waitFor with real sleeps for downloads. close tears everything down after each test.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.ui.views.GiphyDialogFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.webp.decode.ByteBufferWebpDecoder;
import app.webp.decode.StreamToByteBufferWebpDecoder;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.testing.EditorTests;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.activity.SysConfig;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.giphy.GiphySelectGridFragment;
import biz.renvania.videoeditor.maker.picslide.resources.OnlineStickerSrcRes;
import biz.renvania.videoeditor.maker.picslide.resources.StickerMenuManager;
import biz.renvania.videoeditor.maker.picslide.view.track.StickerTrack;
import biz.renvania.videoeditor.maker.picslide.widgets.DownloadProgress;
import biz.renvania.videoeditor.maker.picslide.widgets.StickerSelectGridFragment;
import biz.renvania.videoeditor.maker.picslide.widgets.StickerSelectView;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.fentalix.giphy.resources.GiphyAssetsManager;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;

import stubs.server.LoopbackServer;

/**
 * The sticker panel in the editor: the bottom menu's "Sticker" opens it, and what it gives lands on
 * the project at the playhead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorStickerTest {

    /**
     * Holds the test picture and any server root; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<VideoActivityX> controller;
    private VideoActivityX activity;
    private MyProjectX project;
    private StickerSelectView view;
    private LoopbackServer server;

    /**
     * controller and server stay null when a test failed before creating them, hence the checks.
     * videoManageSelect is static and outlives the activity, so it is cleared to keep selections
     * from leaking into the next test.
     */
    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        SelectMediaAdapter.videoManageSelect.clear();
    }

    /** Opens the editor on one picture, puts the playhead at the time and opens the sticker panel. */
    private void open(long playhead) throws Exception {
        // Every download the panel makes goes to the stand-in server, an empty one unless the test
        // started its own.
        if (server == null) {
            // Tests that serve files start their own server before calling open. Otherwise an
            // empty folder is served, so any download finds nothing and never leaves the machine.
            server = LoopbackServer.start(folder.newFolder("empty"));
        }
        // Both base URLs are static fields, so they must be set before the editor and panel are
        // built.
        OnlineStickerSrcRes.baseUrl = server.baseUrl();
        GiphyDialogFragment.baseUrl = server.baseUrl();
        SysConfig.IS_RESUME_SHOW_WATERMARK = false;
        controller = EditorTests.openEditor(new TestMedia(folder), 1);
        activity = controller.get();
        project = activity.getProject();
        settle();
        // The playhead is set before the panel opens, so anything the panel adds starts at this
        // time.
        activity.getPlayView().seekPlayTime(playhead);
        activity.findViewById(R.id.clip_layout).performClick();
        settle();
        // The sticker panel is the first child of the panel box.
        view = (StickerSelectView) activity.getPanelBox().getChildAt(0);
    }

    /** Lets the draft and timeline workers and the main looper run what was queued. */
    private void settle() {
        EditorTests.settle(activity, 2);
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as callbacks posted by clicks or
        // workers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds in all, idling the main looper
        // each round so callbacks posted from download threads run. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void showTab(int position) {
        // The tab click only queues the page switch; idle lets the pager show the new page.
        view.getTabStrip().getTab(position).performClick();
        idle();
    }

    private RecyclerView grid() {
        Fragment page = view.getPagerAdapter().getPrimaryFragment();
        // Nothing lays the view out in this test, and findViewHolderForAdapterPosition only finds
        // holders that are laid out. The current page's grid is therefore measured and laid out by
        // hand at 1080x1200 px before each use.
        RecyclerView grid = page.getView().findViewById(com.fentalix.giphy.R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1200);
        return grid;
    }

    private View cell(int position) {
        // Throws NullPointerException if the position is not among the laid-out holders.
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    private PipWrapper lastSticker() {
        // New materials are appended, so the last child of the root is the one just added. The
        // result is null when that child is not a PipWrapper, for example before any sticker is
        // added.
        MaterialPart root = project.getRootMaterial();
        MaterialPart last = root.getChild(root.getChildSize() - 1);
        return last instanceof PipWrapper ? (PipWrapper) last : null;
    }

    /**
     * Finds a tab by group name, so the tests do not depend on the menu order; a missing group
     * fails with AssertionError.
     */
    private int menuIndex(String group) {
        StickerMenuManager menu = StickerMenuManager.getInstance(activity);
        for (int i = 0; i < menu.getCount(); i++) {
            if (group.equals(menu.getRes(i).getName())) {
                return i;
            }
        }
        throw new AssertionError(group);
    }

    /** Job 1: one tab per sticker group; a tapped sticker is on the project at the playhead and on the sticker row. */
    @Test
    public void aStickerFromTheBottomMenuLandsAtThePlayheadAndOnTheStickerRow() throws Exception {
        open(1000);
        // One tab per sticker group, with the first tab selected when the panel opens.
        assertEquals(StickerMenuManager.getInstance(activity).getCount(), view.getTabStrip().getTabCount());
        assertTrue(view.getTabStrip().getTab(0).isSelected());

        // The first tab is the emoji group; cell 1 holds emoji_02.png, since cells count from 0
        // and files from 01.
        cell(1).performClick();
        settle();

        PipWrapper sticker = lastSticker();
        assertEquals(1000, sticker.getStartTime());
        // With the playhead at 1000, the sticker spans 1000 to 1000 + STICKER_DURATION.
        assertEquals(1000 + StickerSelectView.STICKER_DURATION, sticker.getEndTime());
        MediaPath path = sticker.getMediaPart().getMediaPath();
        assertEquals("stickers/emoji/emoji_02.png", path.getPath());
        // ASSERT is the location type for a file read from the app's assets.
        assertEquals(MediaPath.LocationType.ASSERT, path.getLocationType());
        BaseTrack row = null;
        // Searches the timeline rows for a StickerTrack holding the very same part object as the
        // new sticker.
        for (BaseTrack track : activity.getTracksView().mixStreamers) {
            if (track instanceof StickerTrack && track.getPart() == sticker) {
                row = track;
            }
        }
        assertNotNull(row);

        // Back closes only the panel; the editor stays open.
        activity.onBackPressed();
        assertFalse(view.isShowing());
        assertFalse(activity.isFinishing());
    }

    /**
     * Job 2: an online sticker not on the device is downloaded with progress and then added; while
     * the server answers with errors the failure is told and nothing is added.
     */
    @Test
    public void anOnlineStickerIsDownloadedThenAddedAndAFailureIsTold() throws Exception {
        File root = folder.newFolder("server");
        File original = new File(root, "mymovie_material/sticker/neon/original/neon_01.png");
        original.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("stickers/emoji/emoji_01.png")) {
            Files.copy(in, original.toPath());
        }
        // A one-element array lets the route lambda read a flag that the test flips later. While
        // it is true, every request gets 503.
        boolean[] down = {true};
        server = LoopbackServer.start(root);
        // Serves a file with 200 only when the server is up and the file exists under the root;
        // anything else gets 503 with an empty body.
        server.route("/mymovie_material/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (down[0] || !file.isFile()) {
                LoopbackServer.answer(exchange, 503, new byte[0]);
            } else {
                LoopbackServer.answer(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        });

        open(800);
        showTab(menuIndex("neon"));
        StickerSelectGridFragment page = (StickerSelectGridFragment) view.getPagerAdapter().getPrimaryFragment();
        OnlineStickerSrcRes res = (OnlineStickerSrcRes) page.getStickerManager().getRes(0);
        // Deleting the local copy forces the click to download.
        new File(res.getLocalFilePath()).delete();
        int materials = project.getRootMaterial().getChildSize();
        DownloadProgress progress = view.findViewById(R.id.sticker_download_progress);

        cell(0).performClick();
        // The progress view shows at once, before the download thread finishes.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.failed_try_again_msg),
                ShadowToast.getTextOfLatestToast());
        // On failure the progress view hides, the failure toast shows, no material is added and no
        // partial file is left behind.
        assertEquals(materials, project.getRootMaterial().getChildSize());
        assertFalse(res.isLocalFileExists());

        down[0] = false;
        cell(0).performClick();
        waitFor(() -> project.getRootMaterial().getChildSize() == materials + 1);
        assertEquals(View.GONE, progress.getVisibility());
        // The progress text reached 100% before the view was hidden.
        assertEquals("100%", ((android.widget.TextView) progress.findViewById(com.fentalix.onlinemusic.R.id.download_progress)).getText().toString());
        // The downloaded file has the same size as the served one, and the new sticker points at
        // that local file at the 800 playhead.
        assertEquals(original.length(), new File(res.getLocalFilePath()).length());
        assertEquals(res.getLocalFilePath(), lastSticker().getMediaPart().getMediaPath().getPath());
        assertEquals(800, lastSticker().getStartTime());
    }

    /** Job 3: a picked picture joins the DIY page, can be added, and is deleted after the warning. */
    @Test
    public void aPickedPictureBecomesADiyStickerAndIsDeletedAfterTheWarning() throws Exception {
        open(0);
        showTab(menuIndex("diy"));
        // Before anything is picked, the DIY page has one cell, the one whose FrameLayout1 opens
        // the picker.
        assertEquals(1, grid().getAdapter().getItemCount());

        cell(0).findViewById(com.fentalix.giphy.R.id.FrameLayout1).performClick();
        // Robolectric records startActivityForResult instead of launching anything, so the test
        // reads the request and answers it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = folder.newFile("pick.png");
        try (InputStream in = activity.getAssets().open("stickers/emoji/emoji_01.png")) {
            Files.copy(in, picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // The result returns a file URI to a copy of a bundled PNG, as a gallery pick would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        assertEquals(2, grid().getAdapter().getItemCount());
        File diy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PicSlide/diySticker");
        File[] files = diy.listFiles();
        // The picked picture becomes a second cell and the only file in the DIY folder.
        assertEquals(1, files.length);

        cell(1).findViewById(com.fentalix.giphy.R.id.diy_click_area).performClick();
        assertEquals(files[0].getAbsolutePath(), lastSticker().getMediaPart().getMediaPath().getPath());

        cell(1).findViewById(com.fentalix.giphy.R.id.delete_button).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        // Only the positive button of the warning deletes: the file is removed and the grid goes
        // back to its single cell.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(files[0].exists());
        assertEquals(1, grid().getAdapter().getItemCount());
    }

    /** Job 4: the animated emoji page lists WebP stickers, which the WebP decoder takes and which are added. */
    @Test
    public void anAnimatedEmojiIsAddedAsAWebpSticker() throws Exception {
        open(500);
        showTab(menuIndex("emoji_gif"));
        // The animated emoji page has two cells.
        assertEquals(2, grid().getAdapter().getItemCount());

        cell(0).performClick();
        MediaPath path = lastSticker().getMediaPart().getMediaPath();
        // The added sticker is typed WEBP and its asset name ends in .webp.
        assertEquals(MediaPath.MediaType.WEBP, path.getMediaType());
        assertTrue(path.getPath().endsWith(".webp"));

        // The decoder is built the way Glide would build it: one array pool shared by both
        // decoders and a 1 << 20 byte (1 MiB) bitmap pool. handles then accepts the sticker's
        // stream and refuses a PNG's.
        LruArrayPool arrayPool = new LruArrayPool();
        StreamToByteBufferWebpDecoder decoder = new StreamToByteBufferWebpDecoder(
                new ByteBufferWebpDecoder(activity, arrayPool, new LruBitmapPool(1 << 20)), arrayPool);
        try (InputStream in = activity.getAssets().open(path.getPath())) {
            assertTrue(decoder.handles(in, new Options()));
        }
        try (InputStream in = activity.getAssets().open("stickers/emoji/emoji_01.png")) {
            assertFalse(decoder.handles(in, new Options()));
        }
    }

    /**
     * Job 5: the search cell opens the Giphy dialog; the chosen GIF is downloaded into the giphy
     * folder, joins the Giphy page and is added. A GIF the server does not have leaves nothing.
     */
    @Test
    public void aChosenGifIsDownloadedListedAndAddedAndAFailedOneLeavesNothing() throws Exception {
        File root = folder.newFolder("server");
        new File(root, "giphy").mkdirs();
        // search.json lists two results. "cat" points to a file the server has; "gone" points to
        // one it does not.
        Files.write(new File(root, "giphy/search.json").toPath(),
                ("{\"data\":[{\"id\":\"cat\",\"width\":200,\"gif\":\"giphy/cat.gif\"},"
                        + "{\"id\":\"gone\",\"width\":200,\"gif\":\"giphy/gone.gif\"}]}").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("stickers/phone/gif/phone_01.gif")) {
            Files.copy(in, new File(root, "giphy/cat.gif").toPath());
        }
        server = LoopbackServer.start(root);

        open(2000);
        showTab(menuIndex("giphy"));
        assertTrue(view.getPagerAdapter().getPrimaryFragment() instanceof GiphySelectGridFragment);
        GiphyAssetsManager giphy = GiphyAssetsManager.getInstance(activity);
        // Loads the GIFs already in the Giphy folder, so before counts what existed before this
        // test.
        giphy.initListFromNative();
        int before = giphy.getCount();
        File giphyFolder = new File(GiphyAssetsManager.getGiphyFolder());

        // A GIF the server does not have: the dialog stays, no file and no sticker.
        GiphyDialogFragment dialog = openGiphy();
        int materials = project.getRootMaterial().getChildSize();
        // Row 1 is "gone". The download dialog closes without leaving the file or its .tmp
        // partial, and the Giphy list and project stay the same size.
        pick(dialog, 1);
        waitFor(() -> !gifDownloading());
        assertFalse(new File(giphyFolder, "gone.gif").exists());
        assertFalse(new File(giphyFolder, "gone.gif.tmp").exists());
        assertEquals(before, giphy.getCount());
        assertEquals(materials, project.getRootMaterial().getChildSize());

        pick(dialog, 0);
        File gif = new File(giphyFolder, "cat.gif");
        // Row 0 is "cat". The wait ends once the last sticker points at cat.gif inside the Giphy
        // folder.
        waitFor(() -> lastSticker() != null && gif.getAbsolutePath().equals(lastSticker().getMediaPart().getMediaPath().getPath()));
        assertEquals(new File(root, "giphy/cat.gif").length(), gif.length());
        assertEquals(MediaPath.MediaType.GIF, lastSticker().getMediaPart().getMediaPath().getMediaType());
        assertEquals(2000, lastSticker().getStartTime());
        assertEquals(before + 1, giphy.getCount());
        // The grid has one cell per Giphy file plus one more, so adding cat raises it from before
        // + 1 to before + 2.
        assertEquals(before + 2, grid().getAdapter().getItemCount());
        // After a successful pick the dialog tagged "gifphy" is gone, while after the failed pick
        // it stayed open.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("gifphy"));
    }

    private GiphyDialogFragment openGiphy() throws InterruptedException {
        // Cell 0 of the Giphy page is the search cell.
        cell(0).performClick();
        idle();
        GiphyDialogFragment dialog = (GiphyDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("gifphy");
        assertNotNull(dialog);
        // Waits until the dialog has loaded both results from the served search.json.
        waitFor(() -> dialog.getResults().size() == 2);
        return dialog;
    }

    private static void pick(GiphyDialogFragment dialog, int row) {
        // The dialog lists results as child views of a LinearLayout, one row per result in search
        // order.
        LinearLayout rows = dialog.getListView();
        rows.getChildAt(row).performClick();
        idle();
    }

    private static boolean gifDownloading() {
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // True while the most recent dialog is a showing DownloadDialog, that is, while a GIF is
        // still downloading.
        return latest instanceof com.fentalix.giphy.widgets.DownloadDialog && latest.isShowing();
    }
}
