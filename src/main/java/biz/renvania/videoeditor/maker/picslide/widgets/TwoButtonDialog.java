/*
 * Dialog in the app's dialog style that inflates a two-button layout when created and lets callers
 * give both buttons one click listener.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalix.giphy.R;

public class TwoButtonDialog extends Dialog {

    private TextView firstButton;
    private TextView secondButton;

    public TwoButtonDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * The buttons exist only after onCreate, so call this once the dialog is created; the listener
     * tells them apart by view.
     */
    public void setButtonsClickListener(View.OnClickListener l) {
        firstButton.setOnClickListener(l);
        secondButton.setOnClickListener(l);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_button_dlg);

        firstButton = findViewById(R.id.dialog_delete);
        secondButton = findViewById(R.id.dialog_ok);

    }
}
