/*
 * Drives a two-column home grid that shows either saved project drafts or local media items
 * beneath a single header row, chosen by the `mode` field. `getItemCount` and `getItemViewType`
 * turn the mode and the data sizes into positions, and `onCreateViewHolder` builds a holder for
 * each view type: header, draft, music, empty or placeholder. `onBindViewHolder` fills each holder
 * and sets its square cell size. Cell taps and the header's edit button share the selection state:
 * `selectedPosition` for single selection, and `editMode` with `selectedDrafts` and
 * `selectedMusic` for multi-selection, which also shows or hides the header's bottom bar.
 * Thumbnails load asynchronously and are matched back to the right cell through view tags and the
 * `holders` list.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.AppContextHolder;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.videoeditor.maker.picslide.activity.SysConfig;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftXManager;

import com.fentalix.onlinemusic.R;

import util.DensityUtil;
import app.util.BitmapLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import packages.PackageUtils;
import thumbnail.BitmapLoader2;

/**
 * Position 0 is always the header. Data cells follow it, shifted by one, or by two past the extra
 * placeholder slot when `hasExtraItem` is set.
 */
public class HomeAdapter extends RecyclerView.Adapter {

    private Context context;
    private ProjectDraftXManager draftManager;
    private List<VideoItemInfo> musicItems;

    /**
     * Selects the content: 1 lists drafts, 2 lists media items, and 8 shows only the header. Any
     * other value makes the list empty.
     */
    private int mode;
    /**
     * When true, the header shows the plain text title and the share and more controls instead of
     * the logo layout.
     */
    private boolean noPermission;
    /**
     * Adapter position of the single highlighted cell outside edit mode, or -1 for none.
     */
    private int selectedPosition;
    /**
     * Every header, draft, empty and music holder created so far. Thumbnail callbacks search it
     * for the holder whose view the layout manager currently shows at a position. The placeholder
     * holder is not added.
     */
    private List holders;
    /**
     * Both formats use GMT so a duration in milliseconds prints as elapsed time, not as a local
     * clock time.
     */
    private SimpleDateFormat shortTimeFormat;
    private SimpleDateFormat longTimeFormat;
    /**
     * The header created most recently. Click handlers use its bottom bar to show or hide the
     * action area as the multi-selection changes.
     */
    private HeaderHolder headerHolder;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Position of the placeholder cell, used only while `hasExtraItem` is true.
     */
    private int extraItemPosition;
    private boolean hasExtraItem;
    /**
     * One shared placeholder holder. It is created lazily and returned for every placeholder
     * request.
     */
    private PlaceholderHolder placeholderHolder;
    private boolean editMode;
    private boolean showSecondary;
    /**
     * Scratch value that is rewritten on each click or bind: the position being handled if its
     * draft is in `selectedDrafts`, else -1.
     */
    private int draftSelectedPosition;
    private int musicSelectedPosition;
    /**
     * Items and drafts ticked in edit mode. They are compared with `contains` and `equals`, so
     * selection follows the objects and not the positions.
     */
    private List<VideoItemInfo> selectedMusic = new ArrayList<>();
    private List<ProjectDraftX> selectedDrafts = new ArrayList<>();

    /**
     * Keeps the caller's list and layout manager by reference. The layout manager is later used to
     * find the view currently shown at a position.
     */
    public HomeAdapter(Context context, List<VideoItemInfo> musicItems, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.musicItems = musicItems;
        this.layoutManager = layoutManager;
        draftManager = ProjectDraftXManager.getInstance();
        holders = new ArrayList();
        shortTimeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        // With GMT and no offset, 90000 ms formats as "01:30" whatever the device time zone is.
        shortTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        longTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        longTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    public interface HomeListener {

    }

    /**
     * Outside edit mode, a tap toggles the single highlight. In edit mode it toggles the draft's
     * membership in `selectedDrafts`, updates the checkbox in place and keeps the bottom bar in
     * step.
     */
    private void onDraftItemClick(final ProjectDraftX draft, final int position, final DraftHolder holder, View v) {
        if (!editMode) {
            // Damaged drafts, and drafts whose current memento is invalid, ignore taps outside
            // edit mode.
            if (!draft.checkDamage()) {
                ProjectXMeo meo = draft.getNowMemento();
                if (meo.checkValid()) {
                    // Switching from cell A to cell B rebinds both, so A loses its highlight and B
                    // gains it. Tapping the highlighted cell again clears the highlight to -1.
                    int prevPosition = selectedPosition;
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        notifyItemChanged(prevPosition);
                        notifyItemChanged(selectedPosition);
                    } else {
                        selectedPosition = -1;
                        notifyItemChanged(position);
                    }
                }
            }
        } else {
            // Recomputes from the list whether this draft is already ticked, so the tap unticks
            // it.
            draftSelectedPosition = -1;
            if (selectedDrafts.size() > 0) {
                if (selectedDrafts.contains(draft)) {
                    draftSelectedPosition = position;
                }
            }

            if (draftSelectedPosition == position) {
                draftSelectedPosition = -1;
                ImageView checkBox = holder.checkBox;
                checkBox.setImageResource(R.drawable.ui_icon_unchecked);
                // Removes every entry equal to the draft and hides the bottom bar once nothing is
                // left selected.
                if (selectedDrafts.size() > 0) {
                    for (int i = 0; i < selectedDrafts.size(); i++) {
                        if (selectedDrafts.get(i).equals(draft)) {
                            selectedDrafts.remove(i);
                        }
                    }
                    if (selectedDrafts.size() == 0) {
                        headerHolder.bottomBar.setVisibility(View.GONE);
                    }
                }
            } else {
                ImageView checkBox = holder.checkBox;
                checkBox.setImageResource(R.drawable.ui_icon_checked);
                // The checkbox image is set directly, without `notifyItemChanged`, so only this
                // holder changes.
                selectedDrafts.add(draft);
                if (selectedDrafts.size() > 0) {
                    headerHolder.bottomBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Same toggling as the draft click, but for media items, `selectedMusic` and the holder's
     * select icon. There is no damage or validity check before highlighting.
     */
    private void onMusicItemClick(final int position, final VideoItemInfo item, final MusicHolder holder, View v) {
        if (!editMode) {
            int prevPosition = selectedPosition;
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyItemChanged(prevPosition);
                notifyItemChanged(selectedPosition);
            } else {
                selectedPosition = -1;
                notifyItemChanged(position);
            }
        } else {
            musicSelectedPosition = -1;
            if (selectedMusic.size() > 0) {
                if (selectedMusic.contains(item)) {
                    musicSelectedPosition = position;
                }
            }

            if (musicSelectedPosition == position) {
                musicSelectedPosition = -1;
                ImageView checkBox = holder.selectIcon;
                checkBox.setImageResource(R.drawable.ui_icon_unchecked);
                if (selectedMusic.size() > 0) {
                    for (int i = 0; i < selectedMusic.size(); i++) {
                        if (selectedMusic.get(i).equals(item)) {
                            selectedMusic.remove(i);
                        }
                    }
                    if (selectedMusic.size() == 0) {
                        headerHolder.bottomBar.setVisibility(View.GONE);
                    }
                }
            } else {
                ImageView checkBox = holder.selectIcon;
                checkBox.setImageResource(R.drawable.ui_icon_checked);
                selectedMusic.add(item);
                if (selectedMusic.size() > 0) {
                    headerHolder.bottomBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void onDraftPreviewClick(ProjectDraftX draft, View view) {
        throw null;
    }

    private void onDraftDeleteClick(final ProjectDraftX draft, final int position, View view) {
        throw null;
    }

    /**
     * `resetSelection` leaves edit mode and clears both selections before the full rebind, so no
     * ticks carry over from the previous mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        resetSelection();
        notifyDataSetChanged();
    }

    private void onFilterMusicClick(View v) {
        throw null;
    }

    private void onFilterDraftClick(View v) {
        throw null;
    }

    private void onMusicRemoveClick(VideoItemInfo item, View v) {
        throw null;
    }

    private void onMusicMoreClick(VideoItemInfo item, int position, View v) {
        throw null;
    }

    private void onMusicPreviewClick(VideoItemInfo item, View v) {
        throw null;
    }

    /**
     * An empty drafts or media list gives 2 rows: the header and the empty-state cell. With 5
     * drafts the count is 6, or 7 when the placeholder slot is in use. Mode 8 always gives 1.
     */
    @Override
    public int getItemCount() {
        if (mode == 1) {
            if (draftManager.getCount() == 0) {
                return 2;
            }
        } else if (mode == 2) {
            if (musicItems.size() == 0) {
                return 2;
            }
        } else if (mode == 8) {
            return 1;
        }

        if (mode == 1) {
            if (hasExtraItem) {
                return draftManager.getCount() + 2;
            }
            return draftManager.getCount() + 1;
        } else if (mode == 2) {
            return musicItems.size() + 1;
        } else if (mode == 8) {
            return 1;
        }

        return 0;
    }

    /**
     * The numbers returned here are the keys used by `onCreateViewHolder`: 3 header, 4 draft, 5
     * music, 6 placeholder, 7 empty. They must stay in step with it.
     */
    @Override
    public int getItemViewType(int position) {
        if (mode == 1) {
            // With no data, position 1 becomes the empty-state cell.
            if (draftManager.getCount() == 0) {
                if (position == 0) {
                    return 3;
                }
                return 7;
            }
        } else if (mode == 2) {
            if (musicItems.size() == 0) {
                if (position == 0) {
                    return 3;
                }
                return 7;
            }
        } else if (mode == 8) {
            return 3;
        }

        if (mode == 1) {
            if (position == 0) {
                return 3;
            } else if (hasExtraItem && position == extraItemPosition) {
                return 6;
            }
            return 4;
        } else if (mode == 2) {
            if (position == 0) {
                return 3;
            }
            return 5;
        } else if (mode == 8) {
            return 3;
        }

        return 0;
    }

    /**
     * Binds by holder class, not by view type. After the class-specific work, draft, music and
     * placeholder cells all get the same grid cell size.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof DraftHolder) {
            DraftHolder holder = (DraftHolder) viewHolder;
            ProjectDraftX draft;
            // Subtracts 1 for the header and 1 more past the placeholder. With `extraItemPosition`
            // 3, position 5 maps to draft index 3 and position 2 maps to draft index 1.
            if (hasExtraItem) {
                if (position > extraItemPosition) {
                    draft = draftManager.getDraft(position - 2);
                } else {
                    draft = draftManager.getDraft(position - 1);
                }
            } else {
                draft = draftManager.getDraft(position - 1);
            }
            // Returns before listeners, thumbnail and cell size are set when the manager has no
            // draft at that index.
            if (draft == null) {
                return;
            }

            long time = draft.getTime();
            // 3600000 ms is one hour. Longer durations get an hours field, so 3723000 ms prints
            // "01:02:03" while 125000 ms prints "02:05".
            if (time > 3600000) {
                holder.timeText.setText(longTimeFormat.format(time));
            } else {
                holder.timeText.setText(shortTimeFormat.format(time));
            }
            // The lambda keeps this bind's position, so the click handler compares against the
            // position as it was at bind time.
            holder.itemView.setOnClickListener(v -> onDraftItemClick(draft, position, holder, v));

            // Edit mode swaps the play, delete and time controls for the checkbox and its overlay.
            // The else branch restores them, because holders are reused.
            if (editMode) {
                holder.playButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.selectedOverlay.setVisibility(View.GONE);
            }

            // An empty selection means an unchecked box. Otherwise membership decides, so a reused
            // holder never keeps another draft's tick.
            if (selectedDrafts != null && selectedDrafts.size() == 0) {
                ImageView checkBox = holder.checkBox;
                checkBox.setImageResource(R.drawable.ui_icon_unchecked);
            } else {
                draftSelectedPosition = -1;
                if (selectedDrafts.size() > 0) {
                    if (selectedDrafts.contains(draft)) {
                        draftSelectedPosition = position;
                    }

                }
                if (draftSelectedPosition == position) {
                    ImageView checkBox = holder.checkBox;
                    checkBox.setImageResource(R.drawable.ui_icon_checked);
                } else {
                    ImageView checkBox = holder.checkBox;
                    checkBox.setImageResource(R.drawable.ui_icon_unchecked);
                }
            }
            holder.playButton.setOnClickListener((v) -> onDraftPreviewClick(draft, v));

            holder.removeButton.setOnClickListener(v -> onDraftDeleteClick(draft, position, v));

            loadDraftThumbnail(draft, holder, position);
        } else if (viewHolder instanceof MusicHolder) {
            MusicHolder holder = (MusicHolder) viewHolder;

            // Position 1 maps to index 0 because of the header. There is no placeholder offset in
            // media mode.
            final VideoItemInfo item = musicItems.get(position - 1);
            long time = item.getDuration();
            if (time > 3600000) {
                holder.durationText.setText(longTimeFormat.format(time));
            } else {
                holder.durationText.setText(shortTimeFormat.format(time));
            }
            holder.itemView.setOnClickListener((v) -> onMusicItemClick(position, item, holder, v));

            if (editMode) {
                holder.playButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
                holder.durationGroup.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.GONE);
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectedGroup.setVisibility(View.VISIBLE);
            } else {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.durationGroup.setVisibility(View.VISIBLE);
                holder.selectIcon.setVisibility(View.GONE);
                holder.selectedGroup.setVisibility(View.GONE);
            }

            if (selectedMusic != null && selectedMusic.size() == 0) {
                ImageView checkBox = holder.selectIcon;
                checkBox.setImageResource(R.drawable.ui_icon_unchecked);
            } else {
                musicSelectedPosition = -1;
                if (selectedMusic.size() > 0) {
                    if (selectedMusic.contains(item)) {
                        musicSelectedPosition = position;
                    }

                }
                if (musicSelectedPosition == position) {
                    ImageView checkBox = holder.selectIcon;
                    checkBox.setImageResource(R.drawable.ui_icon_checked);
                } else {
                    ImageView checkBox = holder.selectIcon;
                    checkBox.setImageResource(R.drawable.ui_icon_unchecked);
                }
            }

            holder.playButton.setOnClickListener((v) -> onMusicPreviewClick(item, v));

            holder.removeButton.setOnClickListener(v -> onMusicMoreClick(item, position, v));

            holder.durationGroup.setOnClickListener(v -> onMusicRemoveClick(item, v));

            // Tagging the view with the item lets the async callback check that this holder still
            // shows the same item when the bitmap arrives.
            holder.itemView.setTag(item);
            BitmapLoader2.getInstance().load(AppContextHolder.context, item.getPath(), new BitmapLoader2.BitmapCallback() {
                // Finds the holder currently shown at this position, if any.
                private MusicHolder findHolder() {
                    // Only positions inside the current item count are looked up. The view from
                    // `findViewByPosition` is matched by identity against the stored holders, and
                    // any exception from the lookup is logged and gives null.
                    if (layoutManager != null && position >= 0 && position < getItemCount()) {
                        synchronized (layoutManager) {
                            try {
                                View view = layoutManager.findViewByPosition(position);
                                synchronized (holders) {
                                    for (Object h : holders) {
                                        if (h instanceof MusicHolder && ((MusicHolder) h).itemView == view) {
                                            return (MusicHolder) h;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, boolean success) {
                    // A missing or recycled bitmap is dropped, so the thumbnail keeps its current
                    // image.
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    if (success) {
                        // On success the bitmap goes to the original holder, but only if it has
                        // not been rebound to a different item.
                        if (holder.itemView.getTag() == item) {
                            holder.thumbnail.setImageBitmap(bitmap);
                        }
                    } else {
                        // On a failed-flag result it first tries the holder now on screen at this
                        // position, then falls back to the original holder if its tag still
                        // matches.
                        MusicHolder h = findHolder();
                        if (h != null) {
                            h.thumbnail.setImageBitmap(bitmap);
                        } else if (holder.itemView.getTag() == item) {
                            // Fall back to the holder bound when the load was requested
                            holder.thumbnail.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        } else if (viewHolder instanceof HeaderHolder) {
            HeaderHolder holder = (HeaderHolder) viewHolder;
            // The active tab gets the darker text colour, the other tab the lighter one. Other
            // modes leave the colours as they were.
            if (mode == 1) {
                holder.draftTab.setTextColor(Color.parseColor("#4A4A4A"));
                holder.musicTab.setTextColor(Color.parseColor("#DEDEDE"));
            } else if (mode == 2) {
                holder.musicTab.setTextColor(Color.parseColor("#4A4A4A"));
                holder.draftTab.setTextColor(Color.parseColor("#DEDEDE"));
            }

            // The bar stays visible while either list has a selection, so a header rebound by
            // `notifyDataSetChanged` matches the current selection.
            if (selectedDrafts.size() > 0 || selectedMusic.size() > 0) {
                holder.bottomBar.setVisibility(View.VISIBLE);
            } else {
                holder.bottomBar.setVisibility(View.GONE);
            }

            holder.editButton.setOnClickListener((v) -> toggleEditMode(v));

            if (editMode) {
                ImageView checkIcon = holder.checkIcon;
                checkIcon.setImageResource(R.drawable.ui_icon_unchecked);
            } else {
                ImageView checkIcon = holder.checkIcon;
                checkIcon.setImageResource(R.drawable.ui_edit_bottom_bar);
            }

            if (mode == 1) {
                holder.bottomBar.setOnClickListener((v) -> onFilterDraftClick(v));
            } else if (mode == 2) {
                holder.bottomBar.setOnClickListener((v) -> onFilterMusicClick(v));
            }

            // Without permission, the share icon and more button show and the delete label and
            // icon are hidden. Otherwise `showSecondary` only decides whether the delete text is
            // visible.
            if (noPermission) {
                holder.deleteIcon.setVisibility(View.GONE);
                holder.deleteText.setVisibility(View.GONE);
                holder.shareIcon.setVisibility(View.VISIBLE);
                holder.shareText.setText(context.getString(R.string.str_menu_share));
                holder.deleteButton.setOnClickListener(null);
                holder.moreIcon.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            } else {
                if (showSecondary) {
                    holder.deleteIcon.setVisibility(View.GONE);
                    holder.deleteText.setVisibility(View.VISIBLE);
                    holder.shareText.setText(context.getString(R.string.str_menu_share));
                    holder.moreIcon.setVisibility(View.GONE);
                    holder.deleteButton.setOnClickListener(null);
                } else {
                    holder.deleteIcon.setVisibility(View.GONE);
                    holder.deleteText.setVisibility(View.GONE);
                    holder.shareText.setText(context.getString(R.string.str_menu_share));
                    holder.moreIcon.setVisibility(View.GONE);
                    holder.deleteButton.setOnClickListener(null);
                }
                holder.shareIcon.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.GONE);
            }
        }

        // Each cell is a square of half the width left after 98 dp. For example, at 1080 px wide
        // and 3 px per dp: (1080 - 294) / 2 = 393 px.
        if (viewHolder instanceof DraftHolder || viewHolder instanceof PlaceholderHolder || viewHolder instanceof MusicHolder) {
            int screenWidth = DensityUtil.getScreenWidth(context);
            int padding = DensityUtil.dpToPx(context, 98);
            int width = (screenWidth - padding) / 2;

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, width);
            int margin = DensityUtil.dpToPx(context, 5);
            // Odd positions (1, 3, 5…) get their gap on the right and even ones on the left, so
            // the two columns are 10 dp apart. This follows the raw position, so the parity flips
            // for cells after a placeholder.
            if ((position - 1) % 2 == 0) {
                lp.setMargins(0, margin, margin, margin);
            } else {
                lp.setMargins(margin, margin, 0, margin);
            }
            viewHolder.itemView.setLayoutParams(lp);
        }
    }

    /**
     * Tags the holder with the draft, shows a default image for unusable drafts, and otherwise
     * loads a frame from the first video path through one of two loaders, both reporting to the
     * same callback.
     */
    private void loadDraftThumbnail(final ProjectDraftX draft, final DraftHolder holder, final int position) {
        holder.itemView.setTag(draft);
        // Damaged or invalid drafts get the default image and no play button, and return before
        // any load starts.
        if (draft.checkDamage()) {
            holder.thumbnail.setImageResource(R.mipmap.ic_default);
            holder.playButton.setVisibility(View.GONE);
            return;
        }
        ProjectXMeo meo = draft.getNowMemento();
        if (!meo.checkValid()) {
            holder.thumbnail.setImageResource(R.mipmap.ic_default);
            holder.playButton.setVisibility(View.GONE);
            return;
        }
        final String path = meo.firstVideoPath();
        // A valid draft with no first video path keeps whatever thumbnail the reused holder
        // already had.
        if (path == null) {
            return;
        }
        BitmapLoader2.BitmapCallback callback = new BitmapLoader2.BitmapCallback() {
            // Finds the holder currently shown at this position, if any.
            private DraftHolder findHolder() {
                if (layoutManager != null && position >= 0 && position < getItemCount()) {
                    synchronized (layoutManager) {
                        try {
                            View view = layoutManager.findViewByPosition(position);
                            synchronized (holders) {
                                for (Object h : holders) {
                                    if (h instanceof DraftHolder && ((DraftHolder)h).itemView == view) {
                                        return (DraftHolder)h;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, boolean success) {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                if (success) {
                    // On success, the tag check stops a late bitmap from landing on a holder that
                    // now shows a different draft.
                    if (holder.itemView.getTag() == draft) {
                        holder.thumbnail.setImageBitmap(bitmap);
                    }
                } else {
                    // For a failed-flag result, the holder currently on screen at the position is
                    // preferred. The original holder is used only if it still carries this draft.
                    DraftHolder h = findHolder();
                    if (h != null) {
                        h.thumbnail.setImageBitmap(bitmap);
                    } else if (holder.itemView.getTag() == draft) {
                        // Fall back to the holder bound when the load was requested
                        holder.thumbnail.setImageBitmap(bitmap);
                    }
                }
            }
        };
        if (path.contains("file://")) {
            BitmapLoader.getInstance().load(context, Uri.parse(path),
                    bitmap -> callback.onBitmapLoaded(bitmap, false));
        } else {
            BitmapLoader2.getInstance().load(AppContextHolder.context, path, callback);
        }
    }

    /**
     * Each header, draft, music and empty holder is stored in `holders` for later thumbnail
     * lookups. Unknown view types return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            View convertView = View.inflate(context, R.layout.view_home_header, null);
            // Each new header replaces `headerHolder`, so click handlers always act on the latest
            // one.
            headerHolder = new HeaderHolder(convertView);
            holders.add(headerHolder);
            return headerHolder;
        }

        if (viewType == 4) {
            View convertView = View.inflate(context, R.layout.view_home_item, null);
            DraftHolder holder = new DraftHolder(convertView);
            holders.add(holder);
            return holder;
        }

        if (viewType == 7) {
            View convertView = View.inflate(context, R.layout.view_home_item_empty, null);
            EmptyHolder holder = new EmptyHolder(convertView);
            holders.add(holder);
            return holder;
        }

        // Every placeholder request returns the same holder and view. It is not added to
        // `holders`.
        if (viewType == 6) {
            if (placeholderHolder == null) {
                FrameLayout placeholderView = new FrameLayout(context);
                placeholderHolder = new PlaceholderHolder(placeholderView);
            }
            return placeholderHolder;
        }

        if (viewType == 5) {
            View convertView = View.inflate(context, R.layout.view_home_item, null);
            MusicHolder holder = new MusicHolder(convertView);
            holders.add(holder);
            return holder;
        }

        return null;
    }

    /**
     * Entering or leaving edit mode drops all ticks, then rebinds every cell so checkboxes,
     * overlays and the header icon switch together.
     */
    private void toggleEditMode(View v) {
        selectedMusic.clear();
        selectedDrafts.clear();
        draftSelectedPosition = -1;
        musicSelectedPosition = -1;
        editMode = !editMode;
        notifyDataSetChanged();
    }

    /**
     * Bare frame for the placeholder slot. It only gets the shared grid cell size at bind time.
     */
    private class PlaceholderHolder extends RecyclerView.ViewHolder {

        public PlaceholderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The field initializers can call `findView` because Java runs them after `super(itemView)`
     * has set `itemView`.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {
        View firstActionView = findView(R.id.view_first_action);
        View secondActionView = findView(R.id.view_second_action);
        View thirdActionView = findView(R.id.view_third_action);
        View fourthActionView = findView(R.id.view_fourth_action);
        View fifthActionView = findView(R.id.view_fifth_action);
        View sixthActionView = findView(R.id.view_sixth_action);


        TextView titleText = (TextView) findView(R.id.text);

        TextView draftTab;

        TextView musicTab;

        ImageView logoImage;

        ImageView badgeImage;

        View editButton;

        TextView editText;

        View bottomBar;

        ImageView checkIcon;

        ImageView uncheckIcon;

        TextView deleteText;

        ImageView deleteIcon;

        FrameLayout deleteButton;

        ImageView shareIcon;

        TextView shareText;

        ImageView moreIcon;

        FrameLayout moreButton;

        /**
         * Finds the remaining views and wires the action, tab, delete, share and more listeners.
         * It then colours the tabs for the current mode, sizes the header from the screen width,
         * applies the app font and sets the title.
         */
        public HeaderHolder(View itemView) {
            super(itemView);

            logoImage = (ImageView) findView(R.id.logo);
            editText = (TextView) findView(R.id.edit_text);
            // A smaller edit label is used when the device language is Russian.
            if ("ru".equals(Locale.getDefault().getLanguage())) {
                editText.setTextSize(14);
            }

            firstActionView.setOnClickListener(v -> onFirstActionClick(v));


            secondActionView.setOnClickListener(v -> onSecondActionClick(v));


            thirdActionView.setOnClickListener(v -> onThirdActionClick(v));


            fourthActionView.setOnClickListener(v -> onFourthActionClick(v));


            fifthActionView.setOnClickListener(v -> onFifthActionClick(v));


            sixthActionView.setOnClickListener(v -> onSixthActionClick(v));


            draftTab = (TextView) findView(R.id.view_draft_tab);
            musicTab = (TextView) findView(R.id.view_music_tab);
            badgeImage = (ImageView) findView(R.id.badge);
            editButton = findView(R.id.edit_button);
            bottomBar = findView(R.id.view_bottom_bar);
            checkIcon = (ImageView) findView(R.id.check_icon);
            uncheckIcon = (ImageView) findView(R.id.action_icon);
            deleteText = (TextView) findView(R.id.delete_text);


            deleteText.setOnClickListener(v -> onDeleteClick(v));

            deleteIcon = (ImageView) findView(R.id.delete_icon);
            deleteButton = (FrameLayout) findView(R.id.delete_button);


            deleteButton.setOnClickListener(v -> onShareClick(v));

            shareIcon = (ImageView) findView(R.id.share_icon);
            shareText = (TextView) findView(R.id.title_text);
            moreIcon = (ImageView) findView(R.id.more_icon);
            moreButton = (FrameLayout) findView(R.id.more_button);


            moreButton.setOnClickListener(v -> onMoreButtonClick(v));

            draftTab.setOnClickListener((v) -> {
                onDraftTabClick(v);
            });
            musicTab.setOnClickListener((v) -> {
                onMusicTabClick(v);
            });
            if (mode == 1) {
                this.draftTab.setTextColor(Color.parseColor("#4A4A4A"));
                this.musicTab.setTextColor(Color.parseColor("#DEDEDE"));
            } else if (mode == 2) {
                this.musicTab.setTextColor(Color.parseColor("#4A4A4A"));
                this.draftTab.setTextColor(Color.parseColor("#DEDEDE"));
            }
            // The header is 89 dp narrower than the screen, and its height is that width times a
            // factor chosen by screen size class and pixel width.
            int screenWidth = DensityUtil.getScreenWidth(context);
            int screenHeight = DensityUtil.getScreenHeight(context);
            int padding = DensityUtil.dpToPx(context, 89);
            int width = screenWidth - padding;
            int height;
            Log.i("HeaderHolder", "HeaderHolder: " + screenWidth);
            // Large and xlarge layouts use a factor of 0.6 below 1200 px wide and 1.0 from 1200 px
            // up.
            if (isLargeScreen(context)) {
                if (screenWidth < 1200){
                    height = Math.round(width * 0.60f);
                }
                else {
                    height = Math.round(width * 1f);
                }
            } else if(screenWidth < 720) {
                titleText.setTextSize(12);
                editText.setTextSize(12);
                // For example, at 1080 px wide and 3 px per dp, the width is 1080 - 267 = 813 and
                // the height is round(813 × 1.46) = 1187. Screens below 720 px use 1.7 and also
                // shrink the title and edit text to 12.
                height = Math.round(width * 1.7f);
            } else if(720 <= screenWidth && screenWidth < 1200) {
                height = Math.round(width * 1.46f);
            } else {
                // On normal-size screens at least 1200 px wide, the height is the full screen
                // width minus 120 dp, not a multiple of the header width.
                height = screenWidth - DensityUtil.dpToPx(context, 120);
            }
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, height);
            itemView.setLayoutParams(lp);

            // The delete text view appears here both as `deleteText` and through a fresh lookup,
            // so it gets the typeface twice.
            TextView[] texts = new TextView[]{shareText, editText, titleText, draftTab, musicTab, (TextView) findView(R.id.home_label_top), (TextView) findView(R.id.home_label_middle), (TextView) findView(R.id.home_label_bottom), (TextView) findView(R.id.delete_text)};
            for (int i = 0; i < texts.length; i++) {
                texts[i].setTypeface(PicSlideApplication.TextFont);
            }

            updateTitle();

        }

        /**
         * Masks the size bits of `screenLayout`, so both large and xlarge layouts count as large.
         */
        private boolean isLargeScreen(Context context) {
            return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        private View findView(int id) {
            return itemView.findViewById(id);
        }

        private void onFirstActionClick(View v) {
            throw null;
        }

        private void onSecondActionClick(View v) {
            throw null;
        }

        /**
         * `setMode` already rebinds all rows. The recolouring here updates this header at once as
         * well.
         */
        private void onMusicTabClick(View v) {
            selectedPosition = -1;
            resetSelection();
            setMode(2);
            musicTab.setTextColor(Color.parseColor("#4A4A4A"));
            draftTab.setTextColor(Color.parseColor("#DEDEDE"));
        }

        private void onThirdActionClick(View v) {
            throw null;
        }

        private void onFourthActionClick(View v) {
            throw null;
        }

        private void onFifthActionClick(View v) {
            throw null;
        }

        private void onSixthActionClick(View v) {
            throw null;
        }

        private void onDeleteClick(View v) {
            throw null;
        }

        private void onShareClick(View v) {
            throw null;
        }

        private void onMoreButtonClick(View v) {
            throw null;
        }

        private void onDraftTabClick(View v) {
            selectedPosition = -1;
            resetSelection();
            setMode(1);
            draftTab.setTextColor(Color.parseColor("#4A4A4A"));
            musicTab.setTextColor(Color.parseColor("#DEDEDE"));
        }

        /**
         * Three cases: the China build shows the Chinese text title, no permission shows the plain
         * text title, and otherwise the logo shows. In the logo case, the badge appears only when
         * the named package is not installed.
         */
        public void updateTitle() {
            if (SysConfig.isChina) {
                findView(R.id.title_layout).setVisibility(View.VISIBLE);
                logoImage.setVisibility(View.GONE);
                titleText.setText(R.string.str_app_title_cn);
            } else {
                if (noPermission) {
                    findView(R.id.title_layout).setVisibility(View.VISIBLE);
                    logoImage.setVisibility(View.GONE);
                    badgeImage.setVisibility(View.GONE);
                    titleText.setText(R.string.str_app_title);
                } else {
                    findView(R.id.title_layout).setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                    titleText.setText(R.string.title_slide_show_maker);
                    if (PackageUtils.isPackageInstalled(context, "videoeditor.videoeffects.slideshow.musicvideomaker")) {
                        badgeImage.setVisibility(View.GONE);
                    } else {
                        badgeImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Cell for one draft. The options view is always hidden, and the checkbox and overlay are
     * shown only in edit mode during bind.
     */
    private class DraftHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail = (ImageView) findView(R.id.thumbnail_image);

        TextView timeText = (TextView) findView(R.id.duration_text);

        View shadowView = findView(R.id.view_shadow);

        View optionsView = findView(R.id.view_options);

        View playButton = findView(R.id.view_play);

        View removeButton = findView(R.id.view_delete);

        ImageView checkBox;

        View selectedOverlay;

        public DraftHolder(View itemView) {
            super(itemView);
            checkBox = (ImageView) findView(R.id.select_icon_select);
            selectedOverlay = findView(R.id.select_layout);

            timeText.setTypeface(PicSlideApplication.TextFont);

            optionsView.setVisibility(View.GONE);
        }

        private View findView(int id) {
            return itemView.findViewById(id);
        }
    }

    /**
     * Media cell built from the same layout as a draft cell. It hides the shadow and the draft
     * play button and uses its own play and more views.
     */
    private class MusicHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail = (ImageView) findView(R.id.thumbnail_image);

        TextView durationText = (TextView) findView(R.id.duration_text);

        View shadowView = findView(R.id.view_shadow);

        View optionsView = findView(R.id.view_options);

        View playButton = findView(R.id.view_music_play);

        View removeButton = findView(R.id.view_music_more);

        View durationGroup;

        ImageView selectIcon;

        View selectedGroup;

        public MusicHolder(View itemView) {
            super(itemView);

            durationGroup = findView(R.id.duration_group);
            durationGroup.setVisibility(View.VISIBLE);
            selectIcon = (ImageView) findView(R.id.select_icon_select);
            selectedGroup = findView(R.id.select_layout);

            shadowView.setVisibility(View.GONE);
            findView(R.id.view_play).setVisibility(View.GONE);

            durationText.setTypeface(PicSlideApplication.TextFont);
        }

        private View findView(int id) {
            return itemView.findViewById(id);
        }
    }

    private class EmptyHolder extends RecyclerView.ViewHolder {
        TextView emptyText;

        public EmptyHolder(View itemView) {
            super(itemView);

            emptyText = (TextView) findView(R.id.empty_text);
            emptyText.setTypeface(PicSlideApplication.TextFont);
            // Uses `RelativeLayout` params with full width and a fixed height of 175 dp, not the
            // square grid size of data cells.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 175)));
        }

        private View findView(int id) {
            return itemView.findViewById(id);
        }
    }

    /**
     * Leaves edit mode and clears both selections without notifying. Callers such as `setMode`
     * rebind afterwards, and `selectedPosition` is not touched.
     */
    public void resetSelection() {
        editMode = false;
        musicSelectedPosition = -1;
        draftSelectedPosition = -1;
        selectedDrafts.clear();
        selectedMusic.clear();
    }
}
