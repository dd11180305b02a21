/*
 * Builds and shows a custom-styled alert as soon as it is constructed, then lets callers wire its
 * two buttons and dismiss it. createDialog inflates its own layout, applies the application's
 * dialog fonts, optionally replaces the texts from string resources, and installs the layout in a
 * full-screen window with a transparent background. The view fields are filled by createDialog, so
 * the listener setters act on the views of the dialog built last.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import util.DensityUtil;

public class MessageDialog {
    private TextView contentView;
    private TextView titleView;
    private TextView positiveButton;
    private TextView negativeButton;
    private ConstraintLayout rootLayout;
    private Dialog dialog;

    public MessageDialog(Context context, @StringRes int... text) {
        // The dialog is already visible when the constructor returns, because createDialog calls
        // show.
        dialog = createDialog(context, text);
    }

    public Dialog createDialog(Context context, @StringRes int... text) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(2131558739, null);
        rootLayout = rootView.findViewById(2131362302);
        titleView = rootView.findViewById(androidx.media.R.id.title);
        contentView = rootView.findViewById(com.fentalix.giphy.R.id.content);
        positiveButton = rootView.findViewById(2131362120);
        negativeButton = rootView.findViewById(2131362069);
        titleView.setTypeface(PicSlideApplication.DialogTitleFont);
        contentView.setTypeface(PicSlideApplication.DialogContentFont);
        positiveButton.setTypeface(PicSlideApplication.DialogBtnFont);
        negativeButton.setTypeface(PicSlideApplication.DialogBtnFont);
        // With any ids given, the first three are read in order as content, positive button and
        // negative button, so fewer than three throws ArrayIndexOutOfBoundsException; with none,
        // the layout's own title and texts stay.
        if (text.length > 0) {
            titleView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rootLayout.getLayoutParams();
            params.height = (int) context.getResources().getDimension(2131165413);
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            params2.topMargin = (int) context.getResources().getDimension(2131165412);
            params2.leftMargin = (int) context.getResources().getDimension(2131165412);
            contentView.setTextSize(
                    DensityUtil.scaleTextSize(context, DensityUtil.dpToPx(context, 16)));
            contentView.setTextColor(Color.parseColor("#FAFAFA"));
            // Layout is requested on both views because their layout params were changed in place.
            contentView.requestLayout();
            rootLayout.requestLayout();
            contentView.setText(text[0]);
            positiveButton.setText(text[1]);
            negativeButton.setText(text[2]);
        }
        Dialog dialog = alert.create();
        Window window = dialog.getWindow();
        // Requested before the dialog is shown, since window features must be set before content
        // is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //显示 dialog并且隐藏顶部状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Set after show because AlertDialog installs its own content when it is first created
        // during show; an earlier call would be replaced.
        dialog.getWindow().setContentView(rootView);
        return dialog;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        if (negativeButton != null) {
            negativeButton.setOnClickListener(listener);
        }
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        if (positiveButton != null) {
            positiveButton.setOnClickListener(listener);
        }
    }
}
