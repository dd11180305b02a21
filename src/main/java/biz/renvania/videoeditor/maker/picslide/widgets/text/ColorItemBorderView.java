/*
 * Builds the text-border editing panel, with a palette and a "none" toggle bound to one
 * TextMaterial. Every edit changes the material first, then adds a keyframe at keyframeHolder when
 * the material has a keyframe layer, asks the project to re-render and sets modified. The none
 * button and the palette's "none" highlight are both set from !hasBorder() after each change, so
 * they always agree with the material.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import app.event.EventManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;

import app.sync.KeyframeUtil;

public class ColorItemBorderView extends FrameLayout {
    private TextColorSelectView colorSelectView;

    private TextMaterial textMaterial;
    private MyProjectX project;
    private PlayTime keyframeHolder;
    /**
     * Stored through setBaseTextEditListener; the code in this class never invokes it.
     */
    private TextOperateView.OnKeyClickListener baseTextEditListener;

    private View noneButton;

    /**
     * Set to true by both edit handlers and never cleared here.
     */
    private boolean modified;

    public ColorItemBorderView(Context context, TextMaterial textMaterial, MyProjectX project,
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
        // The none button's handler refers to colorSelectView, which is looked up further down;
        // this works because the handler runs only after initViews has finished.
        layoutInflater.inflate(R.layout.item_text_color_border_view, this, true);


        noneButton = findViewById(R.id.button_none_border);
        noneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textMaterial != null) {
                    // Flips the border flag; the selected states below read the flipped value
                    // back, so the button is selected while there is no border.
                    textMaterial.setHasBorder(!textMaterial.hasBorder());
                    noneButton.setSelected(!textMaterial.hasBorder());
                    colorSelectView.setNoneSelect(!textMaterial.hasBorder());
                    colorSelectView.invalidate();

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

            }
        });


        colorSelectView = findViewById(R.id.colorSelect_view);
        // Palette starts at index 9; unlike the other color panels, this one does not match the
        // material's current border color against the palette.
        colorSelectView.setSelectPos(9);
        colorSelectView.setListener(color -> {
            EventManager.getInstance().borderColorChanged = true;
            if (textMaterial != null) {
                // Choosing a color always turns the border on and resets its width to 28 and its
                // alpha to 255, discarding any earlier width or alpha.
                textMaterial.setHasBorder(true);
                noneButton.setSelected(!textMaterial.hasBorder());
                colorSelectView.setNoneSelect(!textMaterial.hasBorder());
                colorSelectView.invalidate();
                textMaterial.setBorderWidth(28);
                textMaterial.setBorderAlpha(255);
                textMaterial.setBorderColor(color);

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
    }


    public void setBaseTextEditListener(TextOperateView.OnKeyClickListener baseTextEditListener) {
        this.baseTextEditListener = baseTextEditListener;
    }


    /**
     * Layout-inflation constructor: textMaterial, project and keyframeHolder stay null, so both
     * handlers only add keyframes and set modified.
     */
    public ColorItemBorderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
