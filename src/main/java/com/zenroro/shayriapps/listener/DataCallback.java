/*
 * Callbacks for a loader's start, results, errors and item taps; HomeFragment implements them and
 * registers through ThemeApi.init.
 */
package com.zenroro.shayriapps.listener;

import java.util.ArrayList;

public interface DataCallback {
    void onDataLoaded(ArrayList<Object> textCatagories);

    void onItemClick(int position);

    void onListLoaded(ArrayList<String> imageList);

    void onError(String message);

    void onLoadStarted();
}
