package com.telnevio.videomaker.listener;

/**
 * Receives the moves and swipes that SwipeDragCallback reports, by adapter position.
 */
public interface ItemEventListener {
    /**
     * Returns true when the item was moved.
     */
    boolean onItemMoved(int from, int to);

    void onItemDismissed(int position);
}
