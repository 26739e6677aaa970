package com.telnevio.videomaker.listener;

import android.view.View;

import com.telnevio.videomaker.model.Album;

/**
 * Called when an album row is tapped.
 */
public interface AlbumClickListener {
    void onAlbumClick(View view, Album album);
}
