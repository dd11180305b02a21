/*
 * Plays a material part by stepping a time from its start toward its end at a fixed interval on a
 * background thread. Each step is posted to a Handler, which updates the part and asks the project
 * to render. Only the latest timer is kept: starting another one clears the old one's running
 * flag, so the old one stops at its next loop check.
 */
package playback;

import android.os.Handler;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;

public abstract class PlaybackTimer {

    private static TimerThread currentTimer;
        public static void startPlayback(ProjectX projectX, MaterialPart materialPart, long interval) {
        if (currentTimer != null) {
            currentTimer.running = false;
        }
        currentTimer = new TimerThread(projectX, materialPart, interval);
        currentTimer.start();
    }

    static class TimerThread extends Thread {
        /**
         * The Handler binds to the constructing thread's Looper, so startPlayback must run on a
         * thread that has one, and renders happen there.
         */
        private final Handler handler = new Handler();
        private final ProjectX projectX;
        private final MaterialPart materialPart;
        private final long interval;
        public volatile boolean running;

        public TimerThread(ProjectX projectX, MaterialPart materialPart, long interval) {
            this.projectX = projectX;
            this.materialPart = materialPart;
            this.interval = interval;
            this.running = true;
        }

        private void renderFrame(PlayTime playTime) {
                materialPart.updatePlayTime(playTime);
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }

        @Override
        public void run() {
                long startTime = materialPart.getStartTime();
                long endTime = materialPart.getEndTime();

                while (startTime < endTime && running) {
                    try {
                        // A new PlayTime is made for each step because the posted lambda reads it
                        // later on the handler's thread.
                        PlayTime playTime = new PlayTime();
                        playTime.setTime(startTime);
                        handler.post(() -> renderFrame(playTime));
                        // The interval must be positive to reach endTime; an exception here skips
                        // the increment, so that time is posted again.
                        sleep(interval);
                        startTime += interval;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

}
