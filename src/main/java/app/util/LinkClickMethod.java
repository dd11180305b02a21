/*
 * A link movement method for TextViews that runs a ClickableSpan's onClick on touch up and selects
 * the span on touch down. It clears any selection on initialize. One lazily created instance is
 * shared.
 */
package app.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkClickMethod extends LinkMovementMethod {
    private static LinkClickMethod instance;
    public static LinkClickMethod getInstance() {
        if (instance == null) instance = new LinkClickMethod();
        return instance;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Moves touch coordinates from view space into layout space by removing padding and
            // adding scroll. A tap at x=50 with 16 px of left padding and no scroll probes layout
            // x=34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            // Only the first span at the offset is used. With no span, the selection is cleared
            // and false lets the touch pass on; other actions such as MOVE also return false.
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else{
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                }

                return true;
            } else {
                Selection.removeSelection(buffer);
                return false;
            }
        }
        return false;
    }
}
