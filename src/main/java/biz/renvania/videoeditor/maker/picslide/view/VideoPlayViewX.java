/*
 * A FrameLayout that shows a project's preview player, a touch overlay for picking and moving
 * materials, and a watermark badge, and passes playback commands on to the player. initialize has
 * to run before the first layout pass, because resetPlayViewSize reads projectX; it binds the
 * project to the player, listens for aspect-ratio and material changes, and sets up the watermark.
 * When this view is resized, resetPlayViewSize letterboxes the player to the project's aspect
 * ratio. The player's own size callback then sets up the touch overlay and moves the watermark.
 * Play times reported by the player are posted to the handler thread, stored, and handed to the
 * play observer and the touch view. The watermark is removed through a prompt dialog and a
 * rewarded handler, whose callback clears it from both the view and the project.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.MaterialRenderer2;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.ProjectEventListener;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.videoeditor.maker.picslide.activity.BillingActivity;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.activity.RewardedHandler;
import biz.renvania.videoeditor.maker.picslide.activity.SysConfig;
import biz.renvania.videoeditor.maker.picslide.activity.VideoActivityX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.view.materialtouch.MyMaterialTouchView;
import biz.renvania.videoeditor.maker.picslide.widgets.TextPromptDialog;

import com.fentalix.giphy.R;

import mobi.alriro.ffplayerlib.core.WatermarkHandler;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;

import player.VideoPlayer;

import v6.PromptTextHelper;

public class VideoPlayViewX extends FrameLayout implements VideoPlayer {

    /**
     * Outside listener told of this view's own size changes in onSizeChanged, before the player is
     * re-fitted; despite its type it never receives the player's size.
     */
    private MaterialPlayView.SizeChangeListener mSizeChangeListener;
    /**
     * Outside renderer listener; the surface callbacks installed in initialize forward to it only
     * when it is non-null.
     */
    private MaterialRenderer2.RendererListener rendererListener;
    /**
     * Kept so setMaterialPanel can put it back on the touch view after clearing it for a silent
     * panel switch.
     */
    private MaterialTouchView.PanelChangeListener panelChangeListener;//加个change监听 防止被覆盖

    private MaterialPlayView materialPlayView;
    private MyMaterialTouchView touchView;
    private ImageView watermarkImage;
    private ImageView delImage;
    private View ratioMask;
    private LinearLayout watermarkBtn;

    /**
     * Bound to the looper of the thread that builds the view; time updates, touch-rect resets and
     * watermark layout all run through it.
     */
    private Handler handler=new Handler();

    /**
     * Null means no watermark is shown: showWatermark only acts when it is null, and
     * cancelWatermark sets it back to null.
     */
    private WatermarkHandler watermarkHandler;
    private RewardedHandler rewardedHandler;

    private RelativeLayout rl_watermark_bg;
    private LinearLayout btn_del;

    private MyProjectX projectX;

    private PlayObserverX playListener;//播放的监听

    /**
     * Replaced, not mutated, by each time update posted from the bindProject callback.
     */
    private PlayTime playTime = new PlayTime();

    /**
     * Player size last reported by its size listener; the watermark scale and
     * getShowWidth/getShowHeight read these.
     */
    private int mateViewWidth, mateViewHeight;
    private boolean isAutoPlay = false;
    private int autoPlaySum = 0;

    private VideoActivityX activityX;

    /**
     * Inflating the children here lets the findViewById lookups succeed before initialize is
     * called.
     */
    public VideoPlayViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }


    /**
     * 初始化视频播放view
     */
    private void iniView(){
        LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated layout becomes a child of this view and the
        // lookups below search it.
        inflater.inflate(R.layout.video_play_layout_view, this, true);

        materialPlayView = findViewById(R.id.player_view);
        touchView = findViewById(R.id.touch_view);
        watermarkImage =findViewById(R.id.watermark_img);
        delImage=findViewById(R.id.watermark_del);
        watermarkBtn=findViewById(R.id.watermark_layout);
        ratioMask=findViewById(R.id.ratio_mask);
        rl_watermark_bg = (RelativeLayout) findViewById(R.id.rl_watermark_bg);
        btn_del = (LinearLayout)findViewById(R.id.btn_del);
    }

    /**
     * 视频view大小改变时 重新调整显示位置
     */
    private void resetPlayViewSize(int maxWidth, int maxHeight) {
        // With freeAreaX and freeAreaY both zero, the free area is the whole view.
        float pAspectRatio = projectX.getAspectRatio();

        int freeAreaX = 0;
        int freeAreaY = 0;
        int freeAreaW = maxWidth;
        int freeAreaH = maxHeight - freeAreaY - freeAreaX;

        float freeAreaRatio = (float) freeAreaW / (float) freeAreaH;
        int fillAreaW;
        int fillAreaH;
        // A wider area fills the height and leaves side bars; otherwise the width is filled, with
        // bars above and below. For a 1080x1920 view and ratio 1.0: 0.5625 < 1, so fill is
        // 1080x1080.
        if (freeAreaRatio > pAspectRatio) {//根据比例算出现在在预览框的长宽
            // 以留出的 y 空间为基准 留出左右空白
            fillAreaW = Math.round(freeAreaH * pAspectRatio);
            fillAreaH = freeAreaH;
        } else {
            // 以留出的 x 空间为基准 留出上下空白
            fillAreaH = Math.round(freeAreaW / pAspectRatio);
            fillAreaW = freeAreaW;
        }
        Rect frameRect = new Rect(freeAreaX, freeAreaY, freeAreaX + freeAreaW, freeAreaY + freeAreaH);
        Rect dstRect = new Rect();
        // Centres the fill size in the frame; the 1080x1080 example gets dstRect top 420 and left
        // 0, and a 1920x1080 view would give left 420 and top 0.
        Gravity.apply(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, fillAreaW, fillAreaH, frameRect, dstRect);

        // The cast needs the player's parent to be a RelativeLayout; the player is positioned
        // purely by its margins and size.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) materialPlayView.getLayoutParams();
        lp.leftMargin = dstRect.left;
        lp.topMargin = dstRect.top + freeAreaY;
        lp.width = dstRect.width();
        lp.height = dstRect.height();

        RelativeLayout.LayoutParams lp2=(RelativeLayout.LayoutParams) rl_watermark_bg.getLayoutParams();
        lp2.topMargin = dstRect.top + freeAreaY;
        // Copies the player's left gap to the right; since the picture is centred, this matches
        // the right-hand bar to within a pixel of rounding.
        lp2.rightMargin = lp.leftMargin;

        // The layout params were changed in place, so a new layout pass is needed for them to take
        // effect. It is asked of the player itself: asking only this view re-measures the inner
        // layout with an unchanged size, which keeps the player's old bounds.
        materialPlayView.requestLayout();

        // A visible ratio mask is faded out with ratio_switch 200 ms after the refit; a hidden
        // mask is left alone.
        if(ratioMask.getVisibility()==View.VISIBLE){
            handler.postDelayed(() -> {
                Animation animation= AnimationUtils.loadAnimation(getContext(), R.anim.ratio_switch);
                ratioMask.clearAnimation();
                ratioMask.setAnimation(animation);
                ratioMask.setVisibility(View.GONE);
            }, 200);
        }
    }
    /**
     * 播放框surfaceView变化监听
     */
    public void setSizeChangeListener(MaterialPlayView.SizeChangeListener sizeChangeListener) {
        // Invoked from onSizeChanged with this view's size, not the player's.
        this.mSizeChangeListener = sizeChangeListener;
    }

    /**
     * 播放框surfaceView渲染监听
     */
    public void setRendererListener(MaterialRenderer2.RendererListener rendererListener) {
        this.rendererListener = rendererListener;
    }

    /**
     * 设置点击监听 这里只重新设置了删除
     */
    public void setWatermarkClickListener(View.OnClickListener onClickListener){
        // Only the small delete icon gets this listener; btn_del keeps watermarkListener from
        // initWatermark.
        delImage.setOnClickListener(onClickListener);
    }

    /**
     * 设置监听 改变当前materialPanel
     */
    public void setPanelChangeListener(MaterialTouchView.PanelChangeListener panelChangeListener) {
        this.panelChangeListener = panelChangeListener;
        if(touchView!=null){
            touchView.setPanelChangeListener(panelChangeListener);
        }
    }

    /**设置当前materialPanel
     */
    private void setMaterialPanel(MaterialPanel materialPanel) {
        // A null panel means the chooser has no panel for the material, so the code falls back to
        // the chooser. The outside listener is detached during that fallback so it is not
        // notified, then reattached.
        if(materialPanel!=null){
            touchView.setNowPanel(materialPanel);
        }else {
            touchView.setPanelChangeListener(null);
            unSelectMaterial();
            touchView.setPanelChangeListener(panelChangeListener);
        }
    }

    /**
     * 没有选择materialPart时重新设置当前touchPanel
     */
    public void unSelectMaterial() {
        // Switches only when another panel is current, so a repeated call causes no panel change.
        if (touchView.getNowPanel()!=touchView.getMaterialChooser()) {
            touchView.setNowPanel(touchView.getMaterialChooser());
        }
    }

    /**
     * 选择设置materialPanel
     */
    public void selectMaterial(MaterialPart materialPart) {
        // Compared by reference against the current panel's selection; a different material gets
        // its own panel looked up through showTransformPanel.
        if (touchView.getNowPanel().getSelectMaterial() == materialPart) {//一样不设置
            return;
        }
        showTransformPanel(materialPart);
    }


    /** 获取播放的进度
     */
    public PlayTime getPlayTime() {
        return playTime;
    }

    /**
     * 初始化监听
     */
    public void initialize(MyProjectX projectX, VideoActivityX activityX) {
        this.projectX = projectX;
        this.activityX=activityX;

        // This same instance is also passed to bindProject below, so the player and the project
        // share one event listener.
        ProjectEventListener projectEventListener = new ProjectEventListener();
        projectX.addProjectEventListener(projectEventListener);

        // An aspect-ratio change refits the player with this view's current size; a material
        // change only redraws.
        projectX.addProjectEventListener((project, projectEvent) -> {
            if (projectEvent == ProjectX.ProjectEvent.ASPECT_RATIO_CHANGE) {
                resetPlayViewSize(getWidth(), getHeight());
            }
            if (projectEvent == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
                materialPlayView.refresh();
            }
        });

        // Posting runs the field write and both updates on the handler's thread, whichever thread
        // reports the time.
        materialPlayView.bindProject(projectX, projectEventListener, playTime -> handler.post(() -> {//设置更新时间
            this.playTime = playTime;
            if (playListener != null) {
                playListener.updateNextTime(this.playTime);
            }
            if (touchView != null) {
                touchView.updateNextTime(this.playTime);
            }
        }));


        // playView监听 包括初始化视频框长宽及播放框预览
        materialPlayView.setSizeChangeListener((width, height, oldw, oldh) -> iniTouchViewLayout(width,height));

        materialPlayView.setDrawRendererListener(new MaterialRenderer2.RendererListener() {
            @Override
            public void onSurfaceCreated() {
                if (rendererListener != null) {
                    rendererListener.onSurfaceCreated();
                }
                // Each new surface resets the player after the outside listener has run.
                resetNowPlayPart();//重新设置播放项目
            }

            @Override
            public void onSurfaceDestroyed() {
                if (rendererListener != null) {
                    rendererListener.onSurfaceDestroyed();
                }
            }
        });

        touchView.setTouchEventRepeater(event -> {
            // Any touch-down on the overlay pauses playback through the activity before the touch
            // is handled.
            if(event.getAction()==MotionEvent.ACTION_DOWN) {//按下时暂停
                activityX.pause();
            }
        });

        initWatermark();//初始化水印
    }

    public void onPause() {
        if (materialPlayView != null) {
            materialPlayView.onPause();
        }
    }

    public void onResume() {
        if (materialPlayView != null) {
            materialPlayView.onResume();
        }
    }

    public void release(){

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mSizeChangeListener != null) {
            mSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
        // Runs after the outside listener, so the listener sees the new size before the player is
        // moved.
        resetPlayViewSize(w, h);

        // Posted because the player's left, top, width and height change only after the layout
        // pass that resetPlayViewSize requested; reading them now would give the old bounds.
        handler.post(() -> {//重新设置touchView
            if(touchView!=null){
                touchView.resetPlayRect(materialPlayView.getLeft(), materialPlayView.getTop(), materialPlayView.getWidth(), materialPlayView.getHeight());
            }
        });
    }

    // 设置播放的当前进度
    public void seekPlayTime(long timeMs) {
        materialPlayView.seekTo(timeMs);
    }

    /**
     * 重新设置playerview的布局
     */
    void iniTouchViewLayout(int w,int h){
        if(touchView!=null&&materialPlayView!=null){
            // The geometry is re-initialised on every player resize, but the root material is
            // configured only the first time.
            touchView.init(projectX, materialPlayView.getLeft(), materialPlayView.getTop(), materialPlayView.getWidth(), materialPlayView.getHeight());//获取当前的materialPlayView参数
            if (!touchView.isConfigured()) {
                touchView.configured(projectX.getRootMaterial());
            }

            mateViewWidth = w;//播放器的宽
            mateViewHeight = h;//播放器的高

            // Posted so the watermark is laid out after the current layout pass, using the sizes
            // just stored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetWatermarkLayout();//修改水印位置
                }
            });
        }
    }

    public int getShowWidth() {
        return mateViewWidth;
    }

    public int getShowHeight() {
        return mateViewHeight;
    }

    public void resetNowPlayPart(){
        // Also called on every surface creation from initialize.
        materialPlayView.getPlayer().reset();
    }

    /**
     * 设置播放的监听
     */
    public void setVideoPlayListener(PlayObserverX playListener) {
        this.playListener = playListener;
    }

    public void enableSkipRendering() {
        if (materialPlayView != null) {
            materialPlayView.setGLSkipRender(true);
        }
    }

    public void disableSkipRendering() {
        if (materialPlayView != null) {
            materialPlayView.setGLSkipRender(false);
        }
    }

    public void play() {
        materialPlayView.play();
    }

    public void pause() {
        materialPlayView.pause();
    }

    public void pauseFF() {
        materialPlayView.pauseFastForward();
    }

    public void stop() {
        materialPlayView.stop();
    }

    public void seekPlayTime(long timeMs, boolean isGoPlay) {
        // isGoPlay is passed straight to the player with the target time.
        materialPlayView.seekTo(timeMs, isGoPlay);
    }

    public void flushFrames() {
        if (materialPlayView != null) {
            // Checks both the view and its player for null before asking for a time update.
            if(materialPlayView.getPlayer()!=null) {
                materialPlayView.getPlayer().requestUpdateTime();
            }
        }
    }

    public void setTouchEnable(boolean b) {
        touchView.setTouchEnable(b);
    }

    public String getVideoMcoms() {
        // Always returns the same fixed text, whatever the project.
        return "0:00";
    }

    /******************************* 下面全是对touch的反馈处理 ********************************/

    public void showTransformPanel(MaterialPart selectMaterial) {//设置当前touch面板
        // The chooser may return null for the material; setMaterialPanel then falls back to the
        // chooser itself.
        MaterialPanel nowPanel=touchView.getMaterialChooser().getSelectMaterialPanel(selectMaterial);
        setMaterialPanel(nowPanel);
    }

    // *****************!!!!!!!!!!!水印!!!!!!!!!!!!!


    void initWatermark(){
        // A new handler is made on each call. Its bitmap is loaded only when a rewarded handler is
        // obtained, with the asset path picked by SysConfig.isChina. Either way the handler is set
        // on the project and its bitmap is shown.
        watermarkHandler=new WatermarkHandler();
        rewardedHandler=RewardedHandler.getInstance(activityX);
        if(rewardedHandler!=null) {
            rewardedHandler.addRewardedHandlerListener(rewardedListener);
            String location= SysConfig.isChina ? "watermark/img_watermark02.png" : "watermark/img_watermark01.png";
            watermarkHandler.load(getResources(),location);
        }
        projectX.setWatermarkHandler(watermarkHandler);
        watermarkImage.setImageBitmap(watermarkHandler.getBitmap());
        btn_del.setOnClickListener(watermarkListener);
    }


    public void showWatermark(){
        // A live handler means the watermark is already set up, so this returns; after
        // cancelWatermark it rebuilds everything.
        if(watermarkHandler!=null){
            return;
        }
        watermarkBtn.setVisibility(VISIBLE);
        watermarkImage.setVisibility(VISIBLE);
        initWatermark();
    }

    public void cancelWatermark(){
        watermarkImage.setVisibility(GONE);
        watermarkBtn.setVisibility(GONE);
        // The handler is released and cleared only once a project is set; before initialize, only
        // the views are hidden.
        if(projectX!=null){
            if(watermarkHandler!=null){
                watermarkHandler.release();
            }
            projectX.setWatermarkHandler(null);
            watermarkHandler=null;
        }
    }

    /**
     * 水印监听 目前只是去除水印
     */
    private View.OnClickListener watermarkListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Playback is paused first, so it stays stopped while the dialog is open, even when no
            // dialog follows.
            activityX.pause();
            if(rewardedHandler==null){//如果水印初始化时未能获取RewardedHandler则不允许
                return;
            }
            TextPromptDialog dialog=new TextPromptDialog(rewardedHandler.getActivity(),R.style.dialog, PromptTextHelper.of(PicSlideApplication.context).getText());
            dialog.setOnClickListener(v -> {
                // okBtn and sure both start the rewarded ad; the watermark is removed later in
                // rewardedListener.cancelWatermark. no_water opens BillingActivity with custom
                // transitions. The final check then closes the dialog after any click, unless the
                // no_water branch returned early.
                if(v.getId()==R.id.okBtn){
                    if(rewardedHandler!=null) {
                        rewardedHandler.showCancelWatermarkRewardedAd();
                    }else {//理论上不存在这种情况
                        cancelWatermark();
                    }

                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }else if(v.getId()==R.id.cancel){
                    dialog.dismiss();
                }else if(v.getId()==R.id.no_water){
                    if(rewardedHandler==null){
                        return;
                    }
                    Intent intent = new Intent( rewardedHandler.getActivity(), BillingActivity.class);
                    rewardedHandler.getActivity().startActivity(intent);
                    rewardedHandler.getActivity().overridePendingTransition(R.anim.billing_open, R.anim.billing_close);
                }else if(v.getId()==R.id.sure){
                    if(rewardedHandler!=null) {
                        rewardedHandler.showCancelWatermarkRewardedAd();
                    }else {//理论上不存在这种情况
                        cancelWatermark();
                    }

                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }else if(v.getId()==R.id.muteBtn){
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };


    /**
     * Only the cancelWatermark callback does anything; the three buy callbacks are empty.
     */
    RewardedHandler.RewardedHandlerListener rewardedListener=new RewardedHandler.RewardedHandlerListener() {
        @Override
        public void showBuyView(WBRes mWbRes) {
        }

        @Override
        public void cancelBuy(BuyMaterial mWbRes) {
        }

        @Override
        public void buy(BuyMaterial mWbRes) {
        }

        @Override
        public void cancelWatermark() {
            if(rewardedHandler!=null) {
                Toast.makeText(rewardedHandler.getActivity(), R.string.t2, Toast.LENGTH_SHORT).show();
            }
            // Qualified with the outer class, because a plain call would recurse into this
            // listener method.
            VideoPlayViewX.this.cancelWatermark();
        }
    };

    void resetWatermarkLayout(){
        //重置水印布局
        if(watermarkHandler!=null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) watermarkImage.getLayoutParams();
            // Handler offsets and sizes are scaled by the player's longer side over 2000; for a
            // 1080x1920 player the scale is 0.96, so a width of 500 becomes 480 px.
            float scale = Math.max(mateViewWidth, mateViewHeight) / 2000.0f;
            int top = (int) (watermarkHandler.getTopOffset() * scale);
            int right = (int) (watermarkHandler.getEndOffset() * scale);
            lp.width = (int) (watermarkHandler.getWidth() * scale);
            lp.height = (int) (watermarkHandler.getHeight() * scale);
            lp.setMarginEnd(right);
            // The image's params are set again through setLayoutParams, while the button's params
            // are changed in place, so the button needs requestLayout.
            watermarkImage.setLayoutParams(lp);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) watermarkBtn.getLayoutParams();
            lp2.topMargin = top;
            watermarkBtn.requestLayout();
        }
    }
}
