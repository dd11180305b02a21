/*
 * Provides a playback control bar whose layout shows the current time and total time as text and
 * holds a play button. Both constructors inflate the layout and cache the two time TextViews.
 * setNowTime also keeps the string, so getNowTime returns the last value set. Click listeners go
 * only to the play button.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentalix.onlinemusic.R;

public class VideoControlView extends FrameLayout {

    private String nowTime;
    private TextView nowTimeText;
    private TextView totalTimeText;

    public VideoControlView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.layout_video_control, this,true);

        nowTimeText = findViewById(R.id.view_control_now);
        totalTimeText = findViewById(R.id.view_control_total);
    }
    public String getNowTime(){
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
        nowTimeText.setText(nowTime);
    }

    /**
     * Does not call super, so this frame gets no listener itself; passing null clears the play
     * button's listener.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        findViewById(R.id.control_play).setOnClickListener(listener);
    }
    public void setTotalTime(String totalTime){
        totalTimeText.setText(totalTime);
    }

    public VideoControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
