/*
 * Plays one audio source through a single MediaPlayer, taking it from the app's assets when
 * assetPath is non-empty and from dataPath otherwise. Callers set the source, then call prepare or
 * prepareAndPlay. Both reset the player first, so either can be called again after playback or an
 * error. Any exception while loading is printed and swallowed, which leaves the player unprepared.
 * After release the MediaPlayer can no longer be used.
 */
package audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

public class AudioPlayer
{
    private String dataPath = null;
    private String assetPath = null;
    private MediaPlayer player = null;
    private AssetManager assets;
    private MediaPlayer.OnCompletionListener completionListener;

    public AudioPlayer(Context context)
    {
        player = new MediaPlayer();
        assets = context.getAssets();
    }

    public int getDuration()
    {
        return player.getDuration();
    }

    public boolean isPlaying()
    {
        return player.isPlaying();
    }

    public void prepare()
    {
        // reset returns the player to the idle state that setDataSource needs, whatever state the
        // last playback or failure left it in.
        player.reset();
        try
        {
            if (!TextUtils.isEmpty(assetPath))
            {
                AssetFileDescriptor fd = assets.openFd(assetPath);
                try
                {
                    // An asset may lie inside the packed APK, so the player gets the shared
                    // descriptor plus the start offset and length of the asset's bytes.
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally
                {
                    // The descriptor is closed in finally, so it is also closed when setDataSource
                    // throws.
                    fd.close();
                }
            } else
            {
                player.setDataSource(dataPath);
            }
            // This is the blocking prepare: the calling thread waits until the source is ready.
            player.prepare();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setAssetPath(String assetPath)
    {
        this.assetPath = assetPath;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener)
    {
        this.completionListener = completionListener;
    }

    public void prepareAndPlay()
    {
        player.reset();
        try
        {
            if (!TextUtils.isEmpty(assetPath))
            {
                AssetFileDescriptor fd = assets.openFd(assetPath);
                try
                {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally
                {
                    fd.close();
                }
            } else
            {
                player.setDataSource(dataPath);
            }
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {

                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    mp.start();
                }
            });
            // On completion the player is stopped before the caller's listener, if one is set, is
            // told; the player has to be prepared again before it can replay.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mp.stop();
                    if (completionListener != null)
                    {
                        completionListener.onCompletion(mp);
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void stop()
    {
        // The isPlaying guard keeps stop from being called while the player is still idle or has
        // never been prepared.
        if (player.isPlaying())
        {
            player.stop();
        }
    }

    public void release()
    {
        player.release();
    }
}
