/*
 * Holds an editing project on top of ProjectX: one video layer as a root child, a stuck layer kept
 * among the root's materials, a mute flag, a path-to-name map and a time formatter. notifyObserver
 * on the video layer copies a timing change's end time onto the root. It also turns child or
 * material count changes into MATERIAL_CHANGE events, as a second observer on the root does,
 * unless ignoreAutoNotifyChange is set. A draft listener saves mementos on SAVE_TO_DRAFT.
 * Restoring takes the listeners off, lets ProjectX restore, then re-adopts the restored video and
 * stuck layers and drops media-less parts and the watermark.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BgWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.BlandWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.videoeditor.maker.picslide.materials.StuckLayerMaterial;
import biz.renvania.videoeditor.maker.picslide.mementos.MyProjectMeo;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXHolder;

import app.sync.FollowerSync;
import app.sync.KeyframeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.WatermarkHandler;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;

import media.AudioMediaPart;
import background.BackgroundMaterial;

public class MyProjectX extends ProjectX {

    /**
     * Replaced by onRestoreFromMemento when the restored root holds a different
     * VideoLayerMaterial; getVideoMaterial, syncMuteStatus and the follower all read this field,
     * not the instance built in the constructor.
     */
    protected VideoLayerMaterial videoLayer;
    /**
     * Started on videoLayer and rootMaterial in the constructor and startProjectEvent, stopped in
     * stopProjectEvent and onDestroy; parts whose main material is a BackgroundMaterial are never
     * followed.
     */
    private final FollowerSync followObserver;
    /**
     * Kept as one shared instance so iniVideoLayer can tell by identity whether it is already
     * attached to the current video layer.
     */
    private final MaterialObserver notifyObserver;
    /**
     * Begins as HH:mm:ss in UTC; updateTimeFormat swaps the pattern by project length, and
     * msConvertedMin uses whichever is current.
     */
    protected SimpleDateFormat formatter;
    protected BgWrapper allBgWrapper;
    private BackgroundRes backgroundRes;
    /**
     * Saved into and restored from MyProjectMeo, and pushed to the video parts' audio by
     * syncMuteStatus.
     */
    private boolean isMute;
    /**
     * Handed to ProjectDraftXHolder.SaveMementosToDraft on each draft save; cleared in onDestroy.
     */
    private ProjectDraftXHolder.DraftOperateListener draftOperateListener;
    /**
     * While true, count changes on the video layer or root raise no MATERIAL_CHANGE; timing
     * changes still move the root end time.
     */
    private boolean ignoreAutoNotifyChange;
    private StuckLayerMaterial stuckLayerMaterial;

    //用于记录素材名
    private Map<String, String> namesContainer = new HashMap<>();

    private WatermarkHandler watermarkHandler;


    public MyProjectX() {
        super();

        VideoLayerMaterial videoLayer = new VideoLayerMaterial();

        rootMaterial.addChild(videoLayer);

        stuckLayerMaterial = new StuckLayerMaterial();
        stuckLayerMaterial.setInfinite(true);
        // Added with addMaterial rather than addChild, so it lives in the root's material list,
        // which is where onRestoreFromMemento looks for it.
        rootMaterial.addMaterial(stuckLayerMaterial);

        this.videoLayer = videoLayer;


        followObserver = new FollowerSync() {
            @Override
            protected boolean canFollowTarget(MaterialPart materialPart) {
                return !(materialPart.getMainMaterial() instanceof BackgroundMaterial);
            }
        };

        // TIMING_CHANGE is handled before the ignore check, so the root end time follows whichever
        // video part last reported a timing change even while notifications are suppressed; a part
        // ending at 12000 sets the root end to 12000.
        notifyObserver = (materialPart, materialChangeType) -> {
            if (materialChangeType == MaterialChangeType.TIMING_CHANGE) {
                //数据同步，最后控制时长
                rootMaterial.setEndTime(materialPart.getEndTime());
            }

            if (materialChangeType == MaterialChangeType.CHILD_COUNT_CHANGE) {
                if (ignoreAutoNotifyChange) {
                    return;
                }
                notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
            if (materialChangeType == MaterialChangeType.MATERIALS_COUNT_CHANGE) {
                if (ignoreAutoNotifyChange) {
                    return;
                }
                notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
        };

        // Must run after notifyObserver is assigned, since it registers that field.
        iniVideoLayer();
        followObserver.start(this.videoLayer, rootMaterial);
        // Checks the flag before anything else, so while suppressed no root change of any type is
        // reported.
        rootMaterial.addObserver((materialPart, materialChangeType) -> {
            if (ignoreAutoNotifyChange) {
                return;
            }
            if (materialChangeType == MaterialChangeType.CHILD_COUNT_CHANGE) {
                notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
            if (materialChangeType == MaterialChangeType.MATERIALS_COUNT_CHANGE) {
                notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
        });

        addProjectDraftListener();
        // UTC keeps a millisecond count formatting as a duration with no zone offset: 75000 gives
        // 00:01:15.
        formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

    }

    public void setAllFilter(FilterMaterial allLutFilter) {

    }


    private void delVideoPartMaterial(MaterialPart mainPart) {
        if (mainPart instanceof VideoLayerMaterial) {
            BaseMaterial layerMaterial = (VideoLayerMaterial) mainPart;
            for (int i = 0, count = layerMaterial.getChildSize(); i < count; i++) {
                MaterialPart videoPart = layerMaterial.getChild(i);
                for (int j = 0; j < videoPart.getMaterialSize(); j++) {
                    MaterialPart effectPart = videoPart.getMaterial(j);
                    if (effectPart instanceof FilterMaterial) {
                        videoPart.delMaterial(effectPart);
                        j--;
                    }
                }
            }

        }
    }

    /**
     * Skips null parts, parts without a main material and text parts; for the rest, writes the
     * transform's current rotation back through setRotate.
     */
    private void fixRotateBug(MaterialPart materialPart) {
        if (materialPart == null || materialPart.getMainMaterial() == null) {
            return;
        }
        if (materialPart.getMainMaterial() instanceof TextMaterial) {
            return;
        }

        Transform transform = materialPart.getTransform();
        if (transform != null) {
            transform.setRotate(transform.getRotate());
        }
    }


    private void iniVideoLayer() {

        // Identity scan keeps notifyObserver from being attached twice to one layer, which would
        // raise each MATERIAL_CHANGE twice.
        for (int i = 0; i < videoLayer.getObserverCount(); i++) {
            if (videoLayer.getObserver(i) == notifyObserver) {
                return;
            }
        }

        videoLayer.addObserver(notifyObserver);
    }


    protected void addProjectDraftListener() {
        addProjectEventListener((project, projectEvent) -> {
            if (projectEvent == ProjectEvent.SAVE_TO_DRAFT) {

                // A tagged SAVE_TO_DRAFT is swallowed once: the tag is cleared so the next save
                // goes through.
                if ("cancel_save_to_draft".equals(projectEvent.getTag())) {
                    projectEvent.clearTag();
                    return;
                }

                ProjectDraftXHolder.SaveMementosToDraft(project, draftOperateListener);
            }

        });
    }

    /**
     * Returns false and fires nothing when KeyframeUtil finds no keyframe layer for the part;
     * otherwise adds a keyframe at playTime and reports MATERIAL_CHANGE.
     */
    public boolean addKeyframe(MaterialPart materialPart, PlayTime playTime) {

        KeyframeLayerMaterial keyframe = KeyframeUtil.getKeyframeLayer(materialPart);
        if (keyframe != null) {
            keyframe.addKeyframe(playTime);
            notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            return true;
        } else {
            return false;
        }


    }

    /**
     * Always returns true; the stuck goes to the current stuckLayerMaterial, which a restore may
     * have replaced.
     */
    public boolean addStuckMaterial(PlayTime startTime) {

        stuckLayerMaterial.addStuck(startTime);

        notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);

        return true;
    }

    /**
     * Removes every root material whose media path equals the watermark asset picked by
     * SysConfig.isChina; materials with no media part are left alone.
     */
    public void clearWaterMaterial() {

        String watermark_name1 = "watermark/img_watermark01.png";
        String watermark_name2 = "watermark/img_watermark02.png";

        String watermark_name;

        if(SysConfig.isChina){
            watermark_name = watermark_name2;
        }else {
            watermark_name = watermark_name1;
        }

        for (int i = 0; i < rootMaterial.getMaterialSize(); i++) {

            MaterialPart materialPart = rootMaterial.getMaterial(i);

            MediaPart mediaPart = materialPart.getMediaPart();
            if (mediaPart != null) {
                if (watermark_name.equals(mediaPart.getMediaPath().getPath())) {
                    rootMaterial.delMaterial(materialPart);
                    // Step back so the material that shifted into slot i after the deletion is
                    // checked too.
                    i--;
                }
            }
        }
    }

    /**
     * Pair with enableAutoNotifyChange; onDestroy also clears the flag.
     */
    public void disableAutoNotifyChange() {
        ignoreAutoNotifyChange = true;
    }

    public void enableAutoNotifyChange() {
        ignoreAutoNotifyChange = false;
    }


    public BgWrapper getAllBgWrapper() {
        return allBgWrapper;
    }

    /**
     * Returns the first AudioMediaPart among mainPart's media parts, or null when it has no media
     * part or none is audio; mainPart itself must not be null.
     */
    public AudioMediaPart getAudioFromMaterial(MaterialPart mainPart) {

        if (mainPart.getMediaPart() != null) {
            for (MediaPart temp : mainPart.getMediaPart().getMediaParts()) {

                if (temp instanceof AudioMediaPart) {
                    return (AudioMediaPart) temp;
                }
            }
        }
        return null;
    }

    public BackgroundRes getBackgroundRes() {
        return backgroundRes;
    }

    public long getDuration() {
        return rootMaterial.getDuration();
    }

    public FollowerSync getFollowObserver() {
        return followObserver;
    }

    public Map<String, String> getNamesContainer() {
        return namesContainer;
    }

    public StuckLayerMaterial getStuckLayerMaterial() {
        return stuckLayerMaterial;
    }

    public VideoLayerMaterial getVideoLayer() {
        return videoLayer;
    }

    /**
     * Walks video parts in layer order and returns the first whose range contains the timestamp,
     * or null in a gap or past the end.
     */
    public MaterialPart getVideoMaterial(PlayTime playTime) {
        for (int i = 0; i < videoLayer.getChildSize(); i++) {
            MaterialPart videoMaterial = videoLayer.getChild(i);
            if (videoMaterial.contains(playTime.getTimestamp())) {
                return videoMaterial;
            }
        }
        return null;
    }

    public WatermarkHandler getWatermarkHandler() {
        return watermarkHandler;
    }

    /**
     * A BlandWrapper counts by its own type, filters and canvas frames by their main material;
     * null is false.
     */
    public boolean isEffectMaterial(MaterialPart effectMaterialPart) {
        if (effectMaterialPart == null) {
            return false;
        }
        return (effectMaterialPart instanceof BlandWrapper || effectMaterialPart.getMainMaterial() instanceof FilterMaterial ||
                effectMaterialPart.getMainMaterial() instanceof CanvasFrameMaterial);
    }

    public boolean isMute() {
        return isMute;
    }

    public String msConvertedMin(double progressTime) {

        // SimpleDateFormat takes the Number as epoch milliseconds (fraction dropped), so in UTC
        // 75000.0 gives 00:01:15 under HH:mm:ss or 01:15 under mm:ss.
        return formatter.format(Double.valueOf(progressTime));
    }

    @Override
    public ProjectXMeo onCreateMemento() {
        MyProjectMeo meo = new MyProjectMeo();
        meo.setMute(isMute);
        meo.setNamesContainer(namesContainer);
        // Always true here, so restoring a memento made by this method skips fixRotateBug.
        meo.setIgnoreRotateBugStatus(true);
        return meo;

    }

    /**
     * Drops the draft listener, stops following and clears the suppression flag so it cannot
     * outlive the project.
     */
    @Override
    protected void onDestroy() {
        draftOperateListener = null;
        followObserver.stop();

        enableAutoNotifyChange();
    }

    @Override
    public void onRestoreFromMemento(ProjectXMeo meo) {
        // Other memento types are ignored, leaving mute, names and layer references unchanged.
        if (!(meo instanceof MyProjectMeo)) {
            return;
        }

        MyProjectMeo myProjectMeo = (MyProjectMeo) meo;
        isMute = myProjectMeo.isMute();
        namesContainer = myProjectMeo.getNamesContainer();

        List<MaterialPart> delPartList = new ArrayList<>();
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            MaterialPart childPart = rootMaterial.getChild(i);
            if (childPart instanceof VideoLayerMaterial) {
                // Adopts a restored video layer that is a different instance and attaches
                // notifyObserver to it; rotation is re-applied to its parts only when the
                // memento's flag is false.
                if (childPart != videoLayer) {
                    videoLayer = (VideoLayerMaterial) childPart;
                    iniVideoLayer();

                    for (int j = 0; j < videoLayer.getChildSize(); j++) {
                        MaterialPart videoPart = videoLayer.getChild(j);
                        if (!myProjectMeo.isIgnoreRotateBugStatus()) {
                            fixRotateBug(videoPart);
                        }
                    }
                }
            }

            // Texture or audio parts with no media part are collected and deleted after the loop,
            // so removal does not shift the indices being walked.
            MaterialPart mainPart = childPart.getMainMaterial();
            if (mainPart instanceof TextureMaterial || mainPart instanceof AudioMaterial) {
                //获取媒体,为null代表无效资源
                if (childPart.getMediaPart() == null) {
                    delPartList.add(childPart);
                }
            }
            if (!myProjectMeo.isIgnoreRotateBugStatus()) {
                fixRotateBug(childPart);
            }
        }

        // The last StuckLayerMaterial among the root's materials wins; if none is found, the layer
        // from the constructor stays.
        for (int i = 0; i < rootMaterial.getMaterialSize(); i++) {
            if (rootMaterial.getMaterial(i) instanceof StuckLayerMaterial) {
                stuckLayerMaterial = (StuckLayerMaterial) rootMaterial.getMaterial(i);
            }
        }

        for (MaterialPart delPart : delPartList) {
            ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
            rootMaterial.delChild(delPart);
        }

        // Watermark materials are stripped on every restore that gets past the type check.
        clearWaterMaterial();
    }

    /**
     * Removes every listener, including callers' own, then re-adds the draft listener so
     * SAVE_TO_DRAFT keeps saving.
     */
    public void resetProjectEvent() {
        synchronized (listeners) {
            listeners.clear();
        }

        addProjectDraftListener();
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // Listeners and follower are off while super restores, so the rebuild fires no project
        // events; followObserver restarts with videoLayer as it stands after super returns.
        List<ProjectEventListener> eventListenerList = stopProjectEvent();
        super.restoreFromMemento(objectMemento);
        startProjectEvent(eventListenerList);
    }

    /**
     * A later call with the same path overwrites the earlier name.
     */
    public void saveMaterialName(String path, String name) {
        namesContainer.put(path, name);
    }

    public void setAllBgWrapper(BgWrapper allBgWrapper) {
        this.allBgWrapper = allBgWrapper;
    }

    public void setBackgroundRes(BackgroundRes backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setDraftOperateListener(ProjectDraftXHolder.DraftOperateListener draftOperateListener) {
        this.draftOperateListener = draftOperateListener;
    }

    /**
     * Stores the flag first so syncMuteStatus pushes the new value before the change is reported.
     */
    public void setMute(boolean isMute) {
        this.isMute = isMute;
        syncMuteStatus();
        notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    public void setWatermarkHandler(WatermarkHandler watermarkHandler) {
        this.watermarkHandler = watermarkHandler;
    }

    /**
     * Takes the list returned by stopProjectEvent; listeners added in between are kept, and the
     * returned ones are appended after them.
     */
    public void startProjectEvent(List<ProjectEventListener> eventListenerList) {
        listeners.addAll(eventListenerList);
        followObserver.start(videoLayer, rootMaterial);
    }

    public List<ProjectEventListener> stopProjectEvent() {
        // Copies before clearing so the caller can hand the same listeners back to
        // startProjectEvent.
        List<ProjectEventListener> eventListenerList = new ArrayList<>(listeners);
        listeners.clear();
        followObserver.stop();
        return eventListenerList;
    }

    /**
     * Only audio inside the video layer's parts is touched; parts with no audio media are skipped.
     */
    public void syncMuteStatus() {
        for (int i = 0; i < videoLayer.getChildSize(); i++) {
            MaterialPart videoMaterial = videoLayer.getChild(i);
            AudioMediaPart audioMediaPart = getAudioFromMaterial(videoMaterial);
            if (audioMediaPart != null) {
                audioMediaPart.setMute(isMute);
            }
        }
    }

    public void updateTimeFormat() {
        // Integer division: a duration of 3601000 gives 3601 and switches to HH:mm:ss, while
        // 3600999 gives 3600 and keeps mm:ss.
        if ((rootMaterial.getDuration() / 1000) > 3600) {
            formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        } else {
            formatter = new SimpleDateFormat("mm:ss", Locale.US);
        }
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }
}
