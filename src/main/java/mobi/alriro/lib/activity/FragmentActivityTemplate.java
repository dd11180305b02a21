package mobi.alriro.lib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import biz.renvania.videoeditor.maker.picslide.R;

/**
 * Base of the app's full screens. The content is laid out under a transparent status bar, and
 * each screen pads its own title bar in setTitleLocation once its views exist.
 */
public class FragmentActivityTemplate extends AppCompatActivity {

    /** This activity, set before the subclass's onCreate body runs. */
    protected Activity activity;

    private ProgressDialog processDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Runs after onCreate and onStart, when the content view and the fragments' views exist.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitleLocation();
    }

    /**
     * Hook for placing the title bar below the status bar; subclasses call super.
     */
    protected void setTitleLocation() {
    }

    /**
     * Shows the modal "processing" dialog. Does nothing while it is showing or once the activity
     * is finishing or destroyed.
     */
    public void showProcessDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            processDialog.setMessage(getString(R.string.dlg_processing));
            processDialog.setCancelable(false);
        }
        if (!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    /**
     * Closes the processing dialog if it is showing; safe to call at any time.
     */
    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        super.onDestroy();
    }
}
