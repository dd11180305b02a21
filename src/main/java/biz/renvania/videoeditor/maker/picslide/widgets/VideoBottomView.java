/*
 * Builds the editor's bottom toolbar from a layout, sizes its row of buttons to the screen width,
 * and sends every button's clicks to a single listener. Both constructors inflate the layout, hide
 * the three "new" badges and size the row. setOnClickListener then wraps each child button and
 * applies the application font to the eight labels. Three of the buttons also record in
 * preferences that they were opened and hide their badge. While the view is disabled it swallows
 * all touches before they reach the buttons.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.onlinemusic.R;

import util.DensityUtil;
import util.PrefsUtil;

public class VideoBottomView extends FrameLayout {

    private LinearLayout buttonsLayout;
    /**
     * Width of eight 165 dp buttons in pixels; used only in initViews to choose the scale.
     */
    private int buttonsWidth;

    public VideoBottomView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.layout_video_bottom, this,true);
        this.findViewById(R.id.effects_new).setVisibility(View.GONE);
        this.findViewById(R.id.material_new).setVisibility(View.GONE);
        this.findViewById(R.id.adjust_new).setVisibility(View.GONE);

        buttonsLayout = findViewById(R.id.buttons_layout);
        // If eight 165 dp buttons would be wider than the screen, each button gets the screen
        // width divided by 5.9, so about 5.9 buttons fit on screen; otherwise it gets the screen
        // width divided by 8, and the row fills the screen exactly. Example: a 1080 px screen at
        // density 3 makes 165 dp = 495 px, or 3960 px for all eight, so each button is round(1080
        // / 5.9) = 183 px and the row is 1464 px.
        int bWidth = DensityUtil.dpToPx(getContext(), 165);
        buttonsWidth = bWidth * 8;
        int screenWidth = DensityUtil.screenWidth(getContext());
        float scale = buttonsWidth > screenWidth ? 5.9f : 8f;
        int newBWidth = (Math.round(screenWidth/scale));
        int newButtonsWidth = newBWidth * 8;
        buttonsLayout.getLayoutParams().width = newButtonsWidth;
        buttonsLayout.setMinimumWidth(newButtonsWidth);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, every touch is intercepted, so no child button receives it.
        if (!isEnabled()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Registers the listener on this view and also passes it to each child button, with the child
     * itself as the clicked view, so the listener can tell the buttons apart by id. The
     * application font is applied to the labels only when this method runs.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
        this.findViewById(R.id.clip_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // The first click stores 21 under this key and hides the material badge; later
                // clicks read 21 back and skip both the write and the hide.
                if (PrefsUtil.getInt(getContext(), "Tag", "new_sticker_material")!=21){
                    PrefsUtil.putInt(getContext(), "Tag", "new_sticker_material", 21);
                    VideoBottomView.this.findViewById(R.id.material_new).setVisibility(View.GONE);
                }
            }
        });
        this.findViewById(R.id.limit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        // This button gets the listener directly, without a wrapper.
        this.findViewById(R.id.advance).setOnClickListener(listener);
        this.findViewById(R.id.sign_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        this.findViewById(R.id.cd_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // Same pattern with the value 20 for the effects badge.
                if (PrefsUtil.getInt(getContext(), "Tag", "new_effects_material")!=20){
                    PrefsUtil.putInt(getContext(), "Tag", "new_effects_material", 20);
                    VideoBottomView.this.findViewById(R.id.effects_new).setVisibility(View.GONE);
                }
            }
        });
        this.findViewById(R.id.adjust).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // Same pattern with the value 20 for the adjust badge.
                if (PrefsUtil.getInt(getContext(), "Tag", "adjust_material_key")!=20){
                    PrefsUtil.putInt(getContext(), "Tag", "adjust_material_key", 20);
                    VideoBottomView.this.findViewById(R.id.adjust_new).setVisibility(View.GONE);
                }
            }
        });
        this.findViewById(R.id.background).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        this.findViewById(R.id.more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        setTextFace(R.id.style_text);
        setTextFace(R.id.swap_text);
        setTextFace(R.id.sign_text);
        setTextFace(R.id.limit_text);
        setTextFace(R.id.advance_text);
        setTextFace(R.id.bg_text);
        setTextFace(R.id.cd_text1);
        setTextFace(R.id.more_text);

    }

    /**
     * The id must belong to a TextView, or the cast throws.
     */
    public void setTextFace(int textView) {
        ((TextView)findViewById(textView)).setTypeface(PicSlideApplication.TextFont);
    }

    public VideoBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

}
