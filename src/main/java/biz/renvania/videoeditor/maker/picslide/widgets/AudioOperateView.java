/*
 * Toolbar for a selected audio part: a PartOperateView gets a fade toggle button and a button that
 * opens a volume panel inside a container the caller supplies. bindPart must run before the
 * buttons are used, since it provides the project, the part, its AudioMediaPart and that
 * container. Opening the volume panel first tears down any open speed or volume panel, and shown
 * tells callers whether a sub-panel is open. The PartOperateListener pauses playback on button
 * taps, and the MultipleTracksListener is told when a speed panel is removed.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;

import com.fentalix.onlinemusic.R;

import media.AudioMediaPart;
import audio.EffectAudioPart;

/**
 * 音频轨道的一级操作工具栏
 */
public class AudioOperateView extends FrameLayout {

    /**
     * 单个Part的操作键
     */
    private PartOperateView partView;
    /**
     * 音量调节View
     */
    private AudioVolumeAdjustView volumeView;
    /**
     * 变速View
     */
    private SpeedView speedView;
    /**
     * Records the open volume panel; while it is the same object as volumeView, another show
     * request closes the panel instead of rebuilding it.
     */
    private View volumeAnchor;      //特殊布局的锚点

    private FrameLayout container;

    private MyProjectX project;
    private PlayTime projectPart;

    private Handler handler = new Handler();
    private MaterialPart part;
    private AudioMediaPart audioPart;

    private boolean shown = false;

    private MultipleTracksListener updateListener;

    private PartOperateView.PartOperateListener partListener;

    public boolean isSubMenuShown() {
        return shown;
    }

    private View volumeButton;

    private View volumeViewButton;


    public AudioOperateView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AudioOperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void showVolumeView() {
        // A newly opened panel fades in only when no anchor was recorded.
        boolean fromInit = false;
        if (volumeAnchor == null) {
            fromInit = true;
        }

        if (audioPart == null) {
            return;
        }
        // Returns true when the open panel was the anchor, so this tap only closes it; otherwise
        // both panels are torn down and a new one is built below.
        if (toggleVolumeView(volumeView)) {
            return;
        }
        //这里限制同时只能显示一个多级菜单
        if (volumeView == null) {
            volumeView = new AudioVolumeAdjustView(getContext());
            volumeAnchor = volumeView;
            if (fromInit) {
                setShowAnimToView(volumeView);
            }
            volumeView.findViewById(R.id.ok_img).setOnClickListener(this::onVolumeCloseClick);
            // Binds to the project and part stored by bindPart; the panel's ok button closes it
            // through hideVolumeView.
            volumeView.bindVolume(project, audioPart);
            container.addView(volumeView);
            shown = true;
        }
    }

    private void hideVolumeView() {
        if (volumeView != null) {
            volumeView.clearAnimation();
            volumeView.isChanged();
            // Clears everything in the caller's container, not just this panel.
            container.removeAllViews();
        }
        volumeView = null;
        shown = false;
    }

    //点击非空 返回true 反之false
    private boolean toggleVolumeView(View v) {
        boolean returnResult = false;
        // Compared by identity with the panel passed in, so when volumeView is already null this
        // is false.
        if (volumeAnchor != null && volumeAnchor == v) {
            setHideAnimToView(volumeAnchor);
            volumeAnchor = null;
            returnResult = true;
        }
        hideSpeedView();
        hideVolumeView();
        return returnResult;
    }

    private void hideSpeedView() {
        if (speedView != null) {
            container.removeAllViews();
            if (updateListener != null) {
                updateListener.onUpdateMultipleTracks();
            }
        }
        speedView = null;
        shown = false;
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(2131558800, this, true);


        partView = (PartOperateView) findViewById(R.id.part_view);

        //将文字颜色改为#E0E0E0
        partView.setTextColor(Color.parseColor("#E0E0E0"));

        partView.updateIconsAndColors(Color.parseColor("#E0E0E0"));
        partView.setSelectTextColor(Color.parseColor("#E0E0E0"));
        partView.setUnDeSelectAble(true);

        //音频增减声控制
        volumeButton = partView.addButton(2131689509, 2131886371, this::onVolumeToggleClick);

        //激活音量调节
        volumeViewButton = partView.addSelectableButton(2131231045, 2131887110, this::onShowVolumeClick);
    }

    private void onVolumeCloseClick(View v) {
        hideVolumeView();
    }

    private void onVolumeToggleClick(View v) {
        // Playback is paused before the null check, so a tap pauses even with no part bound.
        partListener.onVideoPause();
        if (audioPart == null) {
            return;
        }
        // Any existing fade turns both in and out off; otherwise both get 40% of the part's
        // duration, capped at 4000. A part 5000 long gets 2000; one 20000 long would get 8000,
        // capped to 4000.
        if (audioPart.getFadeDuration() > 0) {
            audioPart.setFadeDuration(0, 0);
        } else {
            //淡入淡出
            long duration = (long) (audioPart.getDuration() * 0.4f);
            if (duration > 4000) {
                duration = 4000;
            }

            audioPart.setFadeDuration(duration, duration);
        }
        updateVolumeIcon();
        // Runs after the icon reflects the new fade state, so the project hears of the change once
        // the toolbar is up to date.
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    private void onShowVolumeClick(View view) {
        showVolumeView();
        partListener.onVideoPause();
    }

    private void updateVolumeIcon() {
        if (volumeButton == null) {
            return;
        }
        if (audioPart == null) {
            return;
        }
        // The two icon and label pairs are chosen by whether any fade is set; the second pair is
        // the one the button is created with in initView.
        if (audioPart.getFadeDuration() > 0) {
            ((ImageView) volumeButton.findViewById(R.id.image_view)).setImageResource(2131689524);
            ((TextView) volumeButton.findViewById(R.id.text_view)).setText(2131887079);
        } else {
            ((ImageView) volumeButton.findViewById(R.id.image_view)).setImageResource(2131689509);
            ((TextView) volumeButton.findViewById(R.id.text_view)).setText(2131886371);
        }
    }

    private void setHideAnimToView(View view) {
        Animation hideAnim = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        view.clearAnimation();
        view.setAnimation(hideAnim);
    }

    private void setShowAnimToView(View view) {
        Animation hideAnim = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        view.clearAnimation();
        view.setAnimation(hideAnim);
    }

    /**
     * 清理选中状态
     */
    public void clearPart() {
        partView.clickDone();
    }

    /**
     * 隐藏全部View
     */
    public void hideAll() {
        hideVolumeView();
        hideSpeedView();
    }

    public void bindPart(MyProjectX project,
                         MaterialPart part,
                         PlayTime projectPart, FrameLayout container) {

        // With a panel open for the previous part, showVolumeView runs against the previous part
        // and project: it closes the panel if it is the recorded anchor, otherwise it rebuilds it.
        if (audioPart != null) {
            if (volumeView != null) {
                showVolumeView();
            }
        }

        this.part = part;
        // The cast assumes the part's media part is an AudioMediaPart; any other type throws
        // ClassCastException.
        AudioMediaPart audioPart = (AudioMediaPart) part.getMediaPart();
        this.audioPart = audioPart;

        this.project = project;
        this.projectPart = projectPart;
        this.container = container;
        partView.setEditData(project, part, projectPart);
        partView.setEmptyHint(2);

        //音效不能调节声音开关
        if (part instanceof EffectAudioPart) {
            volumeButton.setVisibility(View.GONE);

        } else {
            volumeButton.setVisibility(View.VISIBLE);
        }


        // Widths are recomputed after the fade button's visibility changes, since that button may
        // now be gone.
        partView.updateButtonsWidth();

        updateVolumeIcon();
    }

    /**
     * 用来更新 part
     *
     * @param part
     */
    public void refreshPart(MaterialPart part) {
        // Unlike bindPart, keeps the project, time and container already bound.
        this.part = part;
        AudioMediaPart audioPart = (AudioMediaPart) part.getMediaPart();
        this.audioPart = audioPart;

        partView.setVideoPart(part);

        if (part instanceof EffectAudioPart) {
            volumeButton.setVisibility(View.GONE);
        } else {
            volumeButton.setVisibility(View.VISIBLE);
        }

        partView.updateButtonsWidth();

    }

    public void setListener(MultipleTracksListener listener) {
        this.updateListener = listener;
    }

    public void setPartOperateListener(PartOperateView.PartOperateListener listener) {
        // Shared with the part view; the fade and volume buttons also call onVideoPause on it, so
        // it must be set before they are tapped.
        this.partListener = listener;
        partView.setPartOperateListener(partListener);
    }

    public interface MultipleTracksListener {
        void onUpdateMultipleTracks();
    }

}
