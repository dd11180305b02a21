/*
 * Wraps a full-screen PopupWindow that holds a list of OptionItem rows over a half-transparent
 * dark backdrop. The constructor builds everything once: it inflates the content, binds a
 * PopupListAdapter to one shared items list, and wires item clicks, the menu key and the cancel
 * button so each closes the window. Callers fill the rows with setItems or setData and register an
 * ItemSelectListener. They then call show with an anchor view and an index, which is stored and
 * passed back to the listener on selection.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fentalix.giphy.R;

import popup.PopupListAdapter;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

public class PopupListWindow {

    private Context context;

    private List items;
    private PopupWindow popupWindow;
    private ListView listView;
    private BaseAdapter adapter;
    private ItemSelectListener selectListener;
    private int selectedIndex;
    int[] location = new int[2];

    public PopupListWindow(Context context) {
        this.context = context;
        // This list instance goes to the adapter once, below. setItems refills it in place and
        // never replaces the reference.
        items = new ArrayList();

        View content = inflateContent(context);
        // Making the content focusable in touch mode lets it receive key events, so the menu-key
        // listener can fire.
        content.setFocusableInTouchMode(true);

        adapter = createAdapter(context, items);
        listView = findListView(content);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));

        content.setOnKeyListener((view, i, keyEvent) -> onKey(view, i, keyEvent));
        View cancelBtn = content.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(view -> onCancelClick(view));

        // Passing true makes the window focusable, so it can take key input while shown.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        // An alpha of 0x7f is 127 of 255, so the black is about half opaque and dims whatever lies
        // behind the list.
        ColorDrawable dw = new ColorDrawable(0x7f000000);
        popupWindow.setBackgroundDrawable(dw);
        // This must run after listView is assigned, because setBackgroundColor sets the list's
        // background.
        setBackgroundColor(Color.parseColor("#1a1b1f"));
    }

    /**
     * 子视图被点击的方法
     *
     * @param adapterView 子视图集合
     * @param view        被点击的子视图
     * @param i           被点击的子视图位置
     * @param l           用于在列表中标识所选择项的行 id（当选择不是基于行列表时会显示为 -1 ）
     */
    private void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The row is cast from the adapter, so every element passed to setItems must be an
        // OptionItem.
        OptionItem optionItem = (OptionItem) adapter.getItem(i);
        if (selectListener != null) {
            // The callback gets the index stored by show, not the clicked position i. The clicked
            // row reaches the listener as optionItem and view.
            selectListener.onItemSelected(view, optionItem, selectedIndex);
        }
        // The window closes on every row click, whether or not a listener is set.
        popupWindow.dismiss();
    }

    //按菜单键时关闭弹窗
    private boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the menu key, and only while showing, is consumed. Every other key returns false so
        // default handling, such as back, still applies.
        if (keyCode == KeyEvent.KEYCODE_MENU && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }

        return false;
    }

    private void onCancelClick(View view) {
        popupWindow.dismiss();
    }


    private BaseAdapter createAdapter(Context context, List items) {
        return new PopupListAdapter(context, items);
    }

    private View inflateContent(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popup_list_simple_layout, null);
    }

    //绑定视图
    protected ListView findListView(View view) {
        return (ListView) view.findViewById(R.id.popup_list);
    }

    /*************************************************************************
     * public//
     **************************************************************************/

    public void setItems(List items) {
        // A null argument keeps the current rows but still notifies the adapter.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    public void setData(List items) {
        setItems(items);
    }

    public void show(View view, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        view.getLocationOnScreen(location);
        int y = location[1];
        // The window is MATCH_PARENT both ways, so bottom gravity with zero offsets covers the
        // screen. The anchor view only supplies the window to attach to.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setBackgroundColor(int color) {
        // The 12dp radius is converted to pixels for the current screen density.
        float cornerRadius = DensityUtil.dp2px(context, 12);
        int colorID = Color.parseColor("#1a1b1f");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);

        // 设置圆角矩形的半径，这里只对左上角和右上角设置，左下和右下设置为0
        float[] corners = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
        // The radii come as x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // The first four values round only the top two corners, so a 12dp radius gives a sheet
        // flat at the bottom.
        gradientDrawable.setCornerRadii(corners);

        // 设置边框的宽度为5像素，颜色为#1a1b1f
        gradientDrawable.setStroke(5, colorID);

        // The drawable goes on the ListView only, so the window's dim backdrop stays around it.
        listView.setBackground(gradientDrawable);

    }


    public void setItemSelectListener(ItemSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * This is an alias of setItemSelectListener. The listener receives parsed selections, not raw
     * AdapterView clicks.
     */
    public void setOnItemClickListener(ItemSelectListener listener) {
        setItemSelectListener(listener);
    }


    public interface ItemSelectListener {
        void onItemSelected(View itemView, OptionItem item, int selectedIndex);
    }

}
