/*
 * Sends analytics events through one static FirebaseAnalytics instance. Each log method wraps its
 * single string in a new Bundle under a fixed parameter key and logs it under a fixed event name;
 * EventLogger calls these with values it has already chosen. setAnalytics must run before any log
 * method, because every one dereferences the static field. Several event names and parameter keys
 * are shared between methods, so each call yields its own separate event rather than one combined
 * record.
 */
package app.event;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class FirebaseEvents {


    /**
     * Static, so one instance serves every method once set through setAnalytics.
     */
    private static FirebaseAnalytics analytics;


    /**
     * 事件-相册导入-视频时长
     */
    public static void logVideoDuration(String duration) {
        // A new Bundle per call keeps parameters from one event out of the next.
        Bundle bundle = new Bundle();
        bundle.putString("Video_duration", duration);
        // Gallery_imported is also sent by logVideoQuality and logVideoScale, so one
        // EventManager.logGalleryImport produces three Gallery_imported events, each carrying one
        // parameter.
        analytics.logEvent("Gallery_imported", bundle);
    }

    /**
     * 事件-相册导入-视频画质
     */
    public static void logVideoQuality(String quality) {
        Bundle bundle = new Bundle();
        bundle.putString("Video_quality", quality);
        analytics.logEvent("Gallery_imported", bundle);
    }

    /**
     * 事件-相册导入-视频比例
     */
    public static void logVideoScale(String scaleType) {
        Bundle bundle = new Bundle();
        bundle.putString("Video_scale", scaleType);
        analytics.logEvent("Gallery_imported", bundle);
    }

    public static void logTextBlending(String textType) {
        Bundle bundle = new Bundle();
        // blending_click is the parameter key for all three blending events, text, mixer and
        // sticker; only the event name tells them apart.
        bundle.putString("blending_click", textType);
        analytics.logEvent("Text_blending", bundle);
    }


    public static void logTextStyle(String textStyle) {
        Bundle bundle = new Bundle();
        bundle.putString("Style_type", textStyle);
        analytics.logEvent("Text_style", bundle);

    }

    public static void logLabelRadiusAdjust(String labelRadius) {
        Bundle bundle = new Bundle();
        bundle.putString("Label_radius_adjust", labelRadius);
        analytics.logEvent("Text_label_radius", bundle);

    }


    public static void logTextAnimation(String textAnimation) {
        Bundle bundle = new Bundle();
        bundle.putString("Animation_type", textAnimation);
        analytics.logEvent("Text_animation", bundle);

    }

    public static void logFontChange(String fontType) {
        Bundle bundle = new Bundle();
        bundle.putString("Font_type", fontType);
        analytics.logEvent("Text_Font", bundle);

    }

    /**
     * Call before any log method here; it replaces the instance used by all later calls.
     */
    public static void setAnalytics(FirebaseAnalytics analytics) {
        FirebaseEvents.analytics = analytics;
    }

    /**
     * 事件-媒体-视频片段-转场-动画
     */
    public static void logTransitionAnimation(String tranResName) {
        Bundle bundle = new Bundle();
        // Animation_type is also the key in logTextAnimation; the event name separates transitions
        // from text animations.
        bundle.putString("Animation_type", tranResName);
        analytics.logEvent("Transition_animation", bundle);

    }

    public static void logVideoTransform(String setModeAndType) {
        Bundle bundle = new Bundle();
        // Transform_type holds the type plus any _Flip, _Mirror or _Rotate suffixes built by
        // EventManager.logTransform; logMixerTransform uses the same key.
        bundle.putString("Transform_type", setModeAndType);
        analytics.logEvent("Video_Transform", bundle);

    }

    public static void logAdd(String s) {
        Bundle bundle = new Bundle();
        bundle.putString("Add_type", s);
        analytics.logEvent("Add", bundle);
    }

    public static void logAdjust(String s) {
        Bundle bundle = new Bundle();
        bundle.putString("Adjust_type", s);
        // Adjust_type is shared with Video_Adjust and Mixer_Adjust; this event carries the global
        // adjust sent through EventLogger.logGlobalAdjust.
        analytics.logEvent("Adjust_adjust", bundle);

    }

    public static void logBackgroundAdd(String backgroundType) {
        Bundle bundle = new Bundle();
        bundle.putString("Background_type", backgroundType);
        analytics.logEvent("Background_add", bundle);
    }

    public static void logScaleChoose(String aspectRatioName) {
        Bundle bundle = new Bundle();
        bundle.putString("Scale_type", aspectRatioName);
        analytics.logEvent("Scale_choose", bundle);

    }

    public static void logVideoAdjust(String clipAdjust) {
        Bundle bundle = new Bundle();
        bundle.putString("Adjust_type", clipAdjust);
        analytics.logEvent("Video_Adjust", bundle);

    }

    public static void logVideoFilter(String clipFilter) {
        Bundle bundle = new Bundle();
        // Filter_type is the key for Video_filter, Filter_choose and Mixer_filter alike.
        bundle.putString("Filter_type", clipFilter);
        analytics.logEvent("Video_filter", bundle);

    }

    public static void logVideoSpeed(String speedType) {
        Bundle bundle = new Bundle();
        // Speed_type holds Speed up or Slow mo as chosen in EventManager.countSpeedChange;
        // Mixer_speed uses the same key.
        bundle.putString("Speed_type", speedType);
        analytics.logEvent("Video_speed", bundle);

    }

    public static void logFilterChoose(String globalFilter) {
        Bundle bundle = new Bundle();
        bundle.putString("Filter_type", globalFilter);
        analytics.logEvent("Filter_choose", bundle);

    }

    public static void logEffectType(String effectTypeValue) {
        Bundle bundle = new Bundle();
        bundle.putString("Effect_type", effectTypeValue);
        // Effect_choose is shared with logEffectDuration, so type and duration arrive as two
        // separate events under different keys.
        analytics.logEvent("Effect_choose", bundle);

    }

    public static void logEffectDuration(String durationValue) {
        Bundle bundle = new Bundle();
        bundle.putString("Effect_duration", durationValue);
        analytics.logEvent("Effect_choose", bundle);

    }


    public static void logMixerAdd(String mixerAddValue) {
        Bundle bundle = new Bundle();
        bundle.putString("Mixer_type", mixerAddValue);
        analytics.logEvent("Mixer_add", bundle);

    }


    public static void logMixerAdjust(String mixerAdjustValue) {
        Bundle bundle = new Bundle();
        bundle.putString("Adjust_type", mixerAdjustValue);
        analytics.logEvent("Mixer_Adjust", bundle);

    }

    //打印画中画编辑时产生的transform
    public static void logMixerTransform(String mixerEditValue) {
        Bundle bundle = new Bundle();
        bundle.putString("Transform_type", mixerEditValue);
        analytics.logEvent("Mixer_Transform", bundle);

    }

    public static void logMixerBlending(String opacityValue) {
        Bundle bundle = new Bundle();
        bundle.putString("blending_click", opacityValue);
        analytics.logEvent("Mixer_blending", bundle);

    }



    public static void logMixerFilter(String mixerFilterValue) {
        Bundle bundle = new Bundle();
        bundle.putString("Filter_type", mixerFilterValue);
        analytics.logEvent("Mixer_filter", bundle);

    }

    public static void logMixerSpeed(String mixerSpeedType) {
        Bundle bundle = new Bundle();
        bundle.putString("Speed_type", mixerSpeedType);
        analytics.logEvent("Mixer_speed", bundle);

    }


    public static void logMusicAdded(String musicAdded) {
        Bundle bundle = new Bundle();
        bundle.putString("Audio_type", musicAdded);
        analytics.logEvent("Music_added", bundle);

    }

    public static void logMusicEffects(String effectType) {
        Bundle bundle = new Bundle();
        bundle.putString("Effects_type", effectType);
        analytics.logEvent("Music_effects", bundle);

    }


    public static void logProcessing(String processing) {
        Bundle bundle = new Bundle();
        // Carries the string EventManager.logProcessing receives, unchanged.
        bundle.putString("Processing_back", processing);
        analytics.logEvent("Processing", bundle);
    }



    public static void logStickerBlending(String stickerMixer) {
        Bundle bundle = new Bundle();
        bundle.putString("blending_click", stickerMixer);
        analytics.logEvent("Sticker_blending", bundle);
    }
}
