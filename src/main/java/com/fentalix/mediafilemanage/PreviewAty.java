/*
 * Full-screen preview for a list of local or remote images and videos, opened from a grid of
 * thumbnails. The caller leaves two JSON lists in preferences: one with each thumbnail's on-screen
 * location and one with the items themselves. onCreate reads both and builds one MyViewHolder per
 * item. MyViewPagerAdapter fills each page when the pager needs it: a zoomable photo, a looping
 * muted video with a cover frame, or an icon with a download button that fetches the file with
 * OkHttp. Opening zooms the pager out of the tapped thumbnail, and closing shrinks it back toward
 * the thumbnail of whichever page is showing.
 */
package com.fentalix.mediafilemanage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.mediafilemanage.bean.ViewLocationBean;
import com.fentalix.mediafilemanage.event.RefreshMaterialEvent;
import com.fentalix.mediafilemanage.player.TextureVideoPlayer;
import com.fentalix.mediafilemanage.utils.NetWordUtils;
import com.fentalix.mediafilemanage.utils.VideoIconPool;
import com.fentalix.mediafilemanage.view.MyFrameLayout;

import webp.WebpDrawableDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import util.DensityUtil;
import util.PrefsUtil;
import util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

import pool.PlaceholderImages;

import common.AppContextHolder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import bitmap.AssetBitmapUtil;

/**
 * Activity state is shared between the pager callbacks, the adapter and the animators, so each
 * holder keeps the item index it was built for, and selectPosition is always read at the moment a
 * callback runs.
 */
public class PreviewAty extends Activity implements View.OnClickListener {

    private ViewPager viewPager;

    /**
     * Lets only the first setVideoView call in this activity pass isSecond as false to
     * VideoIconPool, and only when AppContextHolder.enabled is set.
     */
    private boolean isFirstOpen = true;
    private ImageView imgSelect, imgBack, rootLayout;

    /**
     * Item index the preview was opened on, read from the "position" extra; startStartAnim looks
     * up its thumbnail location with it.
     */
    private int position;
    /**
     * Side length in pixels of the grid thumbnail, used as the target size of the zoom animations;
     * falls back to a third of the screen width.
     */
    private int viewWidth;

    /**
     * Index of the page currently shown; because holders are built one per item in order, it also
     * equals the item index.
     */
    private int selectPosition = 0;
    private MyViewPagerAdapter adapter;
    private List<MyViewHolder> views;

    /**
     * Created on the main thread, so runnables posted from OkHttp callbacks run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Thumbnail screen positions, matched to items through getPosition(); decoded from preferences
     * in onCreate.
     */
    private List<ViewLocationBean> itemViewLocations;
    /**
     * Items being previewed; a null list makes onCreate finish at once.
     */
    private List<MediaItemInfoHolder> mediaBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除ActionBar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int doVersion = android.os.Build.VERSION.SDK_INT;
        // On API 19+ the status bar becomes translucent, so content can draw under it;
        // setTitleLocation later offsets the controls for that.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On API 28+ the window is allowed into the short-edge cutout area, so the notch check
        // below must shift the controls clear of it.
        if (doVersion >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.aty_preview);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        imgSelect = (ImageView) findViewById(R.id.img_select);
        imgBack = (ImageView) findViewById(R.id.img_back);
        rootLayout = (ImageView) findViewById(R.id.root_layout);

        imgBack.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        // API 28+ reads the real cutout from window insets; older versions ask ScreenUtil, and
        // both end in setTitleLocation only when a notch is found.
        if (doVersion >= 28) {
            setNotchParams();
        } else {
            ScreenUtil.hasNotch(this, new ScreenUtil.OnNotchListener() {
                @Override
                public void onHasNotch() {
                    setTitleLocation();
                }
            });
        }
        Intent intent = getIntent();
        if (intent != null) {
            Gson gson = new Gson();
            // The two lists arrive through preferences rather than the intent, and onDestroy
            // removes both keys, so they are read once per launch only.
            String item_view_locations_key = PrefsUtil.get(this, "Tag", "item_view_locations_key");
            itemViewLocations = gson.fromJson(item_view_locations_key, new TypeToken<List<ViewLocationBean>>() {
            }.getType());
            String mediaBeanList_key = PrefsUtil.get(this, "Tag", "item_view_data_key");
            mediaBeanList = gson.fromJson(mediaBeanList_key, new TypeToken<List<MediaItemInfoHolder>>() {
            }.getType());
            viewWidth = intent.getIntExtra("viewWidth", 0);
            position = intent.getIntExtra("position", 0);
            // A missing or zero "viewWidth" extra would make every zoom scale zero, so a third of
            // the screen width is used instead.
            if (viewWidth <= 0) {
                viewWidth = DensityUtil.getScreenWidth(AppContextHolder.context) / 3;
            }
        }
        // The adapter keeps this same list object, so adding holders below and calling
        // notifyDataSetChanged is enough to populate it.
        views = new ArrayList<>();
        adapter = new MyViewPagerAdapter(views, PreviewAty.this);
        viewPager.setAdapter(adapter);
        if (mediaBeanList == null) {
            finish();
            return;
        }
        int index = 0;
        // index and i always advance together, so the opening page is the item at position; a
        // position outside the list leaves the pager on page 0.
        for (int i = 0; i < mediaBeanList.size(); i++) {
            MyViewHolder holder = new MyViewHolder(i);
            views.add(holder);
            if (i == position) {
                viewPager.setCurrentItem(index);
                selectPosition = index;
            }
            index++;
        }
        adapter.notifyDataSetChanged();
        // The entry zoom and the backdrop fade both last 300 ms, so they run in step.
        startStartAnim();

        dimBackground(0f, 0.85f);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            //页面滚动回调的方法
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            //页面选中的回调方法
            @Override
            public void onPageSelected(int i) {
                // Every page other than the new one is stopped, not just paused, and all pages are
                // muted, so sound never carries over from a swipe.
                selectPosition = i;
                for (int j = 0; j < views.size(); j++) {
                    if (j != selectPosition) {
                        views.get(j).stopView();
                    }
                    views.get(j).setMute(true);
                }
            }

            //页面滚动状态改变的回调方法
            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is the idle state, so playback of the new page and the refresh of the
                // select icon wait until the swipe has fully settled.
                if (i == 0) {
                    MyViewHolder holder = views.get(selectPosition);
                    holder.playVideo();
                    MediaItemInfoHolder MediaItemInfoHolder = mediaBeanList.get(holder.position);
                    if (MediaItemInfoHolder.isSelect()) {
                        imgSelect.setImageResource(R.mipmap.img_camera_selected2);
                    } else {
                        imgSelect.setImageResource(R.mipmap.img_camera_unselected);
                    }
                }
            }
        });
        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select toggle works on the page shown now, and updates both the item's flag
                // and the shared SelectMediaAdapter.videoManageSelect list.
                MyViewHolder holder = views.get(selectPosition);
                MediaItemInfoHolder MediaItemInfoHolder = mediaBeanList.get(holder.position);
                if (MediaItemInfoHolder.isSelect()) {
                    MediaItemInfoHolder.setSelect(false);
                    imgSelect.setImageResource(R.mipmap.img_camera_unselected);
                    SelectMediaAdapter.videoManageSelect.remove(MediaItemInfoHolder);
                } else {
                    MediaItemInfoHolder.setSelect(true);
                    imgSelect.setImageResource(R.mipmap.img_camera_selected2);
                    // Selecting an item also closes the preview with the exit animation;
                    // deselecting keeps it open.
                    SelectMediaAdapter.videoManageSelect.add(MediaItemInfoHolder);

                    finishAty();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the system transition, so the custom shrink animation in
        // finishAty is the only close effect.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        // Both the back arrow and the dimmed backdrop close the preview the same way.
        if (view.getId() == R.id.img_back || view.getId() == R.id.root_layout) {
            finishAty();
        }
    }

    /**
     * Set once by finishAty so repeated taps, the back key and item clicks during the 300 ms exit
     * run the close sequence only once.
     */
    private boolean isFinish = false;

    private void finishAty() {
        if (isFinish) {
            return;
        }
        isFinish = true;
        // Every video is paused; on the current page the cover image is made visible and the photo
        // is reset to minimum zoom, so the shrink starts from an unzoomed frame.
        for (int i = 0; i < views.size(); i++) {
            views.get(i).pauseView();
            if (i == selectPosition) {
                if (views.get(i).imageView != null) {
                    views.get(i).imageView.setVisibility(View.VISIBLE);
                }
                if (views.get(i).photoView != null) {
                    // Zooming to the minimum scale around 0,0 with animation resets any pinch zoom
                    // on the page being closed.
                    views.get(i).photoView.getAttacher().setScale(views.get(i).photoView.getAttacher().getMinimumScale(), 0, 0, true);
                }
            }
        }
        // The closing target is the thumbnail of the page showing now, found through the holder's
        // item index.
        ViewLocationBean lastBean = null;
        for (ViewLocationBean bean : itemViewLocations) {
            if (bean.getPosition() == views.get(selectPosition).position) {
                lastBean = bean;
                break;
            }
        }
        // The page shown now, which may not be the one the preview opened on.
        MediaItemInfoHolder MediaItemInfoHolder = mediaBeanList.get(views.get(selectPosition).position);
        // The shrink back toward a thumbnail needs both a saved location and a known width;
        // otherwise the else branch just shrinks the pager to nothing in place.
        if (lastBean != null && MediaItemInfoHolder.getWidth() > 0) {
            int screenHeight = DensityUtil.getScreenHeight(AppContextHolder.context);
            int screenWidth = DensityUtil.getScreenWidth(AppContextHolder.context);
            float width = MediaItemInfoHolder.getWidth();
            float height = MediaItemInfoHolder.getHeight();
            if (width == 0) {
                width = DensityUtil.dp2px(this, 14);
                height = width;
            }

            float itemHeight = 0;
            // The on-screen height is estimated with the same margins setImageView uses: landscape
            // and square items span the screen minus 28 dp, and portrait items use the screen
            // width minus 112 dp as their height.
            if (width >= height) {
                itemHeight = height / width * (screenWidth - DensityUtil.dp2px(this, 28));
            } else {
                itemHeight = screenWidth - DensityUtil.dp2px(this, 112);
            }
            // Example: screen 1080 px at density 3, item 1920x1080: itemHeight = 1080/1920 × (1080
            // − 84) ≈ 560; with viewWidth 360, scale ≈ 0.64. A portrait item gets itemHeight =
            // 1080 − 336 = 744, so scale ≈ 0.48.
            final float scale = (float) viewWidth / itemHeight;         //缩放比例
            ObjectAnimator scaleXAnim = new ObjectAnimator();
            scaleXAnim = ObjectAnimator.ofFloat(viewPager, "scaleX", 1.f, scale);
            ObjectAnimator scaleYAnim = new ObjectAnimator();
            scaleYAnim = ObjectAnimator.ofFloat(viewPager, "scaleY", 1.f, scale);
            // Each frame passes both the end scale and the current scale to the content frame of
            // the page showing now.
            scaleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scaleX = (float) animation.getAnimatedValue();
                    MyViewHolder holder = views.get(selectPosition);
                    MyFrameLayout layoutContent = holder.layoutContent;
                    if (layoutContent != null) {
                        layoutContent.setStartScaleX(scale);
                        layoutContent.setmScaleX(scaleX);
                    }
                }
            });
            scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scaleY = (float) animation.getAnimatedValue();
                    MyViewHolder holder = views.get(selectPosition);
                    MyFrameLayout layoutContent = holder.layoutContent;
                    if (layoutContent != null) {
                        layoutContent.setStartScaleY(scale);
                        layoutContent.setmScaleY(scaleY);
                    }
                }
            });
            ObjectAnimator translateXAnim = new ObjectAnimator();
            // The pager's centre moves to the thumbnail's centre. Example: screen 1080×2340,
            // thumbnail at (720, 400), viewWidth 360: tx = 720 − 540 + 180 = 360 and ty = 400 −
            // 1170 + 180 = −590.
            translateXAnim = ObjectAnimator.ofFloat(viewPager, "translationX", 0.f, lastBean.getX() - (screenWidth / 2.f) + ((float) viewWidth / 2.f));

            ObjectAnimator translateYAnim = new ObjectAnimator();
            translateYAnim = ObjectAnimator.ofFloat(viewPager, "translationY", 0.f, lastBean.getY() - (screenHeight / 2.f) + ((float) viewWidth / 2.f));

            final AnimatorSet imageAnimatorSet = new AnimatorSet();
            // The second playTogether adds the translations to the same set, so scales and
            // translations all start together under one 300 ms duration and interpolator.
            imageAnimatorSet.playTogether(scaleXAnim, scaleYAnim);
            imageAnimatorSet.playTogether(translateXAnim, translateYAnim);
            imageAnimatorSet.setDuration(300);
            imageAnimatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            imageAnimatorSet.start();
        } else {
            ObjectAnimator scaleXAnim = new ObjectAnimator();
            // Fallback close: scale to zero about the pager's centre, with no move.
            scaleXAnim = ObjectAnimator.ofFloat(viewPager, "scaleX", 1.f, 0.f);
            ObjectAnimator scaleYAnim = new ObjectAnimator();
            scaleYAnim = ObjectAnimator.ofFloat(viewPager, "scaleY", 1.f, 0.f);


            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnim, scaleYAnim);
            animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            animatorSet.setDuration(300);
            animatorSet.start();
        }
        // The backdrop fades out over the same 300 ms as the shrink.
        dimBackground(0.85f, 0);
        // finish is delayed by the 300 ms animation length so the shrink is seen before the
        // activity closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    /**
     * Mirror of the close animation: the pager starts at the tapped thumbnail's scale and position
     * and grows to full screen at the centre.
     */
    private void startStartAnim() {
        ViewLocationBean lastBean = null;
        // Looks up the thumbnail by the opening position, not selectPosition, because the location
        // list is keyed by item index.
        for (ViewLocationBean bean : itemViewLocations) {
            if (bean.getPosition() == position) {
                lastBean = bean;
                break;
            }
        }
        MediaItemInfoHolder MediaItemInfoHolder = mediaBeanList.get(position);
        // Unlike closing, an item with no width but with an icon still animates, using a 14 dp
        // square as its size in the scale estimate.
        if (lastBean != null && (MediaItemInfoHolder.getWidth() > 0 || !TextUtils.isEmpty(MediaItemInfoHolder.getIcon()))) {
            int screenHeight = DensityUtil.getScreenHeight(AppContextHolder.context);
            int screenWidth = DensityUtil.getScreenWidth(AppContextHolder.context);
            float width = MediaItemInfoHolder.getWidth();
            float height = MediaItemInfoHolder.getHeight();
            // Zero width is replaced by a 14 dp square, so the ratio below never divides by zero.
            if (width == 0) {
                width = DensityUtil.dp2px(this, 14);
                height = width;
            }

            float itemHeight = 0;
            if (width >= height) {
                itemHeight = height / width * (screenWidth - DensityUtil.dp2px(this, 28));
            } else {
                itemHeight = screenWidth - DensityUtil.dp2px(this, 112);
            }
            final float scale = (float) viewWidth / itemHeight;         //缩放比例
            ObjectAnimator scaleXAnim = new ObjectAnimator();
            scaleXAnim = ObjectAnimator.ofFloat(viewPager, "scaleX", scale, 1.f);
            ObjectAnimator scaleYAnim = new ObjectAnimator();
            scaleYAnim = ObjectAnimator.ofFloat(viewPager, "scaleY", scale, 1.f);
            scaleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scaleX = (float) animation.getAnimatedValue();
                    MyViewHolder holder = views.get(selectPosition);
                    MyFrameLayout layoutContent = holder.layoutContent;
                    if (layoutContent != null) {
                        layoutContent.setStartScaleX(scale);
                        layoutContent.setmScaleX(scaleX);
                    }
                }
            });
            scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scaleY = (float) animation.getAnimatedValue();
                    MyViewHolder holder = views.get(selectPosition);
                    MyFrameLayout layoutContent = holder.layoutContent;
                    if (layoutContent != null) {
                        layoutContent.setStartScaleY(scale);
                        layoutContent.setmScaleY(scaleY);
                    }
                }
            });
            ObjectAnimator translateXAnim = new ObjectAnimator();
            translateXAnim = ObjectAnimator.ofFloat(viewPager, "translationX", lastBean.getX() - (screenWidth / 2.f) + ((float) viewWidth / 2.f), 0.f);

            ObjectAnimator translateYAnim = new ObjectAnimator();
            translateYAnim = ObjectAnimator.ofFloat(viewPager, "translationY", lastBean.getY() - (screenHeight / 2.f) + ((float) viewWidth / 2.f), 0.f);

            // Playback of the opening page starts only when the move ends, so a video does not
            // begin while still shrunk over the thumbnail.
            translateXAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.e("translationX", "selectPosition=" + selectPosition);
                    views.get(selectPosition).playVideo();
                }
            });
            final AnimatorSet imageAnimatorSet = new AnimatorSet();
            imageAnimatorSet.playTogether(scaleXAnim, scaleYAnim);
            imageAnimatorSet.playTogether(translateXAnim, translateYAnim);
            imageAnimatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            imageAnimatorSet.setDuration(300);
            imageAnimatorSet.start();
        }
    }


    /**
     * 背景与按钮的透明度动画
     */
    private void dimBackground(final float from, final float to) {
        // One value drives everything: the backdrop's image alpha is value × 255, and the two
        // buttons get value × 2, so they fade twice as fast as the backdrop.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rootLayout.setImageAlpha((int) (255 * (float) animation.getAnimatedValue()));
                imgSelect.setAlpha((float) animation.getAnimatedValue() * 2);
                imgBack.setAlpha((float) animation.getAnimatedValue() * 2);
            }
        });
        valueAnimator.start();
    }

    /**
     * Pages come from the shared holder list; each holder inflates its view once, and
     * instantiateItem picks how to fill it from the item's fields.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<MyViewHolder> views;
        private Context context;

        public MyViewPagerAdapter(List<MyViewHolder> views, Context context) {
            this.views = views;
            this.context = context;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        //判断view是否来自于Object
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the holder's view itself, so identity comparison is the
            // right check.
            return view == o;
        }

        //加载项，返回一个对象
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The pager's position and the holder's stored index are equal here, because holders
            // were added in item order.
            final MyViewHolder holder = views.get(position);

            final MediaItemInfoHolder MediaItemInfoHolder = mediaBeanList.get(holder.position);
            String previewPath = MediaItemInfoHolder.getPreViewPath();
            String path;
            // A preview copy is used when one exists on disk; otherwise the item's main path is
            // used.
            if (TextUtils.isEmpty(previewPath) || !isExist(previewPath)) {
                path = MediaItemInfoHolder.getPath();
            } else {
                path = previewPath;
            }
            // Remote item with no preview path: shown as a photo; if the main file is not on disk
            // yet, its icon is shown with a loading animation and a download button.
            if (!TextUtils.isEmpty(MediaItemInfoHolder.getUrl()) && TextUtils.isEmpty(previewPath)) {
                holder.setVideo(false);
                holder.initView();
                holder.imageView.setBackgroundColor(getResources().getColor(R.color.white));
                holder.photoView.setVisibility(View.VISIBLE);
                if (!isExist(path)) {
                    path = MediaItemInfoHolder.getIcon();
                    final CenterInside decoder = new CenterInside();
                    // 加载动画
                    Glide.with(context).load(R.mipmap.loadings)
                            .optionalTransform(decoder).optionalTransform(WebpDrawable.class, new WebpDrawableDecoder(decoder))
                            .into(holder.image_loading);
                    holder.btn_download.setVisibility(View.VISIBLE);
                    holder.btn_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network only a toast is shown and the button stays, so the
                            // user can tap again later.
                            if (!NetWordUtils.isNetworkConnected(context)) {
                                Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            holder.image_loading.setVisibility(View.VISIBLE);
                            holder.btn_download.setVisibility(View.GONE);
                            download(MediaItemInfoHolder, position);
                        }
                    });
                }
                // path is either the local file or, when it was missing, the icon set just above.
                Glide.with(context).load(path).centerCrop().into(holder.photoView);
            } else if (!TextUtils.isEmpty(MediaItemInfoHolder.getUrl()) && MediaItemInfoHolder.isDownLoading() && isExist(previewPath)) {
                // Remote video marked as downloading whose preview file already exists plays from
                // the local copy.
                holder.setVideo(true);
                holder.initView();
                holder.imageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                setVideoView(holder, path, MediaItemInfoHolder);
            } else if (!TextUtils.isEmpty(MediaItemInfoHolder.getUrl()) && !isExist(path) && !isExist(previewPath)) {
                // Remote video with nothing on disk: icon over the video area, loading animation
                // and download button; download plays it once saved.
                holder.setVideo(true);
                holder.initView();
                holder.imageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                holder.photoView.setVisibility(View.VISIBLE);
                Glide.with(context).load(MediaItemInfoHolder.getIcon()).into(holder.photoView);
                final CenterInside decoder = new CenterInside();
                // 加载动画
                Glide.with(context).load(R.mipmap.loadings)
                        .optionalTransform(decoder).optionalTransform(WebpDrawable.class, new WebpDrawableDecoder(decoder))
                        .into(holder.image_loading);
                holder.btn_download.setVisibility(View.VISIBLE);
                holder.btn_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetWordUtils.isNetworkConnected(context)) {
                            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        holder.image_loading.setVisibility(View.VISIBLE);
                        holder.btn_download.setVisibility(View.GONE);
                        download(MediaItemInfoHolder, position);
                    }
                });
            } else if (MediaItemInfoHolder.getType() == 2) {
                // Local video (type 2) plays from path.
                holder.setVideo(true);
                holder.initView();
                holder.imageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                setVideoView(holder, path, MediaItemInfoHolder);
            } else {
                // Any other item is treated as a local image.
                setImageView(context, path, holder, MediaItemInfoHolder);
            }
            // The holder's view is both added and returned, which is what isViewFromObject
            // compares against.
            container.addView(holder.itemView);
            return holder.itemView;
        }

        //销毁item
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Glide is cleared before destroy so no late load lands in a view about to be dropped;
            // destroy only releases video pages, while photo pages keep their inflated view for
            // reuse.
            container.removeView((View) object);
            Glide.with(context).clear(views.get(position).photoView);
            views.get(position).destroy();
        }

    }

    /**
     * An empty or null path counts as missing, so callers can pass optional fields straight in.
     */
    private boolean isExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Sizes a photo page: landscape and square images span the screen minus 14 dp per side,
     * portrait ones minus 56 dp per side.
     */
    private void setImageView(Context context, String path, MyViewHolder holder, MediaItemInfoHolder MediaItemInfoHolder) {
        holder.setVideo(false);
        holder.initView();
        holder.imageView.setBackgroundColor(getResources().getColor(R.color.white));
        int margin14 = DensityUtil.dp2px(AppContextHolder.context, 14);
        int margin56 = DensityUtil.dp2px(AppContextHolder.context, 56);
        int width;
        // Example at density 3 on a 1080 px screen: landscape width = 1080 − 84 = 996, portrait
        // width = 1080 − 336 = 744.
        if (MediaItemInfoHolder.getWidth() > MediaItemInfoHolder.getHeight() || MediaItemInfoHolder.getWidth() == MediaItemInfoHolder.getHeight()) {
            width = DensityUtil.getScreenWidth(AppContextHolder.context) - margin14 * 2;
        } else {
            width = DensityUtil.getScreenWidth(AppContextHolder.context) - margin56 * 2;
        }
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.imageView.setLayoutParams(layoutParams);
        holder.imageView.setMaxWidth(width);
        // The cover image keeps its aspect ratio inside a box at most the chosen width wide and
        // five times that tall.
        holder.imageView.setMaxHeight(width * 5);
        holder.imageView.setLayoutParams(layoutParams);

        layoutParams = holder.videoView.getLayoutParams();
        layoutParams.width = width;
        // The content frame gets the item's aspect ratio at the chosen width; e.g. 1920x1080 at
        // 996 px wide gives 560 px tall. A zero item width makes this ratio undefined.
        layoutParams.height = (int) (((float) MediaItemInfoHolder.getHeight() / (float) MediaItemInfoHolder.getWidth()) * width);
        holder.layoutContent.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) holder.close_img.getLayoutParams();
        // The close icon sits 36 dp below the frame's vertical centre; e.g. 560 / 2 + 108 = 388 px
        // at density 3.
        closeParams.topMargin = layoutParams.height / 2 + DensityUtil.dp2px(context, 36);
        holder.close_img.setLayoutParams(closeParams);

        Glide.with(context).load(path).diskCacheStrategy(PlaceholderImages.LOADING).centerCrop().into(holder.photoView);
    }

    /**
     * Shows a video page: VideoIconPool supplies a cover bitmap and the video's real size, and the
     * player is given the path.
     */
    private void setVideoView(final MyViewHolder holder, final String path, final MediaItemInfoHolder MediaItemInfoHolder) {
        boolean isSecond = true;
        if (AppContextHolder.enabled && isFirstOpen) {
            isFirstOpen = false;
            isSecond = false;
        }
        // Both callbacks check for a destroyed holder first, since they can arrive after the page
        // has left the pager.
        VideoIconPool.getSingleton().getBitmap(path, holder.imageView, -1, isSecond, new VideoIconPool.OnBitmapCropListener() {
            @Override
            public void onBitmapLoadFinish(Bitmap bitmap) {
                if (holder.imageView == null || holder.videoView == null || bitmap == null) {
                    return;
                }
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(bitmap);
            }
        }, new VideoIconPool.OnGetVideoWidthAndHeightListener() {
            @Override
            public void onVideoWidthAndHeight(int width, int height) {
                if (holder.videoView == null || holder.imageView == null) {
                    return;
                }
                // The measured size is written back to the item, which later lets finishAty take
                // the thumbnail path instead of the plain shrink.
                MediaItemInfoHolder.setWidth(width);
                MediaItemInfoHolder.setHeight(height);
                holder.imageView.setVisibility(View.VISIBLE);
                int margin14 = DensityUtil.dp2px(AppContextHolder.context, 14);
                int margin56 = DensityUtil.dp2px(AppContextHolder.context, 56);
                int viewWidth;
                // Same sizing rule as setImageView, but from the measured video size instead of
                // the stored one.
                if (width > height || width == height) {
                    viewWidth = DensityUtil.getScreenWidth(AppContextHolder.context) - margin14 * 2;
                } else {
                    viewWidth = DensityUtil.getScreenWidth(AppContextHolder.context) - margin56 * 2;
                }
                ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.imageView.setLayoutParams(layoutParams);
                holder.imageView.setMaxWidth(viewWidth);
                holder.imageView.setMaxHeight(viewWidth * 5);
                holder.imageView.setLayoutParams(layoutParams);

                layoutParams = holder.videoView.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = (int) (((float) height / (float) width) * viewWidth);
                holder.layoutContent.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) holder.close_img.getLayoutParams();
                closeParams.topMargin = layoutParams.height / 2 + DensityUtil.dp2px(MediaFileConfig.context, 36);
                holder.close_img.setLayoutParams(closeParams);
            }
        });
        // videoView is null after destroy, so a page released before this point gets no path.
        if (holder.videoView != null) {
            holder.videoView.setVideoPath(path, position);
        }
    }

    @TargetApi(28)
    public void setNotchParams() {
        final View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // Posting waits until the decor view is attached, since root window insets are null
            // before that; any null or empty step means no notch and nothing is moved.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets == null) {
                        return;
                    }
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout == null) {
                        return;
                    }
                    List<Rect> rectList = displayCutout.getBoundingRects();
                    if (rectList == null || rectList.size() == 0) {
                        return;
                    }
                    setTitleLocation();
                }
            });
        }
    }

    /**
     * Per-page state; its views are inflated lazily by initView and dropped by destroy for video
     * pages, so every use of them checks for null or runs after initView.
     */
    public class MyViewHolder {
        private View itemView;

        public PhotoView photoView;
        public TextureVideoPlayer videoView;
        public ImageView imageView;
        public MyFrameLayout layoutContent;
        public ImageView btnMute;
        private View btn_download;
        public ImageView image_loading;
        /**
         * Set by the adapter before initView; pauseView, stopView, playVideo and destroy do
         * nothing for non-video pages.
         */
        private boolean isVideo = false;
        public ImageView close_img;
        /**
         * Index into mediaBeanList for this page.
         */
        public int position;
        public boolean isPlay = false;

        public boolean isMute = true;
        /**
         * Stays true until the first frame is drawn; until then the cover image stays up and the
         * mute button stays hidden.
         */
        public boolean isFirst = true;

        private int layout_id = R.layout.layout_item_preview;

        public MyViewHolder(int position) {
            this.position = position;
        }

        public void setVideo(boolean isVideo) {
            this.isVideo = isVideo;
        }


        /**
         * Inflates the page layout only when no view exists, so a photo page keeps its views
         * across pager reuse, while a destroyed video page gets fresh ones.
         */
        public void initView() {
            if (itemView == null) {
                itemView = LayoutInflater.from(viewPager.getContext()).inflate(layout_id, null, false);
                close_img = itemView.findViewById(R.id.close_img);
                layoutContent = (MyFrameLayout) itemView.findViewById(R.id.layout_content);
                imageView = (ImageView) itemView.findViewById(R.id.image_view);
                btnMute = (ImageView) itemView.findViewById(R.id.btn_mute);
                videoView = (TextureVideoPlayer) itemView.findViewById(R.id.video_view);
                photoView = (PhotoView) itemView.findViewById(R.id.photo_view);
                image_loading = (ImageView) itemView.findViewById(R.id.image_loading);
                btn_download = itemView.findViewById(R.id.btn_download);
            }
            // Tapping outside the content closes the preview like the back button.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAty();
                }
            });
            if (isVideo) {
                photoView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                videoView.setOnPlayListener(new TextureVideoPlayer.OnPlayListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Each prepared video starts muted and looping.
                        videoView.setVolume(0f, 0f);
                        isMute = true;
                        mp.setLooping(true);
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                // The cover image is hidden only once the first video frame
                                // renders, so there is no black gap between cover and playback.
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    isFirst = false;
                                    imageView.setVisibility(View.GONE);
                                    btnMute.setVisibility(View.VISIBLE);
                                }
                                return true;
                            }
                        });
                    }

                    @Override
                    public void OnCompletionListener(MediaPlayer vp) {

                    }
                });

                // Tapping the video frame toggles play and pause.
                layoutContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        } else {
                            videoView.start();
                        }
                    }
                });
                btnMute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoView == null) {
                            return;
                        }
                        // Manual mute toggle uses the MediaFileConfig icons, while setMute uses
                        // the R.mipmap icons.
                        isMute = !isMute;
                        if (isMute) {
                            btnMute.setImageResource(MediaFileConfig.PREVIEW_VOLUME_MUTE);
                            videoView.setVolume(0f, 0f);
                        } else {
                            btnMute.setImageResource(MediaFileConfig.PREVIEW_VOLUME);
                            videoView.setVolume(1f, 1f);
                        }
                    }
                });
            } else {
                // Photo pages show only the zoomable view; the cover image and player stay hidden.
                photoView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        }

        /**
         * Pause keeps the player's position, used on close and onPause; stopView is used for pages
         * swiped away from.
         */
        public void pauseView() {
            if (!isVideo) {
                return;
            }
            isPlay = false;
            if (videoView != null) {
                btnMute.setVisibility(View.GONE);
                videoView.pause();
            }
        }


        public void stopView() {
            if (!isVideo) {
                return;
            }
            isPlay = false;
            if (videoView != null) {
                btnMute.setVisibility(View.GONE);
                videoView.stop();
            }
        }

        /**
         * Called with true for every page on each page change, so any page scrolled back to starts
         * silent.
         */
        public void setMute(boolean isMute) {
            this.isMute = isMute;
            if (videoView != null && btnMute != null) {
                if (isMute) {
                    btnMute.setImageResource(R.mipmap.img_camera_mute);
                    videoView.setVolume(0f, 0f);
                } else {
                    btnMute.setImageResource(R.mipmap.img_camera_volume);
                    videoView.setVolume(1f, 1f);
                }
            }
        }

        /**
         * The mute button only reappears here once a frame has rendered; before that the info
         * listener shows it.
         */
        public void playVideo() {
            if (!isVideo) {
                return;
            }
            isPlay = true;
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
                if (!isFirst) {
                    btnMute.setVisibility(View.VISIBLE);
                }
                videoView.start();
            }
        }

        /**
         * Releases the player and cover bitmap and drops the views, so the next instantiateItem
         * for this page re-inflates through initView.
         */
        public void destroy() {
            if (!isVideo) {
                return;
            }
            if (videoView != null) {
                videoView.destroy();
            }
            if (imageView != null) {
                AssetBitmapUtil.recycle(imageView);
            }
            isFirst = true;
            videoView = null;
            itemView = null;
            layoutContent = null;

            btnMute = null;
            isPlay = false;
            isMute = true;
        }
    }


    /**
     * Buttons move down by the status bar height and the pager moves up by the same amount; each
     * call adds another offset.
     */
    private void setTitleLocation() {
        FrameLayout.LayoutParams imgSelectLp = (FrameLayout.LayoutParams) imgSelect.getLayoutParams();
        imgSelectLp.topMargin += ScreenUtil.getStatusBarHeight(this);
        imgSelect.setLayoutParams(imgSelectLp);

        FrameLayout.LayoutParams imgBackLp = (FrameLayout.LayoutParams) imgBack.getLayoutParams();
        imgBackLp.topMargin += ScreenUtil.getStatusBarHeight(this);
        imgBack.setLayoutParams(imgBackLp);

        FrameLayout.LayoutParams viewPagerLp = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        viewPagerLp.topMargin -= ScreenUtil.getStatusBarHeight(this);
        viewPager.setLayoutParams(viewPagerLp);
    }

    /**
     * Downloads a remote item to the path it will be shown from: the preview path for videos (type
     * 2), the main path otherwise.
     */
    private void download(final MediaItemInfoHolder MediaItemInfoHolder, final int position) {
        String file = MediaItemInfoHolder.getType() == 2 ? MediaItemInfoHolder.getPreViewPath() : MediaItemInfoHolder.getPath();
        final String finalPath = file;
        // The folder is everything before the last '/', so the target path must contain one.
        final String destFileDir = finalPath.substring(0, finalPath.lastIndexOf("/"));
        String URL = MediaItemInfoHolder.getUrl();


        // A new client per download, with 35 s connect and read timeouts.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(35, TimeUnit.SECONDS)
                .readTimeout(35, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(URL)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // onFailure runs on an OkHttp worker thread, so the retry UI is restored through
                // the main-thread handler.
                Log.e("OkHttpClient", e.getMessage());
                showDownloadRetry(position);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Non-successful responses write nothing and bring the download button back.
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    // The body goes to a ".tmp" file first and is renamed only after a complete
                    // write, so an interrupted download never leaves a partial file at the final
                    // path.
                    File file = saveFile(inputStream, destFileDir, finalPath + ".tmp");
                    if (file == null) {
                        showDownloadRetry(position);
                        return;
                    }
                    file.renameTo(new File(finalPath));
                    // The page refresh is posted to the main thread after 500 ms, addressing the
                    // holder by the pager position captured when the button was tapped.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Videos drop the loading and icon views and start playback from the
                            // new file; images load the file into the photo view and post
                            // RefreshMaterialEvent with the position.
                            if (MediaItemInfoHolder.getType() == 2) {
                                views.get(position).image_loading.setVisibility(View.GONE);
                                views.get(position).photoView.setVisibility(View.GONE);
                                setVideoView(views.get(position), finalPath, MediaItemInfoHolder);
                                views.get(position).playVideo();
                            } else {
                                views.get(position).image_loading.setVisibility(View.GONE);
                                views.get(position).photoView.setVisibility(View.VISIBLE);
                                if (views.get(position).videoView != null) {
                                    views.get(position).videoView.setVisibility(View.GONE);
                                }
                                Glide.with(MediaFileConfig.context).load(finalPath).into(views.get(position).photoView);
                                EventBus.getDefault().post(new RefreshMaterialEvent(position));
                            }
                        }
                    }, 500);
                } else {
                    // Non-successful bodies are closed since nothing reads them.
                    response.close();
                    showDownloadRetry(position);
                }
            }
        });
    }

    /**
     * Hides the loading animation and shows the download button again on the main thread, after
     * any failed step.
     */
    private void showDownloadRetry(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                views.get(position).image_loading.setVisibility(View.GONE);
                views.get(position).btn_download.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Writes the stream into fileName in 1 KB chunks, creating the folder as needed; returns null
     * if any read, write or close fails.
     */
    private File saveFile(InputStream input, String destFileDir, String fileName) {
        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;
        boolean saved = false;
        // 储存下载文件的目录
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An old temp file from an earlier attempt is deleted before writing.
        File temp = new File(fileName);
        if (temp.exists()) {
            temp.delete();
        }
        File file = new File(fileName);
        try {
            fos = new FileOutputStream(file);
            while ((len = input.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed close also counts as failure, so the caller never renames a file it
                // cannot be sure is complete.
                saved = false;
            }
        }
        return saved ? file : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAty();
            // Back goes through the animated close instead of the default finish.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses, so each video resumes at its position when its page is next played.
        for (MyViewHolder holder : views) {
            holder.pauseView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The JSON lists are cleared here so a later launch cannot pick up this launch's data.
        PrefsUtil.remove(this, "Tag", "item_view_locations_key");
        PrefsUtil.remove(this, "Tag", "item_view_data_key");
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                MyViewHolder holder = views.get(i);
                if (holder != null) {
                    holder.destroy();
                }
            }
        }
    }

}
