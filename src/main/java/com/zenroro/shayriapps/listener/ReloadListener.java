package com.zenroro.shayriapps.listener;

/**
 * SavedImagesFragment registers through AppUtils.setReloadListener and rescans storage when
 * onReload is called.
 */
public interface ReloadListener {
    void onReload();
}
