/*
 * Shows a row of edit buttons for one material part of a project: delete, copy and split are built
 * in, and callers may add plain or selectable buttons. Delete, copy and split change the part's
 * parent lists directly, then report through PartOperateListener to pause playback, leave the view
 * or select a part. Pressing a selectable button selects it and disables the item buttons until it
 * is pressed again or Done is pressed, and those presses are throttled to one per 200 ms. Whether
 * an item button takes presses follows its icon alpha, which disableDelete, enableDelete and
 * setSplitEnable set. setEditData should supply the project, part and timeline before delete or
 * split is pressed.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.giphy.R;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

public class PartOperateView extends FrameLayout {
    protected int textColor = Color.parseColor("#E0E0E0");
    /**
     * Item buttons made by addItemButton; resetItemStates and disableAllItems act on these only.
     */
    protected List itemViews;
    /**
     * Listeners from every addButton call; index i pairs with itemViews index i only while each
     * addButton call comes through addItemButton, which the reset, enable and removal methods rely
     * on.
     */
    protected List itemListeners;
    private PartOperateListener partListener;
    private MaterialPart videoPart;
    private MyProjectX project;
    private HorizontalScrollView buttonsScroll;
    private LinearLayout buttonsLayout;
    /**
     * The selectable button now selected, or null when none is.
     */
    private View selectedView;
    /**
     * Buttons from addSelectableButton, the only ones setSelectedItem highlights.
     */
    private List selectableViews;
    private int selectTextColor = Color.parseColor("#E0E0E0");
    private ImageView iconView;
    private View doneButton;
    private View deleteButton;
    private ImageView deleteIcon;
    private View copyButton;
    private View splitButton;
    private ImageView splitIcon;

    private View.OnClickListener deleteListener;

    private boolean actionPending = false;

    /**
     * Bound to the looper of the thread that constructs the view; used only to reopen the click
     * gate.
     */
    private Handler handler = new Handler();

    /**
     * Gate for isClickAllowed: false for 200 ms after an accepted selectable-button press.
     */
    private boolean clickEnabled = true;

    /**
     * Supplies the split time; setEditData may replace it, and a null value makes split do
     * nothing.
     */
    private PlayTime timeline = new PlayTime();

    private float itemWidth;

    /**
     * When true, setSelectedItem returns at once, so selectable buttons never change selection
     * state.
     */
    private boolean unDeSelectAble = false;

    public PartOperateView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PartOperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Replaces only the part; the project and timeline stay as last set.
     */
    public void setVideoPart(MaterialPart videoPart) {
        this.videoPart = videoPart;
    }

    public void setEditData(MyProjectX project, MaterialPart videoPart, PlayTime timeline) {
        this.videoPart = videoPart;
        this.timeline = timeline;
        this.project = project;
    }

    /**
     * Full alpha also tells resetItemStates to keep this listener attached.
     */
    public void enableDelete() {
        if (deleteButton != null) {
            deleteButton.setOnClickListener(deleteListener);
            deleteIcon.setAlpha(1f);
        }
    }

    /**
     * Gives each visible button the same width so that 5.7 fit across the screen after a 43 dp
     * margin. Example: on a 1080 px screen where dip2px(43) returns 129, itemWidth is 951 / 5.7 ≈
     * 166.8, each visible button gets 166 px and six give a row of (int) 1001.05 = 1001 px. Call
     * it again after buttons are added, removed or hidden.
     */
    public void updateButtonsWidth() {
        // 计算视图的宽度
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        // 显示5.7个按钮
        itemWidth = (screenWidth - DensityUtil.dip2px(getContext(), 43)) / 5.7f;

        // 设置按钮的宽度
        int visibleCount = 0; // 可见按钮的数量

        // 遍历buttonsLayout中所有子视图，更新宽度
        for (int i = 0; i < buttonsLayout.getChildCount(); i++) {
            // Hidden or gone buttons keep their old width and add nothing to the total.
            if (buttonsLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                buttonsLayout.getChildAt(i).getLayoutParams().width = (int) itemWidth;
                visibleCount++; // 累加可见按钮数量
            }
        }

        // 更新buttonsLayout所有子视图的总宽度
        int totalWidth = (int) (itemWidth * visibleCount);
        // Making the row exactly as wide as its visible buttons leaves the weight-1 children
        // little or no spare space to share out.
        LayoutParams layoutParams = new LayoutParams(
                totalWidth, LayoutParams.MATCH_PARENT);
        buttonsLayout.setLayoutParams(layoutParams);
        buttonsLayout.setMinimumWidth(totalWidth);

        // 通知视图更新
        requestLayout();
    }
    public View getDoneButton() {
        return doneButton;
    }

    public void setEmptyHint(int emptyHint) {
    }

    private static void onBackgroundClick(View v) {
    }

    /**
     * With a selectable button selected, Done deselects it instead of leaving: performClick goes
     * through the throttled handler, and the following setSelectedItem call lands on the deselect
     * branch too (selectedView is either still that view or already null), so the selection ends
     * cleared even when the throttle drops the click. Only with nothing selected is onBack sent.
     */
    private void onBackOrDoneClick(View v) {
        if (selectedView != null) {
            selectedView.performClick();
            setSelectedItem(selectedView);
            return;
        }
        if (partListener != null) {
            partListener.onBack();
        }
    }

    /**
     * Finds the index of the following part before deleting: videoPart must be a TextureMaterial
     * child of the video layer and not its last child. Example: with children [A, B, C], deleting
     * B gives index 1; once B leaves that layer, index 1 holds C, which is selected. Deleting C
     * leaves index -1, and nothing is selected.
     */
    private void deleteSelectedPart(View v) {
        BaseMaterial textLayer = project.getVideoLayer();
        int index = -1;
        for (int i = 0; i < textLayer.getChildSize(); i++) {
            if (textLayer.getChild(i) instanceof TextureMaterial &&
                    textLayer.getChild(i) == videoPart && i <= textLayer.getChildSize() - 2) {
                index = i;
                break;
            }
        }
        // Parents keep children and materials as separate lists, as copy and split also show;
        // delMaterial is tried only if getParent is still non-null after delChild.
        if (videoPart.getParent() != null) {
            videoPart.getParent().delChild(videoPart);
        }
        if (videoPart.getParent() != null) {
            videoPart.getParent().delMaterial(videoPart);
        }
        // Playback pauses and the view is left before the next part is selected.
        if (partListener != null) {
            partListener.onVideoPause();
            partListener.onBack();
        }
        if (index != -1) {
            partListener.selectPart(textLayer.getChild(index));
        }
    }

    /**
     * Pauses first, even when the part turns out to have no parent and nothing is copied.
     */
    private void copySelectedPart(View v) {
        if (partListener != null) {
            partListener.onVideoPause();
        }
        MaterialPart partCopy = videoPart.clone();
        MaterialPart parent = videoPart.getParent();
        if (parent == null) {
            return;
        }
        // The clone goes right after the original in whichever parent list holds it, children
        // checked first; an original at index 2 puts its copy at 3. If neither list holds the
        // original, the clone is dropped.
        int index = parent.getIndexOfChild(videoPart);
        if (index != -1) {
            parent.addChild(index + 1, partCopy);
        } else {
            index = parent.getIndexOfMaterial(videoPart);
            if (index != -1) {
                parent.addMaterial(index + 1, partCopy);
            }
        }
    }

    public void setPartOperateListener(PartOperateListener listener) {
        this.partListener = listener;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setUnDeSelectAble(boolean unDeSelectAble) {
        this.unDeSelectAble = unDeSelectAble;
    }

    /**
     * Toggles selection. A new view is highlighted with selectTextColor, the other selectable
     * buttons get textColor, and all item buttons are disabled. Pressing the already selected view
     * clears every highlight and calls resetItemStates to restore the item buttons' listeners.
     */
    private void setSelectedItem(View view) {
        if (this.unDeSelectAble) {
            return;
        }
        if (view == selectedView) {
            for (View selectableView : (List<View>) selectableViews) {
                selectableView.setSelected(false);
                ((TextView) selectableView.findViewById(R.id.text_view)).setTextColor(textColor);
                // Not every button layout has this second label, so it is optional.
                TextView bottomTextView = selectableView.findViewById(R.id.audio_bottom_text);
                if (bottomTextView != null) {
                    bottomTextView.setTextColor(textColor);
                }
            }
            this.resetItemStates();
            selectedView = null;
            return;
        }

        selectedView = view;
        for (View selectableView : (List<View>) selectableViews) {
            if (selectableView == view) {
                selectableView.setSelected(true);
                ((TextView) selectableView.findViewById(R.id.text_view)).setTextColor(selectTextColor);
                TextView bottomTextView = selectableView.findViewById(R.id.audio_bottom_text);
                if (bottomTextView != null) {
                    bottomTextView.setTextColor(selectTextColor);
                }
            } else {
                selectableView.setSelected(false);
                ((TextView) selectableView.findViewById(R.id.text_view)).setTextColor(textColor);
                TextView bottomTextView = selectableView.findViewById(R.id.audio_bottom_text);
                if (bottomTextView != null) {
                    bottomTextView.setTextColor(textColor);
                }            }
        }
        disableAllItems();
    }

    /**
     * Only detaches the view from the row; it stays in itemViews, itemListeners or selectableViews
     * if it was there.
     */
    public void removeButton(View view) {
        if (view != null) {
            buttonsLayout.removeView(view);
        }
    }

    /**
     * Callbacks for the host: onBack leaves the view, onVideoPause stops playback, and selectPart
     * moves the selection to another part.
     */
    public static interface PartOperateListener {

        void onBack();

        void onVideoPause();

        void selectPart(MaterialPart videoPart);
    }

    /**
     * Equal weights at first; updateButtonsWidth later sets fixed widths.
     */
    private void addButtonView(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;
        buttonsLayout.addView(view, layoutParams);
    }

    /**
     * Accepts the first press, then refuses presses for 200 ms; refused presses are dropped, not
     * queued. Example: presses at 0, 150 and 250 ms pass, fail and pass.
     */
    private boolean isClickAllowed() {
        if (clickEnabled) {
            clickEnabled = false;
            int throttleDelay = 200; // 限制点击的延时
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickEnabled = true;
                }
            }, throttleDelay);

            return true;
        } else {
            return false;
        }
    }


    /**
     * The listener runs before setSelectedItem, so it still sees the old selectedView; without a
     * listener the press changes no selection.
     */
    private void performThrottledClick(OnClickListener clickListener, View view) {
        if (!isClickAllowed()) {
            return;
        }

        if (clickListener != null) {
            clickListener.onClick(view);
            setSelectedItem(view);
        }
    }
    /**
     * Order matters: the layout is inflated before lookups, the lists are created before
     * addItemButton uses them, and delete, copy and split are added in that order before their
     * icons are padded.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.part_operate_view_layout, this, true);
        // The empty listener makes the view clickable, so taps on its background are consumed
        // rather than reaching views behind it.
        setOnClickListener(PartOperateView::onBackgroundClick);
        setBackgroundColor(getResources().getColor(R.color.bg_main_color));
        buttonsScroll = findViewById(R.id.buttons_scroll);
        buttonsLayout = findViewById(com.fentalix.onlinemusic.R.id.buttons_layout);
        iconView = findViewById(R.id.icon_view);
        this.doneButton = findViewById(R.id.confirm_btn);
        doneButton.setOnClickListener(this::onBackOrDoneClick);

        selectableViews = new ArrayList<>();
        itemViews = new ArrayList<>();
        itemListeners = new ArrayList<>();

        deleteListener = this::deleteSelectedPart;
        deleteButton = addItemButton(R.drawable.ic_delete, R.string.delete, deleteListener);
        deleteIcon = deleteButton.findViewById(com.fentalix.onlinemusic.R.id.image_view);

        copyButton = addItemButton(R.drawable.ic_copy, com.fentalix.onlinemusic.R.string.copy, this::copySelectedPart);

        // Splits the part at the timeline's current time in a set order: pause, refuse times
        // outside the part or within 100 ms of either end, and for a video-layer child refuse
        // times covered by any transition on that layer. Example: a part at 1000–5000 ms refuses
        // 1050 and 4950 but splits at 3000.
        splitButton = addItemButton(R.drawable.ic_split, R.string.split, new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProjectX project = PartOperateView.this.project;
                MaterialPart part = videoPart;
                PlayTime timeline = PartOperateView.this.timeline;
                if (timeline == null) {
                    return;
                }
                // The time is read and playback paused even when the split is then refused.
                long splitTime = timeline.getCurrentTime();
                partListener.onVideoPause();
                if (project == null || part == null) {
                    return;
                }

                if (!part.contains(splitTime)) {
                    return;
                }

                if (Math.abs(splitTime - part.getStartTime()) < 100) {
                    return;
                }

                if (Math.abs(splitTime - part.getEndTime()) < 100) {
                    return;
                }

                MaterialPart prtMaterial = project.getVideoLayer();
                int ix = prtMaterial.getIndexOfChild(part);
                if (ix != -1) {
                    for (int i = 0; i < prtMaterial.getMaterialSize(); i++) {
                        MaterialPart material = prtMaterial.getMaterial(i);
                        if (material instanceof VideoTransMaterial) {
                            if (material.contains(splitTime)) {
                                return;
                            }
                        }
                    }
                }

                VideoTransMaterial trans = null;
                // If several observers are transitions, only the last one found is moved.
                for (int i = 0; i < part.getObserverCount(); i++) {
                    MaterialObserver observer = part.getObserver(i);
                    if (observer instanceof VideoTransMaterial) {
                        trans = (VideoTransMaterial) observer;
                    }
                }

                // The transition is detached so the split does not carry it; it ends up on the new
                // piece, or back on the original if the split fails.
                if (trans != null) {
                    part.delObserver(trans);
                }

                // For parts on the video layer the follow observer is stopped during the split;
                // each return after this point restarts it with the video layer and root material.
                boolean follow = part.getParent() instanceof VideoLayerMaterial;
                if (follow) {
                    project.getFollowObserver().stop();
                }
                MaterialPart materialPart = part.splitByTime(splitTime);
                if (materialPart == null) {
                    if (trans != null) {
                        part.addObserver(trans);
                    }
                    if (follow) {
                        project.getFollowObserver().start(project.getVideoLayer(), project.getRootMaterial());
                    }
                    return;
                }
                if (trans != null) {
                    materialPart.addObserver(trans);
                }
                // Only parts off the video layer send this tagged change event here.
                if (!follow) {
                    PartOperateView.this.project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft"));
                }
                MaterialPart parent = part.getParent();
                if (parent == null) {
                    if (follow) {
                        project.getFollowObserver().start(project.getVideoLayer(), project.getRootMaterial());
                    }
                    return;
                }
                // Same insertion rule as copy: the new piece follows the original in its parent's
                // child or material list and is selected; if neither list holds the original, the
                // piece is not inserted.
                int index = parent.getIndexOfChild(part);
                if (index != -1) {
                    parent.addChild(index + 1, materialPart);
                    partListener.selectPart(materialPart);
                } else {
                    index = parent.getIndexOfMaterial(part);
                    if (index != -1) {
                        parent.addMaterial(index + 1, materialPart);
                        partListener.selectPart(materialPart);
                    }
                }
                if (follow) {
                    project.getFollowObserver().start(project.getVideoLayer(), project.getRootMaterial());
                }
            }
        });

        // The extra padding draws the split icon 2 dp and the copy icon 1 dp smaller inside their
        // views.
        splitIcon = splitButton.findViewById(com.fentalix.onlinemusic.R.id.image_view);
        int pad = DensityUtil.dip2px(getContext(), 2);
        splitIcon.setPadding(pad, pad, pad, pad);

        ImageView copyIcon = copyButton.findViewById(com.fentalix.onlinemusic.R.id.image_view);
        pad = DensityUtil.dip2px(getContext(), 1);
        copyIcon.setPadding(pad, pad, pad, pad);

        // Gives the new item buttons their normal colour, unselected state and listeners.
        resetItemStates();

    }

    /**
     * Throttled and selection-aware; kept in selectableViews, not itemViews, so disableAllItems
     * leaves it usable for deselecting. Inflated without a parent, then added with weight 1.
     */
    public View addSelectableButton(int iconId, int labelId, OnClickListener clickListener) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_operate_item, null, false);
        ImageView icon = view.findViewById(com.fentalix.onlinemusic.R.id.image_view);
        icon.setImageResource(iconId);
        TextView text = view.findViewById(R.id.text_view);
        text.setText(labelId);
        text.setTextColor(textColor);
        text.setTypeface(PicSlideApplication.TextFont);
        view.setOnClickListener(v -> performThrottledClick(clickListener, v));
        addButtonView(view);
        selectableViews.add(view);
        return view;
    }

    /**
     * Unthrottled and outside selection; the listener is recorded but the view is not added to
     * itemViews, so reset and disable skip it.
     */
    public View addButton(int iconId, int labelId, OnClickListener clickListener) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_operate_item, null, false);
        ImageView icon = view.findViewById(com.fentalix.onlinemusic.R.id.image_view);
        icon.setImageResource(iconId);
        TextView text = view.findViewById(R.id.text_view);
        text.setText(labelId);
        text.setTypeface(PicSlideApplication.TextFont);
        text.setTextColor(textColor);
        view.setOnClickListener(clickListener);
        itemListeners.add(clickListener);
        addButtonView(view);
        return view;
    }

    /**
     * Registers both view and listener, keeping the two lists index-aligned so reset and disable
     * manage the button.
     */
    public View addItemButton(int iconId, int labelId, OnClickListener clickListener) {
        View addedButton = addButton(iconId, labelId, clickListener);
        itemViews.add(addedButton);
        return addedButton;
    }

    public void onViewHidden() {

    }

    public void pauseVideo() {
        if (partListener != null) {
            partListener.onVideoPause();
        }
    }

    public void clickDone() {
        doneButton.performClick();
    }


    /**
     * The listener is removed by index first, while copyButton is still in itemViews to be found.
     * copyButton is not cleared, so this is for one call only: a second lookup returns -1, which
     * List.remove rejects with an exception.
     */
    public void removeCopyButton() {
        itemListeners.remove(itemViews.indexOf(copyButton));
        itemViews.remove(copyButton);
        buttonsLayout.removeView(copyButton);
    }

    public void removeDeleteButton() {
        if (deleteButton != null) {
            itemListeners.remove(itemViews.indexOf(deleteButton));
            itemViews.remove(deleteButton);
            buttonsLayout.removeView(deleteButton);
        }
        // A null deleteButton makes enableDelete and disableDelete no-ops.
        deleteButton = null;
    }

    /**
     * Reattaches every stored listener except on items whose icon is dimmed, so delete and split
     * stay disabled after disableDelete or setSplitEnable(false). Icon alphas are left unchanged.
     */
    protected void resetItemStates() {
        for (View itemView : (List<View>) itemViews) {
            ((TextView) itemView.findViewById(R.id.text_view)).setTextColor(textColor);
            itemView.setSelected(false);
            boolean dimmed = itemView.findViewById(com.fentalix.onlinemusic.R.id.image_view).getAlpha() < 1f;
            itemView.setOnClickListener(dimmed ? null : (OnClickListener) itemListeners.get(itemViews.indexOf(itemView)));
        }
    }

    /**
     * Marks every item button selected, greys its label and removes its listener; icon alphas
     * stay, so resetItemStates can still tell which buttons were dimmed.
     */
    protected void disableAllItems() {
        for (View itemView : (List<View>) itemViews) {
            ((TextView) itemView.findViewById(R.id.text_view)).setTextColor(Color.parseColor("#4DFFFFFF"));
            itemView.setSelected(true);
            itemView.setOnClickListener(null);
        }
    }

    public void removeSplitButton() {
        if (splitButton != null) {
            itemListeners.remove(itemViews.indexOf(splitButton));
            itemViews.remove(splitButton);
            buttonsLayout.removeView(splitButton);
        }
        // A null splitButton makes setSplitEnable a no-op.
        splitButton = null;
    }

    public void disableDelete() {
        if (deleteButton != null) {
            // Alpha 0.3 is also the mark resetItemStates reads to keep the listener off.
            deleteIcon.setAlpha(0.3f);
            deleteButton.setOnClickListener(null);
        }
    }

    /**
     * Split takes presses only where a split is allowed; disabled, it is dimmed as Delete is.
     */
    public void setSplitEnable(boolean enable) {
        if (splitButton != null) {
            splitIcon.setAlpha(enable ? 1f : 0.3f);
            splitButton.setOnClickListener(enable ? (OnClickListener) itemListeners.get(itemViews.indexOf(splitButton)) : null);
        }
    }

    /**
     * Expects delete, copy and split to be present; icon alphas are left as they are.
     */
    public void updateIconsAndColors(int color) {
        ((ImageView) splitButton.findViewById(com.fentalix.onlinemusic.R.id.image_view)).setImageResource(R.drawable.ic_fancy_split);

        ((ImageView) copyButton.findViewById(com.fentalix.onlinemusic.R.id.image_view)).setImageResource(R.drawable.ic_copy_green);
        ((TextView) copyButton.findViewById(R.id.text_view)).setTextColor(color);
        ((ImageView) deleteButton.findViewById(com.fentalix.onlinemusic.R.id.image_view)).setImageResource(R.drawable.ic_fancy_delete);
        ((TextView) deleteButton.findViewById(R.id.text_view)).setTextColor(color);
        ((TextView) splitButton.findViewById(R.id.text_view)).setTextColor(color);
    }

    public void insertViewAt(View view, int i) {
        if (view == null) {
            return;
        }
        // Removing first lets a view already in the row move, since addView rejects a child that
        // still has a parent. Example: moving A in [A, B, C, D] to 2 gives [B, C, A, D].
        buttonsLayout.removeView(view);
        buttonsLayout.addView(view, i);
    }
}
