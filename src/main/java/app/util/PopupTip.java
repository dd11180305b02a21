/*
 * Shows a one-line tip from a string resource in a PopupWindow placed above or below an anchor
 * view. An optional close icon and arrow can be shown, and the popup dismisses itself after a
 * delay. show uses a 3200 ms delay. showDelayed sets the text, toggles the icons, positions the
 * popup with computeLocation and schedules dismissSafely on the handler. A call while the popup is
 * showing does nothing.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.SysConfig;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import util.DensityUtil;

public class PopupTip {

    private PopupWindow popupWindow;
    private View contentView;
    private TextView textView;
    private View closeView;
    private View arrowView;
    private Handler handler = new Handler();

    public PopupTip(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.popup_window_tip_layout, null);
        textView = contentView.findViewById(R.id.tv_tip_text);
        textView.setTypeface(PicSlideApplication.TextFont);
        closeView = contentView.findViewById(R.id.iv_tip_close);
        arrowView = contentView.findViewById(R.id.v_arrow);

        // The initial width of 400 is replaced by WRAP_CONTENT a few lines later.
        popupWindow = new PopupWindow(contentView, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Centers the popup horizontally over the anchor. When that would cross the left or right
     * screen edge, x stays as computed and only the arrow's left margin changes.
     */
    private int[] computeLocation(View view, int y) {
        int[] locations = new int[2];
        int[] anchor = new int[2];
        int height = DensityUtil.getScreenHeight(view.getContext());
        int width = DensityUtil.getScreenWidth(view.getContext());
        contentView.measure(width, height);
        int cHeight = contentView.getMeasuredHeight();
        int cWidth = contentView.getMeasuredWidth();

        view.getLocationOnScreen(anchor);
        // An anchor at x=100 that is 80 wide, with content 400 wide, gives x = 100+40-200 = -60,
        // which takes the left-edge branch.
        int x = anchor[0] + view.getWidth() / 2 - cWidth / 2;


        int arrowWH = DensityUtil.dip2px(view.getContext(), 10);
        if (x < 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(arrowWH, arrowWH);
            lp.leftMargin = anchor[0] + view.getWidth() / 2 - arrowWH / 2;
            arrowView.setLayoutParams(lp);
        } else if (x + cWidth > width) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(arrowWH, arrowWH);
            // The margin is measured as if the popup's right edge met the screen edge. A 1080
            // screen, anchor center 1000, content 400 and arrow 30 give 400-80-15 = 305.
            lp.leftMargin = cWidth - (width - (anchor[0] + view.getWidth() / 2)) - arrowWH / 2;
            arrowView.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(arrowWH, arrowWH);
            lp.gravity = Gravity.CENTER;
            arrowView.setLayoutParams(lp);
        }

        locations[0] = x;
        // A negative y puts the popup |y| below the anchor's top. Otherwise its bottom sits y
        // above that top. An anchor top of 500 and a content height of 120 give 360 for y=20 and
        // 520 for y=-20.
        if (y < 0) {
            locations[1] = anchor[1] - y;
        } else {
            locations[1] = anchor[1] - cHeight - y;
        }

        // Notched screens move the popup a further 30 dp up.
        if (SysConfig.isNotchScreen)
        {
            locations[1] -= DensityUtil.dip2px(view.getContext(), 30);
        }

        return locations;

    }

    /**
     * Also guards against a null window, unlike dismissSafely.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void show(View view, boolean isShowClose, boolean isShowArrow, int resId, int y) {
        showDelayed(view, isShowClose, isShowArrow, resId, y, 3200);
    }

    public void showDelayed(View view, boolean isShowClose, boolean isShowArrow, int resId, int y, long delay) {
        if (!popupWindow.isShowing()) {
            if (isShowClose) {
                closeView.setVisibility(View.VISIBLE);
            } else {
                closeView.setVisibility(View.GONE);
            }

            if (isShowArrow) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
            textView.setText(resId);
            int[] locations = computeLocation(view, y);

            popupWindow.setAnimationStyle(R.style.popup_window_anim);
            popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, locations[0], locations[1]);
            // Pending dismissals are removed before a new one is scheduled, so only the latest
            // delay applies.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> dismissSafely(), delay);
        }
    }

    private void dismissSafely() {
        if (popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
