package mobi.alriro.ffplayerlib.core;

/**
 * Told how an export goes: started, progress from 0 to 1000, stopped, or failed.
 */
public interface RecordListener {

    void start();

    void codingProgress(int progress);

    void stop();

    void onError();
}
