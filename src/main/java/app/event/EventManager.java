/*
 * Collects editing choices from the editor screens into one shared singleton and forwards them to
 * EventLogger when a log or flush method is called. Callers set editMode first; it decides whether
 * clip-level data goes to the main-video or the mixer events, and several flushes drop their data
 * when it matches neither track name. Pending values sit in public fields or small collections
 * that each flush reads, sends and resets to null, false, -1 or empty, so a second call with no
 * new input sends nothing for them. Speed, sticker and material counters only accumulate here and
 * are never sent by this class.
 */
package app.event;

import android.util.Log;

import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.materialtracks.MaterialTracksView;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.resources.AdjustBean;
import biz.renvania.videoeditor.maker.picslide.resources.TextureResBlock;
import biz.renvania.videoeditor.maker.picslide.resources.TextureResGradient;
import biz.renvania.videoeditor.maker.picslide.resources.TextureResSolid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.VideoMediaControl;
import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.Resolution;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.resource.WBRes;

public class EventManager {
    /**
     * Static counters shared by every caller and never reset here; countMaterialType bumps the
     * plain one when pendingRepeat is false and the Repeat one when it is true.
     */
    public static int mainMaterialCount,
            mainMaterialRepeatCount,
            wrapperDCount,
            wrapperDRepeatCount,
            wrapperCCount,
            wrapperCRepeatCount;

    /**
     * Created eagerly at class load, so getInstance never returns null and all callers share one
     * set of pending fields.
     */
    private static EventManager instance = new EventManager();

    //关键帧位置的key，和关键帧尺寸的key
    public static String keyframeLocationKey = "keyframe_location", keyframeSizeKey = "keyframe_size";

    //编辑类型
    private String editMode, pipOption, mainOption, pipTrackName = "pipVideo", mainTrackName = "mainVideo";
    /**
     * Set by setTransformType and consumed by logTransform, which appends flag suffixes and then
     * clears it.
     */
    private String transformType;
    private String tag = "EventManager";
    public boolean tracked = false, reported = false;
    public long effectDurationMs;//特效的时长
    /**
     * Negative means no ratio recorded; countSpeedChange sends a speed event only for 0 or more
     * and never resets this.
     */
    public float speedRatio = -1;//更改速度(画中画或者主画面)的比例
    public int pipSpeedCount = 0,// 画中画调整速度的次数统计
            mainSpeedCount = 0,//主画面调整速度的次数统计
            videoCount = 0,
            imageCount = 0;
    /**
     * Histogram of imported video resolutions, index 0 for above DPI_1080 down to 4 for below
     * DPI_640; logGalleryImport swaps in a fresh array after each report.
     */
    private int resolutionBuckets[] = new int[5];


    /**
     * pendingEvent starts as the empty string, not null, because the three blend flush methods
     * call isEmpty on it and rebuild it from pendingEffect and pendingSuffix.
     */
    public String filterType,//添加filter的类型
            transitionName,//转场的名字
            textAnimation,//文字的动画
            effectType,//添加Effect的类型
            pendingEffect, pendingSuffix, pendingEvent = "",//等待推送的事件
            eventPrefix;

    public boolean flipped, mirrored, rotated;
    /**
     * -1 means no font chosen; logTextStyle looks up a font name only for an index above -1 and
     * then restores -1.
     */
    public int fontIndex = -1;
    private int textStickerCount = 0,//普通文字贴纸的数量
            animTextStickerCount = 0,//AnimText贴纸的数量
            unusedCount = 0,
            videoStickerCount = 0;
    public boolean mainMaterialPending = false,
            wrapperCPending = false,
            wrapperDPending = false;

    private boolean textureMaterialSeen = false;
    /**
     * Armed by callers before countMaterialType, which consumes both for the matching material
     * kind and also sets the matching Pending flag above; nothing here clears those.
     */
    public boolean pendingRepeat = false, pendingMaterial = false;

    public boolean labelColorChanged = false,//文字label颜色有变化
            borderColorChanged = false,//文字文本框颜色有变化
            shadowColorChanged = false,//文字阴影颜色有变化
            spacingColorChanged = false,//文字间距颜色有变化
            labelRadiusChanged = false,//文字label圆角有变化
            textColorChanged = false,//文字颜色有变化
            labelRadiusAdjusted = false;//文字label圆角尺寸有变化

    private VideoSticker selectedSticker;
    private MaterialTracksView tracksView;
    /**
     * recordAdjustType fills the set so repeated types collapse; the flush methods copy the set
     * into this list to index it, then clear both.
     */
    private List adjustTypeList = new ArrayList<String>();
    private Set adjustTypeSet = new HashSet<String>();

    //设置单例模式
    private EventManager() {
    }

    public static EventManager getInstance() {
        return instance;
    }

    /**
     * Stores Yes or No for the current editMode only; any other or a null editMode makes the call
     * a no-op.
     */
    public void setTrackFlag(boolean flag) {
        if ("pipVideo".equals(editMode)) {
            if (flag) {
                pipOption = "Yes";
            } else {
                pipOption = "No";
            }
        } else if ("mainVideo".equals(editMode)) {
            if (flag) {
                mainOption = "Yes";
            } else {
                mainOption = "No";
            }
        }
    }


    public void logTransition() {
        if (transitionName != null) {
            EventLogger.logTransitionName(transitionName);
            transitionName = null;
        }
    }

    /**
     * Suffixes are appended in the fixed order Flip, Mirror, Rotate, so type T with flipped and
     * rotated set becomes T_Flip_Rotate. Flags are cleared only when a type is present; with a
     * null type they stay set and decorate the next type. When editMode is neither track, the
     * string is dropped but state still resets.
     */
    public void logTransform() {
        if (flipped && transformType != null) {
            transformType += "_Flip";
        }
        if (mirrored && transformType != null) {
            transformType += "_Mirror";
        }
        if (rotated && transformType != null) {
            transformType += "_Rotate";
        }
        if (transformType != null) {
            if (mainTrackName.equals(editMode)) {
                EventLogger.logTransformValue(transformType);
            } else if (pipTrackName.equals(editMode)) {
                logMixerEdit(transformType);
            }
            flipped = false;
            mirrored = false;
            rotated = false;
            transformType = null;
        }
    }

    /**
     * TransformView names the edit when its rotate or flip buttons act; logTransform adds the flag
     * suffixes and sends it.
     */
    public void setTransformType(String transformType) {
        this.transformType = transformType;
    }

    public void logFilter() {
        if (filterType != null) {
            EventLogger.logGlobalFilter(filterType);
            filterType = null;
        }
    }

    /**
     * Null beans are ignored, and a type recorded twice is kept once until the next flush.
     */
    public void recordAdjustType(AdjustBean adjustBean) {
        if (adjustBean != null) {
            String key = adjustBean.getType();
            adjustTypeSet.add(key);
        }
    }

    private void logMixerEdit(String mixerEdit) {
        EventLogger.logMixerEdit(mixerEdit);
    }

    private void logBackground(String backgroundType) {
        EventLogger.logBackgroundValue(backgroundType);
    }

    //按分辨率统计导入视频的数量
    private void countResolution(float resolution) {
        // Above DPI_1080 goes to bucket 0, equal to DPI_1080 to 1, equal to DPI_720 to 2, equal to
        // DPI_640 to 3, below DPI_640 to 4; any other value not below DPI_640 is not counted.
        int dpi1080 = Resolution.DPI_1080.value;
        if (resolution > dpi1080) {
            resolutionBuckets[0]++;
        } else if (resolution == dpi1080) {
            resolutionBuckets[1]++;
        } else if (resolution == Resolution.DPI_720.value) {
            resolutionBuckets[2]++;
        } else {
            int dpi640 = Resolution.DPI_640.value;
            if (resolution == dpi640) {
                resolutionBuckets[3]++;
            } else if (resolution < dpi640) {
                resolutionBuckets[4]++;
            }
        }
    }

    /**
     * Builds pendingEvent as pendingEffect followed by pendingSuffix, e.g. Screen and _50 give
     * Screen_50; with pendingEffect null the suffix is appended to whatever pendingEvent already
     * holds. Sends only a non-empty result, then resets all three. logStickerBlend and
     * logTextBlend share these fields, so a value set for one is sent by whichever runs first.
     */
    public void logMixerOpacity() {
        if (pendingEffect != null) {
            pendingEvent = pendingEffect;
        }
        if (pendingSuffix != null) {
            pendingEvent = pendingEvent + pendingSuffix;
        }
        if (!pendingEvent.isEmpty()) {
            EventLogger.logMixerOpacityValue(pendingEvent);
            pendingEffect = null;
            pendingSuffix = null;
            pendingEvent = "";
        }
    }

    /**
     * Any ratio outside the five exact floats is reported as 未更换. Global adjusts are flushed only
     * when editMode is neither track name, so clip-level adjusts recorded under a track stay
     * queued for flushPendingAdjusts.
     */
    public void logAspectRatio(MyProjectX myProjectX) {
        float aspect_ratio = myProjectX.getAspectRatio();
        if (aspect_ratio == 0.8F) {
            EventLogger.logAspectRatioName("4to5");
        } else if (aspect_ratio == 1.7777778F) {
            EventLogger.logAspectRatioName("16to9");
        } else if (aspect_ratio == 0.5625F) {
            EventLogger.logAspectRatioName("9to16");
        } else if (aspect_ratio == 1.3333334F) {
            EventLogger.logAspectRatioName("4to3");
        } else if (aspect_ratio == 1.0F) {
            EventLogger.logAspectRatioName("1to1");
        } else {
            EventLogger.logAspectRatioName("未更换");
        }


        WBRes wbRes = myProjectX.getBackgroundRes();
        if (wbRes != null) {
            logBackground(wbRes.getName());
        }
        if (!pipTrackName.equals(editMode) && !mainTrackName.equals(editMode)) {
            flushGlobalAdjusts();
        }
    }

    //相册导入：总时长、视频画质、比例
    public void logGalleryImport(MyProjectX myProjectX) {
        EventLogger.logTotalTime(myProjectX.getDuration());
        MaterialGroup videoLayer = myProjectX.getVideoLayer();
        // Only children whose media source is a VideoMediaControl add to the histogram; other
        // sources and parts without a media part are skipped.
        for (int i = 0; i < videoLayer.getChildSize(); i++) {
            MaterialPart child = videoLayer.getChild(i);
            if (child.getMediaPart() != null) {
                MediaSource mediaSource = child.getMediaPart().getMediaSource();
                if (mediaSource instanceof VideoMediaControl) {
                    countResolution(((VideoMediaControl) mediaSource).getResolution());
                }
            }
        }
        EventLogger.logResolutionBucket(resolutionBuckets);
        // EventLogger has already zeroed the array; a fresh one is assigned anyway so the next
        // import starts empty.
        resolutionBuckets = new int[5];
        EventLogger.logAspectRatioValue(myProjectX.getAspectRatio());
    }

    public void logFilterEdit() {
        if (filterType != null) {
            if (pipTrackName.equals(editMode)) {
                EventLogger.logMixerFilterValue(filterType);
            } else if (mainTrackName.equals(editMode)) {
                EventLogger.logClipFilter(filterType);
            }
            filterType = null;
        }
    }

    public void logResourceAdded(WBRes wbRes, int what) {
        // what selects the event family: 24 sends to the mixer-add event, any other value to the
        // general add event. A null resource is reported as video, and a non-null one that is none
        // of the three texture types sends nothing.
        if (what == 24) {
            if (wbRes != null) {
                if (wbRes instanceof TextureResBlock) {
                    EventLogger.logMixerAddValue("texture");
                } else if (wbRes instanceof TextureResSolid) {
                    EventLogger.logMixerAddValue("color");
                } else if (wbRes instanceof TextureResGradient) {
                    EventLogger.logMixerAddValue("gradient");
                }
            } else {
                EventLogger.logMixerAddValue("video");
            }
        } else {
            if (wbRes != null) {
                if (wbRes instanceof TextureResBlock) {
                    EventLogger.logAddValue("texture");
                } else if (wbRes instanceof TextureResSolid) {
                    EventLogger.logAddValue("color");
                } else if (wbRes instanceof TextureResGradient) {
                    EventLogger.logAddValue("gradient");
                }
            } else {
                EventLogger.logAddValue("video");
            }

        }
    }

    /**
     * A ratio above 200 is Speed up and 0 to 200 inclusive is Slow mo, so 250 gives Speed up and
     * 200 gives Slow mo; a negative ratio sends nothing but the per-track count still increments.
     * Other editModes do neither.
     */
    public void countSpeedChange() {
        if ("pipVideo".equals(editMode)) {
            if (speedRatio >= 0F) {
                if (speedRatio > 200F) {
                    EventLogger.logMixerSpeedValue("Speed up");
                } else {
                    EventLogger.logMixerSpeedValue("Slow mo");
                }
            }
            pipSpeedCount++;
        } else if ("mainVideo".equals(editMode)) {
            if (speedRatio >= 0F) {
                if (speedRatio > 200F) {
                    EventLogger.logSpeedType("Speed up");
                } else {
                    EventLogger.logSpeedType("Slow mo");
                }
            }
            mainSpeedCount++;
        }
    }


    public void setEditMode(String editMode) {
        this.editMode = editMode;
    }

    /**
     * Sends one event per changed property in fixed order, font first, clearing each flag as it
     * goes so a second call sends nothing.
     */
    public void logTextStyle() {
        if (fontIndex > -1) {
            EventLogger.logFontName(FontManager.getInstance().getRes(fontIndex).getName());
            fontIndex = -1;
        }
        if (textColorChanged) {
            EventLogger.logTextStyleValue("Text color");
            textColorChanged = false;
        }
        if (borderColorChanged) {
            EventLogger.logTextStyleValue("Border color");
            borderColorChanged = false;
        }
        if (shadowColorChanged) {
            EventLogger.logTextStyleValue("Shadow color");
            shadowColorChanged = false;
        }
        if (labelColorChanged) {
            EventLogger.logTextStyleValue("Label color");
            labelColorChanged = false;
        }
        if (spacingColorChanged) {
            EventLogger.logTextStyleValue("Spacing color");
            spacingColorChanged = false;
        }
        // labelRadiusChanged only triggers the report; whether Yes or No is sent comes from
        // labelRadiusAdjusted.
        if (labelRadiusChanged) {
            logLabelRadius();
            labelRadiusChanged = false;
        }
    }

    public void setTracksView(MaterialTracksView tracksView) {
        this.tracksView = tracksView;
    }

    public void logProcessing(String processing) {
        EventLogger.logLoadReturn(processing);
    }

    public void logLabelRadius() {
        if (labelRadiusAdjusted) {
            EventLogger.logLabelRadiusValue("Yes");
        } else {
            EventLogger.logLabelRadiusValue("No");
        }
        labelRadiusAdjusted = false;
    }

    /**
     * effectType is cleared after sending but effectDurationMs is not, so each later call resends
     * the same duration bucket until a caller changes it.
     */
    public void logEffect() {
        if (effectType != null) {
            EventLogger.logEffectTypeValue(effectType);
            effectType = null;
        }
        if (effectDurationMs > 0) {
            EventLogger.logEffectDurationValue(effectDurationMs);
        }
    }


    public void logAnimationPrefixed(String transitionAnimation) {
        // Set eventPrefix before calling: Java string concatenation turns a null prefix into the
        // text null. The result goes to the music-effects event.
        EventLogger.logSoundEffect(eventPrefix + "_" + transitionAnimation);
    }

    /**
     * AnimTextSticker instances count separately; every other non-null selected sticker counts as
     * a video sticker, and with none selected nothing changes.
     */
    public void countStickerType() {
        if (selectedSticker != null) {
            if (selectedSticker instanceof AnimTextSticker) {
                animTextStickerCount++;
                Log.i("TAG", "AnimTextSticker:" + selectedSticker);
            } else {
                videoStickerCount++;
                Log.i("TAG", "theSelectVideoSticker:" + selectedSticker);
            }
        }
    }

    public void logStickerBlend() {
        if (pendingEffect != null) {
            pendingEvent = pendingEffect;
        }
        if (pendingSuffix != null) {
            pendingEvent = pendingEvent + pendingSuffix;
        }
        if (!pendingEvent.isEmpty()) {
            EventLogger.logStickerBlendValue(pendingEvent);
            pendingEffect = null;
            pendingSuffix = null;
            pendingEvent = "";
        }
    }

    /**
     * Acts only when pendingMaterial is set: it marks the matching Pending flag, adds one to the
     * Repeat or plain counter by pendingRepeat, then clears both. TextWrapper and PipWrapper are
     * tested before the main material, so the order decides which counter a part lands in. A part
     * matching none of the three branches leaves pendingMaterial armed.
     */
    public void countMaterialType(MaterialPart materialPart) {
        if (materialPart instanceof TextWrapper) {
            if (pendingMaterial) {
                wrapperDPending = true;
                if (pendingRepeat) {
                    wrapperDRepeatCount++;
                } else {
                    wrapperDCount++;
                }
                pendingRepeat = false;
            }
            pendingMaterial = false;
        } else if (materialPart instanceof PipWrapper) {
            if (pendingMaterial) {
                wrapperCPending = true;
                if (pendingRepeat) {
                    wrapperCRepeatCount++;
                } else {
                    wrapperCCount++;
                }
                pendingRepeat = false;
            }
            pendingMaterial = false;
        } else if (materialPart.getMainMaterial() instanceof TextureMaterial) {
            textureMaterialSeen = true;
            if (pendingMaterial) {
                mainMaterialPending = true;
                if (pendingRepeat) {
                    mainMaterialRepeatCount++;
                } else {
                    mainMaterialCount++;
                }
                pendingRepeat = false;
            }
            pendingMaterial = false;
        }

    }

    public void logTextAnimation() {
        if (textAnimation != null) {
            EventLogger.logTextAnimationValue(textAnimation);
            textAnimation = null;
        }
    }

    public void logTextBlend() {
        if (pendingEffect != null) {
            pendingEvent = pendingEffect;
        }
        if (pendingSuffix != null) {
            pendingEvent = pendingEvent + pendingSuffix;
        }
        if (!pendingEvent.isEmpty()) {
            EventLogger.logTextBlendValue(pendingEvent);
            pendingEffect = null;
            pendingSuffix = null;
            pendingEvent = "";
        }
    }

    /**
     * Sends each distinct recorded type once, in HashSet iteration order rather than recording
     * order, to the mixer or clip event by editMode. Both collections are cleared even when
     * editMode matches neither track, so those types are dropped.
     */
    public void flushPendingAdjusts() {
        adjustTypeList.addAll(adjustTypeSet);
        for (int i = 0; i < adjustTypeList.size(); i++) {
            if (pipTrackName.equals(editMode)) {
                EventLogger.logMixerAdjustValue((String) adjustTypeList.get(i));
            } else if (mainTrackName.equals(editMode)) {
                EventLogger.logClipAdjust((String) adjustTypeList.get(i));
            }
        }
        adjustTypeList.clear();
        adjustTypeSet.clear();
    }

    //推送全局Adjust并清空暂存数据
    private void flushGlobalAdjusts() {
        // Same steps as flushPendingAdjusts but always to the global adjust event, whatever
        // editMode holds.
        adjustTypeList.addAll(adjustTypeSet);
        for (int i = 0; i < adjustTypeList.size(); i++) {
            EventLogger.logGlobalAdjust((String) adjustTypeList.get(i));
        }
        adjustTypeList.clear();
        adjustTypeSet.clear();
    }

    public void logMusicAdded(String musicAdded) {
        EventLogger.logMusicAddedValue(musicAdded);
    }
}
