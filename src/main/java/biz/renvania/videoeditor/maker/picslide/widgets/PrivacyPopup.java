/*
 * Full-screen dialog asking the user to accept a privacy text whose bracketed titles open the
 * policy screens. Agreeing stores a flag in private SharedPreferences and closes the dialog;
 * disagreeing or pressing Back finishes the host activity. isAgreed reads that stored flag.
 * onCreateView drops the title bar, inflates and wires the content, and onActivityCreated then
 * stretches the window to fill the screen.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import biz.renvania.videoeditor.maker.picslide.activity.PrivacyPolicyActivity;

import com.fentalix.giphy.R;

public class PrivacyPopup extends DialogFragment {
    private View rootView;
    private TextView agreeButton;
    private TextView disagreeButton;
    private TextView contentText;

    private String contentString;

    /**
     * Preferences file and key that keep the user's agreement.
     */
    private static final String PREFS_NAME = "privacy_popup";
    private static final String AGREED_KEY = "privacy_agreed";

    /**
     * True once the user has agreed; the popup is then not asked again.
     */
    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(AGREED_KEY, false);
    }

    /**
     * Keeps the user's agreement.
     */
    public static void agree(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(AGREED_KEY, true).apply();
    }

    private void onAgreeClick(View v) {
        // apply writes in the background, so dismiss does not wait for the disk.
        agree(getActivity());
        dismiss();
    }

    /**
     * Consumes Back so the dialog is not simply dismissed; other keys return false and get normal
     * handling.
     */
    private boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * 构建可点击链接
     *
     * @param content
     */
    private SpannableStringBuilder buildLinkText(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //1. 先将需要显示的文本添加进去
        builder.append(content);

        // Links are added only when both marks appear. The first pair runs from the first 《 to the
        // first 》, the second from the last 《 to the last 》, each including the closing mark
        // because of the +1. Example: in "See 《A》 and 《B》", the first span covers 《A》 and opens
        // the privacy policy, the second covers 《B》 and opens the user policy. With a single pair
        // the two ranges coincide.
        if (content.indexOf("《") >= 0 && content.indexOf("》") >= 0) {


                // The override only sets the colour and does not call super, so this span draws no
                // underline of its own.
                UnderlineSpan span = new UnderlineSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.main_color_1));
                    }
                };
            UnderlineSpan span2 = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.main_color_1));
                }
            };

                int start = content.indexOf("《");
                int end = content.indexOf("》") + 1;
                ClickableSpan clickableSpan1 = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        PrivacyPolicyActivity.goPrivacyPolicyActivityShowPrivacyPolicy(getActivity());
                    }
                };
                int start2 = content.lastIndexOf("《");
                int end2 = content.lastIndexOf("》") + 1;
                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        PrivacyPolicyActivity.goPrivacyPolicyActivityShowUserPolicy(getActivity());
                    }
                };

            builder.setSpan(clickableSpan2, start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(clickableSpan1, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(span, start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(span2, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return builder;
    }

    /**
     * Runs from onCreateView once rootView is inflated, while getDialog is available for the key
     * listener.
     */
    private void initView() {
        agreeButton = rootView.findViewById(R.id.agree_button);
        disagreeButton = rootView.findViewById(R.id.disagree_button);
        contentText = rootView.findViewById(R.id.popup_content);
        contentString = getResources().getString(R.string.popup_content);
        contentText.setText(buildLinkText(contentString));
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // Disagreeing leaves the app, as Back does.
        disagreeButton.setOnClickListener(v -> getActivity().finish());
        agreeButton.setOnClickListener(this::onAgreeClick);
        getDialog().setOnKeyListener((dialog, keyCode, event) ->
                onKeyBack(dialog, keyCode, event));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取属性
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.getAttributes();
        //设置属性
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps don't close it; only agree, disagree or Back end it.
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.layout_popup_privacy, container, false);
        initView();
        return rootView;
    }
}
