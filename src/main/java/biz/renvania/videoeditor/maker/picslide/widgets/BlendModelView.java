/*
 * Panel that edits the opacity of one PipWrapper and lists blend modes for it. bind must run
 * before release, because bind creates the adapter that release uses. It maps the wrapper's alpha
 * to a 0-100 seek bar, and each change writes the alpha back, adds a keyframe when the wrapper has
 * keyframe data, and sends a change event. release saves the draft only if the slider moved.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import app.event.EventManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sync.KeyframeUtil;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.BlendMananger;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.BlendModelAdapter;

import com.fentalix.onlinemusic.R;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.LockLinearLayoutManager;

/**
 * 混合模式视图。
 */
public class BlendModelView extends FrameLayout {
    private SeekBar seekBar;
    private TextView percentText;
    private BlendModelAdapter adapter;
    private RecyclerView recyclerView;
    private LockLinearLayoutManager layoutManager;
    private BlendMananger blendManager;
    private FrameLayout container;
    private MyProjectX project;
    private boolean hasChanged = false;

    public BlendModelView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_blend_model, this, true);
        // A tap on the panel itself acts as a tap on the cancel button. The empty area gets its
        // own no-op listener, which makes it clickable, so taps there stop at it instead of
        // reaching the panel.
        setOnClickListener(v -> onPanelClick(v));
        findViewById(R.id.lay_empty).setOnClickListener(v -> onEmptyClick(v));
        TextView textView = findViewById(R.id.text_view);
        textView.setText(R.string.txt_blend_mode);
        textView.setTypeface(PicSlideApplication.TextFont);
        container = findViewById(R.id.container);
        ((TextView) findViewById(R.id.tv_number)).setTypeface(PicSlideApplication.TextFont);
        percentText = findViewById(R.id.tv_number);
        seekBar = findViewById(R.id.seek_bar);
        recyclerView = findViewById(com.fentalix.giphy.R.id.recycler_view);
        layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        blendManager = BlendMananger.getInstance(getContext());
    }

    private void onPanelClick(View view) {
        findViewById(R.id.btn_cancel).performClick();
    }

    private static void onEmptyClick(View view) {

    }

    private static void onBlendChanged(int blendRes) {
    }

    /**
     * 更新百分比文本。
     */
    private void updatePercentText() {
        if (seekBar != null) {
            // Shows the raw progress, for example "75" for alpha 0.75.
            percentText.setText(seekBar.getProgress() + "");
        }
    }

    public void release() {
        adapter.release();
        if (hasChanged) {
            project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        }
    }

    /**
     * 绑定工程文件。
     */
    public void bind(MyProjectX gridProjectX, PipWrapper pipWrapper, PlayTime playTime) {
        project = gridProjectX;
        adapter = new BlendModelAdapter(getContext(), project, pipWrapper);
        recyclerView.setAdapter(adapter);
        adapter.setListener(BlendModelView::onBlendChanged);
        // Alpha 0.456 becomes round(45.6) = 46. This is set before the listener is attached, so
        // the initial value writes nothing back and leaves hasChanged false.
        seekBar.setProgress(Math.round(pipWrapper.getAlpha() * 100));
        updatePercentText();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads the bar's integer progress, so 46 writes back 0.46 rather than the
                // original 0.456.
                float p = seekBar.getProgress() / 100f;
                pipWrapper.setAlpha(p);
                adapter.setAlpha(seekBar.getProgress());
                KeyframeLayerMaterial keyframeLayerMaterial = KeyframeUtil.getKeyframeMaterial(pipWrapper);
                if (keyframeLayerMaterial != null) {
                    // The keyframe goes at the play time passed to bind, not a time read at each
                    // change.
                    keyframeLayerMaterial.addKeyframe(playTime);
                }
                gridProjectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setExtra("cancel_save_to_draft"));
                updatePercentText();
                hasChanged = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When a drag ends, stores "_" plus the final progress, for example "_46", on the
                // EventManager singleton.
                EventManager.getInstance().pendingSuffix = "_" + seekBar.getProgress();
            }
        });
        updatePercentText();
    }
}
