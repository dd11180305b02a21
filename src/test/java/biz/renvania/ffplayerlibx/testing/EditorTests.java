package biz.renvania.ffplayerlibx.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import mobi.alriro.ffplayerlib.core.ImageItemInfo;

/**
 * The editor tests' common steps: opening VideoActivityX as the gallery does, letting its workers
 * settle, and finding views by their label or class.
 */
public final class EditorTests {

    private EditorTests() {
    }

    /** Leaves the pictures in the gallery's picks, in place of what was there. */
    public static void pickPictures(TestMedia media, int pictures, int width, int height) throws IOException {
        SelectMediaAdapter.videoManageSelect.clear();
        for (int i = 0; i < pictures; i++) {
            ImageItemInfo info = new ImageItemInfo();
            info.setPath(media.image(width, height).getPath());
            info.setType(1);
            SelectMediaAdapter.videoManageSelect.add(new MediaItemInfoHolder(info));
        }
    }

    /** Opens the editor on pictures of 400 x 400 picked in the gallery. */
    public static ActivityController<VideoActivityX> openEditor(TestMedia media, int pictures) throws IOException {
        pickPictures(media, pictures, 400, 400);
        return openEditor(new Intent());
    }

    /** Starts the editor with the intent's extras, shown. */
    public static ActivityController<VideoActivityX> openEditor(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), VideoActivityX.class);
        return Robolectric.buildActivity(VideoActivityX.class, intent).setup().visible();
    }

    /** Lets the draft and timeline workers and the main looper run what was queued, rounds times. */
    public static void settle(VideoActivityX editor, int rounds) {
        for (int i = 0; i < rounds; i++) {
            CountDownLatch drafts = new CountDownLatch(1);
            ProjectDraftXHolder.SaveMementosToDraft(null, drafts::countDown);
            CountDownLatch tracks = new CountDownLatch(1);
            editor.getTracksView().getDisposeExecutor().execute(tracks::countDown);
            try {
                assertTrue(drafts.await(5, TimeUnit.SECONDS));
                assertTrue(tracks.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /** The clickable view that holds the text with the label. */
    public static View find(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type in the tree, root included. */
    public static <T extends View> T child(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = child(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
