/*
 * Single-pass finish for subclasses whose command writes outputFile directly, audio included.
 * FFmpeg's callbacks become listener status, progress, success or an image-or-music error on the
 * UI thread. Temp files are cleared after both success and failure.
 */
package com.cylaro.slideshow;

import android.app.Activity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import java.io.File;

public abstract class VideoExportTask extends SlideshowTask {

    public VideoExportTask(Activity activity, File[] imageFiles, File audioFile, String size, File outputFile) {
        super(activity, imageFiles, audioFile, size, outputFile);
    }

    @Override
    protected final void encode() {
        runFFmpeg(buildCommand(), new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStatus(activity.getString(AppResources.Strings.export_video));
                    }
                });
            }

            @Override
            public void onProgress(String message) {
                int time = ProgressParser.parseSeconds(message);
                if (time >= 0) {
                    // Uses the same percentage rule as the two-pass tasks: 45 seconds encoded out
                    // of 90 gives 50. Values above 100 are dropped.
                    int progress = time * 100 / totalDuration;
                    if (progress >= 0 && progress <= 100) {
                        publishProgress(progress);
                    }
                }
            }

            @Override
            public void onSuccess(final String message) {
                clearTempDir();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(message);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // Clearing on failure also removes the resized frames. Because imageFiles now
                // points at those frames, this task object cannot rebuild its command.
                clearTempDir();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(activity.getString(AppResources.Strings.msg_image_or_music_error));
                    }
                });
            }
        });
    }

    /**
     * Must write to outputFile, because this class never reads tempVideo.
     */
    protected abstract String[] buildCommand();
}
