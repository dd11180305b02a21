/*
 * Builds the text-background editing panel: a palette, a "none" toggle, an opacity slider and a
 * corner-radius slider, all bound to one TextMaterial. The constructor reads the material's
 * current background color, alpha and rounding into the controls before any listener is attached,
 * so restoring the state writes nothing back. After that, each control follows the same path:
 * change the material, add a keyframe at keyframeHolder when the material has a keyframe layer,
 * ask the project to re-render, and set modified. A background color of 0 stands for "no
 * background" throughout the class.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import app.event.EventManager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import util.DensityUtil;

import app.sync.KeyframeUtil;

public class ColorItemBgView extends FrameLayout {
    private TextMaterial textMaterial;
    private MyProjectX project;
    /**
     * Play time passed to addKeyframe after every edit, so each change is recorded at that moment
     * on materials that have a keyframe layer.
     */
    private PlayTime keyframeHolder;
    private TextColorSelectView colorSelectView;
    private View noneButton;
    private SeekBar alphaSeekBar;
    private SeekBar sizeSeekBar;

    private TextView alphaText;
    private TextView sizeText;

    /**
     * Set to true by every edit handler below and never cleared inside this class.
     */
    private boolean modified;

    public ColorItemBgView(Context context, TextMaterial textMaterial, MyProjectX project,
                           PlayTime keyframeHolder) {
        super(context);
        this.textMaterial = textMaterial;
        this.project = project;
        this.keyframeHolder = keyframeHolder;
        initViews();
    }


    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_text_color_bg_view, this, true);

        // An empty click listener still makes this panel clickable, so taps on its blank areas are
        // consumed here instead of reaching views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alphaSeekBar = findViewById(R.id.seekBar_alpha);
        sizeSeekBar = findViewById(R.id.seekBar_size);
        ((TextView) findViewById(R.id.textView9)).setTypeface(PicSlideApplication.TextFont);
        ((TextView) findViewById(R.id.textView10)).setTypeface(PicSlideApplication.TextFont);
        sizeText = findViewById(R.id.sizeProgressText);
        alphaText = findViewById(R.id.alphaProgressText);
        sizeText.setTypeface(PicSlideApplication.TextFont);
        alphaText.setTypeface(PicSlideApplication.TextFont);
        colorSelectView = findViewById(R.id.colorSelect_view);
        // Default palette index, kept when the material's background color matches no palette
        // entry in the lookup further down.
        colorSelectView.setSelectPos(9);
        noneButton = findViewById(R.id.button_none_bg);
        noneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the background: a color of 0 turns it on using the palette's current
                // color, and any other color turns it off by storing 0 again.
                if (textMaterial != null) {
                    if (textMaterial.getBgColor() == 0) {
                        textMaterial.setUseBackground(true);
                        textMaterial.setBgColor(colorSelectView.getNowColor());
                    } else {
                        textMaterial.setUseBackground(false);
                        textMaterial.setBgColor(0);
                    }
                    updateNoneState();
                }
                // The keyframe is added after the material is changed, so it captures the new
                // values.
                KeyframeLayerMaterial keyframeLayerMaterial = KeyframeUtil
                        .getKeyframeMaterial(textMaterial);
                if (keyframeLayerMaterial != null) {
                    keyframeLayerMaterial.addKeyframe(keyframeHolder);
                }
                if (project != null) {
                    project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                modified = true;
            }
        });

        // Choosing a color always switches the background on, including when "none" was selected.
        colorSelectView.setListener(color -> {
            EventManager.getInstance().labelColorChanged = true;
            if (textMaterial != null) {
                textMaterial.setUseBackground(true);
                textMaterial.setBgColor(color);
            }
            updateNoneState();
            KeyframeLayerMaterial keyframeLayerMaterial = KeyframeUtil
                    .getKeyframeMaterial(textMaterial);
            if (keyframeLayerMaterial != null) {
                keyframeLayerMaterial.addKeyframe(keyframeHolder);
            }
            if (project != null) {
                project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
            modified = true;
        });


        // The controls are restored before their listeners are attached, so these setProgress
        // calls trigger no writes, keyframes or render requests.
        if (textMaterial != null) {
            for (int i = 0; i < TextColorSelectView.colorHexes.length; i++) {
                // Needs an exact ARGB match with a parsed palette hex; a color with a different
                // alpha byte matches nothing and leaves index 9 selected.
                if (textMaterial.getBgColor() == Color.parseColor(TextColorSelectView.colorHexes[i])) {
                    colorSelectView.setSelectPos(i);
                    break;
                }
            }
            updateNoneState();
            alphaSeekBar.setProgress(textMaterial.getBgAlpha());
            // The material stores the radius in pixels while the slider works in dip; this is the
            // reverse of the dip2px conversion in the size listener.
            sizeSeekBar.setProgress(DensityUtil.px2dip(getContext(), textMaterial.getBgRound()));
        }
        updateLabels();

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                textMaterial.setBgAlpha(seekBar.getProgress());
                KeyframeLayerMaterial keyframeLayerMaterial = KeyframeUtil
                        .getKeyframeMaterial(textMaterial);
                if (keyframeLayerMaterial != null) {
                    keyframeLayerMaterial.addKeyframe(keyframeHolder);
                }
                if (project != null) {
                    project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                updateLabels();
                modified = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is raised once, when the drag ends, rather than on every progress step.
                EventManager.getInstance().labelColorChanged = true;
            }
        });
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                textMaterial.setBgRound(DensityUtil.dip2px(getContext(), seekBar.getProgress()));
                KeyframeLayerMaterial keyframeLayerMaterial = KeyframeUtil
                        .getKeyframeMaterial(textMaterial);
                if (keyframeLayerMaterial != null) {
                    keyframeLayerMaterial.addKeyframe(keyframeHolder);
                }
                if (project != null) {
                    project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                updateLabels();
                modified = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EventManager.getInstance().labelRadiusAdjusted = true;
            }
        });

        // Raised every time this panel is built, whether or not the user changes anything.
        EventManager.getInstance().labelRadiusChanged = true;
    }

    /**
     * Keeps the none button and the palette's "none" highlight in step with the material, both
     * derived from a background color of 0.
     */
    private void updateNoneState() {
        if (textMaterial.getBgColor() == 0) {
            noneButton.setSelected(true);
        } else {
            noneButton.setSelected(false);
        }
        colorSelectView.setNoneSelect(noneButton.isSelected());
        colorSelectView.invalidate();
    }

    private void updateLabels() {
        if (alphaSeekBar == null || sizeSeekBar == null) {
            return;
        }
        sizeText.setText(sizeSeekBar.getProgress() + "");
        // The alpha slider's value is shown as a percentage of 255; for example, progress 128
        // gives 128 / 255 × 100 ≈ 50.2, which rounds to "50%".
        int num = Math.round(alphaSeekBar.getProgress() / 255f * 100.0f);
        alphaText.setText(num + "%");
    }

    /**
     * Replaces the project that receives render requests; with null, edits still change the
     * material but request no render.
     */
    public void setProjectX(MyProjectX project) {
        this.project = project;
    }

    /**
     * Layout-inflation constructor: textMaterial, project and keyframeHolder are left null, so
     * restoring state is skipped and handlers run only their null-guarded parts.
     */
    public ColorItemBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
