/*
 * Wraps a PartOperateView inflated from layout_simple_operate and adds a blend button to it only
 * while the bound material is a PipWrapper. bind must run first, because it supplies the project,
 * the player and the outside container that receives the blend panel; updateMaterial later swaps
 * just the material. Clicking the button creates one BlendModelView, animates it in on high-tier
 * devices and adds it to the container. The panel's cancel button logs the event, clears the
 * container and releases the panel.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import app.event.EventManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

public class SimpleOperateView extends FrameLayout {

    private PartOperateView partOperateView;
    private MaterialPart material;
    private MyProjectX project;
    private PlayTime player;
    /**
     * Holds the single extra blend button added to partOperateView. Null means none is present,
     * which stops bind and updateMaterial from adding a second one.
     */
    View actionButton = null;
    private FrameLayout container;
    private BlendModelView blendModelView;
    private View animatedView;

    public SimpleOperateView(Context context) {
        super(context);
        initView();
    }

    public SimpleOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Builds the blend panel only when none is open, so repeated clicks never stack panels. It
     * relies on bind having set project, player and container.
     */
    private void showBlendModel(PipWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        if (blendModelView == null) {
            blendModelView = new BlendModelView(getContext());
            blendModelView.bind(project, wrapper, player);
            blendModelView.findViewById(R.id.btn_cancel).setOnClickListener(this::onCloseClick);
            animatedView = blendModelView;
            setShowAnimToView(animatedView);
            container.addView(blendModelView);
        }

    }

    private void hideBlendModel() {
        if (blendModelView != null) {
            EventManager.getInstance().logStickerBlend();
            setHideAnimToView(blendModelView);
            // removeAllViews clears the whole container, not only the panel. The field is then set
            // to null so the next show builds a fresh panel.
            container.removeAllViews();
            blendModelView.release();
        }
        blendModelView = null;
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_simple_operate, this, true);
        partOperateView = findViewById(R.id.part_operate);
    }

    private void onCloseClick(View view) {
        hideBlendModel();
    }

    private void onBlendClick(View view) {
        // The cast relies on the button existing only while material is a PipWrapper, which bind
        // and updateMaterial maintain. Playback is paused after the panel opens.
        showBlendModel((PipWrapper) material);
        partOperateView.pauseVideo();
    }


    /**
     * Receives this.material as read at click time, so a button created before a later
     * updateMaterial still opens the panel for the current material.
     */
    private void onMaterialClick(MaterialPart oldMaterial, View v) {
        showBlendModel((PipWrapper) oldMaterial);
    }

    private void setHideAnimToView(View view) {
        // Slide animations are applied only on devices flagged as high tier; elsewhere panels
        // appear and vanish without animation.
        if (view != null && PicSlideApplication.isHighPhone) {
            Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tran_bottom_out);
            view.clearAnimation();
            view.setAnimation(myAnim);
        }
    }

    private void setShowAnimToView(View view) {
        if (view != null && PicSlideApplication.isHighPhone) {
            Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tran_bottom_in);
            view.clearAnimation();
            view.setAnimation(myAnim);
        }
    }

    public MaterialPart getMaterialPart() {
        return material;
    }

    public void clearState() {
    }

    /**
     * Three cases decide the blend button. PipWrapper materials get it. Effect materials lose it
     * and also trigger onViewHidden. Any other material loses it if present. Button widths are
     * recalculated in every case.
     */
    public void bind(MyProjectX project, MaterialPart material, PlayTime player, FrameLayout container) {
        this.material = material;
        this.project = project;
        this.container = container;
        this.player = player;
        partOperateView.setEditData(project, material, player);
        if (material instanceof PipWrapper) {
            if (actionButton == null) {
                actionButton = partOperateView.addButton(R.drawable.sticker_new_blend, R.string.sticker_blend, this::onBlendClick);
            }
            partOperateView.setEmptyHint(2);
        } else if (project.isEffectMaterial(material)) {
            partOperateView.removeButton(actionButton);
            actionButton = null;
            partOperateView.onViewHidden();
        } else if (actionButton != null) {
            partOperateView.removeButton(actionButton);
            actionButton = null;
        }
        partOperateView.updateButtonsWidth();
    }

    /**
     * Unlike bind, this keeps project, player and container and skips setEditData. It recalculates
     * button widths only when the button set changes, and it ends by handing the material to
     * setVideoPart.
     */
    public void updateMaterial(MaterialPart material) {
        this.material = material;
        if (material instanceof PipWrapper) {
            if (actionButton == null) {
                actionButton = partOperateView.addButton(R.drawable.sticker_new_blend, R.string.sticker_blend, v -> onMaterialClick(this.material, v));
                partOperateView.updateButtonsWidth();
            }
            partOperateView.setEmptyHint(2);
        } else {
            if (actionButton != null) {
                partOperateView.removeButton(actionButton);
                actionButton = null;
                partOperateView.updateButtonsWidth();
                partOperateView.onViewHidden();
            }
        }
        partOperateView.setVideoPart(material);
    }

    public void setPartOperateListener(PartOperateView.PartOperateListener partOperateListener) {
        partOperateView.setPartOperateListener(partOperateListener);
    }
}
