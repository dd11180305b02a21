package biz.renvania.videoeditor.maker.picslide.widgets.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;

/**
 * Input bar for a new text. Done puts a text with the typed words on the project at the playhead
 * and hands it to the listener, which selects it and opens its panel.
 */
public class TextInputView extends FrameLayout {

    /**
     * A new text lasts 3000 ms, as a tapped effect does.
     */
    public static final long TEXT_DURATION = 3000;

    private EditText editText;
    private MyProjectX project;
    private PlayTime playTime;
    private OnTextAddListener addListener;

    public TextInputView(Context context) {
        super(context);
        initView();
    }

    public TextInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_text_input, this, true);
        // The bar keeps the clicks it gets from reaching the views behind it.
        setOnClickListener(v -> {
        });
        editText = findViewById(R.id.text_input_edit);
        findViewById(R.id.text_input_done).setOnClickListener(v -> onDoneClick(v));
    }

    /**
     * The playhead is read from playTime when Done is pressed.
     */
    public void bind(MyProjectX project, PlayTime playTime) {
        this.project = project;
        this.playTime = playTime;
    }

    public void setOnTextAddListener(OnTextAddListener listener) {
        this.addListener = listener;
    }

    private void onDoneClick(View v) {
        TextWrapper wrapper = addText(project, playTime.getTimestamp(), editText.getText());
        editText.setText("");
        if (addListener != null) {
            addListener.onTextAdded(wrapper);
        }
    }

    /**
     * Adds a text of TEXT_DURATION starting at startTime to the project's root, where the mix
     * track finds it. The words go through TextMaterial.setText, which trims them, so an empty
     * entry gives an empty text. Adding the child makes the project report MATERIAL_CHANGE, which
     * saves the new state to the draft.
     */
    public static TextWrapper addText(MyProjectX project, long startTime, CharSequence words) {
        TextMaterial textMaterial = new TextMaterial();
        textMaterial.setText(words);
        textMaterial.setStartTime(startTime);
        textMaterial.setEndTime(startTime + TEXT_DURATION);
        TextWrapper wrapper = new TextWrapper(textMaterial);
        project.getRootMaterial().addChild(wrapper);
        return wrapper;
    }

    public interface OnTextAddListener {
        void onTextAdded(TextWrapper textWrapper);
    }
}
