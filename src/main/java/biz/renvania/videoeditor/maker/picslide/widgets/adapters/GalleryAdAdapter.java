/*
 * Shows a grid of local videos in a RecyclerView: a search header at adapter position 0, the
 * list's items at positions 1 to size, and two blank filler cells at the end. Each media bind
 * wraps its work in a Runnable and puts it in a bounded queue that runPendingTasks drains. While
 * selectedPosition is -1 the queue is drained at once; otherwise tasks wait until a caller runs
 * runPendingTasks. Thumbnails come from BitmapLoader2 by path. Because a callback can arrive after
 * a cell is recycled, it finds the holder now laid out at the bound position through the layout
 * manager and the holders list that onCreateViewHolder fills.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.widgets.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import util.DensityUtil;

import common.AppContextHolder;

import videothumb.BitmapLoader2;

/**
 * 本地视频列表适配器
 */

public class GalleryAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Data set; only elements that are VideoItemInfo get bound, and a null list passed in is
     * replaced by an empty one so the item count stays valid.
     */
    private List items;
    private Context context;
    private GalleryAdapter.ItemClickListener clickListener;
    private SearchListener searchListener;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat durationFormat;
    /**
     * Every MediaHolder created. It caps the task queue and lets findHolder map a laid-out view
     * back to its holder.
     */
    private List holders;

    /**
     * Newest task at the front, oldest at the back; access is guarded by synchronizing on the
     * deque itself.
     */
    private Deque<Runnable> pendingTasks;
    /**
     * -1 means queued tasks run as soon as they are added; any other value holds them until
     * runPendingTasks is called.
     */
    private int selectedPosition = -1;

    private int itemSize;
    private RecyclerView.LayoutManager layoutManager;

    public GalleryAdAdapter(Context context, List items, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList();
        }

        holders = new ArrayList();
        dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        durationFormat = new SimpleDateFormat("mm:ss", Locale.US);
        // With a GMT zone the mm:ss pattern reads a millisecond value as elapsed time, so 125000
        // gives "02:05"; whole hours are not shown.
        durationFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Three equal square cells after subtracting 20dp of spacing; for example, if 20dp is 60px
        // on a 1080px-wide screen, each cell is (1080 - 60) / 3 = 340px.
        itemSize = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 10 + 5 * 2)) / 3;
        pendingTasks = new LinkedList<>();
    }

    @Override
    public int getItemCount() {
        // With 4 items the count is 7: position 0 is the header, 1 to 4 are media and 5 and 6 are
        // filler.
        return items.size() + 3; //加头加尾填充
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {//头填充

            return 3;
        }
        // With 4 items, positions 5 and 6 pass this test; position 4 is still media because the
        // header shifts every item by one.
        if (position >= items.size() + 1) {//尾填充
            return 2;
        }

        return 1;
    }

    /**
     * 添加一个后台任务
     * 任务不能超过当前ViewHolder的数量
     */
    private void enqueueTask(Runnable run) {
        synchronized (pendingTasks) {
            // New tasks go to the front, and once there are more tasks than created holders the
            // oldest one at the back is discarded, so at most holders.size() tasks wait.
            pendingTasks.push(run);
            int max = holders.size();
            if (pendingTasks.size() > max) {
                pendingTasks.pollLast();
            }
        }
    }

    /**
     * 执行后台任务
     */
    public void runPendingTasks() {
        synchronized (pendingTasks) {

            // Drains from the back, so tasks run oldest first, on the calling thread, while the
            // lock is held.
            while ((pendingTasks.size() > 0)) {
                Runnable run = pendingTasks.pollLast();
                run.run();
            }
        }
    }

    public void setClickListener(GalleryAdapter.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class MediaHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView durationView;
        public ImageView badge;
        public CircleImageView thumbnail;

        public MediaHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            container = (RelativeLayout) itemView.findViewById(2131363201);
            durationView = (TextView) itemView.findViewById(2131363562);
            thumbnail = (CircleImageView) itemView.findViewById(2131362664);
            badge = (ImageView) itemView.findViewById(2131362665);
            thumbnail.setClipOutLines(true);
            thumbnail.setClipRadius(DensityUtil.dpToPx(itemView.getContext(), 2));
        }
    }

    /**
     * 头填充
     */
    public class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View view) {
            super(view);
            // Full-width header 45dp tall; its search view forwards taps to searchListener only
            // when one has been set.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45)));
            View search = view.findViewById(2131362132);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchListener != null) {
                        searchListener.onSearchVideo();
                    }
                }
            });
        }
    }

    /**
     * 尾填充
     */
    public class FillHolder extends RecyclerView.ViewHolder {
        public FillHolder(View view) {
            super(view);
            // Filler is a third of the screen wide and 90dp tall.
            int length = DensityUtil.getScreenWidth(context) / 3;
            view.setLayoutParams(new RecyclerView.LayoutParams(length, DensityUtil.dpToPx(context, 90)));
        }
    }

    /**
     * 绑定媒体
     */
    private void bindMedia(final int position, MediaHolder holder, VideoItemInfo info) {
        // The Runnable captures position, holder and info at bind time, so it can be held back
        // while a selection is active and still bind the right item later.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    // Clears the previous image so a recycled cell does not show the old thumbnail
                    // before the new one arrives.
                    holder.thumbnail.setImageBitmap(null);

                    // Only videos request a thumbnail; the duration text and the click handler are
                    // set for every non-null info.
                    if (info.isVideo()) {
                        BitmapLoader2.getInstance().load(AppContextHolder.context, info.getPath(), new BitmapLoader2.BitmapCallback() {
                            /**
                             * 寻找绑定当前data的Holder
                             */
                            private MediaHolder findHolder() {
                                MediaHolder findHolder = null;
                                if (layoutManager != null) {
                                    // The view now laid out at the bound adapter position, or null
                                    // when that position is off screen. Matching it by identity
                                    // against holders gives the holder currently showing this
                                    // item, which may differ from the captured one after
                                    // recycling.
                                    View view = layoutManager.findViewByPosition(position);
                                    synchronized (holders) {
                                        for (MediaHolder hold : (List<MediaHolder>) holders) {
                                            if (hold.itemView == view) {
                                                findHolder = hold;
                                                break;
                                            }
                                        }
                                    }
                                }
                                return findHolder;
                            }

                            @Override
                            public void onBitmap(Bitmap bitmap, boolean isPreview) {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    //预览
                                    if (isPreview) {
                                        // Previews go to the holder captured at bind time while
                                        // it is still bound to this position.
                                        if (holder.getLayoutPosition() == position) {
                                            holder.thumbnail.setImageBitmap(bitmap);
                                        }
                                    } else {
                                        // Final bitmaps go to whichever holder now sits at the
                                        // position, so a cell rebound while loading still receives
                                        // its image.
                                        MediaHolder findHolder = findHolder();
                                        if (findHolder != null) {
                                            findHolder.thumbnail.setImageBitmap(bitmap);
                                        } else if (holder.getLayoutPosition() == position) {
                                            // Falls back to the captured holder when no holder is
                                            // found at the position and it is still bound to it.
                                            holder.thumbnail.setImageBitmap(bitmap);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    long duration = info.getDuration();
                    holder.durationView.setText(durationFormat.format(duration));
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the bound item to the GalleryAdapter.ItemClickListener given
                            // to setClickListener.
                            clickListener.onItemClick(info);
                        }
                    });
                }

            }
        };
        // Queued even when it will run at once, so the same cap and oldest-first order apply in
        // both modes.
        enqueueTask(run);
        //不选中时立即加载图片
        if (selectedPosition == -1) {
            runPendingTasks();
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MediaHolder) {

            MediaHolder mediaHolder = (MediaHolder) holder;
            // position - 1 removes the header offset; elements that are not VideoItemInfo leave
            // the cell unbound.
            if (items.get(position - 1) instanceof VideoItemInfo) {
                mediaHolder.thumbnail.setImageBitmap(null);
                bindMedia(position, mediaHolder, (VideoItemInfo) items.get(position - 1));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = View.inflate(context, 2131558549, null);
            MediaHolder holder = new MediaHolder(itemView);
            // Registered so enqueueTask's cap grows with the holder count and findHolder can
            // search it.
            holders.add(holder);
            return holder;
        } else if (viewType == 3) {
            View itemView = View.inflate(context, 2131558551, null);
            return new HeadHolder(itemView);
        }
        // The remaining view type, 2, gets a plain View sized by FillHolder.
        View fill = new View(context);
        return new FillHolder(fill);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public interface SearchListener {
        void onSearchVideo();
    }

    public void release() {
        if (holders != null) {
            // Once cleared, findHolder finds nothing and enqueueTask's cap is zero, so later tasks
            // are discarded as soon as they are queued.
            holders.clear();
        }
    }

}
