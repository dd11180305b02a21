/*
 * Picker thumbnail that, when selected, tints the whole view and prints its pick number centered
 * over it in white; callers set the number and keep the image uri on the view.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import vn.tungdx.mediapicker.widget.PickerImageView;

public class MyPickerImageView extends PickerImageView {

    private Paint textPaint = new Paint();

    private Rect textBounds;

    private int number;

    private Uri uri;

    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        textBounds = new Rect();
    }

    /**
     * Text size is half the view width. Subtracting textBounds.left and top turns the centered box
     * corner into a drawing origin, so a 200 px view with 50 px wide text starts the box at x =
     * 75.
     */
    @Override
    protected void drawSelection(Canvas canvas) {

        if (isSelected()) {

            canvas.drawColor(Color.parseColor("#994285F4"));

            {
                textPaint.setTextSize(getWidth() / 2);

                textPaint.getTextBounds(
                        number + "", 0, (number+"").length(), textBounds
                );

                int l = (getWidth() - textBounds.width()) / 2;
                int t = (getHeight() - textBounds.height()) / 2;

                canvas.drawText(number + "", l - textBounds.left, t - textBounds.top, textPaint);
            }
        }

    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
