/*
 * Shows a scrolling list of help topics, each pairing text with a video and an image fetched from
 * a remote base address and cached in external storage. The activity either shows a
 * caller-supplied HelpContent placed in the static inHelpContent before launch, or builds a
 * default list of topics from string resources. HelpContent turns body strings and a name stem
 * into HelpBody entries with derived URLs and cache paths. HelpBody downloads a missing video on
 * an OkHttp worker thread and reports changes in its failure state through NetworkListener.
 * Playback stops on pause or when the playing row scrolls mostly out of view, and destroying the
 * activity clears inHelpContent and prunes cache files older than five days.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.HandbookAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import util.DensityUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 操作教程
 */

public class HandbookActivity extends FragmentActivityTemplate {

    /**
     * Base address of the tutorial videos and images; a setting, so tests can point it at a
     * local server.
     */
    public static String fileRootUri = "https://help-media.example/handbook/";
    /**
     * Cache directory, computed once when the class loads. Both buildBody variants put their video
     * and image paths directly inside it, and onDestroy prunes its top-level files.
     */
    private static final String fileRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyMovie/.Handbook";
    /**
     * Static handoff set by the caller before starting this activity and read once in
     * createAdapter. onDestroy clears it, so a later launch that does not set it shows the default
     * topic list.
     */
    public static HelpContent inHelpContent = null;

    private HandbookAdapter handbookAdapter;
    private FrameLayout backButton;

    private RecyclerView recyclerView;
    private TextView titleText;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Writes the title into titleText, so the views must already be bound; initView finds them
     * before it calls this method.
     */
    private HandbookAdapter createAdapter() {
        if (null != inHelpContent) {
            titleText.setText(inHelpContent.getTitle());
            titleText.setTextSize(16);

            return new HandbookAdapter(this, inHelpContent);
        } else { // 没有传入对象，默认创建教程
           titleText.setText(R.string.operation_tutorial);
            List<HelpContent> helpContentList = new ArrayList<>();
            // 视频剪辑
            HelpContent videoCutContent = createHelpContent(getString(R.string.help_edit_video_title),
                    getString(R.string.help_edit_video_content), "home_video_trimming");
            helpContentList.add(videoCutContent);
            // 视频对齐
            HelpContent videoAlignContent = createHelpContent(getString(R.string.help_video_align_title),
                    getString(R.string.help_video_align_content), "home_video_editing");
            helpContentList.add(videoAlignContent);
            // 音频
            HelpContent musicContent = createHelpContent(getString(R.string.help_audio_title),
                    getString(R.string.help_audio_content), "home_music");
            helpContentList.add(musicContent);
            // 特效，贴纸
            HelpContent stickerContent = createHelpContent(getString(R.string.help_text_title),
                    getString(R.string.help_text_content), "home_text");
            helpContentList.add(stickerContent);
            // 画中画
            HelpContent pipContent = createHelpContent(getString(R.string.lab_picture_in_picture),
                    getString(R.string.help_pip_content), "home_pip");
            helpContentList.add(pipContent);
            // 关键帧动画
            HelpContent keyframeContent = createHelpContent(getString(R.string.help_keyframe_title),
                    getString(R.string.help_keyframe_content), "home_keyframe_animation");
            helpContentList.add(keyframeContent);
            // 混合
            HelpContent arrangementContent = createHelpContent(getString(R.string.help_arrangement_title),
                    getString(R.string.help_arrangement_content), "home_arrangement");
            helpContentList.add(arrangementContent);
            // 转场动画
            HelpContent motionBlendContent = createHelpContent(getString(R.string.lab_transitions),
                    getString(R.string.help_motion_blend_content), "home_transitions");
            helpContentList.add(motionBlendContent);

            return new HandbookAdapter(this, helpContentList);
        }
    }

    /**
     * Each default topic gets a single HelpBody named after the given stem. For example, the stem
     * "home_pip" gives the URL fileRootUri + "home_pip.mp4" and the cache file fileRootPath +
     * "/home_pip.mp4", with matching .jpg entries for the image.
     */
    private HelpContent createHelpContent(String title, String bodyStr, String rootPath) {
        HelpContent helpContent = new HelpContent(getResources());
        helpContent.setTitle(title).buildBody(bodyStr, rootPath);
        return helpContent;
    }

    /**
     * Receives true for success and false for failure, and only when a body's failure flag
     * actually flips.
     */
    public interface NetworkListener {

        void onStateChanged(boolean success);
    }

    public static class HelpBody {

        /**
         * rootPath is the directory that saveFile creates before writing. The file paths built by
         * HelpContent all sit inside that directory.
         */
        String rootPath, bodyStr, videoUrl, videoFilePath, imageUrl, imageFilePath;
        boolean isDownloading, isFailure;

        /**
         * Builds a new client for each call, with 35-second connect and read timeouts. enqueue
         * returns at once and both callbacks run on an OkHttp worker thread, so the listener is
         * called off the main thread.
         */
        private void download(NetworkListener networkListener, String url, String videoFilePath) {

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .readTimeout(35, TimeUnit.SECONDS)
                    .connectTimeout(35, TimeUnit.SECONDS)
                    .build();

            final Call call = client.newCall(new Request.Builder().url(url).build());

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isDownloading = false;
                    boolean oldFailure = isFailure;
                    isFailure = true;
                    // Notifies only on a transition, so a failure after an earlier failure stays
                    // silent.
                    if (null != networkListener && oldFailure != isFailure) networkListener.onStateChanged(!isFailure);
                }

                @Override
                public void onResponse(Call call, Response response) {

                    File file = null;

                    if (response.isSuccessful()) {
                        InputStream inputStream = response.body().byteStream();

                        // Writes to a .tmp sibling and renames it afterwards, so the final path,
                        // which isVideoFileExists checks, only appears once the whole body has
                        // been written.
                        file = saveFile(inputStream,videoFilePath+ ".tmp");
                        if (null != file) {
                            file.renameTo(new File(videoFilePath));
                        }
                    }
                    response.close();
                    // Also after a refused answer, so a later bind can try again.
                    isDownloading = false;

                    boolean oldFailure = isFailure;
                    // Counts as a failure if the server refused the request or the save returned
                    // null. Because isFailure starts false, a first success sends no callback,
                    // while a success after an earlier failure sends true.
                    isFailure = (null == file);

                    if (null != networkListener && oldFailure != isFailure) {
                        networkListener.onStateChanged(!isFailure);
                    }
                }
            });
        }

        /**
         * Copies the stream in 1 KB chunks and deletes any file already at the target path first.
         * Both streams are closed in the finally block. If any write or close throws, the method
         * returns null, which the caller treats as a failed download.
         */
        private File saveFile(InputStream is, String filePath) {

            int len;
            byte[] buf = new byte[1024];
            FileOutputStream fos = null;
            File file = null;

            try {

                // 创建文件夹
                File fileDir = new File(rootPath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                // 创建文件
                file = new File(filePath);

                if (file.exists()) {
                    file.delete();
                }

                file = new File(filePath);

                // 写入文件
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();

            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }

                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                }
            }
            return file;
        }

        /**
         * Does nothing while a download is pending or when the cached video already exists.
         * Otherwise it sets isDownloading before enqueuing, so repeated calls during the fetch
         * return early.
         */
        public void downloadVideo(NetworkListener networkListener) {
            if (isDownloading) {
                return;
            }
            if (!isVideoFileExists()) {
                isDownloading = true;
                download(networkListener, this.videoUrl, this.videoFilePath);
            }
        }

        public String getBodyStr() {
            return bodyStr;
        }

        public String getImageFilePath() {
            return imageFilePath;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVideoFilePath() {
            return videoFilePath;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public boolean isDownloading() {
            return isDownloading;
        }

        public boolean isFailure() {
            return isFailure;
        }

        /**
         * Shares the isDownloading flag that is set by the video download, so it returns false
         * while that fetch is in flight, even if the image file is on disk.
         */
        public boolean isImageFileExists() {
            if (isDownloading) {
                return false;
            }
            return new File(this.imageFilePath).exists();
        }

        /**
         * Returns false while the fetch runs, so callers see the video as present only after the
         * rename has happened and the flag has been cleared.
         */
        public boolean isVideoFileExists() {
            if (isDownloading) {
                return false;
            }
            return new File(this.videoFilePath).exists();
        }

        public HelpBody setBodyStr(String bodyStr) {
            this.bodyStr = bodyStr;
            return this;
        }

        public HelpBody setImageFilePath(String imageFilePath) {
            this.imageFilePath = imageFilePath;
            return this;
        }

        public HelpBody setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public HelpBody setRootPath(String rootPath) {
            this.rootPath = rootPath;
            return this;
        }

        public HelpBody setVideoFilePath(String videoFilePath) {
            this.videoFilePath = videoFilePath;
            return this;
        }

        public HelpBody setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }
    }

    public static class HelpContent {
        String title;
        String divide, head;
        List<HelpBody> bodyList;
        Resources resources;

        /**
         * The resources are used only by buildBody(int, String) to look up the string array.
         */
        public HelpContent(Resources resources) {
            this.resources = resources;
            bodyList = new ArrayList<>();
        }

        /**
         * Appends one body per array entry, with numbered stems starting at 1. For example, the
         * stem "home_pip" with a two-entry array yields home_pip_1.mp4/.jpg and
         * home_pip_2.mp4/.jpg. Any bodies added earlier are kept.
         */
        public HelpContent buildBody(int stringArrayRes, String rootDir) {
            String[] bodyArray = resources.getStringArray(stringArrayRes);
            for (int i = 0; i < bodyArray.length; i++) {
                StringBuffer videoUrl = new StringBuffer();
                StringBuffer videoFilePath = new StringBuffer();
                StringBuffer imageUrl = new StringBuffer();
                StringBuffer imageFilePath = new StringBuffer();
                String fileRootNode = rootDir + "_" + (i + 1);
                videoUrl.append(fileRootUri).append(fileRootNode).append(".mp4");
                videoFilePath.append(fileRootPath).append("/").append(fileRootNode).append(".mp4");
                imageUrl.append(fileRootUri).append(fileRootNode).append(".jpg");
                imageFilePath.append(fileRootPath).append("/").append(fileRootNode).append(".jpg");

                HelpBody body = new HelpBody()
                        .setBodyStr(bodyArray[i])
                        .setVideoUrl(videoUrl.toString())
                        .setVideoFilePath(videoFilePath.toString())
                        .setImageUrl(imageUrl.toString())
                        .setImageFilePath(imageFilePath.toString())
                        .setRootPath(fileRootPath);

                bodyList.add(body);
            }

            return this;
        }

        public int getBodySize() {
            return bodyList.size();
        }

        public String getDivide() {
            return divide;
        }

        public String getHead() {
            return head;
        }

        /**
         * Returns null for a position at or past the end; a negative position makes ArrayList.get
         * throw IndexOutOfBoundsException.
         */
        public HelpBody getHelpBody(int position) {
            if (position < bodyList.size()) {
                return bodyList.get(position);
            }
            return null;
        }

        public String getTitle() {
            return title;
        }

        public HelpContent setDivide(String divide) {
            this.divide = divide;
            return this;
        }

        public HelpContent setHead(String head) {
            this.head = head;
            return this;
        }

        public HelpContent setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * Appends a single body whose stem is rootDir unchanged, without the numeric suffix that
         * the array variant adds.
         */
        public HelpContent buildBody(String videoString, String rootDir) {

            StringBuffer videoUrl = new StringBuffer();
            StringBuffer videoFilePath = new StringBuffer();
            StringBuffer imageUrl = new StringBuffer();
            StringBuffer imageFilePath = new StringBuffer();

            String fileRootNode = rootDir;
            videoUrl.append(fileRootUri).append(fileRootNode).append(".mp4");
            videoFilePath.append(fileRootPath).append("/").append(fileRootNode).append(".mp4");
            imageUrl.append(fileRootUri).append(fileRootNode).append(".jpg");
            imageFilePath.append(fileRootPath).append("/").append(fileRootNode).append(".jpg");

            HelpBody body = new HelpBody()
                    .setBodyStr(videoString)
                    .setVideoUrl(videoUrl.toString())
                    .setVideoFilePath(videoFilePath.toString())
                    .setImageUrl(imageUrl.toString())
                    .setImageFilePath(imageFilePath.toString())
                    .setRootPath(fileRootPath);

            bodyList.add(body);
            return this;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handbook);
        initView();
    }


    @Override
    protected void onDestroy() {

        // Cleared here, so a HelpContent passed in for this screen does not carry over to the next
        // launch.
        inHelpContent = null;
        super.onDestroy();
        // Pruning runs on a plain background thread, which keeps file I/O off the main thread, and
        // it may outlive the activity. Only the top-level entries of the cache directory are
        // examined.
        Thread thread = new Thread(){
            @Override
            public void run() {
                File fileRoot = new File(fileRootPath);
                File[] files = fileRoot.listFiles();
                // listFiles returns null when the directory does not exist, as happens before any
                // download, or cannot be read.
                if (null == files){
                    return;
                }
                for (File file : files) {
                    if (null == file) {
                        continue;
                    }
                    long lastModifyTime = file.lastModified();
                    long currentTime = System.currentTimeMillis();
                    // 大于5天删除文件
                    long intervalHour = ((currentTime - lastModifyTime) / 1000/60/60);
                    if (intervalHour >= 24*5) {
                        try {
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onPause() {
        // Stops the current video so it does not keep playing while the activity is in the
        // background.
        super.onPause();
        if (null != handbookAdapter) {
            handbookAdapter.stopPlaying();
        }
    }

    private void initView(){
        backButton = (FrameLayout) findViewById(R.id.back_Button);
        recyclerView = (RecyclerView)findViewById( R.id.recycler_view );
        titleText = (TextView) findViewById(R.id.titleText);

        backButton.setOnClickListener(v -> finish());

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager( linearLayoutManager );

        //AlriroVideoView与RecyclerView都是View，当界面滑动时会复用被移除屏幕的CharmerVideo
        //默认时间过长,会造成重用时停在上一帧,将时间设置为0可解决问题
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        // Stops playback once the visible part of the playing row falls below 100 dp. For example,
        // a row scrolled so that only 80 dp still shows is stopped.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            final Rect rect = new Rect();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pos = handbookAdapter.getPlayingPosition();
                // -1 means that no row is playing.
                if (pos != -1) {
                    View playingView = linearLayoutManager.findViewByPosition(pos);
                    // findViewByPosition returns null when the row is off screen or its view has
                    // been recycled, and nothing is stopped in that case.
                    if (playingView != null) {
                        playingView.getLocalVisibleRect(rect);
                        if (rect.height() < DensityUtil.dp2px(HandbookActivity.this, 100)) {
                            handbookAdapter.stopPlaying();
                        }
                    }
                }
            }
        });

        // The adapter is created only after titleText is bound, because createAdapter writes the
        // title into it.
        handbookAdapter = createAdapter();

        recyclerView.setAdapter(handbookAdapter);
    }

    @Override
    protected void setTitleLocation() {
        // The base class positions the title first; the action bar layout is then forced visible.
        super.setTitleLocation();
        ((FrameLayout) findViewById(R.id.action_bar_layout)).setVisibility(View.VISIBLE);
   }

}
