package com.fentalix.mediafilemanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.adapter.MediaFolderAdapter;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;
import com.fentalix.mediafilemanage.dialog.VideoSizeDialog;
import com.fentalix.mediafilemanage.framgent.LazyLoadFragment;
import com.fentalix.mediafilemanage.framgent.MaterialListFragment;
import com.fentalix.mediafilemanage.framgent.MediaListFragment;
import com.fentalix.mediafilemanage.resource.TextureColorManager;
import com.fentalix.mediafilemanage.resource.TextureManager;
import com.fentalix.mediafilemanage.resource.TransitionManager;
import com.fentalix.mediafilemanage.utils.MediaInfoProvider;
import com.fentalix.mediafilemanage.utils.XClickUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

/**
 * The media picker. The home screen starts it with the extras "gallery_type_key" (int, 18 for a
 * new project) and "gallery_next_activity" (the Class to open with the picked media); the editor
 * starts it with "gallery_type_key" 19 to add clips, and then gets the picks back as its result.
 * Photo and video tabs show MediaListFragment grids of one folder (all folders at first), the
 * folder switcher changes it, a tap picks or unpicks a cell, a long press previews it, and the
 * tray below shows the picks in order. The material tab shows MaterialListFragment, whose folder
 * switcher chooses among its stock clips, colours and textures; its cells download first. The
 * picks live in SelectMediaAdapter.videoManageSelect; Next hands them on, also as the
 * "media_paths" extra.
 */
public class VideoManageActivity extends FragmentActivityTemplate implements MediaListFragment.MediaListFragmentListener {

    public static final String GALLERY_TYPE_KEY = "gallery_type_key";
    public static final String GALLERY_NEXT_ACTIVITY = "gallery_next_activity";
    public static final String PROJECT_SELECT_PATH = "project_select_path";
    public static final String MEDIA_PATHS = "media_paths";
    public static final String VIDEO_SCALE = "video_scale";

    /** A new project: the aspect ratio is asked before the editor opens. */
    public static final int TYPE_NEW_PROJECT = 18;
    /** Clips added to the open project: the picks go back to the editor as the result. */
    public static final int TYPE_ADD_CLIP = 19;

    private int galleryType;
    private Class<?> nextActivity;
    private ArrayList<String> projectSelectPath;

    private MediaListFragment photoFragment;
    private MediaListFragment videoFragment;
    private MaterialListFragment materialFragment;
    private boolean isVideoTab;
    private boolean isMaterialTab;
    /** The material page's list shown, by its name in the folder switcher. */
    private String materialGroup;

    private TextView tvFolderTitle;
    private TextView tvTabPhoto;
    private TextView tvTabVideo;
    private TextView tvTabMaterial;
    private RecyclerView folderList;
    private MediaFolderAdapter folderAdapter;
    private RecyclerView selectTray;
    private SelectMediaAdapter selectAdapter;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_manage);
        if (MediaFileConfig.context == null) {
            MediaFileConfig.context = getApplicationContext();
        }

        Intent intent = getIntent();
        galleryType = intent.getIntExtra(GALLERY_TYPE_KEY, TYPE_NEW_PROJECT);
        nextActivity = (Class<?>) intent.getSerializableExtra(GALLERY_NEXT_ACTIVITY);
        projectSelectPath = intent.getStringArrayListExtra(PROJECT_SELECT_PATH);

        // Every visit to the picker starts with nothing picked.
        SelectMediaAdapter.videoManageSelect.clear();
        MediaFolderAdapter.vSelectPosition = 0;
        MediaFolderAdapter.aSelectPosition = 0;

        tvFolderTitle = findViewById(R.id.vm_folder_title);
        tvTabPhoto = findViewById(R.id.vm_tab_photo);
        tvTabVideo = findViewById(R.id.vm_tab_video);
        tvTabMaterial = findViewById(R.id.vm_tab_material);
        folderList = findViewById(R.id.vm_folder_list);
        selectTray = findViewById(R.id.vm_select_tray);

        selectAdapter = new SelectMediaAdapter(this);
        selectTray.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectTray.setAdapter(selectAdapter);

        folderAdapter = new MediaFolderAdapter(this, new ArrayList<MediaFolderBean>(), false);
        folderAdapter.setOnMediaFolderListener(new MediaFolderAdapter.OnMediaFolderListener() {
            @Override
            public void onItemClick(View view, MediaFolderBean folder) {
                folderList.setVisibility(View.GONE);
                tvFolderTitle.setText(folder.getName());
                currentFragment().requestMediaFile(folder);
            }
        });
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(folderAdapter);

        photoFragment = MediaListFragment.newInstance(false, projectSelectPath, this);
        videoFragment = MediaListFragment.newInstance(true, projectSelectPath, this);
        materialFragment = MaterialListFragment.newInstance(projectSelectPath, this);
        materialGroup = getString(R.string.transitions);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.vm_fragment_container, photoFragment, "photo")
                .add(R.id.vm_fragment_container, videoFragment, "video")
                .add(R.id.vm_fragment_container, materialFragment, "material")
                .hide(videoFragment)
                .hide(materialFragment)
                .commitNow();

        findViewById(R.id.vm_back).setOnClickListener(v -> finish());
        tvTabPhoto.setOnClickListener(v -> showTab(false, false));
        tvTabVideo.setOnClickListener(v -> showTab(true, false));
        tvTabMaterial.setOnClickListener(v -> showTab(false, true));
        tvFolderTitle.setOnClickListener(v -> toggleFolderList());
        findViewById(R.id.vm_next).setOnClickListener(v -> {
            if (XClickUtil.isFastDoubleClick(v)) {
                return;
            }
            onNext();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the preview: it may have picked or unpicked (with copies of the items).
        syncSelection();
    }

    private LazyLoadFragment currentFragment() {
        return isMaterialTab ? materialFragment : isVideoTab ? videoFragment : photoFragment;
    }

    private void showTab(boolean video, boolean material) {
        if (video == isVideoTab && material == isMaterialTab) {
            return;
        }
        LazyLoadFragment shown = currentFragment();
        isVideoTab = video;
        isMaterialTab = material;
        folderList.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(shown).show(currentFragment()).commitNow();
        tvTabVideo.setTextColor(getResources().getColor(video ? R.color.gallery_text : R.color.gallery_text_dim));
        tvTabPhoto.setTextColor(getResources().getColor(video || material ? R.color.gallery_text_dim : R.color.gallery_text));
        tvTabMaterial.setTextColor(getResources().getColor(material ? R.color.gallery_text : R.color.gallery_text_dim));
        MediaFolderBean folder = video ? videoFragment.selectFolder : photoFragment.selectFolder;
        tvFolderTitle.setText(material ? materialGroup : folder == null || TextUtils.isEmpty(folder.getPath()) ? getString(R.string.gallery_all_media) : folder.getName());
    }

    /**
     * Opens the folder list of the current tab: "all" first, then the folders holding that kind,
     * read off the main thread; on the material tab its three groups.
     */
    private void toggleFolderList() {
        if (folderList.getVisibility() == View.VISIBLE) {
            folderList.setVisibility(View.GONE);
            return;
        }
        final boolean video = isVideoTab;
        final boolean material = isMaterialTab;
        final Context context = getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                final List<MediaFolderBean> folders = material ? materialGroups() : MediaInfoProvider.getFolderList(video);
                MediaFolderBean all = new MediaFolderBean(null, context.getString(R.string.gallery_all_media));
                for (MediaFolderBean folder : folders) {
                    all.setImageNumber(all.getImageNumber() + folder.getImageNumber());
                    all.setVideoNumber(all.getVideoNumber() + folder.getVideoNumber());
                }
                if (!material) {
                    folders.add(0, all);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || video != isVideoTab || material != isMaterialTab) {
                            return;
                        }
                        folderAdapter = new MediaFolderAdapter(VideoManageActivity.this, folders, video);
                        folderAdapter.setOnMediaFolderListener(new MediaFolderAdapter.OnMediaFolderListener() {
                            @Override
                            public void onItemClick(View view, MediaFolderBean folder) {
                                folderList.setVisibility(View.GONE);
                                tvFolderTitle.setText(folder.getName());
                                currentFragment().requestMediaFile(folder);
                                if (material) {
                                    materialGroup = folder.getName();
                                }
                            }
                        });
                        if (!video) {
                            // The photo and material lists share the adapter's photo row: each marks its own.
                            MediaFolderBean shown = photoFragment.selectFolder;
                            folderAdapter.selectFolder(material ? materialGroup : shown == null ? null : shown.getPath());
                        }
                        folderList.setAdapter(folderAdapter);
                        folderList.setVisibility(View.VISIBLE);
                    }
                });
            }
        }.start();
    }

    /** The material page's three lists, named as its requestMediaFile tells them apart. */
    private List<MediaFolderBean> materialGroups() {
        List<MediaFolderBean> groups = new ArrayList<>();
        int[] names = {R.string.transitions, R.string.color, R.string.textures};
        int[] counts = {TransitionManager.getInstance(MediaFileConfig.context).getCount(),
                TextureColorManager.getInstance(MediaFileConfig.context).getCount(),
                TextureManager.getInstance(MediaFileConfig.context).getCount()};
        for (int i = 0; i < names.length; i++) {
            MediaFolderBean group = new MediaFolderBean(getString(names[i]), getString(names[i]));
            group.setImageNumber(counts[i]);
            groups.add(group);
        }
        return groups;
    }

    private boolean isPicked(MediaItemInfoHolder item) {
        return SelectMediaAdapter.videoManageSelect.contains(item);
    }

    private boolean pick(MediaItemInfoHolder item) {
        if (SelectMediaAdapter.videoManageSelect.size() >= MediaFileConfig.MAX_SELECT_NUMBER) {
            Toast.makeText(this, getString(R.string.gallery_select_max, MediaFileConfig.MAX_SELECT_NUMBER), Toast.LENGTH_SHORT).show();
            return false;
        }
        selectAdapter.addMediaItemInfo(item);
        selectTray.scrollToPosition(selectAdapter.getItemCount() - 1);
        return true;
    }

    /** After a change: cells show their new numbers and header states, in every tab. */
    private void refreshCells(LazyLoadFragment fragment, int position) {
        fragment.notifyItemChanged(position);
        fragment.refreshSelectAll(position);
        photoFragment.notifyAllSelectItemChanged();
        videoFragment.notifyAllSelectItemChanged();
        materialFragment.notifyAllSelectItemChanged();
    }

    @Override
    public void onItemClick(View v, MediaItemInfoHolder item, int position) {
        if (isPicked(item)) {
            selectAdapter.removeMediaItemInfo(item, false);
            item.setSelect(false);
        } else if (!pick(item)) {
            return;
        }
        refreshCells(currentFragment(), position);
    }

    /**
     * Tapping a group's header picks the whole group, or unpicks it when all of it is picked.
     */
    @Override
    public void onHeadItemClick(int position) {
        LazyLoadFragment fragment = currentFragment();
        List<MediaItemInfoHolder> list = shownList();
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        String key = groupKey(list.get(position));
        boolean allPicked = fragment.isSelectAll(position);
        for (int i = 0; i < list.size(); i++) {
            MediaItemInfoHolder item = list.get(i);
            if (!TextUtils.equals(key, groupKey(item))) {
                continue;
            }
            if (allPicked) {
                selectAdapter.removeMediaItemInfo(item, false);
                item.setSelect(false);
            } else if (!isPicked(item) && !pick(item)) {
                break;
            }
            fragment.notifyItemChanged(i);
        }
        refreshCells(fragment, position);
    }

    /** The list that the shown page's positions count in: the material page shows one of its three. */
    private List<MediaItemInfoHolder> shownList() {
        return isMaterialTab ? materialFragment.getCurrentMediaList() : currentFragment().getMediaBeanList();
    }

    private static String groupKey(MediaItemInfoHolder item) {
        return MediaFileConfig.SHOW_RESOURCE_BY_MONTH ? item.getMonth() : item.getDate();
    }

    /**
     * Previews the pressed cell with its whole list: the list and the cells' places go to the
     * preview through the "Tag" preferences, which it reads and removes.
     */
    @Override
    public void onItemLongClick(View v, int position) {
        LazyLoadFragment fragment = currentFragment();
        Gson gson = new Gson();
        getSharedPreferences("Tag", MODE_PRIVATE).edit()
                .putString("item_view_locations_key", gson.toJson(fragment.getItemViewLocation()))
                .putString("item_view_data_key", gson.toJson(shownList()))
                .commit();
        Intent intent = new Intent(this, PreviewAty.class);
        intent.putExtra("position", position);
        intent.putExtra("viewWidth", v.getWidth());
        startActivity(intent);
    }

    /**
     * The preview adds and removes copies (equal by path): they are swapped for the listed items,
     * and cells and tray are redrawn.
     */
    private void syncSelection() {
        List<MediaItemInfoHolder> select = SelectMediaAdapter.videoManageSelect;
        for (int i = 0; i < select.size(); i++) {
            MediaItemInfoHolder original = findListed(select.get(i));
            if (original != null && original != select.get(i)) {
                original.setSelect(true);
                select.set(i, original);
            }
        }
        photoFragment.refreshSelectData();
        videoFragment.refreshSelectData();
        materialFragment.notifyAllSelectItemChanged();
        selectAdapter.notifyDataSetChanged();
    }

    private MediaItemInfoHolder findListed(MediaItemInfoHolder item) {
        for (MediaListFragment fragment : new MediaListFragment[]{photoFragment, videoFragment}) {
            List<MediaItemInfoHolder> list = fragment.getMediaBeanList();
            if (list == null) {
                continue;
            }
            int index = list.indexOf(item);
            if (index >= 0) {
                return list.get(index);
            }
        }
        return null;
    }

    private void onNext() {
        if (SelectMediaAdapter.videoManageSelect.isEmpty()) {
            Toast.makeText(this, R.string.gallery_select_first, Toast.LENGTH_SHORT).show();
            return;
        }
        if (galleryType == TYPE_NEW_PROJECT) {
            final VideoSizeDialog dialog = new VideoSizeDialog(this, biz.renvania.videoeditor.maker.picslide.R.style.dialog, false);
            dialog.show();
            dialog.setOnConfirmClikListener(v -> {
                dialog.dismiss();
                goNext(dialog.getSelect());
            });
        } else {
            goNext(null);
        }
    }

    private void goNext(String videoScale) {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItemInfoHolder item : SelectMediaAdapter.videoManageSelect) {
            paths.add(item.getPath());
        }
        if (galleryType == TYPE_ADD_CLIP || nextActivity == null) {
            Intent data = new Intent();
            data.putStringArrayListExtra(MEDIA_PATHS, paths);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        Intent intent = new Intent(this, nextActivity);
        intent.putExtra(GALLERY_TYPE_KEY, galleryType);
        intent.putStringArrayListExtra(MEDIA_PATHS, paths);
        if (videoScale != null) {
            intent.putExtra(VIDEO_SCALE, videoScale);
        }
        startActivity(intent);
        finish();
    }
}
