/*
 * Base of the export pipeline, run as an AsyncTask. doInBackground clears the temp directory,
 * resizes each image into numbered JPEGs there, and then calls the subclass's encode, which drives
 * FFmpeg and reports through the listener. The constructor fixes width and height from a size
 * string, sets totalDuration from the audio length or the slide count, and deletes any earlier
 * tempVideo and outputFile. Listener calls reach the UI thread through runOnUiThread or through
 * publishProgress and onProgressUpdate. Since commands are built during doInBackground,
 * setHighQuality must come before execute.
 */
package com.cylaro.slideshow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.cylaro.util.DurationFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public abstract class SlideshowTask extends AsyncTask<Void, Integer, Void> {

    final Activity activity;
    final File audioFile;
    final File tempVideo;
    final File[] imageFiles;
    final File outputFile;
    /**
     * Not null once onPreExecute has run, since that method puts a no-op listener in place.
     */
    TaskListener listener;

    int width, height;
    boolean highQuality;
    /**
     * The number of seconds that progress percentages divide by. It is the slide count times
     * getSecondsPerSlide without audio, and the audio length in whole seconds with audio.
     */
    int totalDuration;

    SlideshowTask(Activity activity, File[] imageFiles, File audioFile, String size, File outputFile) {
        this(activity, imageFiles, audioFile, size, outputFile, null);
    }

    SlideshowTask(Activity activity, File[] imageFiles, File audioFile, String size, File outputFile, TaskListener callback) {
        this.activity = activity;
        this.imageFiles = imageFiles;
        this.audioFile = audioFile;
        this.setSize(size);
        // imageFiles and audioFile must already be assigned here, because computeDuration reads
        // both. It also calls the subclass's getSecondsPerSlide before the subclass constructor
        // body runs.
        this.totalDuration = computeDuration(audioFile);

        this.tempVideo = new File(getTempDir(), "slide.mp4");
        this.tempVideo.delete();

        this.outputFile = outputFile;
        // outputFile is deleted at construction time, even if the task is never executed.
        this.outputFile.delete();
        this.listener = callback;
    }

    public void setSize(String size) {
        // Unknown strings fall through to 1280x720. A null size throws from the string switch.
        switch (size) {
            case "360x640":
                this.width = 360;
                this.height = 640;
                break;
            case "480x854":
                this.width = 480;
                this.height = 854;
                break;
            case "640x360":
                this.width = 640;
                this.height = 360;
                break;
            case "720x1280":
                this.width = 720;
                this.height = 1280;
                break;
            case "854x480":
                this.width = 854;
                this.height = 480;
                break;
            case "1080x1920":
                this.width = 1080;
                this.height = 1920;
                break;
            case "1920x1080":
                this.width = 1920;
                this.height = 1080;
                break;
            case "1280x720":
            default:
                this.width = 1280;
                this.height = 720;
                break;
        }
    }

    public void setListener(TaskListener callback) {
        this.listener = callback;
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. The no-op listener lets later calls skip
        // null checks.
        if (listener == null) {
            listener = new TaskListener() {
                @Override
                public void onStatus(String message) {
                }

                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onSuccess(String message) {
                }

                @Override
                public void onError(String message) {
                }
            };
        }
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Clearing first removes frames from an earlier run, so the img%03d pattern sees only this
        // run's images.
        clearTempDir();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onStatus(activity.getString(AppResources.Strings.resize_images));
            }
        });
        // Holds 1-based positions, for example [2, 5] when the second and fifth images fail. The
        // list is formatted into the error text with List.toString.
        final ArrayList<Integer> corruptedImages = new ArrayList<>();
        for (int i = 0; i < imageFiles.length; i++) {
            if (!resizeImage(i)) {
                corruptedImages.add(i + 1);
            }
            // Progress counts images finished before this one, so it tops out at (n-1)*100/n. With
            // four images that is 75.
            publishProgress(i * 100 / imageFiles.length);
        }
        if (corruptedImages.size() == 0) {
            // The result of encoding reaches the listener through the FFmpeg handler callbacks,
            // not through this method's return value.
            encode();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(activity.getString(AppResources.Strings.msg_images_are_corrupted_1) + " " + String.valueOf(corruptedImages) + ". " +
                            activity.getString(AppResources.Strings.msg_images_are_corrupted_2));
                }
            });
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread and forwards each published value in order.
        for (int progress : values) {
            listener.onProgress(progress);
        }
    }

    private boolean resizeImage(int index) {
        // Index i is written as imgNNN.jpg with NNN = i + 1, so index 0 becomes img001.jpg.
        File imageFile = new File(getTempDir() + "/" + String.format(Locale.getDefault(), "img%03d", index + 1) + ".jpg");
        try {
            Bitmap image = ImageUtils.decodeScaledBitmap(this.imageFiles[index].getPath(), width, height, true);
            ImageUtils.saveJpeg(image, imageFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // imageFiles[i] is replaced by the resized copy, so later commands read the copy. This
        // happens even when the resize failed.
        imageFiles[index] = imageFile;
        // A missing file, or one of 512 bytes or less, counts as corrupt. A null bitmap leaves an
        // empty file, because the output stream is opened before compress throws.
        return imageFile.exists() && imageFile.length() > 512;
    }

    /**
     * If a command is already running, the callback's onFailure(String) receives the exception message.
     * With a null callback nothing is reported.
     */
    void runFFmpeg(String[] command, ExecuteBinaryResponseHandler task) {
        try {
            FFmpeg.getInstance(activity).execute(command, task);
        } catch (FFmpegCommandAlreadyRunningException e) {
            if (task != null) {
                task.onFailure(e.getMessage());
            }
        }
    }

    protected abstract void encode();

    File getTempDir() {
        // The resized frames, tempVideo and the .nomedia marker all live in this directory.
        return activity.getExternalCacheDir();
    }

    /**
     * Deletes only the direct entries of the directory, then recreates .nomedia. Errors are
     * printed and swallowed.
     */
    public void clearTempDir() {
        try {
            File[] files = getTempDir().listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
            new File(getTempDir(), ".nomedia").createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int computeDuration(File audioFile) {
        if (audioFile == null) {
            return imageFiles.length * getSecondsPerSlide();
        } else {
            // The millisecond length is truncated to whole seconds, so 62500 ms becomes 62.
            return DurationFormatter.getDurationMillis(activity, audioFile) / 1000;
        }
    }

    abstract protected int getSecondsPerSlide();

    public void cancelExport() {
        // Kills every running process of the shared FFmpeg instance, not only the ones this task
        // started.
        FFmpeg.getInstance(activity).killRunningProcesses();
        // Partial output and temp files are removed after the running process is killed.
        this.outputFile.delete();
        this.clearTempDir();
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    /**
     * Offers only sizes whose short edge fits the screen's short edge, each in both orientations.
     * A 1080x2340 screen gets all eight sizes. Returns null when the screen is smaller than
     * 360x640.
     */
    public static String[] getSupportedSizes(Context context) {
        Point screenSize = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(screenSize);
        int longEdge = (screenSize.x > screenSize.y) ? screenSize.x : screenSize.y;
        int shortEdge = (screenSize.x < screenSize.y) ? screenSize.x : screenSize.y;
        String[] supportedSizes = null;
        if (shortEdge >= 360 && longEdge >= 640) {
            ArrayList<String> sizes = new ArrayList<>();
            sizes.add("360x640");
            sizes.add("640x360");
            if (shortEdge >= 480) {
                sizes.add("480x854");
                sizes.add("854x480");
            }
            if (shortEdge >= 720) {
                sizes.add("720x1280");
                sizes.add("1280x720");
            }
            if (shortEdge >= 1080) {
                sizes.add("1080x1920");
                sizes.add("1920x1080");
            }
            supportedSizes = sizes.toArray(new String[sizes.size()]);
        }
        return supportedSizes;
    }
}
