package com.telnevio.videomaker.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Hands a list row's view holder to the listener (e.g. on a long press, to start a drag).
 */
public interface ViewHolderListener {
    void onViewHolderClick(RecyclerView.ViewHolder viewHolder);
}
