/*
 * Keeps the running Application in a static for library code that needs the app context, and
 * builds one Volley queue lazily from that context.
 */
package com.lib.trackapp;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The tracking library's Application: holds the app context and one Volley request queue.
 */
public class TrackApplication extends Application {

  private static TrackApplication instance;
  private static RequestQueue requestQueue;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // Cleared so the next getRequestQueue call builds its queue from this instance's context.
    requestQueue = null;
  }

  public static Context getAppContext() {
    return instance.getApplicationContext();
  }

  public static RequestQueue getRequestQueue() {
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(getAppContext());
    }
    return requestQueue;
  }
}
