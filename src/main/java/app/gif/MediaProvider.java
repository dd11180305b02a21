/*
 * Declares lookup of a media item by index and a result-code handler.
 */
package app.gif;

import com.giphy.sdk.core.models.Media;

public interface MediaProvider {
    Media getMedia(int index);
    boolean handleResult(int resultCode, r5.a_2 shutdownContext);
}
