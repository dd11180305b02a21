/*
 * Chooses how much to shrink an image when it is decoded for a target view, capped by the device's
 * maximum texture size. A static block reads that limit once, with a floor of 2048.
 * calculateSampleSize then enlarges its integer result until it fits that limit. calculateScale
 * gives a float factor for any resize that remains.
 */
package media.util;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Picks decode sample sizes and scales.
 */
public abstract class BitmapSizing {

    private static ImageSize sharedMaxSize;

    static {

        int[] maxBounds = new int[1];

        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxBounds, 0);

        // The array starts at zero, so if the query writes nothing, the 2048 floor applies.
        int max = Math.max(maxBounds[0], 2048);
        sharedMaxSize = new ImageSize(max, max);
    }

    public static int calculateSampleSize(ImageSize bounds, ImageSize targetSize, ViewScaleType scaleType,
                                          boolean powerOfTwo) {

        int inputWidth = bounds.getWidth();
        int inputHeight = bounds.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        int sampleSize = 1;
        switch (scaleType) {
            case FIT_INSIDE:
                if (powerOfTwo) {
                    int halfWidth = inputWidth / 2;
                    int halfHeight = inputHeight / 2;
                    // Fit inside keeps doubling while either half side exceeds the target; e.g.
                    // 4000x3000 into 500x500 stops at 4, since 2000/4 and 1500/4 are both at most
                    // 500.
                    while ((halfWidth / sampleSize > targetWidth)
                            || (halfHeight / sampleSize > targetHeight)) {
                        sampleSize *= 2;
                    }
                } else {
                    // A zero target side makes these integer divisions throw ArithmeticException;
                    // e.g. 4000x3000 into 500x500 gives max(8, 6) = 8.
                    sampleSize = Math.max(inputWidth / targetWidth, inputHeight / targetHeight);
                }
                break;
            case CROP:
                if (powerOfTwo) {
                    int halfWidth = inputWidth / 2;
                    int halfHeight = inputHeight / 2;
                    // Crop doubles only while both half sides exceed the target and stops once
                    // either one fits; the same example also ends at 4.
                    while ((halfWidth / sampleSize > targetWidth)
                            && (halfHeight / sampleSize > targetHeight)) {
                        sampleSize *= 2;
                    }
                } else {
                    // Takes the smaller ratio; e.g. 4000x3000 into 500x500 gives 6.
                    sampleSize = Math.min(inputWidth / targetWidth, inputHeight / targetHeight);
                }
                break;
        }

        // The ratios above can be 0 for small images, and a 0 would divide by zero in
        // fitSampleSize, so the value is raised to 1.
        sampleSize = sampleSize > 1 ? sampleSize : 1;
        return fitSampleSize(inputWidth, inputHeight, sampleSize, powerOfTwo);
    }

    public static float calculateScale(ImageSize bounds, ImageSize targetSize, ViewScaleType scaleType,
                                       boolean powerOfTwo) {

        int inputWidth = bounds.getWidth();
        int inputHeight = bounds.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        float widthScale = (float) inputWidth / targetWidth;
        float heightScale = (float) inputHeight / targetHeight;

        int outputWidth, outputHeight;
        // The side with the larger ratio governs when fitting and the smaller one when cropping;
        // e.g. 1000x500 fitted into 400x400 gives ratios 2.5 and 1.25, so the output is 400x200.
        if ((scaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale)
                || (scaleType == ViewScaleType.CROP && widthScale < heightScale)) {
            outputWidth = targetWidth;
            outputHeight = (int) ((float) inputHeight / widthScale);
        } else {
            outputWidth = (int) ((float) inputWidth / heightScale);
            outputHeight = targetHeight;
        }

        float scale = 1;
        // Without power of two, only a shrink of both sides applies; with it, any change to both
        // sides applies, including upscaling. The factor is output width over input width, here
        // 400/1000 = 0.4.
        if ((!powerOfTwo && outputWidth < inputWidth && outputHeight < inputHeight) ||
                (powerOfTwo && outputWidth != inputWidth && outputHeight != inputHeight)) {
            scale = (float) outputWidth / inputWidth;
        }

        return scale;
    }

    public static int getMaxSampleSize(ImageSize bounds) {

        int inputWidth = bounds.getWidth();
        int inputHeight = bounds.getHeight();
        int targetWidth = sharedMaxSize.getWidth();
        int targetHeight = sharedMaxSize.getHeight();

        // Divides each side by the max texture size, rounds up and keeps the larger; e.g.
        // 5000x3000 against 2048 gives max(3, 2) = 3, and zero sides give 0.
        return Math.max((int) Math.ceil((float) inputWidth / targetWidth),
                (int) Math.ceil((float) inputHeight / targetHeight));
    }

    private static int fitSampleSize(int inputWidth, int inputHeight, int sampleSize,
                                     boolean powerOfTwo) {

        int targetWidth = sharedMaxSize.getWidth();
        int targetHeight = sharedMaxSize.getHeight();

        // Expects a sampleSize of at least 1 and grows it by doubling or by one until both decoded
        // sides fit the texture limit.
        while ((inputWidth / sampleSize > targetWidth) || (inputHeight / sampleSize > targetHeight)) {
            if (powerOfTwo) {
                sampleSize *= 2;
            } else {
                sampleSize++;
            }
        }

        return sampleSize;
    }

    public static ImageSize createTargetSize(ImageAware target,
                                       ImageSize defaultSize) {

        int width = target.getWidth();
        // Each non-positive side is replaced on its own by the default's side.
        if (width <= 0) width = defaultSize.getWidth();
        int height = target.getHeight();
        if (height <= 0) height = defaultSize.getHeight();

        return new ImageSize(width, height);
    }
}
