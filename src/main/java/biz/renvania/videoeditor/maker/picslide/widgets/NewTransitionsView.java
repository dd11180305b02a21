package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.widget.FrameLayout;

public class NewTransitionsView extends FrameLayout {

    /**
     * The only constructor is protected and takes no AttributeSet, so layout inflation cannot
     * create this view.
     */
    protected NewTransitionsView(Context context) {
        super(context);
    }
}
