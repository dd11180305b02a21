/*
 * Manages one native ad slot that loads through Google's AdLoader.Builder. Subclasses issue the
 * request in onLoadAD and render the result in showAd. loadAD starts either a single ad unit or a
 * chain of three fallback units, and the loaded ad is kept in nativeAd. isLoaded combines the
 * adInitialized flag, the loading flag and the presence of that ad. Lifecycle calls drive display:
 * showAdOnView records the target activity and layout, onResume either shows one ad or starts a
 * timer that reloads every reLoadAdTime milliseconds, and onPause requests a fresh ad and stops
 * the timer. Load events fan out to a caller-set adListener and to an internal loopAdListener.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 封装一些管理AdLoader 的操作
 */
public abstract class AbsNativePosition {
    /**
     * Recreated by every loadAAd call; onLoadAD runs right afterwards and so works with the newest
     * builder.
     */
    protected com.google.android.gms.ads.AdLoader.Builder builder;
    protected NativeAd nativeAd;
    /* 加载广告的参数*/
    protected Activity mActivity;
    /**
     * Set only by the two-argument constructor; when non-null, loadAD uses it and ignores the
     * three fallback IDs.
     */
    protected String nativeID;
    /**
     * Fallback chain from the four-argument constructor: ID 1 is tried first, then ID 2, then ID 3
     * after successive failures.
     */
    protected String nativeID_1;
    protected String nativeID_2;
    protected String nativeID_3;
    protected AdListener adListener;//单次监听

    protected boolean loading = false;
    /* 循环显示广告的参数*/
    protected ViewGroup adLayout;
    protected Activity showAdActivity;
    protected AdListener loopAdListener;//循环监听
    /**
     * Set by the first loadAD call; it blocks any later loadAD call and gates both isLoaded and
     * reLoadAdD.
     */
    protected boolean adInitialized = false;
    protected boolean reLoadAdFlag = false;
    /**
     * Reload period in milliseconds. A negative value keeps onResume in single-show mode, and 0
     * chooses loop mode but starts no timer.
     */
    protected long reLoadAdTime = -1;
    protected Timer timer;
    /**
     * Bound to the looper of the thread that builds this object; timer ticks and fallback retries
     * are posted through it.
     */
    protected Handler handler = new Handler();


    public AbsNativePosition( Activity mActivity, String nativeID_1, String nativeID_2, String nativeID_3) {
        this.mActivity = mActivity;
        this.nativeID_1 = nativeID_1;
        this.nativeID_2 = nativeID_2;
        this.nativeID_3 = nativeID_3;
    }

    public AbsNativePosition( Activity mActivity, String nativeID) {
        this.mActivity = mActivity;
        this.nativeID = nativeID;
    }

    protected abstract void onLoadAD();

    public abstract void showAd(Context context, ViewGroup layout);

    private void loadAAd(String id, final AdListener adListener) {
        builder = new com.google.android.gms.ads.AdLoader.Builder(mActivity, id);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                AbsNativePosition.this.nativeAd = nativeAd;
                loading = false;
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                if (loopAdListener != null) {
                    loopAdListener.onAdClicked();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A per-call listener exists only for the first two IDs of the chain. Example
                // trace: ID 1 fails and ID 2 is tried 100 ms later; ID 2 fails and ID 3 is tried
                // with a null listener; only when ID 3 fails are the user and loop listeners told,
                // and loading cleared.
                if (adListener != null) {
                    adListener.onAdFailedToLoad(loadAdError);
                } else {
                    if (AbsNativePosition.this.adListener != null) {
                        AbsNativePosition.this.adListener.onAdFailedToLoad(loadAdError);
                    }
                    if (loopAdListener != null) {
                        loopAdListener.onAdFailedToLoad(loadAdError);
                    }
                    loading = false;
                }

                Log.i("MyData", " onAdFailedToLoad ");

            }

            @Override
            public void onAdLoaded() {
                if (AbsNativePosition.this.adListener != null) {
                    AbsNativePosition.this.adListener.onAdLoaded();
                }
                if (loopAdListener != null) {
                    loopAdListener.onAdLoaded();
                }
                Log.i("MyData", " onAdLoaded ");

            }
        });
        onLoadAD();
    }

    private void setLoopAdListener(AdListener loopAdListener) {
        this.loopAdListener = loopAdListener;
    }

    private void showOneAd() {
        if (isLoaded()) {
            if (showAdActivity != null && adLayout != null) {
                showAd(showAdActivity, adLayout);
            }
        } else {
            // One-shot listener: it shows the next ad that loads, then removes itself.
            setLoopAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (showAdActivity != null && adLayout != null && !showAdActivity.isDestroyed()) {
                        showAd(showAdActivity, adLayout);
                    }
                    setLoopAdListener(null);
                }

            });
            // A new request starts only if no ad is held at all.
            if (isDestroy()) {
                reLoadAdD();
            }
        }
    }

    private void startLoopLoadAd() {
        reLoadAdFlag = true;
        if (isLoaded()) {
            if (showAdActivity != null && adLayout != null) {
                showAd(showAdActivity, adLayout);
            }
        }
        // Unlike showOneAd, this listener stays registered and shows every later successful load.
        setLoopAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showAdActivity != null && adLayout != null && !showAdActivity.isDestroyed()) {
                    if (isLoaded()) {
                        showAd(showAdActivity, adLayout);
                    }
                }
            }

        });
        if (reLoadAdTime > 0) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the reload is posted to the
                    // handler. The flag is rechecked there in case onPause ran in between.
                    if (reLoadAdTime > 0 && reLoadAdFlag) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (reLoadAdFlag) {
                                    reLoadAdD();
                                }
                            }
                        });
                    }
                }
            };
            try {
                // The first tick comes after one period and then repeats; for example, 30000
                // reloads every 30 seconds.
                timer.schedule(timerTask, reLoadAdTime, reLoadAdTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void destroyNative() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        loading = false;
        // From here isDestroy is true and isLoaded is false until onNativeAdLoaded stores a new
        // ad.
        nativeAd = null;
    }

    public boolean isAdInitialized() {
        return adInitialized;
    }

    public boolean isDestroy() {
        return nativeAd == null;
    }

    public boolean isLoaded() {
        return adInitialized && !loading && !isDestroy();
    }

    public void loadAD() {
        // A repeat call returns at once even if the IDs differ; use reLoadAdD to refresh the ad.
        if (adInitialized) {
            return;
        }
        if (nativeID != null) {
            loadAAd(nativeID, null);
        } else if (nativeID_1 != null) {
            loadAAd(nativeID_1, new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    handler.postDelayed(() -> {
                        loadAAd(nativeID_2, new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                handler.postDelayed(() -> {
                                    loadAAd(nativeID_3, null);
                                }, 100);
                            }
                        });
                    }, 100);

                }
            });
        }
        // Set as soon as the request starts, so a true value does not mean an ad has arrived.
        adInitialized = true;
    }

    public void onPause() {
        // Requests a fresh ad so the next onResume can show it, then drops the loop listener and
        // stops the timer. It does nothing if loadAD never ran.
        reLoadAdD();
        setLoopAdListener(null);
        reLoadAdFlag = false;
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        timer = null;
    }

    public void onResume() {
        if (reLoadAdTime < 0) {
            showOneAd();
        } else {
            startLoopLoadAd();
        }
    }

    public void reLoadAdD() {
        if (isAdInitialized()) {
            // onLoadAD reuses the builder from the latest loadAAd, so the reload targets the last
            // ad unit that was tried.
            destroyNative();
            onLoadAD();
        }
    }

    /**
     * 单次显示广告监听
     *
     * @param adListener
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 设置广告加载失效后重新加载时间
     * 小于0 ，不开启循环
     *
     * @param time
     */
    public void setLoopLoadAdTime(long time) {
        this.reLoadAdTime = time;
    }

    /**
     * 显示广告
     */
    public void showAdOnView(Activity activity, ViewGroup adLayout) {
        // The target is stored even when nothing is loaded yet, so later load callbacks and
        // onResume can render into it.
        this.showAdActivity = activity;
        this.adLayout = adLayout;
        if (isLoaded()) {
            showAd(activity, adLayout);
        }
    }
}
