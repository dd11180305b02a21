/*
 * Holds one shared Giphy picker. init configures the Giphy SDK with the app key, builds
 * light-themed picker settings and creates a GifManager, so it must run before show. show opens
 * the picker dialog and passes a picked GIF to GifManager.handleMedia. GifManager later reports
 * through a DialogCallback, which closes the dialog, forgets it, and notifies both the registered
 * CallBack and the caller's callback.
 */
package com.fentalix.giphy.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.RenditionType;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;
import com.giphy.sdk.ui.Giphy;
import com.giphy.sdk.ui.themes.GPHTheme;
import com.giphy.sdk.ui.views.GiphyDialogFragment;
import com.fentalix.giphy.Default;
import com.fentalix.giphy.DialogCallback;

import java.lang.ref.WeakReference;

/**
 * Gif图片接收类
 * 单例模式
 */
public class GifInstance {

    private Context context;
    private CallBack callBack;
    private GPHSettings gphSettings;
    private GiphyDialogFragment giphyDialogFragment;
    private GifManager gifManager;
    /**
     * Created on the first getInstance call and then held in this static field.
     */
    private static GifInstance instance;

    public static GifInstance getInstance(){
        if (instance == null){
            instance = new GifInstance();
        }
        return instance;
    }

    /**
     * The context given here is passed to GifManager, which casts it to Activity, so it must be an
     * Activity; calling init again replaces the settings and the manager.
     */
    public void init(Context context){
        WeakReference<Context> weakReference = new WeakReference<>(context);
        this.context = weakReference.get();
        // 配置 Giphy SDK
        Giphy.INSTANCE.configure(context, Default.APP_KEY, false);
        gphSettings = new GPHSettings();
        gphSettings.setTheme(GPHTheme.Light);
        // Grid items use the fixed-width rendition, while the confirmation view shows the original
        // rendition.
        gphSettings.setRenditionType(RenditionType.fixedWidth);
        gphSettings.setConfirmationRenditionType(RenditionType.original);
        gifManager = new GifManager(this.context);
    }

    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }

    /**
     * The fragment is reused across calls until a dismiss path sets it to null. The tag check
     * prevents a second show while a fragment with that tag is still in the manager. CallBack.show
     * fires only when the dialog is actually shown.
     */
    public void show(FragmentManager fragmentManager,DialogCallback callback){
        if (giphyDialogFragment == null) {
            giphyDialogFragment = GiphyDialogFragment.Companion.newInstance(gphSettings);
        }
        if (!giphyDialogFragment.isAdded() && fragmentManager.findFragmentByTag("gifphy") == null) {
            giphyDialogFragment.show(fragmentManager, "gifphy");
            if (callBack != null){
                callBack.show();
            }
        }
        // Both listeners are set again on every call, so only the callback from the latest show is
        // notified.
        giphyDialogFragment.setGifSelectionListener(new GiphyDialogFragment.GifSelectionListener() {
            @Override
            public void onDismissed(@NonNull GPHContentType gphContentType) {
                if (giphyDialogFragment == null) {
                    return;
                }
                try {
                    giphyDialogFragment.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Clearing the field makes the next show build a fresh fragment.
                giphyDialogFragment = null;
                if (callBack != null){
                    callBack.dismiss();
                }
            }

            public void didSearchTerm(String s) {

            }

            @Override
            public void onGifSelected(@NonNull Media media, @Nullable String s, @NonNull GPHContentType gphContentType) {
                // A pick only starts the download; the dialog is closed later in onItemSelected,
                // once the GIF file is ready.
                gifManager.handleMedia(media);
            }
        });
        gifManager.setDialogCallback(new DialogCallback() {
            @Override
            public void onItemSelected() {
                // The dialog may have been closed while the GIF was downloading.
                if (giphyDialogFragment != null) {
                    giphyDialogFragment.dismiss();
                }
                giphyDialogFragment = null;
                if (callBack != null){
                    callBack.dismiss();
                }
                if (callback != null){
                    callback.onItemSelected();
                }
            }
        });
    }

    public interface CallBack{
        void show();
        void dismiss();
    }
}
