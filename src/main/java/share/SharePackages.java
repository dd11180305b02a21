package share;

/**
 * Package names of the apps a finished video can be shared to.
 */
public final class SharePackages {
    public static final String YOUTUBE = "com.google.android.youtube";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String YOUKU = "com.youku.phone";
    public static final String WEIBO = "com.sina.weibo";
    public static final String WEICHAT = "com.tencent.mm";

    private SharePackages() {
    }
}
