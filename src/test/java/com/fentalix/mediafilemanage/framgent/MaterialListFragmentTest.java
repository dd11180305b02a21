/*
 * Hosts MaterialListFragment in a bare FragmentActivity, loads its texture group, and checks that
 * tapping a texture while offline shows the no-network toast and never reaches the listener.
 * shown() lays out whichever of the fragment's three lists is visible, so its cells can be found.
 */
package com.fentalix.mediafilemanage.framgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The texture list from its catalog, and a tap on an item that is not on the device while offline
 * (the gallery's material tab, downloads and picks are in VideoManageActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialListFragmentTest {

    /**
     * The fragment keeps three lists and shows one per group; this returns the first visible one
     * after a 1080×1920 layout, or fails if all three are hidden.
     */
    private static RecyclerView shown(MaterialListFragment fragment) {
        for (int id : new int[]{R.id.recycler_view, R.id.recycler_color_view, R.id.recycler_texture_view}) {
            RecyclerView list = fragment.getView().findViewById(id);
            if (list.getVisibility() == View.VISIBLE) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        throw new AssertionError("no list shown");
    }

    @Test
    public void theTexturesShowAndAMissingOneCannotBeDownloadedOffline() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<MediaItemInfoHolder> clicked = new ArrayList<>();
        // The listener only records item clicks, so an empty list afterwards shows the tap was not
        // passed on.
        MaterialListFragment fragment = MaterialListFragment.newInstance(new ArrayList<String>(), new MediaListFragment.MediaListFragmentListener() {
            @Override
            public void onHeadItemClick(int position) {
            }

            @Override
            public void onItemClick(View v, MediaItemInfoHolder item, int position) {
                clicked.add(item);
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        // commitNow attaches the fragment at once, so its view exists for the calls below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // A folder bean with a null path, named after the textures group, switches the fragment to
        // the texture list.
        fragment.requestMediaFile(new MediaFolderBean(null, host.getString(R.string.textures)));
        RecyclerView textures = shown(fragment);
        // 16 textures, the same count the gallery's folder switcher shows for this group.
        assertEquals(16, textures.getAdapter().getItemCount());

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the fragment's connectivity check sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        textures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_studio_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(clicked.isEmpty());
    }
}
