/*
 * Implements the editor's middle toolbar: a play/pause toggle, undo and redo tied to the project
 * draft history, and buttons that add or remove a keyframe or a stuck marker at the playhead. The
 * host binds the project and views, then feeds state through setMaterial and setPlayTime. These
 * calls store the playhead, the selected material and its keyframe layer in fields that the click
 * handlers read later. Buttons act as toggles: after each change a fresh click listener is swapped
 * in. Undo and redo detach their listeners while the draft holder restores, and a handler post
 * then rebuilds them.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.keyframe.KeyframeMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.materials.StuckLayerMaterial;
import biz.renvania.videoeditor.maker.picslide.materials.StuckMaterial;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;
import biz.renvania.videoeditor.maker.picslide.view.PicSlideTracksView;
import biz.renvania.videoeditor.maker.picslide.view.VideoPlayViewX;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import util.DensityUtil;

import app.sync.KeyframeUtil;

public class VideoMiddleOperationView extends FrameLayout {
    /**
     * Total length in milliseconds; a value of -1 makes setPlayTime store the position but skip
     * every display update.
     */
    private long duration;
    private VideoPlayViewX playView;
    private NavigateListener navigateListener;
    private RelativeLayout playPauseButton;
    private ImageView playPauseIcon;
    private View undoView;
    private ImageView undoIcon;
    private View redoView;
    private ImageView redoIcon;
    private ValueAnimator widthAnimator;

    private RelativeLayout keyframeButton;
    private ImageView keyframeIcon;
    private RelativeLayout stuckButton;
    private ImageView stuckIcon;

    /**
     * Playhead position in milliseconds; the add and remove actions and both button refreshers act
     * at this time.
     */
    private long playTime;
    /**
     * Mirrors the state last set by play or pause, read through isPlaying.
     */
    private boolean playing;

    /**
     * Created without an explicit looper, so it posts to the looper of the thread that constructed
     * the view.
     */
    private Handler handler;

    private TextView timeText;
    private SimpleDateFormat shortTimeFormat;
    private SimpleDateFormat longTimeFormat;
    private SimpleDateFormat shortTimeFormat2;
    private SimpleDateFormat longTimeFormat2;
    /**
     * The selected material, and the keyframe layer found on it; keyframeLayer is null until that
     * material has a keyframe or one is added here.
     */
    private MaterialPart currentMaterial;
    private KeyframeLayerMaterial keyframeLayer;

    /**
     * Project-wide stuck layer taken in bindEditor; stuck markers are looked up and removed in it
     * by playhead time.
     */
    private StuckLayerMaterial stuckLayerMaterial;

    private MyProjectX project;
    private VideoActivityX activity;

    PicSlideTracksView tracksView;

    public VideoMiddleOperationView(@NonNull Context context) {
        super(context);
        handler = new Handler();
        initView();
    }

    public VideoMiddleOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the attached parent, so the findViewById calls in findViews
        // resolve against the inflated children.
        inflater.inflate(R.layout.pic_slide_middle_laout, this, true);

        findViews();

        bindClickListeners();
    }

    private void bindClickListeners() {
        // The first listener pauses; pause and play then each install the opposite action.
        this.playPauseButton.setOnClickListener(v -> this.pause());

        this.keyframeButton.setOnClickListener(v -> {
            if (this.isPlaying()) {
                this.addKeyframe();
            } else {
                this.addKeyframe();
            }
        });

        this.stuckButton.setOnClickListener(v -> {
            if (this.isPlaying()) {
                this.addStuck();
            } else {
                this.addStuck();
            }
        });
    }

    private void findViews() {
        undoView = findViewById(R.id.undo_button);
        undoIcon = findViewById(R.id.undo_icon);
        redoView = findViewById(R.id.redo_button);
        redoIcon = findViewById(R.id.redo_icon);
        playPauseButton = findViewById(R.id.play_button);
        playPauseIcon = findViewById(R.id.play_icon);

        keyframeButton = findViewById(R.id.add_keyframe_button);
        keyframeIcon = findViewById(R.id.add_keyframe_icon);
        stuckButton = findViewById(R.id.add_stuck_button);
        stuckIcon = findViewById(R.id.add_stuck_icon);

        widthAnimator = ValueAnimator.ofInt(0, DensityUtil.getScreenWidth(getContext()));

        // Positions are formatted as if they were epoch instants; a whole-hour zone offset leaves
        // minutes and seconds intact, so 75,000 ms prints 01:15.
        shortTimeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        shortTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        // The hour form uses GMT so H starts at zero; 3,725,000 ms prints 1:02:05.
        longTimeFormat = new SimpleDateFormat("H:mm:ss", Locale.US);
        longTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        shortTimeFormat2 = new SimpleDateFormat("mm:ss", Locale.US);
        shortTimeFormat2.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        longTimeFormat2 = new SimpleDateFormat("H:mm:ss", Locale.US);
        longTimeFormat2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * Detaches undo and redo so further taps do nothing while a draft restore runs;
     * refreshDraftState attaches them again.
     */
    private void clearClickListeners() {
        undoView.setOnClickListener(null);
        redoView.setOnClickListener(null);
    }

    private void addKeyframe() {
        // A keyframe is added only when a material is selected, the playhead lies inside it, and
        // it is neither an effect nor audio; otherwise the click does nothing.
        if (this.currentMaterial != null && currentMaterial.contains(playTime)
                && !project.isEffectMaterial(currentMaterial)
                && !(currentMaterial.getMainMaterial() instanceof AudioMaterial)) {
            // Playback is paused through the listener before the edit, so navigateListener must be
            // set first.
            navigateListener.onVideoPause();
            // The layer is created lazily and attached to the material on its first keyframe.
            if (keyframeLayer == null) {
                keyframeLayer = new KeyframeLayerMaterial();
                currentMaterial.addMaterial(keyframeLayer);
            }
            MaterialPart mainMaterial = this.currentMaterial;
            this.project.addKeyframe(mainMaterial, new PlayTime().setTime(this.playTime));
            // Switches the button to its remove state now that a keyframe exists at playTime.
            this.updateKeyframeButton();
        }
    }

    private void addStuck() {
        // Unlike addKeyframe, there is no selection or range check; the marker is added to the
        // project at the playhead.
        navigateListener.onVideoPause();
        this.project.addStuckMaterial(new PlayTime().setTime(this.playTime));
        this.updateStuckButton();
    }

    private void removeKeyframe() {
        if (keyframeLayer != null) {
            KeyframeMaterial keyframeMaterial = keyframeLayer.getKeyframe(playTime);
            keyframeLayer.delChild(keyframeMaterial);
            // Once the last keyframe is gone the empty layer is detached and the field reset, so
            // the next add builds a fresh layer.
            if (this.currentMaterial != null && keyframeLayer.getChildSize() == 0) {
                this.currentMaterial.delMaterial(keyframeLayer);
                keyframeLayer = null;
            }
            // Broadcasts a material change so that observers of the project can react to the
            // removed keyframe.
            this.project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            this.updateKeyframeButton();
        }
    }

    private void removeStuck() {
        if (this.stuckLayerMaterial != null) {
            StuckMaterial stuckMaterial = this.stuckLayerMaterial.getStuck(playTime);
            this.stuckLayerMaterial.delChild(stuckMaterial);
            this.project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            this.updateStuckButton();
        }
    }

    private void setViewDisabled(View view) {
        if (view != null) {
            // Dimming is only visual; the view keeps its click listener.
            view.setAlpha(0.3f);
        }
    }

    private void setViewEnabled(View view) {
        if (view != null) {
            view.setAlpha(1.0f);
        }
    }

    /**
     * Clears the selection and dims the keyframe button; keyframeLayer keeps its value until the
     * next setMaterial.
     */
    public void resetMaterial() {
        this.currentMaterial = null;
        setViewDisabled(keyframeButton);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void updateKeyframeButton() {
        // A keyframe exactly at playTime turns the button into a remove action; otherwise it adds
        // one. Runs after each add, remove, selection change and time change.
        if (keyframeLayer != null && keyframeLayer.getKeyframe(playTime) != null) {
            keyframeIcon.setImageResource(R.drawable.ic_add_keyframe_disabled);
            keyframeButton.setOnClickListener(v -> {
                if (this.isPlaying()) {
                    this.removeKeyframe();
                } else {
                    this.removeKeyframe();
                }
            });
        } else {
            keyframeIcon.setImageResource(R.drawable.ic_add_keyframe);
            keyframeButton.setOnClickListener(v -> {
                if (this.isPlaying()) {
                    this.addKeyframe();
                } else {
                    this.addKeyframe();
                }
            });
        }
    }

    public void pause() {
        // The player and tracks views are optional, so the toggle works before they are bound.
        if (this.playView != null) {
            this.playView.pause();
            this.playView.pauseFF();
        }
        if (this.tracksView != null)
            this.tracksView.pause();

        this.playing = false;
        this.playPauseIcon.setImageResource(R.drawable.ic_play);
        this.requestLayout();
        // The next tap resumes playback.
        this.playPauseButton.setOnClickListener(v -> this.play());
    }

    public void play() {
        if (this.playView != null)
            this.playView.play();

        if (this.tracksView != null)
            this.tracksView.play();

        this.playing = true;
        this.playPauseIcon.setImageResource(R.drawable.ic_pause);
        // The next tap pauses again.
        this.playPauseButton.setOnClickListener(v -> this.pause());
    }

    public void setPlayerViews(MyProjectX project, VideoPlayViewX playView, Activity activity) {
        // Stores the player view and project used by play, pause and the edit actions.
        this.playView = playView;
        this.project = project;
    }

    public void bindEditor(VideoActivityX activity, MyProjectX project, PicSlideTracksView tracksView) {
        this.activity = activity;
        this.project = project;
        this.tracksView = tracksView;
        // Caches the project's stuck layer for updateStuckButton and removeStuck, then syncs undo
        // and redo with the draft history.
        this.stuckLayerMaterial = project.getStuckLayerMaterial();
        refreshDraftState();
    }

    public void refreshEffectState() {
        // Requires a bound project. Enables the keyframe button for a non-effect material that is
        // not audio; a null material passes the audio test. In other cases the current alpha is
        // left unchanged.
        if (!project.isEffectMaterial(currentMaterial)) {
            if (!(currentMaterial != null && currentMaterial.getMainMaterial() instanceof AudioMaterial)) {
                setViewEnabled(keyframeButton);
                return;
            }
        }
    }

    public void setMaterial(MaterialPart place) {
        // Nothing changes until a project has been bound.
        if (project == null) return;

        if (project.isEffectMaterial(place)
                || place.getMainMaterial() instanceof AudioMaterial) {
            setViewDisabled(keyframeButton);
        } else {
            setViewEnabled(keyframeButton);
        }

        // Looks up any existing keyframe layer on the new material, so the button reflects
        // keyframes already stored there.
        this.keyframeLayer = KeyframeUtil.findKeyframeLayer(place);
        this.currentMaterial = place;
        refreshEffectState();

        updateKeyframeButton();
    }

    public void refreshDraftState() {
        ProjectDraftX draftInfo = ProjectDraftXHolder.GetProjectDraft();
        // With no draft history the buttons keep their current listeners and look.
        if (draftInfo != null) {
            // Posted to the handler so the listener swaps and alpha changes run on its looper's
            // thread.
            handler.post(() -> {
                // With 3 drafts: at index 1 redo is active and undo dimmed; at index 2 both are
                // active; at index 3 redo is dimmed and undo active. With one draft at index 1,
                // both are dimmed.
                if (draftInfo.getNowDraftIndex() < draftInfo.getDraftCount()) {
                    redoIcon.setVisibility(VISIBLE);
                    redoView.setOnClickListener(this::onRedoClick);
                    redoIcon.setAlpha(1.0f);
                    if (draftInfo.getNowDraftIndex() == 1) {
                        undoView.setOnClickListener(this::onNoOpRedoClick);
                        undoIcon.setAlpha(0.5f);
                    } else {
                        undoView.setOnClickListener(this::onUndoClick);
                        undoIcon.setAlpha(1.0f);
                    }
                } else {
                    redoView.setOnClickListener(this::onNoOpUndoClick);
                    redoIcon.setAlpha(0.5f);
                    if (draftInfo.getDraftCount() > 1) {
                        undoView.setOnClickListener(this::onUndoAltClick);
                        undoIcon.setAlpha(1.0f);
                    } else {
                        undoView.setOnClickListener(this::onNoOpClick);
                        undoIcon.setAlpha(0.5f);
                    }
                }
            });
        }
    }

    private void updateStuckButton() {
        // Same toggle as updateKeyframeButton, keyed on a stuck marker at playTime in the
        // project-wide layer.
        if (stuckLayerMaterial != null && stuckLayerMaterial.getStuck(playTime) != null) {
            stuckIcon.setImageResource(R.drawable.ic_stuck_disabled);
            stuckButton.setOnClickListener(v -> {
                if (this.isPlaying()) {
                    this.removeStuck();
                } else {
                    this.removeStuck();
                }
            });
        } else {
            stuckIcon.setImageResource(R.drawable.ic_stuck_add);
            stuckButton.setOnClickListener(v -> {
                if (this.isPlaying()) {
                    this.addStuck();
                } else {
                    this.addStuck();
                }
            });
        }
    }

    private void redoOperation() {
        // Listeners are removed and all selection cleared before the holder restores the project.
        clearClickListeners();
        if (activity != null) activity.unAllSelectMaterial();
        // The callback only posts restoreFromDraft to the handler.
        ProjectDraftXHolder.ReUndoOperation(project, () -> postRestoreFromDraft());
    }

    private void undoOperation() {
        clearClickListeners();
        if (activity != null) activity.unAllSelectMaterial();
        // The restore callback is likewise only posted to the handler.
        ProjectDraftXHolder.UndoOperation(project, () -> postRestoreFromDraftAlt());
    }

    /**
     * Inert listeners installed on a dimmed undo or redo button so taps on it do nothing.
     */
    private void onNoOpClick(View view) { /* no-op */ }
    private void onNoOpRedoClick(View view) { /* no-op */ }
    private void onNoOpUndoClick(View view) { /* no-op */ }

    private void onRedoClick(View v) {
        redoOperation();
    }

    private void onUndoClick(View v) {
        undoOperation();
    }

    private void onUndoAltClick(View v) {
        undoOperation();
    }

    private void restoreFromDraft() {
        // Rebuilds undo and redo from the new draft index, then broadcasts a material change
        // tagged restore_from_draft so observers can tell a restore from a normal edit.
        refreshDraftState();
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("restore_from_draft"));
    }

    private void restoreFromDraftAlt() {
        refreshDraftState();
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("restore_from_draft"));
    }

    private void postRestoreFromDraftAlt() {
        handler.post(this::restoreFromDraftAlt);
    }

    private void postRestoreFromDraft() {
        handler.post(this::restoreFromDraft);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled toolbar claims every touch so none reach the child buttons.
        if (!isEnabled()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setNavigateListener(NavigateListener jumpListener) {
        this.navigateListener = jumpListener;
    }

    /**
     * 设置进度
     *
     * @param position 进度
     */
    public void setPlayTime(long position) {
        this.playTime = position;

        // With duration -1 only the position is stored; text and buttons are left as they are.
        if (this.duration == -1) {
            return;
        }

        // 设置所需文字
        SimpleDateFormat timeFormat = this.duration < 3600 * 1000 ? this.shortTimeFormat
                : this.longTimeFormat;
        // Negative positions are clamped to 0, so the text never shows a time before the start.
        String totalTimeStr = timeFormat.format(Math.max(position, 0));

        if (timeText != null) {
            timeText.setText(totalTimeStr);
        }

        if (this.currentMaterial != null) {
            // The icon is slightly dimmed when the playhead is outside the selected material,
            // where addKeyframe would do nothing.
            if (this.currentMaterial.contains(Math.max(position, 0))) {
                this.keyframeIcon.setAlpha(1.0f);
            } else {
                this.keyframeIcon.setAlpha(0.8f);
            }
            this.updateKeyframeButton();
        }

        // The stuck button is refreshed on every time change, whether or not a material is
        // selected.
        updateStuckButton();
    }

    /**
     * Implemented by the host; onVideoPause is called at the start of an add action.
     */
    public interface NavigateListener {
        void onVideoPause();
    }
}
