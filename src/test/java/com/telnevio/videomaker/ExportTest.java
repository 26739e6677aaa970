/*
 * Drives VideoCreator from picking images to a finished mp4 under Robolectric, with the host's
 * ffmpeg doing the real encoding. pick fills the creator through a faked picker result, pickMusic
 * does the same for a sound, export and ok step through the effect choice, the export button and
 * the quality dialog, and exported waits for the saved toast. exported then moves the video out of
 * the Movies folder so the next export again finds exactly one file. The creator field is shared
 * by all helpers and is set only by pick, so pick must come first in every test.
 */
package com.telnevio.videomaker;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cylaro.slideshow.ProgressParser;
import com.telnevio.videomaker.activity.VideoCreator;
import com.telnevio.videomaker.helper.ImageQuery;
import com.telnevio.videomaker.model.Image;
import com.telnevio.videomaker.model.SoundDetail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6 and 7: VideoCreator's export button, through the quality dialog and the effect's task,
 * writes a real mp4 with the machine's ffmpeg; its checks, error paths and cancel.
 */
public class ExportTest extends AppTestSupport {
    private VideoCreator creator;

    private void pick(int imageCount, File... corrupted) throws Exception {
        creator = start(VideoCreator.class, null);
        // At most 12 JPEGs are made and reused in turn, so 61 images draw from 12 files; for
        // example i = 12 gives 12 % 12 = 0, so the thirteenth image reuses img01.
        File[] files = makeJpegs(new File(app.getCacheDir(), "in"), Math.min(imageCount, 12));
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < imageCount; i++) {
            // Ids start at 1; the first corrupted.length images take the given files instead, so
            // pick(10, good, bad) puts the bad file at image 2.
            images.add(new Image(i + 1, (i < corrupted.length ? corrupted[i] : files[i % files.length]).getPath()));
        }
        creator.findViewById(R.id.btn_add_image).performClick();
        // Answers the picker that btn_add_image started, using the images packed by
        // ImageQuery.imagesToIntent, as if the user had chosen them.
        shadowOf(creator).receiveResult(shadowOf(creator).getNextStartedActivity(), Activity.RESULT_OK,
                ImageQuery.imagesToIntent(images));
        shadowOf(getMainLooper()).idle();
    }

    private void pickMusic(File audio, String durationMs) {
        // The shadow retriever reports this duration for the path instead of reading the file; "0"
        // gives music with no length.
        ShadowMediaMetadataRetriever.addMetadata(audio.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        creator.findViewById(R.id.tv_music_track).performClick();
        shadowOf(creator).receiveResult(shadowOf(creator).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra_sound_detail",
                        new SoundDetail(1, "tone", "test", 8000, audio.getPath(), "", "")));
        shadowOf(getMainLooper()).idle();
        // Picking a sound opens a dialog, and its positive button is pressed here.
        ok();
    }

    /** Chooses the effect, presses export and OK in the quality dialog. */
    private void export(int effectId) {
        // Presses only the effect and the export button, idling after each so posted UI work runs;
        // callers press OK in the quality dialog themselves with ok().
        creator.findViewById(effectId).performClick();
        shadowOf(getMainLooper()).idle();
        creator.findViewById(R.id.btn_play_video).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private File movies() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                app.getPackageName());
    }

    /** Waits for the success toast and returns the one mp4 written since the last call. */
    private File exported() throws Exception {
        // Allows up to four minutes because ffmpeg encodes every slide; String.valueOf turns a
        // missing toast into "null", so startsWith never throws.
        waitFor("the export", 240000, () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(app.getString(R.string.msg_saved)));
        File[] files = movies().listFiles();
        // Exactly one file must have appeared; moving it into the cache dir empties Movies again
        // for the next export in the loop.
        assertEquals(1, files.length);
        File out = new File(app.getCacheDir(), files[0].getName());
        assertTrue(files[0].renameTo(out));
        // Clearing the toasts stops the next wait from seeing this export's saved message.
        ShadowToast.reset();
        return out;
    }

    @Test
    public void eachEffectWritesAnMp4OfTheComputedLength() throws Exception {
        pick(10);
        int[] effects = {R.id.basic_effect, R.id.crossfading_effect, R.id.diptoblack_effect, R.id.zoomin_effect,
                R.id.zoominwithfade_effect, R.id.zoomout_effect, R.id.zoomoutwithfade_effect, R.id.random_effect};
        // 10 images times each task's seconds per slide
        int[] seconds = {20, 40, 40, 50, 50, 50, 50, 50};
        for (int i = 0; i < effects.length; i++) {
            export(effects[i]);
            ListView sizes = latestDialog().getListView();
            assertEquals(6, sizes.getAdapter().getCount());
            ok();
            File video = exported();
            // Measured by the host's ffprobe, within half a second either way.
            assertEquals(video.getName(), seconds[i], probeDuration(video), 0.5);
            if (effects[i] == R.id.diptoblack_effect) {
                // the first slide dips to black before the second comes in
                assertTrue(luma(video, 3.9) < luma(video, 1) / 2);
            }
            // Every finished export must have vibrated for 50 ms, as read from the shadow
            // vibrator.
            assertEquals(50, shadowOf(creator.getSystemService(android.os.Vibrator.class)).getMilliseconds());
            // the preview plays the new video
            assertTrue(creator.findViewById(R.id.video_preview).isShown());
        }
    }

    /**
     * Takes the frame at the given second and returns the average luma, the number after "YAVG="
     * up to the line end; a darker frame gives a lower value, so under half of the value at one
     * second means a frame close to black.
     */
    private static double luma(File video, double second) throws Exception {
        String stats = run("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", video.getPath(), "-frames:v", "1",
                "-vf", "signalstats,metadata=print:key=lavfi.signalstats.YAVG:file=-", "-f", "null", "-");
        return Double.parseDouble(stats.split("YAVG=")[1].split("\n")[0]);
    }

    @Test
    public void musicSetsTheLengthOfBothKindsOfTask() throws Exception {
        pick(10);
        pickMusic(makeAudio(new File(app.getCacheDir(), "tone.m4a"), 8), "8000");
        // For both effects the audio stream must last the tone's 8 seconds, within 0.1 s.
        for (int effect : new int[]{R.id.basic_effect, R.id.diptoblack_effect}) {
            export(effect);
            ok();
            // Each output line is "codec_type,duration", the video stream first, then the audio.
            String[] streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                    "-of", "csv=p=0", exported().getPath()).split("\n");
            // the video stream may run on by a slide: ffmpeg's -shortest stops on whole input frames
            assertTrue(streams[0].startsWith("video,"));
            assertEquals("audio", streams[1].split(",")[0]);
            assertEquals(8, Double.parseDouble(streams[1].split(",")[1]), 0.1);
        }
    }

    @Test
    public void theImageCountIsChecked() throws Exception {
        // Each pair is an image count and the toast it must give: 0, 9 and 61 images are refused
        // before any dialog opens, while the other tests export with 10.
        int[][] cases = {{0, R.string.msg_image_empty_warning}, {9, R.string.msg_minimum_images_warning},
                {61, R.string.msg_maximum_images_warning}};
        for (int[] c : cases) {
            pick(c[0]);
            creator.findViewById(R.id.btn_play_video).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(app.getString(c[1]), ShadowToast.getTextOfLatestToast());
            assertEquals(0, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void aCorruptedImageGivesTheErrorDialogWithItsNumber() throws Exception {
        // an image that can no longer be read (the emulated decoder accepts any bytes)
        File bad = new File(app.getCacheDir(), "deleted.jpg");
        // The first image is a real JPEG and the second a path that was never written, so the
        // error must name image 2.
        pick(10, makeJpegs(new File(app.getCacheDir(), "ok"), 1)[0], bad);
        export(R.id.basic_effect);
        ok();
        waitFor("the error dialog", 30000, () -> message(ShadowDialog.getLatestDialog()).contains("[2]"));
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith(app.getString(R.string.msg_images_are_corrupted_1)));
        assertEquals(0, movies().list().length);
    }

    private static String message(android.app.Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog without a message view gives an empty string, which the waits treat as not yet
        // shown.
        return message == null ? "" : String.valueOf(message.getText());
    }

    @Test
    public void anOutputFolderThatCannotBeWrittenGivesTheErrorDialog() throws Exception {
        pick(10);
        // a file stands where the app's Movies folder belongs
        movies().getParentFile().mkdirs();
        // A plain file at the folder's path keeps the export from creating its output folder
        // there.
        assertTrue(movies().createNewFile());
        export(R.id.diptoblack_effect);
        ok();
        // Waits for either outcome, a toast or a dialog with a message, so an export that wrongly
        // succeeds also ends the wait and then fails the asserts below.
        waitFor("the export's end", 120000, () -> ShadowToast.getTextOfLatestToast() != null
                || !message(ShadowDialog.getLatestDialog()).isEmpty());
        assertEquals(app.getString(R.string.msg_image_error), message(ShadowDialog.getLatestDialog()));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicWithoutLengthIsRefused() throws Exception {
        pick(10);
        pickMusic(new File(app.getCacheDir(), "empty.mp3"), "0");
        export(R.id.basic_effect);
        ok();
        // The length check fails at once: the toast is already there after ok() with no waiting.
        assertEquals(app.getString(R.string.msg_music_file_corrupted), ShadowToast.getTextOfLatestToast());
    }

    /** Starts a zoom-in export and waits for ffmpeg to write; returns the progress dialog. */
    private AlertDialog exportRunning() throws Exception {
        export(R.id.zoomin_effect);
        ok();
        File cache = creator.getExternalCacheDir();
        // Waits until the zoom-in task's slide.mp4 in the external cache has bytes, so the test
        // stops an encode that is really running.
        waitFor("ffmpeg to run", 30000, () -> new File(cache, "slide.mp4").length() > 0);
        return latestDialog();
    }

    private void assertNothingLeft(String stop) throws Exception {
        shadowOf(getMainLooper()).idle();
        // Gives the stopped task half a second to delete its files before they are counted.
        Thread.sleep(500);
        assertEquals(stop, 0, movies().list().length);
        // Only .nomedia may remain in the cache, so the partial slide.mp4 must have been deleted.
        assertEquals(stop, 1, creator.getExternalCacheDir().list().length); // .nomedia alone
    }

    @Test
    public void cancelAndShutdownStopTheExportAndDeleteThePartialOutput() throws Exception {
        pick(10);
        AlertDialog progress = exportRunning();
        progress.findViewById(R.id.btn_cancel).performClick();
        assertNothingLeft("cancel button");
        assertFalse(progress.isShowing());
        // the shutdown receiver cancels the task and leaves the dialog to the shutting-down system
        exportRunning();
        // The broadcast alone must stop the task and delete its files; the progress dialog is not
        // checked on this path.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        assertNothingLeft("shutdown");
    }

    @Test
    public void rotationAbandonsTheExport() throws Exception {
        pick(10);
        AlertDialog progress = exportRunning();
        // "+land" adds the landscape qualifier, and calling onConfigurationChanged hands the
        // change to the running activity as a rotation would.
        RuntimeEnvironment.setQualifiers("+land");
        creator.onConfigurationChanged(app.getResources().getConfiguration());
        assertNothingLeft("rotation");
        assertFalse(progress.isShowing());
    }

    @Test
    public void progressLinesGiveSeconds() {
        // Fractions are dropped, so 00:01:02.50 gives 62; 01:02:03.00 gives 3600 + 120 + 3 = 3723;
        // a line with no time gives -1.
        assertEquals(62, ProgressParser.parseSeconds("frame=  100 fps= 25 q=-1.0 size=  256kB time=00:01:02.50 bitrate= 512kbits/s"));
        assertEquals(3723, ProgressParser.parseSeconds("time=01:02:03.00"));
        assertEquals(-1, ProgressParser.parseSeconds("Input #0, image2, from 'img%03d.jpg':"));
    }
}
