/*
 * Turns a VideoAnimBuilderType into a builder that attaches ValueAnimators to a CropAnimation,
 * then drives those animators by hand from a play position. A caller gets a builder from
 * CreateAnimBuilderByType, calls builder once with a CropAnimation, and then calls
 * setCurrentPlayTime for each frame. Each such call seeks every animator, whose property writes
 * land in the CropAnimation, and then has the CropAnimation rebuild its crop matrix. None of the
 * shown builders change the audio fields.
 */
package biz.renvania.videoeditor.maker.picslide.materials.videoanims;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;

public abstract class AnimBuilder {

    /**
     * Filled by each subclass's builder; setCurrentPlayTime seeks every entry.
     */
    protected List<ValueAnimator> animators = new ArrayList<>();
    /**
     * Set by builder; while it is null, setCurrentPlayTime still seeks the animators but skips the
     * matrix update.
     */
    protected CropAnimation cropAnimation;
    /** The clip's sound under the animation: full volume and no fades unless a builder sets them. */
    protected float audioVolume = 1.0f;
    protected float audioFadeInTime;
    protected float audioFadeOutTime;

    /**
     * 根据类型产生相应的动画效果
     */
    public static AnimBuilder CreateAnimBuilderByType(VideoAnimBuilderType animType) {
        // Types with no case here, such as NONE, leave this null, so callers must handle a null
        // builder; a null animType throws from the switch.
        AnimBuilder rebuilder = null;

        switch (animType) {
            case LEFT:
                rebuilder = new LeftTranAnim();
                break;
            case RIGHT:
                rebuilder = new RightTranAnim();
                break;
            case LEFT_TOP:
                rebuilder = new LeftTopTranAnim();
                break;
            case RIGHT_BOTTOM:
                rebuilder = new RightBottomTranAnim();
                break;
            case ZOOM_BIG:
                rebuilder = new ZoomBigAnim();
                break;
            case ZOOM_MIN:
                rebuilder = new ZoomMinAnim();
                break;
            case OUT_MIN:
                rebuilder = new OutMinAnim();
                break;
        }

        return rebuilder;
    }


    /**
     * The type whose builder is of the class; NONE for NoAnim and for classes of no type.
     */
    public static VideoAnimBuilderType GetAnimBuilderType(Class<? extends AnimBuilder> animClass) {
        // Makes a throwaway builder for every type and returns the first whose class matches
        // exactly; a subclass of a listed builder does not match.
        for (VideoAnimBuilderType type : VideoAnimBuilderType.values()) {
            AnimBuilder builder = CreateAnimBuilderByType(type);
            if (builder != null && builder.getClass() == animClass) {
                return type;
            }
        }
        return VideoAnimBuilderType.NONE;
    }

    public void builder(CropAnimation cropAnimation) {
        this.cropAnimation = cropAnimation;
    }

    /**
     * Only a positive duration is applied, together with decelerating easing and no repeat, so
     * movement slows toward the end of the clip.
     */
    protected void setAnimaror(ValueAnimator anim, CropAnimation cropAnimation) {
        double duration = cropAnimation.getDuration();
        if (duration > 0) {
            anim.setDuration((long) duration);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setRepeatCount(0);
        }
    }

    public synchronized void setCurrentPlayTime(long playTime) {
        if (animators != null) {
            try {
                for (ValueAnimator va : animators) {
                    // An animator whose start delay is later than playTime is left where it was;
                    // otherwise it is seeked to the time past its delay, e.g. playTime 800 with
                    // delay 300 seeks to 500.
                    if (playTime >= va.getStartDelay()) {
                        long v = playTime - va.getStartDelay();
                        va.setCurrentPlayTime(v);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (cropAnimation != null) {
                cropAnimation.update();
            }
        }
    }


    public float getAudioVolume() {
        return audioVolume;
    }

    public float getAudioFadeInTime() {
        return audioFadeInTime;
    }

    public float getAudioFadeOutTime() {
        return audioFadeOutTime;
    }
}
