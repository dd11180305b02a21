/*
 * Dialog in the app's dialog style that inflates a confirm/cancel layout when created and lets
 * callers give both buttons one click listener.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalix.giphy.R;

public class ConfirmCancelDialog extends Dialog {

    private TextView confirmButton;
    private TextView cancelButton;

    public ConfirmCancelDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Both buttons are looked up in onCreate, so call this only after the dialog has been created;
     * the shared listener must tell them apart by view.
     */
    public void setButtonsClickListener(View.OnClickListener l) {
        confirmButton.setOnClickListener(l);
        cancelButton.setOnClickListener(l);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_cancel_dlg);

        confirmButton = (TextView) findViewById(R.id.dialog_ok);
        cancelButton = (TextView) findViewById(R.id.dialog_cancel);

    }
}
