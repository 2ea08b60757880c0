package com.zenroro.shayriapps.listener;

/**
 * Reports a tapped item with its string and list position, plus a clear event.
 */
public interface PositionClickListener {
    void onItemClick(String bgUrl, int position);

    void onCleared();
}
