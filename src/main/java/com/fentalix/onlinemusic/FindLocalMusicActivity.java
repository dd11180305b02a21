package com.fentalix.onlinemusic;

import biz.renvania.videoeditor.maker.picslide.activity.FindMusicActivity;

/**
 * The local music picker AddAudioView opens: the app's FindMusicActivity, with the bundled
 * tracks (Featured) and the device's music (My Music). The pick is left in
 * FindMusicActivity.musicRes.
 */
public class FindLocalMusicActivity extends FindMusicActivity {
}
