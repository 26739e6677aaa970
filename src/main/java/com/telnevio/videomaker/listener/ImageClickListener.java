package com.telnevio.videomaker.listener;

import android.view.View;

import com.telnevio.videomaker.model.Image;

/**
 * Called when an image in the grid is tapped; checked is its new selection state.
 */
public interface ImageClickListener {
    void onImageClick(View view, Image image, int position, boolean checked);
}
