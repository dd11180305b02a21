package com.fentalix.giphy.widgets;

import android.app.AlertDialog;
import android.content.Context;

import com.fentalix.giphy.R;

/**
 * Tells the user that the chosen GIF has no file to download.
 */
public class LinkDialog {

    private final AlertDialog dialog;

    public LinkDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.giphy_link_failed)
                .setPositiveButton(android.R.string.ok, (d, which) -> d.dismiss())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
