/*
 * Runs the app's main screen, which keeps three fragments in one container and switches between
 * them from a bottom tab bar. It also gates ad setup behind user consent, handles runtime
 * permission results, shows a privacy popup and copies assets in the background. onCreate binds
 * the views, selects the HOME tab, adds the fragments and starts the consent request, whose
 * outcomes all lead to initializeAdsSdk. That method loads the ad manager on a worker thread and
 * then loads an interstitial on the UI thread. It publishes the static insertAdShow runnable so
 * other code can show that ad until onDestroy clears it.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import biz.renvania.sysadslib.lib.MaxAdManger;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.fragment.HelpFragment;
import biz.renvania.videoeditor.maker.picslide.activity.fragment.HomeFragment;
import biz.renvania.videoeditor.maker.picslide.activity.fragment.WorksFragment;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.utils.PermissionsHelper;
import biz.renvania.videoeditor.maker.picslide.widgets.PrivacyPopup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.util.AssetCopier;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

public class HomeActivity extends FragmentActivityTemplate
        implements View.OnClickListener, PermissionsHelper.PermissionResultListener {


    /**
     * Static, so it outlives any one activity instance; it is set as soon as an interstitial load
     * starts, so running it before the ad arrives does nothing because showGalleryInterAd returns
     * while galleryInsertAd is null.
     */
    public static Runnable insertAdShow;

    private FragmentManager fragmentManager;


    /**
     * Built once, when the class loads, from the external storage root path.
     */
    public static final String dir = Environment.getExternalStorageDirectory().getPath() + "/PicoShow/.music/";

    private ImageView home_bottom_home_img;
    private TextView home_bottom_home_tv;
    private RelativeLayout home_bottom_home;
    private ImageView home_bottom_works_img;
    private TextView home_bottom_works_tv;
    private RelativeLayout home_bottom_works;
    private LinearLayout home_bottom_btn;
    private RelativeLayout home_bottom;

    /**
     * Written by the permission callbacks and by checkPermissions; onPermissionsFailed sets it
     * only after rechecking which permissions are actually held.
     */
    private boolean mPermissionsSatisfied = false;
    private PermissionsHelper mPermissionsHelper;

    private WorksFragment worksFragment;
    private HomeFragment homeFragment;
    private HelpFragment helpFragment;

    private Handler handler = new Handler();

    /**
     * Holds at most one loaded interstitial; set by the load callback and cleared after the ad is
     * dismissed or fails to show.
     */
    private InterstitialAd galleryInsertAd;
    private ConsentInformation consentInformation;
    /**
     * Makes initializeAdsSdk run at most once per activity, even though the consent flow can reach
     * it from several callbacks.
     */
    private boolean isMobileAdsInitializeCalled;

    /**
     * Only changes state when runtime permissions apply and are not yet marked satisfied; with no
     * helper created yet, it marks them satisfied rather than waiting for a result.
     */
    private void checkPermissions() {
        if (PermissionsHelper.isRuntimePermissionNeeded() && !mPermissionsSatisfied) {
            if (mPermissionsHelper != null) {
                if (mPermissionsHelper.isPermissionGranted()) {
                    mPermissionsSatisfied = true;
                }
            } else {
                mPermissionsSatisfied = true;
            }
        }
    }


    /**
     * Each fragment is null-checked because this runs while fragments may still be missing, as
     * when initFragment builds them.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {

        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }

        if (worksFragment != null) {
            fragmentTransaction.hide(worksFragment);
        }

        if (helpFragment != null) {
            fragmentTransaction.hide(helpFragment);
        }
    }

    /**
     * Asks for an update of the consent state, then shows the consent form only if one is
     * required. The form's error path and the update's error path both post initializeAdsSdk to
     * the handler, so ads still start when consent handling fails.
     */
    private void iniConsentRequest() {

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation
                .requestConsentInfoUpdate(
                        this,
                        params,
                        () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                e -> {
                                    if (e != null) {
                                        Log.w("consent log", String.format("%s: %s", e.getErrorCode(), e.getMessage()));
                                        // A form error and a true canRequestAds can both happen in
                                        // one callback, so initializeAdsSdk may be reached twice
                                        // here; its flag keeps only the first call.
                                        handler.post(this::initializeAdsSdk);
                                    }

                                    if (consentInformation.canRequestAds()) {
                                        initializeAdsSdk();
                                    }
                                }
                        ),
                        e -> {
                            Log.w("consent log", String.format("%s: %s", e.getErrorCode(), e.getMessage()));
                            handler.post(this::initializeAdsSdk);
                        }
                );

        // Uses the consent state already stored from an earlier session, so ads can start without
        // waiting for the update callback.
        if (consentInformation.canRequestAds()) {
            initializeAdsSdk();
        }
    }

    /**
     * When the activity is recreated, restored fragments pass through onAttachFragment during
     * super.onCreate, so their fields are already set and the null checks stop a second copy being
     * added to the container.
     */
    private void initFragment() {
        fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (worksFragment == null) {
            worksFragment = new WorksFragment();
            transaction.add(R.id.container,worksFragment);
        }


        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.container,homeFragment);
        }

        if (helpFragment == null) {
            helpFragment = new HelpFragment();
            transaction.add(R.id.container,helpFragment);
        }

        hideAllFragment(transaction);
        // HOME is always the visible page after this transaction, which matches the HOME tab
        // selected in onCreate just before.
        transaction.show(homeFragment);
        transaction.commit();

    }


    /**
     * Every clickable part of both tab cells, the bar itself and the help button share onClick;
     * each id set here has a matching branch there.
     */
    private void initListener() {
        home_bottom_home_img.setOnClickListener(this);
        home_bottom_home_tv.setOnClickListener(this);
        home_bottom_home.setOnClickListener(this);
        home_bottom_works_img.setOnClickListener(this);
        home_bottom_works_tv.setOnClickListener(this);
        home_bottom_works.setOnClickListener(this);
        home_bottom_btn.setOnClickListener(this);
        findViewById(R.id.home_bottom_help).setOnClickListener(this);
    }

    private void initPermissions() {
        if (PermissionsHelper.isRuntimePermissionNeeded()) {
            mPermissionsSatisfied = false;
            setupPermissions();
        }
    }

    private void initView() {
        home_bottom_home_img = (ImageView) findViewById(R.id.home_bottom_home_img);
        home_bottom_home_tv = (TextView) findViewById(R.id.home_bottom_home_tv);
        home_bottom_home = (RelativeLayout) findViewById(R.id.home_bottom_home);
        home_bottom_works_img = (ImageView) findViewById(R.id.home_bottom_works_img);
        home_bottom_works_tv = (TextView) findViewById(R.id.home_bottom_works_tv);
        home_bottom_works = (RelativeLayout) findViewById(R.id.home_bottom_works);
        home_bottom_btn = (LinearLayout) findViewById(R.id.home_bottom_btn);
        home_bottom = (RelativeLayout) findViewById(R.id.home_bottom);
    }

    /**
     * The flag is set before the thread starts, so a second call posted by the consent flow
     * returns at once. The manager's ready callback is moved back to the UI thread before the
     * interstitial load begins.
     */
    private void initializeAdsSdk() {
        if (isMobileAdsInitializeCalled) {
            return;
        }
        isMobileAdsInitializeCalled = true;
        new Thread(() -> {
            MaxAdManger.LoadApplovinAdManager(
                    HomeActivity.this,
                    () -> runOnUiThread(this::loadGalleryInterAd),
                    () -> false
            );
        }).start();
    }


    /**
     * Requests storage and wake-lock permissions; the outcome arrives later through
     * onPermissionsSatisfied or onPermissionsFailed.
     */
    private void setupPermissions() {
        mPermissionsHelper = PermissionsHelper.create(this);
        mPermissionsHelper.requestPermissions(
                android.Manifest.permission.WAKE_LOCK,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    @Override
    public void dismissProcessDialog() {
        super.dismissProcessDialog();
    }

    /**
     * Each call starts a new load that replaces galleryInsertAd when it finishes, or nulls it on
     * failure. insertAdShow is assigned right away, not after the load succeeds.
     */
    public void loadGalleryInterAd() {
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(HomeActivity.this, SysConfig.admob_gallery_insert, request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        galleryInsertAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        galleryInsertAd = interstitialAd;
                    }
                });
        insertAdShow = this::showGalleryInterAd;
    }

    /**
     * Fills only empty fields, so the first attached fragment of each type is the one the tabs
     * control.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);

        if (worksFragment == null){
            if (fragment instanceof WorksFragment){
                worksFragment = (WorksFragment) fragment;
            }
        }

        if (homeFragment == null){
            if (fragment instanceof HomeFragment){
                homeFragment = (HomeFragment) fragment;
            }
        }

        if (helpFragment == null){
            if (fragment instanceof HelpFragment){
                helpFragment = (HelpFragment) fragment;
            }
        }
    }

    /**
     * Every tab change hides all three fragments and shows one inside a single transaction, so
     * exactly one page stays visible. Choosing WORKS also calls startView on that fragment each
     * time it is selected, not only the first time.
     */
    @Override
    public void onClick(View v) {

        // The bar around the tabs shares this listener; a tap on its edge keeps the page shown.
        if (v.getId() == R.id.home_bottom_btn) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragment(transaction);


        switch (v.getId()){
            case R.id.home_bottom_home_img:
            case R.id.home_bottom_home_tv:
            case R.id.home_bottom_home:
                setCurrentShowLayout(CurrentSelectLayout.HOME);

                transaction.show(homeFragment);

                break;
            case R.id.home_bottom_works:
            case R.id.home_bottom_works_img:
            case R.id.home_bottom_works_tv:

                setCurrentShowLayout(CurrentSelectLayout.WORKS);

                transaction.show(worksFragment);

                worksFragment.startView();
                break;
            case R.id.home_bottom_help:
                setCurrentShowLayout(CurrentSelectLayout.HELP);

                transaction.show(helpFragment);
                break;

        }

        transaction.commit();
    }



    /**
     * initView must run before setCurrentShowLayout, which uses the bound views, and before
     * initListener, which registers clicks on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initView();
        initListener();

        setCurrentShowLayout(CurrentSelectLayout.HOME);
        initFragment();
        iniConsentRequest();

        // Asked at each start until the user agrees; disagreeing leaves the app.
        if (savedInstanceState == null && !PrivacyPopup.isAgreed(this)) {
            new PrivacyPopup().show(getSupportFragmentManager(), "privacy");
        }

        // Copy assets in the background after a short delay
        new Thread(() -> {
            try {
                Thread.sleep(100);
            }catch (InterruptedException e){
                e.printStackTrace();
            }

            Context context = PicSlideApplication.context;
            if (context == null){
                return;
            }

            AssetCopier.copyAssets(context);
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        insertAdShow = null;
    }


    /**
     * Rechecks a narrower set than was requested: wake lock and write storage, without read
     * storage. If a particular class loads by name and SysConfig.isChina is set, a different list
     * is checked instead. For example, if only read storage was denied but the other two are held,
     * the flag becomes true and the activity stays open. Otherwise a toast is shown and the
     * activity finishes.
     */
    @Override
    public void onPermissionsFailed(String[] deniedPermissions) {


        Class clazz = null;
        try {
            clazz = Class.forName("mobi.alriro.toutiaoad.config.TTAdManagerHolder");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        String[] permissions = new String[]{
                android.Manifest.permission.WAKE_LOCK,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (clazz != null && SysConfig.isChina){
            permissions = new String[]{
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        if (mPermissionsHelper.hasPermissions(permissions)){
            mPermissionsSatisfied = true;
        }else {
            mPermissionsSatisfied = false;
            Toast.makeText(this,getResources().getString(R.string.permission_found_tips),Toast.LENGTH_LONG).show();
            finish();
        }



    }

    /**
     * Only records the result; no screen content waits on this flag in the code here.
     */
    @Override
    public void onPermissionsSatisfied() {
        this.mPermissionsSatisfied = true;
    }


    /**
     * Updates only the bottom bar, not the fragments. The chosen tab gets full icon alpha and a
     * visible label, while the others drop to 0.5 alpha with their labels gone. For HELP, neither
     * tab cell is selected. The bar turns transparent for HOME and takes one fixed color for HELP
     * and WORKS.
     */
    public void setCurrentShowLayout(CurrentSelectLayout layout) {
        if (layout == CurrentSelectLayout.HELP) {
            this.home_bottom_home.setSelected(false);
            this.home_bottom_works.setSelected(false);
            this.home_bottom_home_img.setAlpha(0.5F);
            this.home_bottom_home_tv.setVisibility(View.GONE);
            this.home_bottom_works_img.setAlpha(0.5F);
            this.home_bottom_works_tv.setVisibility(View.GONE);
            this.home_bottom_btn.setBackgroundColor(Color.parseColor("#17191A"));
        } else if (layout == CurrentSelectLayout.HOME) {
            this.home_bottom_home.setSelected(true);
            this.home_bottom_works.setSelected(false);
            this.home_bottom_home_img.setAlpha(1.0F);
            this.home_bottom_home_tv.setVisibility(View.VISIBLE);
            this.home_bottom_works_img.setAlpha(0.5F);
            this.home_bottom_works_tv.setVisibility(View.GONE);
            this.home_bottom_btn.setBackgroundColor(Color.TRANSPARENT);
        } else if (layout == CurrentSelectLayout.WORKS) {
            this.home_bottom_home.setSelected(false);
            this.home_bottom_works.setSelected(true);
            this.home_bottom_works_img.setAlpha(1.0F);
            this.home_bottom_works_tv.setVisibility(View.VISIBLE);
            this.home_bottom_home_img.setAlpha(0.5F);
            this.home_bottom_home_tv.setVisibility(View.GONE);
            this.home_bottom_btn.setBackgroundColor(Color.parseColor("#17191A"));
        }

    }

    /**
     * Passes the call on to each fragment that exists, so their title positions follow the
     * activity's.
     */
    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        if (homeFragment != null){
            homeFragment.setTitleLocation();
        }
        if (worksFragment!=null){
            worksFragment.setTitleLocation();
        }
        if (helpFragment!=null){
            helpFragment.setTitleLocation();
        }
    }

    /**
     * The ad is used once. Whether it is dismissed or fails to show, the field is cleared so the
     * same ad cannot be shown again, and a later call does nothing until loadGalleryInterAd runs
     * again.
     */
    public void showGalleryInterAd() {
        if (galleryInsertAd == null){
            return;
        }

        galleryInsertAd.show(this);
        galleryInsertAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                galleryInsertAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                galleryInsertAd = null;
            }
        });
    }


    @Override
    public void showProcessDialog() {
        super.showProcessDialog();
    }


    /**
     * Names the three tab states that setCurrentShowLayout applies to the bottom bar.
     */
    public enum CurrentSelectLayout {
        HELP, HOME, WORKS
    }
}
