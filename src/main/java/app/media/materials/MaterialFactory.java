/*
 * Static builders that turn a path string or a MediaPath into the player's material objects: audio
 * clips, image or video textures, background wrappers, a blurred backdrop, a picture-in-picture
 * overlay and a color-based sticker. Several builders return null when the MediaPath reports it is
 * not available. Most builders then put the material in a wrapper (BgWrapper, BlandWrapper or
 * PipWrapper) and scale or rotate that wrapper's transform. The asset and sdcard image builders
 * both go through createImageMaterial and fillImageMaterial, which size the shape from the media
 * part and attach an audio track for videos. detectMediaType picks a media type from the file
 * extension and falls back to a bounds-only bitmap decode.
 */
package app.media.materials;

import android.graphics.BitmapFactory;
import android.net.Uri;

import biz.renvania.ffplayerlibx.graphics.utils.RectShape;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.TextureFillType;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BgWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.BlandWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

import content.MediaContent;

import media.AudioMediaPart;
import media.ImageMediaPart;

/**
 * 素材工厂类
 * 用于创建各种类型的素材
 *
 */
public abstract class MaterialFactory {

    /**
     * 创建剪辑素材
     *
     * @param mediaPath    媒体路径
     * @param startTime      开始时间
     * @param endTime        结束时间
     * @param startTrimTime 开始截取时间
     * @param endTrimTime   结束截取时间
     * @param id             标识
     * @param pid            标识
     * @return 音频素材
     */
    public static AudioMaterial createAudioMaterial(String mediaPath, long startTime, long endTime, long startTrimTime, long endTrimTime, String id, String pid) {
        MediaPath mMediaPath = new MediaPath(mediaPath, MediaPath.MediaType.AUDIO);
        // A null return means the audio path is not available, so callers must check the result
        // before using it.
        if (!mMediaPath.isAvailable()) {
            return null;
        }

        AudioMaterial audioMaterial = new AudioMaterial();

        AudioMediaPart audioMediaPart = new AudioMediaPart(mMediaPath);
        audioMediaPart.setId(id);
        audioMediaPart.setPid(pid);
        audioMediaPart.setStartTime(startTime);
        audioMediaPart.setEndTime(endTime);
        // Start and end are set on both the part and the material so their ranges match; the trim
        // pair is set only on the part.
        audioMediaPart.setTrimTime(startTrimTime, endTrimTime);

        audioMaterial.setMediaPart(audioMediaPart);
        audioMaterial.setStartTime(startTime);
        audioMaterial.setEndTime(endTime);
        return audioMaterial;
    }

    /**
     * 创建图片背景素材
     *
     * @param mediaPath 媒体路径
     */
    public static BgWrapper createAssetImageMaterial(String mediaPath) {
        // Uses LocationType.ASSERT where createSdcardImageMaterial uses SDCARD; apart from that,
        // both build the same infinite BgWrapper.
        MediaPath mMediaPath = new MediaPath(mediaPath, MediaPath.LocationType.ASSERT, MediaPath.MediaType.IMAGE);
        if (!mMediaPath.isAvailable()) {
            return null;
        }

        MaterialPart textureMaterial = createImageMaterial(mMediaPath);
        textureMaterial.setInfinite(true);
        return new BgWrapper(textureMaterial);
    }

    /**
     * 创建图片背景素材
     *
     * @param mediaPath 媒体路径
     */
    public static BlandWrapper createVideoMaterial(String mediaPath) {
        // The media goes through an ImageMediaPart whose MediaPath is built from the string alone,
        // with no availability check. The MediaContent and the material both span 0 to
        // Long.MAX_VALUE.
        TextureMaterial textureMaterial = new TextureMaterial();
        ImageMediaPart mediaPart = new ImageMediaPart(new MediaPath(mediaPath));
        MediaContent mediaContent = new MediaContent(mediaPart);
        mediaContent.setStartTime(0);
        mediaContent.setEndTime(Long.MAX_VALUE);
        textureMaterial.setMediaPart(mediaContent);
        textureMaterial.setStartTime(0);
        textureMaterial.setEndTime(Long.MAX_VALUE);
        textureMaterial.setFillType(TextureFillType.FIT_CENTER);
        BlandWrapper blandWrapper = new BlandWrapper(textureMaterial);
        // Enlarges the wrapper by 5% on each axis after the FIT_CENTER fill, so 1000×1000 becomes
        // 1050×1050.
        blandWrapper.getTransform().postScale(1.05f, 1.05f);
        return blandWrapper;
    }


    /**
     * 创建模糊背景素材
     *
     * @param contentMaterial 主媒体图片素材
     */
    public static BgWrapper createBlurBackground(MaterialPart contentMaterial) {

        // The backdrop reuses the content's shape. Only an ImageMediaPart source supplies a
        // rotation; any other source keeps 0.
        Shape shape = contentMaterial.getShape();
        float rotation = 0;
        if (contentMaterial.getMediaPart() instanceof ImageMediaPart) {
            rotation = ((ImageMediaPart) contentMaterial.getMediaPart()).getMediaSource().getRotate();
        }

        // 复合素材
        ReplicaMaterial replicaMaterial = new ReplicaMaterial();
        replicaMaterial.setShape(shape);
        replicaMaterial.setInfinite(true);

        // A Gaussian blur filter is the only child added to the replica.
        MaterialPart blurFilter = new FilterMaterial(GPUFilterType.GAUSSIAN_BLUR);
        blurFilter.setInfinite(true);
        replicaMaterial.addMaterial(blurFilter);
        BgWrapper bgWrapper = new BgWrapper(replicaMaterial);
        // The rotation has the opposite sign to the one fillImageMaterial applies to textures. For
        // example, a source reporting 90 gives postRotate(-90).
        if (rotation != 0) {
            bgWrapper.getTransform().postRotate(-rotation);
        }
        // The scale is unequal: 1.85 across and 1.8 down. A 1000×1000 shape therefore covers
        // 1850×1800.
        bgWrapper.getTransform().postScale(1.85f, 1.8f);

        return bgWrapper;
    }

    /**
     * 创建图片贴纸素材
     *
     * @param sticker  媒体路径
     */
    public static BgWrapper createStickerMaterial(String sticker) {

        // The string is passed straight to the ColorMaterial constructor, with none of the path
        // checks the image builders do.
        ColorMaterial textureMaterial = new ColorMaterial(sticker);

        BgWrapper bgWrapper = new BgWrapper(textureMaterial);

        return bgWrapper;
    }

    /**
     * 创建sd卡图片背景素材
     *
     * @param mediaPath 媒体路径
     */
    public static BgWrapper createSdcardImageMaterial(String mediaPath) {
        // SDCARD location. The steps after this match createAssetImageMaterial.
        MediaPath mMediaPath = new MediaPath(mediaPath, MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
        if (!mMediaPath.isAvailable()) {
            return null;
        }
        MaterialPart textureMaterial = createImageMaterial(mMediaPath);
        textureMaterial.setInfinite(true);

        return new BgWrapper(textureMaterial);
    }

    /**
     * 创建画中画包裹器
     *
     * @param mediaPath 媒体路径
     * @param endTime   结束时间
     */
    public static PipWrapper createPipWrapper(MediaPath mediaPath, long endTime) {
        // mediaPath is dereferenced here, so it must not be null. An unavailable path returns
        // null.
        if (!mediaPath.isAvailable()) {
            return null;
        }
        TextureMaterial textureMaterial = new TextureMaterial();
        ImageMediaPart mediaPart = new ImageMediaPart(mediaPath);
        MediaContent mediaContent = new MediaContent(mediaPart);
        // Only end times are set. Start times keep the defaults of MediaContent and
        // TextureMaterial.
        mediaContent.setEndTime(endTime);
        textureMaterial.setMediaPart(mediaContent);
        textureMaterial.setEndTime(endTime);

        Shape shape = new RectShape(mediaPart.getWidth(), mediaPart.getHeight());
        textureMaterial.setShape(shape);

        PipWrapper pipWrapper = new PipWrapper(textureMaterial);
        // Shrinks the overlay to 15% on each axis, so a 1920×1080 source shows at 288×162.
        pipWrapper.getTransform().postScale(0.15f, 0.15f);

        return pipWrapper;
    }


    /**
     * 创建图片素材
     *
     * @param mMediaPath 媒体路径
     */
    public static TextureMaterial createImageMaterial(MediaPath mMediaPath) {
        // 初始化素材
        TextureMaterial textureMaterial = new TextureMaterial();

        return fillImageMaterial(mMediaPath, textureMaterial);
    }

    /**
     * Fills the caller's material in place and returns the same instance, so an existing
     * TextureMaterial can be refilled.
     */
    public static TextureMaterial fillImageMaterial(MediaPath mMediaPath, TextureMaterial textureMaterial) {
        ImageMediaPart mediaPart = new ImageMediaPart(mMediaPath);

        // Only for videos, an AudioMediaPart is built spanning 0 to the image part's duration. It
        // is attached only if its source is available, so a file without usable audio gets no
        // audio part.
        if (mMediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
            // 获取音频部分，并添加到媒体部分中
            AudioMediaPart audioMediaPart = new AudioMediaPart(mMediaPath, 0, mediaPart.getDuration());
            if (audioMediaPart.getMediaSource().isAvailable()) {
                mediaPart.addAudioPart(audioMediaPart);
            }
        }


        // 在素材中设置媒体部分
        textureMaterial.setMediaPart(mediaPart);
        // The material's timing copies the media part's own start and end.
        textureMaterial.setStartTime(mediaPart.getStartTime());
        textureMaterial.setEndTime(mediaPart.getEndTime());

        // 根据媒体尺寸设置形状
        Shape shape = new RectShape(mediaPart.getWidth(), mediaPart.getHeight());
        textureMaterial.setShape(shape);
        // Rotates by the source's rotate value, which is the opposite of the correction
        // createBlurBackground applies.
        textureMaterial.getTransform().postRotate(mediaPart.getMediaSource().getRotate());
        return textureMaterial;
    }

    /**
     * 检测媒介文件的类型
     *
     * @param url 媒介文件
     * @return 媒介类型
     */
    public static MediaPath detectMediaType(String url) {
        // VIDEO is the default. It stays when no extension matches and the image probe finds
        // nothing.
        MediaPath.MediaType mediaType = MediaPath.MediaType.VIDEO;// 识别类型
        // The lower-cased copy is used only to read the extension. The original url is what gets
        // decoded and stored, so its case is kept.
        String type = url.toLowerCase();

        // For example, "a/B.MP4" yields "mp4" and maps to VIDEO.
        String fileExtension = fileExtension(type);

        if ("mp4".equals(fileExtension)) {
            mediaType = MediaPath.MediaType.VIDEO;
        } else if ("webp".equals(fileExtension)) {
            mediaType = MediaPath.MediaType.WEBP;
        } else if ("gif".equals(fileExtension)) {
            mediaType = MediaPath.MediaType.GIF;
        } else {
            // 识别图片
            try {
                // For any other extension, inJustDecodeBounds reads only the width and height.
                // Both positive means IMAGE, as with "photo.jpg" at 4000×3000. A file with no
                // decodable bounds, or an exception, leaves VIDEO.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(Uri.parse(url).getPath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    mediaType = MediaPath.MediaType.IMAGE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return new MediaPath(url, mediaType);
    }

    /**
     * Returns the text after the last dot. For "readme", which has no dot, the whole string comes
     * back and then falls through to the bitmap probe.
     */
    private static String fileExtension(String fileName) {
        String[] tokens = fileName.split("\\.");
        return tokens[tokens.length - 1];
    }
}
