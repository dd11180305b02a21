/*
 * Contract for objects that accept a single click listener from callers.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.view.View;

public interface ClickListenerHolder {

    void setOnClickListener(View.OnClickListener l);
}
