/*
 * Shows saved project drafts as a list of cards and forwards the user's actions on them to a
 * DraftActionListener. onBindViewHolder sets the title and the edit/select controls at once. It
 * then loads the draft's memento on PicSlideApplication.executor and posts the duration, cover and
 * click handlers back through the handler. Each holder's boundDraft is compared on the way back,
 * so results that arrive after the row was rebound are dropped. Selection lives in selectedDrafts
 * and is driven by editMode and allSelected, and the "more" button opens a copy/rename/delete
 * popup.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;
import biz.renvania.videoeditor.maker.picslide.widgets.OptionItem;
import biz.renvania.videoeditor.maker.picslide.widgets.PopupListWindow;

import com.fentalix.mediafilemanage.utils.VideoIconPool;

import app.util.BitmapLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import util.DensityUtil;

public class HomeDraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for the rows. refresh replaces it with the caller's list, so insertDraft and
     * the remove methods change that same list.
     */
    private List<ProjectDraftX> drafts = new ArrayList<>();

    /**
     * With allSelected, every bind refills this list with all drafts; otherwise it keeps the
     * individual picks.
     */
    private List<ProjectDraftX> selectedDrafts = new ArrayList<>();

    /**
     * When true, rows show the select toggle instead of the "more" button.
     */
    private boolean editMode;

    /**
     * Select-all flag. onBindViewHolder reads it to rebuild selectedDrafts, and onSelectClick
     * clears it once any draft is deselected.
     */
    private boolean allSelected;

    /**
     * Created in the constructor, so it posts onto the looper of the thread that built the
     * adapter; postBindItem uses it to return to that thread.
     */
    private android.os.Handler handler;

    private VideoIconPool videoIconPool;

    private BitmapLoader imageLoader;

    /**
     * The two time formats use GMT so a duration in milliseconds prints as elapsed time, not as a
     * clock time shifted by the device zone.
     */
    private SimpleDateFormat shortTimeFormat;
    private SimpleDateFormat longTimeFormat;
    private SimpleDateFormat dateFormat;
    private Context context;


    /**
     * Rebuilt on every "more" click and kept so dismissPopupMenu can close the one currently
     * shown.
     */
    private PopupListWindow popupMenu;

    public interface DraftActionListener {

        void onClickDraftDel(HomeDraftAdapter adapter, ProjectDraftX draftX, int position);

        void onClickDraftEdit(ProjectDraftX draftX);

        void onClickDraftCopy(HomeDraftAdapter adapter, ProjectDraftX draftX);

        void onClickReName(ProjectDraftX draftX);

        void onClickDamageDraft(HomeDraftAdapter adapter, ProjectDraftX draftX);

        void updateSelectStatus(boolean entireChecked);

        void updateDeleteBtnStatus(boolean isEnable);
    }

    private DraftActionListener draftListener;

    /**
     * Must run on a thread with a looper, because the Handler is bound to the current thread.
     */
    public HomeDraftAdapter(Context context) {
        this.context = context;
        handler = new Handler();
        videoIconPool = VideoIconPool.getSingleton();
        imageLoader = BitmapLoader.getInstance();
        shortTimeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        shortTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        longTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        longTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
    }

    public void setDraftListener(DraftActionListener draftListener) {
        this.draftListener = draftListener;
    }

    /**
     * Leaves the selection intact while allSelected is on, so switching modes does not lose a
     * select-all.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!allSelected) {
            selectedDrafts.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }

    /**
     * Inserts draftX at the top, but only if fromDraft is still in the list; otherwise nothing
     * changes.
     */
    public void insertDraft(ProjectDraftX fromDraft, ProjectDraftX draftX) {
        if (drafts == null) {
            return;
        }
        int fromIndex = drafts.indexOf(fromDraft);
        if (fromIndex != -1) {
            drafts.add(0, draftX);
            notifyItemInserted(0);
        }
    }

    public void dismissPopupMenu() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    public void removeDraft(ProjectDraftX draftX) {
        int i = drafts.indexOf(draftX);
        if (i != -1) {
            drafts.remove(i);
            notifyItemRemoved(i);
        }
    }


    /**
     * The title is read here on the calling thread, while the duration and cover arrive later from
     * bindItemAsync.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DraftViewHolder draftHolder = (DraftViewHolder) holder;
        ProjectDraftX draftX = drafts.get(position);
        draftHolder.boundDraft = draftX;
        // Recording the draft on the holder first lets bindDraftItem and the cover callback detect
        // a holder that has since been rebound to another draft.
        PicSlideApplication.executor.execute(() -> bindItemAsync(draftX, draftHolder, position));

        // The title comes from the first line of the file "0000" inside the draft folder.
        File draftInfoFile = new File(draftX.getDraftPath() + "/0000");
        String draftName = draftX.getDraftFileName();

        try (BufferedReader br = new BufferedReader(new FileReader(draftInfoFile))) {
            StringBuilder sb = new StringBuilder();
            String data = br.readLine();
            if (data != null) {
                sb.append(data);
            }
            br.close();
            data = sb.toString();
            // Everything from "Modified" onward is cut off, so the line "Trip Modified x" becomes
            // the title "Trip ".
            if (data.contains("Modified")) {
                int modifyTimePos = data.indexOf("Modified");
                data = data.substring(0, modifyTimePos);
            }
            draftHolder.titleView.setText(data);
        }
        catch (IOException e) {
            // Falls back when the file is missing or unreadable: an all-digit folder name is taken
            // as epoch milliseconds and shown as "MM/dd HH:mm", and any other name shows "None
            // Name".
            if (isNumericName(draftName)) {
                long timestr = Long.parseLong(draftName);
                draftHolder.titleView.setText(dateFormat.format(timestr));
            } else {
                draftHolder.titleView.setText("None Name");
            }
        }

        if (editMode) {
            draftHolder.selectLayout.setVisibility(View.VISIBLE);
            draftHolder.moreLayout.setVisibility(View.GONE);
        } else {
            draftHolder.selectLayout.setVisibility(View.GONE);
            draftHolder.moreLayout.setVisibility(View.VISIBLE);
        }

        // With allSelected, the selection becomes every draft. Otherwise deleted drafts leave the
        // picks and the row shows whether its draft is among them.
        if (allSelected) {
            selectedDrafts.clear();
            draftHolder.selectIcon.setSelected(true);
            selectedDrafts.addAll(drafts);
        } else {
            selectedDrafts.retainAll(drafts);
            draftHolder.selectIcon.setSelected(selectedDrafts.contains(draftX));
        }

        // Both listeners are set again on every bind, so they always capture this row's current
        // draft.
        draftHolder.selectLayout.setOnClickListener(view -> onSelectClick(draftHolder, draftX, view));
        draftHolder.moreLayout.setOnClickListener(view -> onMoreClick(holder, view));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.draft_item_view, null);
        return new DraftViewHolder(inflate);
    }

    /**
     * Stops any cover load the icon pool has pending for this ImageView before the holder is
     * reused.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof DraftViewHolder) {
            DraftViewHolder dHolder = (DraftViewHolder) holder;
            videoIconPool.stop(dHolder.coverView);
        }
    }

    private class DraftViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView durationView;

        RelativeLayout moreLayout;
        ImageView moreIcon;
        RelativeLayout selectLayout;
        ImageView selectIcon;
        /**
         * The draft this holder shows now; the async callbacks compare against it by reference.
         */
        ProjectDraftX boundDraft;

        public DraftViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.item_image);
            titleView = itemView.findViewById(R.id.item_title);
            durationView = itemView.findViewById(R.id.item_duration);
            coverView.setVisibility(View.VISIBLE);
            moreLayout = itemView.findViewById(R.id.more_layout);
            moreIcon = itemView.findViewById(R.id.more_icon);
            selectLayout = itemView.findViewById(R.id.select_layout);
            selectIcon = itemView.findViewById(R.id.select_icon_select);

            // Each card is 120dp tall, with 20dp margins on the left, top and right and none at
            // the bottom.
            int itemH = DensityUtil.dip2px(context, 120F);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemH);
            int m = DensityUtil.dip2px(context, 20F);
            lp.setMargins(m, m, m, 0);
            itemView.setLayoutParams(lp);
        }
    }

    /**
     * After the removal, every remaining row is marked changed. Because no payload-aware bind is
     * overridden, this runs a full onBindViewHolder again, which refreshes the positions captured
     * in each row's callbacks.
     */
    public void removeDraftWithPayload(ProjectDraftX draftX) {
        if (drafts == null) {
            return;
        }
        int i = drafts.indexOf(draftX);
        if (i != -1) {
            drafts.remove(i);
            notifyItemRemoved(i);
            notifyItemRangeChanged(0, drafts.size(), "payload");
        }
    }

    /**
     * Returns the live list, so callers see later changes and their own changes affect the
     * adapter.
     */
    public List<ProjectDraftX> getSelectedDrafts() {
        return selectedDrafts;
    }

    public void refresh(List<ProjectDraftX> draftList) {
        this.drafts = draftList;
        notifyDataSetChanged();
    }

    /**
     * Because "[0-9]*" also matches an empty string, this returns true for "".
     */
    public boolean isNumericName(String draftName) {
        if (Pattern.compile("[0-9]*").matcher(draftName).matches()) {
            return true;
        }
        return false;
    }

    private void setShowAnimToView(View showView) {
        if (showView != null) {
            Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);
            showView.clearAnimation();
            showView.setAnimation(showAnimation);
        }
    }

    /**
     * Menu entries are added in the display order copy, rename, delete, and their type codes 0, 2
     * and 1 are what onPopupItemClick switches on.
     */
    private void showPopupMenu(RecyclerView.ViewHolder holder) {
        List<OptionItem> optionItems = new ArrayList<>();
        String delStr = context.getResources().getString(R.string.delete);
        // looked up but not used in the menu
        context.getResources().getString(2131886697);
        String reNameStr = context.getResources().getString(R.string.rename);
        String copyStr = context.getResources().getString(R.string.copy);
        if (holder instanceof DraftViewHolder) {
            optionItems.add(new OptionItem(0, R.drawable.draft_copy_icon, copyStr));
            optionItems.add(new OptionItem(2, R.drawable.draft_rename_icon, reNameStr));
            optionItems.add(new OptionItem(1, R.drawable.draft_delete_icon, delStr));

        }
        popupMenu = new PopupListWindow(context);
        popupMenu.setItems(optionItems);
        popupMenu.setOnItemClickListener(this::onPopupItemClick);
    }

    /**
     * pos is used directly as an index into drafts; onMoreClick passes the row's adapter position
     * to show.
     */
    private void onPopupItemClick(View view, OptionItem item, int pos) {
        ProjectDraftX draftX = drafts.get(pos);
        switch (item.getType()) {
            case 0:
                if (draftListener != null) {
                    draftListener.onClickDraftCopy(this, draftX);
                }
                break;
            case 1:
                if (draftListener != null) {
                    draftListener.onClickDraftDel(this, draftX, pos);
                }
                break;
            case 2:
                if (draftListener != null) {
                    draftListener.onClickReName(draftX);
                }
                break;
            default:
                break;
        }
    }

    private void bindItemAsync(ProjectDraftX draftX, DraftViewHolder holder, int position) {
        postBindItem(draftX, holder, position);
    }

    /**
     * Runs on the executor thread. A draft with no current memento keeps a duration of 0 and no
     * video path, which bindDraftItem treats as a draft without content.
     */
    private void postBindItem(ProjectDraftX draftX, DraftViewHolder holder, int position) {
        ProjectXMeo lastMeo = draftX.getNowMemento();
        long duration = 0;
        String videoPath = null;
        if (lastMeo != null) {
            duration = draftX.getTime();
            videoPath = lastMeo.firstVideoPath();
        }
        long finalDuration = duration;
        String finalVideoPath = videoPath;
        // The copies are effectively final so the lambda can capture them when it runs on the
        // handler's thread.
        handler.post(() -> bindDraftItem(lastMeo, finalDuration, holder, draftX, finalVideoPath, position));
    }

    private void bindDraftItem(ProjectXMeo lastMeo, long duration, DraftViewHolder holder, ProjectDraftX draftX, String finalVideoPath,
                               int position) {
        // Drops the result when the holder was recycled for another draft while the memento was
        // loading.
        if (holder.boundDraft != draftX) {
            return;
        }
        if (lastMeo != null) {
            // Durations over one hour use HH:mm:ss and others use mm:ss, so 83000 ms shows "01:23"
            // and 3723000 ms shows "01:02:03".
            if (duration > TimeUnit.HOURS.toMillis(1)) {
                holder.durationView.setText(longTimeFormat.format(duration));
            } else {
                holder.durationView.setText(shortTimeFormat.format(duration));
            }
            setShowAnimToView(holder.durationView);
            holder.durationView.setVisibility(View.VISIBLE);
            holder.coverView.setOnClickListener(view -> onDraftEditClick(draftX, view));
            holder.itemView.setOnClickListener(view -> onDraftItemClick(draftX, view));
        } else {
            holder.coverView.setImageResource(R.drawable.default_draft_cover);
            holder.coverView.setVisibility(View.VISIBLE);
            holder.coverView.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
        }

        // The cover listener checks boundDraft again because the bitmap can arrive after the row
        // has been rebound.
        if (finalVideoPath != null) {
            VideoIconPool.OnBitmapCropListener cropListener = bitmap -> {
                if (holder.boundDraft == draftX) {
                    applyBitmap(holder, bitmap);
                }
            };
            if (finalVideoPath.contains("file://")) {
                Uri uri = Uri.parse(finalVideoPath);
                imageLoader.load(context, uri, cropListener::onBitmapLoadFinish);
            } else {
                videoIconPool.getBitmap(finalVideoPath, holder.coverView, position, false, null, null);
            }
        } else {
            // A memento without a first video path gets the damaged-draft cover.
            if (lastMeo != null) {
                holder.coverView.setImageResource(R.drawable.damage_draft_cover);
                setShowAnimToView(holder.coverView);
                holder.coverView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ignores null or recycled bitmaps, so the row keeps its previous cover in that case.
     */
    private void applyBitmap(DraftViewHolder holder, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            holder.coverView.setImageBitmap(bitmap);
            setShowAnimToView(holder.coverView);
            holder.coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selected state of the icon is the source of truth for toggling, so it must match
     * selectedDrafts, as onBindViewHolder ensures.
     */
    private void onSelectClick(DraftViewHolder holder, ProjectDraftX draftX, View v) {
        boolean isSelect = holder.selectIcon.isSelected();
        if (isSelect) {
            holder.selectIcon.setSelected(false);
            selectedDrafts.remove(draftX);
        } else {
            holder.selectIcon.setSelected(true);
            selectedDrafts.add(draftX);
        }
        if (draftListener == null) {
            return;
        }
        // Receives true when the selection is empty and false otherwise.
        draftListener.updateDeleteBtnStatus(selectedDrafts.size() == 0);
        // Counts are compared, not contents, so selecting every row one at a time also reports
        // "all selected", though allSelected itself stays false until setAllSelected is called.
        boolean isSelectAll = (selectedDrafts.size() == drafts.size());
        if (!isSelectAll) {
            allSelected = false;
        }
        draftListener.updateSelectStatus(isSelectAll);
    }

    /**
     * A new popup is built for each click before it is shown at the tapped view.
     */
    private void onMoreClick(RecyclerView.ViewHolder holder, View v) {
        showPopupMenu(holder);
        if (popupMenu != null) {
            popupMenu.show(v, holder.getAbsoluteAdapterPosition());
        }
    }

    /**
     * Damaged drafts are ignored when the cover is tapped, unlike a tap on the whole row, which
     * reports them.
     */
    private void onDraftEditClick(ProjectDraftX draftX, View view) {
        if (draftListener != null && !draftX.checkDamage()) {
            draftListener.onClickDraftEdit(draftX);
        }
    }

    /**
     * Sends healthy drafts to the editor and damaged ones to onClickDamageDraft.
     */
    private void onDraftItemClick(ProjectDraftX draftX, View view) {
        if (!draftX.checkDamage()) {
            if (draftListener != null) {
                draftListener.onClickDraftEdit(draftX);
            }
        } else {
            if (draftListener != null) {
                draftListener.onClickDamageDraft(this, draftX);
            }
        }
    }

    /**
     * Turning select-all off also empties the selection; turning it on fills the selection at the
     * next bind.
     */
    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        if (!allSelected) {
            selectedDrafts.clear();
        }
        notifyDataSetChanged();
    }
}
