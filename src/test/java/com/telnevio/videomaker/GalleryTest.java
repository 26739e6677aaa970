/*
 * Robolectric tests of VideoGallery against real mp4 files in the app's folder under the public
 * Movies directory. Each file gets a fixed modification date, and its duration and video flag are
 * registered with the shadow metadata retriever. The tests then start the gallery, wait for the
 * list and read its rows as text. They cover the date-grouped list, the duration sort, opening a
 * video, a sort chosen while the list is still loading, select-all with share and delete, and a
 * folder that holds only audio. A setup step before each test points the public directories at
 * this test's external storage and empties FileProvider's static cache, so that content Uris
 * resolve against the current folders.
 */
package com.telnevio.videomaker;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.telnevio.videomaker.activity.VideoGallery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: VideoGallery lists the saved mp4s under date titles or by duration, opens, shares and
 * deletes them, and shows the empty text when there is no video.
 */
public class GalleryTest extends AppTestSupport {
    /**
     * Set by makeTwoVideos: older is the 3-second video dated 5 March, and newer is the 1-second
     * video dated 7 March.
     */
    private File older;
    private File newer;

    @Before
    public void nestPublicFolders() {
        // Robolectric keeps Movies apart from external storage (a device nests it) and renews both per test.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its resolved roots in this static map across tests, and the
        // directories are renewed for each test, so clearing the map makes the next lookup read
        // the roots again.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Both files go to Movies/<package name>, which is the folder these tests expect the gallery
     * to list.
     */
    private void makeTwoVideos() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                app.getPackageName());
        older = video(new File(folder, "older.mp4"), 3, 5);
        newer = video(new File(folder, "newer.mp4"), 1, 7);
    }

    /**
     * Writes a real video of the given length and dates it noon on the given March day of 2020. It
     * registers the probed duration in rounded milliseconds (3.02 s gives "3020") and the video
     * flag, because the shadow retriever answers only with metadata it has been given.
     */
    private static File video(File file, int seconds, int day) throws Exception {
        makeVideo(file, seconds);
        Calendar date = Calendar.getInstance();
        date.set(2020, Calendar.MARCH, day, 12, 0);
        // If setting the time failed silently, the date headers would show the current day
        // instead.
        assertTrue(file.setLastModified(date.getTimeInMillis()));
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(probeDuration(file) * 1000)));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        return file;
    }

    /**
     * rows counts header children as well as video children, so two videos on two days give 4. The
     * wait lasts up to 10 s, until the progress bar is hidden and exactly that many children are
     * laid out.
     */
    private VideoGallery startGallery(int rows) throws Exception {
        VideoGallery gallery = start(VideoGallery.class, null);
        waitFor("the list", 10000, () -> !gallery.findViewById(R.id.progress_bar).isShown()
                && list(gallery).getChildCount() == rows);
        return gallery;
    }

    private static RecyclerView list(VideoGallery gallery) {
        return gallery.findViewById(R.id.video_list);
    }

    private static List<String> rows(VideoGallery gallery) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(gallery);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.video_category);
            TextView duration = list.getChildAt(i).findViewById(R.id.video_duration);
            // Header rows carry a video_category title and video rows carry a video_duration, so
            // the result mixes dates and mm:ss durations in screen order.
            rows.add((title != null ? title : duration).getText().toString());
        }
        return rows;
    }

    @Test
    public void listsByDateThenByDurationAndATapOpensTheVideo() throws Exception {
        makeTwoVideos();
        VideoGallery gallery = startGallery(4);
        // Newest date first: 7 March holds the 1-second video, then 5 March holds the 3-second
        // video.
        assertEquals(Arrays.asList("07 March 2020", "00:01", "05 March 2020", "00:03"), rows(gallery));

        sortByDuration(gallery);
        // Sorted by duration, the headers disappear and the longest video comes first, so 00:03
        // appears before 00:01.
        waitFor("the list by duration", 10000, () -> rows(gallery).equals(Arrays.asList("00:03", "00:01")));

        // Row 0 is now the 3-second video, so the view intent has to point at older.
        list(gallery).getChildAt(0).findViewById(R.id.video_thumbnail).performClick();
        Intent view = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer app needs read permission on the content Uri, so the grant flag must be set.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertContentUriOf(older, view.getData());
    }

    /**
     * Opens the sort dialog from the toolbar item, picks duration, confirms it, and then idles the
     * main looper so that posted work runs before the caller reads rows.
     */
    private static void sortByDuration(VideoGallery gallery) {
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_sort, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sort_by_duration).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aSortChosenWhileTheListLoadsListsEachVideoOnce() throws Exception {
        makeTwoVideos();
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask runnables are collected in loads instead of running, so the first load is
        // still pending when the sort is chosen.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        VideoGallery gallery = start(VideoGallery.class, null);
        sortByDuration(gallery);
        // Both loads are queued before either runs: one from the start and one from the sort.
        assertEquals(2, loads.size());
        loads.forEach(Runnable::run);
        shadowOf(getMainLooper()).idle();
        // Running both loads must still give two rows and not list each video twice.
        waitFor("the list by duration", 10000, () -> rows(gallery).equals(Arrays.asList("00:03", "00:01")));
    }

    /**
     * Ties a Uri to a file without knowing the Uri's exact form: the scheme must be content, and
     * the descriptor opened through the resolver must report the file's size.
     */
    private void assertContentUriOf(File file, Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        try (ParcelFileDescriptor shared = app.getContentResolver().openFileDescriptor(uri, "r")) {
            assertEquals(file.length(), shared.getStatSize());
        }
    }

    @Test
    public void selectAllSharesAndDeletesTheVideosWithTheirTitles() throws Exception {
        makeTwoVideos();
        VideoGallery gallery = startGallery(4);
        // Child 1 is the first video row, because child 0 is its date header. A long press starts
        // the action mode with that one video selected.
        list(gallery).getChildAt(1).findViewById(R.id.video_thumbnail).performLongClick();
        // The action mode is read from the activity's private field, because the test has no other
        // handle on it.
        ActionMode mode = ReflectionHelpers.getField(gallery, "actionMode");
        assertEquals("1", mode.getTitle());
        assertTrue(mode.getMenu().performIdentifierAction(R.id.action_select_all, 0));
        assertEquals("2", mode.getTitle());

        assertTrue(mode.getMenu().performIdentifierAction(R.id.action_share, 0));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The shared Uris follow the list order: newer first, then older.
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertContentUriOf(newer, uris.get(0));
        assertContentUriOf(older, uris.get(1));

        // Delete asks for confirmation first, and the following statement clicks its positive
        // button.
        assertTrue(mode.getMenu().performIdentifierAction(R.id.action_delete, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmed delete may post work, and idling runs that work before the files and the
        // list are checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(older.exists() || newer.exists());
        assertEquals(0, list(gallery).getAdapter().getItemCount());
        assertTrue(gallery.findViewById(R.id.empty_text).isShown());
        // Deleting every video must also end the action mode.
        assertNull(ReflectionHelpers.getField(gallery, "actionMode"));
    }

    @Test
    public void aFolderWithoutVideoShowsTheEmptyText() throws Exception {
        // This file holds audio only and gets a duration but no METADATA_KEY_HAS_VIDEO entry, so
        // the gallery must leave it out and show zero rows.
        File sound = makeAudio(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), app.getPackageName() + "/sound.mp4"), 2);
        ShadowMediaMetadataRetriever.addMetadata(sound.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        VideoGallery gallery = startGallery(0);
        assertTrue(gallery.findViewById(R.id.empty_text).isShown());
        assertFalse(list(gallery).isShown());
    }
}
