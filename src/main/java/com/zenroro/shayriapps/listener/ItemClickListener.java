package com.zenroro.shayriapps.listener;

/**
 * Reports a tapped entry by its string; BackgroundListFragment opens the editor with it.
 */
public interface ItemClickListener {
    void onClickRecyclerView(String bgUrl);
}
