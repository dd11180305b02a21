/*
 * Runs the settings screen, with back, feedback, rate, privacy policy and terms entries and a line
 * showing the app version. onCreate sets the layout and then calls initView before initListener,
 * because the listeners are attached to the fields that initView fills. Feedback text from the
 * app's feedback form is passed to toMailFeedback, which opens an email chooser. setTitleLocation
 * shows the title bar and pads it down by the status bar height.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.giphy.R;

import feedback.AppFeedbackUtil;
import feedback.FeedbackCallback;
import feedback.FeedbackType;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import util.ScreenUtil;

import common.AppContextHolder;

public class SettingActivity extends FragmentActivityTemplate {

    private FrameLayout setting_back;
    private LinearLayout setting_feedback;
    private LinearLayout setting_rate;
    private LinearLayout setting_privacy_policy;
    private LinearLayout setting_terms;
    private TextView setting_version_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);

        initView();
        initListener();
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout setting_title_layout = findViewById(R.id.setting_title_layout);
        setting_title_layout.setVisibility(View.VISIBLE);
        // Top padding equal to the status bar height keeps the title below it.
        setting_title_layout.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
    }

    private void initView(){
        setting_back = findViewById(R.id.setting_back);
        setting_feedback = findViewById(R.id.setting_feedback);
        setting_rate = findViewById(R.id.setting_rate);
        setting_privacy_policy = findViewById(R.id.setting_privacy_policy);
        setting_terms = findViewById(R.id.setting_terms);
        setting_version_tv = findViewById(R.id.setting_version_tv);

    }

    private void initListener(){
        setting_back.setOnClickListener(v -> finish());
        setting_feedback.setOnClickListener(v -> {
            // The callback receives the text the user entered and forwards it to the mail chooser.
            AppFeedbackUtil.showFeedback(this, FeedbackType.Kind.Suggest, false, new FeedbackCallback() {
                @Override
                public void startFeedback(String content) {
                    toMailFeedback(SettingActivity.this, content);
                }
            });
        });
        setting_rate.setOnClickListener(v -> AppFeedbackUtil.rateApp(this));
        setting_privacy_policy.setOnClickListener(v -> PrivacyPolicyActivity.goPrivacyPolicyActivityShowPrivacyPolicy(this));
        setting_terms.setOnClickListener(v -> PrivacyPolicyActivity.goPrivacyPolicyActivityShowUserPolicy(this));

        // Set here rather than in initView; the version string comes from the package manager.
        setting_version_tv.setText(getVersion());
    }

    /**
     * Returns the installed package's versionName, or an empty string when the lookup throws
     * NameNotFoundException.
     */
    private String getVersion() {

        String version = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        }catch (PackageManager.NameNotFoundException e) {
            // version stays empty
        }
        return version;
    }



    /**
     * 采用邮件发送意见反馈
     */
    private void toMailFeedback(Activity activity, String contents){
        // The chooser lists the mail apps; any failure is only logged, and the user sees nothing.
        try {
            String[] tos = {"support@feedback.example"};
            String[] ccs = {};

            // ACTION_SEND with the message/rfc822 type targets apps that handle email. The
            // recipient, the empty CC, the app-name subject and the feedback body travel as
            // standard extras.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, tos );
            emailIntent.putExtra(Intent.EXTRA_CC, ccs);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to "+ AppContextHolder.appName);
            emailIntent.putExtra(Intent.EXTRA_TEXT, contents);
            emailIntent.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
        }catch (Throwable thr) {
            thr.printStackTrace();
        }
    }
}
