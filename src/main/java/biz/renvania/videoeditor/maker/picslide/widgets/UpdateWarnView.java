/*
 * Inflates a notice panel, applies the app's shared font to its text views and to the update
 * button, and sends one click listener to both the whole panel and the update button.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.giphy.R;

/**
 * 新版提醒控件
 */
public class UpdateWarnView extends FrameLayout {


    public UpdateWarnView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131558841, this, true);

        setTextFace(R.id.tv_warn);
        setTextFace(R.id.tv_title);
        setTextFace(R.id.tv_features_title);
        setTextFace(R.id.tv_features);
        setTextFace(R.id.btn_update);
    }

    /**
     * Each id has to name a TextView, or a subclass such as Button, or the cast fails.
     */
    private void setTextFace(int id) {
        ((TextView) findViewById(id)).setTypeface(PicSlideApplication.TextFont);
    }

    /**
     * The same listener goes on the panel and on the button, so the caller gets one callback for a
     * tap on either.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.btn_update).setOnClickListener(l);
    }


}
