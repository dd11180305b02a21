/*
 * Runs the paid-membership screen: three price cards (monthly, yearly, one-time), a restore
 * button, a looping promo video, and links to the terms and privacy pages. onCreate binds the
 * views first and creates the billing manager last. Prices reach the cards only through
 * setTextPrice, which is called from onResume and from the price callbacks. A purchase click shows
 * a progress dialog and arms a 20-second timeout on waitHandler. Either the listener reporting a
 * VIP user or a restore that finds one calls onVipGranted, which cancels that timeout, posts an
 * ad-removal event and closes the screen.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import app.event.RemoveAdEvent;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import app.util.ClickThrottle;
import app.util.LinkClickMethod;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.widgets.FontDialog;

import com.alriro.googlebillng.BillingManger;
import com.fentalix.giphy.R;

import java.util.Locale;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import util.DensityUtil;
import util.NetworkUtil;
import util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

import vipbilling.PurchaseListener;
import vipbilling.VipStatusProvider;

public class BillingActivity extends FragmentActivityTemplate {

    // 定义会员类型枚举
    private enum MEMBER_TYPE {
        MONTH, // 月度会员
        YEAR,  // 年度会员
        ONE_TIME // 终身/一次性会员
    }

    static final String TAG = "BillingActivity";
    /**
     * Bound in initView, given its source in setupVideo and suspended in onDestroy, so initView
     * must run before setupVideo.
     */
    private VideoView videoView;

    // 用于处理等待超时的 Handler
    private Handler waitHandler = new Handler();
    // 标记是否是第一次点击恢复购买
    private boolean firstRestoreClick = true;
    // 未使用的标记
    private boolean isOne = true;

    // Play Billing: prices, purchases and restore. Without a Play Store it reports billing
    // unavailable and the user stays unpaid.
    private BillingManger billingManger;

    /**
     * 获取字符串中第一个数字的位置
     *
     * @param title 要查找的字符串
     * @return 第一个数字的索引，没有数字时返回 0
     */
    private int division(String title) {
        if (title == null) {
            return 0;
        }
        // A return of 0 can mean null input, no digit, or a digit at index 0, and these cannot be
        // told apart; for "US$4.99" the loop stops at '4' and returns 3.
        for (int i = 0; i < title.length(); i++) {
            if (title.charAt(i) >= '0' && title.charAt(i) <= '9') {
                return i;
            }
        }
        return 0;
    }

    /**
     * 初始化字体
     */
    private void initTypeFace() {

        // Every id here must exist in activity_billing, because findViewById returns null for a
        // missing view and the loop below would then throw on setTypeface.
        TextView[] textViews = new TextView[]{
                findViewById(R.id.top_title_member_text),
                findViewById(R.id.top_title_recovery),
                findViewById(R.id.top_title),
                findViewById(R.id.tv_one_price),
                findViewById(R.id.tv_one_unit),
                findViewById(R.id.tv_month),
                findViewById(R.id.tv_month_price),
                findViewById(R.id.tv_month_unit),
                findViewById(R.id.tv_year),
                findViewById(R.id.tv_year_price),
                findViewById(R.id.tv_year_unit),
                findViewById(R.id.tv_left_text1),
                findViewById(R.id.tv_left_text3),
                findViewById(R.id.tv_left_text5),
                findViewById(R.id.tv_purchase_one_originPrice),
                findViewById(R.id.member_permission_tip),
                findViewById(R.id.tv_purchase_month_originPrice),
                findViewById(R.id.tv_purchase_month),
                findViewById(R.id.tv_purchase_year_originPrice),
        };

        for (TextView tv : textViews) {
            tv.setTypeface(PicSlideApplication.TextFont);
        }
    }

    /**
     * 初始化控件和点击事件
     */
    private void initView() {
        // 按月订阅按钮
        LinearLayout month = findViewById(R.id.tv_month_price_layout);
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that ClickThrottle reports as fast for this view's id are dropped, so a
                // double tap does not start two purchase flows.
                if (!ClickThrottle.isFastClick(view.getId())) {
                    purchaseMember(MEMBER_TYPE.MONTH);
                }
            }
        });

        // 按年订阅按钮
        LinearLayout year = findViewById(R.id.tv_year_price_layout);
        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isFastClick(view.getId())) {
                    purchaseMember(MEMBER_TYPE.YEAR);
                }
            }
        });

        // 终身会员按钮
        LinearLayout life = findViewById(R.id.tv_one_price_layout);
        life.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isFastClick(view.getId())) {
                    purchaseMember(MEMBER_TYPE.ONE_TIME);
                }
            }
        });

        // 返回按钮
        findViewById(R.id.nav_remove_watermark_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish to set the exit animation: no enter animation (0), and
                // the slide-down for this screen leaving; onKeyDown uses the same pair for the
                // hardware back key.
                overridePendingTransition(0, R.anim.slide_out_down);
            }
        });

        // 恢复购买按钮
        findViewById(R.id.top_title_recovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // The same throttle as the price cards, so repeated taps do not fire several
                // restores.
                if (ClickThrottle.isFastClick(view.getId())) {
                    return;
                }
                
                // 检查网络并处理恢复购买逻辑
                if (NetworkUtil.isNetworkAvailable(BillingActivity.this)) {
                    if (firstRestoreClick) {
                        firstRestoreClick = false;
                    }
                    // Restores what Play still holds; with nothing found the user is told so.
                    billingManger.onClickRestore();
                    if (billingManger.isVipUser()) {
                        onVipGranted();
                    } else {
                        Toast.makeText(BillingActivity.this, R.string.restore_nothing, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BillingActivity.this,
                            R.string.network_connect_fail_toast,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 视频播放器初始化
        videoView = (VideoView) this.findViewById(R.id.surfaceView);
        
        // Appends the links to the tip's existing text, so it must run once only; a second call
        // would append them again.
        setTextContext();
        
    }

    /**
     * 发起会员订阅购买
     *
     * @param type 会员类型
     */
    private void purchaseMember(MEMBER_TYPE type) {
        // Without a network no progress dialog, timeout or billing call is started.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_connect_fail_toast, Toast.LENGTH_SHORT).show();
            new FontDialog(this).show();
            Toast.makeText(this, 2131886480, Toast.LENGTH_SHORT).show();
            return;
        }

        showProcessDialog();
        // Fires after 20000 ms (20 s) unless onVipGranted clears waitHandler first. It only hides
        // the dialog and shows the failure toast; it does not cancel the billing flow. Each click
        // posts its own timeout.
        waitHandler.postDelayed(() -> {
            dismissProcessDialog();
            // 等待超时，提示连接失败
            Toast.makeText(BillingActivity.this, R.string.network_connect_fail_toast, Toast.LENGTH_SHORT).show();
        }, 20000);

        // Play answers through the purchase listener; the timeout above ends a purchase it never
        // answers.
        if (type == MEMBER_TYPE.MONTH) {
            billingManger.onClickBuyMonthly(this);
        } else if (type == MEMBER_TYPE.YEAR) {
            billingManger.onClickBuyYear(this);
        } else {
            // ONE_TIME is the only remaining enum value, so it lands here and buys the premium
            // product.
            billingManger.onClickBuyPremium(this);
        }
    }

    /**
     * A verified purchase: ads go away and the screen closes.
     */
    private void onVipGranted() {
        // Passing null removes every pending runnable on waitHandler, so a purchase timeout cannot
        // show its failure toast after a success.
        waitHandler.removeCallbacksAndMessages(null);
        dismissProcessDialog();
        // The event is posted before finish, while this activity is still alive.
        removeOpenAD();
        finish();
    }

    private void initBilling() {
        // startConnection is overridden to do nothing, and endConnection forwards to release, the
        // same call onDestroy makes.
        billingManger = new BillingManger() {
            @Override
            public void startConnection() {
            }

            @Override
            public void endConnection() {
                release();
            }
        };
        billingManger.setListener(new PurchaseListener() {
            @Override
            public void getPurchase(VipStatusProvider provider) {
                // runOnUiThread moves the callback onto the main thread before views are touched.
                // The isFinishing check skips a second onVipGranted when a restore has already
                // granted VIP and closed the screen.
                runOnUiThread(() -> {
                    if (provider.isVipUser() && !isFinishing()) {
                        onVipGranted();
                    }
                });
            }

            @Override
            public void getPrice(String json) {
                // Both price callbacks ignore their argument and re-read all three prices from the
                // manager, so any one price arriving refreshes every card.
                runOnUiThread(BillingActivity.this::setTextPrice);
            }

            @Override
            public void getYearPrice(String price) {
                runOnUiThread(BillingActivity.this::setTextPrice);
            }
        });
        // The listener is installed before initBill, so results produced during initialisation
        // already have a receiver.
        billingManger.initBill(this);
    }

    private void removeOpenAD(){
        EventBus.getDefault().post(new RemoveAdEvent());
    }

    private void setupVideo() {

        String videoPath = "android.resource://" + getPackageName() + "/" + R.raw.pro_subscribe;

        try {
            videoView.setVideoPath(videoPath);
            //设置视频循环播放
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparation runs asynchronously after setVideoPath; starting and looping
                    // here makes the clip play as soon as it is ready and restart by itself.
                    mp.start();
                    mp.setLooping(true);
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.stopPlayback();
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own.
                    return true;
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "setupVideo: " + e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        // The order matters: initView binds videoView before setupVideo uses it, and initBilling
        // comes last so its callbacks find every view already bound.
        initView();

        initTypeFace();

        setupVideo();

        initBilling();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Suspending frees the media player held by the looping video.
            videoView.suspend();
        }
        if (billingManger != null) {
            billingManger.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled here so it leaves with the same slide-down exit as the on-screen
            // back button.
            finish();
            overridePendingTransition(0, R.anim.slide_out_down);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied only when DensityUtil reports a width above 750. The monthly card becomes 160 x
        // 104 dp, larger than the 140 x 95 dp of the yearly and one-time cards.
        if (DensityUtil.getScreenWidth(this) > 750) {
            findViewById(R.id.tv_one_price_layout).getLayoutParams().height = DensityUtil.dip2px(this, 140);
            findViewById(R.id.tv_one_price_layout).getLayoutParams().width = DensityUtil.dip2px(this, 95);

            findViewById(R.id.tv_year_price_layout).getLayoutParams().height = DensityUtil.dip2px(this, 140);
            findViewById(R.id.tv_year_price_layout).getLayoutParams().width = DensityUtil.dip2px(this, 95);

            findViewById(R.id.tv_month_price_layout).getLayoutParams().height = DensityUtil.dip2px(this, 160);
            findViewById(R.id.tv_month_price_layout).getLayoutParams().width = DensityUtil.dip2px(this, 104);
        }

        // Re-read each time the screen comes to the front, so prices that arrived while it was
        // paused are shown.
        setTextPrice();
    }

    /**
     * Shows the prices Play reported; a card whose price Play has not given keeps its placeholder.
     */
    private void setTextPrice() {
        // Until initBilling has created the manager there are no prices to read.
        if (billingManger == null) {
            return;
        }
        setPrice(R.id.tv_month_price, billingManger.getMonthlyPrice());
        setPrice(R.id.tv_year_price, billingManger.getYearPrice());
        setPrice(R.id.tv_one_price, billingManger.getPremiumPrice());
    }

    private void setPrice(int id, String price) {
        if (price != null) {
            ((TextView) findViewById(id)).setText(price);
        }
    }

    public void setTextContext() {
        final TextView textView = (TextView) findViewById(R.id.member_permission_tip);

        SpannableString clickableTermsOfUse = new SpannableString(getResources().getString(R.string.terms_of_intro));
        ClickableSpan clickableSpanTermsOfUse = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                // 根据语言和地区选择使用条款页面
                String language = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                String user_policy = "";
                // Because && binds tighter than ||: language "es" gives es_user_policy.html; "zh"
                // with "TW" gives zh_TW_user_policy.html; and "hi" outside IN, or "zh" in any
                // other region, falls back to user_policy.html.
                if ("ar".equals(language) || "es".equals(language) || "pt".equals(language) || "ru".equals(language)) {
                    user_policy = "file:///android_asset/policy/" + language + "_user_policy" + ".html";
                } else if ("hi".equals(language) && "IN".equals(country) || "zh".equals(language) && "HK".equals(country) ||
                        "zh".equals(language) && "TW".equals(country) ||
                        "zh".equals(language) && "CN".equals(country)) {
                    user_policy = "file:///android_asset/policy/" + language + "_" + country + "_user_policy" + ".html";
                } else {
                    user_policy = "file:///android_asset/policy/user_policy.html";
                }

                // PrivacyPolicyActivity receives the asset URL as "Policy" and the page title as
                // "name".
                Intent user_intent = new Intent(BillingActivity.this, PrivacyPolicyActivity.class);
                user_intent.putExtra("Policy", user_policy);
                user_intent.putExtra("name", BillingActivity.this.getResources().getString(R.string.terms_of_use));
                BillingActivity.this.startActivity(user_intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Set after super, which applies the link colour and underline, so the link keeps
                // its underline but is drawn grey.
                ds.setColor(Color.parseColor("#727272"));
            }
        };
        // The span covers the whole string, so any tap on the terms text opens the page.
        clickableTermsOfUse.setSpan(clickableSpanTermsOfUse, 0, clickableTermsOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString clickablePrivacyOfUse = new SpannableString(getResources().getString(R.string.privacy_policy));
        ClickableSpan clickableSpanPrivacyOfUse = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                // 根据语言和地区选择隐私政策页面
                String language = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                String policy = "";
                // Uses the same locale rules as the terms link: "pt" gives pt_privacy_policy.html,
                // and "zh" with "CN" gives zh_CN_privacy_policy.html.
                if ("ar".equals(language) || "es".equals(language) || "pt".equals(language) || "ru".equals(language)) {
                    policy = "file:///android_asset/policy/" + language + "_" + "privacy_policy" + ".html";
                } else if ("hi".equals(language) && "IN".equals(country) ||
                        "zh".equals(language) && "HK".equals(country) ||
                        "zh".equals(language) && "TW".equals(country) ||
                        "zh".equals(language) && "CN".equals(country)) {
                    policy = "file:///android_asset/policy/" + language + "_" + country + "_privacy_policy" + ".html";
                } else {
                    policy = "file:///android_asset/policy/privacy_policy.html";
                }
                Intent intent = new Intent(BillingActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("Policy", policy);
                intent.putExtra("name", BillingActivity.this.getResources().getString(R.string.privacy_policy));
                BillingActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#727272"));
            }
        };
        clickablePrivacyOfUse.setSpan(clickableSpanPrivacyOfUse, 0, clickablePrivacyOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Text order is terms link, the "and" string, then privacy link, all after whatever text
        // the layout already put in the view.
        textView.append(clickableTermsOfUse);
        textView.append(getResources().getText(R.string.and));
        textView.append(clickablePrivacyOfUse);

        textView.setMovementMethod(LinkClickMethod.getInstance());
        // setMovementMethod turns the view focusable and clickable, so these three calls must come
        // after it to leave taps to the spans alone.
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    @Override
    public void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout flTop = (FrameLayout) findViewById(R.id.nav_remove_watermark_top_layout);
        flTop.setVisibility(View.VISIBLE);
        // The top padding equals the status-bar height, so the bar's content starts below the
        // status bar.
        flTop.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
    }
}
