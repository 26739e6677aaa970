package com.telnevio.videomaker.listener;

/**
 * Called once a list has been (re)loaded.
 */
public interface RefreshListener {
    void onRefresh();
}
