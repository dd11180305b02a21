/*
 * Shows a prompt offering to watch an ad, with icons for the given resource and the others that
 * share its buy-material value. When the dialog is created, initLayout checks which manager holds
 * the resource (the transition manager wins over the effect manager), collects the matching items,
 * draws up to three icons plus a "more" tile, and fills the title with the count. The two buttons
 * forward clicks to the optional WatchAdinterface listener. On dismiss, the wrapper installed by
 * setOnDismissListener recycles the icon bitmaps collected in imageViewList.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import biz.renvania.videoeditor.maker.picslide.activity.SysConfig;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.EffectItemMananger;
import biz.renvania.videoeditor.maker.picslide.resources.TransManager;

import com.fentalix.mediafilemanage.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import util.DensityUtil;

import bitmap.AssetBitmapUtil;

public class WatchAdDialog extends Dialog {
    /**
     * Holds only the icon views given resource bitmaps, so dismiss can recycle them; the "more"
     * tile's view is not added.
     */
    private List<ImageView> imageViewList;
    private TextView topText;
    private Context context;
    private WBRes wbRes;
    /**
     * May stay null, in which case both buttons do nothing when clicked.
     */
    private WatchAdinterface watchAdlister;


    public void setWatchAdlister(WatchAdinterface lister) {
        watchAdlister = lister;
    }

    public interface WatchAdinterface {
        public void onClickWatchAd();

        public void onClickCancelAd();
    }

    public WatchAdDialog(Context context, int themeResId, WBRes wbRes) {
        super(context, themeResId);
        this.context = context;
        this.wbRes = wbRes;
        imageViewList = new ArrayList<>();
    }

    private void iniIcons(List<WBRes> wbResList) {

        LinearLayout iconGroup = (LinearLayout) findViewById(R.id.icon_group);
        // Each tile is a 58dp square converted to pixels for this device's density.
        int size = DensityUtil.dip2px(getContext(), 58.0f);
        // Caps the drawn icons at three: five resources give three icons plus the "more" tile,
        // while exactly three give three icons and no tile.
        int maxSize = wbResList.size() >= 3 ? 3 : wbResList.size();
        for (int i = 0; i < maxSize; i++) {
            WBRes res = wbResList.get(i);

            // Inflated without a parent, so the square layout params passed to addView set the
            // tile's size.
            View layout = ((LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_watch_icon,
                    null, false);
            LinearLayout.LayoutParams linearParams =
                    new LinearLayout.LayoutParams(size, size);
            linearParams.gravity = Gravity.CENTER;


            iconGroup.addView(layout, linearParams);
            ImageView iconView = layout.findViewById(R.id.icon);
            iconView.setImageBitmap(res.getIconBitmap());
            imageViewList.add(iconView);

        }

        // Extra tile showing that more materials exist than are displayed
        if (wbResList.size() > 3) {
            View layout = ((LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_watch_icon, null,
                    false);
            LinearLayout.LayoutParams linearParams =
                    new LinearLayout.LayoutParams(size, size);

            linearParams.gravity = Gravity.CENTER;
            iconGroup.addView(layout, linearParams);
            ImageView iconView = layout.findViewById(R.id.icon);
            View addIcon = layout.findViewById(R.id.add);
            // The "add" child is hidden only on the "more" tile; the regular tiles keep it as the
            // layout defines it.
            addIcon.setVisibility(View.GONE);
            iconView.setImageResource(R.mipmap.material_count_more);

        }
    }

    @SuppressLint("StringFormatInvalid")
    private void initLayout() {
        setContentView(R.layout.dialog_watch_ad);
        topText = findViewById(R.id.top_text);
        findViewById(R.id.watch_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watchAdlister != null) {
                    watchAdlister.onClickWatchAd();
                }

            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watchAdlister != null) {
                    watchAdlister.onClickCancelAd();
                }

            }
        });


        // Custom application font is applied to the title and both buttons only when
        // SysConfig.isChina is false.
        if (!SysConfig.isChina) {
            topText.setTypeface(PicSlideApplication.TextFont);
            TextView watchView = findViewById(R.id.watch_ad);
            watchView.setTypeface(PicSlideApplication.TextFont);
            TextView cancelView = findViewById(R.id.cancel);
            cancelView.setTypeface(PicSlideApplication.TextFont);
        }

        List<WBRes> res = new ArrayList<>();

        // If neither manager contains the resource, manager stays null, no icons are drawn and the
        // title text is left unchanged.
        WBManager manager = EffectItemMananger.getInstance(context);
        if (!manager.contains(wbRes)) {
            manager = null;
        }
        // Checked second so that when both managers contain the resource, the transition manager
        // is the one used.
        WBManager transManager = TransManager.getInstance(context);
        if (transManager.contains(wbRes)) {
            manager = transManager;
        }
        if (manager != null) {
            // Added first so the chosen resource is always the leftmost icon.
            res.add(wbRes);
            for (int i = 0; i < manager.getCount(); i++) {
                WBRes tempRes = manager.getRes(i);
                // Reference comparison skips the chosen resource itself, since it is already in
                // the list.
                if (tempRes == wbRes) {

                } else {
                    if (tempRes.getBuyMaterial() == wbRes.getBuyMaterial()) {
                        res.add(tempRes);
                    }
                }

            }
            iniIcons(res);

            // Counts every match, not just the three drawn, so seven matching resources show three
            // icons but a title built with 7.
            int resSize = res.size();

            // The manager's runtime type picks the title string, so transitions and effects get
            // different wording.
            if (manager instanceof TransManager) {
                topText.setText(String.format(context.getString(R.string.get_transtion),
                        resSize));
            } else if (manager instanceof EffectItemMananger) {
                topText.setText(String.format(context.getString(R.string.get_material),
                        resSize));
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, and with it the icon list, is built only here, when the dialog is first
        // created.
        initLayout();
    }

    @Override
    public void setOnDismissListener(@Nullable final OnDismissListener listener) {
        // Always installs a wrapper, even for a null listener, so bitmaps are recycled on every
        // dismiss; the caller's listener runs before recycling.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                for (ImageView iconView : imageViewList) {
                    AssetBitmapUtil.recycle(iconView);
                }

                // Emptied so the recycled views are not recycled again on a later dismiss.
                imageViewList.clear();
            }
        });
    }
}
