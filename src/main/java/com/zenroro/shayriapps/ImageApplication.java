/*
 * Application subclass that runs TrackApplication's setup and then passes the app id "18" to
 * TrackerHelper.
 */
package com.zenroro.shayriapps;

import com.lib.trackapp.TrackApplication;
import com.lib.trackapp.TrackerHelper;

public class ImageApplication extends TrackApplication {

  @Override
  public void onCreate() {

    super.onCreate();

    TrackerHelper.setAppId("18");

  }


}
