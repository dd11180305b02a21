/*
 * Turns editor analytics values into one logcat line and one FirebaseEvents call each. Most
 * methods pass their string through unchanged, pairing a Log.i message under the shared tag with a
 * single analytics method. Four derive a label first: video duration and effect duration are
 * bucketed into ranges, an aspect ratio float is matched against a fixed set of names, and a
 * resolution histogram is reduced to its largest bucket. Every call sends at once, so any batching
 * or de-duplication is left to callers such as EventManager.
 */
package app.event;

import android.util.Log;

import java.util.Arrays;

/**
 * Holds only static methods; being abstract keeps it from being instantiated directly.
 */
public abstract class EventLogger {
    /**
     * Logcat tag for every message here; it is not final, so reassigning it retags all later
     * lines.
     */
    private static String tag = "EventStorage";

    public static void logBackgroundValue(String backgroundType) {
        Log.i(tag, "background:" + backgroundType);
        FirebaseEvents.logBackgroundAdd(backgroundType);
    }

    public static void logAspectRatioName(String aspectRatioName) {
        // Sends the name unchanged to the scale-choose event; logAspectRatioValue below derives
        // names from a float instead and feeds a different event.
        Log.i(tag, "比例：" + aspectRatioName);
        FirebaseEvents.logScaleChoose(aspectRatioName);
    }

    public static void logClipAdjust(String clipAdjust) {
        Log.i(tag, "片段编辑adjust：" + clipAdjust);
        FirebaseEvents.logVideoAdjust(clipAdjust);
    }

    public static void logClipFilter(String clipFilter) {
        Log.i(tag, "片段编辑filter：" + clipFilter);
        FirebaseEvents.logVideoFilter(clipFilter);
    }

    public static void logSpeedType(String speedType) {
        Log.i(tag, "视频速度类型：" + speedType);
        FirebaseEvents.logVideoSpeed(speedType);
    }

    public static void logEffectTypeValue(String effectTypeValue) {
        Log.i(tag, "Effect的类型:" + effectTypeValue);
        FirebaseEvents.logEffectType(effectTypeValue);
    }

    public static void logGlobalFilter(String globalFilter) {
        Log.i(tag, "全局Filter:" + globalFilter);
        FirebaseEvents.logFilterChoose(globalFilter);
    }

    public static void logTotalTime(long totalTime) {
        long timeMilliSecond = totalTime;
        Log.i(tag, "totalTime:" + timeMilliSecond);
        // Thresholds are in milliseconds: 10 * 60 * 1000 = 600000 and 30 * 60 * 1000 = 1800000.
        // Boundaries are inclusive, so exactly 600000 still counts as less_than_10_minutes, while
        // 900000 falls to less_than_30_minutes.
        if (timeMilliSecond <= 10 * 60 * 1000) {
            FirebaseEvents.logVideoDuration("less_than_10_minutes");
        } else if (timeMilliSecond <= 30 * 60 * 1000) {
            FirebaseEvents.logVideoDuration("less_than_30_minutes");
        } else {
            FirebaseEvents.logVideoDuration("more_than_30_minutes");

        }
    }


    /**
     * Only the five exact float values listed produce an event; each is the float nearest its
     * ratio, e.g. 16/9 rounds to 1.7777778F and 4/3 to 1.3333334F. Any other ratio logs nothing,
     * not even the logcat line.
     */
    public static void logAspectRatioValue(float aspectRatio) {
        if (aspectRatio == 0.8F) {
            Log.i(tag, "4to5");
            FirebaseEvents.logVideoScale("4to5");
        } else if (aspectRatio == 1.7777778F) {
            Log.i(tag, "16to9");
            FirebaseEvents.logVideoScale("16to9");
        } else if (aspectRatio == 0.5625F) {
            Log.i(tag, "9to16");
            FirebaseEvents.logVideoScale("9to16");
        } else if (aspectRatio == 1.3333334F) {
            Log.i(tag, "4to3");
            FirebaseEvents.logVideoScale("4to3");
        } else if (aspectRatio == 1.0F) {
            Log.i(tag, "1to1");
            FirebaseEvents.logVideoScale("1to1");
        }
    }

    public static void logMixerAddValue(String mixerAddValue) {
        Log.i(tag, "mixer添加:" + mixerAddValue);
        FirebaseEvents.logMixerAdd(mixerAddValue);

    }

    public static void logMixerAdjustValue(String mixerAdjustValue) {
        Log.i(tag, "mixerAdjust编辑:" + mixerAdjustValue);
        FirebaseEvents.logMixerAdjust(mixerAdjustValue);

    }

    public static void logMixerOpacityValue(String opacityValue) {
        Log.i(tag, "mixerOpacity透明:" + opacityValue);
        FirebaseEvents.logMixerBlending(opacityValue);
    }

    public static void logMixerFilterValue(String mixerFilterValue) {
        Log.i(tag, "mixerFilter编辑:" + mixerFilterValue);
        FirebaseEvents.logMixerFilter(mixerFilterValue);
    }

    public static void logMixerSpeedValue(String mixerSpeedType) {
        Log.i(tag, "mixer速度的类型:" + mixerSpeedType);
        FirebaseEvents.logMixerSpeed(mixerSpeedType);
    }

    public static void logMixerEdit(String mixerEditValue) {
        Log.i(tag, "mixer编辑:" + mixerEditValue);
        FirebaseEvents.logMixerTransform(mixerEditValue);

    }

    public static void logMusicAddedValue(String musicAdded) {
        Log.i(tag, "musicAdded:" + musicAdded);
        FirebaseEvents.logMusicAdded(musicAdded);
    }

    public static void logSoundEffect(String soundEffect) {
        Log.i(tag, "音效:" + soundEffect);
        FirebaseEvents.logMusicEffects(soundEffect);
    }

    public static void logLoadReturn(String processing) {
        Log.i(tag, "加载过程中返回:" + processing);
        FirebaseEvents.logProcessing(processing);
    }

    public static void logTransitionName(String tranResName) {
        Log.i(tag, "tranResName:" + tranResName);
        FirebaseEvents.logTransitionAnimation(tranResName);

    }

    public static void logFontName(String fontName) {
        Log.i(tag, "软件内字体名字：" + fontName);
        FirebaseEvents.logFontChange(fontName);
    }

    public static void logTextStyleValue(String textStyleValue) {
        Log.i(tag, "文字样式：" + textStyleValue);
        FirebaseEvents.logTextStyle(textStyleValue);

    }

    public static void logLabelRadiusValue(String labelRadius) {
        Log.i(tag, "文字label圆角:" + labelRadius);
        FirebaseEvents.logLabelRadiusAdjust(labelRadius);
    }

    public static void logTextAnimationValue(String textAnimation) {
        Log.i(tag, "文字动画：" + textAnimation);
        FirebaseEvents.logTextAnimation(textAnimation);


    }


    public static void logStickerBlendValue(String pendingEvent) {
        Log.i(tag, "贴纸混合模式:" + pendingEvent);
        FirebaseEvents.logStickerBlending(pendingEvent);
    }

    public static void logTextBlendValue(String pendingEvent) {
        Log.i(tag, "文字混合模式：" + pendingEvent);
        FirebaseEvents.logTextBlending(pendingEvent);
    }

    public static void logGlobalAdjust(String globalAdjust) {
        Log.i(tag, "全局Adjust:" + globalAdjust);
        FirebaseEvents.logAdjust(globalAdjust);
    }

    public static void logAddValue(String addType) {
        Log.i(tag, "添加:" + addType);
        FirebaseEvents.logAdd(addType);
    }

    public static void logTransformValue(String setModeAndType) {
        Log.i(tag, "片段编辑Transform：" + setModeAndType);
        FirebaseEvents.logVideoTransform(setModeAndType);
    }

    public static void logEffectDurationValue(long effectDuration) {
        // Integer division truncates to whole seconds, so 10999 ms becomes 10 and still lands in
        // <=10s, while 30500 ms becomes 30 and lands in 10-30s.
        long effectDurationValue = effectDuration / 1000L;
        Log.i(tag, "effectDuration:" + effectDurationValue);
        if (effectDurationValue <= 10) {
            FirebaseEvents.logEffectDuration("<=10s");
        } else if (effectDurationValue <= 30) {
            FirebaseEvents.logEffectDuration("10-30s");
        } else if (effectDurationValue <= 60) {
            FirebaseEvents.logEffectDuration("30-60s");
        } else {
            FirebaseEvents.logEffectDuration(">60s");
        }
    }

    /**
     * Returns the position of the first largest entry. The search starts from max 0, so an empty
     * array or one with no positive entry returns 0, and ties keep the lower index: {2, 5, 5, 0,
     * 1} yields 1.
     */
    private static int indexOfMax(int[] resolutionBuckets) {
        int max = 0;
        int index = 0;
        for (int i = 0; i < resolutionBuckets.length; i++) {
            if (max < resolutionBuckets[i]) {
                max = resolutionBuckets[i];
                index = i;
            }
        }
        return index;
    }

    /**
     * Index order is read as descending quality, 0 above 1080P down to 4 below 640P, matching how
     * EventManager.countResolution fills the array. An index past 4 matches no case and sends
     * nothing.
     */
    public static void logResolutionBucket(int[] resolutionBuckets) {
        int maxResolutionBucket = indexOfMax(resolutionBuckets);
        switch (maxResolutionBucket) {
            case 0:
                Log.i(tag, "Higher_than_1080P");
                FirebaseEvents.logVideoQuality("Higher_than_1080P");
                break;
            case 1:
                Log.i(tag, "DPI_1080");
                FirebaseEvents.logVideoQuality("DPI_1080");
                break;
            case 2:
                Log.i(tag, "DPI_720");
                FirebaseEvents.logVideoQuality("DPI_720");
                break;
            case 3:
                Log.i(tag, "DPI_640");
                FirebaseEvents.logVideoQuality("DPI_640");
                break;
            case 4:
                Log.i(tag, "Lower_than_640P");
                FirebaseEvents.logVideoQuality("Lower_than_640P");
                break;
        }
        // Zeroes the caller's array in place after logging, so the same histogram is not reported
        // twice if the array is reused.
        Arrays.fill(resolutionBuckets, 0);
    }
}
