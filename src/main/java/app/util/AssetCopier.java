/*
 * Copies files packaged in the app's assets into its internal files directory, keeping their
 * relative paths. copyAsset copies one file and returns the destination path, or an empty string
 * on failure. copyAudioEffects walks each audio_effects/<folder>/audio directory and copies every
 * file in it. It forces overwrite until a stored preference equals 4 after a pass in which every
 * copy succeeded. copyAssets is the entry point and only runs the audio-effect copy.
 */
package app.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import util.PrefsUtil;

/**
 * 将assets文件夹中的文件复制到内部存储器文件中
 *
 */

public abstract class AssetCopier {
    /**
     * @param filename 包括文件夹路径的文件名
     * @param override 是否覆盖已经存在的文件
     * @return 当前文件在内部存储器中的路径
     */
    public static String copyAsset(Context context, String filename, boolean override) {
        InputStream assetInput = null;
        FileOutputStream output = null;
        try {
            String path = context.getFilesDir().getPath() + File.separator + filename;
            // The asset is opened before the existence check, so a missing asset throws and
            // returns "" even when a local copy already exists.
            assetInput = context.getAssets().open(filename);
            File f = new File(path);
            if (f.exists()) {
                // Without override, the existing file is kept and its path is returned. With
                // override, the file is deleted and rewritten by the loop below.
                if (!override) {
                    assetInput.close();
                    return path;
                }
                f.delete();
            } else {
                // Creates parent folders for nested names such as "audio_effects/x/audio/a.mp3".
                File dir = new File(f.getParent());
                if(!dir.exists()){
                    dir.mkdirs();
                }
                f.createNewFile();
            }
            output = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = assetInput.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
            assetInput.close();
            output.close();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(assetInput);
            closeQuietly(output);
        }
        // Reached only after an exception. The empty string is the failure marker that
        // copyAudioEffects checks for.
        return "";
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the built-in files the app plays from its files dir; run once at start, off the main
     * thread.
     */
    public static void copyAssets(Context context) {
        copyAudioEffects(context);
    }

    //复制音效文件
    public static void copyAudioEffects(Context context){
        boolean override = false;
        try {
            //控制版本升级，将内置音频文件拷贝到指定路径覆盖原有文件
            if (PrefsUtil.getInt(context, "TAG", "audio_effect_change_key") != 4) {
                override = true;
            } else {
                override = false;
            }

            boolean allCopied = true;
            String[] list = context.getAssets().list("audio_effects");
            for (int i = 0; i < list.length; i++) {
                // Each entry under audio_effects is treated as a folder that holds an "audio"
                // subfolder.
                String path = "audio_effects" + File.separator + list[i] + File.separator + "audio";
                String[] audios = context.getAssets().list(path);
                for (int j = 0; j < audios.length; j++) {
                    if ("".equals(copyAsset(context, path + File.separator + audios[j], override))) {
                        allCopied = false;
                    }
                }
            }
            // The marker is written only after a forced pass in which every copy succeeded. A
            // partial failure therefore forces overwrite again on the next run.
            if (override && allCopied){
                PrefsUtil.putInt(context, "TAG", "audio_effect_change_key", 4);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
