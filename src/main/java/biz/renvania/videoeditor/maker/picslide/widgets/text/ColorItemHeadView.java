/*
 * Builds the panel for text color and text size, with a palette and one size slider bound to a
 * TextMaterial. The slider shows sizes above a fixed base of sp2px(10): the material's text size
 * equals basePadding plus the slider value converted from sp to px, and the label shows that value
 * plus 10. The constructor restores the slider and the palette from the material before attaching
 * the slider listener. Choosing a color adds a keyframe at keyframeHolder and requests a render,
 * while the slider requests a render through resetTextSize without adding a keyframe.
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

public class ColorItemHeadView extends FrameLayout {

    /**
     * The smallest text size in pixels, sp2px(10); the slider only controls the part above it.
     */
    private int basePadding;

    private TextMaterial textMaterial;
    private MyProjectX project;
    private PlayTime keyframeHolder;
    private TextColorSelectView colorSelectView;
    private SeekBar headSeekBar;
    private TextView progressText;

    private boolean modified;

    public ColorItemHeadView(Context context, TextMaterial textMaterial, MyProjectX project,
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
        layoutInflater.inflate(R.layout.item_text_color_head_view, this, true);

        // An empty listener makes the panel clickable so that taps on its blank areas are consumed
        // here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        colorSelectView = findViewById(R.id.colorSelect_view);
        // Palette default of index 0, replaced below if the current text color matches a palette
        // entry exactly.
        colorSelectView.setSelectPos(0);

        ((TextView) findViewById(R.id.textView)).setTypeface(PicSlideApplication.TextFont);

        headSeekBar = findViewById(R.id.seekBar_head);
        progressText = findViewById(R.id.progressText);
        progressText.setTypeface(PicSlideApplication.TextFont);

        basePadding = DensityUtil.sp2px(getContext(), 10.0f);

        colorSelectView.setListener(color -> {
            EventManager.getInstance().textColorChanged = true;
            if (textMaterial != null) {
                textMaterial.setTextColor(color);
            }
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


        // Derives the slider from the size minus the base; for example, if sp2px(10) is 20 px and
        // the text size is 60 px, the slider gets px2sp(40) and the label shows that value plus
        // 10. With no material, the slider starts at 0.
        int progress = textMaterial == null ? 0
                : DensityUtil.px2sp(getContext(), textMaterial.getTextSize() - basePadding);
        headSeekBar.setProgress(progress);
        updateProgressText();
        // The null check is part of the loop condition, so without a material no palette entry is
        // matched and index 0 stays selected.
        for (int i = 0; textMaterial != null && i < TextColorSelectView.colorHexes.length; i++) {
            if (textMaterial.getTextColor() == Color.parseColor(TextColorSelectView.colorHexes[i])) {
                colorSelectView.setSelectPos(i);
                break;
            }
        }

        // Attached after setProgress above, so restoring the slider does not resize the text.
        headSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                if (textMaterial != null) {
                    // Inverse of the calculation at the top: the base is added back to the slider
                    // value converted to pixels.
                    textMaterial.resetTextSize(basePadding + DensityUtil.sp2px(getContext(), seekBar.getProgress()));
                    updateProgressText();
                }
                if (project != null) {
                    project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                modified = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When a size drag ends, the same flag as a color change is raised.
                EventManager.getInstance().textColorChanged = true;
            }
        });
    }

    private void updateProgressText() {
        if (headSeekBar == null) {
            return;
        }
        // Adds 10 to show the full size in sp, base included; for example, progress 14 displays
        // "24".
        progressText.setText((headSeekBar.getProgress() + 10) + "");
    }

    public void setProjectX(MyProjectX project) {
        this.project = project;
    }


    public ColorItemHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
