/*
 * A panel of four buttons that adds audio to the project at the player's current time: online
 * music, local music, sound effects and voice recording. bind must be called first, since each
 * action reads the activity, project, player and containers it supplies. Both pickers are
 * activities started with request code 1, and their chosen music comes back through
 * addPickedMusic. Effects and recorder views are created on demand in the bound containers and
 * torn down by closePanel, hideEffectsPanel and hideRecorder. New parts go to the root material
 * and to the listener for selection.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.event.EventManager;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.onlinemusic.FindLocalMusicActivity;
import com.fentalix.onlinemusic.FindOnlineMusicActivity;

import java.io.File;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import media.AudioMediaPart;
import audio.EffectAudioPart;
import audio.RecordedAudioPart;

public class AddAudioView extends FrameLayout {

    private MyProjectX project;
    private Activity activity;
    private Handler handler = new Handler();
    private PlayTime player;
    private AudioAddListener addListener;

    // 外部容器引用
    private FrameLayout recorderContainer;
    private FrameLayout effectsContainer;

    // 内嵌组件引用
    private RecorderView recorderView;
    private AudioEffectsView audioEffectsView;
    private View effectsView;
    private PartOperateView partOperateView;

    private PartOperateView.PartOperateListener partOperateListener;

    /**
     * Last recorded take added to the project; hideRecorder clears it, so the recorder callback
     * copies it before hiding.
     */
    RecordedAudioPart pendingRecorder = null;
    /**
     * True from opening the effects panel until hideEffectsPanel runs; read through
     * isEffectsShowing.
     */
    private boolean effectsShowing = false;

    public AddAudioView(Context context) {
        super(context);
        initView();
    }

    public AddAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_add_audio, this, true);

        partOperateView = (PartOperateView) findViewById(R.id.part_operate_view);
        partOperateView.setTextColor(Color.parseColor("#E0E0E0"));
        partOperateView.disableDelete();

        EventManager eventManager = EventManager.getInstance();

        partOperateView.addButton(R.drawable.ic_online_music, R.string.add_audio_online, v -> openOnlineMusic(eventManager, v));
        partOperateView.addButton(R.drawable.ic_local_music, R.string.add_audio_local, v -> openLocalMusic(eventManager, v));
        partOperateView.addButton(R.drawable.ic_audio_effects, R.string.add_audio_effects, v -> onEffectsClicked(v));
        partOperateView.addButton(R.drawable.ic_add_record, R.string.add_audio_record, v -> showRecorder());

        // Copy, delete and split are removed so only the four add buttons show, and the widths are
        // recomputed after the last change.
        partOperateView.removeCopyButton();
        partOperateView.removeDeleteButton();
        partOperateView.removeSplitButton();

        partOperateView.updateButtonsWidth();

        // The back action of the button row closes whichever panel is open, or passes the back on
        // to the outside listener when none is.
        partOperateView.setPartOperateListener(new PartOperateView.PartOperateListener() {
            @Override
            public void selectPart(MaterialPart part) { }

            @Override
            public void onVideoPause() { }

            @Override
            public void onBack() {
                closePanel();
            }
        });
    }

    /**
     * Builds a sound effect part for an effects entry: its file lies under the app's files
     * directory at the entry's assets path, and it starts at the playhead.
     */
    private void addMusicPart(MusicRes musicRes) {
        if (project == null) return;

        // 音频路径
        String path = activity.getFilesDir().getPath() + File.separator + musicRes.getMusicAssetsPath();
        // 音频默认时长
        long timestamp = musicRes.getMusicTotalTime();
        // 当前播放时间戳
        long start = player.getTimestamp();

        long videoTime = project.getRootMaterial().getDuration();

        // The clip is cut to the time left in the video. Music 30000 long, started at 50000 in a
        // 60000 video, gets 10000. With the playhead at or past the end nothing is added.
        if (videoTime - start < timestamp) {
            timestamp = videoTime - start;
        }
        if (timestamp <= 0) return;

        EffectAudioPart effectAudioPart = new EffectAudioPart();
        MediaPath mediaPath = new MediaPath(path, MediaPath.LocationType.SDCARD, MediaPath.MediaType.AUDIO);
        // 音频媒体类
        AudioMediaPart audioMediaPart = new AudioMediaPart(mediaPath);
        // The media plays from its own start, so the part spans start..start+timestamp of the
        // video.
        audioMediaPart.setTimeRange(0, timestamp);
        // 音频Part
        effectAudioPart.setMediaPart(audioMediaPart);
        effectAudioPart.setStartTime(start);
        audioMediaPart.setName(musicRes.getName());
        effectAudioPart.setEndTime(start + timestamp);
        effectAudioPart.setIconFileName(musicRes.getIconFileName());
        effectAudioPart.setName(musicRes.getName());

        project.getRootMaterial().addChild(effectAudioPart);
        addListener.onSelectPart(effectAudioPart);
    }

    /**
     * Adds music picked in FindOnlineMusicActivity or FindLocalMusicActivity at the playhead: its
     * picked range (the whole track when none), cut to the time left in the video. Bundled music
     * plays from the assets, other music from its file.
     */
    public void addPickedMusic(MusicRes musicRes) {
        if (project == null || musicRes == null) return;

        MediaPath mediaPath;
        // An assets path, when present, wins over a file path.
        if (!TextUtils.isEmpty(musicRes.getMusicAssetsPath())) {
            mediaPath = new MediaPath(musicRes.getMusicAssetsPath(), MediaPath.LocationType.ASSERT, MediaPath.MediaType.AUDIO);
        } else {
            mediaPath = new MediaPath(musicRes.getMusicNativePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.AUDIO);
        }
        long from = musicRes.getStartTime();
        // An end not after the start means no range was picked, so the clip runs to the track's
        // total time: start 5000, end 0 and total 180000 give 5000..180000, length 175000. With
        // start 5000 and end 20000 the length is 15000. At playhead 50000 in a 60000 video that is
        // cut to 10000, and the file plays 5000..15000.
        long to = musicRes.getEndTime() > from ? musicRes.getEndTime() : musicRes.getMusicTotalTime();
        long length = to - from;
        long start = player.getTimestamp();
        long videoTime = project.getRootMaterial().getDuration();
        if (videoTime - start < length) {
            length = videoTime - start;
        }
        if (length <= 0) return;

        AudioMaterial musicPart = new AudioMaterial();
        AudioMediaPart audioMediaPart = new AudioMediaPart(mediaPath, from, from + length);
        audioMediaPart.setName(musicRes.getMusicName());
        musicPart.setMediaPart(audioMediaPart);
        // Set after the media part so that it follows: it plays from..from+length of the file
        // over start..start+length of the video.
        musicPart.setStartTime(start);
        musicPart.setEndTime(start + length);

        project.getRootMaterial().addChild(musicPart);
        addListener.onSelectPart(musicPart);
    }

    // 录音按钮点击，显示录音面板
    private void showRecorder() {
        // Only one recorder at a time; a second tap while it is open does nothing.
        if (recorderView != null) return;
        if (addListener != null) addListener.onPausePlay();

        recorderView = new RecorderView(getContext());
        recorderView.setPlayer(player);
        // OK adds each take that has its sound as a recorded audio track, then selects the last.
        recorderView.setListener(parts -> {
            // Takes without a media part are skipped.
            for (RecordedAudioPart part : parts) {
                if (part.getMediaPart() != null) {
                    project.getRootMaterial().addChild(part);
                    pendingRecorder = part;
                }
            }
            // Copied first because hideRecorder resets pendingRecorder to null; when no take had
            // sound, nothing is selected.
            RecordedAudioPart last = pendingRecorder;
            hideRecorder();
            if (last != null && addListener != null) {
                addListener.onSelectPart(last);
            }
        });
        setShowAnimToView(recorderView);
        recorderContainer.addView(recorderView);
    }

    private void openOnlineMusic(EventManager eventManager, View view) {
        eventManager.logMusicAdded(getResources().getString(R.string.add_audio_online));
        Intent intent = new Intent(activity, FindOnlineMusicActivity.class);
        // Passes the video duration to the picker; the result returns to the activity under
        // request code 1, which both pickers share.
        intent.putExtra("video_time", project.getRootMaterial().getDuration());
        activity.startActivityForResult(intent, 1);
    }

    private void openLocalMusic(EventManager eventManager, View view) {
        eventManager.logMusicAdded(getResources().getString(R.string.add_audio_local));
        Intent intent = new Intent(activity, FindLocalMusicActivity.class);
        intent.putExtra("video_time", project.getRootMaterial().getDuration());
        activity.startActivityForResult(intent, 1);
    }

    // 音效按钮点击，显示音效面板
    private void onEffectsClicked(View view) {
        showAudioEffects();
    }

    // 显示音效选择界面
    private void showAudioEffects() {
        // Only one effects panel at a time.
        if (audioEffectsView != null) return;

        // 如果正在播放主时间轴，先暂停
        if (addListener != null) addListener.onPausePlay();

        // 创建音效视图
        audioEffectsView = new AudioEffectsView(getContext(), new AudioEffectsView.EffectsListener() {
            @Override
            public void onMusicSelected(MusicRes musicRes) {
                EventManager.getInstance().logAnimationPrefixed(musicRes.getName());
                addMusicPart(musicRes);
                closePanel();
            }

            @Override
            public void onBack() {
                closePanel();
            }
        });

        // effectsView marks that a sub-panel is open; closePanel checks it to decide between
        // closing that panel and passing the back on.
        effectsView = audioEffectsView;
        // 转场动画
        setFadeShowAnimToView(effectsView);

        // 加入容器
        effectsContainer.addView(audioEffectsView);
        effectsShowing = true;
    }

    private void hideEffectsPanel() {
        if (audioEffectsView != null) {
            setFadeHideAnimToView(audioEffectsView);
            // The effects view releases its resources before it is removed; the fields are reset
            // even when no panel was open, so the state always ends closed.
            audioEffectsView.releaseEffects();
            effectsContainer.removeAllViews();
        }

        audioEffectsView = null;
        effectsShowing = false;
    }

    // 关闭整体面板
    private void closePanel() {
        if (addListener != null) {
            addListener.onPausePlay();
        }

        // With the effects panel open, back closes it and the recorder too; otherwise back leaves
        // this view through the outside listener. An open recorder alone does not count here.
        if (effectsView != null) {
            setHideAnimToView(effectsView);
            hideEffectsPanel();
            // 同时关录音
            hideRecorder();
            effectsView = null;
        } else {
            if (partOperateListener != null) {
                partOperateListener.onBack();
            }
        }
    }

    // 对外方法
    public void bind(Activity activity, MyProjectX project, PlayTime player,
                     FrameLayout recorderContainer, FrameLayout effectsContainer) {
        this.activity = activity;
        this.project = project;
        this.player = player;
        this.recorderContainer = recorderContainer;
        this.effectsContainer = effectsContainer;
    }

    public boolean isEffectsShowing() {
        return effectsShowing;
    }

    public void dismissEffects() {
        hideEffectsPanel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while recording first stops the recording and keeps the recorder open; a second
        // back closes it. The key is consumed only while a recorder is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recorderView != null) {
                if (recorderView.isRecording()) {
                    recorderView.stopRecording();
                } else {
                    hideRecorder();
                }
                return true;
            }
        }
        return false;
    }

    // 录音面板交互
    public void hideRecorder() {
        // Touches no views when no recorder is open, but still clears the pending take.
        if (recorderView != null) {
            setHideAnimToView(recorderView);
            recorderView.releaseRecorder();
            recorderContainer.removeAllViews();
        }
        pendingRecorder = null;
        recorderView = null;
    }

    public void pauseRecorder() {
        if (recorderView != null) {
            recorderView.stopRecording();
        }
    }

    public void resumeRecorder() {
        if (recorderView != null) {
            recorderView.releaseRecorder();
        }
    }

    public void resetState() {

    }

    // 动画方法
    private void setFadeHideAnimToView(View view) {
        if (view != null) {
            Animation childAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_roll_out);
            view.clearAnimation();
            view.setAnimation(childAnimation);
        }
    }

    private void setFadeShowAnimToView(View view) {
        if (view != null) {
            Animation childAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_roll_in);
            view.clearAnimation();
            view.setAnimation(childAnimation);
        }
    }

    private void setShowAnimToView(View view) {
        // The roll animations run only when PicSlideApplication.isHighPhone is set; the fade
        // animations always run.
        if (view != null && PicSlideApplication.isHighPhone) {
            Animation childAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.roll_in);
            view.clearAnimation();
            view.setAnimation(childAnimation);
        }
    }

    private void setHideAnimToView(View view) {
        if (view != null && PicSlideApplication.isHighPhone) {
            Animation childAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.roll_out);
            view.clearAnimation();
            view.setAnimation(childAnimation);
        }
    }

    public void setOnAddAudioListener(AudioAddListener addListener) {
        this.addListener = addListener;
    }

    public void setPartOperateListener(PartOperateView.PartOperateListener listener) {
        this.partOperateListener = listener;
    }

    /**
     * Callbacks to the host: pause playback when a panel opens or closes, and select a part just
     * added.
     */
    public interface AudioAddListener {
        void onPausePlay();
        void onSelectPart(MaterialPart part);
    }
}
