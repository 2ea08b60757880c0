package com.lib.trackapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Entry points of the tracking library: request times, the app's version and id, and start.
 */
public class TrackerHelper {

  private static String appId;

  protected static long getLastRequestTime(Context context, String key, long valueDefault) {
    return PrefsHelper.getLong(context, key, valueDefault);
  }

  protected static void saveLastRequestTime(Context context, String key, long value) {
    PrefsHelper.putLong(context, key, value);
  }

  /**
   * The package's versionName, or "" when the package can't be read.
   */
  protected static String getAppVersion() {
    Context context = TrackApplication.getAppContext();
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  public static void setAppId(String id) {
    appId = id;
  }

  /**
   * Sets the library going from the launch activity: the ad ids are fetched.
   */
  public static void start(Activity activity) {
    ActivityTracker.log(activity, "start app " + appId, 0);
    AdIdFetcher.getInstance().fetchAdIds();
  }
}
