package helpers;

/**
 * What the decompiler left where an object's reference was let go (adapters binding an item,
 * TrackManager emptying its list). The callers go on using the object, so nothing is freed here.
 */
public final class ReleaseHelper {

    private ReleaseHelper() {
    }

    public static void release(Object object) {
    }
}
