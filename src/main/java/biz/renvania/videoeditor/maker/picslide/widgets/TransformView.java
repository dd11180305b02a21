/*
 * Lets the user rotate or mirror one timeline material. Each of the three buttons changes the
 * bound material's transform and records the kind of change on the EventManager singleton. It then
 * adds a keyframe at the current play time when the material already has keyframes, and tells the
 * project the material changed. bindProjectMaterial and setPlayTime supply the state these
 * handlers read, so both are needed before a button is tapped. A tap on the panel background is
 * forwarded to the done button.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.giphy.R;

import app.event.EventManager;
import app.sync.KeyframeUtil;

/**
 * 视频方向编辑
 */
public class TransformView extends FrameLayout {

    private MyProjectX project;
    private MaterialPart material;

    private LinearLayout rotateButton;
    private LinearLayout flipHorizontalButton;
    private LinearLayout flipVerticalButton;

    private PlayTime playTime;

    public TransformView(Context context) {
        super(context);
        initView();
    }

    public TransformView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TransformView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131558839, this, true);

        // A view holds only one click listener, so bindListeners below replaces this one with
        // onRootClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //View.onclick 消费事件
            }
        });

        rotateButton = findViewById(R.id.btn_rotate);
        flipHorizontalButton = findViewById(R.id.btn_flip_horizontal);
        flipVerticalButton = findViewById(R.id.btn_flip_vertical);

        bindListeners();
        TextView textView = findViewById(R.id.tv_transform);
        textView.setText(2131886917);
        textView.setTypeface(PicSlideApplication.TextFont);
    }

    private void bindListeners() {
        setOnClickListener(this::onRootClick);
        rotateButton.setOnClickListener(this::onRotateClick);
        flipHorizontalButton.setOnClickListener(this::onFlipHorizontalClick);
        flipVerticalButton.setOnClickListener(this::onFlipVerticalClick);
    }

    /**
     * Turns a background tap into a click on the done button of the inflated layout, so closing
     * goes through that button's own listener.
     */
    private void onRootClick(View view) {
        findViewById(R.id.btn_bottom_done).performClick();
    }

    private void onRotateClick(View view) {
        // Each tap passes 90 degrees to the material's transform.
        material.getTransform().rotate(90.0F);
        EventManager.getInstance().setTransformType("Transform");
        EventManager.getInstance().rotated = true;
        // A keyframe is added only for materials that already use keyframes, at the time given to
        // setPlayTime, so the new transform is stored for that moment.
        if (KeyframeUtil.hasKeyframes(material)) {
            project.addKeyframe(material, playTime);
        }
        // Sent last, so listeners see the transform and any new keyframe already in place.
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    private void onFlipHorizontalClick(View view) {
        // A scale of -1 on x mirrors left to right, while 1 on y keeps the height unchanged.
        material.getTransform().scale(-1.0F, 1.0F);
        EventManager.getInstance().setTransformType("Transform");
        EventManager.getInstance().mirrored = true;
        if (KeyframeUtil.hasKeyframes(material)) {
            project.addKeyframe(material, playTime);
        }
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    private void onFlipVerticalClick(View view) {
        // Same steps as the horizontal flip, but with the y scale negated and the flipped flag
        // set.
        material.getTransform().scale(1.0F, -1.0F);
        EventManager.getInstance().setTransformType("Transform");
        EventManager.getInstance().flipped = true;
        if (KeyframeUtil.hasKeyframes(material)) {
            project.addKeyframe(material, playTime);
        }
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    public void setBackButton(PartOperateView.PartOperateListener listener) {

    }

    public void bindProjectMaterial(MyProjectX project, MaterialPart material) {
        this.project = project;
        this.material = material;
    }

    public void setPlayTime(PlayTime playTime) {
        this.playTime = playTime;
    }
}
