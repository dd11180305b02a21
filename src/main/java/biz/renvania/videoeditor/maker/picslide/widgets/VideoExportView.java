/*
 * Builds an export settings panel with resolution, frame-rate and bitrate seek bars whose choices
 * fill a VideoExporter.OutputConfig, which is then passed to ShareActivity. The constructor
 * inflates the layout, wires the listeners and starts a background thread. That thread filters the
 * resolutions by codec support and derives defaults from the project's video layer. It then posts
 * applySelection through the handler, which positions the bars, builds the bitrate list and its
 * animator, labels the resolution buttons and finally sets ready. Until ready is set, resolution
 * changes are ignored and the export button only shows a wait toast.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Range;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.VideoSource;
import biz.renvania.sysadslib.lib.MaxAdManger;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.activity.ShareActivity;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.widgets.seekbar.IndicatorSeekBar;
import biz.renvania.videoeditor.maker.picslide.widgets.seekbar.SeekBarCallback;
import biz.renvania.videoeditor.maker.picslide.widgets.seekbar.SeekBarInfo;

import codec.CodecSupport;

import com.fentalix.onlinemusic.R;

import exporter.VideoExporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.Resolution;

import source.ImageVideoSource;

import util.DensityUtil;

public class VideoExportView extends FrameLayout {

    /**
     * Set to true when the export button gets an interstitial shown, and cleared in
     * goToShareActivity once the share screen is started.
     */
    public static boolean adShown= false;

    private CardView exportCard;
    private IndicatorSeekBar resolutionSeekBar;
    private IndicatorSeekBar bitrateSeekBar;
    private IndicatorSeekBar frameRateSeekBar;
    private LinearLayout resolutionButtonsLayout;

    private List<Resolution> resolutionOptions;
    private List<Integer> bitrateOptions;
    /**
     * Filled by applyFrameRate, applyResolution, initResolutions and updateBitrateText, then
     * serialized into the ShareActivity intent.
     */
    private VideoExporter.OutputConfig outputConfig = new VideoExporter.OutputConfig();
    private Resolution selectedResolution;
    CodecSupport codecSupport;
    private TextView bitrateTitle;
    private TextView bitrateText;
    private TextView sizeTitle;
    private TextView sizeText;
    private TextView frameRateTitle, resolutionTitle;
    /**
     * Created with the view, so runnables posted from the background initialisation thread run on
     * the looper of the thread that constructed the view.
     */
    private Handler handler = new Handler();
    /**
     * Becomes true once the user releases the bitrate bar; from then on, changing the resolution
     * no longer moves the bitrate bar to that resolution's default.
     */
    private boolean bitrateSeeked;
    private DismissListener dismissListener;
    /**
     * False until applySelection finishes; applyResolution and the export button both check it.
     */
    private boolean ready;
    private ValueAnimator bitrateAnimator;
    private VideoActivityX activity;
    private MyProjectX project;

    public VideoExportView(VideoActivityX context, MyProjectX project) {
        super(context);
        activity = context;
        this.project = project;
        initView();
    }

    /**
     * Maps a tick index to frames per second: 0 gives 24, 1 gives 25, 2 gives 30, 3 gives 50 and 4
     * gives 60; any other index also gives 24.
     */
    private int frameRateAt(int progress) {
        switch (progress) {
            case 0:
                return 24;
            case 1:
                return 25;
            case 2:
                return 30;
            case 3:
                return 50;
            case 4:
                return 60;
            default:
                return 24;
        }
    }

    private void applyFrameRate(IndicatorSeekBar seekBar) {
        int value = frameRateAt(seekBar.getClosestIndex());
        outputConfig.frameRate = value;
    }

    private void applyResolution(IndicatorSeekBar seekBar) {
        // Does nothing until the options exist and ready is set, so the closest index cannot be
        // read before the tick count matches resolutionOptions.
        if (resolutionOptions==null || !ready) return;
        int index = seekBar.getClosestIndex();
        Resolution resolution = resolutionOptions.get(index);
        selectedResolution = resolution;

        outputConfig.resolution = resolution;
    }

    private void initResolutions() {
        // Runs on the background thread started in initView. Without a project it returns before
        // anything is posted, so ready stays false.
        if (project == null) {
            return;
        }

        codecSupport = new CodecSupport();

        resolutionOptions = new ArrayList<>(Arrays.asList(
                Resolution.DPI_480,
                Resolution.DPI_560,
                Resolution.DPI_640,
                Resolution.DPI_720,
                Resolution.DPI_960,
                Resolution.DPI_1080,
                Resolution.DPI_1440,
                Resolution.DPI_2160
        ));

        // An option survives only if the codec supports a square frame of its size on both sides.
        Iterator<Resolution> rIter = resolutionOptions.iterator();
        while (rIter.hasNext()) {
            int rRes = rIter.next().size;
            if (!codecSupport.isSizeSupported(rRes, rRes)) {
                rIter.remove();
            }
        }

        // The list is in ascending size order, so this keeps the six largest; for example, eight
        // supported sizes leave 640 through 2160.
        if (resolutionOptions.size() > 6) {
            resolutionOptions = resolutionOptions.subList(resolutionOptions.size() - 6, resolutionOptions.size());
        }
        // With fewer than three supported sizes, the list falls back to the four smallest fixed
        // sizes without rechecking support, so at least three options always remain.
        if (resolutionOptions.size()<3) {
            resolutionOptions = new ArrayList<>(Arrays.asList(
                    Resolution.DPI_480,
                    Resolution.DPI_560,
                    Resolution.DPI_640,
                    Resolution.DPI_720
            ));
        }

        // Both defaults start at -1 so the first video source replaces them; with no video sources
        // they stay -1, which selects the first resolution and the 24 fps step below.
        int defResolution = -1;
        float defFrame = -1;
        // Takes the largest short side and the highest frame rate over the layer's video sources;
        // image sources count as 1080 and 30 fps, so a 720x1280 clip plus a photo defaults to
        // 1080.
        for (int i = 0; i < project.getVideoLayer().getChildSize(); i++) {
            MediaPart mediaPart = project.getVideoLayer().getChild(i).getMediaPart();
            if (mediaPart != null && mediaPart.getMediaSource() instanceof VideoSource) {
                VideoSource media = (VideoSource) mediaPart.getMediaSource();
                int min = Math.min(media.getVideoWidth(), media.getVideoHeight());
                if (media instanceof ImageVideoSource) min = 1080;
                if (min > defResolution) defResolution = min;

                float cur = media.getFrameRate();
                if (media instanceof ImageVideoSource) cur = 30;
                if (cur > defFrame) defFrame = cur;
            }
        }


        int defResolutionStep = 0;

        // Picks the largest option not above the default. Example: a short side of 1000 gives 960.
        // If nothing qualifies, the selection becomes the first option and the step stays 0.
        for (int i = 0; i < resolutionOptions.size(); i++) {
            Resolution res = resolutionOptions.get(i);
            if (defResolution >= res.size) {
                selectedResolution = res;
                defResolutionStep = i;
            }
        }
        if (selectedResolution == null) {
            selectedResolution = resolutionOptions.get(0);
        }


        int defFrameStep = 0;
        // Picks the last tick whose rate does not exceed the source rate; for example, 29.97 fps
        // gives step 1 (25 fps) and 60 fps gives step 4.
        for (int i = 0; i < frameRateSeekBar.getTickCount(); i++) {
            if (defFrame >= frameRateAt(i)) {
                defFrameStep = i;
            }
        }

        outputConfig.resolution = selectedResolution;

        // The final copies feed the lambda, which posts applySelection so the seek bars and layout
        // are changed on the handler's thread rather than on this background thread.
        int finalDefFrameStep = defFrameStep;
        int finalDefResolutionStep = defResolutionStep;
        handler.post(() -> applySelection(finalDefFrameStep, finalDefResolutionStep));
    }

    /**
     * Spreads the children across the screen width minus 40 dp by giving every child after the
     * first the same left margin. Each child gets the font first and is then measured
     * unconstrained to find its natural width. Example: a 1080 px screen at density 3 leaves 960
     * px; six buttons totalling 600 px leave 360 px, so each of the five gaps is 72 px. With a
     * single child no margin is set.
     */
    private void distributeButtons(ViewGroup viewGroup) {
        int viewCount = viewGroup.getChildCount();
        int totalWidth = 0;
        for (int i = 0; i < viewCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof TextView) {
                ((TextView)childAt).setTypeface(PicSlideApplication.TextFont);
            }
            childAt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalWidth += childAt.getMeasuredWidth();
        }
        int deimterW = DensityUtil.screenWidth(getContext());
        deimterW -= DensityUtil.dpToPx(getContext(), 40);
        deimterW -= totalWidth;
        int deleX = deimterW / (viewCount - 1 <= 0 ? 1 : viewCount - 1);
        for (int i = 1; i < viewCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
            layoutParams.leftMargin = deleX;
            childAt.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds the bitrate choices in bits per second, in ascending order, along with the animator
     * that interpolates between them. It needs codecSupport before that object is released, so
     * applySelection calls it ahead of codecSupport.release().
     */
    private void initBitrates() {
        bitrateOptions = new ArrayList<Integer>(Arrays.asList(
                (int) (0.3 * 1e6),
                (int) (0.5 * 1e6),
                (int) (0.7 * 1e6),
                (int) (0.9 * 1e6),
                1000000,
                3000000,
                5000000,
                7000000,
                10000000,
                15000000,
                20000000,
                25000000,
                35000000,
                45000000
        ));

        // Options outside the encoder's range are removed through the iterator and also added to
        // toRemove; oversized options are only added to toRemove and are dropped after the loop.
        // If anything throws, the loop stops and only the options already listed are removed.
        Iterator<Integer> bIter = bitrateOptions.iterator();
        Range<Integer> range = codecSupport.getBitrateRange();
        List<Integer> toRemove = new ArrayList<>();
        try {
            while (bIter.hasNext()) {
                int br = bIter.next();
                if (!range.contains(br)) {
                    bIter.remove();
                    toRemove.add(br);
                } else {
                    // drop bitrates whose estimated output reaches 4096 MB
                    double length = br / 1e6 * (project.getDuration() / 1000) / 8.0;
                    // Example: 45 Mbps over an 800 s project gives 45 × 800 / 8 = 4500 MB, so that
                    // option is dropped.
                    if (length >= 4096) {
                        toRemove.add(br);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitrateOptions.removeAll(toRemove);

        // Keeps the eight highest remaining bitrates.
        if (bitrateOptions.size() > 8) {
            bitrateOptions = bitrateOptions.subList(bitrateOptions.size() - 8, bitrateOptions.size());
        }

        // Tick labels are in Mbps; for example, 300000 becomes "0.3" and 15000000 becomes "15.0".
        bitrateSeekBar.setTickCount(bitrateOptions.size());
        List<String> strs = new ArrayList<>();
        for (int bitrateOption : bitrateOptions) {
            float bs = (float) bitrateOption / (1000 * 1000);
            strs.add(String.valueOf(bs));
        }
        bitrateSeekBar.setTickTexts(strs.toArray(new String[bitrateOptions.size()]));


        int[] values = new int[bitrateOptions.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = bitrateOptions.get(i);
        }

        // ofInt spaces the values evenly over the 1000 ms duration with linear steps between them.
        // With eight options the keyframes sit about 142.9 ms apart, so a play time of 500 ms
        // falls halfway between the fourth and fifth values.
        bitrateAnimator = ValueAnimator.ofInt(values);
        bitrateAnimator.setInterpolator(new LinearInterpolator());
        bitrateAnimator.setDuration(1000);

        // First moves the bitrate bar to the selected resolution's default, then derives the text
        // and the output bitrate from that position.
        syncBitrateSeekBar();

        updateBitrateText();
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.layout_video_export, this,true);

        this.resolutionButtonsLayout = findViewById(R.id.resolution_buttons_layout);
        this.resolutionTitle = findViewById(R.id.resolution_title);
        this.frameRateTitle = findViewById(R.id.frame_rate_title);
        this.bitrateTitle = findViewById(R.id.bitrate_title);
        this.sizeTitle = findViewById(R.id.size_title);
        this.bitrateText = findViewById(R.id.bitrate_text);
        this.sizeText = findViewById(R.id.size_text);

        this.resolutionSeekBar = findViewById(R.id.resolution_seekbar);
        this.bitrateSeekBar = findViewById(R.id.bitrate_seekbar);
        this.frameRateSeekBar = findViewById(R.id.frame_rate_seekbar);

        this.exportCard = findViewById(R.id.section);

        resolutionTitle.setTypeface(PicSlideApplication.TextFont);
        frameRateTitle.setTypeface(PicSlideApplication.TextFont);
        bitrateTitle.setTypeface(PicSlideApplication.TextFont);
        sizeTitle.setTypeface(PicSlideApplication.TextFont);
        bitrateText.setTypeface(PicSlideApplication.TextFont);
        sizeText.setTypeface(PicSlideApplication.TextFont);
        ((TextView)findViewById(R.id.title)).setTypeface(PicSlideApplication.TextFont);
        ((TextView)findViewById(R.id.export_text)).setTypeface(PicSlideApplication.TextFont);

        this.resolutionSeekBar.setOnSeekChangeListener(new SeekBarCallback() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBarInfo seekBarInfo) {

            }

            // Only releasing the thumb applies a resolution; while bitrateSeeked is false, the
            // bitrate bar then follows that resolution's default.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                applyResolution(seekBar);

                if (!bitrateSeeked) {
                    syncBitrateSeekBar();
                }
            }
        });
        this.bitrateSeekBar.setOnSeekChangeListener(new SeekBarCallback() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBarInfo seekBarInfo) {
                updateBitrateText();
            }

            // Releasing the thumb also stops later resolution changes from resetting the bitrate.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                updateBitrateText();
                bitrateSeeked = true;
            }
        });
        this.frameRateSeekBar.setOnSeekChangeListener(new SeekBarCallback() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBarInfo seekBarInfo) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                applyFrameRate(seekBar);
            }
        });

        // dismissListener must be set through setonDismissListener before the cancel or export
        // button is used.
        this.findViewById(R.id.cancelBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListener.onDismiss();
            }
        });

        this.findViewById(R.id.exportBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes ahead only once the panel is ready and no project is already waiting in
                // ShareActivity.inputProjectX.
                if (ShareActivity.inputProjectX==null && ready) {
                    activity.stopPlay();

                    dismissListener.onDismiss();
                    ShareActivity.inputProjectX = project;
                    // The result says whether an ad will be shown: if it will, the share screen
                    // opens from the ad's close or failure callback; if not, it opens at once.
                    boolean result = activity.showInterstitialAd(new MaxAdManger.InsertCloseListener() {
                        @Override
                        public void onAdFailed() {
                            goToShareActivity();
                        }
                        @Override
                        public void onClose() {
                            goToShareActivity();
                        }
                    });
                    if (result) {
                        adShown = true;
                        activity.showProcessDialog();
                    } else {
                        goToShareActivity();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.wait, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Registering a listener makes the card clickable, so taps on it are consumed by the card
        // instead of reaching the views behind it.
        exportCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Resolution and codec setup runs on a new thread, and its results come back through
        // handler.post in initResolutions.
        new Thread(() -> {
            runResolutionInit();
        }).start();
        // Sets the frame rate from the bar's current tick right away; applySelection sets it again
        // once the default step is known.
        applyFrameRate(frameRateSeekBar);
    }

    /**
     * Runs on the handler's thread after initResolutions. The bitrate list must be built before
     * codecSupport is released, and ready is set last, so nothing acts on a half-applied
     * selection.
     */
    private void applySelection(int defFrameStep, int defResolutionStep) {
        // Progress is a percentage of the bar; for example, step 2 on a five-tick bar gives 2 / 4
        // × 100 = 50.
        frameRateSeekBar.setProgress((float) defFrameStep / (frameRateSeekBar.getTickCount() - 1) * 100);
        applyFrameRate(frameRateSeekBar);

        // Removes buttons from the front until their count matches the options, the same way the
        // smallest sizes were trimmed from the front of the list.
        while (resolutionButtonsLayout.getChildCount() > resolutionOptions.size()) {
            resolutionButtonsLayout.removeViewAt(0);
        }

        initBitrates();
        codecSupport.release();

        // Labels each button: 1440 as 2K, 2160 as 4K, and the others as their size followed by P,
        // such as 720P.
        for (int i = 0; i < resolutionOptions.size() && i < resolutionButtonsLayout.getChildCount(); i++) {
            TextView btn = (TextView) resolutionButtonsLayout.getChildAt(i);
            Resolution resolution = resolutionOptions.get(i);
            if (resolution== Resolution.DPI_1440) {
                btn.setText("2K");
            } else if (resolution==Resolution.DPI_2160) {
                btn.setText("4K");
            } else {
                btn.setText(resolution.size+"P");
            }
        }
        int tickCount = resolutionButtonsLayout.getChildCount();

        distributeButtons(resolutionButtonsLayout);
        resolutionSeekBar.setTickCount(tickCount);

        // resolutionOptions always holds at least three entries here, so the divisor is never
        // zero; step 3 of six options gives 60.
        resolutionSeekBar.setProgress((float) defResolutionStep / (resolutionOptions.size() - 1) * 100);
        ready = true;
    }

    private void runResolutionInit() {
        initResolutions();
    }

    // the bitrate seek bar progress is used as a play time on the animator's 1000 ms timeline
    private double getBitrateAt(long time) {
        // Falls back to the 480 resolution's bitrate when the animator has not been built yet.
        int value = Resolution.DPI_480.bitRate;
        if (bitrateAnimator != null) {
            bitrateAnimator.setCurrentPlayTime(time);
            value = (int) bitrateAnimator.getAnimatedValue();
        }
        return value;
    }

    /**
     * Reads the bitrate at the bar's progress, stores it in outputConfig, and shows it in Mbps
     * together with an estimated file size.
     */
    private void updateBitrateText() {
        if (bitrateAnimator==null) {
            return;
        }

        double value = getBitrateAt(bitrateSeekBar.getProgress());
        outputConfig.bitRate = (int) value;

        value /= 1E6;
        // Below 10 Mbps one decimal is shown, such as 7.0; from 10 Mbps up a whole number is
        // shown, such as 15.
        if (value < 10) {
            bitrateText.setText(String.format("%.1f", value));

        } else {
            bitrateText.setText(String.format("%.0f", value));
        }

        // The estimated size in MB is Mbps × seconds / 8; for example, 5 Mbps over 60 s shows
        // 37.50MB.
        double size = value * (project.getDuration() / 1000) / 8.0;
        sizeText.setText(String.format("%.2f", size) + "MB");
    }

    /**
     * Places the bitrate bar at the largest option not above the selected resolution's default
     * bitrate, scaled by 1000. For example, options of 1, 3, 5 and 7 Mbps with a default of
     * 4000000 give position 1 and a value of 1 / 3 × 1000 ≈ 333. If no option qualifies, the
     * position stays 0.
     */
    private void syncBitrateSeekBar() {
        if (selectedResolution == null || bitrateOptions == null) {
            return;
        }

        long bitrate = selectedResolution.bitRate;
        int position = 0;
        for (int i = 0; i < bitrateOptions.size(); i++) {
            if (bitrate >= bitrateOptions.get(i)) {
                position = i;
            }
        }
        float value = (float) position / (bitrateOptions.size() - 1) *1000;
        bitrateSeekBar.setProgress(value);
    }

    public void setonDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Dismisses the progress dialog, clears adShown, sets the activity's surface release flag and
     * starts ShareActivity with outputConfig serialized under "OutputConfig".
     */
    public void goToShareActivity() {
        activity.dismissProcessDialog();
        ShareActivity.inputProjectX = project;
        Intent intent = new Intent(activity, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("OutputConfig", outputConfig);
        intent.putExtras(bundle);
        adShown = false;
        activity.setReleaseSurface(true);
        activity.startActivity(intent);
    }
    /**
     * Called by both the cancel button and the export button so the owner can close the panel.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
