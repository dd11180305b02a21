/*
 * Describes one decoded video frame and where it came from: bitmap and thumbnail with their sizes,
 * timestamps and index, rotation, key-frame flag, duration, and the owning VideoPart and
 * DecodeFormat. Subclasses supply every value, and FrameCallback declares no methods.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.graphics.Bitmap;

import mobi.alriro.ffplayerlib.core.DecodeFormat;
import mobi.alriro.ffplayerlib.part.VideoPart;

public abstract class VideoFrameSource {
    public interface FrameCallback {
    }

    public abstract android.graphics.Bitmap getFrameBitmap();

    public abstract long getTimestamp();          // 媒体时间戳


    public abstract int getFrameIndex();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getRotation();

    public abstract double getTimeSeconds();

    public abstract VideoPart getVideoPart();

    public abstract DecodeFormat getPlayer();


    public abstract boolean isKeyFrame() ;

    public abstract Bitmap getThumbnail();

    public abstract double getDuration();

    public abstract int getThumbWidth();

    public abstract int getThumbHeight();
}
