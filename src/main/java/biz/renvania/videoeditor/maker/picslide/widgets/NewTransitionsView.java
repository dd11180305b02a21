package biz.renvania.videoeditor.maker.picslide.widgets;

import android.widget.FrameLayout;

public class NewTransitionsView extends FrameLayout {

    /**
     * The only constructor is protected and takes no Context, so layout inflation cannot create
     * this view.
     */
    protected NewTransitionsView() {
        super(null);
    }
}
