/*
 * Exercises draft storage in the app's storage. Each draft is a folder holding numbered snapshot
 * files "0001", "0002" and so on, plus a name file "0000". Saves go through ProjectDraftXHolder,
 * whose background worker writes them in queue order, so tests queue an empty job and wait on a
 * latch to know that earlier writes are finished. ProjectDraftXManager lists, copies and deletes
 * draft folders and keeps a backup folder. Its static instance is cleared around each test so that
 * it rescans fresh storage.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import app.media.materials.MaterialFactory;
import biz.renvania.ffplayerlibx.ProjectX.ProjectEvent;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.materials.VideoLayerWrapper;
import biz.renvania.videoeditor.maker.picslide.materials.VideoTextureMaterial;

import common.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Drafts on storage: auto-save, the Works list, rename, copy, delete, undo and redo.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDraftXTest {

    /**
     * A new project for each test, whose events drive the saves, so materials from earlier tests
     * cannot leak in.
     */
    private MyProjectX project;

    /** The manager keeps the folders it found first, while each test has fresh storage. */
    @Before
    @After
    public void forgetTheDraftFolders() throws Exception {
        // Sets the private static draftManager to null by reflection, so getInstance cannot hand
        // this test the manager and folders from a previous test.
        Field manager = ProjectDraftXManager.class.getDeclaredField("draftManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Before
    public void setUp() {
        // Draft paths depend on the app context, so both static contexts point at this test's
        // Application. ProjectEvent constants are shared across tests, so any tag left on
        // SAVE_TO_DRAFT is cleared first.
        PicSlideApplication.context = AppContextHolder.context = RuntimeEnvironment.getApplication();
        ProjectEvent.SAVE_TO_DRAFT.clearTag();
        project = new MyProjectX();
    }

    /** Waits until the draft worker has run everything queued before. */
    private static void awaitWorker() throws InterruptedException {
        // Queues a job with null mementos whose only effect is the callback. Once the latch
        // reaches zero, every job queued before it has run. The 10 s timeout fails the test
        // instead of hanging it.
        CountDownLatch done = new CountDownLatch(1);
        ProjectDraftXHolder.SaveMementosToDraft(null, done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Saves the project, lasting endTime ms, into the draft as the editor's auto-save does. */
    private void save(ProjectDraftX draft, long endTime) throws InterruptedException {
        // The draft is set first because the save writes into whichever draft the holder holds.
        // endTime then marks the snapshot: a save at 4000 ms later reads back as getTime() ==
        // 4000.
        ProjectDraftXHolder.SetProjectDraft(draft);
        project.getRootMaterial().setEndTime(endTime);
        project.notifyProjectEvent(ProjectEvent.SAVE_TO_DRAFT);
        awaitWorker();
    }

    /** Draft folders are named by their creation time in ms. */
    private static ProjectDraftX createDraft(String name) throws InterruptedException {
        // Sleeps 3 ms so that drafts created back to back get different millisecond folder names
        // in a fixed order, which the newest-first list depends on.
        Thread.sleep(3);
        return ProjectDraftX.CreateDraft(name);
    }

    private static MediaPath photo(File file) throws Exception {
        // Writes a real 40 x 30 PNG so that the file exists on disk when the material is built
        // from it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return new MediaPath(file.getPath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
    }

    @Test
    public void saveToDraftWritesTheNextSnapshotUnlessCancelled() throws Exception {
        ProjectDraftX draft = createDraft("Holiday");
        ProjectDraftXHolder.SetProjectDraft(draft);

        // A change of the project is followed by SAVE_TO_DRAFT, which pushes snapshot 1.
        project.setMute(true);
        awaitWorker();
        assertEquals(1, draft.getDraftCount());
        // Snapshot indices start at 1, and index 1 holds the state right after setMute(true).
        assertTrue(((MyProjectMeo) draft.findMementoByIndex(1)).isMute());

        // A change tagged "cancel_save_to_draft" is not saved, and the tag is spent.
        ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
        project.setMute(false);
        awaitWorker();
        assertEquals(1, draft.getDraftCount());
        // The file check shows that nothing reached the disk, not only that the count stayed at 1.
        assertFalse(new File(draft.getDraftPath(), "0002").exists());
        assertNull(ProjectEvent.SAVE_TO_DRAFT.getTag());

        // An untagged MATERIAL_CHANGE now saves again, giving snapshot 2 with mute false.
        project.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        awaitWorker();
        assertEquals(2, draft.getDraftCount());
        assertFalse(((MyProjectMeo) draft.findMementoByIndex(2)).isMute());
    }

    @Test
    public void draftListIsNewestFirstWithNameAndDurationAndFlagsADamagedDraft() throws Exception {
        // Older, Newer and Broken are created in that order, 3 ms apart, so the newest-first list
        // runs Broken, Newer, Older.
        save(createDraft("Older"), 4000);
        save(createDraft("Newer"), 7000);
        ProjectDraftX broken = createDraft("Broken");
        save(broken, 1000);
        // Cuts the only snapshot file to half its length. The draft is still listed, but
        // checkDamage reports it as damaged.
        try (RandomAccessFile snapshot = new RandomAccessFile(new File(broken.getDraftPath(), "0001"), "rw")) {
            snapshot.setLength(snapshot.length() / 2);
        }

        ProjectDraftXManager manager = ProjectDraftXManager.getInstance();
        manager.searchNativeDrafts();
        assertEquals(3, manager.getCount());
        assertEquals("Broken", manager.getDraft(0).getRealDraftName());
        assertTrue(manager.getDraft(0).checkDamage());
        assertEquals("Newer", manager.getDraft(1).getRealDraftName());
        // getTime reports the root end time of the draft's saved snapshot: 7000 ms here and 4000
        // ms for Older.
        assertEquals(7000, manager.getDraft(1).getTime());
        assertFalse(manager.getDraft(1).checkDamage());
        assertEquals("Older", manager.getDraft(2).getRealDraftName());
        assertEquals(4000, manager.getDraft(2).getTime());
    }

    @Test
    public void renameCopyAndDeleteADraft() throws Exception {
        save(createDraft("Trip"), 5000);
        ProjectDraftXManager manager = ProjectDraftXManager.getInstance();
        manager.searchNativeDrafts();
        ProjectDraftX draft = manager.getDraft(0);

        // The new name is written to the draft folder and to the backup folder of the same name,
        // and both are read back.
        draft.writeDraftName("Summer trip");
        File backup = new File(manager.getDraftBackupFolder(), draft.getDraftFileName());
        assertEquals("Summer trip", ProjectDraftX.OpenDraft(draft.getDraftPath()).getRealDraftName());
        // The backup's name file "0000" holds just the name's bytes, with nothing around them.
        assertEquals("Summer trip", new String(Files.readAllBytes(new File(backup, "0000").toPath())));

        // The copy's folder is named by a new timestamp, and the 3 ms pause keeps it apart from
        // the original's.
        Thread.sleep(3);
        draft.getNowMemento();
        ProjectDraftX copy = draft.copyDraft();
        // copyDraft also makes the copy the holder's current draft.
        assertSame(copy, ProjectDraftXHolder.GetProjectDraft());
        ProjectDraftX copyOnDisk = ProjectDraftX.OpenDraft(copy.getDraftPath());
        // The copy's name is the original name with ".copy" appended. It has a single snapshot
        // with the same 5000 ms time.
        assertEquals("Summer trip.copy", copyOnDisk.getRealDraftName());
        assertEquals(1, copyOnDisk.getDraftCount());
        assertEquals(5000, copyOnDisk.getTime());

        CountDownLatch deleted = new CountDownLatch(1);
        // Deletion runs in the background. Once its callback has fired, both the draft folder and
        // its backup must be gone.
        manager.delProjectDraft(draft, deleted::countDown);
        assertTrue(deleted.await(10, TimeUnit.SECONDS));
        assertFalse(new File(draft.getDraftPath()).exists());
        assertFalse(backup.exists());
        // A rescan finds only the copy, matched by its folder name.
        manager.searchNativeDrafts();
        assertEquals(1, manager.getCount());
        assertEquals(copy.getDraftFileName(), manager.getDraft(0).getDraftFileName());
    }

    @Test
    public void undoAndRedoStepThroughSnapshotsAndAPushDropsTheRedoTail() throws Exception {
        ProjectDraftX draft = createDraft("Steps");
        // Three saves make snapshots 1, 2 and 3 with end times 1000, 2000 and 3000 ms, and the
        // current index is 3.
        save(draft, 1000);
        save(draft, 2000);
        save(draft, 3000);

        // The editor's undo restores snapshot 2 into the project.
        CountDownLatch undone = new CountDownLatch(1);
        ProjectDraftXHolder.UndoOperation(project, undone::countDown);
        assertTrue(undone.await(10, TimeUnit.SECONDS));
        assertEquals(2000, project.getRootMaterial().getEndTime());
        assertEquals(2, draft.getNowDraftIndex());

        // Undo moves from 2 to 1 and returns 1000. At 1 there is nothing older, so it returns
        // null, and redo then moves from 1 to 2 and returns 2000.
        assertEquals(1000, draft.undoMemento().getRootMaterialMeo().getEndTime());
        assertNull(draft.undoMemento());
        assertEquals(2000, draft.reUndoMemento().getRootMaterialMeo().getEndTime());

        // Saving at snapshot 2 of 3 drops snapshot 3; the new one takes its number.
        save(draft, 4000);
        assertEquals(3, draft.getDraftCount());
        // The new snapshot is now the last one, so redo finds nothing.
        assertNull(draft.reUndoMemento());
        assertEquals(4000, draft.findMementoByIndex(3).getRootMaterialMeo().getEndTime());
        assertFalse(new File(draft.getDraftPath(), "0004").exists());

        // Opened again, the name file counts as no snapshot: there is nothing to redo.
        ProjectDraftX reopened = ProjectDraftX.OpenDraft(draft.getDraftPath());
        // Reopening counts the snapshot files and starts at the last one, so the count and index
        // are both 3 and the time comes from snapshot 3.
        assertEquals(3, reopened.getDraftCount());
        assertEquals(3, reopened.getNowDraftIndex());
        assertEquals(4000, reopened.getTime());
        assertNull(reopened.reUndoMemento());
        // An index past the last snapshot finds nothing, not the snapshot read before.
        assertNull(reopened.findMementoByIndex(4));
    }

    @Test
    public void theDemoDraftsMissingMediaIsLookedForUnderDraftDemo() throws Exception {
        // The photos live in the cache folder, outside the draft, so deleting them later leaves
        // their saved paths pointing at missing files.
        File photos = RuntimeEnvironment.getApplication().getCacheDir();
        File beach = new File(photos, "beach.png");
        File logo = new File(photos, "logo.png");
        project.getVideoLayer().addChild(new VideoLayerWrapper(VideoTextureMaterial.createMaterial(photo(beach))));
        project.getRootMaterial().addChild(MaterialFactory.createPipWrapper(photo(logo), 2000));
        ProjectDraftXManager manager = ProjectDraftXManager.getInstance();
        ProjectDraftX demo = ProjectDraftX.OpenDraft(manager.getDraftFolder() + "/1000000000000");
        // OpenDraft does not create the folder, so mkdirs comes before the name is written.
        new File(demo.getDraftPath()).mkdirs();
        demo.writeDraftName("Demo");
        // Stores the project as snapshot 1 while both photos still exist.
        demo.pushMemento(project.createMemento());
        // Deleting the photos after the save is what makes the listing look for them under
        // draft_demo.
        assertTrue(beach.delete() && logo.delete());

        manager.searchNativeDrafts();
        ProjectDraftX listed = manager.getDraft(0);
        // The scan leaves two snapshots in this draft, and snapshot 2 holds the changed paths.
        assertEquals(2, listed.getDraftCount());
        List<MaterialPartMeo> saved = listed.findMementoByIndex(2).getRootMaterialMeo().getChildrenMeo();
        String demoFolder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/draft_demo/";
        // The first clip sits two levels down: root child 0 is the video layer, and its child 0
        // wraps the beach photo.
        MediaPath clip = saved.get(0).getChildrenMeo().get(0).getMediaPartXMeo().getMediaPath();
        assertEquals(demoFolder + "beach.png", clip.getPath());
        // Besides the changed path, the PiP's media path keeps an online URI ending in the file
        // name.
        MediaPath pip = saved.get(1).getMediaPartXMeo().getMediaPath();
        assertEquals(demoFolder + "logo.png", pip.getPath());
        assertTrue(pip.getOnlineUri().endsWith("/logo.png"));
    }
}
