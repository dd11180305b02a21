/*
 * Feeds a RecyclerView with one of two lists, saved drafts or videos, picked by displayMode (1 for
 * drafts, 2 for videos), and shows a single placeholder row when the picked list is empty.
 * getItemCount and getItemViewType choose view type 4, 5 or 7. onCreateViewHolder builds the
 * matching holder and records it in viewHolders. The full onBindViewHolder fills text, click
 * listeners and thumbnails, while the payload overload only refreshes edit-mode buttons and check
 * icons. Row and checkbox clicks flip an item's checked flag, then re-notify the whole list with a
 * payload so the checked state redraws. Draft thumbnails load asynchronously and are handed back
 * to whichever holder still shows that position.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;
import biz.renvania.videoeditor.maker.picslide.widgets.OptionItem;
import biz.renvania.videoeditor.maker.picslide.widgets.PopupListWindow;

import com.google.android.gms.common.util.CollectionUtils;
import com.fentalix.mediafilemanage.utils.VideoIconPool;
import com.fentalix.onlinemusic.R;

import app.util.BitmapLoader;
import util.DensityUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

public class StudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SelectListener {
    }

    /**
     * Used by findDraftHolder to map a position to the row view currently laid out for it; it is
     * also the monitor that lookup locks on.
     */
    private RecyclerView.LayoutManager layoutManager;

    private Context context;
    /**
     * When true, rows show the checkbox instead of the more and edit buttons, and a draft row
     * click toggles its checked flag instead of the normal row action.
     */
    private boolean editMode;
    /**
     * Every holder made by onCreateViewHolder is added here and none is removed in this class;
     * setData walks it to switch placeholder visibility and findDraftHolder searches it by
     * itemView.
     */
    private List viewHolders;

    private int selectedIndex = -1;

    /**
     * Formats durations in milliseconds as elapsed time; the zero-offset time zone stops the
     * device's local offset from being added, so 95,000 ms prints as 01:35.
     */
    private SimpleDateFormat shortTimeFormat;
    /**
     * Used for durations over one hour, so 3,723,000 ms prints as 01:02:03 instead of wrapping
     * past the hour.
     */
    private SimpleDateFormat longTimeFormat;
    /**
     * Turns an all-digit draft folder name, read as epoch milliseconds, into an
     * underscore-separated stamp running from year down to milliseconds when the draft has no
     * readable name file.
     */
    private SimpleDateFormat draftNameFormat;
    /**
     * Rebuilt on every showMenu call, so it only ever holds the menu for the most recently tapped
     * row.
     */
    private PopupListWindow optionMenu;
    /**
     * Raw list of ProjectDraftX, cast on each read; it is the caller's own list after setData, not
     * a copy.
     */
    private List draftList;
    /**
     * Raw list of VideoItemInfo, cast on each read; like draftList, it is the list object passed
     * to setData.
     */
    private List videoList;
    /**
     * Mode 1 reads draftList and mode 2 reads videoList; any other value makes getItemCount and
     * getItemViewType return 0.
     */
    private int displayMode = 1;

    public StudioAdapter(Context context, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;

        // Both duration formats share the zero-offset time zone so the same millisecond count
        // always gives the same text on every device.
        shortTimeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        shortTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        longTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        longTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        draftNameFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US);
        // The lists start empty rather than null, so before setData the adapter reports one
        // placeholder row instead of zero rows.
        viewHolders = new ArrayList<RecyclerView.ViewHolder>();
        draftList = new ArrayList<ProjectDraftX>();
        videoList = new ArrayList<VideoItemInfo>();
    }

    /**
     * Keeps references to the given lists and updates the placeholder visibility in holders that
     * already exist, before the full notify rebinds everything.
     */
    public void setData(List drafts, List videos) {
        this.draftList = drafts;
        this.videoList = videos;
        // CollectionUtils.isEmpty treats null and an empty list alike, so a null draft list shows
        // the placeholder here.
        if (!CollectionUtils.isEmpty(drafts)) {
            for (RecyclerView.ViewHolder holder : (List<RecyclerView.ViewHolder>) viewHolders) {
                if (holder instanceof EmptyViewHolder) {
                    final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    emptyViewHolder.emptyImage.setVisibility(View.GONE);
                    emptyViewHolder.emptyText.setVisibility(View.GONE);
                }
            }
        } else {
            for (RecyclerView.ViewHolder holder : (List<RecyclerView.ViewHolder>) viewHolders) {
                if (holder instanceof EmptyViewHolder) {
                    final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    emptyViewHolder.emptyImage.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyText.setVisibility(View.VISIBLE);
                }
            }
        }

        // This pass runs after the draft pass and overwrites it, so the placeholder's final
        // visibility depends only on the video list; for example, three drafts with no videos
        // leaves it VISIBLE.
        if (!CollectionUtils.isEmpty(videos)) {
            for (RecyclerView.ViewHolder holder : (List<RecyclerView.ViewHolder>) viewHolders) {
                if (holder instanceof EmptyViewHolder) {
                    final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    emptyViewHolder.emptyImage.setVisibility(View.GONE);
                    emptyViewHolder.emptyText.setVisibility(View.GONE);
                }
            }
        } else {
            for (RecyclerView.ViewHolder holder : (List<RecyclerView.ViewHolder>) viewHolders) {
                if (holder instanceof EmptyViewHolder) {
                    final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    emptyViewHolder.emptyImage.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyText.setVisibility(View.VISIBLE);
                }
            }
        }
        // Both lists were replaced, so the row count and view types may have changed and every
        // row is rebound in full.
        notifyDataSetChanged();
    }

    public void setSelectListener(SelectListener listener) {
    }

    /**
     * Does not notify, so a notify call must follow before the switched list appears on screen.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row for the placeholder: zero drafts give 1 and three
        // drafts give 3. A null list for the current mode gives 0.
        if (displayMode == 1 && draftList != null) {
            return draftList.size() == 0 ? 1 : draftList.size();
        }
        if (displayMode == 2 && videoList != null) {
            return videoList.size() == 0 ? 1 : videoList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: 7 for the placeholder, 4 for drafts and 5 for videos.
        // These values must match the branches in onCreateViewHolder. The fallback 0 only occurs
        // when getItemCount is also 0, so no holder is ever requested for it.
        if (displayMode == 1 && draftList != null) {
            return draftList.size() == 0 ? 7 : 4;
        }
        if (displayMode == 2 && videoList != null) {
            return videoList.size() == 0 ? 7 : 5;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i, @NonNull List payloads) {
        super.onBindViewHolder(holder, i, payloads);

        // An empty payload list means a normal rebind. The click handlers notify with the
        // "payload" marker, and those calls continue below, where only buttons and check icons are
        // touched.
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, i);
            return;
        }

        if (holder instanceof DraftViewHolder) {
            final DraftViewHolder draftViewHolder = (DraftViewHolder) holder;
            if (draftList == null) {
                return;
            }

            final ProjectDraftX draft = (ProjectDraftX) draftList.get(i);
            if (draft == null) {
                return;
            }

            // Edit mode swaps the more and edit buttons for the checkbox, the same rule the full
            // bind applies.
            if (editMode) {
                draftViewHolder.moreButton.setVisibility(View.GONE);
                draftViewHolder.editButton.setVisibility(View.GONE);
                draftViewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                draftViewHolder.moreButton.setVisibility(View.VISIBLE);
                draftViewHolder.editButton.setVisibility(View.VISIBLE);
                draftViewHolder.checkBox.setVisibility(View.GONE);
            }

            // Two different icon resources mark the checked and unchecked states, and the full
            // bind uses the same pair.
            if (draft.isChecked()) {
                draftViewHolder.checkBox.setImageResource(2131689484);
            } else {
                draftViewHolder.checkBox.setImageResource(2131689979);
            }

            // A draft whose checkDamage is false but whose current memento fails checkValid loses
            // its more and edit buttons; a draft that reports damage keeps them here.
            if (!draft.checkDamage() && !draft.getNowMemento().checkValid()) {
                draftViewHolder.moreButton.setVisibility(View.GONE);
                draftViewHolder.editButton.setVisibility(View.GONE);
            }

        } else if (holder instanceof VideoViewHolder) {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            if (videoList == null) {
                return;
            }

            // Same refresh as the draft branch, minus the validity check, which only drafts have.
            final VideoItemInfo video = (VideoItemInfo) videoList.get(i);
            if (video == null) {
                return;
            }

            if (editMode) {
                videoViewHolder.moreButton.setVisibility(View.GONE);
                videoViewHolder.editButton.setVisibility(View.GONE);
                videoViewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.moreButton.setVisibility(View.VISIBLE);
                videoViewHolder.editButton.setVisibility(View.VISIBLE);
                videoViewHolder.checkBox.setVisibility(View.GONE);
            }

            if (video.isChecked()) {
                videoViewHolder.checkBox.setImageResource(2131689484);
            } else {
                videoViewHolder.checkBox.setImageResource(2131689979);
            }
        } else if (holder instanceof EmptyViewHolder) {
            // A payload rebind of the placeholder always makes it visible, whatever setData set
            // earlier.
            final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.emptyText.setVisibility(View.VISIBLE);
            emptyViewHolder.emptyImage.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Draft and video rows inflate the same layout and differ only in the holder that wraps
        // it.
        if (i == 4) {
            // Inflated without a parent, so the row gets no LayoutParams from the XML; the full
            // bind sets its size afterwards.
            View view = View.inflate(viewGroup.getContext(), 2131558584, null);
            DraftViewHolder holder = new DraftViewHolder(view);
            viewHolders.add(holder);
            return holder;
        }
        if (i == 5) {
            View view = View.inflate(viewGroup.getContext(), 2131558584, null);
            VideoViewHolder holder = new VideoViewHolder(view);
            viewHolders.add(holder);
            return holder;
        }
        if (i == 7) {
            View view = View.inflate(viewGroup.getContext(), 2131558586, null);
            EmptyViewHolder holder = new EmptyViewHolder(view);
            viewHolders.add(holder);
            return holder;
        }
        // Only reached for a type other than 4, 5 or 7, which getItemViewType never returns while
        // the row count is above zero.
        return null;
    }

    /**
     * 离开可见窗口时取消正在加载中的缩略图
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof DraftViewHolder) {
            final DraftViewHolder draftViewHolder = (DraftViewHolder) holder;
            // Stops work tied to the same thumbnail ImageView that loadDraftThumbnail hands to the
            // pool's getBitmap.
            VideoIconPool.getSingleton().stop(draftViewHolder.thumbnail);
        }
    }

    /**
     * Uses a whole-string match, so "1234" passes and "12a4" fails; the bind uses this to decide
     * whether a draft folder name can be parsed as a millisecond timestamp.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        if (holder instanceof DraftViewHolder) {
            final DraftViewHolder draftViewHolder = (DraftViewHolder) holder;
            if (draftList == null) {
                return;
            }

            final ProjectDraftX draft = (ProjectDraftX) draftList.get(i);
            // The position tag is written before the null check so that a pending thumbnail
            // callback can tell whether this view still belongs to row i.
            draftViewHolder.thumbnail.setTag(R.id.image_position, i);

            if (draft == null) {
                return;
            }

            long time = draft.getTime();
            // Durations over 3,600,000 ms use hours: 5,400,000 ms shows as 01:30:00, while 90,000
            // ms shows as 01:30.
            if (time > 3600000) {
                draftViewHolder.timeText.setText(
                        longTimeFormat.format(time));
            } else {
                draftViewHolder.timeText.setText(
                        shortTimeFormat.format(time));
            }
            draftViewHolder.timeText.setVisibility(View.VISIBLE);

            // 编辑模式与普通模式不同点击设置
            if (editMode) {
                draftViewHolder.moreButton.setVisibility(View.GONE);
                draftViewHolder.editButton.setVisibility(View.GONE);
                draftViewHolder.checkBox.setVisibility(View.VISIBLE);
                // The lambdas capture this row's draft and are replaced on every full bind, so a
                // recycled row never acts on the item it showed before.
                draftViewHolder.itemView.setOnClickListener((View view) -> {
                    toggleDraftChecked(draft, view);
                });
            } else {
                draftViewHolder.moreButton.setVisibility(View.VISIBLE);
                draftViewHolder.editButton.setVisibility(View.VISIBLE);
                draftViewHolder.checkBox.setVisibility(View.GONE);
                draftViewHolder.itemView.setOnClickListener((View view) -> {
                    onDraftRowClick(draft, view);
                });
            }

            // 更多选项的点击
            draftViewHolder.moreButton.setOnClickListener((View view) -> {
                onDraftMoreClick(draft, view);
            });

            // 编辑按钮的单击
            draftViewHolder.editButton.setOnClickListener((View view) -> {
                onDraftEditClick(holder, view);
            });

            // The display name comes from a file named 0000 in the draft folder, with all of its
            // lines joined without separators. Any IOException, such as a missing file, falls back
            // to the folder name.
            File draftNameFile = new File(draft.getDraftPath() + "/0000");
            try (BufferedReader reader = new BufferedReader((new FileReader(draftNameFile)))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                draftViewHolder.nameText.setText(builder.toString());
            } catch (IOException e) {
                if (isNumeric(draft.getDraftFileName())){
                    // An all-digit folder name is read as epoch milliseconds and formatted with
                    // draftNameFormat; any other name gets the fixed text.
                    draftViewHolder.nameText.setText(draftNameFormat.format(Long.parseLong(draft.getDraftFileName())));
                }
                else {
                    draftViewHolder.nameText.setText("None Name");
                }
            }
            if (draft.isChecked()) {
                draftViewHolder.checkBox.setImageResource(2131689484);
            } else {
                draftViewHolder.checkBox.setImageResource(2131689979);
            }

            // Same rule as the payload bind, applied after the edit-mode block so it can override
            // the visibility set there.
            if (!draft.checkDamage() && !draft.getNowMemento().checkValid()) {
                draftViewHolder.moreButton.setVisibility(View.GONE);
                draftViewHolder.editButton.setVisibility(View.GONE);
            }

            // 选择框的点击
            draftViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (draft.isChecked()) {
                        draft.setChecked(false);
                    } else {
                        draft.setChecked(true);
                    }
                    notifyItemRangeChanged(0, draftList.size(), "payload");
                    boolean isAllChecked = true;
                    for (ProjectDraftX draft : (List<ProjectDraftX>) draftList) {
                        if (!draft.isChecked()) {
                            isAllChecked = false;
                        }
                    }
                    if (isAllChecked) {
                    } else {
                    }
                }
            });

            // 加载草稿项缩略图
            loadDraftThumbnail(draft, draftViewHolder, i);
        } else if (holder instanceof VideoViewHolder) {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // The position tag is set before the list check, as in the draft branch.
            videoViewHolder.thumbnail.setTag(R.id.image_position, i);
            if (videoList == null) {
                return;
            }

            final VideoItemInfo video = (VideoItemInfo) videoList.get(i);
            long time = video.getDuration();
            if (time > 3600000) {
                videoViewHolder.timeText.setText(
                        longTimeFormat.format(time));
            } else {
                videoViewHolder.timeText.setText(
                        shortTimeFormat.format(time));
            }

            // In edit mode this toggles the checked flag; outside edit mode the click has no
            // effect.
            videoViewHolder.itemView.setOnClickListener((View view) -> {
                onVideoItemClick(video, view);
            });

            // Formatter turns the byte count into a short locale-aware size string with a unit
            // such as kB or MB.
            videoViewHolder.sizeText.setText(Formatter.formatFileSize(context, video.getSize()));
            videoViewHolder.timeText.setVisibility(View.VISIBLE);
            videoViewHolder.nameText.setText(video.getName());

            // 编辑模式与普通模式显示不同按钮
            if (editMode) {
                videoViewHolder.moreButton.setVisibility(View.GONE);
                videoViewHolder.editButton.setVisibility(View.GONE);
                videoViewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.moreButton.setVisibility(View.VISIBLE);
                videoViewHolder.editButton.setVisibility(View.VISIBLE);
                videoViewHolder.checkBox.setVisibility(View.GONE);
            }

            if (video.isChecked()) {
                videoViewHolder.checkBox.setImageResource(2131689484);
            } else {
                videoViewHolder.checkBox.setImageResource(2131689979);
            }

            // 更多选项的点击
            videoViewHolder.moreButton.setOnClickListener((View view) -> {
                onVideoMoreClick(video, view);
            });

            // 编辑按钮的单击
            videoViewHolder.editButton.setOnClickListener((View view) -> {
                onVideoEditClick(holder, view);
            });

            // 选择框的点击
            videoViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (video.isChecked()) {
                        video.setChecked(false);
                    } else {
                        video.setChecked(true);
                    }
                    notifyItemRangeChanged(0, videoList.size(), "payload");
                    boolean isAllChecked = true;
                    for (VideoItemInfo video : (List<VideoItemInfo>) videoList) {
                        if (!video.isChecked()) {
                            isAllChecked = false;
                        }
                    }
                    if (isAllChecked) {
                    } else {
                    }
                }
            });

            // 加载视频缩略图
            VideoIconPool.getSingleton().getBitmap(
                    video.getPath(),
                    videoViewHolder.thumbnail,
                    i, false,
                    null, null);
        } else if (holder instanceof EmptyViewHolder) {
            final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // Both branches have the same effect: the placeholder is shown whenever videoList is
            // null or empty and is left unchanged otherwise.
            if (CollectionUtils.isEmpty(videoList) && !CollectionUtils.isEmpty(draftList)) {
                emptyViewHolder.emptyText.setVisibility(View.VISIBLE);
                emptyViewHolder.emptyImage.setVisibility(View.VISIBLE);
            } else if (CollectionUtils.isEmpty(videoList)) {
                emptyViewHolder.emptyText.setVisibility(View.VISIBLE);
                emptyViewHolder.emptyImage.setVisibility(View.VISIBLE);
            }
        }
        // Content rows get the full screen width, a fixed 88dp height and an 8dp top gap. This
        // replaces the missing params from the parentless inflate.
        if (holder instanceof DraftViewHolder || holder instanceof VideoViewHolder) {
            int width = DensityUtil.getScreenWidth(context);
            int height = DensityUtil.dip2px(context, 88f);
            RecyclerView.LayoutParams lp =
                    new RecyclerView.LayoutParams(width, height);
            lp.setMargins(0, DensityUtil.dip2px(context, 8f), 0, 0);

            holder.itemView.setLayoutParams(lp);
        }
    }

    /**
     * Looks up the item at the menu's position for the current display mode; at most one of the
     * two locals ends up set.
     */
    private void onOptionItemSelected(View view, OptionItem optionItem, int position) {
        ProjectDraftX draftSelect = null;
        VideoItemInfo videoSelect = null;
        if (displayMode == 1 && draftList != null) {
            draftSelect = (ProjectDraftX) draftList.get(position);
        }
        if (displayMode == 2 && videoList != null) {
            videoSelect = (VideoItemInfo) videoList.get(position);
        }

        optionItem.getId();
    }

    /**
     * Builds a fresh popup for the tapped row. Drafts get option ids 0, 2 and 1, videos get 3, 2
     * and 1, and each id is paired with its icon and label.
     */
    private void showMenu(RecyclerView.ViewHolder holder) {
        List<OptionItem> data = new ArrayList<>();
        String renameStr =
                context.getResources().getString(2131886697);
        String copyStr =
                context.getResources().getString(2131886350);
        String deleteStr =
                context.getResources().getString(2131886793);
        String editKitStr =
                context.getResources().getString(2131886349);

        if (holder instanceof DraftViewHolder) {
            data.add(new OptionItem(0, 2131689490, editKitStr));
            data.add(new OptionItem(2, 2131689492, deleteStr));
            data.add(new OptionItem(1, 2131689491, copyStr));
        } else if (holder instanceof VideoViewHolder) {
            data.add(new OptionItem(3, 2131689493, renameStr));
            data.add(new OptionItem(2, 2131689492, deleteStr));
            data.add(new OptionItem(1, 2131689491, copyStr));
        }

        optionMenu = new PopupListWindow(context);
        optionMenu.setData(data);
        // Menu clicks are routed back to onOptionItemSelected with the position the popup reports.
        optionMenu.setOnItemClickListener((view, optionItem, position) -> onOptionItemSelected(view, optionItem, position));
    }

    private void onDraftMoreClick(ProjectDraftX draft, View view) {

    }

    /**
     * Builds the menu, then anchors it to the tapped view. The adapter position is read at click
     * time, so it reflects moves that happened after the bind.
     */
    private void onDraftEditClick(RecyclerView.ViewHolder holder, View view) {
        showMenu(holder);
        if (optionMenu != null) {
            optionMenu.show(view, holder.getAbsoluteAdapterPosition());
        }
    }

    /**
     * Used for draft row clicks in edit mode. Like the checkbox handler, it notifies the whole
     * list with a payload so only icons and buttons are redrawn.
     */
    private void toggleDraftChecked(ProjectDraftX draft, View view) {
        if (draft.isChecked()) {
            draft.setChecked(false);
        } else {
            draft.setChecked(true);
        }
        notifyItemRangeChanged(0, draftList.size(), "payload");
        for (ProjectDraftX draft2 : (List<ProjectDraftX>) draftList) {
            draft2.isChecked();
        }
    }

    private void onDraftRowClick(ProjectDraftX draft, View view) {
        if (!draft.checkDamage()) {
            draft.getNowMemento().checkValid();
        }
    }

    /**
     * Toggles the item's checked flag only while editMode is true, then refreshes every video row
     * through the payload bind.
     */
    private void onVideoItemClick(VideoItemInfo videoItem, View view) {
        if(editMode) {
            if (videoItem.isChecked()) {
                videoItem.setChecked(false);
            } else {
                videoItem.setChecked(true);
            }
            notifyItemRangeChanged(0, videoList.size(), "payload");
            for (VideoItemInfo video : (List<VideoItemInfo>) videoList) {
                video.isChecked();
            }
        }
    }

    private void onVideoMoreClick(VideoItemInfo videoItem, View view) {

    }

    /**
     * Same as onDraftEditClick; showMenu chooses the video option set because the holder is a
     * VideoViewHolder.
     */
    private void onVideoEditClick(RecyclerView.ViewHolder holder, View view) {
        showMenu(holder);
        if(optionMenu != null) {
            optionMenu.show(view, holder.getAbsoluteAdapterPosition());
        }
    }

    /**
     * A non-static inner class, because its constructor reads the adapter's context and
     * displayMode.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        TextView emptyText;
        ImageView emptyImage;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.empty_text);
            emptyImage = itemView.findViewById(R.id.empty_image);
            emptyText.setTypeface(PicSlideApplication.TextFont);

            // Fills the parent in both directions (-1), with 14dp side margins and a 15dp top
            // margin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
            lp.setMarginStart(DensityUtil.dip2px(context, 14f));
            lp.setMarginEnd(DensityUtil.dip2px(context, 14f));
            lp.topMargin = DensityUtil.dip2px(context, 15f);
            itemView.setLayoutParams(lp);

            // The text is chosen once, at creation. A placeholder holder created in another mode
            // keeps the layout's own text when it is reused in mode 1.
            if (displayMode == 1) {
                emptyText.setText(2131886656);
            }
        }
    }

    /**
     * Static holder that caches the draft row's views. Its constructor forces the thumbnail
     * visible and sets the more-button icon.
     */
    private static class DraftViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        TextView timeText;
        ImageView moreButton;
        ImageView checkBox;
        ImageView editButton;

        public DraftViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            nameText = itemView.findViewById(R.id.name);
            timeText = itemView.findViewById(androidx.media.R.id.time);
            moreButton = itemView.findViewById(R.id.iv_more);
            editButton = itemView.findViewById(R.id.iv_edit);
            checkBox = itemView.findViewById(R.id.icon_checkbox);
            thumbnail.setVisibility(View.VISIBLE);
            applyTypeface(nameText, timeText);

            moreButton.setImageResource(2131231000);
        }

        /**
         * Applies the app-wide font to each of the given text views.
         */
        private void applyTypeface(TextView... views) {
            for (TextView view : views) {
                view.setTypeface(PicSlideApplication.TextFont);
            }
        }
    }

    /**
     * Like DraftViewHolder but with an extra size label and a different more-button icon.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        TextView timeText;
        TextView sizeText;
        ImageView moreButton;
        ImageView checkBox;
        ImageView editButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            nameText = itemView.findViewById(R.id.name);
            timeText = itemView.findViewById(androidx.media.R.id.time);
            sizeText = itemView.findViewById(R.id.size);
            moreButton = itemView.findViewById(R.id.iv_more);
            editButton = itemView.findViewById(R.id.iv_edit);
            checkBox = itemView.findViewById(R.id.icon_checkbox);

            timeText.setTypeface(PicSlideApplication.TextFont);
            nameText.setTypeface(PicSlideApplication.TextFont);
            sizeText.setTypeface(PicSlideApplication.TextFont);
            moreButton.setImageResource(2131689487);
        }
    }

    /**
     * Loads the first video frame of the draft's current memento into the row. The result goes to
     * whichever holder shows position at the moment the load finishes.
     */
    private void loadDraftThumbnail(final ProjectDraftX draft,
                                    final DraftViewHolder holder, final int position) {
        // A draft that reports damage, or whose memento fails checkValid, gets a fixed placeholder
        // image, loses its more button and loads nothing.
        if (draft.checkDamage() || !draft.getNowMemento().checkValid()) {
            holder.thumbnail.setImageResource(2131689489);
            holder.moreButton.setVisibility(View.GONE);
            return;
        }
        ProjectXMeo meo = draft.getNowMemento();

        // A memento with no video path leaves the thumbnail as it is.
        String iconPath = meo.firstVideoPath();
        if (iconPath == null) {
            return;
        }

        // This callback is only passed to BitmapLoader; the VideoIconPool branch is given the
        // ImageView and null callbacks instead.
        VideoIconPool.OnBitmapCropListener listener = new VideoIconPool.OnBitmapCropListener() {
            @Override
            public void onBitmapLoadFinish(Bitmap bitmap) {
                // Null or recycled bitmaps are dropped, so the row keeps its current image.
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        // Prefers the holder the layout manager currently shows at position.
                        // Otherwise it uses the captured holder only if its tag still matches: a
                        // holder rebound to row 5 while loading row 2 has tag 5, so the bitmap is
                        // discarded.
                        DraftViewHolder viewHolder = findDraftHolder();
                        if (viewHolder != null) {
                            viewHolder.thumbnail.setImageBitmap(bitmap);
                        } else if (Integer.valueOf(position).equals(holder.thumbnail.getTag(R.id.image_position))) {
                            // The bound holder is used only while it still shows this row.
                            holder.thumbnail.setImageBitmap(bitmap);
                        }
                    }
                }
            }

            // 根据position寻找对应的holder
            private DraftViewHolder findDraftHolder() {
                // Returns null when there is no layout manager, the position is out of range for
                // the current count, the row is off screen (findViewByPosition gives null, which
                // no itemView equals) or the lookup throws.
                DraftViewHolder viewHolder = null;
                if (layoutManager != null) {
                    if (position >= 0 && position < getItemCount()) {
                        synchronized (layoutManager) {
                            try {
                                View view = layoutManager.findViewByPosition(position);
                                synchronized (viewHolders) {
                                    for (RecyclerView.ViewHolder holder : (List<RecyclerView.ViewHolder>) viewHolders) {
                                        if (holder.itemView == view &&
                                                holder instanceof DraftViewHolder) {
                                            viewHolder = (DraftViewHolder) holder;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return viewHolder;
            }
        };

        if (iconPath.contains("file://")) {
            BitmapLoader.getInstance().load(context, Uri.parse(iconPath),
                    bitmap -> dispatchBitmap(listener, bitmap));
        } else {
            VideoIconPool.getSingleton().getBitmap(
                    iconPath, holder.thumbnail, position, false,
                    null, null);
        }
    }

    /**
     * Static bridge that lets the BitmapLoader lambda forward its result to the anonymous
     * listener.
     */
    private static void dispatchBitmap(VideoIconPool.OnBitmapCropListener listener, Bitmap bitmap) {
        listener.onBitmapLoadFinish(bitmap);
    }
}
