/*
 * Runs the subclass's lazyLoad at most once per view lifetime: onResume calls it while the flag is
 * clear and sets the flag, and onDestroyView clears it.
 */
package com.fentalix.mediafilemanage.framgent;

import androidx.fragment.app.Fragment;

public abstract class LazyLoadFragment extends Fragment implements MediaListFace {

    private boolean isLoaded = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoaded){
            // The flag is set only after lazyLoad returns, so if lazyLoad throws, the next
            // onResume tries again.
            lazyLoad();
            isLoaded = true;
        }
    }

    /**
     * 在视图创建后第一次 onResume 时执行一次，视图销毁后重新计数。
     */
    public abstract void lazyLoad();

}
