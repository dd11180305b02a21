/*
 * Shows help steps as a list of cards, each with a cover image loaded by Glide, a text body and a
 * video that plays in place when its play button is tapped. With one HelpContent the rows are that
 * topic's steps; with a list of HelpContent each row is a topic and shows its first step. Only one
 * row plays at a time, tracked by the shared fields playingPosition, playing and currentHolder.
 * startVideo records the position and rebinds the row, onBindViewHolder then calls bindVideo, and
 * the prepared listener starts playback. Missing video files are downloaded during bind, and the
 * row is rebound when the download calls back.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.activity.HandbookActivity;

import com.bumptech.glide.Glide;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.view.DYLoadingView;

import pool.PlaceholderImages;

import java.util.List;

import util.DensityUtil;

import transition.TransitionFactory;

public class HandbookAdapter extends RecyclerView.Adapter<HandbookAdapter.HandbookViewHolder> {
    /**
     * Exactly one of helpContent and contentList is set, depending on the constructor, and
     * helpContent being non-null selects single-topic mode everywhere below.
     */
    private HandbookActivity.HelpContent helpContent;
    private List contentList;
    private Context context;
    private int screenWidth;

    /**
     * Created with no looper argument, so it posts to the thread that built the adapter; download
     * callbacks are routed through it.
     */
    private Handler handler = new Handler();

    /**
     * -1 means no row is selected for playback; the error listener and stopPlaying reset it to -1.
     */
    int playingPosition = -1;
    /**
     * Set at the end of every bindVideo call; cleared by stopPlaying and by the error listener.
     */
    public boolean playing;

    /**
     * The holder whose VideoView last received a video path; bindVideo sets it before it first
     * sets playing, so it is non-null whenever playing is true.
     */
    public HandbookViewHolder currentHolder;

    public HandbookAdapter(Context context, HandbookActivity.HelpContent helpContent) {
        this.helpContent = helpContent;
        this.context = context;
        this.screenWidth = DensityUtil.getScreenWidth(context);
    }

    public HandbookAdapter(Context context, List contentList) {
        this.contentList = contentList;
        this.context = context;
        this.screenWidth = DensityUtil.getScreenWidth(context);
    }

    @Override
    public int getItemCount() {
        if (helpContent == null) {
            return contentList.size();
        } else {
            return helpContent.getBodySize();
        }
    }

    public void stopPlaying() {
        if (playing) {
            // The old position is copied before the field is cleared, so the rebind below sees
            // playingPosition == -1 and takes the branch that pauses and hides the video.
            int playingPosition = this.playingPosition;
            this.playingPosition = -1;
            playing = false;
            // The holder may have been recycled to another row since playback started, and it is
            // only rebound if it still shows the old row.
            if (currentHolder.getLayoutPosition() == playingPosition) {
                onBindViewHolder(currentHolder, playingPosition);
            }
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    class HandbookViewHolder extends RecyclerView.ViewHolder {

        private TextView listBodyText;
        private TextView titleText;
        private TextView bodyText;

        private VideoView videoView;
        private ImageView imageView;
        private CardView cardView;
        private DYLoadingView loadingView;
        private View playButton;
        private View coverView;
        private View failureView;

        public HandbookViewHolder(View itemView) {
            super(itemView);
            listBodyText = itemView.findViewById(R.id.list_body_text);
            titleText = itemView.findViewById(R.id.title_text);
            videoView = itemView.findViewById(R.id.video_view);
            imageView = itemView.findViewById(R.id.image_view);
            cardView = itemView.findViewById(R.id.card_view);
            playButton = itemView.findViewById(R.id.play_button);
            loadingView = itemView.findViewById(R.id.loading_view);
            coverView = itemView.findViewById(R.id.create_cover_view);
            bodyText = itemView.findViewById(R.id.body_text);
            failureView = itemView.findViewById(R.id.fail_tip_text_view);

            // The loading indicator stays hidden until bindVideo shows it for a row that is about
            // to play.
            loadingView.setAlpha(0.0f);

            View videoViewContainer = itemView.findViewById(R.id.video_view_container);
            // Each mode hides the body text view it does not use.
            if (helpContent == null) {
                itemView.findViewById(R.id.single_body_text).setVisibility(View.GONE);
            } else {
                itemView.findViewById(2131362521).setVisibility(View.GONE);
            }

            // the video area keeps a 720x1280 aspect ratio
            int imagePadding = DensityUtil.dp2px(context, 80.0f);
            double imageWidth = screenWidth - imagePadding;
            double imageHeight = (screenWidth - imagePadding) * 1280f / 720f;
            int contentHeight = (int) imageHeight;
            int paddingTop = DensityUtil.dp2px(context, 20.0f);

            if (helpContent != null) {
                paddingTop = DensityUtil.dp2px(context, 30.0f);
            }
            // Example: a 1080 px screen with 80 dp = 240 px gives a 840 px width and 840 * 1280 /
            // 720 = 1493 px of video. Adding the single-topic padding of 90 px gives a 1583 px
            // card, and the row is 20 dp (60 px) taller at 1643 px.
            int cardViewHeight = contentHeight + paddingTop;
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardViewHeight + DensityUtil.dp2px(context, 20.0f));
            itemView.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoViewContainer.getLayoutParams();
            lp.width = (int) imageWidth;
            lp.height = contentHeight;
            videoViewContainer.setLayoutParams(lp);

            RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            l2.width = (int) imageWidth;
            l2.height = cardViewHeight;

            cardView.setLayoutParams(l2);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull HandbookViewHolder holder, int position) {
        HandbookActivity.HelpBody helpBody;
        if (helpContent != null) {
            helpBody = helpContent.getHelpBody(position);
            holder.bodyText.setText(helpBody.getBodyStr());
        } else {
            // In list mode each row's text and image come from the topic's first step (index 0);
            // this local shadows the field.
            HandbookActivity.HelpContent helpContent = (HandbookActivity.HelpContent) contentList.get(position);
            helpBody = helpContent.getHelpBody(0);
            holder.listBodyText.setText(helpBody.getBodyStr());
            holder.titleText.setText(helpContent.getTitle());
        }

        // Only the playing row gets a tap listener, set further down, which pauses the video.
        holder.itemView.setOnClickListener(null);
        holder.imageView.setVisibility(View.VISIBLE);
        if (helpBody.isFailure()) {
            holder.failureView.setVisibility(View.VISIBLE);
        } else {
            holder.failureView.setVisibility(View.GONE);
        }

        Glide.with(context).load(helpBody.getImageUrl())
                .diskCacheStrategy(PlaceholderImages.DEFAULT)
                .transition(TransitionFactory.create())
                .placeholder(2131100275)
                .into(holder.imageView);

        holder.playButton.setVisibility(View.VISIBLE);

        if (helpBody.isFailure()) {
            // A failed step keeps its play button visible but gives it no action.
            holder.playButton.setOnClickListener(null);
        } else {
            holder.playButton.setOnClickListener((View v) -> startVideo(holder, position, v));
        }

        holder.coverView.setAlpha(1f);

        if (!helpBody.isFailure() && playingPosition == position) {
            holder.videoView.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
            bindVideo(holder, helpBody);
            // A rebind of a row that is already playing, such as after a download callback, keeps
            // the cover hidden instead of covering the running video.
            if (holder.videoView.isPlaying()) {
                holder.coverView.setAlpha(0f);
                holder.imageView.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(v -> pauseVideo(holder, v));
        } else {
            // A recycled holder may still be running another row's video, so it is paused before
            // being hidden.
            if (holder.videoView.isPlaying()) {
                holder.videoView.pause();
            }
            holder.videoView.setVisibility(View.GONE);
            holder.loadingView.setAlpha(0f);
        }
        if (!helpBody.isVideoFileExists()) {
            // The download is requested on every bind while the file is missing. The result flag
            // is not read, and the row is rebound either way.
            helpBody.downloadVideo((result)-> onVideoDownloaded(position, result));
        }
    }

    /**
     * A first tap on a row stops the other row and rebinds this one, so onBindViewHolder calls
     * bindVideo. A tap on the already selected row, after a pause or completion, resumes the
     * existing video directly.
     */
    private void startVideo(HandbookViewHolder holder, int position, View v) {
        holder.playButton.setVisibility(View.GONE);
        if (playingPosition != position) {
            // This must run before playingPosition changes, because stopPlaying reads the old
            // value to find the row to rebind.
            stopPlaying();
            playingPosition = position;
            notifyItemChanged(position);
        } else {
            holder.videoView.start();
            holder.coverView.setAlpha(0f);
        }
    }

    /**
     * Attached to the playing row's item view. The play button it shows resumes through the else
     * branch of startVideo.
     */
    private static void pauseVideo(HandbookViewHolder holder, View v) {
        VideoView videoView = holder.videoView;
        if (videoView.isPlaying()) {
            videoView.pause();
            holder.coverView.setAlpha(1f);
            holder.playButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindVideo(HandbookViewHolder viewHolder, HandbookActivity.HelpBody helpBody) {
        // If the same holder is already set up and playing, the path and listeners are left alone,
        // so a rebind during playback does not restart the video.
        if (!playing || currentHolder != viewHolder) {
            currentHolder = viewHolder;
            // A downloaded file is preferred over streaming from the URL.
            if (helpBody.isVideoFileExists()) {
                viewHolder.videoView.setVideoPath(helpBody.getVideoFilePath());
            } else {
                viewHolder.videoView.setVideoPath(helpBody.getVideoUrl());
            }
            viewHolder.videoView.setFocusable(true);
            viewHolder.loadingView.setAlpha(1.0f);
            viewHolder.loadingView.start();

            viewHolder.videoView.setOnCompletionListener(((mp) -> onVideoCompletion(viewHolder, mp)));

            viewHolder.videoView.setOnPreparedListener(((mp) -> onVideoPrepared(viewHolder, mp)));

            // Returning true marks the error as handled. VideoView then shows no error dialog and
            // does not call the completion listener, so the row is reset here.
            viewHolder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    viewHolder.loadingView.setAlpha(0.0f);
                    viewHolder.loadingView.stop();
                    viewHolder.coverView.setAlpha(1f);
                    viewHolder.failureView.setVisibility(View.VISIBLE);
                    viewHolder.playButton.setVisibility(View.VISIBLE);
                    playing = false;
                    playingPosition = -1;
                    return true;
                }
            });

        }
        playing = true;
    }

    /**
     * playingPosition is kept, so the next play tap on this row rewinds nothing further and simply
     * calls start.
     */
    private static void onVideoCompletion(HandbookViewHolder viewHolder, MediaPlayer mp) {
        viewHolder.videoView.seekTo(0);
        viewHolder.coverView.setAlpha(1f);
        viewHolder.playButton.setVisibility(View.VISIBLE);
    }

    private void onVideoPrepared(HandbookViewHolder viewHolder, MediaPlayer mp) {
        // The holder may have been recycled, or another row selected, while the video prepared; in
        // that case it is not started.
        if (viewHolder.getLayoutPosition() != playingPosition) {
            return;
        }
        mp.setLooping(false);
        viewHolder.videoView.start();
        viewHolder.loadingView.setAlpha(0.0f);
        viewHolder.loadingView.stop();
        viewHolder.coverView.setAlpha(0f);
        setHideAnimToView(viewHolder.imageView);
        viewHolder.imageView.setVisibility(View.INVISIBLE);
        viewHolder.playButton.setVisibility(View.INVISIBLE);
        // Cleared after the first start, so it does not fire again until bindVideo sets a new path
        // with a new listener.
        viewHolder.videoView.setOnPreparedListener(null);
    }

    private void setHideAnimToView(View imageView) {
        if (imageView != null) {
            Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_hide_anim);
            // Any running animation is cleared so the fade-out replaces it.
            imageView.clearAnimation();
            imageView.setAnimation(hideAnim);
        }
    }

    @NonNull
    @Override
    public HandbookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The field is replaced with the parent's context, which the holder constructor uses for
        // dp2px conversions.
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_handbook_item_view, parent, false);
        return new HandbookViewHolder(view);
    }

    private void onVideoDownloaded(int position, boolean result) {
        // The rebind is posted through the handler, so notifyItemChanged runs on the adapter's
        // thread whatever thread the download callback uses.
        handler.post(() -> notifyItemChangedAt(position));
    }

    private void notifyItemChangedAt(int position) {
        notifyItemChanged(position);
    }
}
