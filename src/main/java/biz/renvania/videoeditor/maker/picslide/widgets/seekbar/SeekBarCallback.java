/*
 * Callback contract for an IndicatorSeekBar: progress updates arrive wrapped in a SeekBarInfo,
 * while touch start and stop receive the bar itself.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.seekbar;

public interface SeekBarCallback {
    void onProgressChanged(SeekBarInfo seekParams);
    void onStartTrackingTouch(IndicatorSeekBar seekBar);
    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
