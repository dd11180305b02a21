/*
 * A FrameLayout that inflates a toolbar of edit buttons for the selected text element: blend,
 * apply, color, font and animation. Blend and animation open panels that slide up into the
 * overlayContainer given to bindMaterial. Color and font panels slide in from the side inside the
 * inflated contentContainer. A panel is built only when its field is null, and it is dropped when
 * hidden, so the fields also serve as the open state that isPanelOpen reads. setProject must come
 * before bindMaterial, and bindMaterial before any panel button, because both read project,
 * textMaterial, clipContext and overlayContainer.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import app.event.EventManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.widgets.BlendModelView;
import biz.renvania.videoeditor.maker.picslide.widgets.OpacityAdjustView;
import biz.renvania.videoeditor.maker.picslide.widgets.PartOperateView;

public class TextOperateView extends FrameLayout
{

    /**
     * Holds the last panel a show method opened; bindMaterial hands it to hideCurrentView when
     * keepPanel is false.
     */
    private View currentView;// 当前操作View
    /**
     * Set to true when a panel is added and to false by each hide*View method, whichever panel
     * that method closes.
     */
    private boolean hasOpenPanel = false;// 是否已经打开操作面板
    private PartOperateView partOperateView;

    /**
     * The wrapper goes to the blend panel; textMaterial, its main material, goes to the color,
     * font and animation panels and to the apply button.
     */
    private TextWrapper material;

    private BaseTextColorView colorView;
    private OpacityAdjustView opacityView;
    private BlendModelView blendView;
    private BaseTextFontView fontView;    //字体View
    private BaseTextAnimView textAnimView;
    private View colorButton;
    private View fontButton;

    private OnKeyClickListener keyClickListener;
    private MyProjectX project;
    private TextMaterial textMaterial;
    private PlayTime clipContext;
    private FrameLayout overlayContainer;
    private FrameLayout contentContainer;

    public TextOperateView(Context context)
    {
        super(context);
        initView();
    }

    public TextOperateView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public void resetState()
    {

    }

    /**
     * The cast throws ClassCastException if the wrapper's main material is not a TextMaterial.
     * partOperateView gets the project that setProject stored before this call, so the call order
     * matters. When keepPanel is false, hideCurrentView only plays the hide animation and clears
     * currentView; the panel's own field stays set.
     */
    public void bindMaterial(TextWrapper textWrapper, boolean keepPanel, PlayTime clipContext, FrameLayout overlayContainer)
    {
        material = textWrapper;
        textMaterial = (TextMaterial) textWrapper.getMainMaterial();
        partOperateView.setEditData(project, textWrapper, clipContext);
        this.clipContext = clipContext;
        this.overlayContainer = overlayContainer;
        if (!keepPanel)
        {
            hideCurrentView(currentView);
        }
        partOperateView.updateButtonsWidth();

    }

    public void setProject(MyProjectX project, OnKeyClickListener listener)
    {
        this.project = project;
        this.keyClickListener = listener;
    }

    public void setTextAnimationState(boolean enable)
    {
    }

    /**
     * Only textMaterial and partOperateView get the new part. An open panel, and the wrapper used
     * for blending, keep what they were given when they were created.
     */
    public void updateMaterial(MaterialPart materialPart)
    {
        textMaterial = (TextMaterial) materialPart.getMainMaterial();
        partOperateView.setVideoPart(materialPart);
    }

    public void setPartOperateListener(PartOperateView.PartOperateListener listener)
    {
        partOperateView.setPartOperateListener(listener);
    }

    private void onBlendButtonClick(View view)
    {
        showBlendView(material);
        partOperateView.pauseVideo();
    }

    private void onAnimButtonClick(View view)
    {
        showAnimView();
        partOperateView.pauseVideo();
    }

    /**
     * When the panel already exists a click does nothing, so repeated taps do not stack panels.
     * overlayContainer must already be set by bindMaterial.
     */
    private void showAnimView()
    {
        if (textAnimView == null)
        {
            textAnimView = new BaseTextAnimView(getContext());
            textAnimView.setProjectX(project);
            textAnimView.setTextMaterial(textMaterial);
            textAnimView.setOnRemoveAddTextStyleViewListener(new BaseTextAnimView.OnRemoveListener()
            {   // 设置监听
                @Override
                public void onRemove()
                {
                    hideAnimView();
                }
            });
            //添加动画效果
            currentView = textAnimView;
            setUpAnimToView(currentView);
            overlayContainer.addView(textAnimView);
            hasOpenPanel = true;
        }
    }

    /**
     * A null wrapper means nothing has been bound yet, so no panel opens.
     */
    private void showBlendView(PipWrapper logoMate)
    {
        if (logoMate == null)
        {
            return;
        }

        if (blendView == null)
        {
            blendView = new BlendModelView(getContext());
            blendView.bind(project, logoMate, clipContext);

            // The panel's cancel button goes through onBlendConfirm, which closes it via
            // hideBlendView.
            blendView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBlendConfirm(v);
                }
            });

            //添加动画效果
            currentView = blendView;
            setUpAnimToView(currentView);
            overlayContainer.addView(blendView);
            hasOpenPanel = true;
        }
    }

    /**
     * The font button is marked selected even when the panel is already open; hideFontView clears
     * it.
     */
    private void showFontView()
    {
        if (fontButton != null)
        {
            fontButton.setSelected(true);
        }
        if (fontView == null)
        {
            fontView = new BaseTextFontView(getContext());
            fontView.setProjectX(project);
            fontView.setTextMaterial(textMaterial);
            fontView.setOnRemoveAddTextStyleViewListener(new BaseTextFontView.OnRemoveListener()
            {
                @Override
                public void onRemove()
                {
                    hideFontView();
                }
            });

            //添加动画效果
            currentView = fontView;
            setShowAnimToView(currentView);
            contentContainer.addView(fontView);
            hasOpenPanel = true;
        }
    }

    private void showColorView()
    {
        if (colorButton != null)
        {
            colorButton.setSelected(true);
        }
        if (colorView == null)
        {
            // The color panel gets textMaterial, project and clipContext at construction, so a
            // later updateMaterial does not reach an open color panel.
            colorView = new BaseTextColorView(getContext(), textMaterial, project, clipContext);
            colorView.setOnRemoveAddTextStyleViewListener(new BaseTextColorView.OnRemoveListener()
            {
                @Override
                public void onRemove()
                {
                    hideColorView();
                }
            });

            //添加动画效果
            currentView = colorView;
            setShowAnimToView(currentView);
            contentContainer.addView(colorView);
            hasOpenPanel = true;
        }
    }

    //移除BaseTextColorView
    private void hideColorView()
    {
        // The button is deselected and the flags are reset even when no panel is open, so calling
        // this on a closed panel changes nothing else.
        if (colorButton != null)
        {
            colorButton.setSelected(false);
        }
        if (colorView != null)
        {
            // MATERIAL_CHANGE is sent each time an open color panel closes, edited or not. The
            // font and animation panels ask for a draft save only when their panels report a
            // change.
            EventManager.getInstance().logTextStyle();
            project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            setHideAnimToView(colorView);
            // This removes only colorView from contentContainer.
            contentContainer.removeView(colorView);
        }
        colorView = null;
        hasOpenPanel = false;
    }

    private void hideAnimView()
    {
        if (textAnimView != null)
        {
            EventManager.getInstance().logTextAnimation();
            if (textAnimView.isStyleChanged())
            {
                project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
            }
            setDownAnimToView(textAnimView);
            overlayContainer.removeView(textAnimView);
        }
        textAnimView = null;
        hasOpenPanel = false;
    }

    private void hideBlendView()
    {
        if (blendView != null)
        {
            EventManager.getInstance().logTextBlend();
            setDownAnimToView(blendView);
            overlayContainer.removeView(blendView);
            // The blend panel is released after it leaves the container. The field is then
            // cleared, so the next blend click builds a new panel bound to the current wrapper.
            blendView.release();
        }
        blendView = null;
        hasOpenPanel = false;
    }

    /**
     * Bottom slide for the overlay panels. It plays on every device, unlike the side animations
     * below, which run only when PicSlideApplication.isHighPhone is set.
     */
    private void setDownAnimToView(View view)
    {
        if (view != null)
        {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.song_bottom_out);
            // clearAnimation first, so a running animation is replaced and not layered on top.
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    private void setHideAnimToView(View view)
    {
        if (view != null && PicSlideApplication.isHighPhone)
        {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.text_toolbar_anim_left_out);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    private void setShowAnimToView(View view)
    {
        if (view != null
                && PicSlideApplication.isHighPhone)
        {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.text_toolbar_anim_left_in);
            view.clearAnimation();
            view.setAnimation(animation);
        }

    }

    private void setUpAnimToView(View view)
    {
        if (view != null)
        {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.song_bottom_in);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    private void hideFontView()
    {
        if (fontButton != null)
        {
            fontButton.setSelected(false);
        }
        if (fontView != null)
        {
            if (fontView.isFontClicked())
            {
                project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
            }
            setHideAnimToView(fontView);
            contentContainer.removeView(fontView);
        }
        fontView = null;
        hasOpenPanel = false;
    }

    private void hideOpacityView()
    {
        if (opacityView != null)
        {
            setDownAnimToView(opacityView);
            contentContainer.removeAllViews();
        }

        opacityView = null;
        hasOpenPanel = false;
    }

    /**
     * Returns true only when some panel is current and it is the same view as the argument.
     */
    private boolean hideCurrentView(View view)
    {
        if (currentView != null && currentView == view)
        {
            setHideAnimToView(currentView);
            currentView = null;
            return true;
        }
        return false;
    }

    private void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated layout its child, so findViewById below
        // searches it.
        inflater.inflate(R.layout.view_text_operate_layout, this, true);

        contentContainer = findViewById(R.id.content_container);

        partOperateView = findViewById(R.id.part_operate_view);

        // Buttons are added in this order: blend, apply, color, font, animation. Only the color
        // and font button views are kept, so their selected state can follow their panels.
        partOperateView.addButton(R.drawable.icon_part_operate_blend, R.string.blend, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBlendButtonClick(v);
            }
        });

        partOperateView.addButton(R.drawable.icon_part_operate_apply_app, R.string.message_dialog_btn_text_apply, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The key listener is called only when both it and a text material are present;
                // playback is paused in either case.
                if (keyClickListener != null)
                {
                    if (textMaterial != null)
                    {
                        keyClickListener.onClickKey(textMaterial);
                    }
                }
                partOperateView.pauseVideo();
            }
        });

        colorButton = partOperateView.addButton(R.drawable.icon_part_operate_color_textview, R.string.text_color, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showColorView();
                partOperateView.pauseVideo();
            }
        });

        fontButton = partOperateView.addButton(R.drawable.icon_part_operate_font_textview, R.string.text_font, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showFontView();
                partOperateView.pauseVideo();
            }
        });

        // The animation button pauses playback inside onAnimButtonClick rather than here.
        partOperateView.addButton(R.drawable.icon_part_operate_anim, R.string.text_anim, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onAnimButtonClick(v);
            }
        });
        partOperateView.setEmptyHint(2);

    }

    private void onBlendConfirm(View v)
    {
        hideBlendView();
    }


    public void clearSelection()
    {
        partOperateView.clickDone();
    }

    /**
     * Each hide method works on an already closed panel too; closing an open color, font or
     * animation panel may also send project events.
     */
    public void hideAllViews()
    {
        hideColorView();
        hideAnimView();
        hideBlendView();
        hideOpacityView();
        hideFontView();
    }

    public boolean isPanelOpen()
    {
        // Reads the panel fields, not hasOpenPanel, so it stays true while any panel object is
        // still held.
        return colorView != null || fontView != null || textAnimView != null || blendView != null || opacityView != null;
    }

    /**
     * Receives the bound text material when the apply button is tapped.
     */
    public interface OnKeyClickListener
    {
        void onClickKey(TextMaterial textMaterial);
    }
}
