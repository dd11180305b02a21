/*
 * Dialog in the app's dialog style that inflates a two-frame layout when created and lets callers
 * give both frames one click listener.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.fentalix.giphy.R;

public class TwoFrameDialog extends Dialog {

    private FrameLayout leftFrame;
    private FrameLayout rightFrame;

    public TwoFrameDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * @param l the button click listener
     */
    public void setButtonsClickListener(View.OnClickListener l) {
        // The frames are found in onCreate, so this must follow creation; the single listener
        // handles both and must check which view it receives.
        leftFrame.setOnClickListener(l);
        rightFrame.setOnClickListener(l);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_frame_dlg);

        leftFrame = (FrameLayout) findViewById(R.id.save_cancel_image);
        rightFrame = (FrameLayout) findViewById(R.id.save_ok_image);

    }
}
