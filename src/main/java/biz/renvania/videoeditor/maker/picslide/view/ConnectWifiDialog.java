/*
 * Shows a dialog with an image and two text buttons, passes button taps to a ConnWifiInterface,
 * and takes charge of the Bitmap it is given. The layout is built in onCreate. The bitmap is
 * recycled on dismiss only after setOnDismissListener has been called, because that call installs
 * the wrapping listener that frees it.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.SysConfig;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

public class ConnectWifiDialog extends Dialog {

    /**
     * Read at click time, so the listener may be set before or after the dialog is shown; while it
     * is null, taps do nothing.
     */
    private ConnWifiInterface connWifiInterface;
    private Bitmap icon;

    public ConnectWifiDialog(Context context, int themeResId, Bitmap icon) {
        super(context, themeResId);
        this.icon = icon;
    }

    private void initLayout() {
        setContentView(R.layout.dialog_free_watermark_pack);
        // With no icon the layout is still shown, but neither button gets a click handler and the
        // image stays as laid out.
        if(icon == null) return;
        findViewById(R.id.tv_conn_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connWifiInterface != null) {
                    connWifiInterface.onClickConnWifi();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connWifiInterface != null) {
                    connWifiInterface.onClickCancel();
                }
            }
        });
        // The application typeface is applied only when SysConfig.isChina is false; otherwise the
        // fonts from the layout stay.
        if(!SysConfig.isChina) {
            ((TextView) findViewById(R.id.tv_info)).setTypeface(PicSlideApplication.TextFont);
            ((TextView) findViewById(R.id.tv_conn_wifi)).setTypeface(PicSlideApplication.TextFont);
            ((TextView) findViewById(R.id.tv_cancel)).setTypeface(PicSlideApplication.TextFont);
        }
        ((ImageView)findViewById(R.id.iv_gift)).setImageBitmap(icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    public void setConnWifiListener(ConnWifiInterface listener) {
        this.connWifiInterface = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable final OnDismissListener listener) {
        // Passing null still installs this wrapper, so the bitmap is recycled on dismiss even when
        // the caller supplies no listener.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener != null) {
                    listener.onDismiss(dialog);
                }
                // The caller's listener runs first, so it can still use the bitmap before it is
                // recycled; after that the field is cleared and the recycled bitmap cannot be
                // drawn again.
                if(icon != null && !icon.isRecycled()) {
                    icon.recycle();
                }
                icon = null;
            }
        });
    }

    public interface ConnWifiInterface {

        void onClickCancel();

        void onClickConnWifi();
    }
}
