/*
 * Hosts the per-clip editing toolbar and the bottom panels it opens for the selected material.
 * bind stores the project, material, play time and an outside container, then refreshButtons
 * rebuilds the toolbar to fit that material's media type and whether it counts as
 * picture-in-picture. Most button handlers pause playback through the PartOperateListener and add
 * one panel view to containerLayout. The matching hide methods clear that container, drop the
 * panel reference, reset panelShown and, for several panels, report to the EventManager singleton.
 * handleBack closes the panels when panelShown is set and otherwise asks the toolbar to finish.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import app.event.EventManager;
import app.mask.PlaySpeedDecor;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.onlinemusic.R;

import util.DensityUtil;

import media.AudioMediaPart;

import audio.ExtractedAudioPart;

import player.VideoPlayer;

public class VideoOperateView extends FrameLayout {
    private VideoPlayer player;

    private TransformView transformView;

    private PartOperateView partOperateView;

    private FrameLayout containerLayout;

    /**
     * Receives the extracted audio part and the speed panel's material updates and seeks; it must
     * be set before those paths run, because extractAudio and the speed listener call it without a
     * null check.
     */
    private MediaPartEditListener editListener;
    private PartOperateView.PartOperateListener partOperateListener;
    private AudioVolumeAdjustView audioVolumeAdjustView;
    private AudioOperateView audioOperateView;
    private BlendModelView blendModelView;
    private NormalAdjustBarView normalAdjustBarView;
    private SpeedView speedView;
    private View currentPanel;
    private FilterView filterView;
    private VideoAnimView videoAnimView;
    private OpacityAdjustView opacityAdjustView;
    private PhotoTimeAdjustView photoTimeView;
    /**
     * Passed on to the adjust, blend and transform panels so they can work at the current playback
     * position.
     */
    private PlayTime playTime;
    private MyProjectX project;
    private MaterialPart material;
    /**
     * Audio of the current material, set by refreshButtons only for video media and null
     * otherwise; the volume, fade and separate buttons exist only while it is non-null.
     */
    private AudioMediaPart audioPart;

    /**
     * A null button field means that button is not in the toolbar; refreshButtons adds a button
     * when its field is null and removes it and nulls the field when its condition fails, so the
     * same button is not added twice.
     */
    private View transformButton;
    private View adjustButton;
    private View filterButton;
    private View speedButton;
    private View blendButton;
    private View animButton;
    private View durationButton;
    private View volumeButton;
    private View speedToggleButton;
    private View separateButton;

    /**
     * The EventManager singleton, fetched once in initView.
     */
    private EventManager operateManager;

    /**
     * Bound to the thread that builds this view; used only to delay the filter save after the
     * filter panel closes.
     */
    private Handler handler = new Handler();

    private boolean muteValue = false;
    private boolean filterClick = false;

    private boolean speedAdjust;
    /**
     * True while a panel opened by one of the show methods is up; handleBack uses it to choose
     * between closing panels and finishing.
     */
    private boolean panelShown = false;

    public VideoOperateView(Context context, VideoPlayer player) {
        super(context);
        this.player = player;
        initView();
    }

    public VideoOperateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setEventListener(ViewEventListener eventListener) {
    }

    private void hideVolumePanel() {
        if (audioVolumeAdjustView != null) {
            // The panel's change flag is read before the reference is dropped below, since after
            // that the value can no longer be reached.
            EventManager.getInstance().setTrackFlag(audioVolumeAdjustView.isChanged());
            setHideAnimToView(audioVolumeAdjustView);
            // removeAllViews clears the whole container, not just this panel, which is why only
            // one panel is kept in it at a time.
            containerLayout.removeAllViews();
        }
        audioVolumeAdjustView = null;
        panelShown = false;
    }

    private void hideOpacityPanel() {
        if (opacityAdjustView != null) {
            setHideAnimToView(opacityAdjustView);
            containerLayout.removeAllViews();
        }
        opacityAdjustView = null;
        panelShown = false;
    }

    /**
     * Calls each hide method in turn; a hide method whose panel is null only nulls the field and
     * clears panelShown, so any order gives the same result. hideAnim is not part of this list.
     */
    private void hideAllPanels() {
        hideAdjustBar();
        hideAudioPanel();
        hideBlendPanel();
        hideFilterPanel();
        hideOpacityPanel();
        hideSpeedPanel();
        hideVolumePanel();
        hideTransformPanel();
        hidePhotoTimePanel();
    }

    private void hidePhotoTimePanel() {
        if (photoTimeView != null) {
            setHideAnimToView(photoTimeView);
            containerLayout.removeAllViews();
        }
        photoTimeView = null;
        panelShown = false;
    }

    /**
     * The panel is shown first and playback is paused after it.
     */
    private void onDurationClick(View view) {
        showPhotoTime(this.material);
        this.partOperateListener.onVideoPause();
    }

    /**
     * The photo's length panel; its done button closes it like Back.
     */
    private void showPhotoTime(MaterialPart target) {
        // The null check makes a repeat click a no-op while the panel is open.
        if (photoTimeView == null) {
            photoTimeView = new PhotoTimeAdjustView(getContext());
            photoTimeView.bind(this.project, target);
            // The done button calls hidePhotoTimePanel directly instead of a separate close
            // handler.
            photoTimeView.findViewById(R.id.btn_bottom_done).setOnClickListener(v -> hidePhotoTimePanel());
            setShowAnimToView(photoTimeView);
            currentPanel = photoTimeView;
            containerLayout.addView(photoTimeView);
            panelShown = true;
        }
    }

    private void hideSpeedPanel() {
        if (speedView != null) {
            setHideAnimToView(speedView);
            containerLayout.removeAllViews();
            // A speed change is counted each time an open speed panel closes.
            EventManager.getInstance().countSpeedChange();
        }
        speedView = null;
        panelShown = false;
    }

    private void hideTransformPanel() {
        if (transformView != null) {
            // The transform closes with a fade, matching the fade-in used by showTransform rather
            // than the slide used by the other panels.
            operateManager.logTransform();
            setFadeHideAnimToView(transformView);
            containerLayout.removeAllViews();
        }
        transformView = null;
        panelShown = false;
    }

    public void setFilterClick(boolean filterClick) {
        this.filterClick = filterClick;
    }

    private void hideFilterPanel() {
        if (filterView != null) {
            operateManager.logFilterEdit();
            setHideAnimToView(filterView);
            containerLayout.removeAllViews();
            // A local copy is needed because filterView is set to null below, before the delayed
            // task runs 300 ms later.
            FilterView closingView = filterView;
            handler.postDelayed(() -> {
                closingView.saveIfChanged();
            }, 300);
        }
        filterView = null;
        panelShown = false;
    }

    private void hideBlendPanel() {
        if (blendModelView != null) {
            operateManager.logMixerOpacity();
            setHideAnimToView(blendModelView);
            containerLayout.removeAllViews();
            // release is called after the view has left the container, and the field is nulled
            // right after.
            blendModelView.release();
        }
        blendModelView = null;
        panelShown = false;
    }

    private void hideAudioPanel() {
        if (audioOperateView != null) {
            setHideAnimToView(audioOperateView);
            containerLayout.removeAllViews();
        }
        audioOperateView = null;
        panelShown = false;
    }

    /**
     * Does nothing when the material has no audio. Otherwise the source audio is muted and an
     * unmuted copy becomes a separate ExtractedAudioPart on the root material, which is then
     * selected.
     */
    private void extractAudio() {//从视频中提取音频
        AudioMediaPart audioPart = this.project.getAudioFromMaterial(this.material);//获取该视频的音频
        if (audioPart == null) {
            return;
        }
        // The copy is made before setMuted, so only the original is muted and the copy keeps its
        // earlier state.
        AudioMediaPart newAudioPart = audioPart.copy();//复制一份新的AudioPart，用于提取声音

        audioPart.setMuted(true);//设置原视频静音

        String path = newAudioPart.getMediaPath().getPath();
        // The text between the last slash and the last dot becomes the name, so
        // "/sdcard/Movies/clip.mp4" gives "clip"; the path must have a dot after its last slash.
        String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        newAudioPart.setName(name);//name为audio默认的显示

        MaterialPart materialPart = new ExtractedAudioPart();
        materialPart.setMediaPart(newAudioPart);
        // The new part takes the copied audio's start and end, so it lines up with the source on
        // the timeline.
        materialPart.setStartTime(newAudioPart.getStartTime());
        materialPart.setEndTime(newAudioPart.getEndTime());

        if (newAudioPart.getSpeedRatio() != 1f) {//变速音频用PlaySpeedDecor包装后再添加
            PlaySpeedDecor speedDecorPart = new PlaySpeedDecor(materialPart);
            this.project.getRootMaterial().addChild(speedDecorPart);
        } else {
            this.project.getRootMaterial().addChild(materialPart);
        }

        // The unwrapped part is selected even when a PlaySpeedDecor around it was added to the
        // root.
        this.editListener.selectPart(materialPart);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the toolbar layout straight into this FrameLayout, because the last argument
        // attaches it as a child.
        inflater.inflate(2131558805, this, true);

        partOperateView = findViewById(R.id.part_operate_view);

        View blankView = findViewById(R.id.blank_button);
        // The empty listener makes the blank button clickable, so taps on it are used up there and
        // do nothing.
        blankView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        operateManager = EventManager.getInstance();
    }

    private void onAdjustCloseClick(View view) {
        hideAdjustBar();
    }

    private void onBlendCloseClick(View view) {
        hideBlendPanel();
    }

    private void onSpeedCloseClick(View view) {
        hideSpeedPanel();
    }

    private void setShowAnimToView(View view) {
        // The slide animations run only when PicSlideApplication.isHighPhone is set, so on other
        // devices panels appear and vanish at once; the fade helpers below have no such check.
        if (!(view == null) && PicSlideApplication.isHighPhone) {
            Animation showAni = AnimationUtils.loadAnimation(getContext(), R.anim.tran_bottom_in);
            view.clearAnimation();
            view.setAnimation(showAni);
        }
    }

    private void setHideAnimToView(View view) {
        if (!(view == null) && PicSlideApplication.isHighPhone) {
            Animation hideAni = AnimationUtils.loadAnimation(getContext(), R.anim.tran_bottom_out);
            view.clearAnimation();
            view.setAnimation(hideAni);
        }
    }

    private void setFadeShowAnimToView(View view) {
        if (!(view == null)) {
            Animation showAni = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            view.clearAnimation();
            view.setAnimation(showAni);
        }
    }

    private void setFadeHideAnimToView(View view) {
        if (!(view == null)) {
            Animation hideAni = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            view.clearAnimation();
            view.setAnimation(hideAni);
        }
    }

    private void onTransformCloseClick(View view) {
        hideTransformPanel();
    }

    private void onAnimCloseClick(View view) {
        hideAnim();
    }

    private void onVolumeCloseClick(View view) {
        hideVolumePanel();
    }

    private void onAnimClick(View view) {
        showAnim(this.material);
        this.partOperateListener.onVideoPause();
    }

    private void onBlendClick(View view) {
        // The cast holds because refreshButtons adds the blend button only when isPipMaterial is
        // true, and that requires the current material to be a PipWrapper.
        showBlendModel((PipWrapper) this.material);
        this.partOperateListener.onVideoPause();
    }

    private void onAdjustClick(View view) {
        showAdjustBar(this.material);
        this.partOperateListener.onVideoPause();
    }

    private void onFilterClick(View view) {
        showFilter(this.material);
        this.partOperateListener.onVideoPause();
    }

    /**
     * Playback is paused here before the panel opens, the reverse of the order used by the other
     * handlers.
     */
    private void onSpeedClick(View view) {//变速
        this.partOperateListener.onVideoPause();
        showSpeed(material);
    }

    private void onVolumeClick(View view) {
        showVolume();
        this.partOperateListener.onVideoPause();
    }

    /**
     * Despite its name this button toggles the audio fade. A fade above zero is cleared to 0/0;
     * otherwise fade-in and fade-out are set to 40% of the duration, so 5000 gives 2000 each.
     */
    private void onSpeedToggleClick(View view) {
        // 切换淡入淡出
        if (audioPart.getFadeDuration() > 0f) {
            audioPart.setFadeDuration(0, 0);
        } else {
            long fade = (long) (audioPart.getDuration() * 0.4f);
            // Caps the fade at 4000, so a 20000 duration gets 4000 instead of 8000.
            if (fade > 4000) fade = 4000;
            audioPart.setFadeDuration(fade, fade);
        }
        // The project is told the material changed so the new fade takes effect, then the button's
        // icon and label are updated.
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        refreshSpeedToggle();
    }

    private void onSeparateClick(View view) {//提取音频/音视频分离
        // Logs with the same string resource used as the separate button's label.
        operateManager.logMusicAdded(getResources().getString(2131886367));

        if (editListener != null) {
            editListener.onClickAudioVideoSeparation();
        }

        this.partOperateListener.onVideoPause();
        extractAudio();
    }

    private void onTransformClick(View view) {
        // No pause here because showTransform pauses itself.
        showTransform(this.material, this.playTime);
    }

    /**
     * Picks the icon and label from whether a fade is set; the no-fade pair is the same one the
     * button is created with in refreshButtons.
     */
    private void refreshSpeedToggle() {
        if (speedToggleButton != null && audioPart != null) {
            if (audioPart.getFadeDuration() > 0f) {
                ((ImageView) speedToggleButton.findViewById(R.id.image_view)).setImageResource(2131689524);
                ((TextView) speedToggleButton.findViewById(R.id.text_view)).setText(2131887079);
            } else {
                ((ImageView) speedToggleButton.findViewById(R.id.image_view)).setImageResource(2131689509);
                ((TextView) speedToggleButton.findViewById(R.id.text_view)).setText(2131886371);
            }
        }
    }

    private void showAdjustBar(MaterialPart target) {
        if (normalAdjustBarView == null) {
            normalAdjustBarView = new NormalAdjustBarView(getContext(), this.project, target, this.playTime);
            normalAdjustBarView.findViewById(2131362684).setVisibility(View.VISIBLE);

            normalAdjustBarView.findViewById(R.id.bottom_btn).setOnClickListener(this::onAdjustCloseClick);
            setShowAnimToView(normalAdjustBarView);
            currentPanel = normalAdjustBarView;
            containerLayout.addView(normalAdjustBarView);
            // After the panel is added, its island child gets a background, a height of 195 dp
            // turned into pixels and bottom gravity, set by changing its layout params object in
            // place.
            normalAdjustBarView.findViewById(R.id.island).setBackgroundResource(2131231377);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) normalAdjustBarView.findViewById(R.id.island).getLayoutParams();
            params.height = DensityUtil.dip2px(getContext(), 195);
            params.gravity = Gravity.BOTTOM;
            panelShown = true;
        }
    }

    private void showBlendModel(PipWrapper target) {
        if (target == null) {
            return;
        }
        // The null check means a second click while the blend panel is open does nothing.
        if (blendModelView == null) {
            blendModelView = new BlendModelView(getContext());
            blendModelView.bind(this.project, target, this.playTime);

            blendModelView.findViewById(R.id.btn_cancel).setOnClickListener(this::onBlendCloseClick);
            setShowAnimToView(blendModelView);
            currentPanel = blendModelView;
            containerLayout.addView(blendModelView);
            panelShown = true;
        }
    }

    private void showSpeed(MaterialPart target) {
        if (target == null) return;

        if (speedView == null) {
            this.speedView = new SpeedView(getContext(), this.project, target);
            this.speedView.findViewById(R.id.iv_close).setOnClickListener(this::onSpeedCloseClick);
            // When the speed panel swaps the material, this view moves to the new part and
            // rebuilds its buttons before the edit listener is told; seeks go straight to the edit
            // listener.
            this.speedView.setListener(new SpeedView.SpeedListener() {
                @Override
                public void onMaterialUpdated(MaterialPart materialPart) {
                    updateMaterial(materialPart);
                    editListener.updateSelectPart(materialPart);
                }

                @Override
                public void seekTime(long time) {
                    editListener.seekTime(time);
                }
            });
            setShowAnimToView(speedView);
            currentPanel = speedView;
            containerLayout.addView(speedView);
            panelShown = true;
        }
    }

    private void showTransform(MaterialPart target, PlayTime playTime) {
        if (target == null) return;

        // Playback pauses even when the panel is already open.
        this.partOperateListener.onVideoPause();
        if (transformView == null) {
            transformView = new TransformView(getContext());
            transformView.setPlayTime(playTime);
            transformView.bindProjectMaterial(this.project, target);
            transformView.findViewById(R.id.btn_bottom_done).setOnClickListener(this::onTransformCloseClick);
            setFadeShowAnimToView(transformView);
            currentPanel = transformView;
            containerLayout.addView(transformView);
            panelShown = true;
        }

    }

    private void showFilter(MaterialPart target) {
        if (target == null) {
            return;
        }

        if (filterView == null) {
            filterView = new FilterView(getContext(), this.project, target);
            // The current filter is highlighted before the panel is shown.
            filterView.refreshSelection();
            // The panel's own close request goes through hideFilterPanel, so the delayed save also
            // runs on that path.
            filterView.setListener(() -> {
                hideFilterPanel();
            });
            setShowAnimToView(filterView);
            currentPanel = filterView;
            containerLayout.addView(filterView);
            // Marks that the filter panel was opened; setFilterClick is the only other writer.
            filterClick = true;
            panelShown = true;
        }
    }

    private void showVolume() {
        if (audioVolumeAdjustView == null) {
            containerLayout.requestLayout();

            audioVolumeAdjustView = new AudioVolumeAdjustView(getContext());
            audioVolumeAdjustView.setVolumeListener(new AudioVolumeAdjustView.VolumeChangeListener() {
                @Override
                public void onVolumeChanged(float vol) {
                    // Turns the 0..1 volume into a whole percent, so 0.75 gives 75 and 0.333 gives
                    // 33.
                    int pVol = (int) Math.round(vol * 100.0);
                    setVolumeText(pVol);
                }

                @Override
                public void onVolumeFinished(float vol) {
                }
            });

            audioVolumeAdjustView.findViewById(R.id.ok_img).setOnClickListener(this::onVolumeCloseClick);
            setShowAnimToView(audioVolumeAdjustView);
            currentPanel = audioVolumeAdjustView;

            // refreshButtons adds the volume button only when this same lookup returned audio for
            // the current material.
            AudioMediaPart audioMediaPart = this.project.getAudioFromMaterial(this.material);
            if (audioMediaPart == null) {
                return;
            }
            audioVolumeAdjustView.bindVolume(this.project, audioMediaPart);

            containerLayout.addView(audioVolumeAdjustView);
            panelShown = true;
        }
    }

    public void setVolumeText(int vol) {
    }

    private void hideAdjustBar() {
        if (normalAdjustBarView != null) {
            // Pending adjustments are flushed before the panel is removed.
            operateManager.flushPendingAdjusts();
            setHideAnimToView(normalAdjustBarView);
            containerLayout.removeAllViews();
        }
        normalAdjustBarView = null;
        panelShown = false;
    }

    /**
     * Unlike the other panels, showAnim and hideAnim never change panelShown.
     */
    public void hideAnim() {
        if (videoAnimView != null) {
            videoAnimView.notifyIfAnimChanged();
            setHideAnimToView(videoAnimView);
            containerLayout.removeAllViews();
        }
        videoAnimView = null;
    }

    /**
     * 刷新界面内容，根据当前编辑位置显示或隐藏按钮
     */
    public void refreshButtons() {
        // The edit mode string tells EventManager whether a picture-in-picture or a main-track
        // clip is being edited.
        if (isPipMaterial(this.material)) {
            operateManager.setEditMode("pipVideo");
        } else {
            operateManager.setEditMode("mainVideo");
        }

        // Delete is disabled when this material is the only child of the video layer, so the main
        // track cannot be emptied from this toolbar.
        if (this.material.getParent() == this.project.getVideoLayer() && this.project.getVideoLayer().getChildSize() == 1) {
            this.partOperateView.disableDelete();
        } else {
            this.partOperateView.enableDelete();
        }

        // The animation and duration buttons are only for image parts that are not
        // picture-in-picture.
        if (!isPipMaterial(this.material) && this.material.getMediaPart() != null && this.material.getMediaPart().getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE) {
            if (animButton == null) {
                animButton = partOperateView.addButton(2131231055, 2131886211, this::onAnimClick);
            }
            if (durationButton == null) {
                durationButton = partOperateView.addButton(R.drawable.edit_icon_duration, R.string.duration, this::onDurationClick);
            }
        } else {
            partOperateView.removeButton(animButton);
            this.animButton = null;
            partOperateView.removeButton(durationButton);
            this.durationButton = null;
        }

        if (isPipMaterial(this.material)) {
            if (this.blendButton == null) {
                this.blendButton = this.partOperateView.addButton(2131231002, 2131886246, this::onBlendClick);
                // The blend button is moved to toolbar index 3 after being added.
                this.partOperateView.insertViewAt(blendButton, 3);
            }
        } else {
            this.partOperateView.removeButton(blendButton);
            this.blendButton = null;
        }

        if (this.adjustButton == null) {
            this.adjustButton = this.partOperateView.addButton(2131231075, 2131886137, this::onAdjustClick);
        }

        if (this.filterButton == null) {
            this.filterButton = this.partOperateView.addButton(2131231089, 2131886378, this::onFilterClick);//滤镜
        }


        // audioPart is refreshed on every call and is only looked up for video media.
        if (this.material.getMediaPart() != null && this.material.getMediaPart().getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO) {
            this.audioPart = this.project.getAudioFromMaterial(this.material);
            // Non-picture-in-picture video gets a speed button at toolbar index 5, and
            // picture-in-picture video loses it; a speed button that already exists on a
            // main-track video is left alone.
            if (this.speedButton == null && !isPipMaterial(this.material)) {
                this.speedButton = this.partOperateView.addButton(2131231007, com.fentalix.giphy.R.string.speed, this::onSpeedClick);//变速
                this.partOperateView.insertViewAt(speedButton, 5);
            } else if (isPipMaterial(this.material)) {
                this.partOperateView.removeButton(this.speedButton);
                this.speedButton = null;
            }
        } else {
            this.audioPart = null;
            this.partOperateView.removeButton(this.speedButton);
            this.speedButton = null;
        }


        if (this.audioPart != null) {
            if (this.volumeButton == null) {
                this.volumeButton = this.partOperateView.addButton(2131689537, 2131887110, this::onVolumeClick);
            }
            if (this.speedToggleButton == null) {
                this.speedToggleButton = this.partOperateView.addButton(2131689509, 2131886371, this::onSpeedToggleClick);
            }
            if (this.separateButton == null) {
                this.separateButton = this.partOperateView.addButton(2131231046, 2131886367, this::onSeparateClick);
            }
            // The fade button is synced with the current fade each refresh, including when it was
            // created earlier for another material.
            refreshSpeedToggle();
        } else {
            this.partOperateView.removeButton(this.volumeButton);
            this.volumeButton = null;
            this.partOperateView.removeButton(this.separateButton);
            this.separateButton = null;
            this.partOperateView.removeButton(this.speedToggleButton);
            this.speedToggleButton = null;
        }

        // The transform button is removed and created again on every refresh.
        if (this.transformButton != null) {
            this.partOperateView.removeButton(this.transformButton);
        }
        this.transformButton = this.partOperateView.addButton(2131231099, 2131886917, this::onTransformClick);

        if (this.material instanceof PipWrapper || this.material.getMediaPart() == null) {

        } else {
            MediaPath.MediaType mediaType = this.material.getMediaPart().getMediaPath().getMediaType();
            if (mediaType == MediaPath.MediaType.VIDEO) {

            } else if (mediaType == MediaPath.MediaType.AUDIO) {

            } else if (mediaType == MediaPath.MediaType.IMAGE) {

            }
        }

        // Button widths are recomputed once after all adds and removals.
        this.partOperateView.updateButtonsWidth();
        this.partOperateView.setEmptyHint(2);
    }

    /**
     * True only when this view's current material is a PipWrapper and the argument's main material
     * has SD card media of video or image type; false when that main material has no media part.
     */
    public boolean isPipMaterial(MaterialPart materialPart) {
        MaterialPart basePart = materialPart.getMainMaterial();
        if (basePart.getMediaPart() == null) {
            return false;
        }
        MediaPath mediaPath = basePart.getMediaPart().getMediaPath();
        MediaPath.MediaType mediaType = mediaPath.getMediaType();
        MediaPath.LocationType locationType = mediaPath.getLocationType();

        return this.material instanceof PipWrapper && locationType == MediaPath.LocationType.SDCARD && (mediaType == MediaPath.MediaType.VIDEO || mediaType == MediaPath.MediaType.IMAGE);
    }

    /**
     * Must be called before refreshButtons or any click handler, since they all dereference
     * project, material and containerLayout.
     */
    public void bind(MyProjectX project, MaterialPart material, PlayTime playTime, FrameLayout containerLayout) {
        this.project = project;
        this.material = material;
        this.playTime = playTime;
        this.containerLayout = containerLayout;
        this.partOperateView.setEditData(project, material, playTime);
        refreshButtons();
    }

    /**
     * Rebuilds the buttons for the new material before passing it to the toolbar.
     */
    public void updateMaterial(MaterialPart material) {
        this.material = material;
        refreshButtons();
        this.partOperateView.setVideoPart(material);
    }

    public void setMediaPartEditListener(MediaPartEditListener editListener) {
        this.editListener = editListener;
    }


    public void setMuteValue(boolean muteValue) {
        this.muteValue = muteValue;
    }

    /**
     * The same listener is given to the toolbar and used here to pause playback.
     */
    public void setPartOperateListener(PartOperateView.PartOperateListener partOperateListener) {
        this.partOperateListener = partOperateListener;
        this.partOperateView.setPartOperateListener(partOperateListener);
    }

    public void setSpeedAdjust(boolean speedAdjust) {
        this.speedAdjust = speedAdjust;
    }

    /**
     * Pauses playback even when the animation panel is already open.
     */
    public void showAnim(MaterialPart target) {
        this.partOperateListener.onVideoPause();
        if (videoAnimView == null) {
            containerLayout.requestLayout();

            videoAnimView = new VideoAnimView(getContext(), target, this.project);

            videoAnimView.findViewById(R.id.btn_bottom_done).setOnClickListener(this::onAnimCloseClick);
            setShowAnimToView(videoAnimView);
            currentPanel = videoAnimView;
            containerLayout.addView(videoAnimView);
        }
    }

    /**
     * With a panel up, Back closes panels only; the toolbar's done action runs only when none is
     * shown.
     */
    public void handleBack() {
        if (panelShown) {
            hideAllPanels();
        } else {
            partOperateView.clickDone();
        }
    }

    /**
     * Implemented by the screen that owns this view to follow part selection, seeks and audio
     * separation.
     */
    public interface MediaPartEditListener {

        void onClickAudioVideoSeparation();

        void seekTime(long times);

        void selectPart(MaterialPart materialPart);

        void updateSelectPart(MaterialPart materialPart);

    }

}
