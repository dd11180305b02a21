/*
 * Drives an export end to end under Robolectric. openExport opens the editor on two gallery picks
 * and taps its export button, which puts a VideoExportView into the editor's panel box. export
 * taps that panel's button and builds the ShareActivity from the intent the editor started, with
 * the project handed over through the static ShareActivity.inputProjectX. Encoding runs on worker
 * threads, so waitFor alternates real sleeps with main-looper time until the share screen shows
 * progress or completion. close tears down both activities after each test and resets the static
 * state the flow leaves behind.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import biz.renvania.ffplayerlibx.testing.EditorTests;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.BillingActivity;
import biz.renvania.videoeditor.maker.picslide.activity.ShareActivity;
import biz.renvania.videoeditor.maker.picslide.activity.SysConfig;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXManager;
import biz.renvania.videoeditor.maker.picslide.widgets.seekbar.IndicatorSeekBar;

import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;

import common.AppContextHolder;
import exporter.VideoExporter;
import mobi.alriro.ffplayerlib.core.Resolution;

/** Export from the editor: the settings panel, the encoding on the share screen and its share buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoExportViewTest {

    /**
     * Holds the generated test pictures and is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept as fields so close can tear down whichever activities a test got as far as building;
     * each stays null otherwise.
     */
    private ActivityController<VideoActivityX> editorController;
    private ActivityController<ShareActivity> shareController;
    private VideoActivityX editor;

    @After
    public void close() {
        if (shareController != null) {
            shareController.pause().stop().destroy();
        }
        if (editorController != null) {
            editorController.pause().stop().destroy();
        }
        // These statics outlive the activities, so without the reset a later test would start with
        // this test's project, picks and watermark flag.
        ShareActivity.inputProjectX = null;
        SelectMediaAdapter.videoManageSelect.clear();
        SysConfig.IS_RESUME_SHOW_WATERMARK = false;
    }

    /** The gallery's two picks in a new project, then the editor's export button. */
    private VideoExportView openExport() throws Exception {
        editorController = EditorTests.openEditor(new TestMedia(folder), 2);
        editor = editorController.get();
        editor.findViewById(R.id.editor_export).performClick();
        VideoExportView export = findExportView(editor.getPanelBox());
        assertNotNull(export);
        // The panel's labels arrive after it is added, so the settings are read only once the
        // fourth resolution button (index 3) has text.
        TextView lastButton = (TextView) ((ViewGroup) export.findViewById(R.id.resolution_buttons_layout)).getChildAt(3);
        waitFor(() -> lastButton.getText().length() > 0);
        return export;
    }

    /**
     * Looks only at the box's direct children and returns the first panel found, or null, which
     * export uses to check that the panel has closed.
     */
    private static VideoExportView findExportView(ViewGroup box) {
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof VideoExportView) {
                return (VideoExportView) box.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the main looper while worker threads go on, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each sleeping 50 ms of real time for the workers and then advancing
        // the main looper by 100 ms, so a wait gives up after about 10 s of sleep and 20 s of
        // looper time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more so that a wait that timed out fails here instead of returning.
        assertTrue(condition.getAsBoolean());
    }

    /** Export, the interstitial never fills, and the share screen starts encoding what it was handed. */
    private ShareActivity export(VideoExportView export) throws Exception {
        export.findViewById(R.id.exportBtn).performClick();
        // The shadow records activity starts instead of performing them; this is the start the
        // export button made.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // The project is handed over as the same instance through the static field, not inside the
        // intent.
        assertSame(editor.getProject(), ShareActivity.inputProjectX);
        assertNull(findExportView(editor.getPanelBox()));
        // Paused by hand, as the system would pause it when the share screen comes up.
        editorController.pause();
        // Built from the very intent the editor sent, so the share screen reads the same extras,
        // its output config among them.
        shareController = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        return shareController.get();
    }

    /**
     * The panel's choices follow what the device reports, and the estimated size is recomputed
     * from the bitrate the seek bar selects.
     */
    @Test
    public void settingsListWhatTheDeviceAllowsAndTheSizeFollowsTheBitrate() throws Exception {
        VideoExportView export = openExport();

        // Robolectric lists no encoder, so the panel falls back to the four lowest sizes.
        ViewGroup buttons = export.findViewById(R.id.resolution_buttons_layout);
        assertEquals(4, buttons.getChildCount());
        assertEquals("480P", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals("720P", ((TextView) buttons.getChildAt(3)).getText().toString());
        IndicatorSeekBar frameRates = export.findViewById(R.id.frame_rate_seekbar);
        assertEquals(5, frameRates.getTickCount());
        // Pictures count as 30 fps: the third tick.
        assertEquals(2, frameRates.getClosestIndex());

        TextView size = export.findViewById(R.id.size_text);
        // Read before the bar moves so the last assertion can show that the size text changed.
        String before = size.getText().toString();
        IndicatorSeekBar bitrates = export.findViewById(R.id.bitrate_seekbar);
        // Progress 1000 puts the bitrate text at 45, as asserted below.
        bitrates.setProgress(1000);
        // 45 Mbps for the 4 s project: 45 * 4 / 8 MB.
        assertEquals("45", ((TextView) export.findViewById(R.id.bitrate_text)).getText().toString());
        // The expected text is built the same way, %.2f plus MB in the default locale, so 22.5
        // reads as 22.50MB.
        assertEquals(String.format("%.2f", 45 * 4 / 8.0) + "MB", size.getText().toString());
        assertFalse(before.equals(size.getText().toString()));
    }

    @Test
    public void exportEncodesIntoTheAppsFolderAndTheShareButtonsBuildTheirIntents() throws Exception {
        VideoExportView panel = openExport();
        IndicatorSeekBar frameRates = panel.findViewById(R.id.frame_rate_seekbar);
        // The label is taken from the same string array the panel shows, at the tick the bar has
        // chosen, so the encoded rate is compared with what the user sees.
        String shownRate = editor.getResources().getStringArray(R.array.export_frame_rates)[frameRates.getClosestIndex()];
        ShareActivity share = export(panel);
        // The share screen reads its output settings as a Serializable extra of the intent that
        // started it.
        VideoExporter.OutputConfig config = (VideoExporter.OutputConfig)
                share.getIntent().getExtras().getSerializable(ShareActivity.OUT_PUT_CONFIG);
        // Pictures count as 1080: the largest size not above it.
        assertEquals(Resolution.DPI_720, config.resolution);
        // The rate the panel shows after its own selection (pictures count as 30 fps) is the one encoded.
        assertEquals("30", shownRate);
        assertEquals(shownRate, String.valueOf(config.frameRate));
        // Exporting sets this static flag, which close resets.
        assertTrue(SysConfig.IS_RESUME_SHOW_WATERMARK);

        // The share content layout becoming visible marks the end of encoding; the done text must
        // be showing by then.
        waitFor(() -> share.findViewById(R.id.share_content_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, share.findViewById(R.id.saveDoneText).getVisibility());
        // Only .mp4 names count, and there must be exactly one non-empty file in the app's movies
        // folder.
        File[] outputs = new File(AppContextHolder.moviesDirPath).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, outputs.length);
        assertTrue(outputs[0].length() > 0);
        // The Works tab lists drafts: the exported project's draft is still among them.
        ProjectDraftX draft = ProjectDraftXHolder.GetProjectDraft();
        // Compared by identity: the draft held for the exported project must itself be one of the
        // manager's drafts.
        boolean listed = false;
        for (int i = 0; i < ProjectDraftXManager.getInstance().getCount(); i++) {
            listed |= ProjectDraftXManager.getInstance().getDraft(i) == draft;
        }
        assertTrue(listed);

        // The feedback prompt that follows the export sends its text as a mail.
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button sends the feedback; idling lets the resulting activity start happen
        // before it is read.
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent carries the mail intent inside EXTRA_INTENT, and the type is checked
        // on that inner intent.
        Intent mail = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());

        share.findViewById(R.id.share_to_whatsapp).performClick();
        Intent whatsapp = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("video/*", whatsapp.getType());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The export goes out through the app's FileProvider, which can open it.
        Uri stream = whatsapp.getParcelableExtra(Intent.EXTRA_STREAM);
        // The other app receives a content URI under the app's provider authority, not a file
        // path.
        assertEquals("content", stream.getScheme());
        assertEquals("biz.renvania.videoeditor.maker.picslide.fileprovider", stream.getAuthority());
        // Reading the whole stream back through the resolver must give exactly as many bytes as
        // the file on disk.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertEquals(outputs[0].length(), in.readAllBytes().length);
        }
        share.findViewById(R.id.share_to_more).performClick();
        // The generic share leaves the package unset, so the system picks the receiving app.
        assertNull(shadowOf(share).getNextStartedActivity().getPackage());
        share.findViewById(R.id.go_ad).performClick();
        assertEquals(BillingActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Backing out of a running export and confirming must stop the encoder and leave no .mp4
     * behind.
     */
    @Test
    public void cancelStopsTheEncodingAndRemovesThePartialFile() throws Exception {
        ShareActivity share = export(openExport());
        // The Save to text shows that encoding has started, so the cancel hits a running export.
        waitFor(() -> ((TextView) share.findViewById(R.id.processText)).getText().toString().startsWith("Save to"));
        // Back asks for confirmation in a TwoFrameDialog, and tapping its ok image confirms the
        // cancel.
        share.findViewById(R.id.back_arrow).performClick();
        TwoFrameDialog dialog = (TwoFrameDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.save_ok_image).performClick();
        waitFor(share::isFinishing);
        // Extra real time after finishing, so the worker can stop and delete its partial file
        // before the folder is listed.
        Thread.sleep(300);
        File[] outputs = new File(AppContextHolder.moviesDirPath).listFiles((dir, name) -> name.endsWith(".mp4"));
        // A missing movies folder lists as null and counts as no files.
        assertEquals(0, outputs == null ? 0 : outputs.length);
    }
}
