/*
 * Activity base that builds an ActivityTracker from the application context and then registers
 * itself with it. On destroy it removes itself if still listed, before calling super.
 */
package com.lib.trackapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class InitTrackedActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    new ActivityTracker(getApplicationContext());
    ActivityTracker.addActivity(this);

  }

  @Override
  protected void onDestroy() {
      if (ActivityTracker.containsActivity(this)) {
        ActivityTracker.removeActivity(this);
      }
    super.onDestroy();
  }
}
