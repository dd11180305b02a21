package v6;

import android.content.Context;

import biz.renvania.videoeditor.maker.picslide.R;

/**
 * The text of the watermark prompt: what removing the watermark takes.
 */
public class PromptTextHelper {

    private final Context context;

    private PromptTextHelper(Context context) {
        this.context = context;
    }

    public static PromptTextHelper of(Context context) {
        return new PromptTextHelper(context);
    }

    public String getText() {
        return context.getString(R.string.watermark_prompt_text);
    }
}
