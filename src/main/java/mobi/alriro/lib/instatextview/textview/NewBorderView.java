/*
 * Border-color page of the text color editor. It shows a palette gallery whose pointer starts on
 * the side-traces color index saved in the TextFixedView's TextDrawer, and it turns later gallery
 * callbacks into border (side-trace) settings on that drawer before redrawing the view. The
 * constructor inflates the layout and finds the gallery, then runs initData, which places the
 * pointer and only then registers the listener; that drawer index is the state shared by both
 * directions.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
 * 边框颜色
 */

public class NewBorderView extends FrameLayout {

    private TextColorGalleryView bgColor;//边框颜色
    private Context context;
    private TextFixedView textFixedView;
    private boolean isCreated=false;
    /**
     * Index of the last palette entry applied as the border; it starts at 33 and initData can
     * overwrite it with the saved index.
     */
    private int bgColorPoint=33;
    public NewBorderView(Context context, TextFixedView textFixedView) {
        super(context);
        this.context = context;
        this.textFixedView = textFixedView;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_new_border_color, this, true);
        initView();
        initData();
    }

    private void initListener() {
        bgColor.setListener(new ColorListener() {
            // Starts false, so the palette loop is skipped on the first callback that gets past
            // the counter, and only later callbacks apply a color; a transparent callback returns
            // before this flag is set.
            private boolean iniFlag=false;
            private int index=0;
            @Override
            public void onColorChanged(int color) {
                // The first callback is dropped: index becomes 1 and the method returns, so
                // handling starts with the second call.
                index++;
                if(index<2){
                    return;
                }
                // The transparent entry turns the border off and clears the stored color index.
                if(color==android.R.color.transparent){//隐藏边框
                    TextDrawer textDrawer = textFixedView.getTextDrawer();
                    if(textDrawer!=null){
                        textDrawer.setShowSideTraces(false);
                        textDrawer.setSideTracesColorIndex(-1);
                        // Re-sets the drawer's current shadow layer value after the side-trace
                        // change.
                        textDrawer.setPaintShadowLayer(textDrawer.getPaintShadowLayer());
                    }
                    textFixedView.invalidate();
                    return;
                }
                // Matches the color against each palette entry; the matching position i is stored
                // as the side-traces index so initData can point back to it later.
                for (int i = 0; iniFlag &&i < ColorPalette.COUNT ; i++) {
                    if(color==ColorPalette.getColor(i)){
                        bgColor.setPointerVisibility(View.VISIBLE);
                        TextDrawer textDrawer = textFixedView.getTextDrawer();
                        if(textDrawer!=null){
                            textDrawer.setSideTracesColor(color);
                            textDrawer.setShowSideTraces(true);
                            textDrawer.setPaintShadowLayer(textDrawer.getPaintShadowLayer());
                            textDrawer.setSideTracesColorIndex(i);
                        }
                        textFixedView.invalidate();
                        bgColorPoint=i;
                        break;
                    }
                }
                if(!iniFlag){
                    iniFlag=true;
                }
            }
        });
    }

    private void initView() {
        bgColor = findViewById(R.id.text_color_gallery);
        bgColor.setFocusable(true);
        bgColor.setPointerState(false);
    }
    public void initData(){
        if(textFixedView !=null&&textFixedView.getTextDrawer()!=null){
            // Saved index ranges: 0 to COUNT-1 is a palette entry; COUNT or more moves the pointer
            // to position 33 and hides it; a negative value, such as the -1 set for a hidden
            // border, only hides the pointer.
            int index = textFixedView.getTextDrawer().getSideTracesColorIndex();
            Log.e("initData", "index=" + index);
            if(index>=0&&index<ColorPalette.COUNT){
                bgColorPoint=index;
                bgColor.setPointTo(index);
                bgColor.setPointerVisibility(View.VISIBLE);
            }else if(index>=ColorPalette.COUNT){
                bgColorPoint=index;
                bgColor.setPointTo(33);
                bgColor.setPointerVisibility(View.INVISIBLE);
            }else {
                bgColor.setPointerVisibility(View.INVISIBLE);
            }

        }
        // Runs on every initData call, so each call registers a new listener whose callback
        // counter and flag start over.
        initListener();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(! isCreated){
            int wh = DensityUtil.dpToPx(getContext(), 40);
            // The gallery gets the full new width, a 40dp height and a weight of 48, with 35 by 35
            // items.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, wh, 48);
            bgColor.setLayoutParams(layoutParams);
            bgColor.setGalleryItemSize(35, 35, 0, true);
        }else{
            isCreated=true;
        }
    }
}
