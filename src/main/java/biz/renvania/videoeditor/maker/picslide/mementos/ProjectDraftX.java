/*
 * Keeps a project's undo history on disk as one folder per draft. Each folder holds a text name
 * file plus numbered serialized ProjectXMeo snapshots, and is mirrored into a backup folder when
 * the manager supplies one. create or open set the paths and counters. pushMemento writes the next
 * snapshot and cuts off any redo tail. undoMemento, reUndoMemento and findMementoByIndex move
 * nowDraftIndex and load the matching file into the cached nowProjectMemento. getFileNames is the
 * shared view of the folder: it sorts names numerically, so the name file, which parses as 0,
 * comes first and shifts snapshot positions by one when present.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * 工程草稿
 */
public class ProjectDraftX {

    /**
     * 项目草稿本地保存的文件
     */
    private static final String DRAFT_NAME_FILE = "0000";

    /**
     * Folder holding the name file and the snapshot files; every snapshot read and write resolves
     * against it.
     */
    private String draftPath; //草稿路径
    /**
     * Mirror folder written alongside draftPath. It stays null if the manager has no backup
     * folder, and open leaves it null until writeDraftName or delProjectDraft derives it.
     */
    private String draftBackupPath; //草稿备份路径

    @Deprecated
    private boolean isChecked = false;

    /**
     * Last path segment of draftPath. For drafts made by create it is the creation time in
     * milliseconds, which the name fallbacks parse with Long.parseLong.
     */
    private String draftFileName; //草稿文件夹名称

    /**
     * draftCount and nowDraftIndex are 1-based snapshot counters, and snapshot N lives in file
     * format(N). Both count snapshots only; the name file is not one.
     */
    private int draftCount; //草稿数量
    private int nowDraftIndex; //现在草稿的索引

    private String draftName; //草稿名称

    /**
     * Pads snapshot numbers to four digits, so 1 becomes 0001 and 12 becomes 0012. A number past
     * 9999 keeps all its digits, e.g. 10000, and the numeric sort in getFileNames still orders it
     * after 9999.
     */
    DecimalFormat format = new DecimalFormat("0000"); //文件格式

    private boolean isNoResource; //草稿有无资源标志

    private boolean isNameChange; //草稿名称是否被改变了

    //现在的MEO
    private ProjectXMeo nowProjectMemento;

    /**
     * Instances come from CreateDraft, OpenDraft or a subclass; every path stays null until create
     * or open runs.
     */
    protected ProjectDraftX() {
    }

    /**
     * @return 创建一个新工程草稿
     */
    public static ProjectDraftX CreateDraft() {
        // A null name makes create fall back to the formatted creation time.
        return new ProjectDraftX().create(null);
    }

    public static ProjectDraftX CreateDraft(String name) {
        return new ProjectDraftX().create(name);
    }

    /**
     * @param draftPath 草稿地址
     * @return 根据草稿路径打开草稿
     */
    public static ProjectDraftX OpenDraft(String draftPath) {
        // Counts existing snapshots and points the index at the newest; nothing is deserialized
        // until getNowMemento or findMementoByIndex runs.
        return new ProjectDraftX().open(draftPath);
    }


    /**
     * 复制文件
     *
     * @param sourceFile 源文件
     * @param destFile   目标文件
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        // A missing source is skipped silently, leaving any existing destination as it is.
        if (!sourceFile.exists()) {
            return;
        }

        try (FileInputStream inputStream = new FileInputStream(sourceFile)) {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            // Opening FileOutputStream truncates an existing destination, so the copy replaces it
            // rather than appending.
            try (FileOutputStream outputStream = new FileOutputStream(destFile)) {
                FileChannel sourceCahnnel = inputStream.getChannel();
                FileChannel destChannel = outputStream.getChannel();
                sourceCahnnel.transferTo(0, sourceCahnnel.size(), destChannel);
            }
        }
    }

    /**
     * 删除文件夹下面的所有文件
     */
    private synchronized boolean delAllFile(String path) {
        // Returns true only when at least one subdirectory was found and removed; plain files
        // alone give false.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // The subdirectory is emptied first because File.delete only removes an empty
                // directory.
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除文件夹
     *
     * @param folderPath 文件夹路径及名字
     */
    private synchronized void delFolder(String folderPath) {
        // Errors are printed and swallowed, so callers get no signal that a delete failed.
        try {
            //删除完里面所有内容
            delAllFile(folderPath);
            String filePath = folderPath.toString();
            File myFilePath = new File(filePath);
            //删除空文件夹
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件名称列表
     *
     * @return 文件名称列表
     */
    private String[] getFileNames() {

        File draftFolder = new File(draftPath);
        // list returns null when the folder is missing or unreadable; both that and an empty
        // folder give an empty array, so callers never see null.
        String[] fileNames = draftFolder.list();
        if (fileNames == null || fileNames.length == 0) {
            return new String[0];
        }

        // Numeric order puts the name file 0000 at position 0 and the snapshots after it in number
        // order. A name that is not an integer makes the comparison return 0 for that pair.
        Arrays.sort(fileNames, (o1, o2) -> {
            int num1 = 0;
            int num2 = 0;
            try {
                num1 = Integer.parseInt(o1);
                num2 = Integer.parseInt(o2);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return num1 - num2;
        });
        return fileNames;
    }


    /**
     * 初始化草稿数量
     */
    private void iniDraftCount() {
        String[] fileNames = getFileNames();
        draftCount = fileNames.length;
        // The name file is not a snapshot. After opening, the index points at the newest one.
        if (fileNames.length > 0 && DRAFT_NAME_FILE.equals(fileNames[0])) {
            // Example: files [0000, 0001, 0002] give draftCount 2 and nowDraftIndex 2.
            draftCount -= 1;
        }
        nowDraftIndex = draftCount;
    }

    /**
     * 根据草稿路径打开草稿
     *
     * @param projectDraftPath 草稿路径
     * @return PicSlideMaterialProjectMementoDraft
     */
    private ProjectDraftX open(String projectDraftPath) {
        this.draftPath = projectDraftPath;
        // Everything after the last '/' is the folder name; a path without '/' yields the whole
        // string.
        draftFileName = projectDraftPath.substring(projectDraftPath.lastIndexOf("/") + 1);
        iniDraftCount();
        return this;
    }

    /**
     * 检查草稿是否损坏
     *
     * @return true: 损坏
     */
    public boolean checkDamage() {
        //如果正在使用，检查是否损坏
        //检查正在使用的草稿是否不存在
        if (getNowMemento() == null) {
            // getNowMemento tries to load the snapshot at nowDraftIndex, so an empty folder, index
            // 0 or an unreadable file all count as damaged.
            return true;
        }
        return false;
    }

    /**
     * 复制当前草稿为新草稿，并设置为当前草稿
     *
     * @return 新草稿
     */
    public ProjectDraftX copyDraft() {
        // Nothing is copied unless a snapshot has already been loaded into the cache.
        if (nowProjectMemento == null) {
            return null;
        }
        File file = new File(getDraftPath() + "/" + DRAFT_NAME_FILE);
        ProjectDraftX copyDraftX;
        // Lines of the name file are joined without separators, as in getRealDraftName.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String st;
            StringBuilder name = new StringBuilder();
            while ((st = br.readLine()) != null) {
                name.append(st);
            }
            // The copy becomes the holder's current draft before the snapshot is pushed. Its
            // counters start at 0, so the snapshot lands in 0001.
            copyDraftX = CreateDraft(name.toString() + ".copy");
            ProjectDraftXHolder.SetProjectDraft(copyDraftX);
            copyDraftX.pushMemento(nowProjectMemento);
        } catch (IOException e) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm",Locale.US);
            dateFormat = new SimpleDateFormat("MM/dd HH:mm",Locale.US);
            // Fallback name when the name file can't be read: the folder's millisecond time
            // formatted as MM/dd HH:mm. A non-numeric folder name makes parseLong throw out of
            // this method.
            copyDraftX = CreateDraft(dateFormat.format(Long.parseLong(draftFileName)) + ".copy");
            ProjectDraftXHolder.SetProjectDraft(copyDraftX);
            copyDraftX.pushMemento(nowProjectMemento);
        }
        return copyDraftX;
    }

    /**
     * 创建一个新的草稿，并写入草稿名称
     *
     * @param draftName 草稿名称
     * @return 草稿
     */
    protected ProjectDraftX create(String draftName) {
        // The folder name is the current time in milliseconds, which also feeds the default name
        // below.
        draftFileName = System.currentTimeMillis() + "";
        ProjectDraftXManager manager = ProjectDraftXManager.getInstance();
        draftPath = manager.getDraftFolder() + "/" + draftFileName;
        if (manager.getDraftBackupFolder() != null) {
            draftBackupPath = manager.getDraftBackupFolder() + "/" + draftFileName;
        }
        File draftFile = new File(draftPath);
        if (!draftFile.exists()) {
            // mkdirs also creates the manager's draft folder if it is missing.
            draftFile.mkdirs();
        }

        if (draftBackupPath != null) {
            File draftBackupFile = new File(draftBackupPath);
            if (!draftBackupFile.exists()) {
                draftBackupFile.mkdirs();
            }
        }
        if (!TextUtils.isEmpty(draftName)) {
            this.draftName = draftName;
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
            this.draftName = dateFormat.format(Long.parseLong(draftFileName));
        }
        // The name file is written in both folders at creation, so a draft made here starts with
        // 0000 and no snapshots.
        writeDraftName(this.draftName);
        return this;
    }

    /**
     * 删除草稿中的文件
     */
    public void delProjectDraft() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!TextUtils.isEmpty(draftPath)) {
                // Only a path containing 1000000000000 takes this branch; it makes sure a folder
                // named 1000000000001 exists before the draft is deleted. On Android R and later
                // that path is derived from draftPath by replacing .drafts/1000000000000.
                if (draftPath.contains("1000000000000")) {
                    String noDraftsFolderPath = draftPath.replace(".drafts/1000000000000", "1000000000001");

                    File noDraftsFolder = new File(noDraftsFolderPath);
                    if (!noDraftsFolder.exists()) {
                        noDraftsFolder.mkdir();
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(draftPath)) {
                if (draftPath.contains("1000000000000")) {
                    // Below Android R the folder goes under the app's external Movies directory
                    // instead, and is skipped when that directory is unavailable.
                    File externalMoviesPath = PicSlideApplication.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                    if (externalMoviesPath != null) {
                        File noDraftsFolder = new File(externalMoviesPath.getAbsolutePath() + "/1000000000001");
                        if (!noDraftsFolder.exists()) {
                            noDraftsFolder.mkdir();
                        }
                    }
                }
            }
        }

        // Removes every file and subfolder, then the draft folder itself.
        delFolder(draftPath);

        if (draftBackupPath != null) {
            delFolder(draftBackupPath);
        } else {
            // A draft opened by path has no backup path yet, so it is rebuilt from the manager's
            // backup folder and the folder name.
            ProjectDraftXManager manager = ProjectDraftXManager.getInstance();
            String draftBackupFolder = manager.getDraftBackupFolder();
            if (draftBackupFolder != null) {
                draftBackupPath = draftBackupFolder + "/" + draftFileName;
                delFolder(draftBackupPath);
            }
        }
    }

    /**
     * 删除过时的基础信息文件 和 备份过的文件
     *
     */
    public synchronized void deleteExpiredMeo() {
        //获取所有文件
        String[] fileNames = getFileNames();
        //当前使用的草稿行的位置
        int historyCount = nowDraftIndex - 1;
        // An empty folder leaves the counters untouched.
        if (fileNames.length == 0) {
            return;
        }

        //如果第一个是草稿名称文件，跳过它
        int sumNum = 0;
        // The name file shifts snapshot positions by one, so both the start and the kept position
        // move. Example: [0000, 0001, 0002, 0003] with nowDraftIndex 2 keeps position 2 (0002) and
        // deletes 0001 and 0003. With nowDraftIndex 0 no position is kept and every snapshot is
        // deleted.
        if (DRAFT_NAME_FILE.equals(fileNames[0])) {
            sumNum = 1;
            historyCount += 1;
        }

        //遍历所有文件
        while (sumNum >= 0 && sumNum < fileNames.length) {
            String fileName = fileNames[sumNum];
            //如果是当前使用的草稿行
            if (sumNum == historyCount) {
                sumNum++;
                continue;
            }

            //删除保存的草稿行
            File projectFile = new File(draftPath + File.separator + fileName);
            // Only regular files are deleted; a subfolder is left in place.
            if (projectFile.isFile()) {
                projectFile.delete();
            }
            //删除备份的草稿行
            if (draftBackupPath != null) {
                File backupProjectFile = new File(draftBackupPath + File.separator + fileName);
                if (backupProjectFile.exists() && backupProjectFile.isFile()) {
                    backupProjectFile.delete();
                }
            }

            //遍历完成
            sumNum++;
        }

        //重置完文件草到，设置当前使用的草稿行
        String[] fileNames1 = getFileNames();
        // With regular files only, the kept snapshot is now the last name; hasSnapshot is false
        // when nothing but the name file is left.
        boolean hasSnapshot = fileNames1 != null && fileNames1.length > 0
                && !DRAFT_NAME_FILE.equals(fileNames1[fileNames1.length - 1]);
        if (hasSnapshot) {

            String nowFileName = fileNames1[fileNames1.length - 1];

            String newFilePath = draftPath + File.separator + nowFileName;
            File newFile = new File(newFilePath);
            String historyFilePath = draftPath + "/" + format.format(1);

            File clearNowFile = new File(historyFilePath);
            if (newFile.exists()) {
                // The survivor is renamed to 0001 to match the reset counters; in the example
                // above 0002 becomes 0001.
                newFile.renameTo(clearNowFile);
            }

            if (draftBackupPath != null) {
                String newBackupFilePath = draftBackupPath + File.separator + nowFileName;
                File newBackupFile = new File(newBackupFilePath);
                // The backup rename uses the survivor name taken from the main folder.
                String historyBackupFilePath = draftBackupPath + "/" + format.format(1);

                File clearNowBackupFile = new File(historyBackupFilePath);
                if (newBackupFile.exists()) {
                    newBackupFile.renameTo(clearNowBackupFile);
                }
            }
        }
        // History now holds one snapshot at index 1 or none; the cached nowProjectMemento is not
        // touched.
        draftCount = hasSnapshot ? 1 : 0;
        nowDraftIndex = draftCount;
    }

    /**
     * 查找草稿项目
     *
     * @param draftIndex 草稿索引
     * @return 项目
     */
    public synchronized ProjectXMeo findMementoByIndex(int draftIndex) {
        // The index is 1-based; 0 and negatives return null without touching the cache.
        if (draftIndex > 0) {
            int nowIndex = draftIndex - 1;
            ObjectInputStream objectInputStream = null;
            Object nowObj = null;
            try {
                String[] fileNames = getFileNames();
                if (fileNames == null || fileNames.length == 0) {
                    return null;
                }

                // Example: index 2 with [0000, 0001, 0002] maps to position 2, file 0002; without
                // the name file it would map to position 1.
                if (DRAFT_NAME_FILE.equals(fileNames[0])) {
                    nowIndex += 1;
                }

                if (fileNames.length <= nowIndex) {
                    return null;
                }

                // Files are opened by sorted position, not by format(draftIndex), so gaps in
                // numbering still resolve to the Nth snapshot.
                FileInputStream fileInputStream = new FileInputStream(draftPath + "/" + fileNames[nowIndex]);
                try {
                    objectInputStream = new ObjectInputStream(fileInputStream);
                } catch (IOException e) {
                    // If the stream header can't be read, the raw stream is closed here, since the
                    // finally block only closes objectInputStream.
                    fileInputStream.close();
                    throw e;
                }
                nowObj = objectInputStream.readObject();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // On a read error or a non-ProjectXMeo object, the previously cached memento is
            // returned, not null.
            if (nowObj instanceof ProjectXMeo) {
                nowProjectMemento = (ProjectXMeo) nowObj;
            }
            return nowProjectMemento;
        }
        return null;
    }

    /**
     * @return 当前草稿数量
     */
    public int getDraftCount() {
        return draftCount;
    }

    /**
     * @return 当前草稿文件名称
     */
    public String getDraftFileName() {
        return draftFileName;
    }

    /**
     * @return 当前草稿路径
     */
    public String getDraftPath() {
        return draftPath;
    }

    public String getFileLastModifiedTime(String path) {
        File file = new File(path);
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        // Uses the default locale; a missing file has lastModified 0, which formats the epoch.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    /**
     * @return 当前草稿索引
     */
    public int getNowDraftIndex() {
        return nowDraftIndex;
    }

    /**
     * @return 当前草稿MEO
     */
    public synchronized ProjectXMeo getNowMemento() {
        // Loads once; later calls return the cache, which only findMementoByIndex replaces.
        if (nowProjectMemento == null) {
            findMementoByIndex(nowDraftIndex);
        }
        return nowProjectMemento;
    }

    /**
     * 获取草稿名称
     *
     * @return 草稿名称
     */
    public String getRealDraftName() {
        // Same name file as DRAFT_NAME_FILE. Lines are joined without separators, and a read
        // failure falls back to the formatted folder time.
        File file = new File(getDraftPath() + "/" + "0000");

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String st;
            StringBuilder name = new StringBuilder();
            while ((st = br.readLine()) != null) {
                name.append(st);
            }
            return name.toString();
        } catch (IOException e) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm",Locale.US);
            dateFormat = new SimpleDateFormat("MM/dd HH:mm",Locale.US);
            return dateFormat.format(Long.parseLong(draftFileName));
        }
    }



    /**
     * @return 当前草稿时间
     */
    public long getTime() {
        ProjectXMeo projectMemento = getNowMemento();
        if (projectMemento == null || projectMemento.getRootMaterialMeo() == null) {
            // No snapshot, or one without root material, gives 0.
            return 0;
        }
        return projectMemento.getRootMaterialMeo().getEndTime();
    }

    /**
     * @return 当前草稿是否被选中
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * @return 是否修改草稿名称
     */
    public boolean isNameChange() {
        return isNameChange;
    }

    /**
     * 添加新草稿
     *
     * @param projectMomento 草稿项目
     */
    public synchronized void pushMemento(ProjectXMeo projectMomento) {
        // A null memento, or one without root material, is ignored and the counters stay
        // unchanged.
        if (projectMomento != null && projectMomento.getRootMaterialMeo() != null) {

            //删除超出范围的草稿
            if (nowDraftIndex < draftCount) { //如果当前草稿不是草稿行的最后一个
                // After an undo, snapshots past nowDraftIndex form a redo tail that a new push
                // discards.
                String[] fileNames = getFileNames();
                if (fileNames == null || fileNames.length == 0) {
                    // If the counters are ahead of an empty folder, nothing is saved.
                    return;
                }


                // sumNum is the array position just after the current snapshot. Example: [0000 to
                // 0005] with draftCount 5 and nowDraftIndex 3 starts at position 4. It deletes
                // 0004 and 0005, sets draftCount to 3, then writes 0004, leaving both counters at
                // 4.
                int sumNum = nowDraftIndex + 1;

                if (!DRAFT_NAME_FILE.equals(fileNames[0])) {
                    sumNum -= 1;
                }
                while (sumNum >= 0 && sumNum < fileNames.length) {


                    String fileName = fileNames[sumNum];

                    File file = new File(draftPath + "/" + fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (draftBackupPath != null) {
                        File backupFile = new File(draftBackupPath + "/" + fileName);
                        if (backupFile.exists()) {
                            backupFile.delete();
                        }
                    }
                    sumNum++;
                }


                //更改数量，由于保存在第N个，所以更改为N个
                draftCount = nowDraftIndex;
            }

            // The next file is one past the count; since nowDraftIndex equals draftCount here,
            // both step to the new snapshot together.
            String pushFileName = format.format(draftCount + 1);
            //保存工程草稿
            ObjectOutputStream objectOutputStream = null;
            try {
                objectOutputStream = new ObjectOutputStream(new FileOutputStream(draftPath + "/" + pushFileName));
                objectOutputStream.writeObject(projectMomento);
                objectOutputStream.flush();
                // The counters advance only after writeObject and flush succeed; a failed write
                // leaves them as they were.
                draftCount += 1;
                nowDraftIndex += 1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //备份做一份
            if (draftBackupPath != null) {
                // The backup copy is taken after the stream is closed in the finally block above.
                try {
                    File sourceFile = new File(draftPath + "/" + pushFileName);
                    File backupFile = new File(draftBackupPath + "/" + pushFileName);
                    copyFile(sourceFile, backupFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 恢复草稿
     *
     * @return ProjectMomento
     */
    public synchronized ProjectXMeo reUndoMemento() {
        // Redo moves forward only while snapshots exist past the index; the index advances even if
        // loading then fails.
        if (nowDraftIndex < getDraftCount()) {
            nowDraftIndex += 1;
            return findMementoByIndex(nowDraftIndex);
        }
        return null;
    }

    /**
     * 更换最新草稿备忘(带保存)
     */
    public synchronized void replaceLatestMemento(ProjectXMeo projectXMeo) {
        // Stepping back one makes pushMemento treat the latest snapshot as a redo tail and
        // overwrite it. Example: draftCount 3 and nowDraftIndex 3 becomes 2, 0003 is deleted and
        // rewritten, and both counters return to 3. At index 0, every snapshot is treated as tail
        // and the new one is written as 0001.
        if (nowDraftIndex > 0) {
            nowDraftIndex -= 1;
        }
        pushMemento(projectXMeo);
    }

    /**
     * @param checked 设置当前草稿的状态
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * 是否修改过草稿名称
     */
    public void setNameChange(boolean change) {
        isNameChange = change;
    }

    /**
     * 返回上一步草稿
     *
     * @return ProjectMomento
     */
    public synchronized ProjectXMeo undoMemento() {

        // Undo stops at index 1, so the first snapshot is never stepped past; the index moves
        // before loading, even if the load fails.
        if (nowDraftIndex > 1) {
            nowDraftIndex -= 1;
            return findMementoByIndex(nowDraftIndex);
        }

        return null;
    }

    /**
     * 修改草稿中的草稿名称
     *
     * @param name 新的草稿名称
     */
    public synchronized void writeDraftName(String name) {
        // Overwrites the name file; getBytes uses the platform default charset, which the
        // FileReader in getRealDraftName also uses.
        File setFile = new File(draftPath + "/" + DRAFT_NAME_FILE);
        try (FileOutputStream fileOutputStream = new FileOutputStream(setFile)) {
            fileOutputStream.write(name.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drafts opened by path get their backup path here, from the manager's backup folder.
        if (draftBackupPath == null) {
            ProjectDraftXManager manager = ProjectDraftXManager.getInstance();
            String draftBackupFolder = manager.getDraftBackupFolder();
            if (draftBackupFolder != null) {
                draftBackupPath = draftBackupFolder + "/" + draftFileName;
            }
        }
        if (draftBackupPath != null) {
            File setBackupFile = new File(draftBackupPath + "/" + DRAFT_NAME_FILE);
            try (FileOutputStream fileBackupOutputStream = new FileOutputStream(setBackupFile)) {
                fileBackupOutputStream.write(name.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
