/*
 * Dialog in the app's dialog style that inflates a four-option layout, applies the application
 * text font to all four option labels, and exposes only the two frames for click handling.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.giphy.R;

public class FourOptionDialog extends Dialog {

	private TextView optionOne;
	private TextView optionTwo;
	private TextView optionThree;
	private TextView optionFour;
	private FrameLayout frameOne;
	private FrameLayout frameTwo;

	public FourOptionDialog(Context context) {
		super(context, R.style.dialog);
	}

	/**
	 * Both frames are looked up in onCreate, so call this only after the dialog has been created;
	 * the one listener must tell the frames apart by view.
	 */
	public void setFramesClickListener(View.OnClickListener l) {
		frameOne.setOnClickListener(l);
		frameTwo.setOnClickListener(l);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.four_option_dlg);

		optionOne = (TextView) findViewById(R.id.one_option);
		optionTwo = (TextView) findViewById(R.id.two_option);
		optionThree = (TextView) findViewById(R.id.three_option);
		optionFour = (TextView) findViewById(R.id.four_option);
		frameOne = (FrameLayout) findViewById(R.id.dialog_downloads);
		frameTwo = (FrameLayout) findViewById(R.id.frame_position_two);

		// The option labels are kept only to set the font; they get no listener.
		optionOne.setTypeface(PicSlideApplication.TextFont);
		optionTwo.setTypeface(PicSlideApplication.TextFont);
		optionThree.setTypeface(PicSlideApplication.TextFont);
		optionFour.setTypeface(PicSlideApplication.TextFont);

	}

}
