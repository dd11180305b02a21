/*
 * Builds the list of sound effects for one effect folder by reading the app's assets, creating one
 * MusicRes for each audio file it finds. The constructor does all the loading, so every count and
 * lookup afterwards reads a list that is already filled. Entries are reached by position only, in
 * the order the asset listing returns the audio files.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;

import biz.renvania.videoeditor.maker.picslide.type.AudioEffectsTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class AudioEffectManager implements WBManager {
    /**
     * Display names for the effects, matched to the audio files by position, so entry i names the
     * i-th audio file.
     */
    private String[] childNmaes;
    private Context context;
    private List<MusicRes> musicResList;
    private AudioEffectsTypeEnum type;

    public AudioEffectManager(Context context, String folderName, String[] childNames, AudioEffectsTypeEnum audioEffectsTypeEnum) {
        this.context = context;
        this.musicResList = new ArrayList();
        this.type = audioEffectsTypeEnum;
        this.childNmaes = childNames;
        // Loading happens here, so asset reads run on whatever thread constructs the manager.
        loadAudioEffects(folderName);
    }

    /**
     * Marks the icon as an asset path so WBRes decodes it from assets, and stores the audio path
     * for later playback.
     */
    private MusicRes initResItem(Context context, String name, String iconPath, String audioPath) {
        MusicRes musicRes = new MusicRes();
        musicRes.setContext(context);
        musicRes.setName(name);
        musicRes.setIconType(WBRes.LocationType.ASSERT);
        musicRes.setMusicAssetsPath(audioPath);
        musicRes.setIconFileName(iconPath);
        return musicRes;
    }

    /**
     * Reads audio_effects/<folderName>/icon and audio_effects/<folderName>/audio, then pairs them
     * by index. For example, with 10 audio files and 8 icons, files 8 and 9 both use icon 7. The
     * childNames array needs at least as many entries as there are audio files. On IOException the
     * trace is printed and the list keeps whatever was added before the failure.
     */
    private void loadAudioEffects(String folderName) {
        try {
            String[] iconFiles = this.context.getAssets().list("audio_effects/" + folderName + "/icon");
            String[] audioFiles = this.context.getAssets().list("audio_effects/" + folderName + "/audio");
            // If either folder listing comes back null, nothing is loaded and getCount returns 0.
            if (iconFiles == null || audioFiles == null) {
                return;
            }
            for (int i = 0; i < audioFiles.length; i++) {
                // reuse the last icon when there are fewer icons than audio files
                String iconFile = iconFiles.length - 1 >= i ? iconFiles[i] : iconFiles[iconFiles.length - 1];
                String childName = this.childNmaes[i];
                this.musicResList.add(initResItem(this.context, childName, "audio_effects/" + folderName + "/icon/" + iconFile, "audio_effects/" + folderName + "/audio/" + audioFiles[i]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override // mobi.alriro.lib.resource.manager.WBManager
    public int getCount() {
        return this.musicResList.size();
    }

    public AudioEffectsTypeEnum getType() {
        return this.type;
    }

    @Override // mobi.alriro.lib.resource.manager.WBManager
    public WBRes getRes(int index) {
        return this.musicResList.get(index);
    }

    @Override // mobi.alriro.lib.resource.manager.WBManager
    public WBRes getRes(String name) {
        return null;
    }

    @Override // mobi.alriro.lib.resource.manager.WBManager
    public boolean isRes(String name) {
        return false;
    }
}
