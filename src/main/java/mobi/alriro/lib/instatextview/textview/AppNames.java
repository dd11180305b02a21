package mobi.alriro.lib.instatextview.textview;

import java.util.HashMap;
import java.util.Map;

/**
 * The name the font list previews each typeface with: the display name of the app that hosts the
 * text editor, found by its package name.
 */
public class AppNames {

    private static final String DEFAULT_NAME = "Text";

    private static final Map<String, String> names = new HashMap<>();

    static {
        names.put("biz.renvania.videoeditor.maker.picslide", "PicSlide");
    }

    /**
     * An unknown package previews the fonts with "Text".
     */
    public static String getAppName(String packageName) {
        String name = names.get(packageName);
        return name != null ? name : DEFAULT_NAME;
    }
}
