/*
 * A dialog that shows a horizontal progress bar out of 100 and a percent label, built in code in
 * onCreate. The back key and outside touches do not close it, so only code can dismiss it. Its
 * views exist only once onCreate has run on the first show, so before that setProgress does
 * nothing and getProgress returns 0. The label uses UITextFont.UIFont when one has been set.
 */
package com.fentalix.giphy.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentalix.giphy.utils.UITextFont;

/**
 * Shows the percent of a GIF download. It cannot be cancelled by the user; the downloader closes
 * it.
 */
public class DownloadDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView progressText;

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressText = new TextView(getContext());
        // With no font set, the label keeps the default typeface.
        if (UITextFont.UIFont != null) {
            progressText.setTypeface(UITextFont.UIFont);
        }
        progressText.setText("0%");
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(progressText);
        setContentView(root);
    }

    /**
     * 0 to 100.
     */
    public void setProgress(int progress) {
        // progressBar is null until onCreate has run.
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        // For example, 42 moves the bar to 42 and sets the label to "42%".
        progressText.setText(progress + "%");
    }

    public int getProgress() {
        // 0 before the dialog is first shown.
        return progressBar == null ? 0 : progressBar.getProgress();
    }
}
