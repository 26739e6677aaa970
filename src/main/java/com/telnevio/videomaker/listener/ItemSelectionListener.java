package com.telnevio.videomaker.listener;

/**
 * Implemented by view holders that want to hear when SwipeDragCallback picks them up and drops
 * them.
 */
public interface ItemSelectionListener {
    void onItemSelected();

    void onItemCleared();
}
