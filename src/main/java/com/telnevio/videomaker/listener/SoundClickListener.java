package com.telnevio.videomaker.listener;

import android.view.View;

import com.telnevio.videomaker.model.SoundDetail;

/**
 * Called when a sound row is tapped.
 */
public interface SoundClickListener {
    void onSoundClick(View view, SoundDetail soundDetail);
}
