// Stand-in for PhotoView's PhotoViewAttacher (com.github.chrisbanes:PhotoView, JitPack only): holds
// the zoom scale between the minimum and maximum and applies it to the view's scale around a
// focal point.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView imageView;

    private float minScale = 1.0f;

    private float maxScale = 3.0f;

    private float scale = 1.0f;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        this.scale = Math.max(minScale, Math.min(maxScale, scale));
        imageView.setPivotX(focalX);
        imageView.setPivotY(focalY);
        imageView.setScaleX(this.scale);
        imageView.setScaleY(this.scale);
    }
}
