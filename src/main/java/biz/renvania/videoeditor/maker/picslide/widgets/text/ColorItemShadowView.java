/*
 * Builds the text-shadow editing panel: a palette, a "none" toggle, a blur toggle and a direction
 * slider, all bound to one TextMaterial. A slider value p selects SHADOWALIGN.values()[p + 1], so
 * the constant just below the first one the slider reaches is never selected by it, and the
 * restore step reverses this with ordinal() - 1. A shadow radius of exactly 0.001f marks blur as
 * off, and refreshState derives both toggle buttons from the align and radius. Edits change the
 * material and request a render; color picks and the none toggle also add a keyframe at
 * keyframeHolder.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import app.event.EventManager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

import mobi.alriro.lib.instatextview.text.TextDrawer;

import util.DensityUtil;

import app.sync.KeyframeUtil;

public class ColorItemShadowView extends FrameLayout {
    /**
     * Shadow offsets (dx, dy) indexed by the same index as SHADOWALIGN.values(); entry 3, for
     * example, sets dx = 10 and dy = 10.
     */
    private static int[][] shadowOffsets = new int[][]{{0, 0}, {0, -10}, {10, -10}, {10, 10},
            {-10, 0}, {-10, 10}, {-10, -10}, {0, 0}};

    private TextMaterial textMaterial;
    private MyProjectX project;
    private PlayTime keyframeHolder;
    private TextColorSelectView colorSelectView;

    private SeekBar shadowSeekBar;
    private View noneButton;
    private View blurButton;
    private LinearLayout shadowOptions;

    private boolean modified;

    public ColorItemShadowView(Context context, TextMaterial textMaterial, MyProjectX project,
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
        layoutInflater.inflate(R.layout.item_text_color_shadow_view, this, true);

        // An empty listener makes the panel clickable, so taps on its blank areas are consumed
        // here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        colorSelectView = findViewById(R.id.colorSelect_view);
        shadowSeekBar = findViewById(R.id.seekBar_shadow);
        noneButton = findViewById(R.id.button_none_shadow);
        blurButton = findViewById(R.id.button_blur);
        shadowOptions = findViewById(R.id.ll_shadow_option);
        ((TextView) findViewById(R.id.textView12)).setTypeface(PicSlideApplication.TextFont);
        noneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When turning the shadow on, the direction comes from the slider's current
                // position; turning it off also sets the radius to 0.0f.
                if (textMaterial.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE) {
                    textMaterial.setShadowAlign(TextDrawer.SHADOWALIGN.values()[shadowSeekBar
                            .getProgress() + 1]);
                    noneButton.setSelected(false);
                } else {
                    textMaterial.setShadowAlign(TextDrawer.SHADOWALIGN.NONE);
                    textMaterial.setRadiusShadow(0.0f);
                    noneButton.setSelected(true);
                }
                colorSelectView.setNoneSelect(noneButton.isSelected());
                colorSelectView.invalidate();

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


        blurButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the exact float used as the "blur off" marker; any other radius
                // counts as on, and switching on sets dip2px(2).
                if (textMaterial.getRadiusShadow() == 0.001f) {
                    textMaterial
                            .setRadiusShadow(DensityUtil.dip2px(getContext(), 2.0f));
                    blurButton.setSelected(true);
                } else {
                    textMaterial.setRadiusShadow(0.001f);
                    blurButton.setSelected(false);
                }
                if (project != null) {
                    project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                modified = true;
            }
        });


        // Default palette index, replaced below when the current shadow color matches a palette
        // entry exactly.
        colorSelectView.setSelectPos(9);
        colorSelectView.setListener(color -> {
            EventManager.getInstance().shadowColorChanged = true;
            if (textMaterial != null) {
                // A color pick sets the radius to 10.0f, which refreshState then shows as blur on,
                // and switches the shadow on from the slider's direction if it was off.
                textMaterial.setRadiusShadow(10.0f);
                textMaterial.setShadowColor(color);
                if (textMaterial.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE) {
                    textMaterial.setShadowAlign(TextDrawer.SHADOWALIGN.values()[shadowSeekBar
                            .getProgress() + 1]);
                }
            }
            refreshState();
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

        // Syncs the buttons from the material before the slider listener exists, so the
        // setProgress call below does not write the align back.
        refreshState();

        if (textMaterial != null && textMaterial.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            // Reverses the p + 1 mapping; slider progress is restored only when a shadow is set,
            // and otherwise the layout's initial position is kept.
            shadowSeekBar.setProgress(textMaterial.getShadowAlign().ordinal() - 1);
        }
        for (int i = 0; textMaterial != null && i < TextColorSelectView.colorHexes.length; i++) {
            if (textMaterial.getShadowColor() == Color
                    .parseColor(TextColorSelectView.colorHexes[i])) {
                colorSelectView.setSelectPos(i);
                break;
            }
        }
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                if (textMaterial != null) {
                    // For example, progress 2 gives index 3, which sets the matching align and
                    // offsets (10, 10) from shadowOffsets.
                    int index = seekBar.getProgress() + 1;
                    TextDrawer.SHADOWALIGN shadowalign = TextDrawer.SHADOWALIGN.values()[index];
                    textMaterial.setShadowAlign(shadowalign);
                    // The bound check keeps the lookup within shadowOffsets when the index is 8 or
                    // more; in that case the align changes but the offsets stay the same.
                    if (index < shadowOffsets.length) {
                        textMaterial.setDxShadow(shadowOffsets[index][0]);
                        textMaterial.setDyShadow(shadowOffsets[index][1]);
                    }
                }
                if (project != null) {
                    project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                modified = true;
                refreshState();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EventManager.getInstance().shadowColorChanged = true;
            }
        });
    }

    /**
     * Derives the none button, the palette's "none" highlight and the blur button from the
     * material; it is called after every edit that can change the align or the radius.
     */
    private void refreshState() {
        if (textMaterial == null) {
            return;
        }
        if (textMaterial.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE) {
            noneButton.setSelected(true);
        } else {
            noneButton.setSelected(false);
        }
        colorSelectView.setNoneSelect(noneButton.isSelected());
        colorSelectView.invalidate();
        if (textMaterial.getRadiusShadow() == 0.001f) {
            blurButton.setSelected(false);
        } else {
            blurButton.setSelected(true);
        }
    }

    public void setProjectX(MyProjectX project) {
        this.project = project;
    }


    /**
     * Layout-inflation constructor: textMaterial stays null, so refreshState and the restore steps
     * do nothing and the palette keeps index 9.
     */
    public ColorItemShadowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
