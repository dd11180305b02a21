/*
 * Extracts a loudness curve from a media file's audio and caches it by path for the life of the
 * process. requestWaveform answers at once from the cache, or with the bare path when no player
 * exists; otherwise it queues extractWaveform on the executor. Extraction decodes audio frames and
 * turns every second frame into a smoothed decibel sample. It then appends the finished data to
 * the shared list and calls back with the path. isReady and findWaveform look entries up by path,
 * and once cancelled is true, requests and extraction stop early and nothing more is cached.
 */
package biz.renvania.materialtracks;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.ffplayerlib.core.AudioGrabber;

import s.Player;
import s.PlayerManager;

import executor.TaskExecutor;

/**
 * 音频波形数据的提取与缓存
 */
public class WaveformManager {
    /**
     * 执行多线程的类
     */
    private final TaskExecutor executor = new TaskExecutor();
    /**
     * Synchronized because extraction appends from the executor while lookups run on other
     * threads; entries are only ever added.
     */
    private final List waveforms = Collections.synchronizedList(new ArrayList());
    private static WaveformManager instance;
    private boolean cancelled;

    private WaveformManager() {
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized WaveformManager getInstance() {
        if (instance == null) {
            instance = new WaveformManager();
        }
        return instance;
    }

    /**
     * 根据当前的MediaSource提取音频数据
     */
    private void extractWaveform(MediaSource mediaSource, WaveformCallback callback) {
        if (cancelled) {
            return;
        }
        //遍历下是否有当前
        WaveformData waveformData;
        String path = mediaSource.getMediaPath().getPath();
        String path2;
        for (int i = 0; i < waveforms.size(); ++i) {
            path2 = ((WaveformData) waveforms.get(i)).getPath2();
            if (path.equals(path2)) {
                callback.onWaveformReady(path2);
                return;
            }
        }
        Player player = PlayerManager.getInstance().getPlayer(mediaSource.getMediaPath());
        if (player == null) {
            callback.onWaveformReady(path);
            return;
        }
        waveformData = new WaveformData(path);
        // Rewinds to 0 and prepares before reading, and starts the grabber if the player has one.
        PlayTime playTime = new PlayTime().setMillis(0L);
        player.seek(playTime);
        player.prepare();
        AudioGrabber grabber = player.getAudioGrabber();
        if (grabber != null) {
            grabber.start();
        }
        // Start time for the wall-clock cap below: extraction stops after 300000 ms (five minutes)
        // however much audio remains.
        long parseTime = System.currentTimeMillis();
        if (cancelled) return;
        long frameIndex = 0L;
        long pts;
        while (!cancelled) {
            ++frameIndex;
            byte[] data = player.readAudioFrame();
            // A null or single-byte frame ends the stream.
            if (data == null || data.length <= 1) {
                break;
            }
            pts = (long) player.getAudioTime();
            // Only even frame indices (2, 4, …) produce a sample, so half the frames are skipped.
            if (frameIndex % 2L == 0L) {
                int value = (int) computeVolume(data, data.length);
                if (value < 0) value = 0;
                WaveSample sample;
                sample = new WaveSample(value, pts);
                // 与上一个采样差距过大时做平滑
                if (waveformData.getSamples().size() > 1) {
                    if (sample.volume < ((WaveSample) waveformData.getSamples()
                            .get(waveformData.getSamples().size() - 1)).volume) {
                        int step = ((WaveSample) waveformData.getSamples()
                                .get(waveformData.getSamples().size() - 1)).volume - sample.volume;
                        if (step > 5) {
                            sample.volume = (int) ((float) sample.volume + (float) step * 0.6F);
                        }
                    } else if (sample.volume > ((WaveSample) waveformData.getSamples()
                            .get(waveformData.getSamples().size() - 1)).volume) {
                        int step = sample.volume - ((WaveSample)waveformData.
                                getSamples().get(waveformData.getSamples().size() - 1)).volume;
                        if (step > 5) {
                            sample.volume = (int)((float)sample.volume - (float)step * 0.7F);
                        }
                    }
                }
                waveformData.addSample(sample);
                // Readiness comes with the first sample, so a cached entry with no samples reports
                // not ready.
                waveformData.setReady(true);
                waveformData.setPeakVolume(Math.max(waveformData.getPeakVolume(), sample.volume));
            }
            if (pts > mediaSource.getDuration() || System.currentTimeMillis() - parseTime > 300000L) {
                break;
            }
        }
        // If cancelled mid-extraction, the partial data is dropped and the callback is never
        // called.
        if (cancelled) return;
        waveforms.add(waveformData);
        if (callback != null) {
            callback.onWaveformReady(waveformData.getPath2());
        }
    }

    public interface WaveformCallback {
        void onWaveformReady(String path);
    }

    /**
     * Combines two bytes into a little-endian signed 16-bit value: b is the low byte, and c is the
     * high byte with its sign kept. For example, 0x34 and 0x12 give 0x1234 (4660), while 0x34 and
     * 0xFF give -204.
     */
    public short bytesToShort(byte b, byte c) {
        return (short) (b & 0xFF | c << 8);
    }

    /**
     * 判断是否准备完成
     */
    public boolean isReady(String path) {
        boolean ready = false;
        for (int i = 0; i < waveforms.size(); ++i) {
            if (((WaveformData) waveforms.get(i)).getPath2().equals(path)) {
                ready = ((WaveformData) waveforms.get(i)).ready;
            }
        }
        return ready;
    }

    /**
     * 根据路径获取到当前的WaveformData信息
     */
    public WaveformData findWaveform(String path) {
        for (int i = 0; i < waveforms.size(); ++i) {
            if (((WaveformData) waveforms.get(i)).getPath2().equals(path)) {
                return (WaveformData) waveforms.get(i);
            }
        }
        return null;
    }

    /**
     * 计算音频数据
     */
    public double computeVolume(byte[] audioData, int byteLength) {
        double sumVolume = 0.0D;

        for (int i = 0; i < byteLength; i += 2) {
            sumVolume += (double) Math.abs(this.bytesToShort(audioData[i], audioData[i + 1]));
        }

        // Mean of absolute sample values, in dB: a mean of 100 gives 40. A zero mean gives
        // negative infinity, which the caller's int cast and clamp turn into 0.
        double avgVolume = sumVolume / ((double) byteLength / 2.0D);
        return byteLength > 0 ? Math.log10(avgVolume) * 20.0D : 0.0D;
    }

    /**
     * Returns silently, without calling the callback, for a null source, a null media path or an
     * empty path. The player lookup here only decides whether to queue work; extraction looks the
     * player up again.
     */
    public void requestWaveform(MediaSource mediaSource, WaveformCallback callback) {
        String path2;
        if (cancelled) {
            return;
        }
        if (mediaSource == null || mediaSource.getMediaPath() == null) {
            return;
        }
        String path = mediaSource.getMediaPath().getPath();
        if (TextUtils.isEmpty(path))
            return;
        for (int i = 0; i < waveforms.size(); ++i) {
            path2 = ((WaveformData) waveforms.get(i)).getPath2();
            if (path.equals(path2)) {
                callback.onWaveformReady(path2);
                return;
            }
        }
        Player player = PlayerManager.getInstance().getPlayer(mediaSource.getMediaPath());
        if (player == null) {
            callback.onWaveformReady(path);
            return;
        }
        executor.execute(() -> {
            extractWaveform(mediaSource, callback);
        });
    }


    /**
     * Samples are in decode order. peakVolume is the largest volume seen after smoothing, and
     * ready is set once the first sample is added.
     */
    public static class WaveformData {
        private String path;
        private boolean ready = false;
        private float peakVolume;
        private List samples;

        public WaveformData(String path) {
            this.path = path;
            this.samples = new ArrayList();
        }

        public void addSample(WaveSample sample) {
            if (this.samples == null) {
                this.samples = new ArrayList();
            }

            this.samples.add(sample);
        }

        public List getSamples() {
            return samples;
        }

        public float getPeakVolume() {
            return this.peakVolume;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        public void setPeakVolume(float peakVolume) {
            this.peakVolume = peakVolume;
        }

        public String getPath2() {
            return path;
        }
    }

    /**
     * volume is a whole-decibel value that is never below 0. time is the player's audio time at
     * that frame.
     */
    public static class WaveSample {
        public int volume;
        public double time;

        public WaveSample(int volume, double time) {
            this.volume = volume;
            this.time = time;
        }
    }

}
