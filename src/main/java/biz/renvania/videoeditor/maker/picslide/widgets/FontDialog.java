/*
 * Shows a dialog with its own style and inflated layout, and gives two text views and the back
 * button the shared PicSlideApplication.TextFont typeface. Clicking the back button dismisses the
 * dialog.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.giphy.R;

public class FontDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept from the constructor but never read again in this class.
     */
    private Context context;

    public FontDialog(Context context) {

        super(context, R.style.dialog);
        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(2131558506, null));
        // This must run after setContentView, because findViewById on a dialog only finds views in
        // the content that has already been set.
        applyFont(2131362300, 2131362301);
        ((TextView) findViewById(R.id.btnBack)).setTypeface(PicSlideApplication.TextFont);
        findViewById(R.id.btnBack).setOnClickListener(this);

    }

    /**
     * Each id must name a TextView in the content view; an id that matches nothing gives a null
     * view and the cast call then fails.
     */
    public void applyFont(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ((TextView) findViewById(ids[i])).setTypeface(PicSlideApplication.TextFont);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
