/*
 * A Runnable that RecorderView posts to its handler after the background microphone probe, reading
 * the view's recorderStatus on the handler's thread.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

class RecorderCheckTask implements Runnable {

    final RecorderView recorderView;

    RecorderCheckTask(RecorderView recorderView) {
        this.recorderView = recorderView;
    }

    @Override
    public void run() {
        if (this.recorderView.recorderStatus == -1) {
            this.recorderView.getClass();
        }
    }
}
