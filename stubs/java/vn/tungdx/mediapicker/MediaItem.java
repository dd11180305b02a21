// Stand-in for vn.tungdx.mediapicker (MediaPickerLibrary, not served by any registry): one picked
// photo or video, kept as its kind (1 photo, 2 video) and its content uri.
package vn.tungdx.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {

    public static final int PHOTO = 1;
    public static final int VIDEO = 2;

    private final int mediaType;

    private final Uri uriOrigin;

    public MediaItem(int mediaType, Uri uriOrigin) {
        this.mediaType = mediaType;
        this.uriOrigin = uriOrigin;
    }

    /** The kind: 1 photo, 2 video. */
    public int getType() {
        return mediaType;
    }

    /** The content uri of the picked item. */
    public Uri getUriOrigin() {
        return uriOrigin;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) o;
        return mediaType == other.mediaType && (uriOrigin == null ? other.uriOrigin == null : uriOrigin.equals(other.uriOrigin));
    }

    @Override
    public int hashCode() {
        return 31 * mediaType + (uriOrigin == null ? 0 : uriOrigin.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeParcelable(uriOrigin, flags);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in.readInt(), in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
