/*
 * Robolectric tests that drive the VideoCreator activity through its effect tiles, the exported
 * video's preview controls, the reset button and the help button. setUp registers two-second media
 * info for every effect preview clip, records each ShadowMediaPlayer created from then on, starts
 * the activity and clicks the transition selector. Each step clicks a view through a helper that
 * idles the main looper. The tests then read state back: which single recorded player is STARTED,
 * which of a tile's two views is visible, and the labels, seek bar and list counts.
 */
package com.telnevio.videomaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.cylaro.widget.TextureVideoView;
import com.telnevio.videomaker.activity.VideoCreator;
import com.telnevio.videomaker.helper.ImageQuery;
import com.telnevio.videomaker.model.Image;
import com.telnevio.videomaker.model.SoundDetail;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5, 8 and 9: the effect tiles and their previews, the exported video's playback controls,
 * reset all and the privacy policy link.
 */
public class PreviewTest extends AppTestSupport {
    /**
     * The seven raw preview clips; a selected random tile may play any one of them.
     */
    private static final int[] PREVIEWS = {R.raw.effect_preview_basic, R.raw.effect_preview_crossfading,
            R.raw.effect_preview_diptoblack, R.raw.effect_preview_zoomin, R.raw.effect_preview_zoominwithfade,
            R.raw.effect_preview_zoomout, R.raw.effect_preview_zoomoutwithfade};
    /**
     * Filled by the create listener in creation order and only ever appended to, so playing()
     * scans every player made during the test, including ones made by earlier steps.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private VideoCreator creator;

    /**
     * The media info and the create listener are set before the activity starts, so the players it
     * creates at startup already find their clip info and are recorded.
     */
    @Before
    public void setUp() {
        for (int raw : PREVIEWS) {
            // MediaInfo(2000, 0) gives each preview a 2000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(preview(raw), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        creator = start(VideoCreator.class, null);
        click(R.id.select_transition);
    }

    private DataSource preview(int raw) {
        // The source is keyed by the resource's numeric id; the assertions compare against sources
        // built here, so they match only if the activity plays the clip under this same URI.
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + raw));
    }

    private void click(int id) {
        creator.findViewById(id).performClick();
        // Idling runs whatever the click posted, so the effects are visible to the next assertion.
        shadowOf(getMainLooper()).idle();
    }

    /** The source of the one player that is playing. */
    private DataSource playing() {
        // Fails unless exactly one recorded player is STARTED, so an old preview left playing is
        // caught too.
        List<DataSource> playing = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                playing.add(player.getDataSource());
            }
        }
        assertEquals(1, playing.size());
        return playing.get(0);
    }

    private void assertTile(int tileId, boolean selected) {
        View tile = creator.findViewById(tileId);
        // A selected tile shows video_effect and hides video_effect_fake; an unselected tile is
        // the reverse.
        assertEquals(selected ? View.VISIBLE : View.GONE, tile.findViewById(R.id.video_effect).getVisibility());
        assertEquals(selected ? View.GONE : View.VISIBLE, tile.findViewById(R.id.video_effect_fake).getVisibility());
    }

    @Test
    public void theSelectedEffectTilePlaysItsPreviewInALoop() {
        assertTile(R.id.basic_effect, true);
        assertEquals(preview(R.raw.effect_preview_basic), playing());

        click(R.id.crossfading_effect);
        assertTile(R.id.basic_effect, false);
        assertTile(R.id.crossfading_effect, true);
        assertEquals(preview(R.raw.effect_preview_crossfading), playing());
        // 3000 ms is past the 2000 ms clip length, so the same source still being STARTED
        // afterwards shows the preview loops.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(preview(R.raw.effect_preview_crossfading), playing());

        click(R.id.random_effect);
        assertTile(R.id.crossfading_effect, false);
        assertTile(R.id.random_effect, true);
        List<DataSource> previews = new ArrayList<>();
        for (int raw : PREVIEWS) {
            previews.add(preview(raw));
        }
        assertTrue(previews.contains(playing()));
    }

    @Test
    public void thePreviewPlaysPausesSeeksAndRewindsAtTheEnd() throws Exception {
        File movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                app.getPackageName());
        // A five-second video placed where an export lands, with its duration registered below as
        // 5000 ms.
        File output = makeVideo(new File(movies, "ImageSlideshowTask_1.mp4"), 5);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(output)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // What a finished export leaves: its output file, and the preview started on it.
        ReflectionHelpers.setField(creator, "outputFile", output);
        ReflectionHelpers.callInstanceMethod(creator, "startPreview");
        shadowOf(getMainLooper()).idle();

        TextureVideoView video = creator.findViewById(R.id.video_preview);
        CheckBox playPause = creator.findViewById(R.id.btn_play_pause);
        SeekBar seekBar = creator.findViewById(R.id.video_seek_bar);
        TextView currentTime = creator.findViewById(R.id.current_time);
        // 5000 ms shows as 00:05 in mm:ss, and the seek bar's max is in milliseconds.
        assertEquals("00:05", ((TextView) creator.findViewById(R.id.max_time)).getText().toString());
        assertEquals(5000, seekBar.getMax());
        assertTrue(video.isPlaying() && playPause.isChecked() && seekBar.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", currentTime.getText().toString());
        // After 2500 ms the label reads 00:02 (seconds truncated), and the progress may lag the
        // player by up to 500 ms.
        assertTrue(seekBar.getProgress() >= 2000 && seekBar.getProgress() <= 2500);

        click(R.id.btn_play_pause);
        assertFalse(video.isPlaying() || playPause.isChecked());
        // While paused, the position and the label must not move across 1500 ms of idle time.
        int pausedAt = video.getCurrentPosition();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(pausedAt, video.getCurrentPosition());
        assertEquals("00:02", currentTime.getText().toString());
        click(R.id.btn_play_pause);
        assertTrue(video.isPlaying() && playPause.isChecked());

        seekBar.setProgress(4000);
        // Moving the bar alone is not enough here; the seek is triggered by calling the activity's
        // onStopTrackingTouch, as lifting a finger off the thumb would.
        creator.onStopTrackingTouch(seekBar);
        shadowOf(getMainLooper()).idle();
        assertTrue(video.getCurrentPosition() >= 4000 && video.getCurrentPosition() < 4500);
        assertEquals("00:04", currentTime.getText().toString());

        // 4000 ms plus 1100 ms passes the 5000 ms end, so playback stops, the button unchecks and
        // the label and bar rewind to zero.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(video.isPlaying() || playPause.isChecked());
        assertEquals("00:00", currentTime.getText().toString());
        assertEquals(0, seekBar.getProgress());
        // Two more seconds with no change show that the preview stays stopped at the start instead
        // of replaying.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("00:00", currentTime.getText().toString());
    }

    @Test
    public void resetAllRestoresTheDefaultsAndHelpOpensThePrivacyPolicy() throws Exception {
        ArrayList<Image> images = new ArrayList<>();
        for (File jpeg : makeJpegs(new File(app.getCacheDir(), "images"), 3)) {
            // Ids run 1 to 3 from the list size at the time each image is added.
            images.add(new Image(images.size() + 1, jpeg.getPath()));
        }
        click(R.id.btn_add_image);
        // The image picker started by the add-image click gets its result delivered, carrying the
        // three images.
        shadowOf(creator).receiveResult(shadowOf(creator).getNextStartedActivity(), Activity.RESULT_OK,
                ImageQuery.imagesToIntent(images));
        click(R.id.tv_music_track);
        File song = makeAudio(new File(app.getCacheDir(), "song.m4a"), 2);
        // The track is named Song, which the music label is then expected to show.
        Intent picked = new Intent().putExtra("extra_sound_detail", new SoundDetail(7, "Song", "Artist",
                2000, song.getPath(), "content://media/external/audio/media/7", null));
        shadowOf(creator).receiveResult(shadowOf(creator).getNextStartedActivity(), Activity.RESULT_OK, picked);
        shadowOf(getMainLooper()).idle();
        click(R.id.zoomin_effect);
        TextView musicTrack = creator.findViewById(R.id.tv_music_track);
        RecyclerView imageList = creator.findViewById(R.id.images_list);
        assertEquals("Music track (Song)", musicTrack.getText().toString());
        assertEquals(3, imageList.getAdapter().getItemCount());

        // Reset must return to the basic tile with its preview playing, the default music label
        // and an empty image list.
        click(R.id.btn_restore);
        assertTile(R.id.zoomin_effect, false);
        assertTile(R.id.basic_effect, true);
        assertEquals(preview(R.raw.effect_preview_basic), playing());
        assertEquals(app.getString(R.string.music_track), musicTrack.getText().toString());
        assertEquals(0, imageList.getAdapter().getItemCount());

        click(R.id.btn_help);
        Intent policy = shadowOf(creator).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // Only the action and the https scheme are checked, not the address itself.
        assertEquals("https", policy.getData().getScheme());
    }
}
