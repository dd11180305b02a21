/*
 * Shows the export screen: it renders an edited project to a video file, reports progress, and
 * then offers a preview and sharing. onCreate takes the project from the static inputProjectX
 * hand-off and the OutputConfig from the intent. onResume waits while
 * VideoActivityX.playSurfaceRun is set, then runCoding destroys the project's preview resources,
 * and the RESOURCE_DESTROYED event starts coding on a worker thread, which builds and starts a
 * VideoRecorder. Recorder callbacks update the UI through the shared handler; when recording
 * stops, the project is released and the share buttons, cover and play button appear. The recorder
 * and mProjectX fields double as state flags: back handling, the cancel dialog and onDestroy
 * choose what to do by whether they are null.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.sysadslib.lib.MaxAdManger;
import biz.renvania.sysadslib.lib.ShareNativeAD;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.widgets.ShareSquareProgress;
import biz.renvania.videoeditor.maker.picslide.widgets.TagDialog;
import biz.renvania.videoeditor.maker.picslide.widgets.TwoFrameDialog;

import com.bumptech.glide.Glide;
import com.fentalix.giphy.R;
import com.fentalix.mediafilemanage.player.TextureVideoPlayer;

import record.VideoRecorder;

import feedback.AppFeedbackUtil;
import feedback.FeedbackCallback;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import mobi.alriro.ffplayerlib.core.RecordListener;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import util.DensityUtil;
import util.ScreenUtil;

import ads.NativeBannerAd;

import share.SharePackages;
import statistics.ShareStatistics;

public class ShareActivity extends FragmentActivityTemplate {

    public static final String INTENT_OUT_PUT_CONFIG = "IntentOutputConfig";
    /**
     * Bundle key under which onCreate reads the Serializable VideoRecorder.OutputConfig; without
     * it no recorder is built and coding returns without encoding anything.
     */
    public static final String OUT_PUT_CONFIG = "OutputConfig";

    /**
     * Intent int extra selecting the coding type; onCreate falls back to CODING_TYPE_EDIT_VIDEO
     * when it is absent. CODING_TYPE_VIDEO_TO_MP3 hides the share row, and any type other than
     * edit video lets the back key finish without the tag dialog step.
     */
    public static final String CODING_TYPE_KEY = "coding_type_key";
    //编辑视频
    public static final int CODING_TYPE_EDIT_VIDEO = 0x01;
    //倒放
    public static final int CODING_TYPE_REVERSE = 0x02;
    //视频转音频
    public static final int CODING_TYPE_VIDEO_TO_MP3 = 0x03;
    //变速
    public static final int CODING_TYPE_SPEED = 0x04;

    /**
     * Share target picked by a button; click maps each value except MORE to a package name from
     * SharePackages, while MORE leaves the intent open to any receiver.
     */
    private enum  ShareType{
        YOUTUBE,
        INSTAGRAM,
        WHATSAPP,
        MORE,
        WEICHAT,
        WEIBO,
        YOUKU,
        FACEBOOKE,

    }

    private boolean isCreate = true;
    private TagDialog tagDialog;

    /**
     * Static hand-off slot: the caller stores the project here before starting this activity, and
     * onCreate moves it into mProjectX and clears it so the static field no longer holds the
     * project.
     */
    public static MyProjectX inputProjectX;
    /**
     * Project being exported. Non-null means encoding is pending or running; destroyProjectX nulls
     * it before destroying, so later calls do nothing.
     */
    private MyProjectX mProjectX;

    private ShareSquareProgress saveProgress;

    /**
     * Set just before the back key finishes the activity.
     */
    private boolean isDestroyActivity = false;
    /**
     * Created lazily in coding and set back to null when recording stops or the project is
     * destroyed; the back arrow and onDestroy treat a non-null value as an export in progress.
     */
    private VideoRecorder recorder;
    private TextView  saveDoneText,
            saveProText;
    private TextView processText;
    private ImageView play;
    /**
     * Main-thread handler through which recorder callbacks and background threads post their UI
     * work.
     */
    private Handler handler = new Handler();
    private FrameLayout dialogLayout;

    /**
     * Encoder settings from the intent; when null, coding builds no recorder.
     */
    private VideoRecorder.OutputConfig outputConfig;

    public  FrameLayout playLayout;
    public  TextureVideoPlayer playView;
    private ConstraintLayout playTimeLayout;
    private TextView currentTime;
    private SeekBar mSeekBar;
    /**
     * Copies the playback position into the seek bar every 50 ms while the preview plays; it is
     * cancelled and nulled whenever the preview closes.
     */
    private Timer timer;
    /**
     * True while the user drags the seek bar, so the timer does not overwrite the drag position.
     */
    private boolean isSeekbarChanging;
    private TextView totalTime;

    private ImageView playBack;
    private ImageView playBtn;

    /**
     * Set from the recorder in the start callback; click shares it and the preview plays it.
     */
    private Uri outUri;   //输出路径

    /**
     * Output path shown in the save labels and used to build a FileProvider URI when outUri is a
     * file URI.
     */
    private String outPath;

    /**
     * Wall-clock time in ms at which recording started.
     */
    private long start;

    /**
     * Full wake lock held between onResume and onPause so the device stays awake during a long
     * export.
     */
    private PowerManager.WakeLock m_wakeLock;

    private PipWrapper waterMaterial;

    private ImageView videoCover;

    private View shareContent;

    private ShareType type;

    private int codeType = CODING_TYPE_EDIT_VIDEO;

    /**
     * Set once in runCoding and never cleared, so later resumes cannot start a second export.
     */
    private boolean isStartCoding = false;

    /**
     * False between onPause and onResume; it stops the onResume wait thread and suppresses the
     * feedback prompt when recording ends in the background.
     */
    private boolean isShowActivity = true;

    private RelativeLayout llAdd;

    private FrameLayout adLayout;
    private FrameLayout ad_View; //内层广告父view
    private NativeBannerAd loadTTNativeBannerAD;
    private ShareNativeAD shareNativeAD;
    private boolean isShowAd = false;
    private ImageView adPreview;


    /**
     * 添加Tag
     */
    private void addTag(){
        // Builds the tag dialog only once and adds it to dialogLayout; removeTag later clears the
        // field, so the next call builds a fresh one.
        if(null == tagDialog){
            tagDialog = new TagDialog(this);
            dialogLayout.addView(tagDialog);
            tagDialog.setOnClickListener(view -> {

                switch (view.getId()){
                    // Copy puts the dialog's tag text on the clipboard as plain text, records a
                    // share under SharePackages.INSTAGRAM for outPath, then animates the dialog
                    // away.
                    case R.id.tag_copy:
                        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData copyData = ClipData.newPlainText("share_ins", tagDialog.getTag());
                        manager.setPrimaryClip(copyData);
                        ShareStatistics.report(this, SharePackages.INSTAGRAM,"","",outPath);
                        removeTag();
                        break;
                    case R.id.tag_cancel:
                        removeTag();
                        break;
                    default:
                        break;
                }
            });
        }

    }


    /**
     * 视频分享
     */
    private void click(ShareType shareType){
        // Builds the URI handed to the receiving app. A file URI is turned into a content URI
        // through the app's FileProvider authority, because Android rejects file URIs passed to
        // other apps on recent versions. A content URI from the recorder is used as is.
        Uri u = null;
        String scheme = outUri.getScheme();
        try {
        if(null != scheme){
            if(scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)){
                u = FileProvider.getUriForFile(this, "biz.renvania.videoeditor.maker.picslide.fileprovider", new File(outPath));
            }else if(scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)){
                    u = outUri;
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the scheme is missing or unknown, or getUriForFile throws (for example when outPath
        // lies outside the provider's configured paths), the raw outUri is sent instead.
        if(null == u){
            u = outUri;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");

        intent.putExtra(Intent.EXTRA_STREAM, u);
        // Lets the receiver read the content URI without holding storage permission itself.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String pn = null;
        switch (shareType){
            case YOUTUBE:
                pn = SharePackages.YOUTUBE;
                // Only the YOUTUBE target receives the preset hashtag text.
                intent.putExtra(Intent.EXTRA_TEXT, "#mymovieapps #videoshop #VivaVideo #Musical.ly #followme");
                break;
            case FACEBOOKE:
                pn = SharePackages.FACEBOOK;
                break;
            case YOUKU:
                pn = SharePackages.YOUKU;
                break;
            case WEIBO:
                pn = SharePackages.WEIBO;
                break;
            case WEICHAT:
                pn = SharePackages.WEICHAT;
                break;
            case WHATSAPP:
                pn = SharePackages.WHATSAPP;
                break;
            // INSTAGRAM has no break: it sets its package and then falls into the MORE case's
            // break, so the package is kept.
            case INSTAGRAM:
                pn = SharePackages.INSTAGRAM;
            case MORE:
                break;
        }

        if(pn != null){
            intent.setPackage(pn);
        }

        // If the target app is not installed, startActivity throws; the exception is only logged,
        // so the tap has no visible effect.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Runs on a worker thread that runrunCoding starts after the project's preview resources are
     * released. It pauses 100 ms, creates the recorder from outputConfig if needed, attaches the
     * listener that drives the progress and done UI, and starts recording. Any exception is
     * logged, a failure toast is posted 100 ms later and the project is destroyed.
     */
    private void coding(){

        try {
            Thread.sleep(100);

            if (null == mProjectX) {
                return;
            }

        // A recorder is built only when encoder settings arrived in the intent; otherwise the
        // method returns and nothing is encoded.
        if (null == recorder) {
            if (null != outputConfig) {
                recorder = new VideoRecorder(mProjectX, outputConfig, handler);
            }
        }

        if (null == recorder) {
            return;
        }

        // start and codingProgress post their UI changes through handler, since these callbacks
        // come from the recording side rather than from a view event.
        recorder.setListener(new RecordListener() {
            long sTime;

            @Override
            public void start() {

                if(null == recorder){
                    return;
                }
                // The output location is known only once recording starts, so it is copied here
                // for the save labels, the preview and sharing.
                outUri = recorder.getOutUri();
                outPath = recorder.getOutPath();

                start = System.currentTimeMillis();

                sTime = System.currentTimeMillis();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveProText.setText("0.0%");
                        if (null != processText && null != recorder) {
                            processText.setText("Save to : " + outPath);
                        }

                    }
                });

            }

            @Override
            public void codingProgress(final int progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveProgress.setProgress(progress);
                        // progress is read as tenths of a percent: 500 becomes 50.0 and shows
                        // "50.00%", and 1000 shows "100.00%". Passing through Float.toString into
                        // BigDecimal rounds the printed decimal up to two places instead of the
                        // binary float value.
                        float ft = new BigDecimal(Float.toString((progress / 1000.0f) * 100)).setScale(2, BigDecimal.ROUND_UP).floatValue();
                        saveProText.setText(String.format(Locale.US, "%.2f", ft) + "%");
                    }
                });
            }

            @Override
            public void stop() {

                // A null project means destroyProjectX already ran after a cancel or an error, so
                // the completion UI is skipped.
                if(null == mProjectX){
                    return;
                }

                destroyProjectX();
                Toast.makeText(PicSlideApplication.context, R.string.video_result_text, Toast.LENGTH_LONG).show();

                // The feedback prompt is shown only while this activity is in the foreground; its
                // callback opens an email chooser with the entered text.
                if(isShowActivity){
                    AppFeedbackUtil.setMode(1);
                    AppFeedbackUtil.showFeedback(ShareActivity.this, new FeedbackCallback() {
                        @Override
                        public void startFeedback(String email) {
                            toMailFeedback(ShareActivity.this,email);
                        }
                    });
                }

                // Outside SysConfig.isChina the progress label is hidden, because saveDoneText
                // shows the output path instead.
                if(!SysConfig.isChina){
                    processText.setVisibility(View.GONE);
                }
                // Swaps the progress widgets for the cover, the done label, the share buttons and
                // the play button.
                videoCover.setVisibility(View.VISIBLE);
                saveDoneText.setVisibility(View.VISIBLE);
                saveProText.setVisibility(View.INVISIBLE);
                saveProgress.setVisibility(View.GONE);
                shareContent.setVisibility(View.VISIBLE);

                play.setVisibility(View.VISIBLE);
                // Play opens the full-screen preview: the top bar turns black, the play layout
                // appears, and taps on it toggle the controls with fade animations.
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        findViewById(R.id.top_component).setBackgroundColor(Color.parseColor("#000000"));
                        playLayout.setVisibility(View.VISIBLE);
                        playLayout.setOnClickListener(view1 -> {
                            if(playBtn.getVisibility() == View.INVISIBLE){
                                setFadeShowAnimToView(playBtn);
                                setFadeShowAnimToView(playTimeLayout);
                                setFadeShowAnimToView(playBack);
                                playBtn.setVisibility(View.VISIBLE);
                                playTimeLayout.setVisibility(View.VISIBLE);
                                playBack.setVisibility(View.VISIBLE);
                            }else{
                                setFadeHideAnimToView(playBtn);
                                setFadeHideAnimToView(playTimeLayout);
                                setFadeHideAnimToView(playBack);
                                playBtn.setVisibility(View.INVISIBLE);
                                playTimeLayout.setVisibility(View.INVISIBLE);
                                playBack.setVisibility(View.INVISIBLE);
                            }

                        });

                        // Playback starts 300 ms later. The seek bar maximum is set to the
                        // duration in ms, and the timer mirrors the position into the bar every 50
                        // ms unless the user is dragging.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playView.setVideoPath(outUri.toString(), 0);
                                playView.start();
                                mSeekBar.setMax(playView.getDuration());

                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (!isSeekbarChanging) {
                                                if (playView.isPlaying()) {
                                                    mSeekBar.setProgress(playView.getCurrentPosition());
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }, 0, 50);

                                playView.setOnPlayListener(new TextureVideoPlayer.OnPlayListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        int videoHeight = playView.getVideoHeight();
                                        int videoWidth = playView.getVideoWidth();
                                        int duration = playView.getDuration();
                                        // calculateTime takes whole seconds, so the millisecond
                                        // positions are divided by 1000.
                                        currentTime.setText(calculateTime(playView.getCurrentPosition() / 1000));
                                        totalTime.setText(calculateTime(duration / 1000));
                                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playView.getLayoutParams();
                                        params.width = DensityUtil.getScreenWidth(ShareActivity.this);
                                        // Fits the player to the screen width while keeping the
                                        // video's aspect: a 1920x1080 video on a 1080 px wide
                                        // screen gets 1080 x 607.
                                        params.height = (int) ((float) (params.width * videoHeight) / videoWidth);
                                        params.gravity = Gravity.CENTER;
                                        playView.requestLayout();
                                    }

                                    @Override
                                    public void OnCompletionListener(MediaPlayer mediaPlayer) {
                                        // At the end of playback the timer stops and the preview
                                        // closes, restoring the normal top bar colour.
                                        timer.cancel();
                                        timer = null;
                                        playView.stop();
                                        playLayout.setVisibility(View.GONE);
                                        playTimeLayout.setVisibility(View.INVISIBLE);
                                        findViewById(R.id.top_component).setBackgroundColor(Color.parseColor("#2F2F2F"));

                                    }
                                });
                            }
                        },300);
                    }
                });

                // Under SysConfig.isChina the done label is hidden; otherwise it names the output
                // path.
                if (null != outPath) {
                    if(SysConfig.isChina){
                        saveDoneText.setVisibility(View.GONE);
                    }else{
                        saveDoneText.setText("Save to ：" + outPath);
                    }


                }

                // Clearing the recorder marks the export as finished, so the back arrow and
                // onDestroy no longer treat it as in progress.
                recorder = null;
            }

            @Override
            public void onError() {
                // The failure toast is posted after 100 ms on the main thread, and the project is
                // released; destroyProjectX also clears the recorder field.
                handler.postDelayed(() ->
                                Toast.makeText(ShareActivity.this, getResources().getString(R.string.warning_failed_save), Toast.LENGTH_LONG).show()
                        , 100);
                destroyProjectX();

            }
        });
        // Recording begins only after the listener is set, so its callbacks reach this activity.
        recorder.start();

        } catch (Exception e) {

            e.printStackTrace();
            handler.postDelayed(() ->
                            Toast.makeText(ShareActivity.this, getResources().getString(R.string.warning_failed_save), Toast.LENGTH_LONG).show()
                    , 100);
            destroyProjectX();

        }

    }

    /**
     * 释放ProjectX
     */
    private synchronized void destroyProjectX() {

        // Synchronized because recorder callbacks, the cancel dialog and onDestroy can all call
        // it. The field is nulled before the project is destroyed, so a second caller finds null
        // and returns. The watermark material is cleared before destroy, and the recorder
        // reference is dropped without being cancelled here.
        if (null == mProjectX) {
            return;
        }

        MyProjectX projectX = mProjectX;
        mProjectX = null;
        projectX.clearWaterMaterial();
        projectX.destroy();

        if (null != recorder) {
            recorder = null;
        }

    }

    /**
     * 去掉Tag
     */
    private void removeTag(){
        // Animates the dialog out and removes it only after the dialog's own delay, then clears
        // tagDialog so addTag can create it again.
        if(null != tagDialog){
            tagDialog.animateOut();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogLayout.removeView(tagDialog);
                    tagDialog = null;
                }
            }, tagDialog.getDelay());
        }
    }

    /**
     * 开始编码
     */
    private void runCoding(){

        // isStartCoding is set before the null check, so even with no project this body runs at
        // most once per activity.
        if (isStartCoding) {
            return;
        }
        isStartCoding = true;

        if (null == mProjectX) {
            return;
        }

        mProjectX.disableAutoNotifyChange();

        final MyProjectX aProjectX = mProjectX;
        // Encoding must wait until the project's current resources are freed. The listener waits
        // for RESOURCE_DESTROYED, removes itself so later destroy events cannot start coding
        // again, and launches coding on a new thread. The destroy call below raises that event.
        aProjectX.addProjectEventListener(new ProjectX.ProjectEventListener() {
            @Override
            public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent projectEvent) {
                if (projectEvent == ProjectX.ProjectEvent.RESOURCE_DESTROYED) {

                    aProjectX.delProjectEventListener(this);

                    new Thread(() -> coding()).start();
                }
            }
        });

        aProjectX.destroy();

    }

    /**
     * Each fade clears any running animation and attaches a fresh one loaded from resources; the
     * caller changes visibility right after.
     */
    private void setFadeHideAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.my_fade_out);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    private void setFadeShowAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.my_fade_in);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    /**
     * Formats whole seconds as mm:ss, zero-padding each part to two digits: 7 gives "00:07", 45
     * gives "00:45", 125 gives "02:05" and 600 gives "10:00". Minutes are never split into hours,
     * so 3725 gives "62:05".
     */
    public String calculateTime(int time) {
        if (time >= 60) {
            int min = time / 60;
            int sec = time % 60;
            if (min >= 0 && min < 10) {
                if (sec >= 0 && sec < 10) {
                    return "0" + min + ":" + "0" + sec;
                } else {
                    return "0" + min + ":" + sec;
                }
            } else {
                if (sec >= 0 && sec < 10) {
                    return min + ":" + "0" + sec;
                } else {
                    return min + ":" + sec;
                }
            }

        } else if (time < 60) {

            if (time >= 0 && time < 10) {
                return "00:0" + time;
            } else {

                return "00:" + time;
            }
        }

        return null;
    }

    /**
     * Asks for confirmation before leaving. On OK with no recorder, it just drops the project
     * reference and finishes. With a recording in progress, it shows a progress dialog, cancels
     * the recorder and waits for RESOURCE_DESTROYED before finishing 300 ms later. The
     * destroyProjectX call run after 1000 ms is what raises that event.
     */
    protected void dialogCancel() {
        TwoFrameDialog dialog = new TwoFrameDialog(this);
        dialog.show();
        dialog.setButtonsClickListener(view -> {
            switch (view.getId()) {
                case R.id.save_cancel_image:
                    dialog.dismiss();
                    break;
                case R.id.save_ok_image:
                    dialog.dismiss();
                    if (null == recorder) {
                        mProjectX = null;
                        finish();
                    } else {
                        // An error or completion callback may already have released the project,
                        // in which case there is nothing to wait for.
                        if(null == mProjectX){
                            finish();
                            return;
                        }
                        showProcessDialog();
                        recorder.cancel();

                        final MyProjectX aProjectX = mProjectX;
                        aProjectX.addProjectEventListener(new ProjectX.ProjectEventListener() {
                            @Override
                            public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent projectEvent) {
                                if (projectEvent == ProjectX.ProjectEvent.RESOURCE_DESTROYED) {

                                    aProjectX.delProjectEventListener(this);

                                    handler.postDelayed(() -> {
                                        dismissProcessDialog();
                                        finish();
                                    },300);

                                }
                            }
                        });
                        handler.postDelayed(() -> {
                            destroyProjectX();


                        }, 1000);

                    }
                    break;

            }

        });
    }

    /**
     * Builds the screen, reads the intent, takes ownership of the project and wires every button.
     * Encoding does not start here but in onResume.
     */
    @Override
    @SuppressLint("InvalidWakeLockTag")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        // Mirrors the back icon for Arabic layouts.
        if(SysConfig.isArabic){ //针对阿拉伯语系，图片icon镜像翻转
            setScaleBack();
        }

        Intent extra = getIntent();
        if(null != extra){
            // A missing extra leaves codeType at edit video and outputConfig null.
            codeType = extra.getIntExtra(CODING_TYPE_KEY, CODING_TYPE_EDIT_VIDEO);
            Bundle b = extra.getExtras();
            if(null != b){
                outputConfig = (VideoRecorder.OutputConfig) b.getSerializable(OUT_PUT_CONFIG);
            }
        }

        // Takes the project handed over in the static field and clears the field.
        mProjectX = inputProjectX;
        inputProjectX = null;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here, acquired in onResume and released in onPause.
        m_wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Screen Lock");

        saveProgress = findViewById(R.id.progress_show);
        shareContent = findViewById(R.id.share_content_layout);
        processText = findViewById(R.id.processText);
        processText.setTextColor(Color.WHITE);
        processText.setBackgroundResource(R.drawable.video_share_btn_shape);
        saveDoneText = findViewById(R.id.saveDoneText);
        saveProText = findViewById(R.id.saveProText);
        saveProText.setText("0.0%");
        play = findViewById(R.id.play_btn);
        dialogLayout = findViewById(R.id.dialogLayout);
        processText.setTypeface(PicSlideApplication.TextFont);
        saveDoneText.setTypeface(PicSlideApplication.TextFont);
        TextView outPutText = findViewById(R.id.outPutText);
        outPutText.setTypeface(PicSlideApplication.TextFont);
        playView = findViewById(R.id.play_view);
        playLayout = findViewById(R.id.play_layout);
        playTimeLayout = findViewById(R.id.playTime);
        currentTime = findViewById(R.id.currentTime);
        // The seek bar and ad view IDs come from a different module's R class.
        mSeekBar = findViewById(com.fentalix.onlinemusic.R.id.seek_bar);
        totalTime = findViewById(R.id.totaTime);
        playBack = findViewById(R.id.back);
        playBtn = findViewById(R.id.play);
        // Toggles pause and play, with the button icon showing the action the next tap will take.
        playBtn.setOnClickListener(view -> {
            if (playView.isPlaying()) {
                playView.pause();
                playBtn.setImageResource(R.drawable.play_play_btn);
            } else {
                playView.play();
                playBtn.setImageResource(R.drawable.play_pause_btn);

            }

        });
        // Closing the preview cancels the position timer before stopping the player.
        playBack.setOnClickListener(view -> {
            if (playLayout != null) {
                timer.cancel();
                timer = null;
                playLayout.setVisibility(View.INVISIBLE);
                playTimeLayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.top_component).setBackgroundColor(Color.parseColor("#2F2F2F"));
                playView.stop();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the preview is paused, moving the bar seeks at once; while it plays, only
                // the current time label follows the position.
                totalTime.setText(calculateTime(playView.getDuration() / 1000));
                if (!playView.isPlaying()) {
                    playView.seekTo(seekBar.getProgress());
                } else {
                    currentTime.setText(calculateTime(playView.getCurrentPosition() / 1000));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Dragging pauses playback, and the drag flag keeps the timer from fighting the
                // thumb; on release the player seeks to the chosen position.
                isSeekbarChanging = true;
                playBtn.setImageResource(R.drawable.play_play_btn);

                if (playView.isPlaying()) {
                    playView.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekbarChanging = false;
                playView.seekTo(seekBar.getProgress());
                currentTime.setText(calculateTime(seekBar.getProgress() / 1000));


            }
        });

        adLayout = findViewById(R.id.ad_layout);
        ad_View = findViewById(com.fentalix.onlinemusic.R.id.ad_view);

        llAdd = findViewById(R.id.ll_add);
        TextView goAd = findViewById(R.id.go_ad);
        goAd.setTypeface(PicSlideApplication.TextFont);

        // Consumes every touch on the label so taps do not reach the views beneath it.
        processText.setOnTouchListener((view, motionEvent) -> true);

        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During an export the arrow asks for confirmation; afterwards it leaves directly.
                if (null != recorder) {
                    dialogCancel();
                } else {
                    finish();
                }

            }
        });

        findViewById(R.id.share_to_youtube).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = ShareType.YOUTUBE;
                click(type);
            }
        });

        findViewById(R.id.share_to_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = ShareType.INSTAGRAM;
                click(type);
            }
        });

        findViewById(R.id.share_to_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = ShareType.WHATSAPP;
                click(type);
            }
        });

        findViewById(R.id.share_to_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = ShareType.MORE;
                click(type);
            }
        });
        findViewById(R.id.share_to_facebooke).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = ShareType.FACEBOOKE;
                click(type);
            }
        });

        // The share buttons are hidden under SysConfig.isChina and for audio extraction output.
        if(SysConfig.isChina || codeType == CODING_TYPE_VIDEO_TO_MP3){
            findViewById(R.id.ll_sharing).setVisibility(View.GONE);
        }

        // The flag is set every time this screen opens.
        SysConfig.IS_RESUME_SHOW_WATERMARK = true;

        videoCover = this.findViewById(R.id.cover);
        final RelativeLayout layout = findViewById(R.id.surface_content);
        // The cover comes from the media of the video layer's first child, and only when that
        // child's main material is a TextureMaterial with a media part.
        if (null != mProjectX && null != mProjectX.getVideoLayer()) {

                MaterialPart mainMaterial = mProjectX.getVideoLayer().getChild(0);
                if(null != mainMaterial){
                    MaterialPart part = mainMaterial.getMainMaterial();
                    TextureMaterial textureMaterial = part instanceof TextureMaterial ? (TextureMaterial) part : null;
                        if(null != textureMaterial && null != textureMaterial.getTextureMediaPart()){
                            final MediaPath path = textureMaterial.getTextureMediaPart().getMediaPath();

                            final float aspectRatio = mProjectX.getAspectRatio();

                            // Glide's submit().get() blocks, so the bitmap loads on a worker
                            // thread. Sizing runs on the main thread 300 ms later, giving the
                            // layout time to be measured.
                            new Thread(() -> {
                                try {

                                    Bitmap cover = Glide
                                            .with(ShareActivity.this)
                                            .asBitmap()
                                            .load(path.getPath())
                                            .submit().get();

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // h holds the layout width and w its height, and they
                                            // are applied the same way below (height = w, width =
                                            // h). With a 1080 x 1200 layout and a ratio of 16/9,
                                            // the height becomes 1080 / 1.78 = 607. With a ratio
                                            // of 0.5625, the width becomes 1200 x 0.5625 = 675. A
                                            // ratio of 1, or any non-positive ratio, gives a
                                            // square on the smaller side.
                                            int h = layout.getWidth();
                                            int w = layout.getHeight();
                                            if (aspectRatio > 1) {
                                                w = (int) (h / aspectRatio);
                                            } else if (aspectRatio < 1 && aspectRatio > 0) {
                                                h = (int) (w * aspectRatio);
                                            } else {
                                                if(w > h){
                                                    w = h;
                                                }else{
                                                    h = w;

                                                }
                                            }

                                            ViewGroup.LayoutParams params = videoCover.getLayoutParams();
                                            params.height = w;
                                            params.width = h;
                                            try {
                                                // Scales and centre-crops the cover to the computed
                                                // width and height.
                                                Bitmap smallBitmap = ThumbnailUtils.extractThumbnail(cover, h, w);
                                                videoCover.setImageBitmap(smallBitmap);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 300);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).start();
                        }

                }

        }

        findViewById(R.id.go_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShareActivity.this, BillingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });

        findViewById(R.id.ad_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The native ad is shown only once it has loaded, with its container fading in.
                if (shareNativeAD!= null && shareNativeAD.isLoaded()) {
                    Animation animation = AnimationUtils.loadAnimation(PicSlideApplication.context, R.anim.my_fade_in);
                    ad_View.clearAnimation();
                    ad_View.startAnimation(animation);
                    ad_View.setVisibility(View.VISIBLE);
                    shareNativeAD.showAd(ShareActivity.this, ad_View);
                }
            }
        });


        showAd();

    }

    /**
     * Stops preview playback, then releases the project only if an export is still running: the
     * recorder is cancelled and destroyProjectX frees the resources. Otherwise only the reference
     * is dropped.
     */
    @Override
    protected void onDestroy() {

        if(null != playView){
            playView.stop();
        }

        if (null != recorder) {
            recorder.cancel();
            destroyProjectX();
        }else{
            mProjectX = null;
        }

        super.onDestroy();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key acts in this order. It first closes an open preview. While the project is
        // still held (export pending or running), it asks for confirmation. For non-edit coding
        // types it then leaves directly. For edit video, it closes an open tag dialog before
        // leaving.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (null != playView && playLayout.getVisibility() == View.VISIBLE) {
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    playView.stop();
                    playBack.setVisibility(View.INVISIBLE);
                    playLayout.setVisibility(View.GONE);
                    playBtn.setVisibility(View.INVISIBLE);
                    playTimeLayout.setVisibility(View.INVISIBLE);
                } else if (null != mProjectX) {
                    dialogCancel();
                } else if(codeType != CODING_TYPE_EDIT_VIDEO){
                    isDestroyActivity = true;
                    finish();
                }else{

                    if(null != tagDialog){
                        removeTag();
                    }else{
                        isDestroyActivity = true;
                        finish();
                    }


                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Left empty so back is handled only in onKeyDown, and the default back action cannot finish
     * the activity around the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the onResume wait loop and the feedback prompt while the screen is in the
        // background.
        isShowActivity = false;

        if(null != m_wakeLock){
            // The lock is released only when held, because releasing an unheld wake lock throws;
            // any error is logged.
            if(m_wakeLock.isHeld()){
                try{
                    m_wakeLock.release();
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }
        }

        // Asks the share native ad to load again each time the screen is left.
        if (null != shareNativeAD) {
            shareNativeAD.reLoadAdD();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        isShowActivity = true;

        m_wakeLock.acquire();

        if(!isStartCoding){
            // 等待预览画面停止后再开始编码，最多等待10秒
            new Thread(() -> {
                // The do-while body runs at least once, so coding starts no sooner than 300 ms
                // after resume. If the activity pauses or the project is gone, the thread exits,
                // and a later resume starts a new wait because isStartCoding is still false.
                long startTime = System.currentTimeMillis();
                do{
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(!isShowActivity){
                        return;
                    }

                    if(null == mProjectX){
                        return;
                    }

                }while (System.currentTimeMillis() - startTime <= 10*1000 && VideoActivityX.playSurfaceRun);

                // Once the time limit passes, coding starts even if playSurfaceRun is still set.
                runCoding();
            }).start();
        }
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        // Pads the top bar by the status bar height so its content sits below the status bar.
        FrameLayout topCompnent = (FrameLayout) findViewById(R.id.top_component);
        topCompnent.setVisibility(View.VISIBLE);
        topCompnent.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
    }

    /**
     * Opens an email chooser prefilled with the user's feedback text. The message/rfc822 type asks
     * for apps that handle email, and the subject carries the version from getVersion. Any failure
     * is only logged.
     */
    private void toMailFeedback(Activity context,String content) {
        try {
            String emailReciver = "feedback@example.com";
            String emailSubject = "Feedback from PicoShow, Version " + getVersion();
            String[] reciver = new String[]{emailReciver};
            String[] mySbuject = new String[]{};
            Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
            myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
            myIntent.putExtra(android.content.Intent.EXTRA_CC, mySbuject);
            myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
            myIntent.putExtra(Intent.EXTRA_TEXT, content);
            myIntent.setType("message/rfc822");
            context.startActivity(Intent.createChooser(myIntent, "Choose Email Client"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns the installed versionName, or a fixed fallback string if the package lookup throws.
     */
    public String getVersion(){
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "无法获取到版本号";
        }
    }

    /**
     * Does nothing once the activity is destroyed; otherwise it asks the ad manager singleton,
     * when available, to load the share native ad into ad_View.
     */
    public void showAd() {
        if (activity.isDestroyed()) {
            return;
        }
        MaxAdManger instance = MaxAdManger.getInstance();
        if (null != instance) {
            instance.loadMaxShareNativeAd(ad_View);
        }
    }

    private void loadTTNativeBannerAd() {
    }

    /**
     * Mirrors the back icon horizontally into a new bitmap of the same size. Scaling x by -1 flips
     * the icon around x = 0, and translating by the width brings it back into bounds, so on a 48
     * px icon a pixel at x = 10 lands at x = 38.
     */
    private void setScaleBack(){

        ImageView back = (ImageView) this.findViewById(R.id.share_back);
        Bitmap src = BitmapFactory.decodeResource(this.getResources(), R.mipmap.back);
        Bitmap mBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        Canvas mCanvas = new Canvas(mBitmap);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true); // 抗锯齿

        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        matrix.postTranslate(src.getWidth(), 0);
        mCanvas.drawBitmap(src, matrix, mPaint);
        back.setImageBitmap(mBitmap);

    }
}
