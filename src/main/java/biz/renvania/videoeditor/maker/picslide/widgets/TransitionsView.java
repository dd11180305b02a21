/*
 * Shows the transition choices for one clip and writes the chosen transition into the project.
 * TransManager's resources are split at getProIndex into two six-column grids. On open, the entry
 * matching the transition already at the clip's end is highlighted. A pick either replaces the
 * transition at this clip's end on the calling thread, or, in apply-to-all mode, does so for every
 * sibling on a single-thread executor with project events paused. That batch then posts back
 * through the handler to close the progress dialog and notify. releaseAdapters stops the executor
 * and requests a draft save when anything changed.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.TransManager;
import biz.renvania.videoeditor.maker.picslide.view.VideoPlayViewX;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.TransAdapter;

import com.fentalix.giphy.R;

import playback.PlaybackTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.resource.TransRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 视频转场面板
 */
public class TransitionsView extends FrameLayout {

    private RecyclerView transRecyclerView;
    private RecyclerView proTransRecyclerView;

    private TransAdapter primaryAdapter;
    private TransAdapter secondaryAdapter;

    private VideoActivityX activity;

    private VideoPlayViewX playView;

    private MyProjectX project;
    private MaterialPart material;

    private OnClickListener doneListener;

    /**
     * Set by any pick, or by turning on apply-to-all while a selection exists; releaseAdapters
     * reads it to decide on a draft save.
     */
    private boolean modified;

    /**
     * A single worker thread, so an apply-to-all batch and any task queued after it run in order.
     */
    private ExecutorService executor;
    /**
     * Bound to the looper of the thread that builds the view; worker tasks post through it to get
     * back to that thread.
     */
    private Handler handler = new Handler();

    /**
     * The last transition written by insertTransition or found on open. Turning on apply-to-all
     * spreads it to every clip, and it stays null until one of these sets it.
     */
    private TransRes selectedTrans;

    private boolean applyToAll = false;

    public TransitionsView(VideoActivityX activity, MaterialPart material, MyProjectX project) {
        super(activity);
        this.activity = activity;
        this.project = project;
        this.material = material;
        executor = Executors.newSingleThreadExecutor();
        initViews();
    }

    /**
     * Returns the first transition in the parent layer whose end time equals this clip's end,
     * which is where insertTransition places it. Returns null when the parent is not a
     * VideoLayerMaterial or when no transition matches.
     */
    private VideoTransMaterial getVideoTransMaterial() {
        if (material.getParent() instanceof VideoLayerMaterial) {
            VideoLayerMaterial layerMaterial = (VideoLayerMaterial) material.getParent();
            for (int i = 0; i < layerMaterial.getMaterialSize(); i++) {
                if (layerMaterial.getMaterial(i) instanceof VideoTransMaterial
                        && layerMaterial.getMaterial(i).getEndTime() == material.getEndTime()) {
                    return (VideoTransMaterial) layerMaterial.getMaterial(i);
                }
            }
        }
        return null;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131558840, this, true);

        // The front area gets a click handler that does nothing, which consumes taps there so they
        // are not handled as the background tap that means done.
        findViewById(R.id.rl_front).setOnClickListener(TransitionsView::onPlaceholderClick);
        setOnClickListener(this::onRootClick);
        transRecyclerView = findViewById(R.id.recycler_view);
        proTransRecyclerView = findViewById(R.id.rv_pro_trans);
        transRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        proTransRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));

        transRecyclerView.setNestedScrollingEnabled(false);
        proTransRecyclerView.setNestedScrollingEnabled(false);

        TransManager transManager = TransManager.getInstance(getContext());
        List<TransRes> resList1 = new ArrayList<>();
        // Resources below getProIndex fill the first grid and the rest fill the second, so a grid
        // position plus the offset gives the TransManager index. For example, with proIndex 12,
        // index 15 is position 3 of the second grid.
        for (int i = 0; i < transManager.getProIndex(); i++) {
            resList1.add((TransRes) transManager.getRes(i));
        }
        primaryAdapter = new TransAdapter(getContext(), resList1);
        transRecyclerView.setAdapter(primaryAdapter);
        primaryAdapter.setOnTransSelectListener(primaryListener);

        List<TransRes> resList2 = new ArrayList<>();
        for (int i = transManager.getProIndex(); i < transManager.getCount(); i++) {
            resList2.add((TransRes) transManager.getRes(i));
        }
        secondaryAdapter = new TransAdapter(getContext(), resList2);
        proTransRecyclerView.setAdapter(secondaryAdapter);
        secondaryAdapter.setOnTransSelectListener(secondaryListener);

        MaterialPart parent = material.getParent();
        //选中用于显示转场选中项目的转场Res
        int index = 0;
        TransRes selectTransRes = new TransRes();
        if (material != null && parent != null) {
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                MaterialPart materialChild = parent.getMaterial(i);
                if (materialChild instanceof VideoTransMaterial) {
                    // A transition belongs to this clip when it covers the point half its length
                    // before the clip's end; for example, a clip ending at 5000 with a transition
                    // 1100 long probes 4450. The loop does not stop at a match, so the last match
                    // wins.
                    if (materialChild.contains(material.getEndTime() - materialChild.getDuration() / 2)) {
                        VideoTransMaterial transitionMaterial = (VideoTransMaterial) materialChild;
                        selectTransRes.setVideoTransType(transitionMaterial.getFilterType());
                    }
                }
            }
        }
        // No transition, or a NOFILTER one, highlights the first entry of the first grid and
        // leaves selectedTrans null.
        if (null == selectTransRes.getVideoTransType() ||
                selectTransRes.getVideoTransType().equals(GPUFilterType.NOFILTER)) {
            primaryAdapter.setSelectPosition(0);
        } else {
            // When no resource equals the found type, index stays 0 and the first entry of the
            // first grid is highlighted.
            for (int i = 0; i < transManager.getCount(); i++) {
                TransRes res = (TransRes) transManager.getRes(i);
                if (res.equals(selectTransRes)) {
                    selectedTrans = res;
                    index = i;
                    break;
                }
            }
            if (index >= transManager.getProIndex()) {
                secondaryAdapter.setSelectPosition(index - transManager.getProIndex());
            } else {
                primaryAdapter.setSelectPosition(index);
            }
        }

        // Turning the mode on applies the current selection to every clip at once. Turning it off
        // only swaps the indicator and leaves transitions already written as they are.
        findViewById(R.id.btn_flex).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyToAll = !applyToAll;

                if (applyToAll) {
                    findViewById(R.id.v_flex).setBackgroundResource(2131231494);
                } else {
                    findViewById(R.id.v_flex).setBackgroundResource(2131231493);
                }

                if (applyToAll && null != selectedTrans) {
                    setAllTrans(selectedTrans);
                    modified = true;
                }
            }
        });
        //设置字体
        ((TextView) findViewById(R.id.editText_textview)).setTypeface(PicSlideApplication.TextFont);
        ((TextView) findViewById(R.id.tv_original)).setTypeface(PicSlideApplication.TextFont);
        ((TextView) findViewById(R.id.tv_fx_flex)).setTypeface(PicSlideApplication.TextFont);
    }

    /**
     * Plays only when a play view has been set and a transition ends exactly at this clip's end.
     */
    private void startPreview() {
        VideoTransMaterial videoTransMaterial = getVideoTransMaterial();
        if (playView != null && videoTransMaterial != null) {
            PlaybackTimer.startPlayback(project, videoTransMaterial, 16L);
        }
    }

    private static void onPlaceholderClick(View view) {

    }

    /**
     * A tap on the panel background counts as done, but only when a done listener has been set.
     */
    private void onRootClick(View view) {
        if (null != doneListener) {
            doneListener.onClick(view);
        }
    }

    /**
     * 应用所有转场
     *
     * @param transRes TransRes
     */
    private void setAllTrans(TransRes transRes) {
        // The progress dialog is shown here on the UI thread and closed by onTransApplied once the
        // worker finishes; a clip with no parent starts nothing.
        MaterialPart parent = material.getParent();
        if (null != parent) {
            if (null != activity) {
                activity.showProcessDialog();
            }
            executor.execute(() -> applyToChildren(parent, transRes));
        }
    }

    /**
     * Runs on the handler's thread after the batch and sends one change notification for the whole
     * batch.
     */
    private void onTransApplied() {
        if (null != activity) {
            activity.dismissProcessDialog();
        }
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    /**
     * Runs on the worker thread. stopProjectEvent hands back the current listeners so that no
     * insert raises events, and startProjectEvent restores them after every child has been
     * handled.
     */
    private void applyToChildren(MaterialPart parent, TransRes transRes) {
        List<ProjectX.ProjectEventListener> listeners = project.stopProjectEvent();
        for (int i = 0; i < parent.getChildSize(); i++) {
            MaterialPart childMaterial = parent.getChild(i);
            insertTransition(childMaterial, transRes);
        }

        project.startProjectEvent(listeners);
        handler.post(this::onTransApplied);
    }

    /**
     * Single-clip counterpart that runs on the caller's thread: listeners are paused and resumed
     * the same way, then a change is announced at once; a clip with no parent is left alone.
     */
    private void applyToMaterial(MaterialPart childMaterial, TransRes transRes) {
        if (null != childMaterial.getParent()) {
            List<ProjectX.ProjectEventListener> listeners = project.stopProjectEvent();

            insertTransition(childMaterial, transRes);

            project.startProjectEvent(listeners);
            project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }

    /**
     * 插入转场
     *
     * @param materialPart 目标Part
     * @param transRes     转场Res
     */
    private void insertTransition(MaterialPart materialPart, TransRes transRes) {
        // Recorded before any of the checks below, so it is kept even when no transition ends up
        // being added.
        selectedTrans = transRes;
        long lastEndTime = 0L;
        long nextStartTime = 0L;
        long to = 100L;//查找已有转场时，距Part结束时间的偏移
        MaterialPart parent = materialPart.getParent();
        if (null != parent) {
            //先删除原有的
            List<MaterialPart> deleteList = new ArrayList<>();
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                MaterialPart material = parent.getMaterial(i);
                if (material instanceof VideoTransMaterial) {
                    if (material.contains(materialPart.getEndTime() - to)) {
                        deleteList.add(material);
                    }
                }
            }
            // Matches are gathered first and removed afterwards, because deleting inside the index
            // loop would shift later entries and skip one.
            for (MaterialPart material : deleteList) {
                parent.delMaterial(material);
            }
            //后添加新的
            int partIndex = parent.getIndexOfChild(materialPart);
            // The first clip has no previous neighbour, so lastEndTime stays 0 and everything from
            // 0 up to its end counts as room before it.
            if (partIndex > 0) {
                MaterialPart lastPart = parent.getChild(partIndex - 1);//上一个Part
                lastEndTime = lastPart.getEndTime();
            }
            // With a child two places ahead, the room after this clip ends at that child's start;
            // with only the next child left, it ends at that child's end. With neither,
            // nextStartTime stays 0 and nothing is added.
            if (partIndex + 2 < parent.getChildSize()) {
                MaterialPart nextPart = parent.getChild(partIndex + 2);//下一个Part（间隔转场Part）
                nextStartTime = nextPart.getStartTime();
            } else if (partIndex + 1 < parent.getChildSize()) {
                MaterialPart nextPart = parent.getChild(partIndex + 1);//下一个Part
                nextStartTime = nextPart.getEndTime();
            }
        }
        //没有父级或为最后一张照片时，不做转场
        if (nextStartTime == 0L) {
            return;
        }
        //非无转场类型时，添加转场Material
        if (transRes.getVideoTransType() != GPUFilterType.NOFILTER) {
            // Old transitions were already removed whatever the choice, so picking NOFILTER simply
            // leaves the clip without one.
            MaterialPart transMaterial = new VideoTransMaterial(transRes.getVideoTransType());
            //转场时间不能超过当前Part与下一段时长中的较小值
            long end = materialPart.getEndTime();//转场结束时间点
            final long start;//转场开始时间点
            // Example: end 5000, previous end 2000 and next start 6000 give s = min(3000, 1000) =
            // 1000. That is under 1100 but not under 240, so start becomes 5000 - 980 = 4020 and
            // the transition lasts 980. When s is at least 1100, the transition lasts 1100; when s
            // is under 240, none is added.
            long s = Math.min(end - lastEndTime, nextStartTime - end);
            final long betweenTime = 1100L;//转场时间
            if (betweenTime <= s) {
                //转场正常
                start = end - betweenTime;
            } else if (s < 240) {
                return;
            } else {
                //转场不正常，转场时间按最短时间减20
                start = end - (s - 20);
            }

            transMaterial.setStartTime(start);
            // Ending exactly at the clip's end is what lets getVideoTransMaterial and the lookup
            // on the next open find this transition.
            transMaterial.setEndTime(end);

            if (null != materialPart.getParent()) {
                materialPart.getParent().addMaterial(transMaterial);
            }
        }
    }

    private TransAdapter.TransSelectListener primaryListener = new TransAdapter.TransSelectListener() {
        @Override
        public void onTransSelected(TransRes transRes, int position, boolean isPro) {
            // The other grid is cleared first, so only one entry stays highlighted across both
            // grids.
            secondaryAdapter.setSelectPosition(-1);
            primaryAdapter.setSelectPosition(position);

            if (applyToAll) {
                setAllTrans(transRes);
            } else {
                applyToMaterial(material, transRes);
            }
            modified = true;

            // In apply-to-all mode, the preview is queued behind the batch on the worker and then
            // posted. It therefore runs after the batch's onTransApplied and sees the new
            // transitions.
            if (applyToAll) {
                executor.execute(() -> handler.post(() -> startPreview()));
            } else {
                startPreview();
            }
        }
    };

    private TransAdapter.TransSelectListener secondaryListener = new TransAdapter.TransSelectListener() {
        @Override
        public void onTransSelected(TransRes transRes, int position, boolean isPro) {
            // Same flow as the first grid's listener, with the roles of the two adapters swapped.
            secondaryAdapter.setSelectPosition(position);

            if (applyToAll) {
                setAllTrans(transRes);
            } else {
                applyToMaterial(material, transRes);
            }
            modified = true;

            primaryAdapter.setSelectPosition(-1);

            if (applyToAll) {
                executor.execute(() -> handler.post(() -> startPreview()));
            } else {
                startPreview();
            }
        }
    };

    public MaterialPart getMaterialPart() {
        return material;
    }

    /**
     * Sets each grid's height to its adapter's content height. The casts require both grids to sit
     * inside a RelativeLayout in the inflated layout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) transRecyclerView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = primaryAdapter.getContentHeight();
        transRecyclerView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) proTransRecyclerView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = secondaryAdapter.getContentHeight();
        proTransRecyclerView.setLayoutParams(params);
    }

    /**
     * Reads doneListener at click time, so it calls whichever listener was set most recently.
     */
    private OnClickListener doneClickProxy = new OnClickListener() {
        @Override
        public void onClick(View v) {
            doneListener.onClick(v);
        }
    };

    // 选择完成监听器
    public void setOnDoneListener(OnClickListener onDoneListener) {
        // The done button and a background tap both end up in this listener.
        doneListener = onDoneListener;

        findViewById(R.id.btn_bottom_done).setOnClickListener(doneClickProxy);
    }

    public void setPlayView(VideoPlayViewX playView) {
        this.playView = playView;
    }

    /**
     * Call this once when the panel closes. shutdown lets a queued batch finish but accepts no new
     * tasks, and SAVE_TO_DRAFT is sent only when something was changed.
     */
    public void releaseAdapters() {
        primaryAdapter.release();
        secondaryAdapter.release();
        executor.shutdown();
        if (modified) {
            project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        }
    }
}
