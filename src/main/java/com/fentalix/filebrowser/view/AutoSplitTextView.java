/*
 * Rewraps its own text by inserting hard line breaks wherever the measured width of a line would
 * go past the space inside the padding. Wrapping happens during measurement, only when both
 * dimensions are exact and the view already has a size. The wrapped text is set before the base
 * measurement runs.
 */
package com.fentalix.filebrowser.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoSplitTextView extends AppCompatTextView {
    /**
     * When false, onMeasure leaves the text exactly as set.
     */
    private boolean autoSplitEnabled = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String wrapText(TextView view) {
        String text = view.getText().toString();
        Paint textPaint = view.getPaint();

        // Width available for text, excluding left and right padding.
        float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();

        float lineWidth = 0;

        // Carriage returns are removed so that only "\n" separates lines. A trailing "\n" gives no
        // extra empty entry from split.
        String[] lines = text.replaceAll("\r", "").split("\n");

        StringBuilder ret = new StringBuilder();

        for (String line : lines) {
            if (textPaint.measureText(line) <= viewWidth) {
                ret.append(line);
            } else {
                int pos = 0;
                lineWidth = 0;
                // Character by character: with a width of 100 and 30 per character, "abcd" reaches
                // 120 at "d". A break goes in, and "d" is measured again on the new line, giving
                // "abc\nd".
                while (pos != line.length()) {
                    char ch = line.charAt(pos);
                    lineWidth = lineWidth + textPaint.measureText(String.valueOf(ch));
                    // A character that is wider than the view on its own still takes a line by itself.
                    if (lineWidth <= viewWidth || ret.length() == 0 || ret.charAt(ret.length() - 1) == '\n') {
                        ret.append(ch);
                    } else {
                        ret.append("\n");
                        lineWidth = 0;
                        // Undoes the pos++ below, so the character that did not fit is handled
                        // again after the break.
                        pos--;
                    }
                    pos++;
                }
            }
            // Each source line ends with a newline here. The last one is removed below unless the
            // original text ended with one, so empty text stays empty.
            ret.append("\n");
        }

        if (!text.endsWith("\n")) {
            ret.deleteCharAt(ret.length() - 1);
        }

        return ret.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Wraps only under exact width and height specs, and only once the view has a size, since
        // getWidth is needed for the line width.
        if (modeWidth == MeasureSpec.EXACTLY && modeHeight == MeasureSpec.EXACTLY && getWidth() > 0 && getHeight() > 0 && autoSplitEnabled) {
            String wrappedText = wrapText(this);
            // An empty result leaves the text unchanged and avoids a needless setText.
            if (!TextUtils.isEmpty(wrappedText)) {
                setText(wrappedText);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        this.autoSplitEnabled = enabled;
    }
}
