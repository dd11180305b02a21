/*
 * Shows the downloaded music entries as a RecyclerView list in which at most one row, the one at
 * playPos, is expanded with its play button, seek bar, times and delete and use buttons. Row
 * clicks switch which row is expanded and ask a DownloadAdapterListener to start or stop that
 * entry, while the delete, use, copy and play buttons only forward to it. Playback length and
 * position arrive from outside through setTotalTimeStr and setNowPlayTime, which store them for
 * later binds and also push them into every holder created so far. Seek bar drags are reported to
 * a DownloadSeekBarListener. The listener's isPlay result, the last expanded holder and a one-shot
 * delete flag decide which icon animation an expanded row shows.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.MusicPreviewPlayer;
import com.fentalix.onlinemusic.resources.OnlineMusicManager;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.view.PlayMusicControllerNewView;
import com.fentalix.onlinemusic.view.VoicePlayingIcon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.resource.MusicRes;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MusicPreviewPlayer.Display {
    private Context context;
    private List<MusicRes> musicResList;
    private PlayMusicControllerNewView.OnMusicPlayControllerListener controllerListener;
    /**
     * Shared playback length and position, treated as milliseconds by the formatter and applied to
     * every row on bind; nowTime is reset to 0 when a new row is chosen.
     */
    private long nowTime;
    private long totalTime;
    private String nowTimeStr;
    private String totalTimeStr;
    /**
     * Adapter position of the expanded row; -1 means no row is expanded.
     */
    private int playPos = -1;
    /**
     * Formats millisecond values as minutes and seconds; the GMT zone keeps the local offset out,
     * so 125000 becomes 02:05, and minutes roll over at 60, so 3605000 reads 00:05.
     */
    private SimpleDateFormat formatter;

    /**
     * Every holder ever created, in creation order; the shown code only adds to it, and the time
     * setters walk it so hidden and visible rows alike keep current values.
     */
    private List<MusicHolder> musicHolderList;

    /**
     * Holder last bound as the expanded row; it may since have been recycled for another position,
     * which setPauseImg checks but setPlayImg does not.
     */
    private MusicHolder seletedHolder;

    private DownloadAdapterListener listener;
    private DownloadSeekBarListener downloadSeekBarListener;
    /**
     * Set by a delete click and cleared by the next bind of the playPos row, which then draws that
     * row collapsed once.
     */
    private boolean isDeleteClick = false;

    public void setDownloadSeekBarListener(DownloadSeekBarListener downloadSeekBarListener) {
        this.downloadSeekBarListener = downloadSeekBarListener;
    }

    /**
     * Receives row actions; isPlay is also queried while binding the expanded row to choose
     * between the bar animation and the stopped icon.
     */
    public interface DownloadAdapterListener{

        void startPlayMusicRes(MusicRes musicRes);

        void stopPlayMusicRes(MusicRes musicRes);

        boolean isPlay();

        void delete(int position);

        void clickPlayButton(View v);

        void copy(int position);

        void use(MusicRes musicRes);
    }


    /**
     * Told when the user starts and stops dragging any row's seek bar, with the final progress in
     * the same units as setNowPlayTime.
     */
    public interface DownloadSeekBarListener{

        void startTracking();

        void stopTracking(int progress);

    }

    public void setListener(DownloadAdapterListener listener) {
        this.listener = listener;
    }

    public DownloadListAdapter(Context context, List<MusicRes> musicResList) {
        this.context = context;
        this.musicResList = musicResList;
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        musicHolderList=new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Used to pick the icon set: packages whose name contains MusicSysConfig.appPackageName
        // get one image, others get a foreground and a background image.
        String packageName = context.getApplicationContext().getPackageName();
        MusicHolder musicHolder = (MusicHolder) holder;
        final MusicRes musicRes = musicResList.get(position);
        final String musicTotalTimeMMSS = musicRes.getMusicTotalTimeMMSS();
        // A preformatted length wins; otherwise the numeric length goes through the mm:ss
        // formatter.
        if (musicTotalTimeMMSS != null){
            ((MusicHolder) holder).tv_time.setText(musicTotalTimeMMSS);
        }else {
            ((MusicHolder) holder).tv_time.setText(formatter.format(musicRes.getMusicTotalTime()));
        }

        String tempMusicName = musicRes.getMusicName();
        // Cuts the name at the first .mp3 wherever it occurs: song.mp3 shows as song, a.mp3.old as
        // a, and a name without it is shown whole.
        int lastRec = tempMusicName.indexOf(".mp3");
        String musicName = lastRec >= 0 ? tempMusicName.substring(0, lastRec) : tempMusicName;
        musicHolder.nameText.setText(musicName);

        musicHolder.nameText.setSelected(false);
        if (packageName.contains(MusicSysConfig.appPackageName)){
            musicHolder.iconImage.setImageResource(R.mipmap.music_online_list1);
        }else{
            musicHolder.iconImage.setImageResource(R.mipmap.ic_music_icon2);
            musicHolder.iconImage.setBackgroundResource(R.mipmap.ic_music_icon1);
        }

        // Expanded row: rotate the icon, show the controls and record this holder as seletedHolder
        // for the later play and pause image calls.
        if (playPos==position){
            Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.id_rotate);
            musicHolder.iconImage.clearAnimation();
            musicHolder.iconImage.startAnimation(operatingAnim);
            if (packageName.contains(MusicSysConfig.appPackageName)){
                musicHolder.iconImage.setImageResource(R.mipmap.music_online_list1);
            }else {
                musicHolder.iconImage.setImageResource(R.mipmap.ic_music_icon2);
            }
            musicHolder.nameText.setSelected(true);
            seletedHolder=musicHolder;
            musicHolder.img_mark.setVisibility(View.VISIBLE);
            musicHolder.second_info.setVisibility(View.VISIBLE);
            musicHolder.dividing_line.setVisibility(View.GONE);

            musicHolder.playButton.setVisibility(View.VISIBLE);
            musicHolder.del.setVisibility(View.VISIBLE);
            musicHolder.use.setVisibility(View.VISIBLE);
            if (listener != null){
                if (listener.isPlay()){
                    setPlayIconAnim(musicHolder);
                }else {
                    // Not playing: the rotation just started is cleared again and the static play
                    // image shown.
                    musicHolder.iconImage.clearAnimation();
                    setPlayIconAnimStop(musicHolder);
                }
            }

            // After a delete click the playing row is drawn collapsed this one time; playPos
            // itself is unchanged, so a later rebind of the same position expands it again unless
            // cancelPlay or a row click changed playPos first.
            if (isDeleteClick){
                musicHolder.nameText.setSelected(false);
                musicHolder.iconImage.clearAnimation();
                musicHolder.second_info.setVisibility(View.GONE);
                musicHolder.dividing_line.setVisibility(View.VISIBLE);
                musicHolder.img_mark.setVisibility(View.GONE);
                musicHolder.playButton.setVisibility(View.GONE);

                musicHolder.del.setVisibility(View.GONE);
                musicHolder.use.setVisibility(View.GONE);
                musicHolder.iconImage.clearAnimation();
                setPlayIconAnimStop(musicHolder);
                isDeleteClick=false;
            }

        }else{
            // Collapsed rows hide every control and stop both animations, since a recycled holder
            // may still carry them from an expanded row.
            musicHolder.nameText.setSelected(false);
            musicHolder.iconImage.clearAnimation();
            musicHolder.second_info.setVisibility(View.GONE);
            musicHolder.dividing_line.setVisibility(View.VISIBLE);
            musicHolder.img_mark.setVisibility(View.GONE);
            musicHolder.playButton.setVisibility(View.GONE);

            musicHolder.del.setVisibility(View.GONE);
            musicHolder.use.setVisibility(View.GONE);
            musicHolder.iconImage.clearAnimation();
            setPlayIconAnimStop(musicHolder);
        }



        // Every row gets the shared length and position, expanded or not; the left time reads 0:00
        // until the next setNowPlayTime call overwrites it in all holders.
        musicHolder.timeRightText.setText(totalTimeStr);
        musicHolder.timeLeftText.setText("0:00");

        // Both values are cast from long to int for the seek bar.
        musicHolder.playMusicControllerView.setMax((int) totalTime);
        musicHolder.playMusicControllerView.setProgress((int) nowTime);
        // Uses the position captured when this row was bound.
        musicHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // Clicking the expanded row stops its entry and collapses it.
                    if (playPos==position){
                        listener.stopPlayMusicRes(musicRes);
                        playPos = -1;
                        notifyItemChanged(position);
                    }else {
                        // The old row is notified before playPos changes, but rebinding runs
                        // later, so by then playPos points at the new row and the old one
                        // collapses. Example: row 2 expanded, tap row 5: rows 2 and 5 rebind with
                        // playPos 5, row 5 expanded with its seek bar at 0.
                        notifyItemChanged(playPos);
                        listener.startPlayMusicRes(musicRes);
                        nowTime=0;
                        playPos = position;
                        notifyItemChanged(position);
                    }
                 }
            }
        });



        musicHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // The flag is set after delete returns, so it takes effect on the next bind of
                    // the playPos row.
                    listener.delete(position);
                    isDeleteClick=true;
                }

            }
        });

        musicHolder.use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.use(musicRes);
                }
            }
        });
        musicHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.clickPlayButton(v);
                }
            }
        });

        musicHolder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.copy(position);
                }
            }
        });
    }


    /**
     * Replaces the list reference with the manager's current list and rebinds all rows; playPos is
     * left as is. addMusicResList has the same body.
     */
    public void deletMusicResList(){
        musicResList = OnlineMusicManager.getInstance().getResList();
        notifyDataSetChanged();
    }
    public void addMusicResList(){
        musicResList = OnlineMusicManager.getInstance().getResList();
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout attributes are not turned into layout
        // params here.
        View view = View.inflate(context, R.layout.item_download_music_list, null);
        MusicHolder musicHolder = new MusicHolder(view);
        // Registers the holder so the time setters can reach it even while it is off screen or
        // recycled.
        musicHolderList.add(musicHolder);
        return musicHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (musicResList != null){
            return musicResList.size();
        }else {
            return 0;
        }
    }

    /**
     * Inner class, so its seek bar callbacks read the adapter's downloadSeekBarListener at drag
     * time.
     */
    public class MusicHolder extends RecyclerView.ViewHolder{
        View itemLayout;
        ImageView iconImage;
        TextView nameText;
        View playButton;
        ImageView playImage;
        View playLayout;
        SeekBar playMusicControllerView;
        TextView timeLeftText;
        TextView timeRightText;
        TextView tv_name;
        private TextView tvMusicName;
        private TextView tv_time;
        private View img_mark;
        private VoicePlayingIcon voicePlayingIcon;
        private View dividing_line;
        private TextView use;
        private FrameLayout del;
        private final TextView copy;
        private View second_info;

        public MusicHolder(View itemView) {
            super(itemView);
            dividing_line = itemView.findViewById(R.id.view_line);
            voicePlayingIcon = itemView.findViewById(R.id.voice_play);//播放中的动画控件
            tv_time = itemView.findViewById(R.id.tv_time);
            img_mark = itemView.findViewById(R.id.img_mark);
            itemLayout = itemView.findViewById(R.id.item_layout);
            iconImage = itemView.findViewById(R.id.img_music_icon);
            nameText = itemView.findViewById(R.id.txt_music_name);
            nameText.setTypeface(MusicSysConfig.TextFont);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_name.setTypeface(MusicSysConfig.TextFont);
            tvMusicName = itemView.findViewById(R.id.tv_music_name_mark);
            tvMusicName.setTypeface(MusicSysConfig.TextFont);
            TextView tvUrl = itemView.findViewById(R.id.tv_url);
            tvUrl.setTypeface(MusicSysConfig.TextFont);
            playLayout = itemView.findViewById(R.id.view_play_music_controller_layout);
            playMusicControllerView = itemView.findViewById(R.id.view_play_music_controller);
            timeLeftText = itemView.findViewById(R.id.txt_play_left);
            timeLeftText.setTypeface(MusicSysConfig.TextFont);
            timeRightText = itemView.findViewById(R.id.txt_play_right);
            timeRightText.setTypeface(MusicSysConfig.TextFont);
            // Replaces the text font just set on the two time labels.
            if (MusicSysConfig.isVlogu) {
                timeLeftText.setTypeface(MusicSysConfig.TimeFont);
                timeRightText.setTypeface(MusicSysConfig.TimeFont);
            }
            playButton = itemView.findViewById(R.id.btn_music_play);
            playImage = itemView.findViewById(R.id.img_music_play);

            use = itemView.findViewById(R.id.music_use);
            use.setTypeface(MusicSysConfig.TextFont);
            copy = itemView.findViewById(R.id.use_music_copy);
            copy.setTypeface(MusicSysConfig.TextFont);
            del = itemView.findViewById(R.id.download_music_del);
            second_info = itemView.findViewById(R.id.second_info);

            // German gets smaller copy and use labels; setTextSize with a bare float uses scaled
            // pixels.
            String language = Locale.getDefault().getLanguage();
            if ("de".equals(language)){
                copy.setTextSize(10f);
                use.setTextSize(14f);
            }

            playMusicControllerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // No null check here: setDownloadSeekBarListener must be called before the
                    // user can drag a seek bar.
                    downloadSeekBarListener.startTracking();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    downloadSeekBarListener.stopTracking(seekBar.getProgress());
                }
            });
        }
    }
    public void setOnMusicPlayControllerListener(PlayMusicControllerNewView.OnMusicPlayControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * Stores the length for future binds and updates the maximum and right label of every created
     * holder now.
     */
    public void setTotalTimeStr(long totalTime) {
        this.totalTime = totalTime;
        totalTimeStr = formatter.format(totalTime);
        for (MusicHolder musicHolder:musicHolderList){
            musicHolder.playMusicControllerView.setMax((int) totalTime);
            musicHolder.timeRightText.setText(totalTimeStr);
        }
    }

    /**
     * Same pattern for the position: stored for binds, pushed into every holder's progress and
     * left label.
     */
    public void setNowPlayTime(long nowTime) {
        this.nowTime = nowTime;
        nowTimeStr = formatter.format(nowTime);
        for (MusicHolder musicHolder:musicHolderList){
            musicHolder.playMusicControllerView.setProgress((int) nowTime);
            musicHolder.timeLeftText.setText(nowTimeStr);
        }
    }

    /**
     * Starts the rotation and the bar animation on the last expanded row; does nothing if no row
     * has been expanded yet or that holder is no longer bound to the playing row.
     */
    public void setPauseImg() {
        if (seletedHolder!=null && playPos != -1 && seletedHolder.getAdapterPosition() == playPos){
            // Does not consult listener.isPlay; the rotation and bars start whenever the check
            // passes.
            Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.id_rotate);
            seletedHolder.iconImage.clearAnimation();
            seletedHolder.iconImage.startAnimation(operatingAnim);
            setPlayIconAnim(seletedHolder);
        }
    }

    // 设置播放条形动画
    private void setPlayIconAnim(MusicHolder musicHolder) {
        musicHolder.playImage.setVisibility(View.GONE);
        musicHolder.voicePlayingIcon.setVisibility(View.VISIBLE);
        musicHolder.voicePlayingIcon.start();
    }
    // 停止动画
    private void setPlayIconAnimStop(MusicHolder musicHolder) {
        musicHolder.playImage.setImageResource(R.mipmap.ic_music_icon4);
        musicHolder.playImage.setVisibility(View.VISIBLE);
        musicHolder.voicePlayingIcon.setVisibility(View.GONE);
        musicHolder.voicePlayingIcon.stop();
    }

    /**
     * Stops the rotation and bars on seletedHolder without checking which position it now shows
     * and without changing playPos.
     */
    public void setPlayImg() {
        if (seletedHolder!=null){
            seletedHolder.iconImage.clearAnimation();
            setPlayIconAnimStop(seletedHolder);
        }
    }
    /**
     * Clears playPos before notifying so the rebind sees -1 and collapses the row; the listener is
     * not told to stop.
     */
    public void cancelPlay(){
        int temp=playPos;
        playPos=-1;
        // Skips the notify when no row was expanded.
        if (temp != -1){
            notifyItemChanged(temp);
        }
    }
}
