/*
 * Shows a rename dialog whose text field is pre-filled from the name given to a constructor and
 * limited to 40 characters, with a counter kept in step by the FormTextChange watcher. onAttach
 * schedules focusing the field and raising the keyboard 300 ms later, which relies on
 * onCreateDialog having assigned dialog_rename_etv by then. onCreateDialog builds the AlertDialog
 * and wires both buttons, and onStart sizes its window. Confirming with non-blank text calls the
 * listener set through setRenameDialogListener, and the dialog closes only when that call returns
 * true.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fentalix.giphy.R;
import biz.renvania.videoeditor.maker.picslide.mementos.ProjectDraftX;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import util.DensityUtil;

//Rename dialog
public class RenameDialogFragment extends DialogFragment {

    private static final String TAG = "RenameDialogFragment";

    VideoItemInfo videoItemInfo;
    ProjectDraftX draft;
    Object object;
    String name;
    TextView dialog_tv_cancel;
    TextView dialog_tv_submit;
    /**
     * Public so that a listener, which is handed this fragment rather than the typed text, can
     * read the new name from the field.
     */
    public EditText dialog_rename_etv;

    /**
     * 实例化监听
     */
    RenameDialogListener listener;
    TextView maxNum;
    TextView currentNum;

    /**
     * 为外部提供的拦截
     */
    public interface RenameDialogListener<T> {
        /**
         * Of the three overloads, only the one taking a single draft is called from this class, by
         * the confirm button.
         */
        boolean onDialogPositiveClick(DialogFragment dialogFragment, T obj1, T obj2);

        boolean onDialogPositiveClick(DialogFragment dialogFragment, T videoItemInfo);

        boolean onDialogPositiveClick(DialogFragment dialogFragment, ProjectDraftX obj1);
    }

    /*
    输入框输入的长度响应和限制
     */
    class FormTextChange implements TextWatcher {

        /**
         * start and count hold the position and length of the latest insertion reported by
         * onTextChanged, so afterTextChanged knows which characters were just added.
         */
        int start = 0;
        int count = 0;
        int maxNum;

        public FormTextChange(int num) {
            super();
            maxNum = num;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            this.start = start;
            this.count = count;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void afterTextChanged(Editable editable) {
            // The counter is set before any trimming, and a trim below updates it again.
            currentNum.setText("" + editable.length());

            // Overflow is cut from the end of the just-inserted span, so earlier text survives.
            // With a limit of 40, a field of 38 characters and 5 pasted at position 10 gives start
            // 10, count 5 and length 43. That makes number 3 and selent 10+(5-3)=12, so characters
            // 12 to 14 go and 40 remain. Math.max keeps the cut from starting below 0. The delete
            // runs this watcher again, which shows 40 and finds nothing more to cut.
            if (editable.length() > maxNum) {
                int number = editable.length() - maxNum;
                int selent = Math.max(0, start + (count - number));
                editable.delete(selent, selent + number);
            }
        }
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so draft, name and
     * object passed to the other constructors are kept only in fields and are not carried over by
     * such re-creation.
     */
    public RenameDialogFragment() {
        super();
    }

    public RenameDialogFragment(ProjectDraftX draft, VideoItemInfo videoItemInfo, String name) {
        this.draft = draft;
        this.videoItemInfo = videoItemInfo;
        this.name = name;
    }

    public RenameDialogFragment(ProjectDraftX draft, String name) {
        this.draft = draft;
        this.name = name;
    }

    public RenameDialogFragment(Object object, String name) {
        super();
        this.object = object;
        this.name = name;
    }

    /**
     * 输入框获取焦点，弹出输入法
     */
    private void showKeyBoard() {
        // Runs 300 ms after onAttach, by which time onCreateDialog must have assigned
        // dialog_rename_etv. Selecting all the text lets the first keystroke replace the old name.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog_rename_etv.setFocusable(true);
                dialog_rename_etv.setFocusableInTouchMode(true);
                dialog_rename_etv.requestFocus();
                dialog_rename_etv.setSelectAllOnFocus(true);
                dialog_rename_etv.selectAll();
                InputMethodManager inputManager = (InputMethodManager) dialog_rename_etv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    /**
     * 每当activity 与 DialogFragment 建立关联就执行此方法,弹出输入法
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        showKeyBoard();
    }

    @SuppressLint("ResourceType")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        //实例化提示窗口
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //设置对话框自定义样式
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_rename_layout, null);
        //取消与确定按钮
        maxNum = view.findViewById(R.id.max_num);
        currentNum = view.findViewById(R.id.current_num);
        dialog_rename_etv = view.findViewById(R.id.dialog_rename_etv);
        dialog_tv_cancel = view.findViewById(R.id.dialog_tv_cancel);
        dialog_tv_submit = view.findViewById(R.id.dialog_tv_submit);
        if (!TextUtils.isEmpty(name)) {
            // Everything from the first "Modified" onward is dropped, so "Trip Modified" is shown
            // as "Trip ". The watcher is added after this text is set, so it does not run for the
            // initial text, and the counter takes its value from name instead.
            if (name.contains("Modified")) {
                dialog_rename_etv.setText(name.substring(0, name.indexOf("Modified")));
            } else {
                dialog_rename_etv.setText(name);
            }
            currentNum.setText(name.length() + "");
        }

        // The shown maximum and the limit passed to FormTextChange are separate literals and have
        // to be changed together.
        maxNum.setText("40");

        dialog_rename_etv.addTextChangedListener(new FormTextChange(40));
        //为提示窗口绑定自定义布局
        builder.setView(view);
        //Alert创建提示窗口，在这里创建的时候返回动态的AlertDialog给show来进行显示
        final AlertDialog dialog = builder.create();
        // Replaces the default window background with a drawable resource.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_corner_15);
        //为输入框取消按钮绑定事件
        dialog_tv_cancel.setOnClickListener(v -> dialog.dismiss());
        //为确认修改按钮绑定事件
        dialog_tv_submit.setOnClickListener(v -> {
            // Whitespace-only input counts as empty and shows the toast. With no listener set, a
            // valid confirm does nothing and the dialog stays open.
            if (!TextUtils.isEmpty(dialog_rename_etv.getText().toString().trim())) {
                if (listener != null) {
                    if (listener.onDialogPositiveClick(RenameDialogFragment.this, draft)) {
                        dialog.dismiss();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "名称不能为空!", Toast.LENGTH_SHORT).show();
                return;
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sets the window to 300 by 180 dp, converted to pixels. The null check covers the
            // case where getDialog returns no dialog.
            dialog.getWindow().setLayout(DensityUtil.dp2px(getContext(), 300), DensityUtil.dp2px(getContext(), 180));
        }
    }

    /**
     * 实例化接口对象
     */
    public void setRenameDialogListener(RenameDialogListener listener) {
        this.listener = listener;
    }

}
