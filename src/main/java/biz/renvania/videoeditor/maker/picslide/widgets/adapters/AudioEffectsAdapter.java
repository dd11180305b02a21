/*
 * A fragment pager adapter with one page per audio-effect group from the AudioEffectMenuManager
 * singleton. Each page is a new AudioEffectsGridFragment given that group's AudioEffectManager and
 * the shared EffectsListener. getItem records each fragment it creates and destroyItem removes it.
 * This lets stopPlayback, release and releaseBitmaps reach every live page.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.AudioEffectGroupRes;
import biz.renvania.videoeditor.maker.picslide.resources.AudioEffectManager;
import biz.renvania.videoeditor.maker.picslide.resources.AudioEffectMenuManager;
import biz.renvania.videoeditor.maker.picslide.widgets.AudioEffectsView;

import java.util.ArrayList;
import java.util.List;

public class AudioEffectsAdapter extends FragmentStatePagerAdapter {
    protected Context context;

    private AudioEffectsView.EffectsListener listener;

    /**
     * This holds only the most recently created page; every getItem call overwrites it.
     */
    private AudioEffectsGridFragment gridFragment;
    private AudioEffectMenuManager menuManager;
    /**
     * setPrimaryItem sets this to the page the pager currently shows.
     */
    private Fragment currentFragment;
    /**
     * Holds the fragments getItem has created that the pager has not yet destroyed. The
     * release calls below reach all of them.
     */
    private List fragments;

    public AudioEffectsAdapter(FragmentManager fm, Context context, AudioEffectsView.EffectsListener listener) {
        super(fm);
        this.context = context;
        // The singleton is fetched with the application context, not the context passed in.
        menuManager = AudioEffectMenuManager.getInstance(PicSlideApplication.context);
        fragments = new ArrayList();
        this.listener = listener;
    }

    public void releaseBitmaps() {
        if (fragments != null) {
            for (Fragment gridFragment : (List<Fragment>) fragments) {
                ((AudioEffectsGridFragment) gridFragment).clearBitmapMemory();
            }
        }
        // Afterwards the list is null. From then on release and stopPlayback do nothing, and
        // getItem must not be called again.
        fragments = null;
    }

    /**
     * This is the same as releaseBitmaps, including nulling the fragment list.
     */
    public void clearFragments() {
        releaseBitmaps();
    }

    /**
     * Refreshing only stops preview playback on every live page; no page is rebuilt.
     */
    public void refreshPage() {
        stopPlayback();
    }

    /**
     * Each page stops its player and clears its bitmaps. Unlike releaseBitmaps, this keeps the
     * list so the pages stay reachable.
     */
    public void release() {
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                ((AudioEffectsGridFragment) fragments.get(i)).release();
            }
        }
    }

    public void stopPlayback() {
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                ((AudioEffectsGridFragment) fragments.get(i)).stopPlayback();
            }
        }
    }

    @Override
    public int getCount() {
        return menuManager.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        // Page i maps to menu entry i, and that entry must be an AudioEffectGroupRes.
        AudioEffectManager manager = ((AudioEffectGroupRes) menuManager.getRes(position)).getAudioEffectManager();
        gridFragment = new AudioEffectsGridFragment();
        gridFragment.setData(manager, listener);
        fragments.add(gridFragment);
        return gridFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragments != null) {
            // The list may already be null after releaseBitmaps, so removal is skipped then.
            fragments.remove(object);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menuManager.getRes(position).getName();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning NONE for every page makes notifyDataSetChanged destroy and recreate all pages.
        // Each one passes through destroyItem and then getItem again.
        return POSITION_NONE;
    }
}
