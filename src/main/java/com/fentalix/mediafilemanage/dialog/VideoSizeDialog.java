/*
 * Dialog that lets the user pick one of five video size options and exposes the choice as a string
 * through getSelect. On creation it inflates the layout, gathers the option rows, their labels,
 * their icons and the selected and unselected icon resources into index-aligned lists, and routes
 * every row tap to onClick. onClick stores the value for the tapped row and restyles all rows so
 * only that one looks selected. Callers attach a confirm handler with setOnConfirmClikListener
 * after the dialog has been created, then read getSelect.
 */
package com.fentalix.mediafilemanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

public class VideoSizeDialog extends Dialog implements View.OnClickListener {

    /**
     * "0" stands for the first (original size) option; the other options store a ratio produced by
     * String.valueOf(float).
     */
    private String select = "0";
    private Button btnConfrim, btnCancel;
    private Context context;
    private List<TextView> tvList;
    private List<ImageView> imgList;
    private List<LinearLayout> btnList;
    /**
     * Icon resource ids indexed like btnList: selectRes for the chosen row, uncheckedRes for every
     * other row.
     */
    private List<Integer> selectRes, uncheckedRes;
    private boolean isOneUnavailable;

    public VideoSizeDialog(Context context, int themeResId, boolean isOneUnavailable) {
        super(context, themeResId);
        this.context = context;
        this.isOneUnavailable = isOneUnavailable;
        tvList = new ArrayList<>();
        imgList = new ArrayList<>();
        btnList = new ArrayList<>();
    }

    private void initLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_size, null);
        // 20dp horizontal padding on the inflated view; the content width is fixed at 350dp by the
        // layout params below.
        view.setPadding(DensityUtil.dp2px(context, 20.0f), 0, DensityUtil.dp2px(context, 20.0f), 0);
        addContentView(view, new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 350.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) findViewById(R.id.tv_dialog_video_size)).setTypeface(MediaFileConfig.TextFont);
        ((Button) findViewById(R.id.btn_video_size_confirm)).setTypeface(MediaFileConfig.TextFont);
        ((Button) findViewById(R.id.btn_video_size_cancel)).setTypeface(MediaFileConfig.TextFont);


        // These five lists must keep the same order, because onClick uses one index for the row,
        // its label, its icon and both icon resources.
        tvList.add(((TextView) findViewById(R.id.tv_video_size_original_size)));
        tvList.add(((TextView) findViewById(R.id.tv_video_size_1b1)));
        tvList.add(((TextView) findViewById(R.id.tv_video_size_4b5)));
        tvList.add(((TextView) findViewById(R.id.tv_video_size_16b9)));
        tvList.add(((TextView) findViewById(R.id.tv_video_size_9b16)));
        for (int i = 0; i < tvList.size(); i++) {
            tvList.get(i).setTypeface(MediaFileConfig.ThemeFont);
        }

        imgList.add(((ImageView) findViewById(R.id.img_video_size_original_size)));
        imgList.add(((ImageView) findViewById(R.id.img_video_size_1b1)));
        imgList.add(((ImageView) findViewById(R.id.img_video_size_4b5)));
        imgList.add(((ImageView) findViewById(R.id.img_video_size_16b9)));
        imgList.add(((ImageView) findViewById(R.id.img_video_size_9b16)));

        btnList.add(((LinearLayout) findViewById(R.id.btn_video_size_original_size)));
        btnList.add(((LinearLayout) findViewById(R.id.btn_video_size_1b1)));
        btnList.add(((LinearLayout) findViewById(R.id.btn_video_size_4b5)));
        btnList.add(((LinearLayout) findViewById(R.id.btn_video_size_16b9)));
        btnList.add(((LinearLayout) findViewById(R.id.btn_video_size_9b16)));

        selectRes = new ArrayList<>();
        selectRes.add(R.mipmap.img_size_original);
        selectRes.add(R.mipmap.img_size_ins_select);
        selectRes.add(R.mipmap.img_size_insl);
        selectRes.add(R.mipmap.img_size_youtobe);
        selectRes.add(R.mipmap.img_size_douyin);

        uncheckedRes = new ArrayList<>();
        uncheckedRes.add(R.mipmap.img_size_original_not);
        uncheckedRes.add(R.mipmap.img_size_ins);
        uncheckedRes.add(R.mipmap.img_size_insl_not);
        uncheckedRes.add(R.mipmap.img_size_youtobe_not);
        uncheckedRes.add(R.mipmap.img_size_douyin_not);

        btnCancel = (Button) findViewById(R.id.btn_video_size_cancel);
        btnConfrim = (Button) findViewById(R.id.btn_video_size_confirm);
        // Cancel only dismisses, so select keeps whatever value it last had.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        for (int i = 0; i < btnList.size(); i++) {
            btnList.get(i).setOnClickListener(this);
        }

        if (!isOneUnavailable) {
            select = "0";
        }

        // Simulates a tap on the first row, so the dialog opens with original size stored and
        // styled as selected.
        onClick(btnList.get(0));

    }

    /**
     * Returns "0" for original size, or a decimal string such as "0.8" for the other rows.
     */
    public String getSelect() {
        return select;
    }

    @Override
    public void onClick(View v) {

        // A view that matches no entry in btnList leaves select unchanged and styles every row as
        // unchecked.
        for (int i = 0; i < btnList.size(); i++) {
            if (v == btnList.get(i)) {
                if (i == 0) {
                    select = "0";
                } else if (i == 1) {
                    select = String.valueOf(1f);
                } else if (i == 2) {
                    select = String.valueOf(0.8f);
                } else if (i == 3) {
                    // String.valueOf(1.7777778f) yields "1.7777778", which is 16 divided by 9;
                    // index 4 yields "0.5625", which is 9 divided by 16.
                    select = String.valueOf(1.7777778f);
                } else if (i == 4) {
                    select = String.valueOf(0.5625f);
                }
                tvList.get(i).setTextColor(0xFF4A90E2);
                imgList.get(i).setImageResource(selectRes.get(i));
            } else {
                tvList.get(i).setTextColor(0xFF999999);
                imgList.get(i).setImageResource(uncheckedRes.get(i));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog.onCreate runs on the first show() or create(), so the views and lists exist only
        // from then on.
        initLayout();
    }

    /**
     * btnConfrim is assigned only in initLayout, so this must be called after the dialog has been
     * created, or btnConfrim is still null.
     */
    public void setOnConfirmClikListener(View.OnClickListener listener) {
        btnConfrim.setOnClickListener(listener);
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // The wrapper forwards only a non-null listener; passing null installs a wrapper that does
        // nothing.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss(dialogInterface);
                }
            }
        });
    }
}
