package feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import biz.renvania.videoeditor.maker.picslide.R;

/**
 * The feedback dialog and the store's rating page.
 */
public class AppFeedbackUtil {

    /** 1: the dialog was not asked for (e.g. after an export), so a tap outside closes it. */
    private static int mode;

    public static void setMode(int mode) {
        AppFeedbackUtil.mode = mode;
    }

    public static void showFeedback(Activity activity, FeedbackCallback callback) {
        showFeedback(activity, FeedbackType.Kind.Suggest, mode == 1, callback);
    }

    /**
     * Shows a dialog with a text field; Send closes it and hands the text to the callback.
     */
    public static void showFeedback(Activity activity, FeedbackType.Kind kind, boolean cancelOnTouchOutside,
                                    FeedbackCallback callback) {
        EditText input = new EditText(activity);
        input.setHint(R.string.feedback_hint);
        input.setMinLines(3);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.feedback_title)
                .setView(input)
                .setNegativeButton(R.string.alert_dialog_cancel, null)
                .setPositiveButton(R.string.feedback_send,
                        (d, which) -> callback.startFeedback(input.getText().toString()))
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    /** Opens the app's page in the store app, or in the browser when no store app is there. */
    public static void rateApp(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
