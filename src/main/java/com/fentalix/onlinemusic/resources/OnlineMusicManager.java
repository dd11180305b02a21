/*
 * Fetches the catalogue's categories and track lists as JSON over OkHttp, downloads tracks into
 * the music folder and keeps the record of downloaded tracks. Requests run on OkHttp's threads,
 * and their results are posted to a main-thread Handler before any listener sees them. loadBanners
 * and loadMusicList share getJson and fromJson. download, delete and readDownloads keep resList
 * and downloads.json in step, and they replace the list rather than edit it in place. Each
 * instance reads its folder from MusicSysConfig.dir when it is built, and that folder stays fixed
 * for the instance.
 */
package com.fentalix.onlinemusic.resources;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fentalix.onlinemusic.utils.MusicSysConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The online music catalogue and the tracks downloaded from it.
 * <p>
 * The server answers music/banners.json (the categories), music/lists/{id}.json (the tracks of a
 * category) and the files the lists name. A track downloads into MusicSysConfig.dir as
 * name + ".tmp" and is renamed when complete; the downloaded list is kept in downloads.json there.
 * Every callback arrives on the main thread.
 */
public class OnlineMusicManager {

    /** The catalogue's server; tests point it at their loopback server. */
    public static String baseUrl = "https://music-online.example/";

    /**
     * Kept beside the tracks; each entry holds the name, author, duration and path of a downloaded
     * track, plus file and credit for online tracks.
     */
    private static final String DOWNLOADS_FILE = "downloads.json";

    /**
     * getInstance replaces this whenever the configured folder changes, so per-folder state such
     * as the downloading names starts afresh.
     */
    private static OnlineMusicManager instance;

    /**
     * Shared by catalogue and download requests; a connect or read may wait up to 35 seconds
     * before the call fails through onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(35, TimeUnit.SECONDS)
            .readTimeout(35, TimeUnit.SECONDS)
            .build();
    /**
     * Posts results from OkHttp's threads to the main thread, where the downloading and resList
     * updates that end a download also run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Folder fixed at construction; download and writeDownloads write here.
     */
    private final String dir;
    /**
     * Copy-on-write: download and delete build a new list and swap it in, so a list already
     * returned by getResList does not change under its holder.
     */
    private List<MusicRes> resList;
    /**
     * Names of tracks with a download in flight; a name is added when its download starts and
     * removed on the main thread when the download succeeds or fails.
     */
    private final List<String> downloading = new ArrayList<>();

    /** The manager of the music folder MusicSysConfig.dir names now. */
    public static OnlineMusicManager getInstance() {
        // TextUtils.equals treats two nulls as equal, so an unset folder keeps the current
        // instance.
        if (instance == null || !TextUtils.equals(instance.dir, MusicSysConfig.dir)) {
            instance = new OnlineMusicManager();
        }
        return instance;
    }

    private OnlineMusicManager() {
        dir = MusicSysConfig.dir;
        resList = readDownloads();
    }

    /** The downloaded tracks, oldest first. The list object is replaced on every change. */
    public List<MusicRes> getResList() {
        return resList;
    }

    /**
     * Absolute http(s) paths pass through unchanged and null stays null; any other path is joined
     * to baseUrl with exactly one slash, so "/music/a.json" and "music/a.json" give the same URL.
     */
    public static String toUrl(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Loads the categories into MusicIconManager. */
    public void loadBanners(final ResultListener<List<MusicIconManager.MusicBanner>> listener) {
        getJson(toUrl("music/banners.json"), new ResultListener<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                List<MusicIconManager.MusicBanner> banners = new ArrayList<>();
                JSONArray array = json.optJSONArray("banners");
                // A missing "banners" array gives an empty list rather than a failure.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    if (o == null) {
                        continue;
                    }
                    // The index is i, so entries skipped as non-objects leave gaps and each banner
                    // keeps its position in the server's array; a missing name gives "" and a
                    // missing icon gives null.
                    banners.add(new MusicIconManager.MusicBanner(o.optString("id"), o.optString("name"), i,
                            o.optString("icon", null)));
                }
                // The banners are stored in MusicIconManager before the listener hears of them, so
                // the listener can already page them.
                MusicIconManager.getInstance().setBanners(banners);
                listener.onResult(banners);
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }

    /** Loads the tracks of one category. */
    public void loadMusicList(String bannerId, final ResultListener<List<MusicRes>> listener) {
        getJson(toUrl("music/lists/" + bannerId + ".json"), new ResultListener<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                List<MusicRes> list = new ArrayList<>();
                JSONArray array = json.optJSONArray("musics");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    if (o != null) {
                        list.add(fromJson(o));
                    }
                }
                listener.onResult(list);
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }

    /**
     * Fills a track from a catalogue entry or a downloads.json entry: missing text gives "", a
     * missing duration 0, and a missing file or credit null; the native path is set only when
     * "path" is present, as in the entries writeDownloads saves.
     */
    private static OnlineMusicRes fromJson(JSONObject o) {
        OnlineMusicRes res = new OnlineMusicRes();
        res.setName(o.optString("name"));
        res.setMusicName(o.optString("name"));
        res.setMusicAuthor(o.optString("author"));
        res.setMusicTotalTime(o.optLong("duration"));
        res.setUrl(o.optString("file", null));
        res.setCredit(o.optString("credit", null));
        String path = o.optString("path", null);
        if (path != null) {
            res.setMusicNativePath(path);
        }
        return res;
    }

    /**
     * Fetches url and parses the body as one JSON object; network errors, non-2xx statuses, a
     * missing body and unparsable text all end in onFailed, and try-with-resources closes the body
     * on every path.
     */
    private void getJson(String url, final ResultListener<JSONObject> listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.onFailed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // For example, a 404 response reports "HTTP 404".
                        final String message = "HTTP " + response.code();
                        handler.post(() -> listener.onFailed(message));
                        return;
                    }
                    final JSONObject json = new JSONObject(body.string());
                    handler.post(() -> listener.onResult(json));
                } catch (IOException | JSONException e) {
                    handler.post(() -> listener.onFailed(e.getMessage()));
                }
            }
        });
    }

    public boolean isDownloaded(MusicRes res) {
        return findDownloaded(res.getMusicName()) != null;
    }

    public boolean isDownloading(MusicRes res) {
        return downloading.contains(res.getMusicName());
    }

    private MusicRes findDownloaded(String name) {
        for (MusicRes r : resList) {
            if (TextUtils.equals(r.getMusicName(), name)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Downloads a track into MusicSysConfig.dir. Progress runs 0 to 100 when the server gives the
     * length. On success the track joins getResList() with its native path set.
     */
    public void download(final OnlineMusicRes res, final DownloadListener listener) {
        // Downloads are keyed by music name, both here and in isDownloading, isDownloaded and the
        // downloaded list.
        final String name = res.getMusicName();
        // A second request for a name already in flight returns without calling the listener at
        // all.
        if (downloading.contains(name)) {
            return;
        }
        // Only the last path segment becomes the file name, so "a/b.mp3" saves as b.mp3; names
        // that reduce to nothing or to a dot entry are refused before any request, and the
        // listener hears this at once.
        final String fileName = new File(name).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            listener.onFailed("invalid name");
            return;
        }
        final File dir = new File(this.dir);
        final File target = new File(dir, fileName);
        final File tmp = new File(dir, fileName + ".tmp");
        // The name is marked before enqueueing, so a quick repeated call is ignored.
        downloading.add(name);
        Request request = new Request.Builder().url(toUrl(res.getUrl())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.getMessage());
            }

            // Runs on OkHttp's thread: the partial file is deleted at once, while the name is
            // freed on the main thread together with the failure callback.
            private void fail(final String message) {
                tmp.delete();
                handler.post(() -> {
                    downloading.remove(name);
                    listener.onFailed(message);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        fail("HTTP " + response.code());
                        return;
                    }
                    dir.mkdirs();
                    // contentLength is -1 when the server sends no length; then no progress is
                    // reported and completeness is not checked.
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // A percent is reported only when its whole number changes: a
                                // 20000-byte body read in full 8192-byte buffers reports 40, 81
                                // and then 100.
                                final int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    handler.post(() -> listener.onProgress(percent));
                                }
                            }
                        }
                    }
                    // With a known length, a stream that ended early counts as a failure, and fail
                    // removes the .tmp file.
                    if (total > 0 && done != total) {
                        fail("incomplete");
                        return;
                    }
                    // Any earlier file of the same name is removed first so the rename can take
                    // its place; the track appears under its real name only once it is complete.
                    target.delete();
                    if (!tmp.renameTo(target)) {
                        fail("rename failed");
                        return;
                    }
                    // The list swap and the downloads.json write happen on the main thread; after
                    // them the listener gets the saved entry with its native path.
                    handler.post(() -> {
                        downloading.remove(name);
                        OnlineMusicRes saved;
                        // The stored entry is a clone when MusicRes allows cloning; otherwise it
                        // is res itself, which then also gets the native path.
                        try {
                            saved = res.clone();
                        } catch (CloneNotSupportedException e) {
                            saved = res;
                        }
                        saved.setMusicNativePath(target.getPath());
                        List<MusicRes> list = new ArrayList<>(resList);
                        // A re-download of the same name replaces the old entry and moves it to
                        // the end, which keeps the list oldest first.
                        MusicRes old = findDownloaded(name);
                        if (old != null) {
                            list.remove(old);
                        }
                        list.add(saved);
                        resList = list;
                        writeDownloads();
                        listener.onSuccess(saved);
                    });
                } catch (IOException e) {
                    fail(e.getMessage());
                }
            }
        });
    }

    /** Deletes a downloaded track's file and entry; false for a position out of the list. */
    public boolean delete(int position) {
        if (position < 0 || position >= resList.size()) {
            return false;
        }
        // Position indexes the current getResList(); the entry is dropped and downloads.json
        // rewritten whether or not the file itself could be deleted.
        List<MusicRes> list = new ArrayList<>(resList);
        MusicRes res = list.remove(position);
        if (res.getMusicNativePath() != null) {
            new File(res.getMusicNativePath()).delete();
        }
        resList = list;
        writeDownloads();
        return true;
    }

    private static File downloadsFile() {
        return new File(MusicSysConfig.dir, DOWNLOADS_FILE);
    }

    /** Reads the saved list, leaving out tracks whose file is gone. */
    private static List<MusicRes> readDownloads() {
        List<MusicRes> list = new ArrayList<>();
        // With no folder configured, the list starts empty.
        if (MusicSysConfig.dir == null) {
            return list;
        }
        File file = downloadsFile();
        if (!file.isFile()) {
            return list;
        }
        try {
            // The file holds one JSON array; a parse error keeps the entries read before it.
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                OnlineMusicRes res = fromJson(array.getJSONObject(i));
                // Entries whose file is gone are dropped here, and they leave downloads.json at
                // its next write.
                if (res.getMusicNativePath() != null && new File(res.getMusicNativePath()).isFile()) {
                    list.add(res);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rewrites the whole file from resList; failures are only printed, so after one the file can
     * differ from the in-memory list.
     */
    private void writeDownloads() {
        JSONArray array = new JSONArray();
        try {
            for (MusicRes r : resList) {
                JSONObject o = new JSONObject();
                o.put("name", r.getMusicName());
                o.put("author", r.getMusicAuthor());
                o.put("duration", r.getMusicTotalTime());
                o.put("path", r.getMusicNativePath());
                // Only online tracks carry file and credit, which fromJson reads back.
                if (r instanceof OnlineMusicRes) {
                    o.put("file", ((OnlineMusicRes) r).getUrl());
                    o.put("credit", ((OnlineMusicRes) r).getCredit());
                }
                array.put(o);
            }
            new File(dir).mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, DOWNLOADS_FILE))) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a request made through getJson, exactly one of these is called, on the main thread.
     */
    public interface ResultListener<T> {
        void onResult(T result);

        void onFailed(String message);
    }

    /**
     * onProgress may come many times before a single onSuccess or onFailed; all arrive on the main
     * thread except the invalid-name failure, which download reports directly.
     */
    public interface DownloadListener {
        void onProgress(int percent);

        void onSuccess(MusicRes res);

        void onFailed(String message);
    }
}
