/*
 * Keeps one clip's saved state in plain fields: frame timing and speed, the frame index range,
 * rotate, mirror and flip, a crop transform, a separate video transform, and audio volume, speed
 * and fades. Each field has only a getter and setter that store and return it unchanged, with no
 * range checks. Fields never set keep their initial values: 1 for the scales, the speed multiple,
 * both volumes and the audio speed, -1 for speedFrameMom, and 0 or false for the rest.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved state of an old-engine VideoPart: frame range and timing, transforms, and audio settings.
 */
public class VideoPartMemento extends ObjectMemento {

    /**
     * Kept at 1 so saved drafts still load; a field added later and absent from an old stream
     * comes back as 0, false or null, not its initializer, because deserialization does not run
     * this class's field initializers.
     */
    private static final long serialVersionUID = 1L;

    private double frameWaitTime;
    private float frameRate;
    private float playSpeedMultiple = 1;
    private boolean aloneFilter;
    /**
     * An int, saved apart from the float rotations of the crop and video transforms; the three are
     * independent values.
     */
    private int rotate;
    private boolean mirror;
    private boolean flip;
    /**
     * The two indices are stored independently; nothing here keeps start at or below end.
     */
    private int startFrameIndex;
    private int endFrameIndex;
    /**
     * Starts at -1 rather than 0, so a memento that never had it set differs from one that stored
     * 0.
     */
    private int speedFrameMom = -1;
    /**
     * The crop transform: a scale, an X and Y shift, and rotations about Z, X and Y.
     */
    private float scaleCrop = 1;
    private float translateXCrop;
    private float translateYCrop;
    private float rotateZCrop;
    private float rotateXCrop;
    private float rotateYCrop;
    /**
     * The video transform, kept apart from the crop: a scale, an X and Y shift, and one rotation.
     */
    private float scaleVideo = 1;
    private float translateXVideo;
    private float translateYVideo;
    private float rotateVideo;
    /**
     * lastAudioVolume is a second volume value stored beside audioVolume; setting one never
     * changes the other, and both start at 1.
     */
    private float audioVolume = 1;
    private float lastAudioVolume = 1;
    private float audioSpeed = 1;
    /**
     * Fade in and fade out are two separate floats; a memento that never set them holds 0 for
     * both.
     */
    private float fadeInTime;
    private float fadeOutTime;

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    public void setFrameWaitTime(double frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public float getPlaySpeedMultiple() {
        return playSpeedMultiple;
    }

    public void setPlaySpeedMultiple(float playSpeedMultiple) {
        this.playSpeedMultiple = playSpeedMultiple;
    }

    public boolean isAloneFilter() {
        return aloneFilter;
    }

    public void setAloneFilter(boolean aloneFilter) {
        this.aloneFilter = aloneFilter;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public int getStartFrameIndex() {
        return startFrameIndex;
    }

    public void setStartFrameIndex(int startFrameIndex) {
        this.startFrameIndex = startFrameIndex;
    }

    public int getEndFrameIndex() {
        return endFrameIndex;
    }

    public void setEndFrameIndex(int endFrameIndex) {
        this.endFrameIndex = endFrameIndex;
    }

    public int getSpeedFrameMom() {
        return speedFrameMom;
    }

    public void setSpeedFrameMom(int speedFrameMom) {
        this.speedFrameMom = speedFrameMom;
    }

    public float getScaleCrop() {
        return scaleCrop;
    }

    public void setScaleCrop(float scaleCrop) {
        this.scaleCrop = scaleCrop;
    }

    public float getTranslateXCrop() {
        return translateXCrop;
    }

    public void setTranslateXCrop(float translateXCrop) {
        this.translateXCrop = translateXCrop;
    }

    public float getTranslateYCrop() {
        return translateYCrop;
    }

    public void setTranslateYCrop(float translateYCrop) {
        this.translateYCrop = translateYCrop;
    }

    public float getRotateZCrop() {
        return rotateZCrop;
    }

    public void setRotateZCrop(float rotateZCrop) {
        this.rotateZCrop = rotateZCrop;
    }

    public float getRotateXCrop() {
        return rotateXCrop;
    }

    public void setRotateXCrop(float rotateXCrop) {
        this.rotateXCrop = rotateXCrop;
    }

    public float getRotateYCrop() {
        return rotateYCrop;
    }

    public void setRotateYCrop(float rotateYCrop) {
        this.rotateYCrop = rotateYCrop;
    }

    public float getScaleVideo() {
        return scaleVideo;
    }

    public void setScaleVideo(float scaleVideo) {
        this.scaleVideo = scaleVideo;
    }

    public float getTranslateXVideo() {
        return translateXVideo;
    }

    public void setTranslateXVideo(float translateXVideo) {
        this.translateXVideo = translateXVideo;
    }

    public float getTranslateYVideo() {
        return translateYVideo;
    }

    public void setTranslateYVideo(float translateYVideo) {
        this.translateYVideo = translateYVideo;
    }

    public float getRotateVideo() {
        return rotateVideo;
    }

    public void setRotateVideo(float rotateVideo) {
        this.rotateVideo = rotateVideo;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public float getLastAudioVolume() {
        return lastAudioVolume;
    }

    public void setLastAudioVolume(float lastAudioVolume) {
        this.lastAudioVolume = lastAudioVolume;
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(float fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(float fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }
}
