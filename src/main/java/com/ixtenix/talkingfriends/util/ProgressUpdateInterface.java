package com.ixtenix.talkingfriends.util;

/**
 * Progress of a long task (an upload) as the UI shows it.
 */
public interface ProgressUpdateInterface {
    void onStart();

    /** The value at which the task is complete. */
    void setProgressMax(double max);

    /** Progress in percent of the maximum. */
    void updateProgress(double percent);

    void onFinish();

    void onError();
}
