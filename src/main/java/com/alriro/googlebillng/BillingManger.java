/*
 * Wraps the Play Billing client to sell one one-time VIP product and two VIP subscriptions, and
 * keeps a flag saying whether the current user has VIP access. initBill stores the context, builds
 * the client with a purchase-update listener and connects. Once setup succeeds, the class fetches
 * prices and refreshes owned purchases: it verifies each signature, acknowledges unacknowledged
 * purchases and raises the VIP flag. Buy buttons go through querySkuDetails, which gates pay,
 * which launches the billing flow. While offline or disconnected, VIP state falls back to the last
 * purchase JSON cached in shared preferences, checked against a fixed 30- or 365-day window.
 * Results reach the UI through an optional PurchaseListener. The client, the static connection
 * flag and the VIP and support flags are shared by every callback.
 */
package com.alriro.googlebillng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.alriro.googlebillng.bean.OrderDetails;
import com.alriro.googlebillng.bean.OrderState;
import com.alriro.googlebillng.utils.Security;
import com.alriro.googlebillng.utils.SharedPreferencesUtils;

import httpclient.HttpRequestFactory;

import httpcallback.HttpResponseCallback;

import app.net.CallResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

import vipbilling.VipStatusProvider;
import vipbilling.PurchaseListener;

/**
 * Subclasses supply startConnection and endConnection. This class passes itself to
 * BillingClient.startConnection as the state listener, so onBillingSetupFinished and
 * onBillingServiceDisconnected below receive the connection events.
 */
public abstract class BillingManger implements VipStatusProvider, BillingClientStateListener {
    private static final String TAG = "BillingManager";
    /**
     * Null until checkIsPro builds it, and null again after release. Most public entry points
     * throw IllegalArgumentException while it is null, so initBill must come first.
     */
    private BillingClient billingClient;
    private Context mContext;
    /**
     * Optional; every callback checks it for null before notifying, so purchases still update the
     * flags when no listener is set.
     */
    private PurchaseListener listener;

    /**
     * Set true after a successful setup, or when offline or disconnected while the cached purchase
     * still counts as VIP. Set false when setup fails or when a disconnect finds no valid cache.
     */
    private boolean isSupportDevice = false;

    /**
     * Raised by verified purchases, successful acknowledgements, restores and the offline cache.
     * It is lowered only by a successful consume in consumePuchase.
     */
    private boolean isVIPUser = false;

    /**
     * Filled by checkIsPro with the monthly and yearly IDs; queryPremiumSkuDetails sends this list
     * in its SUBS price query.
     */
    private List<String> knownSubscriptionSKUs;

    /**
     * Filled by checkIsPro with SKU_PREMIUM only; queryPremiumSkuDetails sends this list in its
     * INAPP price query.
     */
    private List<String> knownInappSKUs;

    /**
     * Codes for consumePuchase. Only consumeDelay turns on the 5-second retry after a server
     * error; consumeImmediately never retries.
     */
    private final int consumeImmediately = 0;
    private final int consumeDelay = 1;

    /**
     * These product IDs go to Play, and checkVipByProductType matches the cached productId against
     * the same strings. Renaming one changes both the store queries and the offline VIP check.
     */
    public static final String SKU_PREMIUM = "mymovievip_one_time";

    public static final String SKU_INFINITE_GAS_YEARLY = "mymovievip_year";
    public static final String SKU_INFINITE_GAS_MONTHLY = "mymovievip_month";

    public static final String SKU_GAS = "material";

    /**
     * Created with the constructing thread's Looper, so the delayed reconnects and consume retries
     * run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Static, so every instance shares it. Set true in onBillingSetupFinished and false in
     * onBillingServiceDisconnected. Methods call connectionService when it is false, but the
     * connection they start completes asynchronously.
     */
    private static boolean mIsServiceConnected;

    /**
     * Localized price string filled by the INAPP details response in queryPremiumSkuDetails; null
     * until that response arrives.
     */
    private String premiumPrice;

    /**
     * Filled, like yearPrice and introductoryYearPrice below, by the SUBS details response; each
     * stays null until its SKU appears in a successful response.
     */
    private String monthPrice;

    private String yearPrice;

    private String introductoryYearPrice;//年付特价


    /**
     * Delay for the next reconnect attempt. It doubles after each scheduled retry and goes back to
     * the start value when setup succeeds.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;


    /**
     * With a start of 1000 ms and a cap of 3000 ms, retries are posted after 1000 ms and then 2000
     * ms. The next value is 4000 ms, which is over the cap, so no further retry happens until a
     * successful setup resets the delay.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 3000L;


    /**
     * 30*24*3600 = 2,592,000 fits in an int. Multiplying by 1000L widens it to a long of
     * 2,592,000,000 ms. The yearly value is 31,536,000,000 ms the same way.
     */
    private final long monthTime = 30 * 24 * 3600 * 1000L;
    private final long yearTime = 365 * 24 * 3600 * 1000L;


    private String price = "$0.99";

    /**
     * Address of the order server; a setting, so tests can point it at a local stand-in.
     */
    public static String orderServer = "http://203.0.113.10:8080/";

    /**
     * Ends the connection only when the shared flag says it is connected, then always drops the
     * client. After this, every guarded method throws until initBill is called again.
     */
    public void release() {
        if (billingClient != null) {
            if (mIsServiceConnected) {
                billingClient.endConnection();
            }
        }
        billingClient = null;

    }


    /**
     * Returns null until the INAPP details response has arrived after a successful setup.
     */
    public String getPremiumPrice() {
        return premiumPrice;
    }

    @Override
    public String getMonthlyPrice() {
        return monthPrice;
    }

    public String getYearPrice() {
        return yearPrice;
    }

    public String getIntroductoryYearPrice() {
        return introductoryYearPrice;
    }

    /**
     * All three buy methods route through querySkuDetails with isPay true. Only the product ID and
     * type passed on to pay differ.
     */
    public void onClickBuyPremium(Activity activity) {
        querySkuDetails(true, SKU_PREMIUM, BillingClient.SkuType.INAPP, activity);
    }

    public void onClickBuyMonthly(Activity activity) {
        querySkuDetails(true, SKU_INFINITE_GAS_MONTHLY, BillingClient.SkuType.SUBS, activity);
    }

    public void onClickBuyYear(Activity activity) {
        querySkuDetails(true, SKU_INFINITE_GAS_YEARLY, BillingClient.SkuType.SUBS, activity);
    }

    /**
     * Uses the synchronous queryPurchases for INAPP and then SUBS, and passes each result to
     * handlePurchase. That raises the VIP flag and caches the JSON, but acknowledges nothing. If
     * not connected, connectionService only starts an asynchronous connection, so the queries here
     * run without waiting for it.
     */
    public void onClickRestore() {
        if (billingClient == null) {
            throw new IllegalArgumentException(
                    "acknowledgePurchase(); error . Please call init(); first!");
        }
        if (!mIsServiceConnected) {
            connectionService();
        }

        if (billingClient != null) {
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (purchasesResult != null) {
                List<Purchase> purchasesList = purchasesResult.getPurchasesList();
                if (purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        handlePurchase(purchase);
                    }
                }
            }

            Purchase.PurchasesResult sbuses = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (sbuses != null) {
                List<Purchase> purchasesList = sbuses.getPurchasesList();
                if (purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        handlePurchase(purchase);
                    }
                }
            }
        }
    }

    public void onClickRedeem(Activity activity) {

    }


    public void Activity(Activity activity) {

    }

    public void onCheckUpdate(Activity activity) {

    }

    public void onResume() {

    }


    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }


    public void onDestroy() {

    }


    public boolean onBillResult(int requestCode, int resultCode, Intent data) {
        return false;
    }


    /**
     * Entry point. It stores the context used for the client, the connectivity check and the
     * preference cache, then builds and connects the client.
     */
    public void initBill(Context mContext) {
        this.mContext = mContext;
        checkIsPro();
    }

    /**
     * Rebuilds both SKU lists and a new client each time it is called, then starts connecting. The
     * lists must be set before the connection succeeds, because onBillingSetupFinished reads them
     * through queryPremiumSkuDetails.
     */
    public void checkIsPro() {
        knownInappSKUs = new ArrayList<>();
        knownInappSKUs.add(SKU_PREMIUM);

        knownSubscriptionSKUs = new ArrayList<>();
        knownSubscriptionSKUs.add(SKU_INFINITE_GAS_MONTHLY);
        knownSubscriptionSKUs.add(SKU_INFINITE_GAS_YEARLY);

        // The library needs enablePendingPurchases before build. The listener set here receives
        // the outcome of every flow started by launchBillingFlow in pay.
        billingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   @Nullable List<Purchase> purchases) {
                        /**
                         *      googleplay pay callBack function
                         *      OK  billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                         *      CANCELED  billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED
                         */


                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                purchases != null) {

                            // Each purchase is checked on its own. An invalid signature skips only
                            // that purchase and leaves the VIP flag untouched.
                            for (Purchase purchase : purchases) {
                                if (purchase.getPurchaseState() ==
                                        Purchase.PurchaseState.PURCHASED) {
                                    if (!isSignatureValid(purchase)) {
                                        Log.e("IabHelper", "Purchase signature invalid");
                                        continue;
                                    }
                                    // VIP is granted and the listener notified before the
                                    // acknowledgement request is sent. Acknowledgement happens
                                    // only for purchases not yet acknowledged.
                                    setVIPUser(true);
                                    if (listener != null) {
                                        listener.getPurchase(BillingManger.this);
                                    }
                                    if (!purchase.isAcknowledged()) {
                                        acknowledgePurchase(purchase);
                                    }
                                } else if (purchase.getPurchaseState() ==
                                        Purchase.PurchaseState.PENDING) {
                                    Log.e("IabHelper", "Purchase pending,√CCCzz to cçç");
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            Log.e("IabHelper", "Purchase cancel" + "-----------" + billingResult.getDebugMessage());
                        } else {
                            Log.e("IabHelper", "Pay result error,code=" + billingResult.getResponseCode() + "   " + billingResult.getDebugMessage());
                        }


                    }
                }).build();

        connectionService();
    }


    public abstract void startConnection();

    /**
     * check isSupport
     * Whether to support subscription management
     *
     * @param feature BillingClient feature type
     * @return true/false
     */
    public boolean isFeatureSupported(String feature) {
        // Synchronous check through the client. It returns true only when the response code is OK
        // and false for every other code, logging the debug message either way.
        if (billingClient == null) {
            throw new IllegalArgumentException(
                    "isFeatureSupported(); error . Please call init(); first!");
        }
        if (!mIsServiceConnected) {
            connectionService();
        }

        BillingResult billingResult = billingClient.isFeatureSupported(feature);
        boolean isSuccess = false;

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            isSuccess = true;
            Log.e("IabHelper", "isFeatureSupported: " + "isFeatureSupported = true , errorMsg : " + billingResult.getDebugMessage());
        } else {
            isSuccess = false;
            Log.e("IabHelper", "isFeatureSupported: " + "isFeatureSupported = false , errorMsg : " + billingResult.getDebugMessage());
        }

        return isSuccess;
    }


    /**
     * Launch google purchase dialog
     */
    private void pay(String skuValue, String skuType, Activity activity) {
        // Does nothing for a user already flagged VIP. Otherwise it runs a synchronous INAPP
        // purchase query: if that returns any purchase at all, it marks the user VIP and launches
        // no flow. Only when the list is empty does it query details for the one requested SKU and
        // launch the flow.
        if (activity == null || billingClient == null) {
            throw new IllegalArgumentException(
                    "launchBillingFlow(); error . Please call init(); first!");
        }
        if (isVIPUser) {
            return;
        }
        if (!mIsServiceConnected) {
            connectionService();
        }
        Purchase.PurchasesResult inapp = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (inapp != null && inapp.getPurchasesList() != null && inapp.getPurchasesList().size() > 0) {
            setVIPUser(true);
        } else {
            List<String> skuList = new ArrayList<>();
            skuList.add(skuValue);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(skuType);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // A flow is launched for every detail returned. The listener is
                                // told as soon as launching reports OK, before the user finishes
                                // paying; the payment outcome arrives later in onPurchasesUpdated.
                                if (skuDetailsList.size() > 0) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        skuDetails.getSku();
                                        skuDetails.getPrice();// 付费金额
                                        BillingFlowParams billingFlowParams = BillingFlowParams
                                                .newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();
                                        int response =
                                                billingClient.launchBillingFlow(activity,
                                                                billingFlowParams).getResponseCode();
                                        if (response == BillingClient.BillingResponseCode.OK) {
                                            Log.e("IabHelper", "成功启动google支付");
                                            if (listener != null) {
                                                listener.getPurchase(BillingManger.this);
                                            }
                                        } else {
                                            Log.e("IabHelper", "LaunchBillingFlow Fail,code=" + response);
                                        }
                                    }

                                } else {
                                    Log.e("IabHelper", "skuDetailsList is empty.");
                                }

                            } else {
                                Log.e("IabHelper", "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                            }
                        }
                    });
        }

    }


    /**
     * Interface method from VipStatusProvider; it reads the same flag that the purchase callbacks
     * set.
     */
    @Override
    public boolean isVipUser() {
        return isVIPUser();
    }


    /**
     * setting item states
     *
     * @param purchase
     */
    private void setSkuStateFromPurchase(Purchase purchase, String orderType) {
        // Acts only when the purchase lists at least one SKU. VIP is granted only for a PURCHASED
        // purchase that is already acknowledged; pending, unspecified and unacknowledged purchases
        // leave the flag as it is. The listener is still notified for every purchase that reaches
        // the end.
        Iterator<String> skuIterator = purchase.getSkus().iterator();
        if (skuIterator.hasNext()) {
            skuIterator.next();
            int purchaseState = purchase.getPurchaseState();
            switch (purchaseState) {
                case Purchase.PurchaseState.PURCHASED:
                    if (purchase.isAcknowledged()) {
                        // An acknowledged INAPP purchase also goes to checkOrderState, which may
                        // consume it. A successful consume then clears the VIP flag that is set on
                        // the next line.
                        if (orderType.equals(BillingClient.SkuType.INAPP)) {
                            checkOrderState(purchase);
                            setVIPUser(true);
                            saveJson(purchase.getOriginalJson());
                        } else {
                            setVIPUser(true);
                            saveJson(purchase.getOriginalJson());
                        }
                    }
                    break;
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    break;
                case Purchase.PurchaseState.PENDING:
                    break;
                default:
                    Log.e(TAG, "Purchase in unknown state: " + purchase.getPurchaseState());
            }

            Log.e(TAG, "Purchase  state: " + isVIPUser() + "-----" + purchase.getOriginalJson());
            if (listener != null) {
                listener.getPurchase(BillingManger.this);
            }
        }
    }

    /**
     * Checked as consumbale
     *
     * @param purchase
     */
    private void consumePuchase(Purchase purchase, int consumeType) {
        // Consumes by purchase token, asynchronously. Success clears the VIP flag and notifies the
        // listener. With consumeDelay, a failure whose debug message contains the quoted text
        // reruns queryAndConsumePurchase after 5000 ms on the handler thread. Any other failure is
        // dropped silently.
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        billingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setVIPUser(false);
                    if (listener != null) {
                        listener.getPurchase(BillingManger.this);
                    }
                } else if (consumeType == consumeDelay && billingResult.getDebugMessage().contains("Server error, please try again")) {//消费失败
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryAndConsumePurchase();
                        }
                    }, 5000);
                }
            }
        });

    }

    /***
     * Query in-app and subscription purchases
     */
    public void refreshPurchasesAsync() {
        // Starts two independent asynchronous queries, so the INAPP and SUBS results can reach
        // processPurchaseList in either order. A failed query only logs and leaves the flags as
        // they are.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<Purchase> list) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
                        } else {
                            processPurchaseList(list, BillingClient.SkuType.INAPP);
                        }
                    }
                });
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<Purchase> list) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, "Problem getting subscriptions: " + billingResult.getDebugMessage());
                        } else {
                            processPurchaseList(list, BillingClient.SkuType.SUBS);
                        }
                    }
                });

        Log.d(TAG, "Refreshing purchases started.");
    }

    /**
     * Retry the connection with a doubling delay until the maximum delay is exceeded.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        // Example: first disconnect posts a reconnect after 1000 ms and sets 2000; second posts
        // after 2000 and sets 4000; third finds 4000 above 3000 and schedules nothing.
        if (reconnectMilliseconds <= RECONNECT_TIMER_MAX_TIME_MILLISECONDS) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    billingClient.startConnection(BillingManger.this);
                }
            }, reconnectMilliseconds);
            reconnectMilliseconds *= 2;
        }
    }

    /**
     * Determine whether there is an internet connection
     *
     * @param context
     * @return
     */
    public static boolean isConnectingToInternet(Context context) {
        // Returns false for a null context, a missing connectivity service, no active network or
        // an active network that reports unavailable; true only when the active network is
        // available.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * google play init connection
     */
    private void connectionService() {
        // Offline, it never contacts Play and only consults the cached purchase. With no valid
        // cache, both flags stay as they were. Online, it starts an asynchronous connection whose
        // result arrives in onBillingSetupFinished.
        if (billingClient == null) {
            throw new IllegalArgumentException(
                    "Please call init(); first!");
        }
        /***
         * Connecting to Google Play Store..(Launch Dialog).
         */
        if (!isConnectingToInternet(mContext)) {
            //Check whether the local cache data is a super member
            if (checkLocalVipState()) {
                setVIPUser(true);
                setSupportDevice(true);
            }
        } else {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Guards against a setup result that arrives after release has dropped the client.
        if (billingClient == null) {
            return;
        }
        Log.e("onBillingSetupFinished", "Message" + billingResult.getDebugMessage() + " ------------billingResult = " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            //Connect success
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
            mIsServiceConnected = true;
            setSupportDevice(true);
            // Price queries and the purchase refresh both start only after setup succeeds, and
            // both finish asynchronously.
            queryPremiumSkuDetails();
            refreshPurchasesAsync();
        } else {
            // The service failed to connect.
            setSupportDevice(false);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        //Check whether the local cache data is a super member
        if (checkLocalVipState()) {
            setSupportDevice(true);
            setVIPUser(true);
        } else {
            setSupportDevice(false);
        }
        // The flag is cleared before the retry is scheduled, so calls made in the meantime try
        // connectionService again.
        mIsServiceConnected = false;

        retryBillingServiceConnectionWithExponentialBackoff();
    }

    /**
     * Query prices of the known in-app and subscription SKUs
     */
    private void queryPremiumSkuDetails() {
        // Sends two asynchronous queries. The INAPP one stores the SKU_PREMIUM price and passes
        // that item's raw JSON to listener.getPrice. The SUBS one stores the monthly, yearly and
        // introductory yearly prices. getYearPrice receives whatever yearPrice holds after the
        // loop, which is null if the yearly SKU never came back.
        if (billingClient == null) {
            throw new IllegalArgumentException(
                    "acknowledgePurchase(); error . Please call init(); first!");
        }
        if (!mIsServiceConnected) {
            connectionService();
        }

        //one-time purchase
        if (knownInappSKUs != null && !knownInappSKUs.isEmpty()) {
            SkuDetailsParams skuDetailsParams =
                    SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                            .setSkusList(knownInappSKUs).build();



            billingClient.querySkuDetailsAsync(skuDetailsParams,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() ==
                                    BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    if (SKU_PREMIUM.equals(skuDetails.getSku())) {
                                        premiumPrice = skuDetails.getPrice();
                                        if (listener != null) {
                                            listener.getPrice(skuDetails.getOriginalJson());
                                        }
                                        // Stops at the first matching premium entry, so a
                                        // duplicate in the response is ignored.
                                        break;
                                    }
                                }
                            }
                        }
                    });
        }

        //subs
        if (knownSubscriptionSKUs != null && !knownSubscriptionSKUs.isEmpty()) {
            SkuDetailsParams skuDetailsParams =
                    SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS)
                            .setSkusList(knownSubscriptionSKUs).build();

            billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            if (SKU_INFINITE_GAS_MONTHLY.equals(sku)) {
                                monthPrice = skuDetails.getPrice();
                            } else if (SKU_INFINITE_GAS_YEARLY.equals(sku)) {
                                introductoryYearPrice = skuDetails.getIntroductoryPrice();
                                yearPrice = skuDetails.getPrice();
                            }
                        }
                        if (listener != null) {
                            listener.getYearPrice(yearPrice);
                        }
                    }
                }
            });
        }

    }


    /**
     * Determine whether to show the purchase interface
     *
     * @param skyValue Products to be purchased
     * @param skuType  SkuType.INAPP/SkuType.SUBS
     * @param activity
     */
    private void querySkuDetails(boolean isPay, String skyValue,
                                 String skuType, Activity activity) {
        // Always queries the two subscription SKUs, whatever product was requested. The response
        // serves only as a gate: when it is OK with a non-null list and the user is not VIP, pay
        // runs with the requested SKU and type. Example: onClickBuyPremium leads to a SUBS query
        // for monthly and yearly, and on OK to pay(SKU_PREMIUM, INAPP, activity), even if the list
        // is empty.
        if (billingClient == null) {
            throw new IllegalArgumentException(
                    "acknowledgePurchase(); error . Please call init(); first!");
        }
        if (!mIsServiceConnected) {
            connectionService();
        }

        List<String> skuList = new ArrayList<> ();
        skuList.add(SKU_INFINITE_GAS_MONTHLY);
        skuList.add(SKU_INFINITE_GAS_YEARLY);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);


        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingClient == null) {
                            return;
                        }
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            if (isPay && !isVIPUser) {
                                pay(skyValue, skuType, activity);
                            }
                        }
                    }
                });
    }


    /**
     * Delivery of purchased goods
     *
     * @param purchase After successful payment, google will return the purchase information
     */
    private void acknowledgePurchase(Purchase purchase) {
        // Sends the acknowledgement asynchronously. Only an OK response sets VIP and notifies the
        // listener; any failure is ignored and the purchase stays unacknowledged.
        if (billingClient == null) {
            throw new IllegalArgumentException(
                    "acknowledgePurchase(); error . Please call init(); first!");
        }
        if (!mIsServiceConnected) {
            connectionService();
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        AcknowledgePurchaseResponseListener ackPurchaseResponseListener =
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() ==
                                BillingClient.BillingResponseCode.OK) {
                            setVIPUser(true);
                            if (listener != null) {
                                listener.getPurchase(BillingManger.this);
                            }
                        }
                    }
                };
        billingClient.acknowledgePurchase(params, ackPurchaseResponseListener);
    }

    public abstract void endConnection();


    /**
     * Consume one-time purchases and acknowledge subscriptions from the purchase history
     */
    private void queryAndConsumePurchase() {
        // Walks the purchase history for both types. Each valid, purchased INAPP record is
        // consumed right away, and acknowledged if it was not yet. Consume and acknowledge run
        // concurrently, so their callbacks can finish in either order. Subscription records are
        // only acknowledged, never consumed.
        if (billingClient == null) {
            throw new IllegalArgumentException(
                    "acknowledgePurchase(); error . Please call init(); first!");
        }
        if (!mIsServiceConnected) {
            connectionService();
        }

        //Return the purchase record for this one-time purchase.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (PurchaseHistoryRecord record : list) {
                                try {
                                    // Rebuilds a Purchase from the history record's JSON and
                                    // signature. Malformed JSON throws here and is caught per
                                    // record, so one bad record does not stop the loop.
                                    Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());
                                    if (purchase.getPurchaseState() ==
                                            Purchase.PurchaseState.PURCHASED && isSignatureValid(purchase)) {
                                        consumePuchase(purchase, consumeImmediately);
                                        if (!purchase.isAcknowledged()) {
                                            acknowledgePurchase(purchase);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

        //Return purchase records for subscriptions
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> list) {
                        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && list != null) {
                            for (PurchaseHistoryRecord record : list) {
                                try {
                                    // Same per-record rebuild as the INAPP branch, so a malformed
                                    // subscription record is skipped on its own.
                                    Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());
                                    if (purchase.getPurchaseState() ==
                                            Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()
                                            && isSignatureValid(purchase)) {
                                        acknowledgePurchase(purchase);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Purchases with an invalid signature are skipped before any state is touched. A PURCHASED
     * purchase is applied at once and then acknowledged if needed. On a successful
     * acknowledgement, setSkuStateFromPurchase runs again with the same Purchase object. Other
     * states still go through setSkuStateFromPurchase, so the listener hears about them.
     */
    private void processPurchaseList(List<Purchase> purchases, String skuType) {
        if (purchases != null) {
            for (final Purchase purchase : purchases) {
                if (!isSignatureValid(purchase)) {
                    Log.e(TAG, "Purchase signature invalid");
                    continue;
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    setSkuStateFromPurchase(purchase, skuType);
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(
                                        purchase.getPurchaseToken()).build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(
                                            @NonNull BillingResult billingResult) {
                                        if (billingResult.getResponseCode() ==
                                                BillingClient.BillingResponseCode.OK) {
                                            setSkuStateFromPurchase(purchase, skuType);
                                        }
                                    }
                                });
                    }
                } else {
                    // Pending and unspecified purchases reach setSkuStateFromPurchase only to
                    // notify the listener; they never change the VIP flag there.
                    setSkuStateFromPurchase(purchase, skuType);
                }
            }
        } else {
            Log.d(TAG, "Empty purchase list.");
        }
    }


    /**
     * Query consumable order status
     *
     * @param purchase
     */
    private void checkOrderState(Purchase purchase) {
        // Reads productId and orderId from the purchase JSON and posts them to the order server's
        // isExistOrder endpoint. Only a response with code "200" and true data leads to
        // consumePuchase, which clears the VIP flag on success. A network error changes nothing.
        OrderDetails orderDetails =
                OrderDetails.jsonToParseOrderDetails(
                        purchase.getOriginalJson());
        HttpRequestFactory.post(orderServer + "api/myMovie/isExistOrder")
                .params("productId", orderDetails.getProductId())
                .params("orderId", orderDetails.getOrderId()).execute(new HttpResponseCallback() {
            @Override
            public void onSuccess(CallResult rsp) {
                OrderState orderState = OrderState.jsonToParseOrderState((String) rsp.getData());
                if (orderState.getCode().equals("200") && orderState.getData()) {
                    consumePuchase(purchase, consumeImmediately);
                }
            }

            @Override
            public void onError(CallResult e) {
                super.onError(e);

            }
        });
    }


    /**
     * Posts the same productId and orderId pair to the deleteOrder endpoint and ignores both
     * outcomes.
     */
    private void deleteOrderByOrderId(Purchase purchase) {
        OrderDetails orderDetails =
                OrderDetails.jsonToParseOrderDetails(
                        purchase.getOriginalJson());
        HttpRequestFactory.post(orderServer + "api/myMovie/deleteOrder")
                .params("productId",
                        orderDetails.getProductId())
                .params("orderId", orderDetails.getOrderId()).execute(new HttpResponseCallback() {
            @Override
            public void onSuccess(CallResult rsp) {

            }

            @Override
            public void onError(CallResult e) {
                super.onError(e);
            }
        });
    }


    /**
     * Grants VIP and caches the JSON only for a purchased item with a valid signature. Pending
     * ones are logged; no acknowledgement or consumption happens here.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && isSignatureValid(purchase)) {
            setVIPUser(true);
            saveJson(purchase.getOriginalJson());
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.e("IabHelper", "handlePurchase:2 " + purchase.getPurchaseState());
        }


    }

    /**
     * The JSON saved here is what checkLocalVipState reads back when offline or disconnected.
     */
    private void saveJson(String json) {
        SharedPreferencesUtils.saveJson(mContext, json);
    }

    /**
     * An empty or missing cache returns false. A cached entry needs a non-empty productId and a
     * positive purchaseTime before its product type is judged.
     */
    private boolean checkLocalVipState() {
        String json = SharedPreferencesUtils.getJson(mContext);
        Log.e("MM", "json=" + json);
        if (!TextUtils.isEmpty(json)) {
            OrderDetails orderDetails = OrderDetails.jsonToParseOrderDetails(json);
            if (!TextUtils.isEmpty(orderDetails.getProductId()) && orderDetails.getPurchaseTime() > 0) {
                return checkVipByProductType(orderDetails.getProductId(), orderDetails.getPurchaseTime());
            }
        }

        return false;
    }


    /**
     * One-time purchases count forever and unknown IDs never count. Subscriptions count for a
     * fixed window from purchase time, compared with the device clock. Example: monthly bought at
     * T stays VIP while now < T + 2,592,000,000 ms; yearly adds 31,536,000,000 ms instead.
     */
    private boolean checkVipByProductType(String productType, long time) {
        boolean isVIP = false;
        switch (productType) {
            case SKU_PREMIUM://One-time purchase
                isVIP = true;
                break;
            case SKU_INFINITE_GAS_MONTHLY:
                long purchaseTime = time + monthTime;
                Log.e("Time", "purchaseTime=" + purchaseTime + "--------systemTime=" + System.currentTimeMillis());
                isVIP = purchaseTime > System.currentTimeMillis();
                break;
            case SKU_INFINITE_GAS_YEARLY:
                isVIP = time + yearTime > System.currentTimeMillis();
                break;
            default:
                break;
        }
        return isVIP;
    }

    private void deleteJson() {
        SharedPreferencesUtils.deleteJson(mContext);
    }

    /**
     * validate purchase signature
     */
    private boolean isSignatureValid(@NonNull Purchase purchase) {

        // Passes the raw purchase JSON and its signature to Security.verifyPurchase. Every path
        // that grants VIP from Play data calls this first, except the acknowledged-purchase path
        // in setSkuStateFromPurchase, which relies on processPurchaseList having checked.
        return Security.verifyPurchase(
                purchase.getOriginalJson(), purchase.getSignature());

    }

    /**
     * return isVIPUser
     */
    private boolean isVIPUser() {
        return isVIPUser;
    }

    //return isSupportDevice
    public boolean isSupportDevice() {
        return isSupportDevice;
    }

    /**
     * The only writer of the VIP flag, shared by the billing callbacks, the handler retries and
     * the offline fallback.
     */
    private void setVIPUser(boolean isVIPUser) {
        this.isVIPUser = isVIPUser;
    }

    private void setSupportDevice(boolean isSupportDevice) {
        this.isSupportDevice = isSupportDevice;
    }

}
