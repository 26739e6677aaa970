package com.cylaro.slideshow;

/**
 * Interface to track the task status as the video being exported.
 */
public interface TaskListener {
    public void onStatus(String message);
    /**
     * Gets 0–100. Like the other callbacks, it is delivered on the UI thread.
     */
    public void onProgress(int percent);
    public void onSuccess(String message);
    public void onError(String message);
}
