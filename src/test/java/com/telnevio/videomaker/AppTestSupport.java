package com.telnevio.videomaker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of every test: the emulated device's CPU, a fresh FFmpeg singleton, granted
 * storage, the media store, and the machine's ffmpeg to make and read real media files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected Application app;

    @Before
    public void setUpHost() {
        // The emulated device reports armeabi-v7a; as x86 FFmpegAndroid copies the stand-in binary.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        app = RuntimeEnvironment.getApplication();
        // FFmpegAndroid's singleton clears the app's ApplicationInfo flags when it is made
        // (Util.isDebug: flags &= FLAG_DEBUGGABLE). A device's package manager hands out copies;
        // the emulated one shares that object and would take the app for not installed.
        int flags = app.getApplicationInfo().flags;
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        FFmpeg.getInstance(app);
        app.getApplicationInfo().flags = flags;
        // ButterKnife's click debounce is static; a click whose re-enable never ran blocks the next test.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Creates, starts and resumes an activity. */
    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, failing after the time-out. */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs a command of the machine's and returns its output. */
    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        assertEquals(out.toString(), 0, process.waitFor());
        return out.toString();
    }

    /**
     * count distinct JPEGs, made by ffmpeg, as img01.jpg, img02.jpg, ...; at the default export size,
     * since the emulated canvas draws no pixels when the export scales an image
     */
    public static File[] makeJpegs(File dir, int count) throws Exception {
        dir.mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=640x360:rate=1",
                "-frames:v", String.valueOf(count), new File(dir, "img%02d.jpg").getPath());
        File[] files = dir.listFiles((d, name) -> name.startsWith("img"));
        Arrays.sort(files);
        return files;
    }

    /** A tone of the given seconds, AAC in an m4a file. */
    public static File makeAudio(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:a", "aac", file.getPath());
        return file;
    }

    /** A video of the given seconds, as an export writes one. */
    public static File makeVideo(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", file.getPath());
        return file;
    }

    /** The duration in seconds that ffprobe reads from a media file. */
    public static double probeDuration(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).trim());
    }

    /** Registers the media store with the given images in one album (bucket). */
    public static List<Long> insertImages(File[] files, long bucketId, String bucketName) {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, files[i].getPath());
            values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
            values.put(MediaStore.Images.Media.DATE_ADDED, 1000 + i);
            ids.add(Long.parseLong(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    .getLastPathSegment()));
        }
        return ids;
    }
}
