/*
 * Activity base that registers itself with ActivityTracker on create and removes itself on destroy
 * if still listed. Unlike InitTrackedActivity, it constructs no ActivityTracker.
 */
package com.lib.trackapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TrackedActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityTracker.addActivity(this);

  }

  @Override
  protected void onDestroy() {
      if ( ActivityTracker.containsActivity(this)) {
        ActivityTracker.removeActivity(this);
      }
    super.onDestroy();
  }
}
