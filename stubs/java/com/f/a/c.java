package com.f.a;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad library behind AdLauncher: no ad is ever served. Starting a screen
 * "with an ad" just starts it; the banner places stay empty.
 */
public class c {

  public static void a(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }

  public static void a(LinearLayout layout, String placementId, String nativeId, boolean nativeBanner) {
  }

  public static void a(LinearLayout layout, String placementId, int type) {
  }
}
