package com.lib.trackapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, and logs the library's events.
 */
public class ActivityTracker {

  private static final List<Activity> activities = new ArrayList<>();

  /** InitTrackedActivity builds one with the app context and does not keep it. */
  public ActivityTracker(Context context) {
  }

  public static void addActivity(Activity activity) {
    activities.add(activity);
  }

  public static boolean containsActivity(Activity activity) {
    return activities.contains(activity);
  }

  public static void removeActivity(Activity activity) {
    activities.remove(activity);
  }

  public static void log(Context context, String message, int level) {
    Log.d("TrackApp", message);
  }
}
