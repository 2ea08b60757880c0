/*
 * Shows a centred thank-you line built in code, with no layout file, then finishes itself two
 * seconds later.
 */
package com.zenroro.shayriapps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.zenroro.shayriapps.R;

/**
 * A short goodbye screen that closes itself.
 */
public class ExitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView goodbye = new TextView(this);
        goodbye.setText("Thank you for using " + getString(R.string.app_name));
        goodbye.setGravity(Gravity.CENTER);
        goodbye.setTextSize(22);
        setContentView(goodbye);
        // A no-argument Handler posts to this thread's looper, so finish runs on the main thread
        // after 2000 ms.
        new Handler().postDelayed(this::finish, 2000);
    }
}
