/*
 * Builds one sticker page per group in the StickerMenuManager singleton. getItem picks a Giphy,
 * DIY, animated-emoji or plain grid fragment from the group's manager and hands each the current
 * click listener. Fragments made by getItem stay in fragments until destroyItem drops them, so
 * clearBitmaps can free their bitmaps. setPrimaryItem records the visible page, which the remove
 * methods act on. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged rebuilds
 * every page, while the DIY asset manager is created once and shared by every DIY page.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.giphy.GiphySelectGridFragment;
import biz.renvania.videoeditor.maker.picslide.resources.DiyStickerAssetsManager;
import biz.renvania.videoeditor.maker.picslide.resources.StickerMenuManager;
import biz.renvania.videoeditor.maker.picslide.resources.VideoStickerManager;
import biz.renvania.videoeditor.maker.picslide.widgets.AnimEmoStickerSelectGridFragment;
import biz.renvania.videoeditor.maker.picslide.widgets.DiyStickerSelectGridFragment;
import biz.renvania.videoeditor.maker.picslide.widgets.PagerSlidingTabStrip;
import biz.renvania.videoeditor.maker.picslide.type.StickerTypeEnum;
import biz.renvania.videoeditor.maker.picslide.widgets.StickerSelectGridFragment;

import com.fentalix.giphy.resources.GiphyAssetsManager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.WebpStickerRes;

public class StickerPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    /**
     * The fragment most recently made by getItem, not necessarily the visible one;
     * setClickListener updates only this one.
     */
    Fragment currentFragment;

    /**
     * Bound to the looper of the thread that constructs the adapter.
     */
    private final Handler mainHandler = new Handler(Looper.myLooper());

    public interface PageListener {


    }

    protected Context context;

    private StickerMenuManager menuManager;

    private DiyStickerAssetsManager diyStickerManager;

    /**
     * Handed to every fragment getItem creates, so a listener set before paging starts reaches all
     * pages.
     */
    StickerSelectGridFragment.TemplateIconItemClickListener clickListener;
    private PageListener listener;
    /**
     * Fragments currently alive in the pager; null after clearBitmaps.
     */
    private List fragments;

    /**
     * Page the pager last reported as primary through setPrimaryItem.
     */
    Fragment primaryFragment;

    public StickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // The menu comes from a singleton built on the application context, so the page count and
        // tab icons follow whatever groups it holds.
        menuManager = StickerMenuManager.getInstance(PicSlideApplication.context);

        fragments = new ArrayList();
    }

    public void clearBitmaps() {
        if (fragments != null) {
            for (Object obj : fragments) {
                // Each fragment type has its own clearBitmapMemory; objects of other types are
                // skipped.
                if (obj instanceof DiyStickerSelectGridFragment) {
                    ((DiyStickerSelectGridFragment) obj).clearBitmapMemory();
                } else if (obj instanceof StickerSelectGridFragment) {
                    ((StickerSelectGridFragment) obj).clearBitmapMemory();
                }
                else if (obj instanceof AnimEmoStickerSelectGridFragment) {
                    ((AnimEmoStickerSelectGridFragment) obj).clearBitmapMemory();
                }
                else if (obj instanceof GiphySelectGridFragment) {
                    ((GiphySelectGridFragment) obj).clearBitmapMemory();
                }

            }
        }
        // After this getItem would fail on fragments.add, so no page may be created afterwards;
        // destroyItem checks for null and still works.
        fragments = null;
    }

    /**
     * The DIY page's stickers, read from the DIY folder on first use and kept across page rebuilds.
     */
    public DiyStickerAssetsManager getDiyStickerManager() {
        if (diyStickerManager == null) {
            diyStickerManager = new DiyStickerAssetsManager(context, StickerTypeEnum.DIY);
        }
        return diyStickerManager;
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    //删除gipphy存贮的数据
    public void removeGiphySticker(int position) {
        // Acts only when the visible page is the Giphy grid; on any other page the call does
        // nothing.
        if(getPrimaryFragment() instanceof GiphySelectGridFragment){
            ((GiphySelectGridFragment)getPrimaryFragment()).removeDataGiphySticker(position);
        }

    }

    //删除GDIY存贮的数据
    public void removeDiySticker(int position) {
        // Same rule for the DIY grid: the position is passed on only when that page is visible.
        if(getPrimaryFragment() instanceof DiyStickerSelectGridFragment){
            ((DiyStickerSelectGridFragment)getPrimaryFragment()).removeItem(position);
        }

    }



    public void setClickListener(StickerSelectGridFragment.TemplateIconItemClickListener clickListener) {
        this.clickListener = clickListener;

        // Pages created before currentFragment keep the listener they were built with; pages
        // created later get the new one from getItem.
        if(currentFragment!=null) {
            if (currentFragment instanceof DiyStickerSelectGridFragment) {
                ((DiyStickerSelectGridFragment) currentFragment).setOnTemplateIconItemClickListener(this.clickListener);
            } else if (currentFragment instanceof StickerSelectGridFragment) {
                ((StickerSelectGridFragment) currentFragment).setOnTemplateIconItemClickListener(this.clickListener);
            }
        }
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }



    @Override
    public int getCount() {
        // The page count equals the number of menu groups; getPageIconResBitmap indexes the same
        // groups.
        return menuManager.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call appends a new fragment to fragments. Destroyed pages are removed in
        // destroyItem.
        VideoStickerManager stickerManager = menuManager.getRes(position).getStickerManager();

        // The Giphy and DIY groups and the animated (WebP) emoji get their own pages; every other
        // group is a plain sticker grid.
        if (stickerManager.getType() == StickerTypeEnum.GIPHY) {
            // Giphy pages load from the shared GiphyAssetsManager instead of the group's own
            // manager.
            currentFragment = new GiphySelectGridFragment();
            ((GiphySelectGridFragment)currentFragment).initData(GiphyAssetsManager.getInstance(context));
            ((GiphySelectGridFragment)currentFragment).setOnTemplateIconItemClickListener(clickListener);
        } else if (stickerManager.getType() == StickerTypeEnum.DIY) {
            // DIY pages share the lazily created DIY manager, so rebuilt pages see the same data.
            currentFragment = new DiyStickerSelectGridFragment();
            ((DiyStickerSelectGridFragment)currentFragment).setAssetsManager(getDiyStickerManager());
            ((DiyStickerSelectGridFragment)currentFragment).setOnTemplateIconItemClickListener(clickListener);
        } else if (stickerManager.getCount() > 0 && stickerManager.getRes(0) instanceof WebpStickerRes) {
            // The count check keeps getRes(0) off an empty group, which falls through to the plain
            // grid; the first resource alone decides the animated type.
            currentFragment = new AnimEmoStickerSelectGridFragment();
            ((AnimEmoStickerSelectGridFragment)currentFragment).setStickerManager(stickerManager);
            ((AnimEmoStickerSelectGridFragment)currentFragment).setOnTemplateIconItemClickListener(clickListener);
        } else {
            currentFragment = new StickerSelectGridFragment();
            ((StickerSelectGridFragment)currentFragment).setStickerManager(stickerManager);
            ((StickerSelectGridFragment)currentFragment).setOnTemplateIconItemClickListener(clickListener);
        }

        Log.i("getItem", "getItem: "+position);
        fragments.add(currentFragment);

        return currentFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragments != null) {
            // Removing the destroyed fragment keeps clearBitmaps from reaching pages the pager has
            // dropped.
            fragments.remove(object);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public Bitmap getPageIconResBitmap(int position) {
        return menuManager.getRes(position).getIconBitmap();
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // Stored before calling super so the remove methods see the page the pager now shows.
        primaryFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }


    @Override
    public int getItemPosition(Object object) {
        // forces all fragments to refresh
        return POSITION_NONE;
    }
}
