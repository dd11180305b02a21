/*
 * Reads an SVG asset's text, takes the drawing's size from it, and adds the data of each path
 * element to one Path. Call load before the getters; until it succeeds, the path is empty and both
 * sizes are 0.
 */
package tools;

import android.content.Context;
import android.graphics.Path;

import androidx.core.graphics.PathParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the paths of an SVG asset into one Path, with the drawing's width and height (from its
 * viewBox, else its width and height attributes).
 */
public class SvgPathLoader {

    private static final Pattern PATH_DATA = Pattern.compile("<path[^>]*\\sd=\"([^\"]*)\"");
    /**
     * Only the third and fourth viewBox numbers are captured, as width and height; the first two
     * may be negative. For viewBox="0 0 24 24", width and height are both 24.
     */
    private static final Pattern VIEW_BOX = Pattern.compile("viewBox=\"[\\d.\\-]+[ ,]+[\\d.\\-]+[ ,]+([\\d.]+)[ ,]+([\\d.]+)\"");
    /**
     * Matched only inside the svg tag; the leading digits are taken, so width="100px" gives 100.
     */
    private static final Pattern WIDTH = Pattern.compile("<svg[^>]*\\swidth=\"([\\d.]+)");
    private static final Pattern HEIGHT = Pattern.compile("<svg[^>]*\\sheight=\"([\\d.]+)");

    private final Context context;
    private final String assetPath;
    private final Path path = new Path();
    private float width;
    private float height;

    public SvgPathLoader(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    public void load() {
        StringBuilder svg = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetPath)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                svg.append(line).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed read the width, height and path are left as they were.
            return;
        }
        Matcher viewBox = VIEW_BOX.matcher(svg);
        if (viewBox.find()) {
            width = Float.parseFloat(viewBox.group(1));
            height = Float.parseFloat(viewBox.group(2));
        } else {
            Matcher w = WIDTH.matcher(svg);
            Matcher h = HEIGHT.matcher(svg);
            // A missing attribute leaves that size at 0.
            width = w.find() ? Float.parseFloat(w.group(1)) : 0;
            height = h.find() ? Float.parseFloat(h.group(1)) : 0;
        }
        Matcher data = PATH_DATA.matcher(svg);
        while (data.find()) {
            Path part = PathParser.createPathFromPathData(data.group(1));
            // A null result from parsing is skipped, so the other paths are still added.
            if (part != null) {
                path.addPath(part);
            }
        }
    }

    public Path getPath() {
        return path;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
