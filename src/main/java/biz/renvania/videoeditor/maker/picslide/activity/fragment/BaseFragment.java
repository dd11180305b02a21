/*
 * Abstract fragment base whose subclasses must position their title bar; refreshData is an
 * optional hook that does nothing by default.
 */
package biz.renvania.videoeditor.maker.picslide.activity.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract void setTitleLocation();
    public void refreshData(){

    }
}
