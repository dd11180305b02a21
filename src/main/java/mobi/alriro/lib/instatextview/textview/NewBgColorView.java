/*
 * Builds the label-background page of the text editor: a colour gallery picks the label's palette
 * colour or hides the label, and a slider sets the label's transparency. Both write straight into
 * the TextDrawer of the given TextFixedView, which is then redrawn. The constructor inflates the
 * layout and finds the views, then loads the stored colour index and alpha before attaching the
 * listeners. The gallery's first size change resizes its items, which reports the pointed colour
 * once more.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import listener.ColorListener;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.TextColorGalleryView;

import util.DensityUtil;

/**
 * 文本属性-颜色
 *
 * 标签背景: the label's colour (or none) and its transparency, like the text colour page.
 */
public class NewBgColorView extends FrameLayout {

    private TextColorGalleryView bgColor;//背景颜色
    private TextView tv_indicator;
    private TextThumbSeekBar bg_progress_bar;
    private TextFixedView textFixedView;
    /**
     * Set on the first size change, so the gallery is sized and rebuilt only once.
     */
    private boolean isCreated = false;

    public NewBgColorView(Context context, TextFixedView textFixedView) {
        super(context);
        this.textFixedView = textFixedView;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_new_bg_color, this, true);
        initView();
        initData();
    }

    private void initView() {
        bgColor = findViewById(R.id.text_color_gallery);
        bgColor.setFocusable(true);
        bgColor.setPointerState(false);
        tv_indicator = findViewById(R.id.tv_indicator);
        bg_progress_bar = findViewById(R.id.text_progress_bar);
    }

    /**
     * Like the border page: the first report after set-up is dropped, the second arms the
     * listener, later ones set the label colour; the "none" swatch hides the label.
     */
    private void initListener() {
        bgColor.setListener(new ColorListener() {
            private boolean iniFlag = false;
            private int index = 0;

            @Override
            public void onColorChanged(int color) {
                // Counts this listener's reports only; setListener reports once at once, and that
                // first report stops here.
                index++;
                if (index < 2) {
                    return;
                }
                TextDrawer textDrawer = textFixedView.getTextDrawer();
                // Checked before the arming test, and it returns before iniFlag is set, so a
                // transparent report never arms the listener; the index -1 makes initData hide the
                // pointer next time.
                if (color == android.R.color.transparent) {//隐藏标签
                    bgColor.setPointerVisibility(View.INVISIBLE);
                    if (textDrawer != null) {
                        textDrawer.setShowBackground(false);
                        textDrawer.setBgColorIndex(-1);
                    }
                    textFixedView.invalidate();
                    return;
                }
                // The iniFlag test sits in the loop condition, so the arming report matches no
                // colour; later reports store the colour and its palette index, which initData
                // reads back to place the pointer.
                for (int i = 0; iniFlag && i < ColorPalette.COUNT; i++) {
                    if (color == ColorPalette.getColor(i)) {
                        bgColor.setPointerVisibility(View.VISIBLE);
                        if (textDrawer != null) {
                            textDrawer.setBgColor(color);
                            textDrawer.setShowBackground(true);
                            textDrawer.setBgColorIndex(i);
                        }
                        textFixedView.invalidate();
                        break;
                    }
                }
                if (!iniFlag) {
                    iniFlag = true;
                }
            }
        });

        // The indicator's own params object is changed in place and set again, so its parent must
        // be a LinearLayout.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_indicator.getLayoutParams();
        bg_progress_bar.setOnSeekBarChangeListener(new TextThumbSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float offset) {
                // v is the share of max, shown as a whole percent: progress 51 of a max of 255
                // shows 20.
                float v = (float) progress / seekBar.getMax();
                tv_indicator.setText(String.valueOf((int) (v * 100)));
                // The thumb offset from TextThumbSeekBar puts the indicator's left edge over the
                // thumb.
                params.leftMargin = (int) offset;
                tv_indicator.setLayoutParams(params);
                // Inverted like the text alpha: progress 0 is an opaque label.
                if (textFixedView.getTextDrawer() != null) {
                    textFixedView.getTextDrawer().setBgAlpha(255 - progress);
                }
                textFixedView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Puts the pointer on the stored label colour (hidden when none is stored) and the slider on
     * the stored alpha, then attaches the listeners.
     */
    public void initData() {
        if (textFixedView != null && textFixedView.getTextDrawer() != null) {
            TextDrawer textDrawer = textFixedView.getTextDrawer();
            int index = textDrawer.getBgColorIndex();
            if (index >= 0 && index < ColorPalette.COUNT) {
                bgColor.setPointTo(index);
                bgColor.setPointerVisibility(View.VISIBLE);
            } else {
                bgColor.setPointerVisibility(View.INVISIBLE);
            }
            // The same inversion read back: a stored alpha of 200 puts the slider at 55.
            bg_progress_bar.setProgress(255 - textDrawer.getBgAlpha());
        }
        // Attached last, so the progress set above fires no listener and nothing is written back;
        // each call attaches a fresh colour listener whose counter starts again at zero.
        initListener();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isCreated) {
            int wh = DensityUtil.dpToPx(getContext(), 40);
            // Full width and 40 dp high, which needs the gallery's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, wh, 48);
            bgColor.setLayoutParams(layoutParams);
            // Rebuilds the items at 35 dp with no spacing and reports the pointed colour, the
            // second report the colour listener sees.
            bgColor.setGalleryItemSize(35, 35, 0, true);
            isCreated = true;
        }
    }
}
