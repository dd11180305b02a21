package media.util;

import android.opengl.GLES10;

import e4.a_2;

import z3.e_2;
import z3.h_2;

/**
 * Picks decode sample sizes and scales, with b() read as width and a() as height of each size.
 */
public abstract class BitmapSizing {

    private static e_2 sharedMaxSize;

    static {

        int[] maxBounds = new int[1];

        // Needs a current GL context to report a real value.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxBounds, 0);

        // A floor of 2048 keeps the limit usable when the query returns 0 or a smaller value.
        int max = Math.max(maxBounds[0], 2048);
        sharedMaxSize = new e_2(max, max);
    }

    public static int calculateSampleSize(e_2 bounds, e_2 targetSize, h_2 scaleType,
                                          boolean powerOfTwo) {

        int inputWidth = bounds.b();
        int inputHeight = bounds.a();
        int targetWidth = targetSize.b();
        int targetHeight = targetSize.a();

        int sampleSize = 1;
        switch (scaleType) {
            case FIT_INSIDE:
                if (powerOfTwo) {
                    int halfWidth = inputWidth / 2;
                    int halfHeight = inputHeight / 2;
                    // FIT_INSIDE doubles until both halves fit; 4000x3000 into 1000x1000 gives
                    // halves 2000x1500 and stops at 2.
                    while ((halfWidth / sampleSize > targetWidth)
                            || (halfHeight / sampleSize > targetHeight)) {
                        sampleSize *= 2;
                    }
                } else {
                    // Without power of two the larger ratio is used: max(4, 3) = 4 for the same
                    // sizes.
                    sampleSize = Math.max(inputWidth / targetWidth, inputHeight / targetHeight);
                }
                break;
            case CROP:
                if (powerOfTwo) {
                    int halfWidth = inputWidth / 2;
                    int halfHeight = inputHeight / 2;
                    // CROP doubles only while both halves exceed the target, so one side may stay
                    // larger; without power of two it takes the smaller ratio, 3 here.
                    while ((halfWidth / sampleSize > targetWidth)
                            && (halfHeight / sampleSize > targetHeight)) {
                        sampleSize *= 2;
                    }
                } else {
                    sampleSize = Math.min(inputWidth / targetWidth, inputHeight / targetHeight);
                }
                break;
        }

        // Ratios below 1 from small inputs are raised to 1.
        sampleSize = sampleSize > 1 ? sampleSize : 1;
        // Then raised further until the result fits the maximum texture size.
        return fitSampleSize(inputWidth, inputHeight, sampleSize, powerOfTwo);
    }

    public static float calculateScale(e_2 bounds, e_2 targetSize, h_2 scaleType,
                                       boolean powerOfTwo) {

        int inputWidth = bounds.b();
        int inputHeight = bounds.a();
        int targetWidth = targetSize.b();
        int targetHeight = targetSize.a();

        float widthScale = (float) inputWidth / targetWidth;
        float heightScale = (float) inputHeight / targetHeight;

        int outputWidth, outputHeight;
        // FIT_INSIDE fits the side with the larger ratio, CROP the smaller; 4000x3000 into
        // 1000x1000 with FIT_INSIDE gives 1000x750 and a scale of 0.25.
        if ((scaleType == h_2.FIT_INSIDE && widthScale >= heightScale)
                || (scaleType == h_2.CROP && widthScale < heightScale)) {
            outputWidth = targetWidth;
            outputHeight = (int) ((float) inputHeight / widthScale);
        } else {
            outputWidth = (int) ((float) inputWidth / heightScale);
            outputHeight = targetHeight;
        }

        float scale = 1;
        // Without power of two it only downscales where both sides shrink; with it any change in
        // both sides applies, enlargement included.
        if ((!powerOfTwo && outputWidth < inputWidth && outputHeight < inputHeight) ||
                (powerOfTwo && outputWidth != inputWidth && outputHeight != inputHeight)) {
            scale = (float) outputWidth / inputWidth;
        }

        return scale;
    }

    public static int getMaxSampleSize(e_2 bounds) {

        int inputWidth = bounds.b();
        int inputHeight = bounds.a();
        int targetWidth = sharedMaxSize.b();
        int targetHeight = sharedMaxSize.a();

        // Rounds up: 5000x3000 against a 4096 limit gives max(2, 1) = 2.
        return Math.max((int) Math.ceil((float) inputWidth / targetWidth),
                (int) Math.ceil((float) inputHeight / targetHeight));
    }

    private static int fitSampleSize(int inputWidth, int inputHeight, int sampleSize,
                                     boolean powerOfTwo) {

        int targetWidth = sharedMaxSize.b();
        int targetHeight = sharedMaxSize.a();

        // Power of two keeps doubling; otherwise it steps by one to the first size that fits.
        while ((inputWidth / sampleSize > targetWidth) || (inputHeight / sampleSize > targetHeight)) {
            if (powerOfTwo) {
                sampleSize *= 2;
            } else {
                sampleSize++;
            }
        }

        return sampleSize;
    }

    public static e_2 createTargetSize(a_2 target,
                                       e_2 defaultSize) {

        int width = target.getWidth();
        // A width or height of zero or less falls back to the default size.
        if (width <= 0) width = defaultSize.b();
        int height = target.getHeight();
        if (height <= 0) height = defaultSize.a();

        return new e_2(width, height);
    }
}
