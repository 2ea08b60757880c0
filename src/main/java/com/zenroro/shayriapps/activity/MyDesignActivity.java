/*
 * Titles the screen "My Designs" and adds the saved-pictures grid to its container only on a first
 * start.
 */
package com.zenroro.shayriapps.activity;

import android.os.Bundle;

import com.app.base.BaseActivity;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.fragment.SavedImagesFragment;
import com.zenroro.shayriapps.utils.AppUtils;

/**
 * My designs: hosts the grid of saved pictures.
 */
public class MyDesignActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        AppUtils.setActivityTitle(this, "My Designs");
        // After recreation the fragment manager brings the grid back, so adding one here would put
        // a second grid over it.
        if (savedInstanceState == null) {
            AppUtils.replaceFragment(this, new SavedImagesFragment(), R.id.container);
        }
    }
}
