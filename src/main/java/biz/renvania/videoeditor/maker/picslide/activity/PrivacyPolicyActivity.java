package biz.renvania.videoeditor.maker.picslide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import java.util.Locale;

public class PrivacyPolicyActivity extends AppCompatActivity {
	
	/**
	 * Extra keys shared by the launchers and onCreate, so both sides must use these constants.
	 */
	private static final String POLICY = "Policy";
	private static final String NAME = "name";
	
    public static void goPrivacyPolicyActivityShowPrivacyPolicy(Context context) {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String HTMLName = "file:///android_asset/policy/";
        // Arabic, Spanish, Portuguese, Russian and Turkish use a language-only file; Hindi and
        // Chinese get a language_country file only for the listed regions; all else falls back to
        // privacy_policy.html. Example: zh with TW gives zh_TW_privacy_policy.html, zh with SG the
        // default.
        if ("ar".equals(language) || "es".equals(language) || "pt".equals(language) || "ru".equals(language) || "tr".equals(language)) {
            HTMLName = HTMLName + language + "_privacy_policy.html";
        } else if ("hi".equals(language) && "IN".equals(country)) {
            HTMLName = HTMLName + language + "_" + country + "_privacy_policy.html";
        } else if ("zh".equals(language) && "TW".equals(country)) {
            HTMLName = HTMLName + language + "_" + country + "_privacy_policy.html";
        } else if ("zh".equals(language) && "HK".equals(country)) {
            HTMLName = HTMLName + language + "_" + country + "_privacy_policy.html";
        } else if ("zh".equals(language) && "CN".equals(country)) {
            HTMLName = HTMLName + language + "_" + country + "_privacy_policy.html";
        } else {
            HTMLName = HTMLName + "privacy_policy.html";
        }
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(POLICY, HTMLName);
        intent.putExtra(NAME, context.getResources().getString(R.string.btn_privacy_policy));
        context.startActivity(intent);
    }


    /**
     * Same locale rules as the privacy launcher, building _user_policy.html names and using a
     * different title string.
     */
    public static void goPrivacyPolicyActivityShowUserPolicy(Context context) {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String HTMLName = "file:///android_asset/policy/";
        if ("ar".equals(language) || "es".equals(language) || "pt".equals(language) || "ru".equals(language) || "tr".equals(language)) {
            HTMLName = HTMLName + language + "_user_policy.html";
        } else if ("hi".equals(language) && "IN".equals(country)) {
            HTMLName = HTMLName + language + "_" + country + "_user_policy.html";
        } else if ("zh".equals(language) && "TW".equals(country)) {
            HTMLName = HTMLName + language + "_" + country + "_user_policy.html";
        } else if ("zh".equals(language) && "HK".equals(country)) {
            HTMLName = HTMLName + language + "_" + country + "_user_policy.html";
        } else if ("zh".equals(language) && "CN".equals(country)) {
            HTMLName = HTMLName + language + "_" + country + "_user_policy.html";
        } else {
            HTMLName = HTMLName + "user_policy.html";
        }
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(POLICY, HTMLName);
        intent.putExtra(NAME, context.getResources().getString(R.string.privacy_pl_name3));
        context.startActivity(intent);
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main);
	    
		Intent intent = getIntent();
		String filePath = intent.getStringExtra(POLICY);
		String name = intent.getStringExtra(NAME);
	    
	    
	    findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity.this.finish();
            }
            
        });
	    
	    
	    TextView textView=(TextView) findViewById(R.id.title_tv);
	    textView.setTypeface(PicSlideApplication.TextFont);

	    // Russian titles drop to 18 sp.
	    if ("ru".equals(Locale.getDefault().getLanguage())) {
            textView.setTextSize(18);
        }
	    textView.setText(name);
	    
        WebView windowsWebview = (WebView)findViewById(R.id.policy_web);
        windowsWebview.setVisibility(View.VISIBLE);
        windowsWebview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        windowsWebview.setWebViewClient(new WebViewClient());
        windowsWebview.loadUrl(filePath);
    }
}
