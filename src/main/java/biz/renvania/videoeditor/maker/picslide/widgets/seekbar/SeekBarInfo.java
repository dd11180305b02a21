/*
 * Mutable holder for one seek bar progress report, bound to its bar at construction; only classes
 * in this package can create one.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.seekbar;

public class SeekBarInfo {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float offset;
    public boolean fromUser;
    public String text;
    public int index;

    SeekBarInfo(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
