/*
 * A View with only the three standard constructors, each passing straight to View, and no drawing,
 * state or measuring of its own.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RoundProgress extends View {

	public RoundProgress(Context context) {
		super(context);

	}

	public RoundProgress(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
