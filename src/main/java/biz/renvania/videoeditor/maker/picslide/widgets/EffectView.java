/*
 * Lets the user lay one effect over the project's timeline, picking a picture-in-picture blend
 * clip, a GPU filter or a frame from a horizontal list. bind captures the playback time once as
 * startTime and wires the adapter callbacks, and each of those callbacks that adds an effect goes
 * through applyEffect. The view therefore holds at most one effect in currentMaterial and swaps it
 * out on every new choice. A tap adds a 3000 ms effect, while onItemRemoved adds a zero-length one
 * and starts a 30 ms repeating task whose messages stretch its end time to follow playback until
 * onResourceChosen stops it. setListener and bind must both run before any item or button
 * callback, since those dereference listener, project and playView.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.materials.MaterialFactory;
import app.util.PopupTip;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BlandWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.resources.BlendRes;
import biz.renvania.videoeditor.maker.picslide.resources.EffectItemMananger;
import biz.renvania.videoeditor.maker.picslide.view.VideoPlayViewX;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.LongTouchListAdapter;

import com.google.android.material.tabs.TabLayout;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.LockLinearLayoutManager;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.FrameRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

import util.DensityUtil;
import util.PrefsUtil;

/**
 * 特效选择界面
 */
public class EffectView extends FrameLayout implements TabLayout.OnTabSelectedListener{

    private MyProjectX project;
    private RootMaterial rootMaterial;    //全局素材
    private VideoLayerMaterial videoLayer; //主视频区

    private RecyclerView recyclerView;
    private LongTouchListAdapter adapter;
    private PlaybackListener listener;

    /**
     * The one effect this view has added so far; applyEffect deletes it before building the next,
     * and the handler keeps moving its end time.
     */
    private MaterialPart currentMaterial;
    /**
     * Set once any effect is added, so release asks the project to save a draft.
     */
    private boolean changed = false;
    private EffectItemMananger itemManager;

    private List groupNames;
    private LockLinearLayoutManager layoutManager;
    private PopupTip tipPopup;
    private ScheduledExecutorService scheduler;
    private VideoPlayViewX playView;

    /**
     * Playback timestamp captured in bind; every effect added from this view starts here, whatever
     * the play position later becomes.
     */
    private long startTime;

    public EffectView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Replaces the current effect with a new one built from res and adds it to the root material
     * over start..end. A resource of any type other than the three handled leaves currentMaterial
     * null, so the method returns after the removal and adds nothing; callers test currentMaterial
     * afterwards to learn whether something was added.
     */
    private void applyEffect(WBRes res, long start, long end, VideoPlayViewX view) {
        if(currentMaterial != null){
            // The old effect is deleted from both the root material and the video layer, with the
            // project's automatic change notification disabled only for those two calls.
            project.disableAutoNotifyChange();
            rootMaterial.delChild(currentMaterial);
            videoLayer.delMaterial(currentMaterial);
            project.enableAutoNotifyChange();
            currentMaterial = null;
        }
        if(res instanceof BlendRes){//添加画中画效果
            BlendRes blendRes = (BlendRes) res;
            BlandWrapper blendWrapper = MaterialFactory.createVideoMaterial(blendRes.getLocalFilePath());
            MediaPart mp = blendWrapper.getMediaPart();
            if(mp != null) {
                mp.getMediaPath().setOnlineUri(blendRes.getUrl());
            }
            blendWrapper.setBlendMode(blendRes.getBlendMode());
            // The blend clip is kept only when its media file exists locally; otherwise
            // currentMaterial stays null and the method returns below without adding anything.
            if(mp != null && mp.getMediaPath().existLocal()) {
                currentMaterial = blendWrapper;
            }
        }else if(res instanceof FilterRes){//添加滤镜
            GPUFilterType gpuFilterType = ((FilterRes) res).getGpuFilterType();
            currentMaterial = new FilterMaterial(gpuFilterType);
        }else if(res instanceof FrameRes){    //添加画框
            CanvasFrameMaterial frame = new CanvasFrameMaterial();
            frame.setShape(videoLayer.getShape());
            // The frame takes the video layer's shape and is prepared at the player's displayed
            // width and height.
            frame.initFrame(((FrameRes) res).getFramePath(), view.getShowWidth(), view.getShowHeight());
            currentMaterial = frame;
        }

        if(currentMaterial == null){
            return;
        }
        currentMaterial.setStartTime(start);
        currentMaterial.setEndTime(end);

        ProjectX.ProjectEvent.MATERIAL_CHANGE.withTag("cancel_save_to_draft");
        rootMaterial.addChild(currentMaterial);

        // The host is handed the new part to select it, and changed makes release request a draft
        // save.
        listener.selectPart(currentMaterial);
        changed = true;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ppx_view_effect, this, true);
        // A tap on the view's background behaves like the confirm button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.tipConfirmTextView).performClick();
            }
        });
        // The list area consumes its own taps so they don't reach the root listener and trigger
        // confirm.
        findViewById(R.id.onlineListLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //消耗事件
            }
        });
        findViewById(R.id.tipConfirmTextView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint popup is dismissed before listener.back, which must already be set.
                if(tipPopup != null) {
                    tipPopup.dismiss();
                }
                listener.back();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        itemManager = EffectItemMananger.getInstance(getContext());
        adapter = new LongTouchListAdapter(getContext(), itemManager);
        recyclerView.setAdapter(adapter);
        tipPopup = new PopupTip(getContext());
    }

    /**
     * Called from the scheduler thread; sending through handler moves the work onto the thread
     * whose looper handler uses.
     */
    private void postWhat(int what){
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * Anchors the long-press hint to the first list child currently laid out; with no layout
     * manager or no child yet, nothing is shown.
     */
    private void showTooltip() {
        if(recyclerView.getLayoutManager() == null) return;
        View targetView = recyclerView.getLayoutManager().getChildAt(0);
        if(targetView == null) return;
        tipPopup.show(targetView, false, true, R.string.ppx_long_effect, -DensityUtil.dip2px(getContext(), 2));
    }

    private void startRepeating(final int what) {
        // The executor is created lazily because stopScheduler shuts it down and clears it, and a
        // shut-down executor rejects new tasks. Posting starts at once and repeats 30 ms after
        // each post finishes, so the effect end is refreshed roughly 33 times a second.
        if(scheduler == null) scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(() -> postWhat(what),
                0, 30, TimeUnit.MILLISECONDS);
    }

    private void stopScheduler() {
        if(scheduler != null) {
            // shutdownNow cancels the pending repetition; clearing the field lets the next
            // startRepeating build a fresh executor.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Scrolls to the first item whose group name equals the tab text, leaving the list alone
        // when none matches. Every resource is cast to OnlineRes, so the item manager must hold
        // only such resources.
        for(int i = 0; i < itemManager.getCount(); i++) {
            String desc = ((OnlineRes)itemManager.getRes(i)).getGroupName();
            String name = String.valueOf(tab.getText());
            if(name.equals(desc)) {
                layoutManager.scrollToPositionWithOffset(i, -10);
                break;
            }
        }
    }

    /**
     * Built with the no-argument constructor, it runs on the looper of the thread that constructed
     * the view. Each message sets the current effect's end to 100 ms past the play time, e.g. play
     * time 4200 gives end 4300. Playback is paused once the parent's duration is within 100 ms of
     * the play time, e.g. duration 10000 at play time 9950.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(currentMaterial != null){
                Log.d("EffectView", "handleMessage: true");
                if(currentMaterial.getParent()!=null){
                    if (currentMaterial.getParent().getDuration() <= playView.getPlayTime().getTimestamp()+100) {
                        listener.pause();
                    }
                }

                long endTime = playView.getPlayTime().getTimestamp() + 100L;
                currentMaterial.setEndTime(endTime);

                listener.updatePartTime();
            }
        }
    };

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    /**
     * Stops the repeating task even if bind never ran; only with a bound project, and only if an
     * effect was added, does it emit SAVE_TO_DRAFT.
     */
    public void release() {
        adapter.release();
        stopScheduler();
        if(project == null)
            return;

        if(changed) {
            project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        }
    }

    public void bind(MyProjectX project, VideoPlayViewX playView) {
        this.project = project;
        if(project == null) {
            return;
        }
        rootMaterial = project.getRootMaterial();
        videoLayer = project.getVideoLayer();
        this.playView = playView;

        // Fixed for the life of this binding; items are placed from here, not from the moving play
        // position.
        startTime = playView.getPlayTime().getTimestamp();

        itemManager = EffectItemMananger.getInstance(getContext());
        adapter.setItemListener(new OnSelectionChangeListener() {
            @Override
            public void onResourceChosen(WBRes res) {
                listener.pause();
                stopScheduler();
            }

            @Override
            public void onItemRemoved(int pos) {
                WBRes wbRes = itemManager.getRes(pos);    //暂停后相应点下，添加画中画
                // Starts a zero-length effect at startTime; only if one was created do the
                // repeating task and playback start, so the handler extends its end as playback
                // advances.
                long currentTime = startTime;
                applyEffect(wbRes, currentTime, currentTime, playView);
                if(currentMaterial == null){
                    return; //未添加画中画
                }
                startRepeating(pos);

                listener.play();
            }

            @Override
            public void onItemSelected(int pos, boolean clickable) {

                // Refuses items when fewer than 200 ms remain after startTime; e.g. startTime 9850
                // with duration 10000 gives 10050 > 10000, so nothing is added.
                if(startTime + 200 > project.getDuration())
                    return; //视频结为了，不添加画中画
                listener.pause();
                WBRes wbRes = itemManager.getRes(pos);    //暂停后相应点下，添加画中画
                // A tap places a fixed 3000 ms effect, e.g. 5000 to 8000 for startTime 5000, even
                // if that runs past the project end.
                applyEffect(wbRes, startTime, startTime + 3000, playView);
            }
        });

        // The hint is shown 600 ms after binding, giving the list time to lay out the first child
        // it anchors to, and only when the preference flag is true.
        if(PrefsUtil.getBoolean(getContext(), "effect_blend_long_touch_key")) {
            handler.postDelayed(() -> showTooltip(), 600);
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks for playback control, leaving the screen, refreshing the shown part time and
     * selecting a newly added part.
     */
    public interface PlaybackListener{
        void play();
        void pause();
        void back();
        void updatePartTime();
        void selectPart(MaterialPart selectPart);
    }

}
