/*
 * Prompt dialog that shows a caller-supplied message and routes taps on five views to one
 * listener. The listener is read once in onCreate, so setOnClickListener must be called before the
 * dialog is first shown; a later call does not reach the views, and without any call they get a
 * null listener.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import biz.renvania.videoeditor.maker.picslide.activity.SysConfig;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.mediafilemanage.R;

public class TextPromptDialog extends Dialog implements ClickListenerHolder {

    private String text;
    private View.OnClickListener clickListener;

    public TextPromptDialog(Context context, int theme, String text) {
        super(context, theme);
        this.text = text;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_prompt_dialog);

        // One shared listener covers all five views, so it has to tell them apart by view id.
        this.findViewById(R.id.okBtn).setOnClickListener(clickListener);
        this.findViewById(R.id.cancel).setOnClickListener(clickListener);
        this.findViewById(R.id.no_water).setOnClickListener(clickListener);
        this.findViewById(R.id.sure).setOnClickListener(clickListener);
        this.findViewById(R.id.muteBtn).setOnClickListener(clickListener);

        ((TextView) findViewById(R.id.top_text)).setTypeface(PicSlideApplication.TextFont);
        ((TextView) findViewById(R.id.okBtn)).setTypeface(PicSlideApplication.TextFont);
        ((TextView) findViewById(R.id.cancel)).setTypeface(PicSlideApplication.TextFont);
        ((TextView) findViewById(R.id.no_water_text)).setTypeface(PicSlideApplication.TextFont);
        ((TextView) findViewById(R.id.tv_mute)).setTypeface(PicSlideApplication.TextFont);
        ((TextView) findViewById(R.id.text)).setTypeface(PicSlideApplication.TextFont);
        ((TextView) findViewById(R.id.sure_text)).setTypeface(PicSlideApplication.TextFont);
        ((TextView) findViewById(2131363459)).setTypeface(PicSlideApplication.TextFont);
        ((TextView) findViewById(R.id.text)).setText(this.text);

        // When SysConfig.isChina is set, one image view gets a different drawable.
        if (SysConfig.isChina){
            ((ImageView) findViewById(2131362604)).setImageResource(2131689883);
        }


    }


    @Override

    public void setOnClickListener(View.OnClickListener l) {
        // Only stores the listener; it reaches the views at the next onCreate.
        clickListener = l;

    }
}
