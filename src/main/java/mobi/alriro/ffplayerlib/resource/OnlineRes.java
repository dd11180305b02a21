package mobi.alriro.ffplayerlib.resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import common.AppContextHolder;
import mobi.alriro.lib.resource.WBRes;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A resource whose file is downloaded from url into a local file under the online resource
 * folder.
 */
public class OnlineRes extends WBRes {

    private static OkHttpClient client;

    protected String url;
    private String groupName;
    private String localFilePath;
    private String buyName;
    private int colorIcon;

    /**
     * Works out the local file path under AppContextHolder.onlineResourcePath. Subclasses set url
     * after calling this.
     */
    public void buildOnline() {
        localFilePath = createLocalFilePath(AppContextHolder.onlineResourcePath);
    }

    /**
     * "group/name" plus the file type under urlString.
     */
    protected String createOnlineUrl(String urlString) {
        return urlString + getGroupName() + "/" + getName() + getFileType();
    }

    /**
     * "group_name" plus the file type in the folder path, which ends with a separator.
     */
    protected String createLocalFilePath(String path) {
        return path + getGroupName() + "_" + getName() + getFileType();
    }

    /**
     * The file name extension, dot included.
     */
    public String getFileType() {
        return ".png";
    }

    public String getUrl() {
        return url;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public boolean isLocalFileExists() {
        return localFilePath != null && new File(localFilePath).exists();
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The name the track tips show.
     */
    public String getTipsName() {
        return getName();
    }

    /**
     * The key of the paid material this resource belongs to.
     */
    public void setBuyName(String buyName) {
        this.buyName = buyName;
    }

    /**
     * The colour of the paid badge on the icon.
     */
    public void setColorIcon(int colorIcon) {
        this.colorIcon = colorIcon;
    }

    /**
     * Fetches url into the local file, then hands the response to callback. A failed request or
     * write goes to onFailure.
     */
    public void download(Callback callback) {
        if (client == null) {
            client = new OkHttpClient();
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                File file = new File(localFilePath);
                File temp = new File(localFilePath + ".tmp");
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    temp.delete();
                    callback.onFailure(call, e);
                    return;
                }
                temp.renameTo(file);
                callback.onResponse(call, response);
            }
        });
    }
}
