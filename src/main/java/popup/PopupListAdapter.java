/*
 * Serves rows by position from the list handed in; getView reuses a recycled row when one is given
 * and fills it again from the item at that position.
 */
package popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.widgets.OptionItem;

import java.util.List;

/**
 * Rows of a PopupListWindow, an icon and a label per OptionItem. The list is read live, so the
 * owner changes it and calls notifyDataSetChanged.
 */
public class PopupListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Every element must be an OptionItem, since getView casts it; the list is the caller's own
     * and is not copied.
     */
    private final List items;

    public PopupListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflated only when no recycled row is given; passing parent with false takes its layout
        // params without attaching the row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.popup_list_item, parent, false);
        }
        // Both icon and text are set on every call, so a reused row shows nothing left over from
        // its former item.
        OptionItem item = (OptionItem) items.get(position);
        ((ImageView) view.findViewById(R.id.popup_item_icon)).setImageResource(item.getIconRes());
        ((TextView) view.findViewById(R.id.popup_item_text)).setText(item.getText());
        return view;
    }
}
