/*
 * Robolectric tests of MusicSelector and its links to VideoCreator and MusicPlayerService.
 * insertSounds registers FakeMediaProvider under the media store authority and inserts one audio
 * row per title, each backed by a short real audio file. The tests type into the search box and
 * check row counts, the empty text and the bold span on the match. They toggle play boxes and read
 * which services the app started or stopped. They also return a chosen sound to the creator and
 * check the one-time warning dialog and the track label. serviceRuns has to be called after a
 * preview starts, because the shadow ActivityManager reports a service as running only when told.
 */
package com.telnevio.videomaker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevio.videomaker.activity.MusicSelector;
import com.telnevio.videomaker.activity.VideoCreator;
import com.telnevio.videomaker.helper.PreferenceHelper;
import com.telnevio.videomaker.model.SoundDetail;
import com.telnevio.videomaker.service.MusicPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: MusicSelector lists the media store's audio, filters it with a bold match, previews a
 * sound through MusicPlayerService and returns the tapped one to VideoCreator.
 */
public class MusicTest extends AppTestSupport {

    @Test
    public void aFilteredPreviewedTrackIsReturnedWithTheWarningAndNoMusicClearsIt() throws Exception {
        // The third title is lower case, so the search below must match regardless of case.
        insertSounds("Rain Song", "Summer Sun", "sunrise");
        VideoCreator creator = start(VideoCreator.class, null);
        TextView track = creator.findViewById(R.id.tv_music_track);
        creator.findViewById(R.id.select_music).performClick();
        // ButterKnife takes one click a frame.
        shadowOf(getMainLooper()).idle();
        track.performClick();
        IntentForResult request = shadowOf(creator).getNextStartedActivityForResult();
        // Music is requested with code 13, while images use 14 in ImagesTest.
        assertEquals(13, request.requestCode);
        assertEquals(MusicSelector.class.getName(), request.intent.getComponent().getClassName());

        MusicSelector selector = start(MusicSelector.class, request.intent);
        RecyclerView list = selector.findViewById(R.id.sound_list);
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) selector.findViewById(R.id.et_search)).setText("sU");
        // "Rain Song" has no match and drops out, which leaves two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        // The expected bold span is two characters long, the length of "sU", and starts at the
        // given index.
        assertBold(row(list, 0), "Summer Sun", 7);
        assertBold(row(list, 1), "sunrise", 0);

        CheckBox play = row(list, 0).findViewById(R.id.btn_play_pause);
        play.performClick();
        // The preview's sound is passed to the service in the "extra_sound_detail" extra.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicPlayerService.class.getName(), started.getComponent().getClassName());
        assertEquals("Summer Sun", started.<SoundDetail>getParcelableExtra("extra_sound_detail").getTitle());
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.btn_play_pause)).isChecked());
        // Without this, the app would not see the service as running when the box is tapped again.
        serviceRuns();
        row(list, 0).findViewById(R.id.btn_play_pause).performClick();
        assertEquals(MusicPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The second tap only stops the service and starts no new one.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.btn_play_pause)).isChecked());

        // Tapping the row itself, rather than its play box, returns the sound and finishes the
        // selector.
        row(list, 0).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        shadowOf(creator).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Ticking "do not show again" before confirming stores false under show_music_warning.
        warning.findViewById(R.id.cb_do_not_show_again).performClick();
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(PreferenceHelper.getBoolean("show_music_warning", true));
        // The label shows the returned sound's title in parentheses.
        assertEquals("Music track (Summer Sun)", track.getText().toString());

        // Another pick: the warning stays away and the label follows the new track.
        SoundDetail other = new SoundDetail(99, "Other", "Artist", 2000, "/x.m4a", "content://media/external/audio/media/99", "");
        shadowOf(creator).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("extra_sound_detail", other));
        // The latest dialog is still the old one, which shows that no new warning opened.
        assertSame(warning, ShadowDialog.getLatestDialog());
        assertEquals("Music track (Other)", track.getText().toString());
        // Choosing no music puts the label back to its bare form.
        creator.findViewById(R.id.tv_music_none).performClick();
        assertEquals("Music track", track.getText().toString());
    }

    @Test
    public void noMatchShowsTheEmptyTextAndAClearedKeywordBringsBackAllUnbolded() throws Exception {
        insertSounds("Rain Song", "Summer Sun");
        MusicSelector selector = start(MusicSelector.class, null);
        RecyclerView list = selector.findViewById(R.id.sound_list);
        EditText search = selector.findViewById(R.id.et_search);
        View empty = selector.findViewById(R.id.empty_text);
        // The empty text stays hidden while rows exist and appears only when the filter leaves
        // none.
        assertEquals(View.GONE, empty.getVisibility());
        search.setText("xyz");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        search.setText("Sun");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        search.setText("");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        TextView name = row(list, 1).findViewById(R.id.song_name);
        assertEquals("Summer Sun", name.getText().toString());
        // The cleared keyword leaves no span behind, so earlier bolding does not stick to the
        // rows.
        assertEquals(0, ((Spanned) name.getText()).getSpans(0, name.length(), TextAppearanceSpan.class).length);
    }

    @Test
    public void anotherRowsToggleReplacesThePreviewASearchKeepsItsMarkCompletionUnmarksAndLeavingStopsIt() throws Exception {
        insertSounds("Rain Song", "Summer Sun");
        // A controller is kept so that the test can later take the activity through pause, stop
        // and destroy.
        ActivityController<MusicSelector> controller = Robolectric.buildActivity(MusicSelector.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.sound_list);
        row(list, 0).findViewById(R.id.btn_play_pause).performClick();
        // This drops the first start, so the next read returns only the start caused by row 1.
        shadowOf(app).clearStartedServices();
        serviceRuns();
        // Tapping another row's box first stops the running preview and then starts one for the
        // new sound.
        row(list, 1).findViewById(R.id.btn_play_pause).performClick();
        assertEquals(MusicPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Summer Sun", shadowOf(app).getNextStartedService()
                .<SoundDetail>getParcelableExtra("extra_sound_detail").getTitle());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.btn_play_pause)).isChecked());
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.btn_play_pause)).isChecked());
        // a search that moves the playing sound to the first row moves its mark along
        ((EditText) controller.get().findViewById(R.id.et_search)).setText("Sun");
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.btn_play_pause)).isChecked());

        // The completion broadcast goes through LocalBroadcastManager under this action string,
        // and the mark must clear when it arrives.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.telnevio.videomaker.service.MusicPlayerService.ACTION_MEDIA_COMPLETED"));
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.btn_play_pause)).isChecked());

        // Leaving the screen must stop the preview service.
        controller.pause().stop().destroy();
        assertEquals(MusicPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private void insertSounds(String... titles) throws Exception {
        // The fake is registered before any insert, so the resolver sends MediaStore.AUTHORITY to
        // it.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        for (String title : titles) {
            File file = makeAudio(new File(app.getExternalFilesDir("Music"), title + ".m4a"), 1);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, file.getPath());
            values.put(MediaStore.Audio.Media.TITLE, title);
            values.put(MediaStore.Audio.Media.ARTIST, "Tester");
            // The duration is in milliseconds and truncated rather than rounded, so 1.0237 s is
            // stored as 1023.
            values.put(MediaStore.Audio.Media.DURATION, (int) (probeDuration(file) * 1000));
            values.put(MediaStore.Audio.Media.ALBUM_ID, 1);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** The emulated ActivityManager knows no running service: the host tells it, as a device would. */
    private void serviceRuns() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MusicPlayerService.class);
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class))
                .setServices(Collections.singletonList(info));
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so that a filter or toggle has been laid out before the holder is read.
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertBold(View row, String title, int start) {
        Spanned name = (Spanned) ((TextView) row.findViewById(R.id.song_name)).getText();
        assertEquals(title, name.toString());
        TextAppearanceSpan[] spans = name.getSpans(0, name.length(), TextAppearanceSpan.class);
        // There must be exactly one span, so a title gets a single bold range even when the
        // keyword could match more than one place.
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getTextStyle());
        assertEquals(start, name.getSpanStart(spans[0]));
        assertEquals(start + 2, name.getSpanEnd(spans[0]));
    }
}
