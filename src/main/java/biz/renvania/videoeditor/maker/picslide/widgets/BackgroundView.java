/*
 * Lets the user pick a slideshow background (blur, solid color, tiled image or asset image) and
 * writes it into a bound MyProjectX as BgWrapper materials. bindProject stores the project and
 * highlights the current background in the style grid or the color palette. setBackgroundRes does
 * nothing until a project is bound. A pick from either list goes to setBackgroundRes, which adds
 * the new wrapper, records the resource on the project, and removes the old root-level wrappers
 * through a chain of delayed Handler callbacks.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.materials.MaterialFactory;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BgWrapper;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.BgColorImageRes;
import biz.renvania.videoeditor.maker.picslide.resources.BgImageManager;
import biz.renvania.videoeditor.maker.picslide.resources.BgResType;
import biz.renvania.videoeditor.maker.picslide.resources.BgTileImageRes;
import biz.renvania.videoeditor.maker.picslide.utils.MyViewPager;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.BgStyleAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;

import util.DensityUtil;
import common.AppContextHolder;

public class BackgroundView extends FrameLayout {
    /**
     * Bound to the looper of the thread that builds the view; it runs the delayed removal chain
     * that setBackgroundRes starts.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only after setBackgroundRes passes its null-project check, so when it is true myProjectX
     * is non-null for the draft save in release.
     */
    private boolean hasChange = false;
    private RecyclerView recyclerView;
    private BgStyleAdapter adapter;
    private ColorSelectView colorSelectView;
    private MyViewPager viewPager;
    private MyProjectX myProjectX;


    /**
     * In each clip of the video layer, deletes the first BgWrapper found among its materials. The
     * break leaves the inner loop right after the delete, so the loop never reads indices shifted
     * by the removal.
     */
    private void removeBgWrapperMaterial() {
        BaseMaterial parent = myProjectX.getVideoLayer();
        for (int i = 0; i < parent.getChildSize(); i++) {
            MaterialPart materialPart = parent.getChild(i);
            for (int j = 0; j < materialPart.getMaterialSize(); j++) {
                MaterialPart material = materialPart.getMaterial(j);
                if (material instanceof BgWrapper) {
                    ProjectX.ProjectEvent.MATERIAL_CHANGE.setExtra("cancel_save_to_draft");
                    materialPart.delMaterial(material);
                    break;
                }
            }
        }
    }


    /**
     * Collects only wrappers attached directly to the root material, not those inside clips, and
     * returns an empty list when there is no root.
     */
    private List getBgWrapperMaterial() {
        BaseMaterial parent = myProjectX.getRootMaterial();
        List<BgWrapper> wrappers = new ArrayList<>();
        if (parent != null) {
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                if (parent.getMaterial(i) instanceof BgWrapper) {
                    wrappers.add((BgWrapper) parent.getMaterial(i));
                }
            }
        }
        return wrappers;
    }


    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_background, this, true);
        recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager1 = new GridLayoutManager(getContext(), 5, 1, false);

        recyclerView.setLayoutManager(layoutManager1);

        adapter = new BgStyleAdapter(getContext());
        adapter.setListener(new ResSelectListener() {
            @Override
            public void onResSelected(WBRes wbRes) {
                if (wbRes instanceof BackgroundRes) {
                    //选择不同的背景
                    setBackgroundRes((BackgroundRes) wbRes);
                }
                colorSelectView.setSelectPos(-1);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        colorSelectView = findViewById(R.id.color_select_view);
        // setColorBackground clears the grid selection in turn, so only one of the two lists shows
        // a selection.
        colorSelectView.setListener(color -> setColorBackground(color));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adapter.getContentHeight());
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dp2px(getContext(), 5);
        recyclerView.setLayoutParams(layoutParams);

    }


    /**
     * Names the resource "bg" plus the signed color int, so opaque white (0xFFFFFFFF, that is -1)
     * gives "bg-1", then applies it like a grid pick.
     */
    private void setColorBackground(int color) {
        BgColorImageRes bgColorImageRes = new BgColorImageRes();
        bgColorImageRes.setContext(PicSlideApplication.context);
        bgColorImageRes.setName("bg" + color);
        bgColorImageRes.setColor(color);
        bgColorImageRes.setImageType(WBRes.LocationType.ASSERT);
        bgColorImageRes.setBgType(BgResType.COLOR);
        setBackgroundRes(bgColorImageRes);
        adapter.setSelectPos(-1);
    }

    /**
     * Last step of the delayed chain: deletes the old wrappers from the root while auto-notify is
     * off, then turns it back on.
     */
    private void removeMaterials(List wrappersOld) {
        if (myProjectX != null) {
            myProjectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            myProjectX.disableAutoNotifyChange();
            for (BgWrapper wrapperMaterial : (List<BgWrapper>) wrappersOld) {
                myProjectX.getRootMaterial().delMaterial(wrapperMaterial);
            }
            myProjectX.enableAutoNotifyChange();
        }
    }

    private void scheduleRemoveMaterials(final List wrappersOld) {
        if (myProjectX != null) {
            myProjectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
        mHandler.postDelayed(() -> removeMaterials(wrappersOld), 30);
    }

    /**
     * First step of the chain. Together with the first post in setBackgroundRes and the step in
     * scheduleRemoveMaterials, the old wrappers are deleted about 90 ms after the new one is
     * added, with a render request at each step.
     */
    private void scheduleRemoveAfterRender(final List wrappersOld) {
        if (myProjectX != null) {
            myProjectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
        mHandler.postDelayed(() -> scheduleRemoveMaterials(wrappersOld), 30);
    }

    private void setBackgroundRes(BackgroundRes backgroundRes) {
        if (myProjectX == null) {
            return;
        }
        // Auto-notify stays off while wrappers are added and removed, so that the single
        // MATERIAL_CHANGE sent at the end covers all of it.
        myProjectX.disableAutoNotifyChange();
        List wrappersOld = getBgWrapperMaterial();
        // Blur first removes the existing clip-level wrapper, then adds a new one to every clip.
        if (backgroundRes instanceof BlurBackgroundRes) {
            //可以直接让所有视频片段都设置成模糊背景
            removeBgWrapperMaterial();
            BaseMaterial videoLayerMaterial = myProjectX.getVideoLayer();
            for (int i1 = 0; i1 < videoLayerMaterial.getChildSize(); i1++) {
                MaterialPart materialPart = videoLayerMaterial.getChild(i1);
                BgWrapper bgWrapper = MaterialFactory.createBlurBackground(materialPart);
                ProjectX.ProjectEvent.MATERIAL_CHANGE.setExtra("cancel_save_to_draft");
                materialPart.addMaterial(bgWrapper);
                bgWrapper.getTransform().setScale(1.8f, 1.8f);
                myProjectX.setAllBgWrapper(bgWrapper);
            }
        } else {
            // Clip-level wrappers are cleared here too, so switching away from blur drops the
            // per-clip blur wrappers before a root-level one is added.
            removeBgWrapperMaterial();
            BgWrapper bgWrapper = null;
            if (backgroundRes instanceof BgColorImageRes) {
                BgColorImageRes bgColorImageRes = (BgColorImageRes) backgroundRes;
                // %06X pads to at least six hex digits but keeps a nonzero alpha byte: opaque red
                // 0xFFFF0000 gives "#FFFF0000", while 0x00FF00 gives "#00FF00".
                String coloString = String.format("#%06X", bgColorImageRes.getColor());
                bgWrapper = MaterialFactory.createStickerMaterial(coloString);
            } else if (backgroundRes instanceof BgTileImageRes) {
                String fileFolderPath;
                // From API level R the texture cache sits in a visible Texture folder under public
                // Downloads; before that it sits in a dot-prefixed .Texture folder at the external
                // storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    fileFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                            "/" + AppContextHolder.folderName + "/Texture";
                } else {
                    fileFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                            "/" + AppContextHolder.folderName + "/.Texture";
                }

                File fileFolder = new File(fileFolderPath);
                int index = backgroundRes.getIconFileName().indexOf(".");
                // Drops the first seven characters and everything from the first dot, then adds
                // .jpg: "abcdefgwood.png" becomes "wood.jpg".
                String iconName = backgroundRes.getIconFileName().substring(7, index) + ".jpg";
                Bitmap imageBitmap = ((BgTileImageRes) backgroundRes).getLocalImageBitmap();
                File iconFile = new File(fileFolder, iconName);
                String iconPath = fileFolderPath + "/" + iconName;
                if (!fileFolder.exists()) {
                    fileFolder.mkdirs();
                }
                // The bitmap is written once as a quality-100 JPEG and reused on later picks. If
                // compress fails or an IOException occurs, the file is deleted so that the next
                // pick tries again.
                if (!iconFile.exists()) {
                    try {
                        iconFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(iconFile);
                        boolean written = imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        if (!written) {
                            iconFile.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        iconFile.delete();
                    }
                }
                // If the file is still missing, no wrapper is added, but the resource is still
                // recorded on the project below.
                if (iconFile.exists()) {
                    bgWrapper = MaterialFactory.createSdcardImageMaterial(iconPath);
                }
            } else {
                bgWrapper = MaterialFactory.createAssetImageMaterial(backgroundRes.getImageFileName());
            }
            if (bgWrapper != null) {
                ProjectX.ProjectEvent.MATERIAL_CHANGE.setExtra("cancel_save_to_draft");
                myProjectX.getRootMaterial().addMaterial(bgWrapper);
                myProjectX.setAllBgWrapper(bgWrapper);
            }

        }
        myProjectX.enableAutoNotifyChange();
        myProjectX.setBackgroundRes(backgroundRes);
        myProjectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setExtra("cancel_save_to_draft"));
        hasChange = true;
        // wrappersOld was captured before anything was added, so the chain removes only the
        // previous root-level backgrounds and never the new one.
        mHandler.postDelayed(() -> scheduleRemoveAfterRender(wrappersOld), 30);

    }

    public BackgroundView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Falls back to manager entry 2 when the project has no background. Blur selects grid position
     * 0, and a color is matched against the palette by its parsed value. Otherwise the manager
     * list is searched by reference (==), so only the identical instance matches. Anything still
     * unmatched, including a color outside the palette, selects position 0, and nothing is applied
     * to the project here.
     */
    public void bindProject(MyProjectX gridProjectX) {
        this.myProjectX = gridProjectX;
        BackgroundRes backgroundRes = gridProjectX.getBackgroundRes();
        BgImageManager imageManager = BgImageManager.getInstance(getContext());
        if (backgroundRes == null) {
            backgroundRes = imageManager.getRes(2);
        }
        boolean isSelect = false;
        if (backgroundRes instanceof BlurBackgroundRes) {
            // 模糊背景
            isSelect = true;
            adapter.setSelectPos(0);
        } else {
            // 选择不同的背景类型。
            if (backgroundRes instanceof BgColorImageRes) {
                // 纯色背景。
                for (int i = 0; i < ColorSelectView.PALETTE.length; i++) {
                    if (((BgColorImageRes) backgroundRes).getColor() == Color.parseColor(ColorSelectView.PALETTE[i])) {
                        isSelect = true;
                        colorSelectView.setSelectPos(i);
                        break;
                    }
                }
            }
        }
        if (!isSelect) {
            for (int j = 0; j < imageManager.getCount(); j++) {
                if (backgroundRes == imageManager.getRes(j)) {
                    isSelect = true;
                    adapter.setSelectPos(j);
                    break;
                }
            }
        }
        // 默认
        if (!isSelect) {
            adapter.setSelectPos(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // 释放资源。
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
        // A draft save is requested only if this view applied at least one background.
        if (hasChange) {
            myProjectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        }
    }

    public void setViewPager(MyViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.setNoScroll(true);
    }

    public interface ResSelectListener {
        void onResSelected(WBRes wbRes);
    }


}
