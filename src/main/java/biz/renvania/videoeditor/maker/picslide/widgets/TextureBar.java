/*
 * A FrameLayout toolbar whose back button reports clicks to a listener that the caller supplies.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 贴图工具条
 */
public class TextureBar extends FrameLayout {

    private FrameLayout backView;

    protected TextureBar(Context context) {
        super(context);
    }

    /**
     * 设置返回的监听器
     *
     * @param listener 监听器
     */
    public void setBackOnClickListener(View.OnClickListener listener) {
        // The listener is set on backView, not on the bar itself, so taps elsewhere on the bar
        // don't trigger it.
        backView.setOnClickListener(listener);
    }

    public void setOnGalleryClick(GalleryClickListener listener) {

    }

    public void reset() {

    }

    public interface GalleryClickListener {

    }

}
