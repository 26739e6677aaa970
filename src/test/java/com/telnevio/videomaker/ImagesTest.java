/*
 * Robolectric tests of the image flow between VideoCreator and ImageSelector. JPEG files are
 * registered with the media store, picked by clicking album and grid rows, and the selector's
 * result intent is handed back to the creator through receiveResult. The order of the creator's
 * ImageAdapter is then checked. Other tests fill the creator directly with an intent built by
 * ImageQuery.imagesToIntent, then select, remove and drag rows. They check that a change to the
 * list hides the preview and brings back the play button, while a no-op leaves both alone. The row
 * helper idles the main looper before each lookup so that pending layout has run.
 */
package com.telnevio.videomaker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;


import com.telnevio.videomaker.activity.ImageSelector;
import com.telnevio.videomaker.activity.VideoCreator;
import com.telnevio.videomaker.helper.ImageQuery;
import com.telnevio.videomaker.model.Image;
import com.telnevio.videomaker.widget.ImageAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 3: images picked in ImageSelector fill VideoCreator's list in order, at most 60;
 * removing selected images and a long-press drag reorder that list and reset the preview.
 */
public class ImagesTest extends AppTestSupport {

    @Test
    public void imagesPickedInTheSelectorFillTheCreatorsListInOrder() throws Exception {
        File[] files = makeJpegs(new File(app.getFilesDir(), "pics"), 4);
        // The returned ids are in insertion order, and the index arithmetic below relies on that
        // order.
        List<Long> ids = insertImages(files, 7, "Camera");
        VideoCreator creator = start(VideoCreator.class, null);
        creator.findViewById(R.id.btn_add_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(creator).getNextStartedActivityForResult();
        // Images are requested with code 14, while music uses 13 in MusicTest.
        assertEquals(14, request.requestCode);
        assertEquals(ImageSelector.class.getName(), request.intent.getComponent().getClassName());

        ImageSelector selector = start(ImageSelector.class, request.intent);
        View album = row(selector.findViewById(R.id.album_list), 0);
        // The album row shows the bucket name and its image count: four inserted, so "(4)".
        assertEquals("Camera (4)", ((TextView) album.findViewById(R.id.album_name)).getText().toString());
        album.performClick();
        RecyclerView grid = selector.findViewById(R.id.image_list);
        // The grid lists the newest first: position p holds the image inserted (3 - p)th.
        row(grid, 2).performClick();
        row(grid, 0).performClick();
        row(grid, 3).performClick();
        // Three of the 60 allowed picks have been made.
        assertEquals("3 / 60", selector.getSupportActionBar().getSubtitle().toString());
        selector.findViewById(R.id.btn_done).performClick();
        assertTrue(selector.isFinishing());

        shadowOf(creator).receiveResult(request.intent, shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());
        // Pick order wins over grid order: positions 2, 0 and 3 are the 2nd, 4th and 1st inserted,
        // which are ids 1, 3 and 0.
        assertEquals(Arrays.asList(ids.get(1), ids.get(3), ids.get(0)), idsIn(creator));
        // The first pick's path must come through as well, and files[1] is the file behind
        // ids.get(1).
        assertEquals(files[1].getPath(), adapter(creator).getImage(0).getImagePath());
    }

    @Test
    public void theSixtyFirstPickIsRefusedAndDeselectingStillWorks() throws Exception {
        File jpeg = makeJpegs(new File(app.getFilesDir(), "pics"), 1)[0];
        // Sixty-one rows that point at the same JPEG give 61 distinct ids while only one file is
        // written.
        File[] files = new File[61];
        Arrays.fill(files, jpeg);
        List<Long> ids = insertImages(files, 7, "Camera");
        ArrayList<Image> picked = new ArrayList<>();
        // The first 60 inserted ids arrive already picked, which fills the limit.
        for (long id : ids.subList(0, 60)) {
            picked.add(new Image(id, jpeg.getPath()));
        }
        ImageSelector selector = start(ImageSelector.class, ImageQuery.imagesToIntent(picked));
        row(selector.findViewById(R.id.album_list), 0).performClick();
        RecyclerView grid = selector.findViewById(R.id.image_list);

        // Position 0 is the newest row, the one not picked yet.
        row(grid, 0).performClick();
        // A refused pick shows the warning toast, keeps the count at 60 and leaves the box
        // unchecked.
        assertEquals(app.getString(R.string.msg_maximum_images_warning), ShadowToast.getTextOfLatestToast());
        assertEquals("60 / 60", selector.getSupportActionBar().getSubtitle().toString());
        assertFalse(((CheckBox) row(grid, 0).findViewById(R.id.item_check)).isChecked());

        // Position 1 is ids[59]; unpicking it frees a slot, so the newest row, ids[60], can now be
        // picked.
        row(grid, 1).performClick();
        row(grid, 0).performClick();
        assertEquals("60 / 60", selector.getSupportActionBar().getSubtitle().toString());
        selector.findViewById(R.id.btn_done).performClick();
        // ids 0 to 58 keep their order, and the new pick is appended after them.
        List<Long> expected = new ArrayList<>(ids.subList(0, 59));
        expected.add(ids.get(60));
        assertEquals(expected, idsOf(ImageQuery.intentToImages(shadowOf(selector).getResultIntent())));
    }

    @Test
    public void removingSelectedImagesAndADragReorderTheListAndResetThePreview() throws Exception {
        // The images carry ids 1 to 5 in file order.
        VideoCreator creator = startWithImages(5);
        RecyclerView list = creator.findViewById(R.id.images_list);
        row(list, 1).performClick();
        row(list, 3).performClick();
        showPreview(creator);
        creator.findViewById(R.id.btn_remove_image).performClick();
        // Positions 1 and 3 held ids 2 and 4, so ids 1, 3 and 5 remain.
        assertEquals(Arrays.asList(1L, 3L, 5L), idsIn(creator));
        assertPreview(creator, false);

        showPreview(creator);
        // Dragging the row at position 0 to position 2 moves id 1 from the front of [1, 3, 5] to
        // the end.
        drag(list, 0, 2);
        assertEquals(Arrays.asList(3L, 5L, 1L), idsIn(creator));
        assertPreview(creator, false);
    }

    @Test
    public void aSecondTapDeselectsAndNoRemovalOrMoveKeepsThePreview() throws Exception {
        VideoCreator creator = startWithImages(3);
        RecyclerView list = creator.findViewById(R.id.images_list);
        row(list, 1).performClick();
        row(list, 1).performClick();
        assertTrue(adapter(creator).getSelectedImages().isEmpty());
        showPreview(creator);
        // With nothing selected, remove takes nothing, and a drag onto the same row moves nothing,
        // so the preview must survive both.
        creator.findViewById(R.id.btn_remove_image).performClick();
        drag(list, 1, 1);
        assertEquals(Arrays.asList(1L, 2L, 3L), idsIn(creator));
        assertPreview(creator, true);
    }

    /**
     * Skips the selector: the creator's started intent is answered with RESULT_OK and a list of
     * images with ids 1 to count.
     */
    private VideoCreator startWithImages(int count) throws Exception {
        File[] files = makeJpegs(new File(app.getFilesDir(), "pics"), count);
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            images.add(new Image(i + 1, files[i].getPath()));
        }
        VideoCreator creator = start(VideoCreator.class, null);
        creator.findViewById(R.id.btn_add_image).performClick();
        shadowOf(creator).receiveResult(shadowOf(creator).getNextStartedActivity(), Activity.RESULT_OK,
                ImageQuery.imagesToIntent(images));
        return creator;
    }

    /** A finished export shows its preview in place of the play button. */
    private static void showPreview(VideoCreator creator) {
        // The two views are set straight to the state an export leaves, so the test can see
        // whether a list change undoes it.
        creator.findViewById(R.id.video_preview).setVisibility(View.VISIBLE);
        creator.findViewById(R.id.btn_play_video).setVisibility(View.GONE);
    }

    /**
     * shown true requires the preview visible and the play button gone; false requires neither.
     */
    private static void assertPreview(VideoCreator creator, boolean shown) {
        assertEquals(shown, creator.findViewById(R.id.video_preview).getVisibility() == View.VISIBLE);
        assertEquals(shown, creator.findViewById(R.id.btn_play_video).getVisibility() == View.GONE);
    }

    /** A long press on the row, then a touch drag across the list to the row at the target position. */
    private static void drag(RecyclerView list, int from, int to) {
        View item = row(list, from);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        // The drag runs along x only and ends 10 pixels past the target's right edge. With rows
        // 100 wide at lefts 0 and 200, dx is 300 - 100 + 10 = 210. A drag onto the same row does
        // not move.
        float dx = to == from ? 0 : row(list, to).getRight() - item.getRight() + 10;
        // The pointer goes down before the long press, so the list has a touch in progress when
        // the drag starts.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        item.performLongClick();
        // Three moves are sent, with idles between them, so that work posted after each step runs
        // before the next one.
        for (int i = 1; i <= 3; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x + dx, y, 0));
            shadowOf(getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Idling for a second after release lets delayed work posted by the drop run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so that the adapter's latest change is laid out. A position with no bound
        // holder fails with its number.
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    private static ImageAdapter adapter(VideoCreator creator) {
        return (ImageAdapter) ((RecyclerView) creator.findViewById(R.id.images_list)).getAdapter();
    }

    private static List<Long> idsIn(VideoCreator creator) {
        return idsOf(adapter(creator).getImages());
    }

    private static List<Long> idsOf(List<Image> images) {
        List<Long> ids = new ArrayList<>();
        for (Image image : images) {
            ids.add(image.getImageId());
        }
        return ids;
    }
}
