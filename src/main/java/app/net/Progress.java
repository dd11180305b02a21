/*
 * Tracks one download as a mutable, serializable record. updateProgress adds each written chunk
 * and recomputes the fraction and speed. Those values are refreshed only once the shared refresh
 * interval has passed or the download reaches its total, and a listener is notified at the same
 * points. Speed is a moving average of the last ten samples, kept in transient fields that
 * readObject rebuilds. Equality and hashing use only the tag.
 */
package app.net;

import android.os.SystemClock;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Progress implements Serializable {

    private static final long serialVersionUID = 6353658567594109891L;

    /** 文件下载的状态 */
    public int status;
    /** 当前已下载的字节数 */
    public long currentSize;
    /** 需要下载的总字节数 */
    public long totalSize = -1;
    /** 下载进度 0～1 */
    public float fraction;
    /** 下载网速(字节/秒) */
    public transient long speed;
    /** 能使下载任务有序的执行 */
    public int priority = 0;
    /** 下载任务的创建时间 */
    public long createdTime = System.currentTimeMillis();
    /** 保存用户设置的标识参数，类似tag */
    public String tag;
    /** 进度信息对应的链接 */
    public String url;
    /** 文件保存的文件夹 */
    public String folder;
    /** 文件保存的目标路径 */
    public String filePath;
    /** 文件保存的名字 */
    public String fileName;

    /** 上一次回调以来写入的字节数，计算下载速度用 */
    private transient long intervalBytes;
    /** 上一次回调的时间戳，初始化为当前时间 */
    private transient long lastElapsedTime = SystemClock.elapsedRealtime();
    /** 用于计算平均速度的进度记录集合 */
    private transient List<Long> speedSamples = new ArrayList<>();

    /**
     * Deserialization runs no field initialisers, so without this the sample list would be null
     * and the last timestamp zero. That would crash or skew the first speed calculation.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        lastElapsedTime = SystemClock.elapsedRealtime();
        speedSamples = new ArrayList<>();
    }

    /** 计算平均下载速度（最近10个样本） */
    private long computeAverageSpeed(long currentSpeed) {
        // Keeps a window of at most ten samples by dropping the oldest after the eleventh add. The
        // list is never empty at the division because of this add. For example, samples 100, 200
        // and 300 give 600 / 3 = 200.
        speedSamples.add(currentSpeed);
        // 删除旧样本
        if (speedSamples.size() > 10) {
            speedSamples.remove(0);
        }
        long total = 0;
        for (Long s : speedSamples) {
            total = (long) ((float) total + s);
        }
        return total / speedSamples.size();
    }

    /**
     * 更新进度值，到达回调间隔或下载完成时通知回调
     *
     * @param progress    进度信息载体
     * @param writeBytes  当前写入的字节数
     * @param totalBytes  总字节数
     * @param listener    进度回调
     * @return Progress
     */
    public static Progress updateProgress(
            Progress progress,
            long writeBytes,
            long totalBytes,
            ProgressListener listener) {
        // The total is overwritten on every call with whatever the caller passes.
        progress.totalSize = totalBytes;
        progress.currentSize += writeBytes;
        progress.intervalBytes += writeBytes;

        long curTime = SystemClock.elapsedRealtime();
        // Time since the last notification, or since creation or deserialization if none has
        // happened yet.
        long realInterval = (curTime - progress.lastElapsedTime);
        // 调用进度回调的间隔时间(ms)
        boolean isNotify =
                (realInterval >= http.HttpRequestFactory.refreshTime) || (progress.currentSize == totalBytes);
        if (isNotify) {
            // Guards the division below when completion lands in the same millisecond as the last
            // notification.
            if (realInterval == 0) realInterval = 1;
            // With 512 of 1024 bytes this gives 0.5. A total of zero yields Infinity or NaN in
            // float arithmetic, not an exception.
            progress.fraction = progress.currentSize * 1.0f / totalBytes;
            // Bytes since the last notification scaled to per second, e.g. 2048 bytes over 500 ms
            // gives 4096 B/s.
            long instantSpeed = progress.intervalBytes * 1000 / realInterval;
            progress.speed = progress.computeAverageSpeed(instantSpeed);
            // Counters reset only when notifying, so bytes from skipped calls are all counted in
            // the next speed sample.
            progress.lastElapsedTime = curTime;
            progress.intervalBytes = 0;
            if (listener != null) {
                listener.onProgress(progress);
            }
        }

        // Returns the same instance it was given, now updated in place.
        return progress;
    }

    /**
     * 更新进度值，总字节数沿用当前值
     *
     * @param progress                          进度信息载体
     * @param writeBytes                 当前写入的字节数
     * @return Progress
     */
    public static Progress updateCurrent(
            Progress progress,
            long writeBytes,
            ProgressListener listener) {
        // Passes the stored total back in, so only the byte count changes.
        return updateProgress(
                progress, writeBytes, progress.totalSize, listener);
    }

    public interface ProgressListener {
        void onProgress(Progress progress);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Progress progress = (Progress) o;
        // Two records with null tags are equal, regardless of URL or sizes.
        return tag != null ? tag.equals(progress.tag) : progress.tag == null;
    }

    @Override
    public int hashCode() {
        return tag != null ? tag.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Progress{"
                + "fraction="
                + fraction
                + ", totalSize="
                + totalSize
                + ", currentSize="
                + currentSize
                + ", speed="
                + speed
                + ", status="
                + status
                + ", priority="
                + priority
                + ", folder="
                + folder
                + ", filePath="
                + filePath
                + ", fileName="
                + fileName
                + ", tag="
                + tag
                + ", url="
                + url
                + '}';
    }
}
