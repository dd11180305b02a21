package callback;

import java.util.List;

import vn.tungdx.mediapicker.MediaItem;

/**
 * Told by the photo grid which items the user picked.
 */
public interface MediaSelectionCallback {
    void onHasSelected(List<MediaItem> mediaSelectedList);
}
