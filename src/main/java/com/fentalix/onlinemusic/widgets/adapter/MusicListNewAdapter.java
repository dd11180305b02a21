/*
 * Shows a list of MusicRes tracks in a RecyclerView. Tapping a row selects it and asks
 * MusicAdapterListener to start or stop playing it, and the selected row expands to show a seek
 * bar, times, a play button and a use button. For MusicType.NATIVE a search header sits at adapter
 * position 0, so each list index maps to the adapter position one higher. playPos holds the list
 * index of the selected track, and rows are redrawn through notifyItemChanged whenever it changes.
 * Progress pushed in through setNowPlayTime and setTotalTimeStr is kept in shared fields and
 * written into every holder created so far, while setPauseImg and setPlayImg switch the icons of
 * the last row bound as selected.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.MusicListFragment.MusicType;
import com.fentalix.onlinemusic.MusicPreviewPlayer;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.view.PlayMusicControllerNewView;
import com.fentalix.onlinemusic.view.VoicePlayingIcon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import util.DensityUtil;

public class MusicListNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MusicPreviewPlayer.Display {

    /**
     * Kept by reference, so later changes to the caller's list show up on the next bind or count.
     */
    private List<MusicRes> musicResList;
    private Context context;
    private MusicType musicType;
    /**
     * Formats millisecond values as minutes and seconds in GMT, so the device time zone adds no
     * offset: 125000 becomes "02:05". Hours are dropped, so 3725000 also shows "02:05".
     */
    private SimpleDateFormat formatter;

    /**
     * Every MusicHolder created by onCreateViewHolder is added here and never removed, so progress
     * updates reach each row, bound or not.
     */
    private List<MusicHolder> musicHolderList;
    private MusicAdapterListener listener;
    private MusicLocalSeekBarListener musicLocalSeekBarListener;
    private PlayMusicControllerNewView.OnMusicPlayControllerListener controllerListener;

    /**
     * Playback position and length in milliseconds, with their formatted text, shared by all rows
     * and reapplied on every bind.
     */
    private long nowTime;
    private long totalTime;
    private String nowTimeStr, totalTimeStr;

    /**
     * List index (not adapter position) of the selected track; -1 means no row is selected.
     */
    private int playPos = -1;
    /**
     * Last holder bound while showing playPos; a recycled holder may since show another row, which
     * setPauseImg checks before using it.
     */
    private MusicHolder seletedHolder;

    public MusicListNewAdapter(Context context, List<MusicRes> musicResList, MusicType musicType) {
        this.context = context;
        this.musicResList = musicResList;
        this.musicType = musicType;
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        musicHolderList = new ArrayList<>();
    }

    /**
     * Hides the static play image and runs the animated playing icon in its place.
     */
    private void setPlayIconAnim(MusicHolder musicHolder) {
        musicHolder.playImage.setVisibility(GONE);
        musicHolder.voicePlayingIcon.setVisibility(VISIBLE);
        musicHolder.voicePlayingIcon.start();
    }

    /**
     * Reverse of setPlayIconAnim: restores the static image and stops the animated icon.
     */
    private void setPlayIconAnimStop(MusicHolder musicHolder) {
        musicHolder.playImage.setImageResource(R.mipmap.ic_music_icon4);
        musicHolder.playImage.setVisibility(VISIBLE);
        musicHolder.voicePlayingIcon.setVisibility(GONE);
        musicHolder.voicePlayingIcon.stop();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is a track row; any other type gets the search header.
        if (viewType == 0) {
            // Inflated without a parent, so the row gets no layout params from the RecyclerView
            // here.
            View itemView = View.inflate(context, R.layout.item_download_music_list, null);
            MusicHolder musicHolder = new MusicHolder(itemView);
            musicHolderList.add(musicHolder);
            return musicHolder;
        } else {
            LayoutInflater inflate = LayoutInflater.from(context);
            View view = inflate.inflate(R.layout.layout_item_scan, null, true);
            // The header is also inflated without a parent, so full width and a height of 74 dp
            // are set explicitly.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 74)));
            return new HeadHolder(view);
        }
    }

    /**
     * Type 1 (header) is returned only for position 0 when the list is not ASSETS; every other
     * position is a track row.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (musicType == MusicType.ASSETS) {
            type = 0;
        } else {
            if (position == 0) {
                type = 1;
            } else {
                type = 0;
            }
        }
        return type;
    }

    /**
     * NATIVE lists count one extra row for the header; a null list shows nothing, even no header.
     */
    @Override
    public int getItemCount() {
        if (musicResList != null) {
            if (musicType == MusicType.NATIVE) {
                return musicResList.size() + 1;
            } else {
                return musicResList.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        String packageName = context.getApplicationContext().getPackageName();
        if (holder instanceof MusicHolder) {
            // Turns the adapter position into a list index: in a NATIVE list, adapter position 3
            // reads list item 2.
            int index = 0;
            if (musicType == MusicType.NATIVE) {
                index = position - 1;
            } else {
                index = position;
            }
            MusicHolder musicHolder = (MusicHolder) holder;
            final MusicRes musicRes = musicResList.get(index);
            // The icon depends on whether the app's package name contains
            // MusicSysConfig.appPackageName; otherwise a second image is also set as the
            // background.
            if (packageName.contains(MusicSysConfig.appPackageName)) {
                musicHolder.iconImage.setImageResource(R.mipmap.music_online_list1);
            } else {
                musicHolder.iconImage.setImageResource(R.mipmap.ic_music_icon2);
                musicHolder.iconImage.setBackgroundResource(R.mipmap.ic_music_icon1);
            }
            // These views are reset on every bind so that a recycled holder never keeps state from
            // the row it showed before.
            musicHolder.use_info.setVisibility(GONE);
            musicHolder.rl_copy.setVisibility(GONE);
            // Captured for the click listeners, which compare it against playPos when clicked, not
            // when bound.
            final int position2 = index;
            musicHolder.nameText.setSelected(false);
            // The track length is shown as mm:ss through the shared GMT formatter.
            musicHolder.tv_time.setText(formatter.format(Long.valueOf(musicRes.getMusicTotalTime())));
            musicHolder.nameText.setText(musicRes.getMusicName());

            musicHolder.del.setVisibility(GONE);

            // The selected row rotates its icon, shows the extra controls and the mark, and
            // becomes seletedHolder. Whether the playing animation runs depends on
            // listener.isPlay(), and with no listener the play image is left as it was.
            if (playPos == position2) {
                Animation rotate = AnimationUtils.loadAnimation(context, R.anim.id_rotate);
                musicHolder.iconImage.clearAnimation();
                musicHolder.iconImage.startAnimation(rotate);
                if (packageName.contains(MusicSysConfig.appPackageName)) {
                    musicHolder.iconImage.setImageResource(R.mipmap.music_online_list1);
                } else {
                    musicHolder.iconImage.setImageResource(R.mipmap.ic_music_icon2);
                }
                musicHolder.nameText.setSelected(true);

                seletedHolder = musicHolder;
                musicHolder.use.setVisibility(VISIBLE);
                musicHolder.second_info.setVisibility(VISIBLE);
                musicHolder.playButton.setVisibility(VISIBLE);
                if (listener != null) {
                    if (listener.isPlay()) {
                        setPlayIconAnim(musicHolder);
                    } else {
                        musicHolder.iconImage.clearAnimation();
                        setPlayIconAnimStop(musicHolder);
                    }
                }
                musicHolder.img_mark.setVisibility(VISIBLE);
            } else {
                musicHolder.iconImage.clearAnimation();
                musicHolder.use.setVisibility(GONE);
                musicHolder.second_info.setVisibility(GONE);
                musicHolder.playButton.setVisibility(GONE);
                musicHolder.iconImage.clearAnimation();
                setPlayIconAnimStop(musicHolder);
                musicHolder.img_mark.setVisibility(GONE);
            }

            // Each row gets the current shared progress, so a row bound after the last update
            // still shows the right times.
            musicHolder.timeRightText.setText(totalTimeStr);
            musicHolder.timeLeftText.setText(nowTimeStr);
            musicHolder.playMusicControllerView.setMax((int) totalTime);
            musicHolder.playMusicControllerView.setProgress((int) nowTime);

            // Tapping the selected row stops it and clears playPos. Tapping another row starts it,
            // redraws the old selection and then the new one. Example in a NATIVE list: playPos 2,
            // tap index 4 gives notifyItemChanged(3), then playPos 4 and notifyItemChanged(5).
            // Nothing happens while no listener is set.
            musicHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (playPos == position2) {
                            listener.stopPlayMusicRes(musicRes);
                            playPos = -1;
                            if (musicType == MusicType.NATIVE) {
                                notifyItemChanged(position2 + 1);
                            } else {
                                notifyItemChanged(position2);
                            }
                        } else {
                            listener.startPlayMusicRes(musicRes);
                            if (playPos != -1) {
                                if (musicType == MusicType.NATIVE) {
                                    notifyItemChanged(playPos + 1);
                                } else {
                                    notifyItemChanged(playPos);
                                }
                            }
                            playPos = position2;
                            if (musicType == MusicType.NATIVE) {
                                notifyItemChanged(position2 + 1);
                            } else {
                                notifyItemChanged(position2);
                            }
                        }
                    }
                }
            });
            musicHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.clickPlayButton(view);
                    }
                }
            });
            // Hands the bound track to listener.use.
            musicHolder.use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.use(musicRes);
                }
            });

        } else if (holder instanceof HeadHolder) {

            // The header row's only action is to ask the listener to open a music search.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSearchMusic();
                    }
                }
            });

        }
    }

    public void setListener(MusicAdapterListener listener) {
        this.listener = listener;
    }

    public void setMusicLocalSeekBarListener(MusicLocalSeekBarListener musicLocalSeekBarListener) {
        this.musicLocalSeekBarListener = musicLocalSeekBarListener;
    }

    /**
     * Shows the rotating icon and the playing animation on the selected row. Does nothing if no
     * row has been bound as selected or the remembered row no longer shows playPos.
     */
    public void setPauseImg() {
        if (seletedHolder == null || playPos == -1
                || seletedHolder.getAdapterPosition() != (musicType == MusicType.NATIVE ? playPos + 1 : playPos)) return;
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.id_rotate);
        seletedHolder.iconImage.clearAnimation();
        seletedHolder.iconImage.startAnimation(rotate);
        setPlayIconAnim(seletedHolder);
    }

    /**
     * Unlike setPauseImg, this acts on the remembered holder without checking which row it shows
     * now.
     */
    public void setPlayImg() {
        if (seletedHolder == null) return;
        seletedHolder.iconImage.clearAnimation();
        setPlayIconAnimStop(seletedHolder);
    }

    /**
     * Only the row for the new index is redrawn; a row selected earlier keeps its selected look
     * until it is rebound.
     */
    public void setPlayPos(int playPos) {
        this.playPos = playPos;
        if (musicType == MusicType.NATIVE) {
            notifyItemChanged(playPos + 1);
        } else {
            notifyItemChanged(playPos);
        }
    }

    /**
     * The stored field and the text keep the raw value, but the seek bar receives at least 999: an
     * input of 400 shows "00:00" with progress 999. Rebinding later uses the stored, unclamped
     * value.
     */
    public void setNowPlayTime(long nowTime) {
        this.nowTime = nowTime;
        nowTimeStr = formatter.format(nowTime);
        if (nowTime < 1000) nowTime = 999;
        for (MusicHolder musicHolder : musicHolderList) {
            musicHolder.playMusicControllerView.setProgress((int) nowTime);
            musicHolder.timeLeftText.setText(nowTimeStr);
        }
    }

    /**
     * The seek bar maximum is the total length in milliseconds, cast to int, so progress and max
     * share one unit.
     */
    public void setTotalTimeStr(long totalTime) {
        this.totalTime = totalTime;
        totalTimeStr = formatter.format(totalTime);
        for (MusicHolder musicHolder : musicHolderList) {
            musicHolder.playMusicControllerView.setMax((int) totalTime);
            musicHolder.timeRightText.setText(totalTimeStr);
        }
    }

    public void setOnMusicPlayControllerListener(PlayMusicControllerNewView.OnMusicPlayControllerListener listener) {
        this.controllerListener = listener;
    }

    /**
     * playPos is cleared before the old row is redrawn, so that rebind draws the row unselected.
     * If nothing was selected, no row is redrawn.
     */
    public void cancelPlay() {
        int oldPlayPos = playPos;
        playPos = -1;
        if (oldPlayPos != -1) {
            if (musicType == MusicType.NATIVE) {
                notifyItemChanged(oldPlayPos + 1);
            } else {
                notifyItemChanged(oldPlayPos);
            }
        }
    }

    /**
     * Plain holder for the search header; its click is set in onBindViewHolder.
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one track row. Its seek bar reports drags to the adapter's
     * MusicLocalSeekBarListener, read when the drag happens, so that listener may be set after
     * holders exist.
     */
    public class MusicHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView iconImage;
        TextView nameText;
        private TextView tv_time;

        View playLayout;
        SeekBar playMusicControllerView;
        TextView timeLeftText;
        TextView timeRightText;
        View playButton;
        ImageView playImage;

        private VoicePlayingIcon voicePlayingIcon;

        private View img_mark;
        private View second_info;

        private View dividing_line;

        private TextView use;
        private FrameLayout del;
        private TextView use_info;
        private RelativeLayout rl_copy;

        public MusicHolder(View itemView) {
            super(itemView);
            dividing_line = itemView.findViewById(R.id.view_line);
            voicePlayingIcon = (VoicePlayingIcon) itemView.findViewById(R.id.voice_play);
            // Both the dividing line and the copy button are hidden once per holder, since no bind
            // step shows them again.
            itemView.findViewById(R.id.dividing_line).setVisibility(GONE);

            img_mark = itemView.findViewById(R.id.img_mark);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            use_info = (TextView) itemView.findViewById(R.id.use_info);
            rl_copy = (RelativeLayout) itemView.findViewById(R.id.rl_copy);
            // The copy-credit button belongs to the Downloaded list's rows only.
            itemView.findViewById(R.id.use_music_copy).setVisibility(GONE);

            itemLayout = itemView.findViewById(R.id.item_layout);
            iconImage = (ImageView) itemView.findViewById(R.id.img_music_icon);
            nameText = (TextView) itemView.findViewById(R.id.txt_music_name);
            playLayout = itemView.findViewById(R.id.view_play_music_controller_layout);
            playMusicControllerView = (SeekBar) itemView.findViewById(R.id.view_play_music_controller);
            timeLeftText = (TextView) itemView.findViewById(R.id.txt_play_left);
            timeRightText = (TextView) itemView.findViewById(R.id.txt_play_right);
            playButton = itemView.findViewById(R.id.btn_music_play);
            playImage = (ImageView) itemView.findViewById(R.id.img_music_play);
            use = (TextView) itemView.findViewById(R.id.music_use);
            del = (FrameLayout) itemView.findViewById(R.id.download_music_del);

            nameText.setTypeface(MusicSysConfig.TextFont);
            timeLeftText.setTypeface(MusicSysConfig.TextFont);
            timeRightText.setTypeface(MusicSysConfig.TextFont);

            second_info = itemView.findViewById(R.id.second_info);

            // For German, the use button's text is set to 14 sp.
            String language = Locale.getDefault().getLanguage();
            if ("de".equals(language)) {
                use.setTextSize(14f);
            }

            // Only the start and end of a drag are forwarded; the final progress goes to
            // stopTracking, in the same milliseconds that setNowPlayTime and setTotalTimeStr feed
            // in.
            playMusicControllerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (musicLocalSeekBarListener != null) {
                        musicLocalSeekBarListener.startTracking();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (musicLocalSeekBarListener != null) {
                        musicLocalSeekBarListener.stopTracking(seekBar.getProgress());
                    }
                }
            });

            // The expanded area under a selected row is fixed at 60 dp high and full width.
            int sd = 60;

            int dp2px = DensityUtil.dp2px(context, sd);

            second_info.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px));

        }
    }

    /**
     * Callbacks the adapter uses for playback and row actions; isPlay is read when the selected
     * row is bound to choose its icon.
     */
    public interface MusicAdapterListener {
        boolean isPlay();

        void startPlayMusicRes(MusicRes musicRes);

        void stopPlayMusicRes(MusicRes musicRes);

        void use(MusicRes musicRes);

        void clickPlayButton(View v);

        void onSearchMusic();

    }

    /**
     * Receives the start of a seek-bar drag and the final progress when it ends.
     */
    public interface MusicLocalSeekBarListener {
        void startTracking();

        void stopTracking(int progress);
    }
}
