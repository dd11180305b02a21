/*
 * Keeps an in-memory list of project drafts loaded from a drafts folder on external storage,
 * through a single lazily created instance. The constructor picks the folders and creates them. On
 * Android 11 and later these are the app's movies folder plus a backup under public downloads;
 * before that, a folder named by AppContextHolder.folderName on the storage root.
 * searchNativeDrafts rebuilds the list from disk, patching unavailable media paths in some drafts,
 * and sorts by numeric file name in descending order. Deletion runs on one background thread, and
 * each change to the list locks on draftList.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import android.os.Build;
import android.os.Environment;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoLayerMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.ShapeDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.PIPWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.AppContextHolder;

public class ProjectDraftXManager {
    private final List<ProjectDraftX> draftList;
    private String draftFolder;
    private String draftBackupFolder;
    /**
     * Set by getInstance on its first call and returned on every later call.
     */
    private static ProjectDraftXManager draftManager;
    /**
     * A single worker thread, so queued deletions run one at a time in submission order.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(1);

    private ProjectDraftXManager() {
        draftList = new ArrayList<>();
        iniFolder();
    }

    public static ProjectDraftXManager getInstance() {
        if(draftManager == null){
            draftManager = new ProjectDraftXManager();
        }
        return draftManager;
    }

    /**
     * On API 30 and later draftFolder is <app movies dir>/.drafts and the backup is
     * <Downloads>/<folderName>/.drafts. Before that draftFolder is <storage
     * root>/<folderName>/.drafts and no backup is set. If the storage root is null the method
     * returns early and leaves draftFolder null.
     */
    private void iniFolder(){
        String folderPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File folder = PicSlideApplication.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if(folder != null){
                folderPath = folder.getAbsolutePath();
            }
            File backupFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if(backupFolder != null){
                draftBackupFolder = backupFolder.getAbsolutePath();
            }
        }else{
            File SDCard = Environment.getExternalStorageDirectory();
            if (SDCard != null) {
                folderPath = SDCard.getAbsolutePath();
            }
            if (folderPath == null) {
                return;
            }
            folderPath += "/" + AppContextHolder.folderName;
            File projectFolderFile = new File(folderPath);
            if (!projectFolderFile.exists()) {
                projectFolderFile.mkdirs();
            }
        }
        draftFolder = folderPath + "/.drafts";
        File draftFolderFile = new File(draftFolder);
        if (!draftFolderFile.exists()) {
            draftFolderFile.mkdirs();
        }
        if(draftBackupFolder != null){
            draftBackupFolder += "/" + AppContextHolder.folderName + "/.drafts";
            File projectBackupFolderFile = new File(draftBackupFolder);
            if (!projectBackupFolderFile.exists()) {
                projectBackupFolderFile.mkdirs();
            }
        }
    }

    /**
     * Runs only for draft files whose path contains the fixed number below. It walks the top-level
     * children of the current memento: each video layer's children, and for each PIP wrapper
     * either its shape decor's media or the wrapper's own media. If a single-media call returns
     * true, the walk stops and the memento is not pushed; otherwise the edited memento is pushed
     * back onto the draft.
     */
    private void replacePath(File file,ProjectDraftX draft){
        if(file.getAbsolutePath().contains("1000000000000")){
            ProjectXMeo projectMemento = draft.getNowMemento();
            if(projectMemento == null){
                return;
            }
            List<MaterialPartMeo> partMeoList = projectMemento.getRootMaterialMeo().getChildrenMeo();
            for(int i = 0;i < partMeoList.size();i++){
                if(partMeoList.get(i) instanceof VideoLayerMaterialMeo){

                    VideoLayerMaterialMeo videoLayerMaterialMeo = (VideoLayerMaterialMeo) partMeoList.get(i);
                    List<MaterialPartMeo> videoLayerMeoList = videoLayerMaterialMeo.getChildrenMeo();
                    for(int j = 0;j < videoLayerMeoList.size();j++){
                        MediaPartXMeo mediaPartXMeo = videoLayerMeoList.get(j).getMediaPartXMeo();
                        if(replacePath(mediaPartXMeo)){
                            return;
                        }
                    }
                }
                if(partMeoList.get(i) instanceof PIPWrapperMeo){
                    PIPWrapperMeo pipWrapperMeo = (PIPWrapperMeo) partMeoList.get(i);
                    if(pipWrapperMeo.getContentMeo() instanceof ShapeDecorMeo){
                        MediaPartXMeo mediaPartXMeo = ((ShapeDecorMeo) pipWrapperMeo.getContentMeo()).getMediaPartXMeo();
                        if(replacePath(mediaPartXMeo)){
                            return;
                        }
                    }else{
                        MediaPartXMeo mediaPartXMeo = partMeoList.get(i).getMediaPartXMeo();
                        if(replacePath(mediaPartXMeo)){
                            return;
                        }
                    }
                }
            }
            draft.pushMemento(projectMemento);
        }
    }

    /**
     * Appends at the end; only searchNativeDrafts re-sorts the list.
     */
    public void addProjectDraft(ProjectDraftX draft) {
        try {
            synchronized (draftList) {
                draftList.add(draft);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delProjectDraft(ProjectDraftX draft) {
        delProjectDraft(draft, null);
    }

    public int getCount() {
        return draftList.size();
    }

    /**
     * Returns null instead of throwing when the index is outside 0..size-1, for example -1 or
     * getCount().
     */
    public ProjectDraftX getDraft(int position) {
        synchronized (draftList) {
            if (position < 0 || position >= draftList.size()) {
                return null;
            }
            return draftList.get(position);
        }
    }

    public String getDraftBackupFolder() {
        return draftBackupFolder;
    }

    public String getDraftFolder() {
        return draftFolder;
    }

    /**
     * Replaces the whole list with what is on disk. The method lock serialises concurrent scans,
     * and the draftList lock keeps getDraft, add and delete from seeing a half-rebuilt list.
     */
    public synchronized void searchNativeDrafts() {
        synchronized (draftList) {
            draftList.clear();
            File folderFile = new File(draftFolder);
            // listFiles returns null when the folder is missing or unreadable, which leaves the
            // list empty.
            File[] files = folderFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    try {
                        // Files whose path contains this fixed number are left out of the list.
                        if (file.getAbsolutePath().contains("1000000000001")) {
                            continue;
                        }
                        ProjectDraftX draft = ProjectDraftX.OpenDraft(file.getAbsolutePath());
                        replacePath(file,draft);
                        draftList.add(draft);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // Sorts by file name parsed as a long, in descending order: names 5 and 12 put 12
                // first. If a name doesn't parse, that comparison returns 0 and treats the pair as
                // equal.
                Collections.sort(draftList, (o1, o2) -> {
                    try {
                        String name1 = o1.getDraftFileName();
                        String name2 = o2.getDraftFileName();
                        long id1 = Long.parseLong(name1);
                        long id2 = Long.parseLong(name2);
                        return Long.compare(id2, id1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Deletes the draft's files and removes it from the list on the background thread, then runs
     * finishRunnable on that same thread. finishRunnable also runs after an exception, so a
     * waiting caller still hears back. A null draft skips the file deletion.
     */
    public void delProjectDraft(final ProjectDraftX draft, final Runnable finishRunnable) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (draft != null) {
                        draft.delProjectDraft();
                    }
                    synchronized (draftList) {
                        draftList.remove(draft);
                    }
                    if (finishRunnable != null) {
                        finishRunnable.run();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (finishRunnable != null) {
                        finishRunnable.run();
                    }
                }
            }
        });
    }


    /**
     * Redirects an unavailable path to <base>/draft_demo/<last segment> and sets an online URI
     * ending in the same segment. For example, /a/b/clip.mp4 becomes <base>/draft_demo/clip.mp4.
     * Returns true only when the pre-API-30 storage root is null. Null media or an available path
     * is left unchanged and returns false.
     */
    private boolean replacePath(MediaPartXMeo mediaPartXMeo) {
        MediaPath path = mediaPartXMeo != null ? mediaPartXMeo.getMediaPath() : null;
        if(path != null && !path.isAvailable()){
            String pathTemp = path.getPath();
            // The last element of the split is the file name; a path with no slash yields the
            // whole path.
            String[] fileNames = pathTemp.split("/");

            String folderPath = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                File folder = PicSlideApplication.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                if(folder != null){
                    folderPath = folder.getAbsolutePath();
                }
            }else{
                File SDCard = Environment.getExternalStorageDirectory();
                if (SDCard != null) {
                    folderPath = SDCard.getAbsolutePath();
                }
                if (folderPath == null) {
                    return true;
                }
                folderPath += "/" + AppContextHolder.folderName;
            }
            path.setMediaPath(folderPath+"/draft_demo/"+fileNames[fileNames.length-1]);
            path.setOnlineUri("https://media-resources.example/mymovie_material/videos/"+fileNames[fileNames.length-1]);
        }
        return false;
    }
}
