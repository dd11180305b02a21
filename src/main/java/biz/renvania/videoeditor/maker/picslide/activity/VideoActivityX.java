package biz.renvania.videoeditor.maker.picslide.activity;

import android.app.Activity;

/**
 * The editor screen. Waiting for the editor issue: for now a bare screen that holds the flag the
 * home screens read.
 */
public class VideoActivityX extends Activity {

    /** True while the editor's preview surface is running; new screens are not opened then. */
    public static boolean playSurfaceRun;
}
