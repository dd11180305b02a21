/*
 * Drives one AudioRecord through a take: createDefaultAudio sets it up, startRecord launches a
 * thread that appends raw samples to a side .pcm file, pause and stop end that thread before
 * stopping the AudioRecord, and stopRecord wraps the samples in a WAV header at the target path.
 * The volatile status is the only signal between the caller and the writer thread, which loops
 * while it is STATUS_START. Calls run createDefaultAudio, startRecord, then pause, stop or cancel,
 * and release last.
 */
package recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a file: 16-bit mono PCM at 44100 Hz, written as a WAV file when the
 * recording stops. The listener gets the finished file's path on the recording thread.
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    public enum Status {
        STATUS_NO_READY,
        STATUS_READY,
        STATUS_START,
        STATUS_PAUSE,
        STATUS_STOP
    }

    public interface RecordListener {
        void onRecordFinished(String aacFilePath);
    }

    private AudioRecord audioRecord;
    private int bufferSize;
    /**
     * Volatile so the writer thread sees a pause, stop or cancel at its next loop check.
     */
    private volatile Status status = Status.STATUS_NO_READY;
    private String filePath;
    private File pcmFile;
    private Thread thread;
    private RecordListener recordListener;
    private volatile int volume;

    /**
     * Prepares a recording into filePath; the raw samples go to filePath + ".pcm" until stop.
     */
    public void createDefaultAudio(String filePath) {
        // getMinBufferSize gives a negative error code when the format is unsupported; 4096 bytes
        // is used then.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        if (bufferSize <= 0) {
            bufferSize = 4096;
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        this.filePath = filePath;
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        pcmFile = new File(filePath + ".pcm");
        // Cleared because writePcm appends, so a new take must not continue an older one.
        pcmFile.delete();
        status = Status.STATUS_READY;
    }

    /** Starts, or goes on after a pause; samples are appended to the same take. */
    public void startRecord() {
        if (status == Status.STATUS_NO_READY || audioRecord == null) {
            throw new IllegalStateException("recorder not ready");
        }
        // Already recording: returning here keeps a second writer thread from starting.
        if (status == Status.STATUS_START) {
            return;
        }
        audioRecord.startRecording();
        status = Status.STATUS_START;
        thread = new Thread(this::writePcm, "audio-recorder");
        thread.start();
    }

    private void writePcm() {
        byte[] buffer = new byte[bufferSize];
        // Append mode lets a take resumed after a pause continue the same file.
        try (FileOutputStream out = new FileOutputStream(pcmFile, true)) {
            while (status == Status.STATUS_START) {
                int read = audioRecord.read(buffer, 0, bufferSize);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    volume = peak(buffer, read);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
            // A failed write stops the AudioRecord and sets STOP, after which stopRecord returns
            // at once.
            status = Status.STATUS_STOP;
            audioRecord.stop();
        }
    }

    private static int peak(byte[] buffer, int length) {
        int max = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            // Samples are little-endian 16-bit: the low byte is masked to stop sign extension and
            // the high byte keeps the sign; bytes 0x10, 0x00 give 16, and 0xff, 0xff give -1,
            // whose absolute value is 1. An odd last byte is skipped.
            int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
            if (sample > max) {
                max = sample;
            }
        }
        return max;
    }

    public void pauseRecord() {
        if (status != Status.STATUS_START) {
            return;
        }
        // The status changes first so the writer leaves its loop, and only after the join is the
        // AudioRecord stopped, so no read runs on a stopped recorder.
        status = Status.STATUS_PAUSE;
        joinThread();
        audioRecord.stop();
    }

    /**
     * Ends the take: the samples become a WAV file at the path given to createDefaultAudio, and
     * the listener is told. Does nothing unless recording or paused.
     */
    public void stopRecord() {
        if (status != Status.STATUS_START && status != Status.STATUS_PAUSE) {
            return;
        }
        boolean wasRecording = status == Status.STATUS_START;
        status = Status.STATUS_STOP;
        joinThread();
        // A paused take already stopped the AudioRecord in pauseRecord.
        if (wasRecording) {
            audioRecord.stop();
        }
        File wav = new File(filePath);
        try {
            writeWav(pcmFile, wav);
        } catch (IOException e) {
            Log.e(TAG, "wav failed", e);
            // On failure the PCM file is kept and the status goes back to PAUSE, so stopRecord can
            // be called again.
            status = Status.STATUS_PAUSE;
            return;
        }
        pcmFile.delete();
        if (recordListener != null) {
            // The listener runs on the thread that called stopRecord.
            recordListener.onRecordFinished(wav.getPath());
        }
    }

    /** Drops the take: nothing is written and the listener is not told. */
    public void cancel() {
        if (status == Status.STATUS_START) {
            status = Status.STATUS_STOP;
            joinThread();
            audioRecord.stop();
        }
        status = Status.STATUS_STOP;
        if (pcmFile != null) {
            pcmFile.delete();
        }
    }

    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        // After release, createDefaultAudio must run again before startRecord, which otherwise
        // throws.
        status = Status.STATUS_NO_READY;
    }

    public Status getStatus() {
        return status;
    }

    /** Peak level of the newest samples, 0 to 32767. */
    public int getVolume() {
        return volume;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    private void joinThread() {
        if (thread != null) {
            try {
                // Waits at most one second; the thread reference is dropped even if the writer is
                // still running.
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    private static void writeWav(File pcm, File wav) throws IOException {
        long dataLength = pcm.exists() ? pcm.length() : 0;
        try (RandomAccessFile out = new RandomAccessFile(wav, "rw")) {
            out.setLength(0);
            int byteRate = SAMPLE_RATE * 2;
            out.writeBytes("RIFF");
            // RandomAccessFile writes big-endian, so each field is byte-reversed into WAV's
            // little-endian order. The RIFF size is the data plus the 36 header bytes after this
            // field; one second of audio is 88200 bytes of data, giving 88236.
            out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            // Byte rate is 44100 samples times 2 bytes each for one channel; the next fields are
            // block align 2 and 16 bits per sample.
            out.writeInt(Integer.reverseBytes(byteRate));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes((int) dataLength));
            if (dataLength > 0) {
                byte[] buffer = new byte[8192];
                try (java.io.FileInputStream in = new java.io.FileInputStream(pcm)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
