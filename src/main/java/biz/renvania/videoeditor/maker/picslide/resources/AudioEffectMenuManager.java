/*
 * Builds the sound-effect menu as a single shared instance holding five groups, in this order:
 * variety, transitions, animal, game and fart. Each group creates its own AudioEffectManager, and
 * that manager reads the assets at once, so the first getInstance call does all the asset listing
 * for every group. getChildNames supplies each group's effect names, and the names are matched by
 * position to the audio files in that group's folder.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

import android.content.Context;
import android.util.Log;

import biz.renvania.videoeditor.maker.picslide.type.AudioEffectsTypeEnum;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class AudioEffectMenuManager implements WBManager {
    private List<AudioEffectGroupRes> audioEffectsResList;
    private Context context;
    /**
     * Created by the first getInstance call and kept from then on.
     */
    private static AudioEffectMenuManager audioEffectsManager = null;

    /**
     * The order of the add calls sets each group's index for getRes(int). Each group name is read
     * from string resources, and each group gets a normal icon and a pressed icon from the sound/
     * asset folder.
     */
    private AudioEffectMenuManager(Context context) {
        this.context = context;
        this.audioEffectsResList = new ArrayList();
        this.audioEffectsResList.add(initNewResItem(context, this.context.getResources().getString(2131887087), "sound/img_audio_effect_variety.webp", "sound/img_audio_effect_variety_pressed.webp", "variety", AudioEffectsTypeEnum.VARIETY));
        this.audioEffectsResList.add(initNewResItem(this.context, this.context.getResources().getString(2131886920), "sound/img_audio_effect_transitions.webp", "sound/img_audio_effect_transitions_pressed.webp", "transitions", AudioEffectsTypeEnum.TRANSITIONS));
        this.audioEffectsResList.add(initNewResItem(this.context, this.context.getResources().getString(2131886212), "sound/img_audio_effect_animal.webp", "sound/img_audio_effect_animal_pressed.webp", "animal", AudioEffectsTypeEnum.ANIMAL));
        this.audioEffectsResList.add(initNewResItem(this.context, this.context.getResources().getString(2131886394), "sound/img_audio_effect_game.webp", "sound/img_audio_effect_game_pressed.webp", "game", AudioEffectsTypeEnum.GAME));
        this.audioEffectsResList.add(initNewResItem(this.context, this.context.getResources().getString(2131886375), "sound/img_audio_effect_fart.webp", "sound/img_audio_effect_fart_pressed.webp", "fart", AudioEffectsTypeEnum.FART));
    }

    /**
     * Only the Context from the first call is kept. Later calls return the same instance and
     * ignore their argument.
     */
    public static AudioEffectMenuManager getInstance(Context context) {
        if (audioEffectsManager == null) {
            audioEffectsManager = new AudioEffectMenuManager(context);
        }
        return audioEffectsManager;
    }

    private String getString(int resId) {
        return this.context.getResources().getString(resId);
    }

    /**
     * Sets both the normal and the selected icon file names as asset paths, then builds the
     * group's effect manager from folderName and the names for the group's type.
     */
    private AudioEffectGroupRes initNewResItem(Context context, String name, String iconFileName, String selectIconFileName, String folderName, AudioEffectsTypeEnum audioEffectsTypeEnum) {
        AudioEffectGroupRes audioEffectGroupRes = new AudioEffectGroupRes();
        audioEffectGroupRes.setContext(context);
        audioEffectGroupRes.setName(name);
        audioEffectGroupRes.setIconFileName(iconFileName);
        audioEffectGroupRes.setSelectIconFileName(selectIconFileName);
        audioEffectGroupRes.setIconType(WBRes.LocationType.ASSERT);
        audioEffectGroupRes.setStickerManager(new AudioEffectManager(context, folderName, getChildNames(audioEffectsTypeEnum), audioEffectsTypeEnum));
        Log.e("tAG", " initResItem=" + name);
        return audioEffectGroupRes;
    }

    /**
     * Builds a group without any icon file names or icon type, so getSelectIconBitmap on the
     * result returns the stored bitmap, which stays null unless set.
     */
    private AudioEffectGroupRes initResItem(Context context, String name, String folderName, AudioEffectsTypeEnum audioEffectsTypeEnum) {
        AudioEffectGroupRes audioEffectGroupRes = new AudioEffectGroupRes();
        audioEffectGroupRes.setContext(context);
        audioEffectGroupRes.setName(name);
        audioEffectGroupRes.setStickerManager(new AudioEffectManager(context, folderName, getChildNames(audioEffectsTypeEnum), audioEffectsTypeEnum));
        Log.e("tAG", " initResItem=" + name);
        return audioEffectGroupRes;
    }

    /**
     * Name counts differ by type: VARIETY gives 10 resource strings; TRANSITIONS, ANIMAL and GAME
     * give 8 each; FART gives the literal labels "01" to "08". Any other type gives an empty
     * array. Each count must cover the number of audio files in that type's folder, because
     * AudioEffectManager reads names by file index.
     */
    public String[] getChildNames(AudioEffectsTypeEnum audioEffectsTypeEnum) {
        return audioEffectsTypeEnum == AudioEffectsTypeEnum.VARIETY ? new String[]{getString(2131886095), getString(2131886244), getString(2131887088), getString(2131886865), getString(2131886922), getString(2131886361), getString(2131886251), getString(2131887130), getString(2131886315), getString(2131886217)} : audioEffectsTypeEnum == AudioEffectsTypeEnum.TRANSITIONS ? new String[]{getString(2131886898), getString(2131887131), getString(2131887132), getString(2131886921), getString(2131886592), getString(2131886866), getString(2131886863), getString(2131886718)} : audioEffectsTypeEnum == AudioEffectsTypeEnum.ANIMAL ? new String[]{getString(2131886343), getString(2131886580), getString(2131886391), getString(2131886723), getString(2131886588), getString(2131886525), getString(2131886261), getString(2131886860)} : audioEffectsTypeEnum == AudioEffectsTypeEnum.GAME ? new String[]{getString(2131886587), getString(2131886247), getString(2131886728), getString(2131886377), getString(2131886517), getString(2131886518), getString(2131886519), getString(2131886765)} : audioEffectsTypeEnum == AudioEffectsTypeEnum.FART ? new String[]{"01", "02", "03", "04", "05", "06", "07", "08"} : new String[0];
    }

    @Override // mobi.alriro.lib.resource.manager.WBManager
    public int getCount() {
        // Returns 5 once the constructor has run, one for each group added there.
        return this.audioEffectsResList.size();
    }

    @Override // mobi.alriro.lib.resource.manager.WBManager
    public WBRes getRes(int index) {
        return this.audioEffectsResList.get(index);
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
