/*
 * Encodes slideshows in up to two FFmpeg runs. The subclass's buildCommand writes a silent video
 * to tempVideo. On success, either a second run copies that video stream and the audio stream into
 * outputFile, or, when there is no audio, tempVideo is renamed to outputFile. Each handler
 * callback is forwarded to the listener on the UI thread, and onProgress turns FFmpeg log lines
 * into percentages of totalDuration. The second run starts only from the first run's success, so
 * the two never overlap on the shared FFmpeg instance.
 */
package com.cylaro.slideshow;

import android.app.Activity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import java.io.File;

/**
 * Subclasses supply buildCommand. Its output path has to be tempVideo, because the merge and the
 * rename below both read that file.
 */
public abstract class AudioMergingTask extends SlideshowTask {

    public AudioMergingTask(Activity activity, File[] imageFiles, File audioFile, String size, File outputFile) {
        super(activity, imageFiles, audioFile, size, outputFile);
    }

    /**
     * encode is final, so every subclass goes through the same status, progress and finishing
     * steps. doInBackground calls it only after every image has been resized.
     */
    @Override
    protected final void encode() {
        // The merge or rename below happens only from the first command's onSuccess(String) override.
        runFFmpeg(buildCommand(), new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStatus(activity.getString(AppResources.Strings.create_slides_from_images));
                    }
                });
            }

            @Override
            public void onProgress(String message) {
                // Only non-negative parsed times are turned into progress. For example, with
                // totalDuration 60 and a parsed time of 15, progress is 15 * 100 / 60 = 25.
                int time = ProgressParser.parseSeconds(message);
                if (time >= 0) {
                    int progress = time * 100 / totalDuration;
                    // Values outside 0..100, for example when the encoded time runs past
                    // totalDuration, are dropped rather than clamped.
                    if (progress >= 0 && progress <= 100) {
                        publishProgress(progress);
                    }
                }
            }

            @Override
            public void onSuccess(final String message) {
                // audioFile decides how the export finishes. With audio, a second run maps stream
                // 0:0 of the temp video and stream 1:0 of the audio file into outputFile with -c
                // copy, so nothing is re-encoded.
                if (audioFile != null) {
                    CommandBuilder builder = new CommandBuilder();
                    builder.addArg("-i").addArg(tempVideo.getPath())
                            .addArg("-i").addArg(audioFile.getPath())
                            .addArg("-c").addArg("copy").addArg("-map").addArg("0:0").addArg("-map").addArg("1:0")
                            .addArg(outputFile.getPath());
                    runFFmpeg(builder.toArgArray(), new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onStart() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onStatus(activity.getString(AppResources.Strings.merge_slides_and_musics));
                                }
                            });
                        }

                        @Override
                        public void onProgress(String message) {
                            int time = ProgressParser.parseSeconds(message);
                            if (time >= 0) {
                                int progress = time * 100 / totalDuration;
                                if (progress >= 0 && progress <= 100) {
                                    publishProgress(progress);
                                }
                            }
                        }

                        // Temp files, tempVideo among them, are cleared only after the merge
                        // succeeds. On failure they stay in place.
                        @Override
                        public void onSuccess(final String message) {
                            // Done
                            clearTempDir();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(message);
                                }
                            });
                        }

                        // A failed merge is reported as a music-file error, even though the slides
                        // themselves were encoded.
                        @Override
                        public void onFailure(String message) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(activity.getString(AppResources.Strings.msg_music_file_corrupted));
                                }
                            });
                        }
                    });
                } else {
                    // Done
                    final boolean renamed = tempVideo.renameTo(outputFile);
                    // renameTo moves tempVideo to outputFile. When it returns false, the temp
                    // files are kept.
                    if (renamed) {
                        clearTempDir();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A video that could not be moved to outputFile is reported as failed.
                            if (renamed) {
                                listener.onSuccess(message);
                            } else {
                                listener.onError(activity.getString(AppResources.Strings.msg_image_error));
                            }
                        }
                    });
                }
            }

            // A failure of the first run is reported as an image error and leaves the temp files
            // in place. This includes the case where another command is already running, which
            // runFFmpeg turns into onFailure.
            @Override
            public void onFailure(String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(activity.getString(AppResources.Strings.msg_image_error));
                    }
                });
            }
        });
    }

    /**
     * Must return FFmpeg arguments whose last element is tempVideo's path. It is called once per
     * encode.
     */
    protected abstract String[] buildCommand();
}
