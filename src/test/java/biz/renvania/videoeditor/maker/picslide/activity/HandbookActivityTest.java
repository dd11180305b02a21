/*
 * Tests the help screen with one topic. The static fileRootUri is the base address its step videos
 * download from, and inHelpContent is the topic the activity shows. One test serves a small video
 * from a loopback server, waits for the download and plays it. The other points the root at a
 * closed port and waits for the failure tip. Both statics are shared across tests, so stop
 * restores them and shuts the server down.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import biz.renvania.videoeditor.maker.picslide.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import stubs.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class HandbookActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LoopbackServer server;
    /**
     * Saved at construction, so stop can put back the default root that a test replaced.
     */
    private final String address = HandbookActivity.fileRootUri;

    @After
    public void stop() {
        HandbookActivity.fileRootUri = address;
        // Cleared so a later activity does not pick up this test's topic.
        HandbookActivity.inHelpContent = null;
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Measures and lays out the list with exact 1080 by 20000 px specs. The tall height lets every
     * step row be bound, giving the test child views and view holders to reach.
     */
    private static RecyclerView laidOut(HandbookActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Runs the main looper until the check holds (the download runs on OkHttp's threads). */
    private static void until(java.util.function.BooleanSupplier check) throws InterruptedException {
        // At most 300 rounds of about 10 ms each, roughly 3 s. If the check never holds, the loop
        // ends silently and the caller's assert reports the failure.
        for (int i = 0; i < 300 && !check.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle delivers callbacks posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTopicShowsItsStepsAndItsVideoDownloadsFromTheServerAndPlays() throws Exception {
        File root = folder.newFolder("handbook");
        // Only the file's presence matters. Its name carries the same prefix that buildBody gets
        // below, and the step's download fetches it from the server.
        Files.write(new File(root, "help_add_media_1.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        server = LoopbackServer.start(root);
        HandbookActivity.fileRootUri = server.baseUrl();

        Resources res = RuntimeEnvironment.getApplication().getResources();
        HandbookActivity.inHelpContent = new HandbookActivity.HelpContent(res)
                .setTitle(res.getString(R.string.help_add_media_title))
                .buildBody(R.array.help_add_media_steps, "help_add_media");
        HandbookActivity activity = Robolectric.buildActivity(HandbookActivity.class).setup().get();
        assertEquals(res.getString(R.string.help_add_media_title),
                ((TextView) activity.findViewById(R.id.titleText)).getText().toString());

        RecyclerView list = laidOut(activity);
        // One row per string in the steps array.
        assertEquals(res.getStringArray(R.array.help_add_media_steps).length, list.getAdapter().getItemCount());
        View step = list.getChildAt(0);
        assertEquals(res.getStringArray(R.array.help_add_media_steps)[0],
                ((TextView) step.findViewById(R.id.body_text)).getText().toString());

        HandbookActivity.HelpBody body = HandbookActivity.inHelpContent.getHelpBody(0);
        // The download runs off the main thread, so the test polls until the file exists on disk.
        until(body::isVideoFileExists);
        assertTrue(body.isVideoFileExists());

        step.findViewById(R.id.play_button).performClick();
        // Laying out again after the click rebinds the row, so its view holder and the shown video
        // view can be found.
        laidOut(activity);
        VideoView video = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(body.getVideoFilePath(), shadow.getVideoPath());
        // The shadow never prepares media itself, so the prepared callback is called by hand; the
        // activity's listener then starts playback.
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isPlaying());
    }

    @Test
    public void offlineTheTutorialShowsItsFailureTip() throws Exception {
        int closed;
        // Binding port 0 gets a free port, and closing the socket leaves it with nothing
        // listening, so the download's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        HandbookActivity.fileRootUri = "http://127.0.0.1:" + closed + "/";

        HandbookActivity activity = Robolectric.buildActivity(HandbookActivity.class).setup().get();
        RecyclerView list = laidOut(activity);
        until(() -> {
            // Re-laid out each round, because the failure tip only shows once the row is rebound
            // after the download fails.
            laidOut(activity);
            return failTip(list) == View.VISIBLE;
        });
        assertEquals(View.VISIBLE, failTip(list));
    }

    /**
     * Reads the first row's failure tip; the list must already be laid out, or the view holder
     * lookup finds nothing.
     */
    private static int failTip(RecyclerView list) {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fail_tip_text_view).getVisibility();
    }
}
