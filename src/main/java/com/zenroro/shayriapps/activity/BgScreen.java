/*
 * Shows a category's backgrounds or texts in one container. Each tab choice builds a new
 * BackgroundListFragment with status "bg" or "text" and both lists from the launching intent, and
 * it replaces the fragment shown.
 */
package com.zenroro.shayriapps.activity;

import android.os.Bundle;

import com.app.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.zenroro.shayriapps.R;
import com.zenroro.shayriapps.fragment.BackgroundListFragment;
import com.zenroro.shayriapps.utils.AppUtils;

/**
 * One category: a backgrounds tab and a texts tab, each a BackgroundListFragment.
 */
public class BgScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_screen);
        AppUtils.setActivityTitle(this, getIntent().getStringExtra("catagory"));
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Backgrounds"));
        tabs.addTab(tabs.newTab().setText("Texts"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList(tab.getPosition() == 0 ? "bg" : "text");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is added after the tabs, so the first tab's automatic selection never
        // reaches it; this call fills the container with the backgrounds list.
        showList("bg");
    }

    private void showList(String status) {
        Bundle args = new Bundle();
        args.putString("status", status);
        // Both lists are passed whichever tab is chosen; only status differs between the two
        // fragments.
        args.putStringArrayList("wallpaper", getIntent().getStringArrayListExtra("wallpaper"));
        args.putStringArrayList("test", getIntent().getStringArrayListExtra("test"));
        BackgroundListFragment fragment = new BackgroundListFragment();
        fragment.setArguments(args);
        AppUtils.replaceFragment(this, fragment, R.id.container);
    }
}
