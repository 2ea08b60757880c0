/*
 * Fetches ad placement ids from a remote endpoint at most once per throttle window and caches them
 * in shared preferences for the rest of the library to read. fetchAdIds compares the last request
 * time kept by TrackerHelper with the window. If the window has passed, it posts a form with the
 * package name, app version and cached ads version, and hands the response body to saveAdIds.
 * saveAdIds parses the JSON and writes each of the five keys through the static setters. The
 * static getters read the same preference keys, defaulting to "NA", or "0" for the ads version.
 */
package com.lib.trackapp;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdIdFetcher {

  /**
   * Created lazily on the first getInstance call and reused afterwards.
   */
  private static AdIdFetcher instance;

  /**
   * Each key is both the JSON field name read from the response and the preference key it is
   * stored under, so renaming one changes both.
   */
  private static String nativeKey = "FANnative";
  private static String adsVersionKey = "adsVersion";
  private static String nativeBannerKey = "FANnativeBanner";
  private static String bannerKey = "FANbanner";
  private static String fullKey = "FANfull";


  private AdIdFetcher() {
  }

  public static AdIdFetcher getInstance() {
    if (instance == null) {
      instance = new AdIdFetcher();
    }
    return instance;
  }

  protected void fetchAdIds() {
    try {

      long currentTime = System.currentTimeMillis();
      long lastRequestTime = TrackerHelper
          .getLastRequestTime(TrackApplication.getAppContext(), "getAdIdFServer", 0L);


      // The window is twelve update intervals: with the default one hour that is 12 hours, so a
      // request at hour 0 followed by a check at hour 11 does nothing. A stored 0 (first run, or
      // after a failure) always passes the check.
      if ((currentTime - lastRequestTime) >= (AppConfig.updateInterval*12)) {

        final Context context = TrackApplication.getAppContext();
        final String url = "https://ads.example/apps/adIds";
        ActivityTracker.log(context, "getAdIdFServer URL " + url, 0);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {

              @Override
              public void onResponse(final String response) {

                ActivityTracker.log(context, "getAdIdFServer response " + response, 0);

                saveAdIds(response);

              }
            }, new Response.ErrorListener() {

          // A failure clears the saved timestamp, so the next attempt does not wait for the
          // full window.
          @Override
          public void onErrorResponse(final VolleyError error) {
            TrackerHelper.saveLastRequestTime(context, "getAdIdFServer", 0L);
          }
        }) {
          // Volley builds the params when it serializes the body, so adsVersion is whatever is
          // cached at send time: "0" before any successful fetch.
          @Override
          protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();

            params.put("package", context.getPackageName());
            params.put("appVersion", TrackerHelper.getAppVersion());
            params.put("adsVersion", getAdsVersion());

            ActivityTracker.log(context, "getAdIdFServer param " + params.toString(), 0);

            return params;
          }

          @Override
          public String getBodyContentType() {
            return "application/x-www-form-urlencoded; charset=UTF-8";
          }
        };

        // 120-second timeout, one retry, and a backoff multiplier of 1.0, so the retry uses the
        // same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));

        TrackApplication.getRequestQueue().add(stringRequest);
        // Saved when the request is queued, and cleared again if it fails.
        TrackerHelper.saveLastRequestTime(TrackApplication.getAppContext(), "getAdIdFServer",
            currentTime);

      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * If the body is not a JSON object, the constructor throws and no value is written, so earlier
   * cached ids stay. Otherwise all five keys are written, and a key missing from the response is
   * stored as "NA", replacing any earlier value.
   */
  private void saveAdIds(final String response) {
    try {
      JSONObject jsonObject = new JSONObject(response);


      String nativeId = readValue(jsonObject, nativeKey);
      setNativeId(nativeId);

      String adsVersion = readValue(jsonObject, adsVersionKey);
      setAdsVersion(adsVersion);

      String nativeBannerId = readValue(jsonObject, nativeBannerKey);
      setNativeBannerId(nativeBannerId);

      String bannerId = readValue(jsonObject, bannerKey);
      setBannerId(bannerId);

      String fullId = readValue(jsonObject, fullKey);
      setFullId(fullId);



    } catch (Exception e) {

    }
  }

  /**
   * Returns the key's value as a string, or "NA" when the key is absent or getString throws.
   */
  private String readValue(final JSONObject jsonObject, String key) {
    try {
      if (jsonObject.has(key)) {
        return jsonObject.getString(key);
      }
    } catch (Exception e) {

    }
    return "NA";
  }

  // **************************************
  // SHARED PREFERENCE
  // **************************************

  // ********* Native Id*****//
  protected static String getNativeId() {
    // The "NA" default matches what readValue stores for a missing key, so callers cannot tell
    // "never fetched" from "not sent by the server".
    return PrefsHelper.getString(TrackApplication.getAppContext(), nativeKey, "NA");

  }

  protected static void setNativeId(String value) {
    PrefsHelper.putString(TrackApplication.getAppContext(), nativeKey, value);
  }

  // ********* Ads version *****//
  protected static String getAdsVersion() {
    // Defaults to "0", which is what the first request sends as adsVersion.
    return PrefsHelper.getString(TrackApplication.getAppContext(), adsVersionKey, "0");

  }

  protected static void setAdsVersion(String value) {
    PrefsHelper.putString(TrackApplication.getAppContext(), adsVersionKey, value);
  }

  // ********* Native banner Id *****//
  protected static String getNativeBannerId() {
    return PrefsHelper
        .getString(TrackApplication.getAppContext(), nativeBannerKey, "NA");

  }

  protected static void setNativeBannerId(String value) {
    PrefsHelper.putString(TrackApplication.getAppContext(), nativeBannerKey, value);
  }

  // ********* Banner Id *****//
  protected static String getBannerId() {
    return PrefsHelper.getString(TrackApplication.getAppContext(), bannerKey, "NA");

  }

  protected static void setBannerId(String value) {
    PrefsHelper.putString(TrackApplication.getAppContext(), bannerKey, value);
  }

  // ********* Full page Id *****//
  protected static String getFullId() {
    return PrefsHelper.getString(TrackApplication.getAppContext(), fullKey, "NA");

  }

  protected static void setFullId(String value) {
    PrefsHelper.putString(TrackApplication.getAppContext(), fullKey, value);
  }

}
