package com.fentalix.mediafilemanage.utils;

/**
 * A queued load that can be told to stop at its next check.
 */
public interface MyRunnable extends Runnable {
    void setExit(boolean exit);
}
