package com.app.base;

import android.content.Intent;

import com.lib.trackapp.InitTrackedActivity;

/**
 * Base of the splash screens: when one finishes, it starts the intent NextIntentHolder holds.
 */
public class BaseSplashActivity extends InitTrackedActivity {

  @Override
  public void finish() {
    Intent next = NextIntentHolder.takeNextIntent();
    if (next != null) {
      startActivity(next);
    }
    super.finish();
  }
}
