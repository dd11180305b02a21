/*
 * Makes small media files for the engine tests under a JUnit temporary folder. Pictures are real
 * black PNG files of the requested size, while videos are empty files whose duration, size and
 * audio flag are registered with Robolectric's metadata retriever under their path.
 */
package biz.renvania.ffplayerlibx.testing;

import android.media.MediaMetadataRetriever;

import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

/**
 * Small media files for the engine tests: real PNG pictures, and video files whose metadata is
 * registered with Robolectric's retriever.
 */
public final class TestMedia {

    private final TemporaryFolder folder;
    /**
     * Shared by pictures and videos, so names never repeat: picture0.png, then clip1.mp4, and so
     * on.
     */
    private int count;

    public TestMedia(TemporaryFolder folder) {
        this.folder = folder;
    }

    public MediaPath image(int width, int height) throws IOException {
        File file = folder.newFile("picture" + count++ + ".png");
        // A new TYPE_INT_RGB image has all pixels zero, so every picture is black.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return new MediaPath(file.getPath(), MediaPath.MediaType.IMAGE);
    }

    public MediaPath video(long duration, int width, int height, boolean sound) throws IOException {
        File file = folder.newFile("clip" + count++ + ".mp4");
        String path = file.getPath();
        // The file stays empty; a retriever finds these values by the path alone, and the duration
        // is given in milliseconds.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        // The audio flag is stored as the string "yes" or "no".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, sound ? "yes" : "no");
        return new MediaPath(path, MediaPath.MediaType.VIDEO);
    }
}
