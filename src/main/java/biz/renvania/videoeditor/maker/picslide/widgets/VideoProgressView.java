/*
 * Shows the project's parts as a horizontal RecyclerView strip and follows the scroll offset. Each
 * scroll adds its horizontal delta to nowMove, kept at zero or above, and, unless dragging or
 * scrollLocked is set, updateProgress maps that offset to a part and a position inside it. An
 * ItemTouchHelper lets parts be swiped away through PartAdapter.removePart and limits drag and
 * swipe direction at both ends of the list. partShowList is the same list object the adapter
 * displays.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.videoeditor.maker.picslide.widgets.adapters.PartAdapter;

import com.fentalix.giphy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoProgressView extends FrameLayout {
    private ExecutorService executor;
    private Handler handler = new Handler();
    private boolean dragging;
    /**
     * Raw list of VideoFrameSource items shared with PartAdapter and returned by getPartShowList;
     * updateProgress casts each element.
     */
    private List partShowList;
    private LinearLayoutManager layoutManager;
    /**
     * Total horizontal scroll in pixels since the view was built, never below zero.
     */
    private int nowMove;
    public int getNowMove(){
        return nowMove;
    }
    private PartAdapter partAdapter;
    private RecyclerView recyclerView;
    private boolean scrollLocked;
    /**
     * Holds the last state passed to onScrollStateChanged.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;//RecyclerView.OnScrollListener
    private VideoFrameSource.FrameCallback frameCallback = new VideoFrameSource.FrameCallback() {
    };

    public void setListener(ProgressListener listener) {
    }

    /**
     * Each source's height is its span; spans are summed until the total reaches progress. With
     * spans 100 and 200 and progress 250, the second source is hit and remainProgress is 250 - 100
     * = 150.
     */
    private void updateProgress(int progress) {
        if (partShowList == null) return;
        int maxProcess = 0;
        for (int n = 0; n < partShowList.size(); n++) {
            VideoFrameSource source = ((VideoFrameSource) partShowList.get(n));
            maxProcess += source.getHeight();
            if (maxProcess >= progress) {//当X坐标在这一段中
                int remainProgress = progress - (maxProcess - source.getHeight());
                if (source.getPlayer() == null) {
                    if (remainProgress < source.getWidth()) {

                    } else {
                        // Past the first width pixels, the offset becomes a 0..1 fraction of the
                        // remaining span: with width 50 and height 200, remainProgress 150 gives
                        // (150 - 50) / 150, about 0.67.
                        float partProgress = (remainProgress - source.getWidth()) * 1f / (source.getHeight() - source.getWidth());
                        int frameIndex = Math.round(source.getFrameIndex() * partProgress);
                    }
                } else {
                    // The timestamp divided by the frame wait time, rounded, is taken off the
                    // frame index before it is scaled.
                    int loopCount = (int) Math.round(source.getTimestamp() / source.getVideoPart().getFrameWaitTime());

                    if (remainProgress < source.getWidth()) {

                    } else {
                        float partProgress = (remainProgress - source.getWidth()) * 1f / (source.getHeight() - source.getWidth());
                        int frameIndex = Math.round((source.getFrameIndex() - loopCount) * partProgress);
                    }
                }
                break;
            } else {
                source.getFrameIndex();
            }
        }
    }

    private ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press dragging is off, and swiping is on for every item type.
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Direction comes from the holder's position field: the first part may only move
            // right/end, the last only left/start and inner parts both ways. In a one-item list
            // position 0 takes the first branch.
            if (viewHolder instanceof PartAdapter.PartHolder) {
                int dragFlag = 0;
                int pos = ((PartAdapter.PartHolder) viewHolder).position;
                if (pos == 0) {
                    dragFlag = ItemTouchHelper.RIGHT;
                } else if (pos == partShowList.size() - 1) {
                    dragFlag = ItemTouchHelper.LEFT;
                } else {
                    dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }

                int swipeFlag = 0;
                pos = ((PartAdapter.PartHolder) viewHolder).position;
                if (pos == 0) {
                    swipeFlag = ItemTouchHelper.END;
                } else if (pos == partShowList.size() - 1) {
                    swipeFlag = ItemTouchHelper.START;
                } else {
                    swipeFlag = ItemTouchHelper.START | ItemTouchHelper.END;
                }

                return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, swipeFlag);
            }

            // Holders that are not PartHolder get no flags, so they can be neither dragged nor
            // swiped.
            return 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int curPos = viewHolder.getAdapterPosition();
            int tarPos = target.getAdapterPosition();

            // Adapter positions 0 and count - 1 lie outside the parts, since a part's index is its
            // adapter position minus one; moves touching them return true and change nothing.
            if (curPos < 1 || curPos > partAdapter.getItemCount() - 2 || tarPos < 1 || tarPos > partAdapter.getItemCount() - 2) {
                return true;
            }

            if (curPos - 1 < partShowList.size() && tarPos - 1 < partShowList.size()) {
                // 此处总会抛出空指针异常
                throw new NullPointerException();
            }

            updateProgress(nowMove);
            return true;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            // Only part holders can be dropped onto other part holders.
            return current instanceof PartAdapter.PartHolder && target instanceof PartAdapter.PartHolder;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The adapter shows its selection while dragging and resets it when the drag returns
            // to idle.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                partAdapter.showSelection();
                Log.i("MyData", " showMovePart ");
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                partAdapter.resetSelection();
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // A swipe removes the part of the holder; its index is the adapter position - 1.
            partAdapter.removePart(viewHolder.getAdapterPosition() - 1);
        }
    };

    public VideoProgressView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Passes the editable flag to the adapter.
     */
    public void setClickItem(boolean editable){
        partAdapter.setEditable(editable);
    }




    public VideoProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, so recycler_view below is found among its
        // children.
        inflater.inflate(2131558849, this, true);

        executor = Executors.newSingleThreadExecutor();
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        partShowList = new ArrayList();
        // The adapter is given the same list object, so edits to partShowList are seen by it.
        partAdapter = new PartAdapter(getContext(), partShowList);
        recyclerView.setAdapter(partAdapter);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView);

        // The listener returns false, so touches still reach the RecyclerView's own scrolling.
        recyclerView.setOnTouchListener(VideoProgressView::onTouch);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            long lastScrollTime = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // While scrollLocked is set, scroll deltas are dropped entirely, so nowMove no
                // longer follows the strip.
                if (!scrollLocked) {
                    nowMove += dx;
                    if (nowMove < 0) {
                        nowMove = 0;
                    }
                    // updateProgress runs at most once per elapsed millisecond; further scrolls in
                    // the same millisecond still change nowMove.
                    if (System.currentTimeMillis() - lastScrollTime > 0) {
                        if (!dragging && !scrollLocked) {
                            updateProgress(nowMove);
                        }
                        lastScrollTime = System.currentTimeMillis();
                    }
                }
            }
        });
    }

    private static boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Returns the live list shared with the adapter, not a copy.
     */
    public List<VideoFrameSource> getPartShowList() {
        return partShowList;
    }

    /**
     * Adds nothing to PartAdapter.PartCallback; setListener accepts one.
     */
    public interface ProgressListener extends PartAdapter.PartCallback {

    }
}
