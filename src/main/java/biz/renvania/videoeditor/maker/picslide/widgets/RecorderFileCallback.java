/*
 * Receives the path of the recorder's finished file and attaches that audio file to the newest
 * take in RecorderView. The empty-path and file-exists checks run in the callback itself. The
 * attaching is posted to the view's handler, so the take is changed on that handler's thread.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.text.TextUtils;

import recorder.AudioRecorder;

import java.io.File;

import audio.RecordedAudioPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import media.AudioMediaPart;

class RecorderFileCallback implements AudioRecorder.RecordListener {

    final RecorderView recorderView;

    RecorderFileCallback(RecorderView recorderView) {
        this.recorderView = recorderView;
    }

    @Override
    public void onRecordFinished(String aacFilePath) {
        if (!TextUtils.isEmpty(aacFilePath)) {
            final File recorderFile = new File(aacFilePath);
            if (recorderFile.exists()) {
                this.recorderView.handler.post(() -> attachAudioFile(aacFilePath, recorderFile));
            }
        }
    }

    private void attachAudioFile(String aacFilePath, File recorderFile) {
        // Pairs the file with whichever take is last in the list when the post runs. The take must
        // already exist here, since its duration sets the media part's length.
        RecordedAudioPart part = this.recorderView.getNowRecorderAudioPart();
        // The whole file plays over the take's time on the timeline.
        AudioMediaPart audioMediaPart = new AudioMediaPart(new MediaPath(aacFilePath, MediaPath.MediaType.AUDIO),
                0, part.getDuration());
        audioMediaPart.setName(recorderFile.getName());
        part.setMediaPart(audioMediaPart);
        part.setStartTime(part.getStartTime());
        part.setEndTime(part.getEndTime());
    }
}
