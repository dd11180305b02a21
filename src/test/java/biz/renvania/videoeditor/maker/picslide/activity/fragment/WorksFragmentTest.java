/*
 * Robolectric tests for the Works tab of the home screen. Each test writes drafts to the draft
 * folder of ProjectDraftXManager and opens HomeActivity on that tab. It then checks the list rows
 * and the rename, copy, delete, manage and open actions. Rows, covers and file removal appear only
 * after some time, so checks on them poll through waitFor, which idles the main looper between
 * tries. Rows are read by position, and the order in which drafts are created decides which row is
 * which.
 */
package biz.renvania.videoeditor.maker.picslide.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.ffplayerlibx.mementos.materials.RootMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.TextureMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoLayerMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.HomeActivity;
import biz.renvania.videoeditor.maker.picslide.widgets.PrivacyPopup;
import biz.renvania.videoeditor.maker.picslide.activity.RenameDialogFragment;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXManager;

/** The Works tab: the drafts on storage, listed through ProjectDraftXManager, and the actions on them. */
@RunWith(RobolectricTestRunner.class)
public class WorksFragmentTest {

    private HomeActivity activity;
    /**
     * Set by openWorks; list is the Works tab's RecyclerView.
     */
    private RecyclerView list;

    @Before
    public void emptyDraftFolder() {
        // The manager is a process-wide singleton: drafts of an earlier test must not show here.
        File[] old = new File(ProjectDraftXManager.getInstance().getDraftFolder()).listFiles();
        // listFiles returns null when the folder does not exist yet, which is treated as empty;
        // files go first because File.delete removes a directory only when it is empty.
        for (File dir : old == null ? new File[0] : old) {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    /** A draft as the editor saves it: one picture clip of the given length, pushed as a memento. */
    private static ProjectDraftX draft(String name, long duration) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The memento tree nests a media part in a texture clip, the clip in a video layer and the
        // layer in a root under a project memento, with clip and root ending at duration, the
        // length the list shows.
        MediaPartXMeo media = new MediaPartXMeo();
        media.setKind(MediaPartXMeo.Kind.IMAGE);
        media.setMediaPath(new MediaPath("file://" + picture.getPath(), MediaPath.MediaType.IMAGE));
        // Both time pairs span 0 to duration.
        media.setTimes(0, duration, 0, duration);
        TextureMaterialMeo clip = new TextureMaterialMeo();
        clip.setMediaPartXMeo(media);
        clip.setEndTime(duration);
        VideoLayerMaterialMeo layer = new VideoLayerMaterialMeo();
        layer.addChildren(clip);
        RootMaterialMeo root = new RootMaterialMeo();
        root.addChildren(layer);
        root.setEndTime(duration);
        ProjectXMeo meo = new ProjectXMeo();
        meo.setRootMaterialMeo(root);

        ProjectDraftX draft = ProjectDraftX.CreateDraft(name);
        // The single pushed memento is the state the Works list reads for this draft.
        draft.pushMemento(meo);
        // Draft folders are named by the creation millisecond.
        Thread.sleep(3);
        return draft;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 tries 20 ms apart, about five seconds; each try idles the main looper so
        // posted results land, and a final failure reports "timed out".
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void openWorks() throws InterruptedException {
        // Storage permissions are granted before the activity starts so the tab can read the draft
        // folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The privacy consent was given at an earlier start.
        PrivacyPopup.agree(RuntimeEnvironment.getApplication());
        // setup runs the activity through create, start and resume; the Works tab is then chosen
        // with its bottom button.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(R.id.home_bottom_works);
        list = activity.findViewById(R.id.home_fg_rv);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so the click's posted work is done by the time click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list shows these rows with their durations loaded. */
    private void waitForRows(int count) throws InterruptedException {
        // The adapter count and the laid-out child count must both match, because row reads
        // children, which can lag behind the adapter; a row counts as loaded once its duration
        // view is visible.
        waitFor(() -> {
            if (list.getAdapter().getItemCount() != count || list.getChildCount() != count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                if (row(i).findViewById(R.id.item_duration).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
    }

    private View row(int i) {
        // Child index equals list position here because the few rows all fit on screen and the
        // list is never scrolled.
        return list.getChildAt(i);
    }

    private String title(int i) {
        return ((TextView) row(i).findViewById(R.id.item_title)).getText().toString();
    }

    /** Opens the row's "more" menu and picks the entry with this label. */
    private void pickFromMenu(int row, String label) {
        row(row).findViewById(R.id.more_layout).performClick();
        // The menu opens as a PopupWindow, found as the application's latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.popup_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each label is read from a view the adapter builds fresh, so matching does not need
            // the popup's list to be laid out.
            View item = menu.getAdapter().getView(i, null, menu);
            if (label.equals(((TextView) item.findViewById(R.id.popup_item_text)).getText().toString())) {
                menu.performItemClick(item, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                // Picking an entry must also close the popup.
                assertFalse(popup.isShowing());
                return;
            }
        }
        // Reached only when no entry carries this label.
        throw new AssertionError("no " + label);
    }

    @Test
    public void listsDraftsNewestFirstWithNameDurationAndCoverAndReloadsOnTabSwitch() throws Exception {
        // Road trip is created last, so newest first puts it on top; 3,700,000 ms is 1 h 1 min 40
        // s, shown as 01:01:40, and 90,000 ms is 1 min 30 s, shown as 01:30 with no hour part.
        draft("Beach day", 90_000);
        draft("Road trip", 3_700_000);
        openWorks();
        waitForRows(2);
        assertEquals("Road trip", title(0));
        assertEquals("01:01:40", ((TextView) row(0).findViewById(R.id.item_duration)).getText().toString());
        assertEquals("Beach day", title(1));
        assertEquals("01:30", ((TextView) row(1).findViewById(R.id.item_duration)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.home_fg_works_no_drafts).getVisibility());
        ImageView cover = row(1).findViewById(R.id.item_image);
        // The cover appears later; its bitmap width of 64 matches the picture written by draft.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());

        // A draft saved meanwhile shows once the tab is opened again.
        draft("Birthday", 30_000);
        click(R.id.home_bottom_home);
        click(R.id.home_bottom_works);
        waitForRows(3);
        assertEquals("Birthday", title(0));
    }

    @Test
    public void noDraftsShowsTheEmptyView() throws Exception {
        openWorks();
        // The empty view shows only after loading, so it is polled for.
        waitFor(() -> activity.findViewById(R.id.home_fg_works_no_drafts).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void renameKeepsFortyCharactersAndRefusesABlankName() throws Exception {
        ProjectDraftX draft = draft("Trip", 5_000);
        openWorks();
        waitForRows(1);
        pickFromMenu(0, "Rename");
        // The dialog is found by its fragment tag and starts filled with the current name.
        RenameDialogFragment dialog = (RenameDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RenameDialogFragment");
        assertEquals("Trip", dialog.dialog_rename_etv.getText().toString());

        // A name of only spaces counts as blank: submit leaves the dialog open and the stored name
        // unchanged.
        dialog.dialog_rename_etv.setText("   ");
        dialog.getDialog().findViewById(R.id.dialog_tv_submit).performClick();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Trip", draft.getRealDraftName());

        // The name has 45 characters; setting it keeps only the first 40, and the counter reads
        // 40.
        String long45 = "A long name for the summer holiday of 2026 ok";
        dialog.dialog_rename_etv.setText(long45);
        assertEquals(long45.substring(0, 40), dialog.dialog_rename_etv.getText().toString());
        assertEquals("40", ((TextView) dialog.getDialog().findViewById(R.id.current_num)).getText().toString());
        dialog.getDialog().findViewById(R.id.dialog_tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either no dialog or a hidden one counts as closed.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        // The new name is on the draft at once, while the row title updates later and is polled.
        assertEquals(long45.substring(0, 40), draft.getRealDraftName());
        waitFor(() -> title(0).equals(long45.substring(0, 40)));
    }

    @Test
    public void typingAtTheStartOfANameOverFortyCutsItToForty() throws Exception {
        // The field starts with this 45-character name; after one character is typed at the front,
        // the text must again be exactly 40 long.
        draft("A long name for the summer holiday of 2026 ok", 5_000);
        openWorks();
        waitForRows(1);
        pickFromMenu(0, "Rename");
        RenameDialogFragment dialog = (RenameDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RenameDialogFragment");
        dialog.dialog_rename_etv.getText().insert(0, "X");
        assertEquals(40, dialog.dialog_rename_etv.getText().length());
    }

    @Test
    public void copyPutsTheCopyAtTheTop() throws Exception {
        draft("Old", 5_000);
        // Party is newer and sits in row 0, so row 1 is Old.
        draft("Party", 5_000);
        openWorks();
        waitForRows(2);
        pickFromMenu(1, "Copy");
        waitForRows(3);
        // The copy is named after its source with .copy appended and goes to the top.
        assertEquals("Old.copy", title(0));
        assertEquals("Party", title(1));
        // Three folders on storage: the two drafts and the copy.
        assertEquals(3, new File(ProjectDraftXManager.getInstance().getDraftFolder()).list().length);
    }

    @Test
    public void deleteRemovesTheDraftOnlyAfterConfirming() throws Exception {
        ProjectDraftX draft = draft("Gone", 5_000);
        openWorks();
        waitForRows(1);
        pickFromMenu(0, "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the row in place.
        confirm.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1, list.getAdapter().getItemCount());

        pickFromMenu(0, "Delete");
        confirm = ShadowDialog.getLatestDialog();
        // OK removes the row from the adapter at once; removal of the folder is polled for
        // afterwards.
        confirm.findViewById(R.id.dialog_ok).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> !new File(draft.getDraftPath()).exists());
    }

    @Test
    public void manageModeDeletesThePickedDraftsOrAll() throws Exception {
        draft("One", 5_000);
        draft("Two", 5_000);
        draft("Three", 5_000);
        openWorks();
        waitForRows(3);
        // Manage mode hides the bottom navigation and shows a select box on each row.
        click(R.id.home_fg_manage_btn);
        assertEquals(View.GONE, activity.findViewById(R.id.home_bottom).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.select_layout).getVisibility());

        // Delete stays dimmed and inert until a draft is picked.
        click(R.id.home_fg_works_bottom_select_del);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Rows read Three, Two, One, newest first, so picking row 1 marks Two.
        row(1).findViewById(R.id.select_layout).performClick();
        click(R.id.home_fg_works_bottom_select_del);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Three", title(0));
        assertEquals("One", title(1));

        // Select all marks its icon as selected; deleting then empties both the list and the draft
        // folder.
        click(R.id.home_fg_works_bottom_select_all);
        assertTrue(activity.findViewById(R.id.home_fg_works_bottom_select_all_img).isSelected());
        click(R.id.home_fg_works_bottom_select_del);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> new File(ProjectDraftXManager.getInstance().getDraftFolder()).list().length == 0);
    }

    @Test
    public void tappingADraftOpensTheEditorWithIt() throws Exception {
        ProjectDraftX draft = draft("Edit me", 5_000);
        openWorks();
        waitForRows(1);
        // Tapping the row starts VideoActivityX with type 4 and puts the draft in
        // ProjectDraftXHolder, where the editor reads it.
        row(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(VideoActivityX.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("project_type_key", 0));
        assertEquals(draft.getDraftPath(), ProjectDraftXHolder.GetProjectDraft().getDraftPath());
    }
}
