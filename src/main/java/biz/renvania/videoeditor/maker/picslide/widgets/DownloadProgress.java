/*
 * Compound view that inflates a download progress layout into itself and shows a percentage as
 * both a bar and a label. Child views are looked up once in initView, so setProgress and
 * setCancelListener work right after construction. The cancel listener is attached to the cancel
 * icon, separately from the click handler set on the layout root.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentalix.onlinemusic.R;

public class DownloadProgress extends ConstraintLayout {

    private ProgressBar progressBar;
    private TextView progressText;

    private ImageView cancelView;

    public DownloadProgress(Context context) {
        this(context, null);
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgress(Context context, AttributeSet attrs, int defStyleAt) {
        super(context, attrs, defStyleAt);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below search them.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //初始化加载布局文件
        layoutInflater.inflate(2131558527, this, true);
        //设置相应的点击事件
        View root = findViewById(R.id.download_progress_root);
        root.setOnClickListener(view1 -> {
            onCancel(view1);
        });
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The bar's progress drawable is replaced from a resource id on every construction.
        Drawable drawable = getResources().getDrawable(2131231345);
        progressBar.setProgressDrawable(drawable);

        progressText = (TextView) findViewById(R.id.download_progress);
        cancelView = (ImageView) findViewById(R.id.cancel_download);
    }

    private static void onCancel(View view) {
    }

    public void setCancelListener(OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setProgress(int progress) {
        // The value is shown as given, e.g. 42 shows "42%", while ProgressBar itself clamps to its
        // own range.
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
    }
}
