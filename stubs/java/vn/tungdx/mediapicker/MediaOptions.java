// Stand-in for vn.tungdx.mediapicker's MediaOptions (MediaPickerLibrary, not served by any
// registry): what a picker may select and what is already selected.
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MediaOptions implements Parcelable {

    private final boolean canSelectPhoto;

    private final boolean canSelectBothPhotoVideo;

    private final ArrayList<MediaItem> mediaListSelected;

    public MediaOptions(boolean canSelectPhoto, boolean canSelectBothPhotoVideo, List<MediaItem> mediaListSelected) {
        this.canSelectPhoto = canSelectPhoto;
        this.canSelectBothPhotoVideo = canSelectBothPhotoVideo;
        this.mediaListSelected = mediaListSelected == null ? null : new ArrayList<>(mediaListSelected);
    }

    /** Photos may be picked. */
    public boolean canSelectPhoto() {
        return canSelectPhoto;
    }

    /** Photos and videos may be picked, switching between the two. */
    public boolean canSelectBothPhotoVideo() {
        return canSelectBothPhotoVideo;
    }

    /** The items selected before the picker opened, or null. */
    public List<MediaItem> getMediaListSelected() {
        return mediaListSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(canSelectPhoto ? 1 : 0);
        dest.writeInt(canSelectBothPhotoVideo ? 1 : 0);
        dest.writeTypedList(mediaListSelected);
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            boolean photo = in.readInt() == 1;
            boolean both = in.readInt() == 1;
            return new MediaOptions(photo, both, in.createTypedArrayList(MediaItem.CREATOR));
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };
}
