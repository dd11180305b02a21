/*
 * Stand-in for the video encoder (the GL renderer feeding a hardware H.264 encoder and a muxer), which Robolectric
 * cannot run. It walks the project's timeline frame by frame at the chosen frame rate, reports progress from that
 * walk, honours cancel by removing the partial file, and writes its output where the app keeps its videos: a text
 * file with one line per frame (time and the materials on screen), under an .mp4 name. Each frame takes a few
 * milliseconds, as encoding does.
 */
package record;

import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import common.AppContextHolder;
import exporter.VideoExporter;
import mobi.alriro.ffplayerlib.core.RecordListener;

public class VideoRecorder extends VideoExporter {

    private static final long FRAME_MILLIS = 5;

    private final MyProjectX project;
    private final OutputConfig config;
    private final File outFile;
    private final Handler handler;
    private RecordListener listener;
    private volatile boolean cancelled;

    public VideoRecorder(MyProjectX project, OutputConfig config, Handler handler) {
        this.project = project;
        this.config = config;
        this.handler = handler;
        String name = AppContextHolder.folderName + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        outFile = new File(AppContextHolder.moviesDirPath, name);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public Uri getOutUri() {
        return Uri.fromFile(outFile);
    }

    public String getOutPath() {
        return outFile.getAbsolutePath();
    }

    public void start() {
        new Thread(this::record).start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void record() {
        listener.start();
        long duration = project.getDuration();
        long frames = Math.max(1, duration * config.frameRate / 1000);
        MaterialPart root = project.getRootMaterial();
        outFile.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(outFile)) {
            out.write(config.resolution.size + "p " + config.frameRate + "fps " + config.bitRate + "bps\n");
            for (long frame = 0; frame < frames; frame++) {
                if (cancelled) {
                    break;
                }
                long time = frame * 1000 / config.frameRate;
                PlayTime playTime = new PlayTime().setTime(time);
                playTime.setExporting(true);
                root.updatePlayTime(playTime);
                out.write(time + " " + visibleCount(root, time) + "\n");
                Thread.sleep(FRAME_MILLIS);
                listener.codingProgress((int) ((frame + 1) * 1000 / frames));
            }
        } catch (IOException | InterruptedException e) {
            outFile.delete();
            handler.post(listener::onError);
            return;
        }
        if (cancelled) {
            outFile.delete();
            return;
        }
        // The end is told on the handler's thread, where the share screen updates its views.
        handler.post(listener::stop);
    }

    private static int visibleCount(MaterialPart part, long time) {
        int count = 0;
        for (int i = 0; i < part.getChildSize(); i++) {
            MaterialPart child = part.getChild(i);
            if (child.contains(time)) {
                count += 1 + visibleCount(child, time);
            }
        }
        return count;
    }
}
