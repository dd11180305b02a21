package pool;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The disk-cache strategies the image lists hand to Glide.
 */
public class PlaceholderImages {

    /** Icons and thumbnails: Glide decides what to keep. */
    public static final DiskCacheStrategy DEFAULT = DiskCacheStrategy.AUTOMATIC;

    /** The full-size preview: nothing is written, the file is local. */
    public static final DiskCacheStrategy LOADING = DiskCacheStrategy.NONE;

    /** Grid cells: the decoded, cropped result is kept. */
    public static final DiskCacheStrategy DISK_CACHE_STRATEGY = DiskCacheStrategy.RESOURCE;
}
