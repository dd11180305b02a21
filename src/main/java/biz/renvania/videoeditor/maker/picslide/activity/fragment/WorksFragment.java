/*
 * Shows the user's project drafts in a vertical list and lets the user open, copy, rename or
 * delete them. On Android 11 and later it also restores draft folders from shared storage into the
 * app's draft folder. Each resume reloads drafts from ProjectDraftXManager on a worker thread and
 * posts the result through the fragment's handler, which refills the drafts list and hands it to
 * HomeDraftAdapter. The adapter reports row actions through the DraftActionListener field, and the
 * manage button toggles a multi-select mode that drives the select-all and delete bar. A restore
 * runs from openDirectory, optionally through the system folder picker and onActivityResult, to
 * runCropDraft, which copies files off the main thread and reloads the list on success.
 */
package biz.renvania.videoeditor.maker.picslide.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.HomeActivity;
import biz.renvania.videoeditor.maker.picslide.activity.RenameDialogFragment;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXManager;
import biz.renvania.videoeditor.maker.picslide.view.WaveView;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.HomeDraftAdapter;
import biz.renvania.videoeditor.maker.picslide.widgets.TwoButtonDialog;
import biz.renvania.videoeditor.maker.picslide.widgets.ConfirmCancelDialog;
import biz.renvania.videoeditor.maker.picslide.widgets.FourOptionDialog;

import com.fentalix.mediafilemanage.utils.XClickUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import util.DensityUtil;
import util.ScreenUtil;

import common.AppContextHolder;

public class WorksFragment extends BaseFragment implements RenameDialogFragment.RenameDialogListener {
    /**
     * Request codes for the folder picker. onActivityResult passes crop as true only for
     * HOME_OPEN_VLOGU, the code used when a .drafts folder already exists under the storage-root
     * folder named by folderName.
     */
    private final static int HOME_OPEN_DOWNLOADS = 12;
    private static final int HOME_OPEN_VLOGU = 13;
    private RecyclerView home_fg_rv;
    private ImageView home_fg_works_bottom_select_all_img;
    private ImageView home_fg_works_bottom_select_del_img;
    private ImageView home_fg_manage_img;
    private TextView home_fg_works_bottom_select_del_tv;
    private RelativeLayout home_fg_works_bottom_select_all;
    private RelativeLayout home_fg_manage_btn, home_fg_works_bottom_select_del;
    private LinearLayout home_fg_works_bottom;
    private LinearLayout home_fg_works_no_drafts;
    private RelativeLayout home_bottom;
    private WaveView home_fg_wave;
    private View view;

    private Context mContext;
    /**
     * Backing list handed to the adapter on each refresh and searched by the rename callbacks. It
     * is only rewritten inside the handler post.
     */
    private List<ProjectDraftX> drafts;
    private HomeDraftAdapter homeDraftAdapter;
    private LayoutAnimationController controller;
    /**
     * Target row and pending flag for the second pass of smoothMoveToPosition, used when the
     * target starts below the attached rows.
     */
    private int mToPosition;
    private boolean mShouldScroll;
    /**
     * Created along with the fragment, so it posts to that thread's looper. The worker threads in
     * updateDraftAndStudios and runCropDraft use it to get back to the views.
     */
    private Handler handler = new Handler();
    private HomeActivity activity;
    private View restoreBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_works, container, false);
        mContext = container.getContext();
        // activity must be set before initView, which looks up home_bottom in the activity's
        // layout. initAdapter must also run before initListener, which attaches the listener to
        // the adapter.
        activity = (HomeActivity) getActivity();
        initView(view);
        initAdapter();
        initListener();
        return view;
    }

    @Override
    public void refreshData() {
        updateDraftAndStudios();
    }

    @Override
    public void onPause() {
        // Closes any open row popup so it does not stay up after the fragment leaves the
        // foreground.
        super.onPause();
        if (homeDraftAdapter != null)
            homeDraftAdapter.dismissPopupMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground rescans drafts, so changes made in VideoActivityX show up
        // here.
        refreshData();
    }

    @Override
    public void setTitleLocation() {
        FrameLayout layout = view.findViewById(R.id.home_fg_works_title);
        layout.setVisibility(View.VISIBLE);
        // Top padding equal to the status bar height keeps the title below the status bar.
        layout.setPadding(0, ScreenUtil.getStatusBarHeight(mContext), 0, 0);
    }

    public void startView() {
        refreshData();
    }

    private void initView(View view) {
        home_fg_manage_img = view.findViewById(R.id.home_fg_manage_img);
        home_fg_rv = view.findViewById(R.id.home_fg_rv);
        home_fg_works_no_drafts = view.findViewById(R.id.home_fg_works_no_drafts);
        home_fg_works_bottom = view.findViewById(R.id.home_fg_works_bottom);
        home_fg_works_bottom_select_all_img = view.findViewById(R.id.home_fg_works_bottom_select_all_img);
        home_fg_works_bottom_select_all = view.findViewById(R.id.home_fg_works_bottom_select_all);
        home_fg_works_bottom_select_del_img = view.findViewById(R.id.home_fg_works_bottom_select_del_img);
        home_fg_works_bottom_select_del_tv = view.findViewById(R.id.home_fg_works_bottom_select_del_tv);
        home_fg_works_bottom_select_del = view.findViewById(R.id.home_fg_works_bottom_select_del);
        home_fg_manage_btn = view.findViewById(R.id.home_fg_manage_btn);
        home_fg_wave = view.findViewById(R.id.home_fg_wave);
        home_bottom = activity.findViewById(R.id.home_bottom);
        drafts = new ArrayList<>();

        restoreBtn = view.findViewById(R.id.iv_restore_draft);
        // The restore button is only offered on API 30 and up because openDirectory requires it.
        // Below that it is INVISIBLE, which keeps its layout space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            restoreBtn.setVisibility(View.VISIBLE);
            restoreBtn.setOnClickListener(v -> {
                openDirectory();
            });
        }else {
            restoreBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void initAdapter() {
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(RecyclerView.VERTICAL);
        home_fg_rv.setLayoutManager(llm);
        homeDraftAdapter = new HomeDraftAdapter(mContext);
        home_fg_rv.setAdapter(homeDraftAdapter);

    }

    private void initListener() {
        home_fg_manage_btn.setOnClickListener(view -> {
            // Edit mode follows the selected state of the manage icon: hiding the activity's
            // bottom bar selects the icon and turns edit mode on, and showing the bar turns it
            // off.
            if (home_bottom.getVisibility() == View.VISIBLE) {
                home_bottom.setVisibility(View.GONE);
                home_fg_manage_img.setSelected(true);
            } else {
                home_bottom.setVisibility(View.VISIBLE);
                home_fg_manage_img.setSelected(false);
            }
            homeDraftAdapter.setEditMode(home_fg_manage_img.isSelected());

            // Unless everything is selected, each toggle returns the delete button to its dimmed,
            // listener-free state.
            if (!home_fg_works_bottom_select_all_img.isSelected())
                bottomDelInitStatus();
        });
        // Select-all flips its own icon, the delete button's look and every row's selection
        // together.
        home_fg_works_bottom_select_all.setOnClickListener(view -> {
            if (home_fg_works_bottom_select_all_img.isSelected()) {
                home_fg_works_bottom_select_all_img.setSelected(false);
                bottomDelInitStatus();
                homeDraftAdapter.setAllSelected(false);
            } else {
                home_fg_works_bottom_select_all_img.setSelected(true);
                bottomDelChangeStatus();
                homeDraftAdapter.setAllSelected(true);
            }
        });
        // This first listener keeps delete active until bottomDelInitStatus clears it;
        // bottomDelChangeStatus sets it again.
        home_fg_works_bottom_select_del.setOnClickListener(view -> {
            delDraft(view);
        });
        if (homeDraftAdapter == null) return;
        homeDraftAdapter.setDraftListener(listener);
    }

    /**
     * Callbacks from HomeDraftAdapter rows. Each handler that adds or removes a draft updates
     * ProjectDraftXManager and the adapter together, so storage and list stay in step.
     */
    private HomeDraftAdapter.DraftActionListener listener = new HomeDraftAdapter.DraftActionListener() {
        @Override
        public void onClickReName(ProjectDraftX draft) {
            if (draft != null) {
                String content = draft.getRealDraftName();
                showRenameDialog(draft, content);
            }
        }

        @Override
        public void onClickDraftEdit(ProjectDraftX draft) {
            // Rapid repeat taps and a running playback surface in VideoActivityX both cancel the
            // open, which prevents a second editor launch.
            if (XClickUtil.isFastDoubleClick(-1)) {
                return;
            }
            if (VideoActivityX.playSurfaceRun) {
                return;
            }
            Intent intent = new Intent(getActivity(), VideoActivityX.class);
            intent.putExtra("project_type_key", 4);
            // The draft itself travels through the static ProjectDraftXHolder, so it must be set
            // before startActivity; the intent carries only project_type_key.
            ProjectDraftXHolder.SetProjectDraft(draft);
            startActivity(intent);
        }

        @Override
        public void onClickDraftCopy(HomeDraftAdapter adapter, ProjectDraftX draft) {
            if (draft != null) {
                // A null copy means nothing is added to the manager or the list.
                ProjectDraftX newDraft = draft.copyDraft();
                if (newDraft == null) return;
                ProjectDraftXManager.getInstance().addProjectDraft(newDraft);
                // The copy is placed in the adapter relative to the source draft, and the list
                // then scrolls to its first row.
                adapter.insertDraft(draft, newDraft);
                smoothMoveToPosition(0);
            }

        }

        @Override
        public void onClickDraftDel(HomeDraftAdapter adapter, ProjectDraftX draft, int position) {
            ConfirmCancelDialog dialog = new ConfirmCancelDialog(getContext());
            dialog.show();
            // Deletion happens only on the confirm button; cancel just closes the dialog.
            dialog.setButtonsClickListener(view -> {
                switch (view.getId()) {
                    case R.id.dialog_ok:
                        ProjectDraftXManager.getInstance().delProjectDraft(draft);
                        adapter.removeDraft(draft);
                        adapter.removeDraftWithPayload(draft);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_cancel:
                        dialog.dismiss();
                        break;
                }
            });
        }

        @Override
        public void onClickDamageDraft(HomeDraftAdapter adapter, ProjectDraftX draft) {
            // For a draft the adapter flags as damaged, dialog_delete removes it from storage and
            // from the list, while dialog_ok only closes the dialog.
            TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
            dialog.show();
            dialog.setButtonsClickListener(view -> {
                switch (view.getId()) {
                    case R.id.dialog_delete:
                        ProjectDraftXManager.getInstance().delProjectDraft(draft);
                        adapter.removeDraft(draft);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_ok:
                        dialog.dismiss();
                        break;
                }
            });
        }

        @Override
        public void updateDeleteBtnStatus(boolean hasChecked) {
            // A true value puts the delete button in its dimmed, listener-free state, and false
            // enables it.
            if (hasChecked) {
                bottomDelInitStatus();
            } else {
                bottomDelChangeStatus();
            }
        }

        @Override
        public void updateSelectStatus(boolean isAll) {
            // Lets the adapter keep the select-all icon in sync when rows are checked one by one.
            home_fg_works_bottom_select_all_img.setSelected(isAll);
        }

        public void onClickPlayVideo(VideoItemInfo draft) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                File file = new File(draft.getPath());
                // A content URI under the app's FileProvider authority lets the external player
                // read the file through the granted read permission. Below API 23 a plain file URI
                // replaces it.
                Uri uri = FileProvider.getUriForFile( getContext(),"biz.renvania.videoeditor.maker.picslide.fileprovider",file);
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt < 23) {
                    uri = Uri.fromFile(file);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void delDraft(View view) {
        List list = homeDraftAdapter.getSelectedDrafts();
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(getActivity());
        dialog.show();
        dialog.setButtonsClickListener(v -> {
            switch (v.getId()) {
                case R.id.dialog_ok:
                    // On confirm, each selected draft is deleted from the manager and removed from
                    // the adapter. This is followed by one full list refresh and a reset of the
                    // bottom bar.
                    for (int i = 0; i < list.size(); i++) {
                        ProjectDraftX draft = (ProjectDraftX) list.get(i);
                        ProjectDraftXManager.getInstance().delProjectDraft(draft);
                        homeDraftAdapter.removeDraft(draft);
                    }
                    homeDraftAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    bottomDelInitStatus();
                    break;
                case R.id.dialog_cancel:
                    dialog.dismiss();
                    break;
            }
        });
    }

    private void bottomDelChangeStatus() {
        // Enabled look: full opacity plus a click listener wired to delDraft.
        home_fg_works_bottom_select_del.setBackgroundColor(Color.parseColor("#FF2E5E"));
        home_fg_works_bottom_select_del_img.setAlpha(1.0f);
        home_fg_works_bottom_select_del_tv.setAlpha(1.0f);
        home_fg_works_bottom_select_del.setOnClickListener(view -> {
            delDraft(view);
        });
    }

    private void bottomDelInitStatus() {
        // Dimmed look at half opacity. Removing the listener makes taps on delete do nothing, and
        // select-all is cleared as well.
        home_fg_works_bottom_select_del.setBackgroundColor(Color.parseColor("#2D3133"));
        home_fg_works_bottom_select_del_img.setAlpha(0.5f);
        home_fg_works_bottom_select_del_tv.setAlpha(0.5f);
        home_fg_works_bottom_select_del.setOnClickListener(null);
        home_fg_works_bottom_select_all_img.setSelected(false);
    }

    private void runLayoutAnimation() {
        // Reloaded on each refresh so the rows replay the bottom-in entrance animation.
        controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation_from_bottom);
        home_fg_rv.setLayoutAnimation(controller);
        home_fg_rv.scheduleLayoutAnimation();
    }

    /**
     * Scrolls the list so that position ends up a fixed offset below the top; firstItem and
     * lastItem are the adapter positions of the first and last attached children. A target above
     * them is scrolled to directly. A visible target is scrolled by its top minus 88dp and 16dp: a
     * child top of 500px at density 2 scrolls by 500 - 176 - 32 = 292px. A target below them is
     * first scrolled into view, then aligned by a second call once scrolling goes idle.
     */
    public void smoothMoveToPosition(int position) {
        if (home_fg_rv == null) return;
        int firstItem = home_fg_rv.getChildLayoutPosition(home_fg_rv.getChildAt(0));
        int lastItem = home_fg_rv.getChildLayoutPosition(home_fg_rv.getChildAt(home_fg_rv.getChildCount() - 1));
        if (position < firstItem) {
            home_fg_rv.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < home_fg_rv.getChildCount()) {
                int top = home_fg_rv.getChildAt(movePosition).getTop();
                home_fg_rv.smoothScrollBy(0, top - DensityUtil.dpToPx(mContext, 88f) - DensityUtil.dpToPx(mContext, 16f));
            }
        } else {
            home_fg_rv.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
        // The listener acts only while mShouldScroll is set, and clears it before the second call
        // so the alignment runs once.
        home_fg_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mShouldScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mShouldScroll = false;
                    smoothMoveToPosition(mToPosition);
                }
            }
        });
    }


    /**
     * 视频和草稿文件的更新
     */
    public void updateDraftAndStudios() {
        // Draft scanning and loading run off the main thread; only the list and view updates are
        // posted back through the handler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                ProjectDraftXManager draftXManager = ProjectDraftXManager.getInstance();
                draftXManager.searchNativeDrafts();
                final List<ProjectDraftX> draftList = new ArrayList<>();
                // Drafts are read by index. One that throws is logged and left out, so the list
                // can end up shorter than getCount.
                for (int i = 0; i < draftXManager.getCount(); i++) {
                    try {
                        ProjectDraftX draft = draftXManager.getDraft(i);
                        draftList.add(draft);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(() -> {
                    if (drafts != null) {
                        // The list is cleared and refilled in place, because the rename callbacks
                        // look drafts up in this same object and it is passed to the adapter again
                        // just after.
                        drafts.clear();
                        drafts.addAll(draftList);
                    }
                    // An empty result shows the no-drafts placeholder instead of the list.
                    if (drafts.size() > 0) {
                        home_fg_works_no_drafts.setVisibility(View.GONE);
                    } else {
                        home_fg_works_no_drafts.setVisibility(View.VISIBLE);
                    }
                    homeDraftAdapter.refresh(drafts);
                    runLayoutAnimation();
                    home_fg_wave.starAnim();
                });
            }
        };
        thread.start();

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker request codes share this path. A non-OK result shows an access-denied toast
        // and copies nothing.
        if (requestCode == HOME_OPEN_DOWNLOADS || requestCode == HOME_OPEN_VLOGU){
            if (resultCode == Activity.RESULT_OK){
                if (data != null) {
                    Uri uri = data.getData();
                    // Only the read and write grant bits of the returned intent are kept for
                    // takePersistableUriPermission. Holding the grant persistently lets the tree
                    // be read again later without the picker.
                    int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.getContentResolver().takePersistableUriPermission(uri,takeFlags);
                    // crop is true only for HOME_OPEN_VLOGU, which also makes the copy write
                    // backup files.
                    runCropDraft(uri,requestCode == HOME_OPEN_VLOGU);
                }
            }else{
                Toast.makeText(activity, R.string.access_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts a draft restore. It first tries a tree URI for the folderName folder inside Download
     * on primary storage; if that tree lists any entries, it restores from it at once without
     * backups. Otherwise it offers a dialog whose downloads option launches the system folder
     * picker. The picker opens at the storage-root app folder when that folder's .drafts exists,
     * and at Download/folderName otherwise.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void openDirectory() {
        String restoreFolder = "content://com.android.externalstorage.documents/tree/primary%3ADownload%2F"+AppContextHolder.folderName;
        Uri restoreUri = Uri.parse(restoreFolder);
        // A count of zero falls through to the picker dialog.
        int count = DocumentFile.fromTreeUri(getContext(),restoreUri).listFiles().length;
        if (count != 0){
            runCropDraft(restoreUri,false);
            return;
        }
        FourOptionDialog dialog = new FourOptionDialog(getContext());
        dialog.show();
        dialog.setFramesClickListener(v -> {
            switch (v.getId()){
                case R.id.dialog_downloads:
                    File mExternalStorageDirectory = Environment.getExternalStorageDirectory();
                    // Whether this folder exists picks both the picker's starting folder and the
                    // request code, and so whether backups are written.
                    File vlogu = new File(mExternalStorageDirectory.getAbsoluteFile()+"/"+AppContextHolder.folderName+"/.drafts");
                    boolean isExist = vlogu.exists();
                    StorageManager sm;
                    sm = (StorageManager) getContext().getSystemService(StorageManager.class);
                    Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                    // The picker's default initial URI is rewritten from a root URI to a document
                    // URI inside the wanted folder. The /root/ segment becomes /document/, and %3A
                    // plus the encoded folder path is appended, for example Download%2F followed
                    // by folderName when .drafts is absent.
                    Uri uri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
                    String scheme = uri.toString();
                    String dir = isExist ? AppContextHolder.folderName : "Download%2F" + AppContextHolder.folderName;
                    scheme = scheme.replace("/root/", "/document/");
                    scheme += "%3A" + dir;
                    uri = Uri.parse(scheme);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (isExist){
                        startActivityForResult(intent, HOME_OPEN_VLOGU);
                    }else{
                        startActivityForResult(intent, HOME_OPEN_DOWNLOADS);
                    }
                    break;
            }
            // Any click on the dialog's frames closes it, including options that start nothing.
            dialog.dismiss();
        });
    }

    /**
     * Copies the whole source via a channel transfer. The output is created if missing and
     * truncated if present. The descriptor and streams are closed whether or not an exception
     * occurs.
     */
    private void copyFile (Uri inputUri,File outputFile) throws Exception{
        try (ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(inputUri, "r")) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            try (FileInputStream in = new FileInputStream(fileDescriptor)) {
                if(!outputFile.exists()){
                    outputFile.createNewFile();
                }
                try (FileOutputStream out = new FileOutputStream(outputFile)) {

                    FileChannel inChannel = in.getChannel();
                    FileChannel outChannel = out.getChannel();
                    long size = inChannel.size();
                    inChannel.transferTo(0, size, outChannel);
                }
            }
        }
    }

    /**
     * Copies every file of each draft folder in the picked tree's .drafts into the app's draft
     * folder, skipping files already present there. With crop set, it also copies each file into
     * the draft backup folder, overwriting. Returns -1 when the tree is null or not named
     * folderName; -2 when .drafts is missing or empty or no new file was copied; and 1 otherwise.
     * With two folders of three files and one already present, successCount ends at 5 and the
     * result is 1; repeating the restore counts 0 and returns -2.
     */
    private int cropDraftToInternalStorage(DocumentFile path,boolean crop) {
        if (path == null||!AppContextHolder.folderName.equals(path.getName())){
            return -1;
        }
        int successCount = 0;
        DocumentFile[] topFiles = path.listFiles();
        if (topFiles.length==0){
            return -2;
        }
        DocumentFile drafts = null;
        for (DocumentFile file : topFiles) {
            if (file!=null&&".drafts".equals(file.getName())){
                drafts = file;
                break;
            }
        }
        if (drafts==null){
            return -2;
        }
        DocumentFile[] dirs = drafts.listFiles();
        if (dirs.length==0){
            return -2;
        }
        for (DocumentFile dir : dirs) {
            if (dir==null) continue;
            // Each draft folder keeps its name under both the draft and backup folders. mkdir
            // creates only that last level, so the parent folders from ProjectDraftXManager have
            // to exist.
            String dirPath = ProjectDraftXManager.getInstance().getDraftFolder()+"/"+dir.getName();
            String backupDirPath = ProjectDraftXManager.getInstance().getDraftBackupFolder()+"/"+dir.getName();
            File createDir = new File(dirPath);
            if (!createDir.exists()) createDir.mkdir();
            if (crop){
                File createBackupDir = new File(backupDirPath);
                if (!createBackupDir.exists()) createBackupDir.mkdir();
            }
            DocumentFile[] files = dir.listFiles();
            for (DocumentFile file : files) {
                if (file==null) continue;
                String filePath = dirPath+"/"+file.getName();
                String backupFilePath = backupDirPath+"/"+file.getName();
                try {
                    File compareFile = new File(filePath);
                    // Existing files in the draft folder are never overwritten, so repeated
                    // restores skip what is already there.
                    if (!compareFile.exists()) {
                        copyFile(file.getUri(),new File(filePath));
                        successCount++;
                    }
                    // When crop is set, backups are written for every file, even ones skipped
                    // above. A failed copy only skips that file.
                    if (crop){
                        copyFile(file.getUri(),new File(backupFilePath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (successCount==0){
            return -2;
        }else{
            return 1;
        }
    }

    /**
     * Shows the progress dialog and resolves the tree on the calling thread, then runs the copy on
     * a new thread. Back on the handler it shows the toast for -2, -1 or 1, reloads the list only
     * on 1, and always dismisses the progress dialog.
     */
    private void runCropDraft(Uri inputUri, boolean crop) {
        activity.showProcessDialog();
        DocumentFile documentFile = DocumentFile.fromTreeUri(activity, inputUri);

        new Thread(() -> {
            int result = cropDraftToInternalStorage(documentFile,crop);
            handler.post(() -> {
                if (result == -2) {
                    Toast.makeText(activity, R.string.vloggu_restore_err, Toast.LENGTH_LONG).show();
                } else if (result == -1) {
                    Toast.makeText(activity, R.string.vloggu_restore_fail, Toast.LENGTH_LONG).show();
                } else if (result == 1) {
                    Toast.makeText(activity, R.string.vloggu_restore_sus, Toast.LENGTH_LONG).show();
                    updateDraftAndStudios();
                }
                activity.dismissProcessDialog();
            });
        }).start();
    }

    /**
     * Writes the new name to the draft when the rename field is not empty, then redraws the whole
     * list. An empty field leaves the name unchanged, and the method returns true either way.
     */
    @Override
    public boolean onDialogPositiveClick(DialogFragment dialog, ProjectDraftX project) {
        RenameDialogFragment fragment = (RenameDialogFragment) dialog;
        int index = drafts.indexOf(project);
        if (index != -1)
            drafts.set(index, project);
        if (!TextUtils.isEmpty(fragment.dialog_rename_etv.getText()))
            project.writeDraftName(fragment.dialog_rename_etv.getText().toString());
        homeDraftAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Same rename handling for an untyped resource. Anything other than a ProjectDraftX is
     * ignored, and true is still returned.
     */
    @Override
    public boolean onDialogPositiveClick(DialogFragment dialog, Object resource) {
        RenameDialogFragment fragment = (RenameDialogFragment) dialog;
        if (resource instanceof ProjectDraftX) {
            ProjectDraftX project = (ProjectDraftX) resource;
            int index = drafts.indexOf(project);
            if (index != -1)
                drafts.set(index, project);
            if (!TextUtils.isEmpty(fragment.dialog_rename_etv.getText()))
                project.writeDraftName(fragment.dialog_rename_etv.getText().toString());
            homeDraftAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /** 获取文件的最后编辑时间 **/
    private String getFileLastModifiedTime(File f) {
        Calendar cal = Calendar.getInstance();
        long time = f.lastModified();
        cal.setTimeInMillis(time);
        // Month, day and 24-hour time, two digits each, in US locale and the device's default time
        // zone. A missing file has lastModified 0, so it yields the epoch instant in that zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
        return formatter.format(cal.getTime());
    }

    /**
     * Opens the rename dialog for a draft with content as the prefilled text. This fragment
     * becomes the listener, so a confirm lands in onDialogPositiveClick.
     */
    public void showRenameDialog(ProjectDraftX resource, String content) {
        RenameDialogFragment dialog = new RenameDialogFragment(resource, content);
        dialog.show(activity.getSupportFragmentManager(), "RenameDialogFragment");
        dialog.setRenameDialogListener(this);
    }

    /**
     * Asks the media scanner, through a broadcast, to index the file at filePath so media apps can
     * list it.
     */
    public void scanFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri data = Uri.fromFile(new File(filePath));
        scanIntent.setData(data);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Picks the prefilled text by type: a draft's real name, a VideoItemInfo file's last-modified
     * time, or null for any other object.
     */
    public void showRenameDialog(Object resource) {

        String content = null;
        if (resource instanceof ProjectDraftX)
            content = ((ProjectDraftX) resource).getRealDraftName();
        else if (resource instanceof VideoItemInfo) {
            File file = new File(((VideoItemInfo) resource).getPath());
            content = getFileLastModifiedTime(file);
        }
        RenameDialogFragment dialog = new RenameDialogFragment(resource, content);
        dialog.show(activity.getSupportFragmentManager(), "RenameDialogFragment");
        dialog.setRenameDialogListener(this);
    }

    /**
     * The three-argument callback does nothing and reports false.
     */
    @Override
    public boolean onDialogPositiveClick(DialogFragment dialogFragment, Object type, Object project) {
        return false;
    }
}
