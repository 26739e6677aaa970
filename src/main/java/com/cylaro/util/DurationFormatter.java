package com.cylaro.util;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.v4.content.ContextCompat;

import com.telnevio.videomaker.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for durations, dates and a few small lookups. Durations are in milliseconds.
 */
public class DurationFormatter {

    /**
     * "mm:ss", or "h:mm:ss" from one hour on. For example 0 gives "00:00" and 62500 gives "01:02".
     */
    public static String format(int ms) {
        int totalSeconds = ms / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The duration shown in the gallery and the sound rows.
     */
    public static String formatDuration(int ms) {
        return format(ms);
    }

    public static String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A media file's duration in milliseconds, 0 when it has none or cannot be read.
     */
    public static int getDurationMillis(Context context, File file) {
        return readDuration(file, false);
    }

    /**
     * A video's duration in milliseconds, 0 for a file without a video track.
     */
    public static int getVideoDuration(Context context, File file) {
        return readDuration(file, true);
    }

    private static int readDuration(File file, boolean videoOnly) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            if (videoOnly && !"yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                return 0;
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignore) {
            // Nothing more to free.
        }
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Colour of the bold keyword match in the sound list.
     */
    public static int getHighlightColor(Context context) {
        return ContextCompat.getColor(context, R.color.highlight_color);
    }
}
