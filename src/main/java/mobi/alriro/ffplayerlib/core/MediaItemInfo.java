package mobi.alriro.ffplayerlib.core;

/**
 * A picture or video found on the device or offered online, as the media pickers list it.
 * Type 1 is a picture, 2 a video.
 */
public class MediaItemInfo {

    protected int id;
    protected String path;
    protected int type;
    protected String addedTime;
    protected String name;
    protected String onlineUri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** When the item was added, in epoch milliseconds as text. */
    public String getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnlineUri() {
        return onlineUri;
    }

    public void setOnlineUri(String onlineUri) {
        this.onlineUri = onlineUri;
    }
}
