/*
 * Exercises the gallery activity under Robolectric from launch to hand-off. Before each test a
 * FakeMedia is registered as the MediaStore provider, and each test fills its static row lists.
 * The test then opens the gallery, either directly or through Home or the editor, taps through its
 * photo, video and material grids, and checks the grids, the static pick list in
 * SelectMediaAdapter and the intents the gallery starts. Helpers lay out a RecyclerView at
 * 1080×1920 before reading a cell and idle the main looper after each action. waitFor polls for
 * work done off the main thread, and wall-clock sleeps keep taps outside the double-click guards.
 */
package com.fentalix.mediafilemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.mediafilemanage.framgent.MaterialListFragment;
import com.fentalix.mediafilemanage.framgent.MediaListFragment;
import com.fentalix.mediafilemanage.resource.TextureColorManager;
import com.fentalix.mediafilemanage.resource.TextureManager;
import com.fentalix.mediafilemanage.resource.TransitionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.testing.EditorTests;
import biz.renvania.videoeditor.maker.picslide.activity.HomeActivity;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import stubs.server.LoopbackServer;

/**
 * The media picker as Home's New project opens it, over a MediaStore provider holding the test's
 * rows and files.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoManageActivityTest {

    /** MediaStore's images and videos: the rows the test adds, sorted as the query asks. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Column order of every row in images and videos; query maps a projection onto it by name,
         * so the rows built by image() and video() must follow this order.
         */
        static final String[] COLUMNS = {"_id", "_data", "_display_name", "date_added", "duration", "width", "height"};
        /**
         * Static so the provider instance Robolectric creates and the test share the rows; both
         * lists are cleared before each test, since statics outlive a single test.
         */
        static final List<Object[]> images = new ArrayList<>();
        static final List<Object[]> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Picks the list by whether the URI path holds /video/, so any other URI gets the
            // image rows; the copy keeps the sort below from reordering the shared list.
            List<Object[]> rows = new ArrayList<>(uri.getPath().contains("/video/") ? videos : images);
            // Only a sort that begins with date_added DESC is honoured; any other sort, or null,
            // keeps insertion order. With threePhotosAndTwoVideos the images come out new, mid,
            // old.
            if (sort != null && sort.startsWith("date_added DESC")) {
                // The casts need date_added stored as a Long, as image() and video() store it; an
                // Integer there would throw ClassCastException.
                rows.sort((a, b) -> Long.compare((long) b[3], (long) a[3]));
            }
            // A null projection returns every column.
            String[] columns = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                Object[] out = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // A projected column absent from COLUMNS reads as null in every row rather
                    // than failing the query.
                    int index = Arrays.asList(COLUMNS).indexOf(columns[i]);
                    out[i] = index < 0 ? null : row[index];
                }
                cursor.addRow(out);
            }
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

    /**
     * One day in seconds, the same unit as the date_added values built from it.
     */
    private static final long DAY = 24 * 3600;
    /**
     * Fixed epoch-seconds base for the added times, so day grouping and newest-first order do not
     * depend on when the test runs.
     */
    private static final long NOW = 1_700_000_000L;

    private File root;

    /**
     * The gallery last opened by open(Intent); the preview test pauses and resumes it so the
     * gallery picks up the pick made in the preview.
     */
    private org.robolectric.android.controller.ActivityController<VideoManageActivity> controller;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The material server, for the test that downloads. */
    private LoopbackServer server;
    /**
     * Read when the test instance is built, before any test rewrites the static root, so
     * stopServer can put it back for later tests.
     */
    private final String materialUrlRoot = MediaItemInfoHolder.MATERIAL_URL_ROOT;

    @Before
    public void registerMediaStore() {
        FakeMedia.images.clear();
        FakeMedia.videos.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // A fresh FakeMedia under MediaStore's authority, so the gallery's media queries in this
        // test reach it.
        Robolectric.buildContentProvider(FakeMedia.class).create(info);
        // The app's files dir holds the media that file() writes; the rows store absolute paths
        // under it.
        root = RuntimeEnvironment.getApplication().getFilesDir();
    }

    @After
    public void stopServer() {
        // Restores the static root even when the test failed, so a later test in the same JVM does
        // not download from a stopped server.
        MediaItemInfoHolder.MATERIAL_URL_ROOT = materialUrlRoot;
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Creates the parent directories and a three-byte file, which is enough for existence checks,
     * and returns the absolute path that goes into the _data column.
     */
    private String file(String relative) throws IOException {
        File f = new File(root, relative);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f.getAbsolutePath();
    }

    private void image(int id, String relative, long addedSeconds) throws IOException {
        String path = file(relative);
        // Replaces those bytes with a decodable 64×48 PNG despite the .jpg name; the row still
        // reports 640×480 whatever the file holds.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(path));
        // The display name is the last path part, for example new.jpg for Pictures/Trip/new.jpg;
        // duration is 0 for a photo.
        FakeMedia.images.add(new Object[]{(long) id, path, new File(relative).getName(), addedSeconds, 0L, 640L, 480L});
    }

    private void video(int id, String relative, long addedSeconds, long durationMs) throws IOException {
        // The file holds only three bytes; the grid's duration comes from durationMs in the row.
        FakeMedia.videos.add(new Object[]{(long) id, file(relative), new File(relative).getName(), addedSeconds, durationMs, 0L, 0L});
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of running the main looper and sleeping 10 ms, about two seconds in
        // all, so results posted by background loaders reach the main thread.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle and a hard assertion, so a condition still false after the rounds fails
        // the test rather than returning quietly.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Started the way HomeFragment's New project starts it. */
    private VideoManageActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoManageActivity.class);
        intent.putExtra("gallery_type_key", 18);
        intent.putExtra("gallery_next_activity", VideoActivityX.class);
        // openFromHome checks the same launch through Home's real intent; this shortcut skips
        // building Home for tests that only need the gallery.
        return open(intent);
    }

    /** Home, then its New project entry. */
    private VideoManageActivity openFromHome() throws InterruptedException {
        // The shadow application reports permissions as denied until they are granted, so both are
        // granted before Home is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // past the double-tap window of the home page (XClickUtil reads the wall clock)
        Thread.sleep(600);
        home.findViewById(biz.renvania.videoeditor.maker.picslide.R.id.gallery_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not launch the activity Home starts, so the started intent is taken
        // from Home's shadow and replayed through open(Intent).
        return open(shadowOf(home).getNextStartedActivity());
    }

    private VideoManageActivity open(Intent intent) {
        // setup() runs create, start, post-create, resume and visible; the controller is kept for
        // later lifecycle steps.
        controller = Robolectric.buildActivity(VideoManageActivity.class, intent).setup();
        VideoManageActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MediaListFragment grid(VideoManageActivity activity, String tag) {
        // The grids are found by the tags photo and video; a wrong tag gives null, which passes
        // the cast and fails at first use.
        return (MediaListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static List<String> names(MediaListFragment fragment) {
        List<String> names = new ArrayList<>();
        for (MediaItemInfoHolder item : fragment.getMediaBeanList()) {
            // Reduces each item to its file name, so assertions compare new.jpg rather than an
            // absolute path under the files dir.
            names.add(new File(item.getPath()).getName());
        }
        return names;
    }

    private static View cell(MediaListFragment fragment, int position) {
        return cell((RecyclerView) fragment.getView().findViewById(R.id.recycler_view), position);
    }

    private static View cell(RecyclerView list, int position) {
        // Robolectric performs no layout on its own, so without this measure and layout the list
        // creates no view holders and every lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only positions that fit in the 1920-pixel pass get a holder; the assertion names the
        // position when one is missing.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("cell " + position, holder);
        return holder.itemView;
    }

    private static void tap(MediaListFragment fragment, int position) {
        // Clicks the cell's image rather than the cell itself, then idles so the selection updates
        // reach the views.
        cell(fragment, position).findViewById(R.id.img_studio_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String number(MediaListFragment fragment, int position) {
        View c = cell(fragment, position);
        // An unpicked cell hides its selection layout and reads as the empty string, so one list
        // of strings can compare picked and unpicked cells.
        if (c.findViewById(R.id.select_layout).getVisibility() != View.VISIBLE) {
            return "";
        }
        // The order number has two digits, for example 02 for the second pick.
        return ((TextView) c.findViewById(R.id.txt_select_count)).getText().toString();
    }

    private void threePhotosAndTwoVideos() throws IOException {
        // Rows are added out of date order, so the newest-first order the grid shows comes from
        // the sort. Two photos in DCIM/Camera and one in Pictures/Trip give the folder switcher
        // Camera( 2 ) and Trip( 1 ).
        image(1, "DCIM/Camera/old.jpg", NOW - 3 * DAY);
        image(2, "Pictures/Trip/new.jpg", NOW);
        image(3, "DCIM/Camera/mid.jpg", NOW - DAY);
        // clip.mp4 is a day old and lasts 5 s; long.mp4 is newest and lasts 3725 s.
        video(4, "DCIM/Camera/clip.mp4", NOW - DAY, 5_000);
        video(5, "Movies/long.mp4", NOW, 3_725_000);
    }

    @Test
    public void newProjectListsTheDevicesMediaNewestFirstByDayWithDurations() throws Exception {
        threePhotosAndTwoVideos();
        VideoManageActivity activity = openFromHome();
        MediaListFragment photos = grid(activity, "photo");
        MediaListFragment videos = grid(activity, "video");
        // Both grids load off the main thread, so the test polls until both lists are full.
        waitFor(() -> photos.getMediaBeanList().size() == 3 && videos.getMediaBeanList().size() == 2);

        // date_added values NOW, NOW - DAY and NOW - 3 DAY sort to new, mid, old.
        assertEquals(Arrays.asList("new.jpg", "mid.jpg", "old.jpg"), names(photos));
        // Added times are read as seconds: grouped by their own days, not all in January 1970.
        assertFalse(photos.getMediaBeanList().get(0).getDate().equals(photos.getMediaBeanList().get(1).getDate()));
        assertFalse(photos.getMediaBeanList().get(2).getYear().equals("1970"));

        // Both fragments exist from the start, so switching tabs only shows the video grid; its
        // list was already loaded above.
        activity.findViewById(R.id.vm_tab_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(videos.isVisible());
        assertEquals(Arrays.asList("long.mp4", "clip.mp4"), names(videos));
        // 3_725_000 ms is 3725 s: one hour is 3600 s, and the remaining 125 s are 2 min 5 s, shown
        // as 1:02:05.
        assertEquals("1:02:05", ((TextView) cell(videos, 0).findViewById(R.id.video_time_text)).getText().toString());
        // Under a minute the minutes show a single "0": 5 s shows "0:05".
        assertEquals("0:05", ((TextView) cell(videos, 1).findViewById(R.id.video_time_text)).getText().toString());
    }

    @Test
    public void withNoMediaTheEmptyTextShows() {
        // No rows are added, so both FakeMedia lists stay empty after the clear in
        // registerMediaStore.
        VideoManageActivity activity = open();
        MediaListFragment photos = grid(activity, "photo");
        TextView empty = photos.getView().findViewById(R.id.tv_empty);
        // The empty text appears only once the load finishes, so it is polled for.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_image_yet), empty.getText().toString());
    }

    @Test
    public void theFolderSwitcherListsFoldersAndShowsTheChosenOne() throws IOException {
        threePhotosAndTwoVideos();
        VideoManageActivity activity = open();
        MediaListFragment photos = grid(activity, "photo");
        waitFor(() -> photos.getMediaBeanList().size() == 3);

        // Tapping the title opens the folder list, which becomes visible only after loading, so it
        // is polled for.
        activity.findViewById(R.id.vm_folder_title).performClick();
        RecyclerView folders = activity.findViewById(R.id.vm_folder_list);
        waitFor(() -> folders.getVisibility() == View.VISIBLE);
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 1080, 1920);
        // One all-media entry plus one per distinct parent folder, Camera and Trip.
        assertEquals(3, folders.getAdapter().getItemCount());
        View trip = null;
        // Rows after the first may come in either order, so each is matched by its name.
        for (int i = 0; i < 3; i++) {
            View row = folders.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) row.findViewById(R.id.tv_folder_name)).getText().toString();
            String count = ((TextView) row.findViewById(R.id.tv_folder_number)).getText().toString();
            if (i == 0) {
                // The count is shown as ( n ), so name and count join as, for example, Camera( 2
                // ).
                assertEquals(activity.getString(R.string.gallery_all_media) + "( 3 )", name + count);
            } else if (name.equals("Trip")) {
                assertEquals("( 1 )", count);
                trip = row;
            } else {
                assertEquals("Camera( 2 )", name + count);
            }
        }
        trip.performClick();
        // Choosing a folder reloads the grid with that folder's media only.
        waitFor(() -> photos.getMediaBeanList().size() == 1);
        assertEquals(Arrays.asList("new.jpg"), names(photos));
        // Its only photo picked, the day's header shows the whole day picked.
        tap(photos, 0);
        assertEquals(2, photos.getMediaBeanList().get(0).getTitleState());
        // Choosing a folder also closes the list and puts the folder's name in the switcher's
        // title.
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.vm_folder_title)).getText().toString());
    }

    @Test
    public void picksFollowInTrayAndCellsAndNextOpensTheEditorWithThemInOrder() throws Exception {
        threePhotosAndTwoVideos();
        VideoManageActivity activity = open();
        MediaListFragment photos = grid(activity, "photo");
        waitFor(() -> photos.getMediaBeanList().size() == 3);
        RecyclerView tray = activity.findViewById(R.id.vm_select_tray);

        // With nothing picked, Next only shows a toast and starts no activity.
        activity.findViewById(R.id.vm_next).performClick();
        assertEquals(activity.getString(R.string.gallery_select_first), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Tapping old, then new, then mid numbers them 01, 02, 03, which reads by grid position as
        // 02, 03, 01.
        tap(photos, 2);
        tap(photos, 0);
        tap(photos, 1);
        assertEquals(Arrays.asList("02", "03", "01"), Arrays.asList(number(photos, 0), number(photos, 1), number(photos, 2)));
        // Unpicking old (01) renumbers the rest in pick order: new becomes 01, mid becomes 02, and
        // old's badge hides.
        tap(photos, 2);
        assertEquals(Arrays.asList("01", "02", ""), Arrays.asList(number(photos, 0), number(photos, 1), number(photos, 2)));
        // In each test here the tray holds one item more than the picks: two picks give three
        // items.
        assertEquals(3, tray.getAdapter().getItemCount());

        // A second tap on Next within 500 ms (of the wall clock) would be taken for a double click.
        Thread.sleep(600);
        activity.findViewById(R.id.vm_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next opens the aspect dialog; confirming without choosing a size still starts the
        // editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_size_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivityX.class.getName(), started.getComponent().getClassName());
        List<String> paths = started.getStringArrayListExtra("media_paths");
        // The paths follow pick order, not grid order, and leave out the unpicked old.jpg.
        assertEquals(Arrays.asList("new.jpg", "mid.jpg"), Arrays.asList(new File(paths.get(0)).getName(), new File(paths.get(1)).getName()));
        // The static pick list holds the same order and is still set after the gallery finishes.
        assertEquals(paths.get(0), SelectMediaAdapter.videoManageSelect.get(0).getPath());
        assertEquals(paths.get(1), SelectMediaAdapter.videoManageSelect.get(1).getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theChosenAspectRatioGoesToTheProject() throws IOException {
        threePhotosAndTwoVideos();
        VideoManageActivity activity = open();
        MediaListFragment photos = grid(activity, "photo");
        waitFor(() -> photos.getMediaBeanList().size() == 3);
        tap(photos, 0);

        activity.findViewById(R.id.vm_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // 9:16 is chosen before confirming; the extra carries the ratio as a string, 9 / 16 =
        // 0.5625.
        dialog.findViewById(R.id.btn_video_size_9b16).performClick();
        dialog.findViewById(R.id.btn_video_size_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.5625", shadowOf(activity).getNextStartedActivity().getStringExtra("video_scale"));
    }

    @Test
    public void aLongPressPreviewsTheCellAndItsSelectButtonPicksItAndCloses() throws IOException {
        threePhotosAndTwoVideos();
        VideoManageActivity activity = open();
        MediaListFragment photos = grid(activity, "photo");
        waitFor(() -> photos.getMediaBeanList().size() == 3);

        // A long press on mid.jpg opens the preview at its grid position instead of picking the
        // photo.
        cell(photos, 1).findViewById(R.id.img_studio_icon).performLongClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewAty.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));

        // Robolectric does not launch started activities, so the preview is built from the
        // captured intent.
        PreviewAty aty = Robolectric.buildActivity(PreviewAty.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        aty.findViewById(R.id.img_select).performClick();
        // A plain idle runs only work that is due now; advancing 400 ms also lets a delayed finish
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(aty.isFinishing());

        // The preview's pick went into the shared static list; pausing and resuming the gallery
        // makes it show that pick in its cells and tray.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SelectMediaAdapter.videoManageSelect.size());
        assertEquals("mid.jpg", new File(SelectMediaAdapter.videoManageSelect.get(0).getPath()).getName());
        assertEquals("01", number(photos, 1));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.vm_select_tray)).getAdapter().getItemCount());
    }

    /** Lets the editor's draft and timeline workers and the main looper run what was queued. */
    private static void settle(VideoActivityX editor) throws InterruptedException {
        // Three rounds, since work that finishes on one worker or on the looper can queue more
        // work on another.
        for (int i = 0; i < 3; i++) {
            CountDownLatch drafts = new CountDownLatch(1);
            // Each latch counts down only when its worker reaches this task, so awaiting it, for 5
            // s at most, waits out what was queued there ahead of it.
            ProjectDraftXHolder.SaveMementosToDraft(null, drafts::countDown);
            CountDownLatch tracks = new CountDownLatch(1);
            editor.getTracksView().getDisposeExecutor().execute(tracks::countDown);
            assertTrue(drafts.await(5, TimeUnit.SECONDS));
            assertTrue(tracks.await(5, TimeUnit.SECONDS));
            // Advancing 400 ms also runs delayed posts, not just those due now.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void addClipInTheEditorOpensTheGalleryAndThePicksJoinTheProject() throws Exception {
        threePhotosAndTwoVideos();
        VideoManageActivity first = open();
        MediaListFragment firstPhotos = grid(first, "photo");
        waitFor(() -> firstPhotos.getMediaBeanList().size() == 3);
        // The first gallery puts new.jpg into the static pick list.
        tap(firstPhotos, 0);
        org.robolectric.android.controller.ActivityController<VideoActivityX> editorController =
                Robolectric.buildActivity(VideoActivityX.class, new Intent()).setup().visible();
        VideoActivityX editor = editorController.get();
        settle(editor);
        assertEquals(1, editor.getProject().getVideoLayer().getChildSize());

        // Add clip starts the gallery for a result; the captured request is replayed through
        // open(Intent).
        editor.openGallery();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(VideoManageActivity.class.getName(), request.intent.getComponent().getClassName());
        VideoManageActivity gallery = open(request.intent);
        MediaListFragment photos = grid(gallery, "photo");
        waitFor(() -> photos.getMediaBeanList().size() == 3);
        // The photo already in the project is marked imported; the others are not.
        assertEquals(View.VISIBLE, cell(photos, 0).findViewById(R.id.tv_imported).getVisibility());
        assertEquals(View.GONE, cell(photos, 1).findViewById(R.id.tv_imported).getVisibility());
        // Picks mid.jpg and old.jpg.
        tap(photos, 1);
        tap(photos, 2);
        // Next's double-click guard is static: no tap on Next within 500 ms of the wall clock.
        Thread.sleep(600);
        // When the gallery was opened for a result, Next finishes it with RESULT_OK straight away;
        // no aspect dialog is confirmed here.
        gallery.findViewById(R.id.vm_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(gallery).getResultCode());

        // Robolectric does not pass results between activities, so the gallery's result is handed
        // to the editor by hand.
        shadowOf(editor).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        settle(editor);
        // One clip from before plus the two new picks.
        assertEquals(3, editor.getProject().getVideoLayer().getChildSize());
        editorController.pause().stop().destroy();
    }

    @Test
    public void theMaterialTabDownloadsAStockClipThatIsPickedAfterAPhotoAndNextHandsBothToTheEditor() throws Exception {
        File site = folder.newFolder("site");
        // Serves the site folder over loopback, so a file placed under site answers the same URL
        // path.
        server = LoopbackServer.start(site);
        // Material downloads now go to the local server; stopServer restores the root.
        MediaItemInfoHolder.MATERIAL_URL_ROOT = server.baseUrl() + "materials";
        // The material catalogs keep the addresses and storage they were first built with; this
        // test's are built afresh.
        for (Class<?> catalog : new Class<?>[]{TransitionManager.class, TextureColorManager.class, TextureManager.class}) {
            // Each catalog keeps a static itemManager; setting it to null through reflection makes
            // the next access rebuild it with this test's root.
            Field manager = catalog.getDeclaredField("itemManager");
            manager.setAccessible(true);
            manager.set(null, null);
        }
        threePhotosAndTwoVideos();
        VideoManageActivity activity = open();
        MediaListFragment photos = grid(activity, "photo");
        waitFor(() -> photos.getMediaBeanList().size() == 3);
        // A photo is picked first, so the stock clip later becomes pick 02.
        tap(photos, 0);

        activity.findViewById(R.id.vm_tab_material).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialListFragment materials = (MaterialListFragment) activity.getSupportFragmentManager().findFragmentByTag("material");
        assertTrue(materials.isVisible() && !photos.isVisible());
        // The folder switcher lists the three groups; the chosen one is shown and named.
        TextView title = activity.findViewById(R.id.vm_folder_title);
        RecyclerView folders = activity.findViewById(R.id.vm_folder_list);
        String[] groups = {activity.getString(R.string.transitions), activity.getString(R.string.color), activity.getString(R.string.textures)};
        int[] lists = {R.id.recycler_view, R.id.recycler_color_view, R.id.recycler_texture_view};
        // Chooses colors (1) first, then transitions (0), which leaves the clip list shown for the
        // download below.
        for (int group : new int[]{1, 0}) {
            title.performClick();
            waitFor(() -> folders.getVisibility() == View.VISIBLE);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                View row = cell(folders, i);
                rows.add(((TextView) row.findViewById(R.id.tv_folder_name)).getText() + "" + ((TextView) row.findViewById(R.id.tv_folder_number)).getText());
            }
            // The group sizes, 100 transitions, 40 colors and 16 textures, are the same before and
            // after a choice.
            assertEquals(Arrays.asList(groups[0] + "( 100 )", groups[1] + "( 40 )", groups[2] + "( 16 )"), rows);
            cell(folders, group).performClick();
            assertEquals(groups[group], title.getText().toString());
            for (int i = 0; i < 3; i++) {
                // Only the chosen group's list is visible; the other two are hidden.
                assertEquals(i == group, materials.getView().findViewById(lists[i]).getVisibility() == View.VISIBLE);
            }
        }

        // Not on the device: the tap downloads it with its spinner, and only then does a tap pick it.
        RecyclerView clips = materials.getView().findViewById(R.id.recycler_view);
        // The first transition; its path is where the downloaded file will be saved.
        MediaItemInfoHolder clip = materials.getCurrentMediaList().get(0);
        // Not on the server yet: the 404 ends the spinner, so the tap can be tried again.
        cell(clips, 0).findViewById(R.id.img_studio_icon).performClick();
        // A failed download clears isDownLoading and hides the spinner, and the clip stays
        // unpicked.
        waitFor(() -> !clip.isDownLoading());
        assertEquals(View.GONE, cell(clips, 0).findViewById(R.id.img_loading).getVisibility());
        // The file goes where the server maps the clip's URL path, under site.
        File served = new File(site, Uri.parse(clip.getUrl()).getPath());
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), new byte[]{4, 5, 6});
        // Nothing has been saved at the clip's local path yet.
        assertFalse(new File(clip.getPath()).exists());
        cell(clips, 0).findViewById(R.id.img_studio_icon).performClick();
        assertEquals(View.VISIBLE, cell(clips, 0).findViewById(R.id.img_loading).getVisibility());
        // A tap that starts a download does not pick: only the photo is in the list.
        assertEquals(1, SelectMediaAdapter.videoManageSelect.size());
        waitFor(() -> !clip.isDownLoading());
        assertEquals(View.GONE, cell(clips, 0).findViewById(R.id.img_loading).getVisibility());
        // Once the download ends, the file exists at the clip's path.
        assertTrue(new File(clip.getPath()).exists());
        View clipCell = cell(clips, 0);
        clipCell.findViewById(R.id.img_studio_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The clip joins after the photo, so it is numbered 02.
        assertEquals("02", ((TextView) cell(clips, 0).findViewById(R.id.txt_select_count)).getText().toString());
        // A second tap unpicks the clip; the third picks it again, still after the photo.
        clipCell.findViewById(R.id.img_studio_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, cell(clips, 0).findViewById(R.id.select_layout).getVisibility());
        clipCell.findViewById(R.id.img_studio_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.vm_select_tray)).getAdapter().getItemCount());

        // Next's double-click guard is static: no tap on Next within 500 ms of the wall clock.
        Thread.sleep(600);
        activity.findViewById(R.id.vm_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_size_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent opens the editor through the shared EditorTests helpers.
        org.robolectric.android.controller.ActivityController<VideoActivityX> editor = EditorTests.openEditor(shadowOf(activity).getNextStartedActivity());
        EditorTests.settle(editor.get(), 3);
        assertEquals(2, editor.get().getProject().getVideoLayer().getChildSize());
        MediaPath first = editor.get().getProject().getVideoLayer().getChild(0).getMediaPart().getMediaPath();
        MediaPath second = editor.get().getProject().getVideoLayer().getChild(1).getMediaPart().getMediaPath();
        // The photo becomes an image clip and the downloaded stock file a video clip, in pick
        // order.
        assertEquals(Arrays.asList(photos.getMediaBeanList().get(0).getPath(), MediaPath.MediaType.IMAGE, clip.getPath(), MediaPath.MediaType.VIDEO),
                Arrays.asList(first.getPath(), first.getMediaType(), second.getPath(), second.getMediaType()));
        editor.pause().stop().destroy();
    }
}
