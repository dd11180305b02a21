package com.fentalix.mediafilemanage;

import android.app.Activity;

/**
 * The media picker. Waiting for the gallery issue: for now a bare screen. The home screen starts it
 * with the extras "gallery_type_key" (int) and "gallery_next_activity" (the Class to open with the
 * picked media).
 */
public class VideoManageActivity extends Activity {
}
