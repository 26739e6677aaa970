package com.telnevio.videomaker.listener;

/**
 * Called when an item has ended up at another position, from its start to its final position.
 */
public interface PositionChangeListener {
    void onRangeChanged(int fromPosition, int toPosition);
}
