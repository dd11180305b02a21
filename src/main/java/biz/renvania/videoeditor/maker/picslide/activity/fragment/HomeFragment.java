/*
 * Shows the home screen, with a settings icon and a gallery entry that opens the media picker,
 * which then continues to the video editor. onCreateView inflates the layout, keeps the root view
 * and context for setTitleLocation, and wires both click handlers. On Android 6.0 and later,
 * onStart asks for external storage read and write access when the permission check fails, and it
 * checks again on every start.
 */
package biz.renvania.videoeditor.maker.picslide.activity.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.SettingActivity;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;

import com.fentalix.mediafilemanage.VideoManageActivity;
import com.fentalix.mediafilemanage.utils.XClickUtil;

import permission.PermissionUtil;
import util.ScreenUtil;

public class HomeFragment extends BaseFragment {

    private View view;

    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = container.getContext();

        ImageView iv_set = (ImageView) view.findViewById(R.id.iv_set);
        RelativeLayout gallery_layout = (RelativeLayout) view.findViewById(R.id.gallery_layout);

        // Ignores rapid repeat taps so settings is not opened twice.
        iv_set.setOnClickListener(v -> {
            if (XClickUtil.isFastDoubleClick(v)) {
                return;
            }
            startActivity(new Intent(getActivity(), SettingActivity.class));
        });

        gallery_layout.setOnClickListener(v -> {
            // The repeat-tap guard here is keyed on the fragment's root view, not the tapped view.
            if (XClickUtil.isFastDoubleClick(view)) {
                return;
            }

            // Does nothing while the static flag on VideoActivityX is set.
            if (VideoActivityX.playSurfaceRun) {
                return;
            }
            Intent intent = new Intent(getActivity(), VideoManageActivity.class);
            // The picker receives a gallery type key and the class to open after selection; the
            // class goes in as a Serializable extra.
            intent.putExtra("gallery_type_key", 18);
            intent.putExtra("gallery_next_activity", VideoActivityX.class);
            startActivity(intent);
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runtime permission requests apply only from API 23 (Android 6.0) up; older versions skip
        // this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // The request is started only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    PermissionUtil.with(this)
                            .request()
                            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .start();
                }
            }

        }
    }

    @Override
    public void setTitleLocation() {
        // Same as the help screen: reveals the title bar and offsets it by the status bar height;
        // needs onCreateView to have run first.
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.home_title_layout);
        layout.setVisibility(View.VISIBLE);
        layout.setPadding(0, ScreenUtil.getStatusBarHeight(mContext), 0,0);
    }

}
