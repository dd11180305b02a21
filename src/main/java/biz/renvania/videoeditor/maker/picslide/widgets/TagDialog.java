package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import biz.renvania.videoeditor.maker.picslide.R;

/**
 * Offers the share tags to copy before sharing to Instagram; its copy and cancel buttons go to the
 * click listener that is set on it.
 */
public class TagDialog extends FrameLayout {
    private static final long DELAY = 300;
    private TextView tagText;

    public TagDialog(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tag_dialog, this, true);
        tagText = findViewById(R.id.tag_text);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        findViewById(R.id.tag_copy).setOnClickListener(l);
        findViewById(R.id.tag_cancel).setOnClickListener(l);
    }

    @Override
    public String getTag() {
        return tagText.getText().toString();
    }

    public void animateOut() {
        animate().alpha(0).setDuration(DELAY).start();
    }

    public long getDelay() {
        return DELAY;
    }
}
