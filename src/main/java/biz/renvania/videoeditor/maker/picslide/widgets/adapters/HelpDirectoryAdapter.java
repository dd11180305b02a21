/*
 * Lists help topics as two row types, section dividers and clickable headers, chosen by whether a
 * HelpContent has a divide label. Tapping a header puts its HelpContent in the static field
 * HandbookActivity.inHelpContent and then starts HandbookActivity. The Intent carries no extras,
 * so the topic is passed only through that field. Both row types share one title view id and an
 * application-wide typeface.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.activity.HandbookActivity;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.onlinemusic.R;

import java.util.List;

import util.DensityUtil;

public class HelpDirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List contents;

    public HelpDirectoryAdapter(Activity activity, List contents) {
        this.activity = activity;
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header and type 1 a divider; onCreateViewHolder maps these same values to
        // layouts.
        int type = 0;
        if (((HandbookActivity.HelpContent) contents.get(position)).getDivide() == null) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.titleView.setText(((HandbookActivity.HelpContent) contents.get(position)).getHead());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, so it is checked against the current
                    // list size before being used.
                    if (position < contents.size()) {
                        // The static field must be set before the activity starts, because the
                        // Intent carries no topic.
                        HandbookActivity.inHelpContent = ((HandbookActivity.HelpContent) contents.get(position));
                        Intent intent = new Intent(activity, HandbookActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof DivideViewHolder) {
            DivideViewHolder divideViewHolder = (DivideViewHolder) holder;
            divideViewHolder.divideView.setText(((HandbookActivity.HelpContent) contents.get(position)).getDivide());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Inflated with no parent, so the root's layout attributes are dropped; the divider
            // holder sets its own size to make up for this.
            View view = View.inflate(parent.getContext(), R.layout.view_help_center_header_item, null);
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
            return headerViewHolder;
        } else {
            View view = View.inflate(parent.getContext(), R.layout.view_help_center_divide_item, null);
            DivideViewHolder divideViewHolder = new DivideViewHolder(view);
            return divideViewHolder;
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both row layouts expose their text under the same id.
            titleView = itemView.findViewById(R.id.title_txt);
            titleView.setTypeface(PicSlideApplication.TextFont);
        }
    }

    private static class DivideViewHolder extends RecyclerView.ViewHolder {
        TextView divideView;

        public DivideViewHolder(@NonNull View itemView) {
            super(itemView);
            divideView = itemView.findViewById(R.id.title_txt);
            divideView.setTypeface(PicSlideApplication.TextFont);
            // Divider rows are full width and a fixed 36 dp tall.
            ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(itemView.getContext(), 36.0f));
            itemView.setLayoutParams(layoutParams);
        }
    }
}
