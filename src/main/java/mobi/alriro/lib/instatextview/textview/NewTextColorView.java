/*
 * Text-color page of the color editor: a palette gallery, a texture gallery and an opacity seek
 * bar that write the text color, shader bitmap and alpha of a TextFixedView. The choice is
 * recorded in its TextDrawer's paint color index. That index holds a palette position below
 * ColorPalette.COUNT and a texture position offset by COUNT above it, so initData can restore
 * which gallery shows its pointer and where. The constructor inflates the layout and finds the
 * views, then runs initData, which restores the pointers and the seek bar before registering the
 * three listeners.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import listener.ColorListener;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;

import util.DensityUtil;

/**
 * 文本属性-颜色
 *
 * 文字颜色、纹理
 */

public class NewTextColorView extends FrameLayout {

    private ColorGalleryView textColor;//文字颜色
    private TextureGalleryView textTexture;//文字的纹理
    private TextView tv_indicator;//提示
    private LinearLayout ll_bottom;
    private TextThumbSeekBar text_progress_bar;//进度条
    private NewTextColorView newTextColorView;
    private Context context;
    private TextFixedView textFixedView;
    private boolean isCreated=false;
    /**
     * True when the saved choice is a palette color. It makes the texture listener ignore its
     * first two callbacks, while a saved texture leaves every texture callback active.
     */
    private boolean textChangeColor=true;
    /**
     * Alpha from 0 to 255, reapplied whenever a palette color is chosen and kept in step with the
     * seek bar.
     */
    private int textAlpha=0;
    /**
     * Cleared only by the first color callback that finds a text combination in use; that callback
     * is swallowed so the combination survives opening the page.
     */
    private boolean isFirstOpen=true;
    public NewTextColorView(Context context, TextFixedView textFixedView) {
        super(context);
        this.context = context;
        this.textFixedView = textFixedView;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_new_text_color, this, true);
        initView();
        initData();
    }
    /**
     * Does not inflate the layout or find the child views; the rest of the class relies on the
     * fields the other constructor fills in.
     */
    public NewTextColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void iniListener() {
        // The indicator's params object is changed and set back on each progress change;
        // setLayoutParams is what applies the new margin.
        final LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) tv_indicator.getLayoutParams();
        textColor.setListener(new ColorListener() {
            private boolean iniFlag=true;
            @Override
            public void onColorChanged(int color) {
                Log.e("iniListener", "color=" + color);
                if(isFirstOpen&&textFixedView.getTextDrawer()!=null&&textFixedView.getTextDrawer().getTextCombinationIndex()>=0){
                    isFirstOpen=false;
                    return;
                }
                if(textFixedView!=null&&textFixedView.getTextDrawer()!=null){
                    // Any color callback that is not swallowed drops gradient colors and the text
                    // combination before a plain color is applied.
                    textFixedView.getTextDrawer().setColors(null);
                    textFixedView.getTextDrawer().setTextCombinationIndex(-1);
                }
                // Only an exact palette match changes the text color; an unmatched color still
                // clears the combination above and redraws.
                for (int i = 0;iniFlag && i < ColorPalette.COUNT; i++) {
                    if(color==ColorPalette.getColor(i)){
                        textColor.setPointerVisibility(View.VISIBLE);
                        textTexture.setPointerVisibility(View.INVISIBLE);
                        textFixedView.setTextColor(color);
                        // Re-applies the seek bar's alpha, which keeps the chosen opacity after a
                        // color change.
                        textFixedView.setTextAlpha(textAlpha);
                        TextDrawer textDrawer = textFixedView.getTextDrawer();
                        if(textDrawer!=null){
                            textDrawer.setPaintColorIndex(i);
                        }
                        break;
                    }
                }
                textFixedView.invalidate();
                if(!iniFlag){
                    iniFlag=true;
                }
            }
        });

        textTexture.setOnChangedListener(new TextureGalleryView.OnChangedListener() {
            int index=0;
            @Override
            public void onChanged(TextureRes res, int currPosition) {
                if(textChangeColor&&index< 2){
                    index++;
                    return;
                }
                textTexture.setPointerVisibility(View.VISIBLE);
                textColor.setPointerVisibility(View.INVISIBLE);
                textFixedView.setShaderBitmap(res.getLocalImageBitmap());
                TextDrawer textDrawer = textFixedView.getTextDrawer();
                if(textDrawer!=null){
                    // Texture positions are stored past the palette range: texture 2 is saved as
                    // COUNT + 2, and initData subtracts COUNT to point back at it.
                    textDrawer.setPaintColorIndex(currPosition+ ColorPalette.COUNT);
                }
            }
        });

        text_progress_bar.setOnSeekBarChangeListener(new TextThumbSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float offset) {
                // The percent label and the alpha come from the same progress. With a max of 255,
                // progress 51 shows 20 and sets alpha 204, so the slider measures transparency.
                float v = (float) progress / seekBar.getMax();
                String s = String.valueOf((int) (v * 100));
                tv_indicator.setText(s);
                params.leftMargin=(int)offset;
                tv_indicator.setLayoutParams(params);
                textFixedView.setTextAlpha(255-progress);
                textAlpha=255-progress;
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

    private void initView() {
        textColor = findViewById(R.id.text_color_gallery);
        textColor.setFocusable(true);
        textColor.setPointerState(false);
        tv_indicator = findViewById(R.id.tv_indicator);
        textTexture = findViewById(R.id.text_texture_gallery);
        ll_bottom = findViewById(R.id.ll_bottom);
        // On screens 720 wide or less, as reported by DensityUtil, the bottom block is laid out
        // again at full width with a 60dp top margin.
        if(isMinScreen()){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,DensityUtil.dpToPx(getContext(),60),0,0);
            ll_bottom.setLayoutParams(layoutParams);
        }
        textTexture.setAdapter(new NewTextColorAdapter(getContext()));
        // The texture gallery starts at position 6 with its pointer hidden until a saved choice
        // says otherwise.
        textTexture.setPointTo(6);
        textTexture.setPointerState(false);
        text_progress_bar = findViewById(R.id.text_progress_bar);
    }
    public void initData(){
        if(textFixedView !=null&&textFixedView.getTextDrawer()!=null){
            int textColorPosition = textFixedView.getTextDrawer().getPaintColorIndex();
            // A palette index resets the texture gallery to its default position 6 and restores
            // the slider as 255 minus the saved alpha, the reverse of the mapping in
            // onProgressChanged.
            if(textColorPosition>=0&&textColorPosition<ColorPalette.COUNT){
                textChangeColor=true;
                textTexture.setPointTo(6);
                textColor.setPointTo(textColorPosition);
                textColor.setPointerVisibility(View.VISIBLE);
                textTexture.setPointerVisibility(View.INVISIBLE);
                textColor.invalidate();
                textAlpha=textFixedView.getTextDrawer().getTextAlpha();
                text_progress_bar.setProgress(255-textAlpha);
                textTexture.invalidate();
            }else if(textColorPosition>=ColorPalette.COUNT){
                textChangeColor=false;
                textColor.setPointTo(33);
                textTexture.setPointTo(textColorPosition- ColorPalette.COUNT);
                textAlpha=textFixedView.getTextDrawer().getTextAlpha();
                text_progress_bar.setProgress(255-textAlpha);
                textTexture.setPointerVisibility(View.VISIBLE);
                textColor.setPointerVisibility(View.INVISIBLE);
                textTexture.invalidate();
                textColor.invalidate();
            }else {
                textColor.setPointerVisibility(View.INVISIBLE);
                textTexture.setPointerVisibility(View.INVISIBLE);
            }

        }
        // Registered on every initData call, so the listeners' skip counters and flags restart
        // each time.
        iniListener();
    }

    public boolean isMinScreen(){
        return DensityUtil.getScreenWidth(getContext())<=720;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(! isCreated){
            int wh = DensityUtil.dpToPx(getContext(), 40);
            // Both galleries get the full new width, a 40dp height and a weight of 48, with 35 by
            // 35 items.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, wh, 48);
            textColor.setLayoutParams(layoutParams);
            textColor.setGalleryItemSize(35, 35, 0, true);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(w, wh, 48);
            textTexture.setLayoutParams(layoutParams2);
            textTexture.setGalleryItemSize(35, 35, 0, true);
        }else{
            isCreated=true;
        }
    }

}
