package biz.renvania.videoeditor.maker.picslide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.ffplayerlibx.view.MaterialRenderer2;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.sysadslib.lib.MaxAdManger;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.materials.MixerMaterial;
import biz.renvania.videoeditor.maker.picslide.materials.VideoLayerWrapper;
import biz.renvania.videoeditor.maker.picslide.materials.VideoTextureMaterial;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXManager;
import biz.renvania.videoeditor.maker.picslide.view.PicSlideTracksView;
import biz.renvania.videoeditor.maker.picslide.view.VideoPlayViewX;
import biz.renvania.videoeditor.maker.picslide.widgets.AddAudioView;
import biz.renvania.videoeditor.maker.picslide.widgets.AudioOperateView;
import biz.renvania.videoeditor.maker.picslide.widgets.EffectView;
import biz.renvania.videoeditor.maker.picslide.widgets.PartOperateView;
import biz.renvania.videoeditor.maker.picslide.widgets.RatioBgAdjustView;
import biz.renvania.videoeditor.maker.picslide.widgets.SimpleOperateView;
import biz.renvania.videoeditor.maker.picslide.widgets.StickerSelectView;
import biz.renvania.videoeditor.maker.picslide.widgets.TransitionsView;
import biz.renvania.videoeditor.maker.picslide.widgets.VideoBottomView;
import biz.renvania.videoeditor.maker.picslide.widgets.VideoControlView;
import biz.renvania.videoeditor.maker.picslide.widgets.VideoExportView;
import biz.renvania.videoeditor.maker.picslide.widgets.VideoMiddleOperationView;
import biz.renvania.videoeditor.maker.picslide.widgets.VideoOperateView;
import biz.renvania.videoeditor.maker.picslide.widgets.text.TextInputView;
import biz.renvania.videoeditor.maker.picslide.widgets.text.TextOperateView;
import biz.renvania.videoeditor.maker.picslide.widgets.text.TextStyleApplier;

import com.fentalix.mediafilemanage.VideoManageActivity;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

/**
 * The editor. It builds the project from the gallery's picks, or opens a draft ("project_type_key"
 * = 4), and joins the preview, the timeline, the middle bar and the bottom menu. Selecting a
 * material on the preview or on the timeline selects it on both and opens its panel in the panel
 * box; each kind of panel opens in its own open...Panel method.
 */
public class VideoActivityX extends FragmentActivityTemplate implements PicSlideTracksView.PicoShowTracksListener {

    /** True while the preview's surface runs; the home screens ignore taps then. */
    public static volatile boolean playSurfaceRun;

    public static final String PROJECT_TYPE_KEY = "project_type_key";
    /** The type that opens the draft in ProjectDraftXHolder. */
    public static final int PROJECT_TYPE_DRAFT = 4;

    /** Ad units of the rewarded videos (watermark, materials) and of the reserve interstitial. */
    public static String REWARDED_WATERMARK_ID = "editor-rewarded-watermark";
    public static String REWARDED_MATERIAL_ID = "editor-rewarded-material";
    public static String RESERVE_INTERSTITIAL_ID = "editor-reserve-interstitial";

    private MyProjectX project;
    private VideoPlayViewX playView;
    private PicSlideTracksView tracksView;
    private VideoMiddleOperationView middleView;
    private VideoControlView controlView;
    private VideoBottomView bottomView;
    private FrameLayout panelBox;

    private boolean releaseSurface;
    private boolean cutEnable = true;
    private boolean unselecting;
    private MaterialPart selectedPart;
    /** The material whose panel the panel box shows, or null. */
    private MaterialPart panelPart;
    private StickerSelectView stickerView;
    private VideoOperateView clipToolbar;
    private AddAudioView addAudioView;
    private TextOperateView textToolbar;
    private RatioBgAdjustView ratioBgView;
    private TransitionsView transitionsView;
    private EffectView effectView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_x);
        playView = findViewById(R.id.editor_play_view);
        controlView = findViewById(R.id.editor_control_view);
        middleView = findViewById(R.id.editor_middle_view);
        bottomView = findViewById(R.id.editor_bottom_view);
        panelBox = findViewById(R.id.editor_panel_box);
        tracksView = new PicSlideTracksView(this);
        ((FrameLayout) findViewById(R.id.editor_tracks_box)).addView(tracksView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The rewarded ads the watermark and the locked materials use; VideoPlayViewX loads the
        // watermark only once this holder exists.
        RewardedHandler.CreateAD(this, REWARDED_WATERMARK_ID, REWARDED_MATERIAL_ID, RESERVE_INTERSTITIAL_ID);
        RewardedHandler.getInstance(this).loadRewardedAD();

        project = new MyProjectX();
        ProjectDraftX openDraft = getIntent().getIntExtra(PROJECT_TYPE_KEY, 0) == PROJECT_TYPE_DRAFT
                ? ProjectDraftXHolder.GetProjectDraft() : null;
        if (openDraft != null) {
            ProjectXMeo memento = openDraft.getNowMemento();
            if (memento != null) {
                project.restoreFromMemento(memento);
            }
        } else {
            ProjectDraftX draft = ProjectDraftX.CreateDraft();
            ProjectDraftXManager.getInstance().addProjectDraft(draft);
            ProjectDraftXHolder.SetProjectDraft(draft);
            addClips(SelectMediaAdapter.videoManageSelect);
            applyVideoScale(getIntent().getStringExtra("video_scale"));
        }
        project.setDraftOperateListener(() -> middleView.refreshDraftState());

        playView.setRendererListener(new MaterialRenderer2.RendererListener() {
            @Override
            public void onSurfaceCreated() {
                playSurfaceRun = true;
            }

            @Override
            public void onSurfaceDestroyed() {
                playSurfaceRun = false;
            }
        });
        playView.setPanelChangeListener(this::onPanelChange);
        playView.setVideoPlayListener(this::onPlayTimeUpdate);
        playView.initialize(project, this);

        // The tracks listen before iniTracks, which only posts MATERIAL_CHANGE for them.
        project.addProjectEventListener(tracksView);
        project.addProjectEventListener((p, event) -> {
            if (event == ProjectX.ProjectEvent.MATERIAL_CHANGE
                    || event == ProjectX.ProjectEvent.FINISH_RESTORE_FROM_MEMENTO) {
                runOnUiThread(this::updateTotalTime);
            }
        });
        tracksView.setPlayerTime(playView.getPlayTime());
        tracksView.setPicoShowTracksListener(this);
        tracksView.iniTracks(project);

        middleView.setPlayerViews(project, playView, this);
        middleView.bindEditor(this, project, tracksView);
        middleView.setNavigateListener(this::pause);
        controlView.setOnClickListener(v -> {
            if (middleView.isPlaying()) {
                pause();
            } else {
                play();
            }
        });
        bottomView.setOnClickListener(this::onBottomMenuClick);
        findViewById(R.id.editor_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.editor_export).setOnClickListener(v -> openExportPanel());

        pause();
        updateTotalTime();
        if (openDraft == null) {
            // The new project's first draft: the state undo goes back to.
            project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        }
    }

    /** Puts the picked photos and videos on the video layer, one clip each, in their order. */
    private void addClips(List<MediaItemInfoHolder> picks) {
        project.disableAutoNotifyChange();
        for (MediaItemInfoHolder pick : new ArrayList<>(picks)) {
            if (pick.getPath() == null || !new File(pick.getPath()).exists()) {
                continue;
            }
            // Type 2 is a video, anything else a picture.
            MediaPath.MediaType type = pick.getType() == 2 ? MediaPath.MediaType.VIDEO : MediaPath.MediaType.IMAGE;
            VideoTextureMaterial clip = VideoTextureMaterial.createMaterial(new MediaPath(pick.getPath(), type));
            project.getVideoLayer().addChild(new VideoLayerWrapper(clip));
        }
        project.enableAutoNotifyChange();
    }

    /**
     * The frame the gallery's size dialog chose: a width to height ratio, or "0" for the first
     * clip's own. Without one the project keeps its square frame.
     */
    private void applyVideoScale(@Nullable String videoScale) {
        if (videoScale == null) {
            return;
        }
        float ratio;
        try {
            ratio = Float.parseFloat(videoScale);
        } catch (NumberFormatException e) {
            return;
        }
        if (ratio <= 0 && project.getVideoLayer().getChildSize() > 0) {
            MaterialPart first = project.getVideoLayer().getChild(0);
            ratio = first.getShapeHeight() > 0 ? first.getShapeWidth() / first.getShapeHeight() : 0;
        }
        if (ratio > 0) {
            project.setAspectRatio(ratio);
        }
    }

    public MyProjectX getProject() {
        return project;
    }

    public VideoPlayViewX getPlayView() {
        return playView;
    }

    public PicSlideTracksView getTracksView() {
        return tracksView;
    }

    public FrameLayout getPanelBox() {
        return panelBox;
    }

    public boolean isCutEnable() {
        return cutEnable;
    }

    // ---------------------------------------------------------------- play

    public void play() {
        middleView.play();
    }

    /** Pauses the preview and the timeline and shows the play icon. */
    public void pause() {
        middleView.pause();
    }

    public void stopPlay() {
        pause();
        playView.stop();
    }

    /** Shows the time everywhere and follows the timeline while playing; the end stops play. */
    private void onPlayTimeUpdate(PlayTime playTime) {
        tracksView.setPlayerTime(playTime);
        long time = playTime.getTimestamp();
        middleView.setPlayTime(time);
        controlView.setNowTime(project.msConvertedMin(Math.max(0, time)));
        if (!playTime.isPlaying() && middleView.isPlaying()) {
            pause();
            tracksView.setProgress(time);
        }
    }

    private void updateTotalTime() {
        project.updateTimeFormat();
        controlView.setTotalTime(project.msConvertedMin(Math.max(0, project.getDuration())));
    }

    /** Shows the time on the preview, the timeline and the bars. */
    private void seekTo(long time) {
        playView.seekPlayTime(time);
        tracksView.setProgress(time);
        middleView.setPlayTime(time);
    }

    public boolean showInterstitialAd(MaxAdManger.InsertCloseListener closeListener) {
        MaxAdManger manager = MaxAdManger.getInstance();
        return manager != null && manager.showMaxInter(closeListener);
    }

    /** When set, the preview's surface is given up on pause (export needs it free). */
    public void setReleaseSurface(boolean releaseSurface) {
        this.releaseSurface = releaseSurface;
    }

    // ---------------------------------------------------------------- selection

    /** The touch layer changed panel: a material's panel selects it, the chooser deselects. */
    private void onPanelChange(MaterialPanel panel) {
        if (panel != null && panel.getSelectMaterial() != null) {
            selectMaterial(panel.getSelectMaterial());
        } else if (selectedPart != null) {
            unAllSelectMaterial();
        }
    }

    /** Selects the material on the timeline, the preview and the middle bar, and opens its panel. */
    public void selectMaterial(MaterialPart part) {
        if (part == null) {
            unAllSelectMaterial();
            return;
        }
        if (part == selectedPart && part == panelPart) {
            return;
        }
        selectedPart = part;
        panelPart = part;
        tracksView.selectTracksPart(part);
        playView.selectMaterial(part);
        middleView.setMaterial(part);
        openPanelFor(part);
        panelPart = part;
    }

    public MaterialPart getSelectedMaterial() {
        return selectedPart;
    }

    /** Nothing is selected any more: timeline, preview, middle bar, and the panel box is emptied. */
    public void unAllSelectMaterial() {
        if (unselecting) {
            return;
        }
        unselecting = true;
        boolean wasSelected = selectedPart != null;
        selectedPart = null;
        tracksView.unSelectMaterial();
        if (wasSelected) {
            playView.unSelectMaterial();
        }
        middleView.resetMaterial();
        closePanels();
        unselecting = false;
    }

    private void openPanelFor(MaterialPart part) {
        if (part instanceof TextWrapper) {
            openTextPanel((TextWrapper) part);
        } else if (part.getMainMaterial() instanceof AudioMaterial) {
            openAudioPanel(part);
        } else if (project.isEffectMaterial(part)) {
            openEffectPanel(part);
        } else if (part.getParent() == project.getVideoLayer()) {
            openClipPanel(part);
        } else {
            openMaterialPanel(part);
        }
    }

    // ---------------------------------------------------------------- bottom menu and panels

    private void onBottomMenuClick(View v) {
        pause();
        int id = v.getId();
        if (id == R.id.clip_layout) {
            openStickerPanel();
        } else if (id == R.id.limit) {
            MaterialPart clip = selectedPart != null && selectedPart.getParent() == project.getVideoLayer()
                    ? selectedPart : project.getVideoMaterial(playView.getPlayTime());
            if (clip != null) {
                selectMaterial(clip);
            }
        } else if (id == R.id.advance) {
            openAudioPanel(null);
        } else if (id == R.id.sign_layout) {
            addText();
        } else if (id == R.id.cd_text) {
            openEffectPanel(null);
        } else if (id == R.id.adjust) {
            openRatioPanel();
        } else if (id == R.id.background) {
            openBackgroundPanel();
        }
    }

    /** Clip panel (clips): a clip of the video layer, or a picture-in-picture. */
    public void openClipPanel(MaterialPart part) {
        // The toolbar sits in the panel box; its edit panels open in a layer above it.
        closePanels();
        FrameLayout clipPanels = new FrameLayout(this);
        clipToolbar = new VideoOperateView(this, playView);
        clipToolbar.setPartOperateListener(toolbarListener());
        clipToolbar.setMediaPartEditListener(new VideoOperateView.MediaPartEditListener() {
            @Override
            public void onClickAudioVideoSeparation() {
            }

            @Override
            public void seekTime(long times) {
                seekTo(times);
            }

            @Override
            public void selectPart(MaterialPart materialPart) {
                // The extracted sound, selected once the timeline has made its track.
                tracksView.getDisposeExecutor().execute(() -> runOnUiThread(() -> selectMaterial(materialPart)));
            }

            @Override
            public void updateSelectPart(MaterialPart materialPart) {
                tracksView.selectTracksPart(materialPart);
            }
        });
        panelBox.addView(clipToolbar);
        panelBox.addView(clipPanels);
        clipToolbar.bind(project, part, playView.getPlayTime(), clipPanels);
        changeCutEnable(cutEnable);
    }

    /** Panel of another selected material, e.g. a sticker or an effect (clips: SimpleOperateView). */
    public void openMaterialPanel(MaterialPart part) {
        // A picture-in-picture clip gets the clip toolbar, by the rule of the timeline's PIP row.
        if (part instanceof MixerMaterial || part.getMainMaterial() instanceof TextureMaterial && tracksView.isPIPMaterial(part)) {
            openClipPanel(part);
            return;
        }
        closePanels();
        FrameLayout blendPanels = new FrameLayout(this);
        SimpleOperateView toolbar = new SimpleOperateView(this);
        toolbar.setPartOperateListener(toolbarListener());
        panelBox.addView(toolbar);
        panelBox.addView(blendPanels);
        toolbar.bind(project, part, playView.getPlayTime(), blendPanels);
    }

    /** What the clip and material toolbars ask of the editor. */
    private PartOperateView.PartOperateListener toolbarListener() {
        return new PartOperateView.PartOperateListener() {
            @Override
            public void onBack() {
                unAllSelectMaterial();
            }

            @Override
            public void onVideoPause() {
                pause();
            }

            @Override
            public void selectPart(MaterialPart videoPart) {
                selectMaterial(videoPart);
            }
        };
    }

    /** Text panel (text) for a selected text. */
    public void openTextPanel(TextWrapper part) {
        // The toolbar sits in the panel box; its animation and blend panels open in a layer above
        // it. "Apply to all" copies the text's style to every text.
        closePanels();
        FrameLayout textPanels = new FrameLayout(this);
        textToolbar = new TextOperateView(this);
        textToolbar.setProject(project, textMaterial -> TextStyleApplier.applyToAll(project, textMaterial));
        textToolbar.setPartOperateListener(toolbarListener());
        // At the bottom: an open animation panel makes the box as tall as the screen.
        panelBox.addView(textToolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        panelBox.addView(textPanels);
        textToolbar.bindMaterial(part, false, playView.getPlayTime(), textPanels);
    }

    /** Bottom menu "Text" (R.id.sign_layout): adds a text at the playhead (text). */
    public void addText() {
        // Done puts the typed words at the playhead; the new text is selected once the timeline
        // has made its row (the timeline works on its executor, then on the main thread).
        closePanels();
        TextInputView input = new TextInputView(this);
        input.bind(project, playView.getPlayTime());
        input.setOnTextAddListener(text -> tracksView.getDisposeExecutor().execute(
                () -> runOnUiThread(() -> selectMaterial(text))));
        panelBox.addView(input);
    }

    /** Audio panel (audio): a selected audio, or null from the bottom menu "Music" (R.id.advance) to add one. */
    public void openAudioPanel(@Nullable MaterialPart part) {
        closePanels();
        // The volume panel, the recorder and the sound effects open in this box over the bar.
        FrameLayout audioPanels = new FrameLayout(this);
        if (part != null) {
            AudioOperateView toolbar = new AudioOperateView(this);
            toolbar.setPartOperateListener(toolbarListener());
            panelBox.addView(toolbar);
            toolbar.bindPart(project, part, playView.getPlayTime(), audioPanels);
        } else {
            addAudioView = new AddAudioView(this);
            addAudioView.bind(this, project, playView.getPlayTime(), audioPanels, audioPanels);
            addAudioView.setPartOperateListener(toolbarListener());
            addAudioView.setOnAddAudioListener(new AddAudioView.AudioAddListener() {
                @Override
                public void onPausePlay() {
                    pause();
                }

                @Override
                public void onSelectPart(MaterialPart added) {
                    selectMaterial(added);
                }
            });
            panelBox.addView(addAudioView);
        }
        panelBox.addView(audioPanels);
    }

    /** Bottom menu "Sticker" (R.id.clip_layout): the sticker picker (stickers). */
    public void openStickerPanel() {
        closePanels();
        if (stickerView == null) {
            stickerView = new StickerSelectView(this);
        }
        stickerView.bind(project, playView.getPlayTime(), panelBox);
    }

    /** Effect panel (project): the picker from the bottom menu "Effect" (R.id.cd_text), or a selected effect's toolbar. */
    public void openEffectPanel(@Nullable MaterialPart part) {
        // An effect the open panel just added is selected: the panel stays.
        if (part != null && effectView != null && effectView.getParent() != null) {
            return;
        }
        if (part != null) {
            openMaterialPanel(part);
            return;
        }
        closePanels();
        effectView = new EffectView(this);
        effectView.setListener(new EffectView.PlaybackListener() {
            @Override
            public void play() {
                VideoActivityX.this.play();
            }

            @Override
            public void pause() {
                VideoActivityX.this.pause();
            }

            @Override
            public void back() {
                unAllSelectMaterial();
            }

            @Override
            public void updatePartTime() {
                tracksView.updateMultipleTracks();
            }

            @Override
            public void selectPart(MaterialPart selectPart) {
                selectMaterial(selectPart);
            }
        });
        effectView.bind(project, playView);
        panelBox.addView(effectView);
    }

    /** Bottom menu "Ratio" (R.id.adjust): aspect ratio (project: RatioBgAdjustView). */
    public void openRatioPanel() {
        closePanels();
        ratioBgView = new RatioBgAdjustView(this, playView.getPlayTime(), project, null);
        ratioBgView.setListener(this::closePanels);
        panelBox.addView(ratioBgView);
    }

    /** Bottom menu "Background" (R.id.background) (project: RatioBgAdjustView, background tab). */
    public void openBackgroundPanel() {
        openRatioPanel();
        ratioBgView.findViewById(R.id.tab_background).performClick();
    }

    /** The transition between a clip and the next, tapped on the timeline (project: TransitionsView). */
    public void openTransitionPanel(MaterialPart part) {
        closePanels();
        transitionsView = new TransitionsView(this, part, project);
        transitionsView.setPlayView(playView);
        transitionsView.setOnDoneListener(v -> closePanels());
        panelBox.addView(transitionsView);
    }

    /** The top bar's export button (export: VideoExportView). */
    public void openExportPanel() {
        pause();
        closePanels();
        VideoExportView exportView = new VideoExportView(this, project);
        exportView.setonDismissListener(() -> panelBox.removeView(exportView));
        panelBox.addView(exportView);
    }

    /** The timeline's add button: the gallery, to add clips (gallery). */
    public void openGallery() {
        pause();
        // gallery: start VideoManageActivity for more picks and add them with addClips
        Intent intent = new Intent(this, VideoManageActivity.class);
        intent.putExtra(VideoManageActivity.GALLERY_TYPE_KEY, VideoManageActivity.TYPE_ADD_CLIP);
        // The gallery marks the media the project already holds.
        ArrayList<String> projectPaths = new ArrayList<>();
        for (int i = 0; i < project.getVideoLayer().getChildSize(); i++) {
            // A clip whose file is gone has no media part.
            MaterialPart clip = project.getVideoLayer().getChild(i).getMainMaterial();
            if (clip.getMediaPart() != null) {
                projectPaths.add(clip.getMediaPart().getMediaPath().getPath());
            }
        }
        intent.putStringArrayListExtra(VideoManageActivity.PROJECT_SELECT_PATH, projectPaths);
        startActivityForResult(intent, VideoManageActivity.TYPE_ADD_CLIP);
    }

    /**
     * Back with a panel open: the panel closes (or steps back) and true is returned. Each panel's
     * owner adds its check here.
     */
    private boolean backInPanels() {
        if (addAudioView != null && addAudioView.getParent() != null && addAudioView.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
            return true;
        }
        if (clipToolbar != null && clipToolbar.getParent() != null) {
            clipToolbar.handleBack();
            return true;
        }
        if (stickerView != null && stickerView.isShowing()) {
            stickerView.hide();
            return true;
        }
        if (textToolbar != null && textToolbar.getParent() != null && textToolbar.isPanelOpen()) {
            textToolbar.hideAllViews();
            return true;
        }
        return false;
    }

    /** Empties the panel box. */
    public void closePanels() {
        panelPart = null;
        releaseProjectPanels();
        panelBox.removeAllViews();
    }

    /** The ratio/background, transition and effect panels save what they changed when they close. */
    private void releaseProjectPanels() {
        if (ratioBgView != null && ratioBgView.getParent() != null) {
            ratioBgView.pauseBackground();
        }
        if (transitionsView != null && transitionsView.getParent() != null) {
            transitionsView.releaseAdapters();
        }
        if (effectView != null && effectView.getParent() != null) {
            effectView.release();
        }
        ratioBgView = null;
        transitionsView = null;
        effectView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Music picked in FindOnlineMusicActivity or FindLocalMusicActivity (both request code 1).
        if (requestCode == 1 && resultCode == RESULT_OK && addAudioView != null && FindMusicActivity.musicRes != null) {
            addAudioView.addPickedMusic(FindMusicActivity.musicRes);
            FindMusicActivity.musicRes = null;
            return;
        }
        if (stickerView != null && stickerView.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Clips picked in the gallery go after the project's clips, in pick order.
        if (requestCode == VideoManageActivity.TYPE_ADD_CLIP && resultCode == RESULT_OK) {
            addClips(SelectMediaAdapter.videoManageSelect);
            // addClips adds quietly: one change for the timeline and the draft.
            project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        if (backInPanels()) {
            return;
        }
        if (selectedPart != null || panelBox.getChildCount() > 0) {
            unAllSelectMaterial();
            return;
        }
        pause();
        // The draft keeps the state the editor is left in.
        ProjectDraftXHolder.ReplaceLatestMemento(project);
        super.onBackPressed();
    }

    // ---------------------------------------------------------------- life cycle

    @Override
    protected void onResume() {
        super.onResume();
        if (releaseSurface) {
            playView.onResume();
            releaseSurface = false;
        }
        // Set by the share screen when the video it made carries the watermark again.
        if (SysConfig.IS_RESUME_SHOW_WATERMARK) {
            playView.showWatermark();
            SysConfig.IS_RESUME_SHOW_WATERMARK = false;
        }
    }

    @Override
    protected void onPause() {
        pause();
        if (releaseSurface) {
            playView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        playSurfaceRun = false;
        tracksView.release();
        RewardedHandler rewardedHandler = RewardedHandler.getInstance(null);
        if (rewardedHandler != null) {
            rewardedHandler.onDestroy();
        }
        project.destroy();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- timeline

    @Override
    public void onPausePlay() {
        pause();
    }

    @Override
    public void changePartTime(long time) {
        seekTo(time);
    }

    @Override
    public void onUpdateSelectVideoPart(MaterialPart part) {
        selectMaterial(part);
    }

    @Override
    public void moveToTime(long time) {
        seekTo(time);
    }

    @Override
    public void changeCutEnable(boolean isCutEnable) {
        cutEnable = isCutEnable;
        // The open toolbar of a clip of the video layer takes Split only where the timeline allows it.
        if (clipToolbar != null && selectedPart != null && selectedPart.getParent() == project.getVideoLayer()) {
            ((PartOperateView) clipToolbar.findViewById(R.id.part_operate_view)).setSplitEnable(isCutEnable);
        }
    }

    @Override
    public void cancelVideoTrack() {
        unAllSelectMaterial();
    }

    @Override
    public void cancelAudioTrack() {
        unAllSelectMaterial();
    }

    @Override
    public void onAddVideoClick() {
        openGallery();
    }

    @Override
    public void onAddAudioClick() {
        openAudioPanel(null);
    }

    @Override
    public void onCancelSelect() {
        unAllSelectMaterial();
    }

    @Override
    public void onClickPart(MaterialPart part) {
        pause();
        selectMaterial(part);
    }

    @Override
    public void onCancelSelectTrack() {
        unAllSelectMaterial();
    }

    @Override
    public void seekPlayTime(long time, boolean isAffirm) {
        playView.seekPlayTime(time, isAffirm);
        middleView.setPlayTime(time);
    }

    @Override
    public void onClickTransition(MaterialPart videoPartHolder) {
        pause();
        openTransitionPanel(videoPartHolder);
    }

    @Override
    public void stopRecording() {
        if (addAudioView != null) {
            addAudioView.pauseRecorder();
        }
    }
}
