/*
 * Builds a bottom panel for editing a text item's letter spacing, line spacing, horizontal and
 * vertical gravity, and alignment. Each control writes straight into the bound TextMaterial, asks
 * the project for a redraw with REQUEST_RENDER when a project is set, and sets hasChanged. The
 * constructor that takes a material syncs the seekbars and align buttons from it before any
 * seekbar listener is attached. The XML constructor leaves the material and project null until
 * setTextMaterial and setProjectX are called. setTextSticker later points both seekbars at an
 * AnimTextSticker, while the gravity and align buttons keep editing the TextMaterial.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import app.event.EventManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.lib.instatextview.text.TextDrawer;

import util.DensityUtil;

public class ColorItemSpacingView extends FrameLayout {

    private SeekBar textSpaceSeekBar;
    private SeekBar lineSpaceSeekBar;
    private TextView textSpaceValue;
    private TextView lineSpaceValue;
    /**
     * Target of every button, and of the seekbars until setTextSticker replaces their listeners;
     * null when the view is built from XML.
     */
    private TextMaterial textMaterial;

    private View rotateLeftButton;
    private View rotateRightButton;
    private View spacingModeButton;
    private View flipButton;

    private View alignLeftButton;
    private View alignCenterButton;
    private View alignRightButton;


    /**
     * Optional: every edit handler checks it for null before asking for a redraw.
     */
    private MyProjectX projectX;

    /**
     * Set to true by every edit handler in this view; nothing here resets it.
     */
    private boolean hasChanged;

    /**
     * Stored by setTextSticker; the sticker-bound listeners there capture the method parameter,
     * which shadows this field.
     */
    private AnimTextSticker sticker;

    public ColorItemSpacingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The material has to be passed here for the initial seekbar and align-button sync in
     * initViews to use it.
     */
    public ColorItemSpacingView(Context context, TextMaterial textMaterial, MyProjectX projectX) {
        super(context);
        this.textMaterial = textMaterial;
        this.projectX = projectX;
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.text_item_bottom_color_item_spacing, this, true);
        // An empty click listener makes the panel clickable, so taps on its background are
        // consumed here instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        textSpaceSeekBar = findViewById(R.id.text_space_seek);
        lineSpaceSeekBar = findViewById(R.id.line_space_seek);

        TextView spacingText = findViewById(R.id.spacing_text);
        spacingText.setTypeface(PicSlideApplication.TextFont);
        TextView spacingLine = findViewById(R.id.spacing_line);
        spacingLine.setTypeface(PicSlideApplication.TextFont);

        textSpaceValue = findViewById(R.id.spacing_text_value);
        lineSpaceValue = findViewById(R.id.spacing_line_value);

        textSpaceValue.setTypeface(PicSlideApplication.TextFont);
        lineSpaceValue.setTypeface(PicSlideApplication.TextFont);


        rotateLeftButton = findViewById(R.id.rotate_left_button);
        rotateLeftButton.setRotation(-90f);
        rotateLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps horizontal gravity one notch left: RIGHT becomes CENTER_HORIZONTAL,
                // CENTER_HORIZONTAL becomes LEFT, and LEFT or any other value stays as it is, so
                // repeated taps stop at LEFT.
                if (textMaterial.getHorTextGravity() == Gravity.RIGHT) {
                    textMaterial.setHorTextGravity(Gravity.CENTER_HORIZONTAL);
                } else if (textMaterial.getHorTextGravity() == Gravity.CENTER_HORIZONTAL) {
                    textMaterial.setHorTextGravity(Gravity.LEFT);
                }

                // Gravity handlers request only a project redraw; unlike the align and spacing
                // handlers, they do not call refreshTextRender.
                if (null != projectX) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }

                hasChanged = true;
            }
        });


        rotateRightButton = findViewById(R.id.rotate_right_button);
        rotateRightButton.setRotation(90f);
        rotateRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps the other way: LEFT becomes CENTER_HORIZONTAL, then RIGHT, where repeated
                // taps stop.
                if (textMaterial.getHorTextGravity() == Gravity.LEFT) {
                    textMaterial.setHorTextGravity(Gravity.CENTER_HORIZONTAL);
                } else if (textMaterial.getHorTextGravity() == Gravity.CENTER_HORIZONTAL) {
                    textMaterial.setHorTextGravity(Gravity.RIGHT);
                }

                if (null != projectX) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }

                hasChanged = true;
            }
        });


        spacingModeButton = findViewById(R.id.spacing_mode_button);
        spacingModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps vertical gravity upward: BOTTOM becomes CENTER_VERTICAL, then TOP; TOP and
                // any other value stay unchanged.
                if (textMaterial.getVerTextGravity() == Gravity.BOTTOM) {
                    textMaterial.setVerTextGravity(Gravity.CENTER_VERTICAL);
                } else if (textMaterial.getVerTextGravity() == Gravity.CENTER_VERTICAL) {
                    textMaterial.setVerTextGravity(Gravity.TOP);
                }

                if (null != projectX) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                hasChanged = true;
            }
        });


        flipButton = findViewById(R.id.flip_button);
        flipButton.setRotation(180f);
        flipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps vertical gravity downward: TOP becomes CENTER_VERTICAL, then BOTTOM;
                // BOTTOM stays BOTTOM.
                if (textMaterial.getVerTextGravity() == Gravity.TOP) {
                    textMaterial.setVerTextGravity(Gravity.CENTER_VERTICAL);
                } else if (textMaterial.getVerTextGravity() == Gravity.CENTER_VERTICAL) {
                    textMaterial.setVerTextGravity(Gravity.BOTTOM);
                }

                if (null != projectX) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }

                hasChanged = true;
            }
        });


        alignLeftButton = findViewById(R.id.align_left_button);
        alignLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the alignment and rebuilds the render, then updateAlignButtons reads the
                // alignment back so the highlighted button matches what the material now holds.
                textMaterial.setAlign(TextDrawer.TEXTALIGN.LEFT);
                textMaterial.refreshTextRender();// 刷新渲染
                updateAlignButtons();

                //主动刷新页面
                if (null != projectX) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }

                hasChanged = true;


            }
        });


        alignCenterButton = findViewById(R.id.align_center_button);
        alignCenterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textMaterial.setAlign(TextDrawer.TEXTALIGN.CENTER);
                textMaterial.refreshTextRender();
                updateAlignButtons();

                //主动刷新页面
                if (null != projectX) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }

                hasChanged = true;


            }
        });

        alignRightButton = findViewById(R.id.align_right_button);
        alignRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textMaterial.setAlign(TextDrawer.TEXTALIGN.RIGHT);
                textMaterial.refreshTextRender();
                updateAlignButtons();

                //主动刷新页面
                if (null != projectX) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                hasChanged = true;

            }
        });


        // The seekbars are positioned before their listeners are attached below, so this sync does
        // not write back into the material. Letter spacing is kept in tenths of a dp, so an offset
        // of 2.5dp gives progress 25.
        if (null != textMaterial) {
            textSpaceSeekBar.setProgress(DensityUtil.pxToDp(getContext(), textMaterial.getTextSpaceOffset() * 10));
            lineSpaceSeekBar.setProgress(DensityUtil.pxToDp(getContext(), textMaterial.getLineSpaceOffset()));
        }
        // Runs even without a material, so the labels show the seekbars' default progress.
        updateValueTexts();
        // updateAlignButtons dereferences textMaterial, hence the guard.
        if (null != textMaterial) {
            updateAlignButtons();
        }


        textSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress counts tenths of a dp: progress 25 becomes 2.5dp, which is converted to
                // pixels for the material.
                textMaterial.setTextSpaceOffset(DensityUtil.dpToPx(getContext(), seekBar.getProgress() / 10.0F));

                textMaterial.refreshTextRender();

                updateValueTexts();

                //主动刷新页面
                if (null != projectX) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                hasChanged = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Flags the shared EventManager only when a drag ends, not on every progress step.
                EventManager.getInstance().spacingColorChanged = true;
            }
        });

        lineSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Line spacing progress is whole dp: progress 12 becomes a 12dp offset, converted
                // to pixels.
                textMaterial.setLineSpaceOffset(DensityUtil.dpToPx(getContext(), seekBar.getProgress()));

                textMaterial.refreshTextRender();

                updateValueTexts();

                //主动刷新页面
                if (null != projectX) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                hasChanged = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EventManager.getInstance().spacingColorChanged = true;
            }
        });


    }


    private void updateValueTexts() {

        // Integer division, so progress 25 and 29 both show as 2; the line-spacing label shows the
        // raw progress.
        textSpaceValue.setText("" + textSpaceSeekBar.getProgress() / 10);
        lineSpaceValue.setText("" + lineSpaceSeekBar.getProgress());


    }

    /**
     * Highlights the one button that matches the material's alignment; an alignment other than
     * LEFT, RIGHT or CENTER leaves the current highlights untouched. Requires a non-null
     * textMaterial.
     */
    private void updateAlignButtons() {

        if (textMaterial.getTextAlign() == TextDrawer.TEXTALIGN.LEFT) {
            alignLeftButton.setSelected(true);
            alignRightButton.setSelected(false);
            alignCenterButton.setSelected(false);
        } else if (textMaterial.getTextAlign() == TextDrawer.TEXTALIGN.RIGHT) {
            alignLeftButton.setSelected(false);
            alignRightButton.setSelected(true);
            alignCenterButton.setSelected(false);
        } else if (textMaterial.getTextAlign() == TextDrawer.TEXTALIGN.CENTER) {
            alignLeftButton.setSelected(false);
            alignRightButton.setSelected(false);
            alignCenterButton.setSelected(true);
        }

    }

    /**
     * Handlers read this field at event time, so later edits use the new project.
     */
    public void setProjectX(MyProjectX projectX) {
        this.projectX = projectX;
    }

    /**
     * Only replaces the reference the listeners read at event time; seekbar positions and align
     * highlights are not refreshed here.
     */
    public void setTextMaterial(TextMaterial textMaterial) {
        this.textMaterial = textMaterial;
    }

    public void setTextSticker(AnimTextSticker sticker) {
        this.sticker = sticker;

        // Listeners are detached first, so moving the seekbars to the sticker's values below does
        // not fire the TextMaterial listeners and overwrite the material with those values.
        textSpaceSeekBar.setOnSeekBarChangeListener(null);
        lineSpaceSeekBar.setOnSeekBarChangeListener(null);
        textSpaceSeekBar.setProgress(DensityUtil.pxToDp(getContext(), sticker.getTextSpaceOffset() * 10));
        lineSpaceSeekBar.setProgress(DensityUtil.pxToDp(getContext(), sticker.getLineSpaceOffset()));
        updateValueTexts();
        // Still reads textMaterial, not the sticker, so a material must already be set when this
        // is called.
        updateAlignButtons();

        // From here on both seekbars edit the sticker, using the same tenths-of-dp and whole-dp
        // scales. Their stop-tracking callbacks do not flag EventManager.
        textSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                sticker.setTextSpaceOffset(DensityUtil.dpToPx(getContext(), seekBar.getProgress() / 10.0F));

                // The sticker is restyled after each change, before the labels update and a redraw
                // is requested.
                sticker.updateTextStyle();

                updateValueTexts();

                //主动刷新页面
                if (null != projectX) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                hasChanged = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        lineSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                sticker.setLineSpaceOffset(DensityUtil.dpToPx(getContext(), seekBar.getProgress()));

                sticker.updateTextStyle();

                updateValueTexts();

                //主动刷新页面
                if (null != projectX) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
                hasChanged = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
