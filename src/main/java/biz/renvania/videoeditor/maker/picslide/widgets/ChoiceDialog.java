/*
 * Shows a dialog with the dialog style that offers two choices, video and photo. The caller hands
 * one click listener to both choice frames.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.fentalix.giphy.R;

public class ChoiceDialog extends Dialog {

    private FrameLayout fl_video, fl_photo;
    public ChoiceDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Both frames are looked up in onCreate, so call this only after the dialog has been created,
     * for example after show. Before that the fields are still null. The same listener receives
     * clicks from either frame.
     */
    public void setClickListener(View.OnClickListener clickListener){
        fl_video.setOnClickListener(clickListener);
        fl_photo.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_draft_main_choice);
        fl_video = findViewById(R.id.fl_video);
        fl_photo = findViewById(R.id.fl_photo);
    }

}
