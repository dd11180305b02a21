/*
 * Checks the microphone by opening a 44.1 kHz mono 16-bit AudioRecord, starting it and reading one
 * minimum-size buffer. probe returns 0 when the read yields data and 1 when the recorder does not
 * reach the recording state. It returns -1 when starting throws, the read returns nothing, or
 * another exception occurs. getRecordState just calls probe.
 */
package app.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public abstract class MicProbe {
    public static int probe() {
        try {
            int sampleRate = 44100;
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The record buffer is 100 times the minimum size, but the read takes only one
            // minimum-size chunk.
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 100);
            short[] buffer = new short[bufferSize];
            try {
                audioRecord.startRecording();
            } catch (Exception e) {
                audioRecord.release();
                return -1;
            }
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
                audioRecord.release();
                return 1;
            }
            int readSize = audioRecord.read(buffer, 0, bufferSize);
            if (readSize <= 0) {
                audioRecord.stop();
                audioRecord.release();
                return -1;
            }
            audioRecord.stop();
            audioRecord.release();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int getRecordState() {
        return probe();
    }
}
