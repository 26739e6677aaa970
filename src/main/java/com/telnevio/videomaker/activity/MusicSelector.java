/*
 * Queries the media store for every audio file once in onCreate, hands the list to SoundAdapter,
 * then lets the search box narrow it: each text change either filters the adapter or resets it,
 * and the empty text follows the adapter's contents. The activity is the adapter's click listener,
 * so onSoundClick ends the screen with the chosen SoundDetail, while the up button ends it with no
 * result. onDestroy stops the adapter's preview playback.
 */
package com.telnevio.videomaker.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevio.videomaker.R;
import com.telnevio.videomaker.listener.SoundClickListener;
import com.telnevio.videomaker.model.SoundDetail;
import com.telnevio.videomaker.widget.SoundAdapter;

import java.util.ArrayList;

/**
 * Lists the device's audio, filtered by the typed keyword. A tapped row is returned to the caller
 * as "extra_sound_detail" with RESULT_OK.
 */
public class MusicSelector extends BaseActivity implements SoundClickListener {
    private Toolbar mToolbar;
    private EditText mEtSearch;
    private RecyclerView mSoundList;
    private TextView mEmptyText;

    private SoundAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's setContentView also runs ButterKnife.bind.
        setContentView(R.layout.activity_music_selector);
        // There is no MusicSelector_ViewBinding, so the views are looked up directly.
        mToolbar = findViewById(R.id.toolbar);
        mEtSearch = findViewById(R.id.et_search);
        mSoundList = findViewById(R.id.sound_list);
        mEmptyText = findViewById(R.id.empty_text);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called after setSupportActionBar so the title lands on the toolbar.
        setTitle(R.string.select_music);

        mEtSearch.setHint(R.string.search_hint);
        mEmptyText.setText(R.string.no_music_found);

        // The activity is passed as the SoundClickListener, so taps arrive in onSoundClick.
        adapter = new SoundAdapter(this, this);
        mSoundList.setLayoutManager(new LinearLayoutManager(this));
        mSoundList.setAdapter(adapter);
        // The query runs synchronously here, before the search listener exists.
        adapter.setSounds(loadSounds());
        updateEmptyView();

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Any non-empty text filters, spaces included; clearing the box restores the full
                // list.
                if (!TextUtils.isEmpty(keyword)) {
                    adapter.filter(keyword);
                } else {
                    adapter.resetFilter();
                }
                // Rechecked after every change, so a keyword with no match shows the empty text.
                updateEmptyView();
            }
        });
    }

    /**
     * Every audio file of the external media store, sorted by title.
     */
    private ArrayList<SoundDetail> loadSounds() {
        ArrayList<SoundDetail> sounds = new ArrayList<>();
        // ALBUM_ID is read only to build the album-art uri.
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID
        };
        // The provider sorts by title, so the list starts in that order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                                   projection, null, null,
                                                   MediaStore.Audio.Media.TITLE + " ASC");
        // query gives null when no media provider answers.
        if (cursor == null) {
            return sounds;
        }
        try {
            Uri albumArtBase = Uri.parse("content://media/external/audio/albumart");
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; the
                // finally still closes the cursor.
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                // The content uri is the media store uri with the row id appended, so id 42 gives
                // a uri ending in /42.
                sounds.add(new SoundDetail(
                        id,
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString(),
                        ContentUris.withAppendedId(albumArtBase, albumId).toString()));
            }
        } finally {
            cursor.close();
        }
        return sounds;
    }

    private void updateEmptyView() {
        // Follows the adapter's current contents, which may be filtered.
        mEmptyText.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSoundClick(View view, SoundDetail soundDetail) {
        Intent data = new Intent();
        data.putExtra("extra_sound_detail", soundDetail);
        // The caller reads the sound under "extra_sound_detail".
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // No setResult here, so the caller receives RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The sound preview does not outlive the screen.
        adapter.stopPlayback();
        super.onDestroy();
    }
}
